/*
 * Builds and shows a bottom-anchored sheet of share channels, then turns a tap into a share and
 * reports outcomes through ShareCallback. showShareDialog must run first: it stores the content,
 * resets the clicked flag, builds one row per known channel from the server config and keeps the
 * dialog that onClick dismisses. A channel tap hands the work to a fresh ShareHandler. The cancel
 * row, or any dismissal not caused by a tap, reports onCancel once when a callback is set.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talriria.app.R;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;

import app.fenreria.ui.ServerConfigLoader;
import app.util.AppUtils;
import util.ArrayUtils;

/**
 * 显示分享列表对话框
 *
 */
public class ShareDialog implements View.OnClickListener, DialogInterface.OnDismissListener{

    public Activity activity;
    public Fragment fragment;
    public Dialog dialog;
    public View contentView;
    public LinearLayout channelContainer;
    public ShareContentBean shareContent;
    public ShareCallback callback;
    public ShareHandler sharer;
    /**
     * Only a dismissal with this still false counts as a cancel in onDismiss.
     */
    public boolean clicked = false;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The fragment must be attached here, since getActivity supplies the activity used to inflate
     * the sheet and create the dialog.
     */
    public ShareDialog(Fragment fragment) {
        this.activity = fragment.getActivity();
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Only channel rows carry a ShareMethods tag, so the tag alone tells a channel tap from
        // the cancel view.
        if (object != null && object instanceof ServerConfig.ShareMethods) {
            // Must be set before dialog.dismiss() below, so onDismiss does not report a cancel
            // after a channel was chosen. showShareDialog clears it for each new sheet.
            clicked = true;
            ServerConfig.ShareMethods channel = (ServerConfig.ShareMethods) object;
            // 分享
            if (fragment != null) {
                // A new ShareHandler is built on every channel tap and replaces any earlier one in
                // sharer. It gets the fragment when there is one, else the activity, plus the same
                // callback.
                sharer = new ShareHandler(fragment, callback);
            } else {
                sharer = new ShareHandler(activity, callback);
            }
            sharer.share(channel, shareContent);
            dialog.dismiss();
        } else {
            int id = v.getId();
            if (id == R.id.cancelShareView) {
                // The cancel is reported just below, so onDismiss must not report it too.
                clicked = true;
                dialog.dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!clicked && callback != null) {
            callback.onCancel();
        }
    }

    public void showShareDialog(ShareContentBean sharedContent) {
        this.shareContent = sharedContent;
        this.clicked = false;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with a null root drops the layout's root params, which is why full-size params
        // are set on contentView before it becomes the dialog content.
        contentView = inflater.inflate(R.layout.share_sheet, null);
        channelContainer = (LinearLayout)contentView.findViewById(R.id.shareChannelLayout);
        contentView.findViewById(R.id.cancelShareView).setOnClickListener(this);
        // Clears any children the layout file declares, so the container holds only the rows added
        // below.
        channelContainer.removeAllViews();
        Context context = contentView.getContext();
        ServerConfig serverConfig = ServerConfigLoader.getInstance().serverConfig;
        ServerConfig.ShareConifg share = null;
        if(serverConfig!=null) {
            share = serverConfig.getShare();
        }
        // A missing server config or share section falls back to an empty ShareConifg, so the
        // channel default below still applies.
        if (share == null) {
            share = new ServerConfig.ShareConifg();
        }
        // An empty or missing channel list becomes Facebook followed by Other, in that order.
        if (ArrayUtils.isEmpty(share.getChannels())) {
            share.setChannels(new ServerConfig.ShareMethods[]{
                    ServerConfig.ShareMethods.FACEBOOK,
                    ServerConfig.ShareMethods.OTHER});
        }
        ServerConfig.ShareMethods[] shareChannels = share.getChannels();
        for (ServerConfig.ShareMethods channel : shareChannels) {
            // Null entries, and channels the final else does not map, are skipped. The sheet can
            // therefore show fewer rows than the config lists, or none at all.
            if (channel == null) {
                continue;
            }
            TextView channelView = (TextView) LayoutInflater.from(context).inflate(R.layout.share_channel_item, channelContainer, false);
            if (ServerConfig.ShareMethods.FACEBOOK == channel) {
                channelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_share_facebook, 0, 0, 0);
                channelView.setText(R.string.share_facebook);
                channelView.setTag(channel);
            } else if (ServerConfig.ShareMethods.MESSENGER == channel ||
                    ServerConfig.ShareMethods.MESSENGER_SYSTEM == channel) {
                // MESSENGER and MESSENGER_SYSTEM both tag the row MESSENGER_SYSTEM, so a tap
                // always hands MESSENGER_SYSTEM to the sharer. A list holding both shows two
                // identical Messenger rows.
                channelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_share_messenger, 0, 0, 0);
                channelView.setText(R.string.share_messenger);
                channelView.setTag(ServerConfig.ShareMethods.MESSENGER_SYSTEM);
            } else if (ServerConfig.ShareMethods.ZALO == channel) {
                channelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_share_zalo, 0, 0, 0);
                channelView.setText(R.string.share_zalo);
                channelView.setTag(channel);
            } else if (ServerConfig.ShareMethods.OTHER == channel) {
                channelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_share_other, 0, 0, 0);
                channelView.setText(R.string.share_other);
                channelView.setTag(channel);
            } else if (ServerConfig.ShareMethods.LINE == channel) {
                channelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_share_line, 0, 0, 0);
                channelView.setText(R.string.share_line);
                channelView.setTag(channel);
            } else if (ServerConfig.ShareMethods.WHATSAPP == channel) {
                channelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_share_whatsapp, 0, 0, 0);
                channelView.setText(R.string.share_whatsapp);
                channelView.setTag(channel);
            } else if (ServerConfig.ShareMethods.TELEGRAM == channel) {
                channelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_share_telegram, 0, 0, 0);
                channelView.setText(R.string.share_telegram);
                channelView.setTag(channel);
            } else if (ServerConfig.ShareMethods.INSTAGRAM == channel) {
                channelView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_share_instagram, 0, 0, 0);
                channelView.setText(R.string.share_instagram);
                channelView.setTag(channel);
            } else {
                continue;
            }
            channelView.setOnClickListener(this);
            // Each row gets a fixed 230 dp width, converted to pixels for the container's context,
            // and wraps its height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dpToPx(channelContainer.getContext(), 230.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
            channelContainer.addView(channelView, params);
        }
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // Color 0 is fully transparent and replaces the default window background. Bottom gravity
        // with full width and wrapped height pins the sheet to the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.fade);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(this);
        dialog.show();
        // onClick dismisses through this field. Taps arrive on the UI thread only after this
        // method returns, so the field is set by then.
        this.dialog = dialog;
    }
}
