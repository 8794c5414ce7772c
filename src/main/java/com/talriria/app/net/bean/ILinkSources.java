package com.talriria.app.net.bean;

import android.os.Parcelable;

public interface ILinkSources extends Parcelable {

    /**
     * Interface constants are implicitly static final and inlined into callers when compiled.
     */
    int SSP_ADVERT_LINK = 0;
    int VAST_ADVERT_LINK = 1;

    /** One of {@link #SSP_ADVERT_LINK} or {@link #VAST_ADVERT_LINK}. */
    int getSources();

    String getExtra();

}
