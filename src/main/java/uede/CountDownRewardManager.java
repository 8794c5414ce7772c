/*
 * Runs a reading count-down timer that earns a reward, with one lazily created manager for each
 * value of the alt flag. Construction requests config through ReadRewardApi. A positive lap time
 * from that config makes resetTimer move the state to READY. Each resumeTimer call starts or
 * continues the ElapsedTimer and sets a deadline 5000 ms ahead; ticks past that deadline pause the
 * main manager's timer. When the timer finishes, the manager either calls receiveReward itself or
 * tells its listeners. receiveReward sends the request, and RewardRequestCallback applies the
 * result back onto the same fields and listeners.
 */
package uede;

import android.app.Activity;

import app.api.ReadRewardApi;
import app.callback.ResultCallback;
import app.config.GsonResponseParser;
import app.prefs.Preferences;
import app.util.AppSession;

import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.CountDownReward;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.google.gson.JsonElement;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class CountDownRewardManager {

    public static CountDownRewardManager instance;
    public static CountDownRewardManager altInstance;

    public Activity activity;
    public ChannelBean channel;
    public ReportHttpAPI$ReadSource readSource;
    public ContentBean.ItemType itemType;
    public long contentId;
    /**
     * Wall-clock time in ms after which a tick pauses the timer. Each resumeTimer call sets it
     * 5000 ms ahead.
     */
    public long resumeDeadline;
    public JsonElement bonusJson;

    /**
     * Lap length in ms. While it is 0 (no usable config yet), resetTimer and resumeTimer do
     * nothing and bind requests config again.
     */
    public long lapTime = 0;
    /**
     * Comes from config and may be null; onFinished treats null as false.
     */
    public Boolean autoReceive = false;
    // default true
    public boolean canAutoReceive = true;
    public State state = State.IDLE;
    public CountDownReward.Bonus bonus;
    public List<CountDownListener> listeners;
    public ElapsedTimer timer;
    /**
     * False for the alt manager, so its ticks never pause it.
     */
    public boolean autoRestart = true;

    /**
     * 1 for the main manager and 2 for the alt one; RewardRequestCallback compares it with 3.
     */
    public int mode;

    /**
     * Sets READY, zeroes the elapsed time and last tick, and calls onReset on each listener. The
     * duration is not set here; resumeTimer copies lapTime into it when the state is READY.
     */
    public static void resetTimer(CountDownRewardManager instance) {
        if (instance.lapTime != 0) {
            instance.state = State.READY;
            ElapsedTimer timer = instance.timer;
            timer.elapsedMillis = 0;
            timer.lastTickMillis = 0;
            Objects.toString(instance.state);
            for (CountDownListener listener : instance.listeners) {
                listener.onReset();
            }
        }
    }

    /**
     * Passing true returns the second manager, which has mode 2 and autoRestart false.
     */
    public static CountDownRewardManager getInstance(boolean alt) {
        if (alt) {
            if (altInstance == null) {
                altInstance = new CountDownRewardManager(true);
            }
            return altInstance;
        } else {
            if (instance == null) {
                instance = new CountDownRewardManager(false);
            }
            return instance;
        }
    }

    public CountDownRewardManager(boolean alt) {
        if (alt) {
            mode = 2;
        } else {
            mode = 1;
        }
        listeners = new LinkedList<>();
        // Field initializers run before this body, so lapTime is still 0 here. The timer's real
        // duration is set later by resumeTimer.
        timer = new ElapsedTimer(lapTime) {
            @Override
            public void onTick(long durationMillis, long elapsedMillis) {
                for (CountDownListener listener : listeners) {
                    listener.onTick(durationMillis, elapsedMillis);
                }
                // For example, resumeTimer at t=10000 sets the deadline to 15000, so the first
                // tick at or after 15000 pauses the timer unless another resumeTimer call has
                // moved the deadline later.
                if (autoRestart && resumeDeadline >= 0) {
                    if (System.currentTimeMillis() >= resumeDeadline) {
                        long deadline = resumeDeadline;
                        if (activity instanceof ContentDetailsActivity) {
                            ((ContentDetailsActivity)activity).showGuideTextView("timer.pause");
                        }
                        // Pausing changes the state to TIMER_PAUSE, which resumeTimer accepts for
                        // restarting.
                        pauseTimer();
                    }
                }
            }

            @Override
            public void onFinished() {
                state = State.TIMER_FINISHED;
                Objects.toString(state);
                // A null or false autoReceive leaves the reward to the listeners.
                if (autoReceive != null && autoReceive) {
                    // Cleared before the request, so a failed automatic request gives listeners
                    // the TRUE value rather than null.
                    canAutoReceive = false;
                    receiveReward();
                } else {
                    for (CountDownListener listener : listeners) {
                        listener.onTimerFinished(autoReceive, bonus);
                    }
                }
            }
        };
        // Takes effect even though the timer already exists, because onTick reads the field on
        // each tick.
        if (alt) {
            autoRestart = false;
        }


        // Runs before bind, so the first request goes out with a null channel and read source.
        requestConfig();
    }

    /**
     * Stores the screen and content that later reward requests use. Config is asked for again only
     * if no lap time has arrived, and requestConfig skips the request while another is still
     * pending.
     */
    public void bind(Activity activity, ChannelBean channel,
                     ReportHttpAPI$ReadSource readSource,
                     ContentBean.ItemType itemType,
                     long contentId) {
        Objects.toString(channel);
        Objects.toString(readSource);
        this.activity = activity;
        this.channel = channel;
        this.readSource = readSource;
        this.itemType = itemType;
        this.contentId = contentId;
        if (lapTime == 0) {
            requestConfig();
        }
    }

    /**
     * Returns a percentage, for example 15000 ms elapsed of 30000 gives 50.0. It returns 0 before
     * a duration has been set.
     */
    public float getProgress() {
        long duration = timer.durationMillis;
        if (duration > 0) {
            return timer.elapsedMillis * 100.0f / duration;
        } else {
            return 0.0f;
        }
    }

    public boolean isTimerFinished() {
        return state == State.TIMER_FINISHED;
    }

    public void pauseTimer() {
        ElapsedTimer timer = this.timer;
        boolean paused;
        synchronized (timer.lock) {
            if (timer.timer != null) {
                // Fold the time run since the last start into the elapsed total
                long elapsed = timer.elapsedMillis;
                // Adds the run since the last start only when the lap has partly run and a last
                // tick is recorded. For example, 4000 ms elapsed plus 1000 ms since the last tick
                // gives 5000.
                if (elapsed > 0 && elapsed < timer.durationMillis && timer.lastTickMillis > 0) {
                    timer.elapsedMillis = System.currentTimeMillis() - timer.lastTickMillis + elapsed;
                }
                timer.timer.cancel();
                timer.timer = null;
                timer.lastTickMillis = 0;
                paused = true;
            } else {
                paused = false;
            }
        }
        // The state changes only if a running timer was cancelled, so pausing a stopped timer
        // keeps its current state.
        if (paused) {
            state = State.TIMER_PAUSE;
        }
        Objects.toString(state);
    }

    public final void requestConfig() {
        // Ignores a second call while a request is still pending.
        if (state == State.REQUEST_CONFIG) {
            return;
        }
        state = State.REQUEST_CONFIG;
        ReadRewardApi.requestReadReward(channel, readSource, 0, null, null, null, null, 0,
                0f, 0, 0, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        CountDownReward reward = (CountDownReward) result;
                        Objects.toString(reward);
                        CountDownReward.Config config = reward.getConfig();
                        autoReceive = config != null ? config.getAutoReceive() : null;
                        bonus = reward.getNextBonus();
                        if (config != null && config.getLapTime() > 0) {
                            // The lap time comes in seconds and is stored in ms, so 30 becomes
                            // 30000.
                            lapTime = config.getLapTime() * 1000;
                            // Because lapTime is now positive, the reset moves the state to READY.
                            resetTimer(CountDownRewardManager.this);
                            String explain = config.getRewardExplain();
                            String explainKey = AppSession.label;
                            // Stores the reward explanation text under "reward_explain".
                            Preferences.putString("reward_explain", explain);
                        } else {
                            // Config without a positive lap time leaves the manager IDLE, with
                            // lapTime unchanged.
                            state = State.IDLE;
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        state = State.IDLE;
                    }

                    @Override
                    public void onComplete() {
                        // Returns to IDLE only if no other callback has already moved the state
                        // on.
                        if (state == State.REQUEST_CONFIG) {
                            state = State.IDLE;
                        }
                    }
                });
    }

    public void resumeTimer() {
        if (lapTime == 0) {
            return;
        }
        if (state == State.READY) {
            // The duration is copied only from READY, so a paused lap keeps its elapsed time and
            // duration.
            timer.durationMillis = lapTime;
        }
        if (state == State.READY || state == State.TIMER_PAUSE) {
            // If the timer does not start, the state is left as it was.
            boolean started = timer.start3();
            if (started) {
                state = State.TIMER_RUNNING;
            }
            // The main manager keeps running only while resumeTimer is called again within each
            // 5000 ms window.
            resumeDeadline = System.currentTimeMillis() + 5000;
            Objects.toString(state);
        } else if (state == State.TIMER_RUNNING) {
            resumeDeadline = System.currentTimeMillis() + 5000;
        } else {
            Objects.toString(state);
        }
    }

    /**
     * Acts only in TIMER_FINISHED. Moving to REWARD_RECEIVEING first makes repeat calls do nothing
     * until RewardRequestCallback sets the state again.
     */
    public final void receiveReward() {
        if (state != State.TIMER_FINISHED) {
            Objects.toString(state);
        } else {
            for (CountDownListener listener : listeners) {
                listener.onRewardStart();
            }
            state = State.REWARD_RECEIVEING;
            Objects.toString(state);

            RewardStateCache cache = RewardStateCache.getInstance();
            long contentId = this.contentId;
            // A content id with no cached entry sends 0 for its count, progress and value.
            Integer storedCount = cache.rewardCounts.get(contentId);
            int rewardCount = storedCount != null ? storedCount : 0;
            cache = RewardStateCache.getInstance();
            Float storedProgress = cache.progressMap.get(contentId);
            float progress = storedProgress != null ? storedProgress : 0.0f;
            cache = RewardStateCache.getInstance();
            Integer storedValue = cache.rewardValues.get(contentId);
            int rewardValue = storedValue != null ? storedValue : 0;

            Objects.requireNonNull(RewardStateCache.getInstance());
            // The current bonus is serialized with the shared Gson, while this.bonusJson carries
            // the "bonus" taken from an earlier detailed error response.
            JsonElement bonusJson = bonus != null ? GsonResponseParser.gson.toJsonTree(bonus) : null;
            ReadRewardApi.requestReadReward(channel, readSource, this.contentId, itemType, bonusJson,
                    this.bonusJson, autoReceive, rewardCount, progress, rewardValue,
                    0, new RewardRequestCallback(this));
        }
    }

    /**
     * Gets every step of the count-down and reward flow; onTick receives the lap duration and
     * elapsed time in ms.
     */
    public interface CountDownListener {

        void onRewardStart();

        void onRewardReceived(Boolean autoReceive, CountDownReward reward);

        void onRewardFailed(Boolean autoReceive, CountDownReward.Bonus bonus, int code, String msg, String decodeXuText);

        void onReset();

        void onTick(long duration, long elapsed);

        void onTimerFinished(Boolean autoReceive, CountDownReward.Bonus bonus);

    }

    /**
     * The usual flow is IDLE, REQUEST_CONFIG, READY, then TIMER_RUNNING and TIMER_PAUSE
     * alternating, then TIMER_FINISHED, REWARD_RECEIVEING and REWARD_RECEIVED. After that,
     * resetTimer returns the manager to READY.
     */
    public enum State {
        IDLE,
        REQUEST_CONFIG,
        READY,
        TIMER_RUNNING,
        TIMER_PAUSE,
        TIMER_FINISHED,
        REWARD_RECEIVEING,
        REWARD_RECEIVED
    }
}
