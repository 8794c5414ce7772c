package base.app.module.ad.reward;

import com.talriria.app.advert.rewardedvideo.SspRewardVideoShowActivity;

import io.reactivex.functions.Consumer;

/**
 * Receives the ticks of the play progress interval. The Long passed in is ignored; a tick does
 * nothing once the checker has lost its listener.
 */
public class ProgressTickConsumer implements Consumer<Long> {
    public final SspRewardVideoShowActivity.ProgressChecker checker;

    public ProgressTickConsumer(SspRewardVideoShowActivity.ProgressChecker checker) {
        this.checker = checker;
    }

    @Override
    public void accept(Long tick) throws Exception {
        if (checker.listener == null) {
            checker.dispose();
        }
    }
}
