/*
 * A process-wide holder for listeners that are told a video position, created lazily by
 * getInstance. VideoDetailsActivity empties the list and drops the instance on destroy, so the
 * next getInstance starts with no listeners.
 */
package com.talriria.app.ui.details.video;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayListenerHolder {

    public List<VideoPlayListener> listeners=new ArrayList<>();
    public static volatile VideoPlayListenerHolder instance;

    public interface VideoPlayListener{
        void onGlobeVideoPlay(int position);
    }

    public static VideoPlayListenerHolder getInstance(){
        if(instance==null){
            synchronized (VideoPlayListenerHolder.class){
                instance=new VideoPlayListenerHolder();
            }
        }
        return instance;
    }

}
