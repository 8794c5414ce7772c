/*
 * Sends one piece of share content to a channel chosen by a ServerConfig.ShareMethods value and
 * reports the outcome to a ShareCallback as either onChannelSelected or onError with a numeric
 * code. For each mode, share either builds a NativeShareTarget dialog from the Facebook share
 * models or builds an explicit Android intent and launches it through startActivityLogged. The
 * FACEBOOK and MESSENGER paths store a fresh DefaultActivityResultHandler in mCallbackManager and
 * register it on the target. onActivityResult passes results only to that stored handler, so the
 * host must forward its results there. The two lite helpers are intent fallbacks used when a
 * dialog cannot be shown.
 */
package app.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.util.AppUtils2;

import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.bytedance.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import facebookimpl.ActivityResultHandler;
import core.AppContextHolder;

import widget.NativeShareTarget;

import internal.DefaultActivityResultHandler;
import dispatch.ShareDispatcher;

/**
 * Built around a single host, either an Activity or a Fragment, which supplies the context and is
 * the object the share targets are created on.
 */
public class ShareHandler {
    /**
     * The constructors set exactly one of activity and fragment and leave the other null; share
     * tries activity first.
     */
    public Activity activity;
    public Fragment fragment;
    /**
     * In the Fragment constructor this is fragment.getContext(), which is null while the fragment
     * is detached; most modes then return without calling the listener.
     */
    public Context mContext;
    /**
     * Stays null until a FACEBOOK or MESSENGER share reaches its setup, and is replaced on each
     * such share, so only the latest share's handler receives results.
     */
    public ActivityResultHandler mCallbackManager;
    /**
     * May be null; every callback below is guarded by a null check.
     */
    public ShareCallback listener;

    public ShareHandler(Activity activity, ShareCallback listener) {
        this.listener = listener;
        this.mContext = activity;
        this.activity = activity;
    }

    public ShareHandler(Fragment fragment, ShareCallback listener) {
        this.listener = listener;
        this.mContext = fragment.getContext();
        this.fragment = fragment;
    }

