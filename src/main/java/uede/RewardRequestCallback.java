/*
 * Applies the answer to a reward request back onto the CountDownRewardManager that sent it. On
 * success it marks REWARD_RECEIVED, notifies listeners, loads the next lap time, auto-receive flag
 * and bonus, then resets the timer for the next lap. onError, onDetailedError and onComplete each
 * set TIMER_FINISHED, so receiveReward can run again, and report onRewardFailed to every listener.
 * They may also show a toast.
 */
package uede;

import android.text.TextUtils;
import android.widget.Toast;

import app.callback.DetailedCallback;
import app.prefs.Preferences;
import app.util.AppSession;

import com.talriria.app.R;
import com.talriria.app.net.bean.CountDownReward;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import browser.BrowserPrefs;

import java.util.Objects;

public class RewardRequestCallback implements DetailedCallback {
    public final CountDownRewardManager owner;

    public RewardRequestCallback(CountDownRewardManager owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object result) {
        CountDownReward reward = (CountDownReward) result;
        Objects.toString(reward);
        owner.state = CountDownRewardManager.State.REWARD_RECEIVED;
        // Listeners see the reward before the manager's lap time, flag and bonus change.
        for (CountDownRewardManager.CountDownListener listener : owner.listeners) {
            listener.onRewardReceived(owner.autoReceive, reward);
        }
        CountDownReward.Config config = reward.getConfig();
        if (config != null) {
            // The lap time is not checked for being positive here. A lap time of 0 makes
            // resetTimer do nothing and leaves the state REWARD_RECEIVED.
            owner.lapTime = config.getLapTime() * 1000;
            String explain = config.getRewardExplain();
            String explainKey = AppSession.label;
            Preferences.putString("reward_explain", explain);
        }
        // Becomes null when the response carries no config.
        owner.autoReceive = config != null ? config.getAutoReceive() : null;
        owner.bonus = reward.getNextBonus();
        CountDownRewardManager.resetTimer(owner);
        if (owner.mode != 3) {
            Objects.requireNonNull(RewardStateCache.getInstance());
        }
    }

    @Override
    public void onError(int code, String msg) {
        owner.state = CountDownRewardManager.State.TIMER_FINISHED;
        for (CountDownRewardManager.CountDownListener listener : owner.listeners) {
            // Listeners get null only when autoReceive is TRUE and canAutoReceive is still true;
            // otherwise they get the current value.
            Boolean autoReceive1 = Boolean.TRUE == owner.autoReceive && owner.canAutoReceive ? null : owner.autoReceive;
            listener.onRewardFailed(autoReceive1, owner.bonus, code, msg, null);
        }

        if (owner.activity != null) {
            // A non-empty message is shown as it is, and an empty one shows the network string.
            // Code 1102 shows no toast.
            if (!TextUtils.isEmpty(msg) && code != 1102) {
                Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
            } else if (code != 1102) {
                Toast.makeText(owner.activity, R.string.network_interrupts_please_check_whether_the_network_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDetailedError(int code, String msg, String detailedMessage) {
        owner.state = CountDownRewardManager.State.TIMER_FINISHED;
        String xuText = null;

        float loginXu = 0f;
        try {
            // Any failure while reading the body, including a missing "data" object, lands in the
            // catch and clears bonusJson. Values read before the failure are kept.
            JsonObject dataObject = new JsonParser().parse(detailedMessage).getAsJsonObject().getAsJsonObject("data");
            if (dataObject.has("login_xu")) {
                try {
                    loginXu = dataObject.get("login_xu").getAsFloat();
                } catch (Exception e) {
                    loginXu = 0f;
                }
            }
            xuText = BrowserPrefs.getStringOrDefault(dataObject, "login_xu_text", "");
            // The stored value is sent as the extra bonus field on the next receiveReward.
            owner.bonusJson = dataObject.get("bonus");
        } catch (Exception e) {
            owner.bonusJson = null;
        }

        // Without server text, the text is built from the number; login_xu 5 gives "5.0 Xu"
        // because of float formatting.
        if (TextUtils.isEmpty(xuText)) {
            if (loginXu > 0) {
                xuText = loginXu + " Xu";
            } else {
                xuText = null;
            }
        }

        for (CountDownRewardManager.CountDownListener listener : owner.listeners) {
            // Makes the same choice as onError, written in negated form.
            Boolean autoReceive1 = Boolean.TRUE != owner.autoReceive || !owner.canAutoReceive ? owner.autoReceive : null;
            listener.onRewardFailed(autoReceive1, owner.bonus, code, msg, xuText);
        }

        // A toast appears only when there is no xu text for listeners to show.
        if (TextUtils.isEmpty(xuText) && owner.activity != null) {
            if (!TextUtils.isEmpty(msg) && code != 1102) {
                Toast.makeText(owner.activity, msg, Toast.LENGTH_SHORT).show();
            } else if (code != 1102) {
                Toast.makeText(owner.activity, R.string.network_interrupts_please_check_whether_the_network_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onComplete() {
        // Reports a failure with code 0 and no message, and shows the network toast whenever an
        // activity is bound.
        owner.state = CountDownRewardManager.State.TIMER_FINISHED;
        for (CountDownRewardManager.CountDownListener listener : owner.listeners) {
            listener.onRewardFailed(owner.autoReceive, owner.bonus, 0, null, null);
        }
        if (owner.activity != null) {
            Toast.makeText(owner.activity, R.string.network_interrupts_please_check_whether_the_network_connection, Toast.LENGTH_SHORT).show();
        }
    }
}
