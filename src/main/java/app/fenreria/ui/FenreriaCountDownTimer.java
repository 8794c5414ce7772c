/*
 * Countdown that decides when the overlay appears, choosing the form by the game's group. On each
 * tick, once lastShowTime is set, a group shows its form when enough time has passed since then: 5
 * s for the gift box, and 10 s for the parachute or the popup. Groups b and c also show their form
 * when the countdown finishes.
 */
package app.fenreria.ui;

import android.os.CountDownTimer;
import android.text.TextUtils;

public class FenreriaCountDownTimer extends CountDownTimer{

    public final FenreriaManager manager;

    public FenreriaCountDownTimer(FenreriaManager manager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.manager = manager;
    }

    @Override
    public void onTick(long millisUntilFinished) {

        final long currentTime = System.currentTimeMillis();

        // Groups other than a, b or c match no case and do nothing here.
        switch (manager.game.getGroup()){
            case "a":
                if(manager.lastShowTime > 0
                        && (currentTime - manager.lastShowTime > 5000)){
                    manager.showGiftbox();
                }
                break;
            case "b":
                if(manager.lastShowTime > 0
                        && (currentTime - manager.lastShowTime > 10000)){
                    manager.showParachute();
                }
                break;
            case "c":
                if(manager.lastShowTime > 0
                        && (currentTime - manager.lastShowTime > 10000)){
                    manager.showPopup();
                }
                break;
        }

        // An extra rule for group a that measures elapsed time against a fixed 40000 ms total.
        // With 24000 ms left, 16000 > 15000, so the gift box is requested on every later tick;
        // showGiftbox returns early while the box is visible.
        if(40000 - millisUntilFinished > 15000){
            if("a".equals(manager.game.getGroup())){
                manager.showGiftbox();
            }
        }

    }

    @Override
    public void onFinish() {

        // With no config or group, the finish shows nothing.
        if(manager.game == null || TextUtils.isEmpty(manager.game.getGroup())){
            return;
        }

        if("b".equals(manager.game.getGroup())) {
            manager.showParachute();
        }
        if("c".equals(manager.game.getGroup())) {
            manager.showPopup();
        }


    }
}
