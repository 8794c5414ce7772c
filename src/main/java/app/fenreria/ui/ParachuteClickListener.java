/*
 * Handles a tap on the parachute: it opens the game URL in the stored activity, logs a parachute
 * click stat, then removes the overlay and zeros the session values through dismissAll. Without a
 * config or URL the tap does nothing and the parachute stays.
 */
package app.fenreria.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.talriria.app.statsevent.contentdetailadfly.FenreriaParachuteClick;
import com.talriria.esaylog.StatsHelper;

import app.util.AppUtils2;

public class ParachuteClickListener implements View.OnClickListener{

    public final FenreriaManager owner;
    public final Activity activity;

    public ParachuteClickListener(FenreriaManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if(owner.game == null || TextUtils.isEmpty(owner.game.getUrl())){
            return;
        }

        AppUtils2.openUrl(activity ,"" , owner.game.getUrl() ,true);

        StatsHelper.asyncInsertStat(new FenreriaParachuteClick());

        FenreriaManager.dismissAll(owner);


    }
}
