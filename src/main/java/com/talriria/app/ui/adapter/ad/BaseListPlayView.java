/*
 * Abstract FrameLayout base offering only the single-argument Context constructor to its
 * subclasses.
 */
package com.talriria.app.ui.adapter.ad;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BaseListPlayView extends FrameLayout {
    public BaseListPlayView(@NonNull Context context) {
        super(context);
    }
}
