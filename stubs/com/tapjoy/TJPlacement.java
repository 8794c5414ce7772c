// Stand-in for the Tapjoy SDK's TJPlacement: a content request is answered on the main thread with
// content (onRequestSuccess, then onContentReady); showContent opens TJAdUnitActivity from the
// activity handed to Tapjoy.setActivity, with the placement's page as its placement_data, unless
// that activity is already finishing.
package com.tapjoy;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private TJPlacementData data;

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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                data = new TJPlacementData();
                data.setHttpResponse(page());
                if (listener != null) {
                    listener.onRequestSuccess(TJPlacement.this);
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    public boolean isContentAvailable() {
        return data != null;
    }

    public void showContent() {
        Activity activity = Tapjoy.getActivity();
        if (data == null || activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, TJAdUnitActivity.class);
        intent.putExtra("placement_data", data);
        activity.startActivity(intent);
        if (listener != null) {
            listener.onContentShow(this);
        }
    }

    /** The wall's page: its config script names the page's locale and its offers. */
    private String page() {
        return "<html><head><script>window.config = {locale: 'en', customOfferwallData: "
                + "{\"offers\":[{\"iconURL\":\"https://tapjoy.example/icons/quiz.png\","
                + "\"redirectURL\":\"https://tapjoy.example/offers/quiz\",\"instructions\":\"Answer 3 quiz questions\"}]}, };"
                + "</script></head><body><h1>" + name + "</h1></body></html>";
    }
}
