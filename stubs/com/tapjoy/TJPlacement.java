// Stand-in for the Tapjoy SDK's TJPlacement: a content request reports "no fill", nothing is shown.
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;

    public TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        if (listener != null) {
            listener.onRequestFailure(this, new TJError(204, "no fill"));
        }
    }

    public boolean isContentAvailable() {
        return false;
    }

    public void showContent() {
    }
}
