/*
 * A ConstraintLayout that raises a flag whenever a touch event is dispatched to it, so a caller
 * can ask later whether the user touched this layout or anything inside it. The flag stays set
 * until a caller clears it with setAction(false).
 */
package com.talriria.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ActionConstraintLayout extends ConstraintLayout {

    private boolean isAction = false;

    public ActionConstraintLayout(@NonNull Context context) {
        super(context);
    }

    public ActionConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ActionConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is set before delegating, so it turns true even when neither this view nor a
        // child consumes the event.
        isAction = true;
        return super.dispatchTouchEvent(ev);
    }

    public boolean isAction() {
        return isAction;
    }

    public void setAction(boolean action) {
        isAction = action;
    }
}