    /**
     * Returns false before any FACEBOOK or MESSENGER share has created a handler; otherwise it
     * returns whatever that handler reports.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return mCallbackManager != null && mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * content is dereferenced without a check in every mode except TIKTOK, so callers must pass a
     * non-null bean for all other modes.
     */
    public void share(ServerConfig.ShareMethods shareMode,
                      ShareContentBean content) {
        switch (shareMode) {
            case FACEBOOK:
                // Returns silently here, with no error callback, when there is no context to build
                // the dialog or intents on.
                if (mContext == null) {
                    return;
                }

                try {
                    // Initialises the shared context holder once, before any share target is
                    // built.
                    if (!AppContextHolder.isInitialized()) {
                        AppContextHolder.init(mContext);
                    }

                    // A new handler per share; the target registers its callback on this instance,
                    // so any previous handler is dropped.
                    mCallbackManager = new DefaultActivityResultHandler();

                    FacebookShareCallback fileShareCallback = new FacebookShareCallback(this, content);
                    NativeShareTarget facebooksShare;
                    // Prefers the Activity host; with neither host set, the method returns without
                    // any callback.
                    if (this.activity != null) {
                        facebooksShare = new NativeShareTarget(this.activity);
                    } else if (this.fragment != null) {
                        facebooksShare = new NativeShareTarget(this.fragment);
                    } else {
                        return;
                    }
                    facebooksShare.registerCallback(mCallbackManager, fileShareCallback);

                    // Chooses content in a fixed order: local picture URIs first (only the first
                    // is used), then a remote picture URL, then a plain link.
                    if (content.getPicUris() != null && content.getPicUris().length > 0) {
                        SharePhoto photo = new SharePhoto.Builder().setImageUrl(content.getPicUris()[0]).build();

                        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();

                        // Tries the native dialog, then the dispatcher's default mode, and reports
                        // 1002 only when neither can show the photo.
                        if (facebooksShare.canShow(photoContent, NativeShareTarget.ShareMode.NATIVE)) {
                            facebooksShare.show(photoContent, NativeShareTarget.ShareMode.NATIVE);
                        } else if (facebooksShare.canShowImpl(photoContent, ShareDispatcher.defaultMode)) {
                            facebooksShare.showImpl(photoContent, ShareDispatcher.defaultMode);
                        } else {
                            if (listener != null) {
                                listener.onError(1002, ServerConfig.ShareMethods.FACEBOOK, content);
                            }
                        }
                    } else if (URLUtil.isValidUrl(content.getPicUrl())) {
                        // On this branch no dialog is shown here; the prefetch call receives this
                        // handler, the target and the content, and any further share is left to
                        // that object.
                        AppUtils2.prefetchImage(content.getPicUrl(), new FacebookPhotoShare(this, facebooksShare, content), mContext);
                    } else {
                        String fbLink;
                        if (!TextUtils.isEmpty(content.getFbShareUrl())) {
                            fbLink = content.getFbShareUrl();
                            
                        } else {
                            fbLink = content.getLink();
                        }
                        Uri lnkUri = Uri.parse(fbLink);
                        ShareLinkContent localContent = new ShareLinkContent.Builder()
                                .setContentUrl(lnkUri)
                                .build();

                        // For links the order differs from the photo path: native dialog, then the
                        // lite-app intent, then the dispatcher mode, then error 1002.
                        if (facebooksShare.canShow(localContent, NativeShareTarget.ShareMode.NATIVE)) {
                            facebooksShare.show(localContent, NativeShareTarget.ShareMode.NATIVE);
                        } else {
                            // The content text is passed in the helper's imagePath parameter and
                            // becomes the intent subject; a true result means an activity was
                            // started.
                            if (shareViaFbLite(mContext, content.getContent(), fbLink)) {
                                if (listener != null) {
                                    listener.onChannelSelected(ServerConfig.ShareMethods.FACEBOOK, content);
                                }
                            } else if (facebooksShare.canShowImpl(localContent, ShareDispatcher.defaultMode)) {
                                facebooksShare.showImpl(localContent, ShareDispatcher.defaultMode);
                            } else {
                                if (listener != null) {
                                    listener.onError(1002, ServerConfig.ShareMethods.FACEBOOK, content);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(1000, ServerConfig.ShareMethods.FACEBOOK, content);
                    }
                    Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case MESSENGER:
                if (mContext == null) {
                    return;
                }

                try {
                    if (!AppContextHolder.isInitialized()) {
                        AppContextHolder.init(mContext);
                    }
                    mCallbackManager = new DefaultActivityResultHandler();
                    MessengerShareCallback fileShareCallback = new MessengerShareCallback(this, content);

                    NativeShareTarget messengerShare;
                    if (this.activity != null) {
                        messengerShare = new NativeShareTarget(this.activity);
                        activity.getResources().getString(R.string.app_name);
                    } else if (this.fragment != null) {
                        messengerShare = new NativeShareTarget(this.fragment);
                        fragment.getActivity().getResources().getString(R.string.app_name);
                    } else {
                        return;
                    }

                    messengerShare.registerCallback(mCallbackManager, fileShareCallback);
                    // The Messenger photo path does not use the registered target; it sends the
                    // first URI straight to a fixed package, and FLAG_GRANT_READ_URI_PERMISSION
                    // lets the receiving app read a content URI.
                    if (content.getPicUris() != null && content.getPicUris().length > 0) {

                        try {
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.setPackage("com.facebook.orca");
                            share.putExtra(Intent.EXTRA_STREAM, content.getPicUris()[0]);
                            share.setType("image/jpeg");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivityLogged(mContext, share);
                            if (listener != null) {
                                listener.onChannelSelected(ServerConfig.ShareMethods.MESSENGER, content);
                            }
                        } catch (ActivityNotFoundException e) {
                            if (listener != null) {
                                listener.onError(1002, ServerConfig.ShareMethods.MESSENGER, content);
                            }
                        }
                    } else if (URLUtil.isValidUrl(content.getPicUrl())) {
                        AppUtils2.prefetchImage(content.getPicUrl(), new MessengerPhotoShare(this, messengerShare, content), mContext);
                    } else {
                        // Unlike FACEBOOK, this path ignores fbShareUrl and always shares the
                        // plain link.
                        String fbLink = content.getLink();
                        Uri lnkUri = Uri.parse(fbLink);
                        ShareLinkContent localContent = new ShareLinkContent.Builder()
                                .setContentUrl(lnkUri)
                                .build();

                        // The dispatcher mode is tried first and the lite Messenger intent is the
                        // fallback; the native dialog is not tried on this path.
                        if (messengerShare.canShowImpl(localContent, ShareDispatcher.defaultMode)) {
                            messengerShare.showImpl(localContent, ShareDispatcher.defaultMode);
                        } else {
                            if (shareViaFbMLite(mContext, content.getContent(), fbLink)) {
                                if (listener != null) {
                                    listener.onChannelSelected(ServerConfig.ShareMethods.MESSENGER, content);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onError(1002, ServerConfig.ShareMethods.MESSENGER, content);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(1000, ServerConfig.ShareMethods.MESSENGER, content);
                    }
                    Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            // Launches a fixed component with the link as EXTRA_TEXT and, when non-empty, the
            // content text as subject.
            case ZALO:
                if (mContext == null) {
                    return;
                }

                // link and zaloIntent are declared at switch scope and are reassigned by the
                // MESSENGER_SYSTEM and OTHER cases.
                String link = content.getLink();
                Intent zaloIntent = new Intent();
                zaloIntent.setComponent(new ComponentName("com.zing.zalo", "com.zing.zalo.ui.TempShareViaActivity"));
                zaloIntent.setAction(Intent.ACTION_SEND);
                zaloIntent.setType("text/plain");
                if (!TextUtils.isEmpty(content.getContent())) {
                    zaloIntent.putExtra(Intent.EXTRA_SUBJECT, content.getContent());
                }
                zaloIntent.putExtra(Intent.EXTRA_TEXT, link);
                // FLAG_ACTIVITY_NEW_TASK allows the start to succeed even when mContext is not an
                // Activity.
                zaloIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivityLogged(mContext, zaloIntent);
                    if (listener != null) {
                        listener.onChannelSelected(ServerConfig.ShareMethods.ZALO, content);
                    }
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onError(1002, ServerConfig.ShareMethods.ZALO, content);
                    }
                }
                break;
            // Uses a file path when one is set and otherwise sends the link as text; both go
            // through a custom URI scheme via ACTION_VIEW.
            case LINE:
                if (mContext == null) {
                    return;
                }
                try {
                    if (!TextUtils.isEmpty(content.getFilePath())) {

                        String imagePath = content.getFilePath();
                        Uri myUri = Uri.parse("line://msg/image" + imagePath);
                        Intent intent;
                        intent = new Intent(Intent.ACTION_VIEW, myUri);
                        startActivityLogged(mContext, intent);
                        if (listener != null) {
                            listener.onChannelSelected(ServerConfig.ShareMethods.LINE, content);
                        }
                    } else {
                        String linkShare = content.getLink();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + Uri.encode(linkShare)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityLogged(mContext, intent);
                        if (listener != null) {
                            listener.onChannelSelected(ServerConfig.ShareMethods.LINE, content);
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onError(1002, ServerConfig.ShareMethods.LINE, content);
                    }
                    // The listener is notified before the toast, so the callback runs even if
                    // showing the toast fails.
                    Toast.makeText(mContext, R.string.no_app_line, Toast.LENGTH_SHORT).show();
                }
                break;
            case WHATSAPP:
                if (mContext == null) {
                    return;
                }
                String linkShare = content.getLink();
                try {
                    // The link is percent-encoded into the text query parameter, so a link such as
                    // "a b" arrives as "a%20b".
                    Intent whatsAppLinkShare = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=" + Uri.encode(linkShare)));
                    whatsAppLinkShare.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityLogged(mContext, whatsAppLinkShare);
                    if (listener != null) {
                        listener.onChannelSelected(ServerConfig.ShareMethods.WHATSAPP, content);
                    }
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onError(1002, ServerConfig.ShareMethods.WHATSAPP, content);
                    }
                    Toast.makeText(mContext, R.string.no_app_whatsapp, Toast.LENGTH_SHORT).show();
                }
                break;
            case MESSENGER_SYSTEM:
                if (mContext == null) {
                    return;
                }
                // Reuses the switch-scoped variables from the ZALO case and differs only in the
                // target component and toast text.
                link = content.getLink();
                zaloIntent = new Intent();
                zaloIntent.setComponent(new ComponentName("com.facebook.orca", "com.facebook.messenger.intents.ShareIntentHandler"));
                zaloIntent.setAction(Intent.ACTION_SEND);
                zaloIntent.setType("text/plain");
                if (!TextUtils.isEmpty(content.getContent())) {
                    zaloIntent.putExtra(Intent.EXTRA_SUBJECT, content.getContent());
                }
                zaloIntent.putExtra(Intent.EXTRA_TEXT, link);
                zaloIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivityLogged(mContext, zaloIntent);
                    if (listener != null) {
                        listener.onChannelSelected(ServerConfig.ShareMethods.MESSENGER_SYSTEM, content);
                    }
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onError(1002, ServerConfig.ShareMethods.MESSENGER_SYSTEM, content);
                    }
                    Toast.makeText(mContext, R.string.no_app_messenger, Toast.LENGTH_SHORT).show();
                }
                break;
            case TELEGRAM:
                if (mContext == null) {
                    return;
                }
                // Declared at switch scope and reassigned by INSTAGRAM; setPackage limits
                // resolution to that one app, so an absent app raises ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("org.telegram.messenger");
                intent.putExtra(Intent.EXTRA_TEXT,content.getLink());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivityLogged(mContext, intent);
                    if (listener != null) {
                        listener.onChannelSelected(ServerConfig.ShareMethods.TELEGRAM, content);
                    }
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onError(1002, ServerConfig.ShareMethods.TELEGRAM, content);
                    }
                    Toast.makeText(mContext, R.string.no_app_telegram, Toast.LENGTH_SHORT).show();
                }

                break;
            case INSTAGRAM:
                if (mContext == null) {
                    return;
                }
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage("com.instagram.android");
                intent.putExtra(Intent.EXTRA_TEXT,content.getLink());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivityLogged(mContext, intent);
                    if (listener != null) {
                        listener.onChannelSelected(ServerConfig.ShareMethods.INSTAGRAM, content);
                    }
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onError(1002, ServerConfig.ShareMethods.INSTAGRAM, content);
                    }
                    Toast.makeText(mContext, R.string.no_app_instagram, Toast.LENGTH_SHORT).show();
                }
                break;
            // A missing or empty image list is reported as onChannelSelected, not as an error, and
            // this check runs before the context check, so it fires even without a context.
            case TIKTOK:
                if (content == null || content.getPicUris() == null || content.getPicUris().length < 1) {
                    if (listener != null) {
                        listener.onChannelSelected(ServerConfig.ShareMethods.TIKTOK, content);
                    }
                    return;
                }
                if (mContext == null) {
                    return;
                }
                // Sends every picture URI as a multiple-item stream, unlike the other image paths,
                // which use only the first.
                ArrayList<Uri> imageUris = new ArrayList<Uri>(Arrays.asList(content.getPicUris()));
                Intent intentShare = new Intent();
                intentShare.setPackage("com.ss.android.ugc.trill");
                intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
                intentShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                intentShare.setType("image/*");
                try {
                    startActivityLogged(mContext, intentShare);
                    if (listener != null) {
                        listener.onChannelSelected(ServerConfig.ShareMethods.TIKTOK, content);
                    }
                } catch (ActivityNotFoundException e) {
                    if (listener != null) {
                        listener.onError(1002, ServerConfig.ShareMethods.TIKTOK, content);
                    }
                    Toast.makeText(mContext, R.string.no_app_tiktok, Toast.LENGTH_SHORT).show();
                }
                break;
            // Opens the system chooser, titled from a string resource, with the first image when
            // there is one and with text otherwise.
            case OTHER:
                if (mContext == null) {
                    return;
                }
                String str;
                if (content.getPicUris() != null && content.getPicUris().length > 0) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // A null first URI still opens the chooser, only without a stream extra.
                    if (content.getPicUris()[0] != null) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, content.getPicUris()[0]);
                    }
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityLogged(mContext, Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_via)));

                    if (listener != null) {
                        listener.onChannelSelected(ServerConfig.ShareMethods.OTHER, content);
                    }
                } else {
                    // Example: when link is "" and content is "hi", both the text and the subject
                    // become "hi"; when link is non-empty, it is the text.
                    if (!TextUtils.isEmpty(content.getLink())) {
                        str = content.getLink();
                    } else {
                        str = content.getContent();
                    }
                    zaloIntent = new Intent(Intent.ACTION_SEND);
                    zaloIntent.setType("text/plain");
                    if (!TextUtils.isEmpty(content.getContent())) {
                        zaloIntent.putExtra(Intent.EXTRA_SUBJECT, content.getContent());
                    }
                    zaloIntent.putExtra(Intent.EXTRA_TEXT, str);
                    zaloIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Both the inner intent and the chooser carry FLAG_ACTIVITY_NEW_TASK so the
                    // start works from a non-Activity context.
                    Intent shareIntent = Intent.createChooser(zaloIntent, mContext.getResources().getString(R.string.share_via));
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityLogged(mContext, shareIntent);
                    if (listener != null) {
                        listener.onChannelSelected(ServerConfig.ShareMethods.OTHER, content);
                    }
                }
                break;
            // Any mode not handled above reports 1004 with the mode it was given; no context check
            // runs first.
            default:
                if (listener != null) {
                    listener.onError(1004, shareMode, content);
                }
        }
    }

    /**
     * Returns true as soon as the start call does not throw ActivityNotFoundException, which means
     * an activity was launched, not that anything was shared; other exceptions propagate to the
     * caller.
     */
    public boolean shareViaFbLite(Context context, String imagePath, String linkShare) {
        Intent zaloIntent = new Intent();
        zaloIntent.setComponent(new ComponentName("com.facebook.lite", "com.facebook.lite.MainActivity"));
        zaloIntent.setAction(Intent.ACTION_SEND);
        zaloIntent.setType("text/plain");
        if (imagePath != null) {
            zaloIntent.putExtra(Intent.EXTRA_SUBJECT, imagePath);
        }
        zaloIntent.putExtra(Intent.EXTRA_TEXT, linkShare);
        zaloIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivityLogged(context, zaloIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Same contract as shareViaFbLite but targets a different fixed component; it is static
     * because it touches no instance state.
     */
    public static boolean shareViaFbMLite(Context context, String imagePath, String linkShare) {
        Intent zaloIntent = new Intent();
        zaloIntent.setComponent(new ComponentName("com.facebook.mlite", "com.facebook.mlite.share.view.ShareActivity"));
        zaloIntent.setAction(Intent.ACTION_SEND);
        zaloIntent.setType("text/plain");
        if (imagePath != null) {
            zaloIntent.putExtra(Intent.EXTRA_SUBJECT, imagePath);
        }
        zaloIntent.putExtra(Intent.EXTRA_TEXT, linkShare);
        zaloIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivityLogged(context, zaloIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    // Logs the call, then starts the activity; a null intent is ignored.
    public static void startActivityLogged(Context context, Intent intent) {
        // The log line is written before the null check, so it also appears for a null intent;
        // context must be non-null, which the callers ensure by checking mContext first.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;

        context.startActivity(intent);
    }
}
