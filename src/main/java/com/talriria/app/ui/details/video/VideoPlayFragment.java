/*
 * Shows one video page with its player and its like, comment, share, follow and title-expansion
 * controls. Content comes in through the arguments and is shown at once. It is then replaced by
 * the fuller bean that ApiService.getArticle returns. Player events arrive through the
 * PlayerListener methods, which update the progress bar, spinner and cover, then pass each event
 * to an optional activity callback. VideoPlayListenerHolder tells every registered page which
 * index is now playing, so other pages rewind, report stats and drop downloads. Play statistics
 * gathered in mVideoPlayReportInfo are uploaded once per content.
 */
package com.talriria.app.ui.details.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.appsflyer.AppsFlyerLib;
import com.talriria.app.MainActivity;
import com.talriria.app.R;
import com.talriria.app.eventmanager.eventbus.RefreshContent;
import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.ChannelBean;
import com.talriria.app.net.bean.Comment;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.net.bean.ShareContentBean;
import com.talriria.app.statsevent.VideoDetailStat;
import com.talriria.app.ui.BaseFragment;
import com.talriria.app.ui.comment.EditCommentActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.user.UserHomePageActivity;
import com.talriria.app.ui.view.FollowButton;
import com.talriria.app.ui.view.HeadPortraitView;
import com.talriria.app.ui.view.LikeSpecialEffectsConstraintLayout;
import com.talriria.esaylog.StatsHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import app.api.ApiService;
import app.callback.ResultCallback;
import app.net.call.MediaDownloader;
import app.fenreria.data.ShowRecord;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import functions.Functions;
import app.config.CancelableCall;
import mainthread.MainScheduler;
import io.reactivex.internal.operators.observable.ObservableDelay;
import app.ui.common.VideoPlayer;
import app.ui.common.VideoSurfaceListener;
import app.prefs.Preferences;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import schedulers.Schedulers;
import app.share.ShareCallback;
import app.share.ShareDialog;
import app.share.ShareHandler;
import app.util.AppSession;
import app.util.AppUtils;
import app.util.AppUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频播放界面的Fragment
 */
public class VideoPlayFragment extends BaseFragment implements View.OnClickListener,
        LikeSpecialEffectsConstraintLayout.ClickEventListener, VideoPlayer.PlayerListener,
        CommentListPopup.CommentActionListener, VideoPlayListenerHolder.VideoPlayListener {
    private static final String TAG = "VideoPlayFragment";

    /**
     * Argument keys written by newInstance and read back by onCreate; both sides must use the same
     * key or the field keeps its default.
     */
    private static final String EXRA_VIDEO_PLAY_CONTENT = "exra.videoplay.content";
    private static final String EXRA_VIDEO_PLAY_CHANNEL = "exra.videoplay.channel";
    private static final String EXRA_VIDEO_PLAY_INDEX = "exra.videoplay.index";
    private static final String EXRA_VIDEO_PLAY_SHOW_BACKICON = "exra.videoplay.show_backicon";
    private static final String EXRA_VIDEO_PLAY_READSRC = "exra.videoplay.read_src";

    /**
     * Play statistics for this page. They are built only in initVideo when the content has a video
     * description, so the code that writes to them checks for null first.
     */
    private VideoDetailStat.VideoPlayInfo mVideoPlayReportInfo;

    private ChannelBean mChannel;
    private ContentBean mContent;
    /**
     * Copied from the argument content in onViewCreated. The detail request later replaces
     * mContent but not this value, so stats keep the first session id.
     */
    private String mSessionId;

    private ConstraintLayout container;

    private LikeSpecialEffectsConstraintLayout mLikeSpecialEffectsView;
    private HeadPortraitView headportraitView;
    private TextView nicknameTv;
    private FollowButton followButton;

    private ImageView startIcon;
    private FrameLayout videoContainer;

    private TextView videoTitle;
    private TextView seektimeTv;

    private TextView likeTv;
    private TextView commentTv;
    private TextView shareTv;

    private SimpleDraweeView coverImg;
    private FrameLayout flVideoParent;

    private TextView dubugTv;

    /**
     * Read from the arguments; decides whether the back icon and the second comment button appear.
     */
    private boolean showBackIcon;

    private ConstraintLayout guideView;
    private ImageView guideImg2;
    private ObjectAnimator guideAnimator;

    private CommentListPopup commentPopup;
    /**
     * Created by initVideo and stays null for content with no video description, so most lifecycle
     * and player callbacks test it first.
     */
    private VideoPlayer mPlayer;
    private TextView commentC;
    private TextView allTv;
    private ConstraintLayout unfold_lin;
    private View contentMaskingView;
    private TextView unfoldTv;
    private TextView timeTv;
    private long contentId;
    /**
     * Set in onResume and cleared in onPause; onVideoBufferingPlaying hides the loading spinner
     * only while it is true.
     */
    private boolean mResumed;

    /**
     * Handle of the detail request in flight. Each of its callbacks clears it, and onDestroyView
     * cancels it if it is still set.
     */
    private CancelableCall requestDetailHttpBrige;

    /**
     * True while the user drags the seek bar, so onProgress leaves the thumb under the finger.
     */
    private boolean seekBarTouch;
    private SeekBar videoProgressSeekbar;
    private ProgressBar loadProgressbar;

    /**
     * Page position given by the creator. It is copied into the player and compared with the index
     * passed to onGlobeVideoPlay.
     */
    private int index;

    private ReportHttpAPI$ReadSource mReadSource;
    private ShareDialog mShareDialog;
    /**
     * Optional listener set by the host screen; each player event this fragment handles is passed
     * on to it.
     */
    private VideoPlayer.PlayerListener activityPlayerCallback;

    /**
     * The fragment must be made here, because onCreate reads the arguments bundle without a null
     * check.
     */
    public static VideoPlayFragment newInstance(ContentBean content, ChannelBean channel,
                                                int index, ReportHttpAPI$ReadSource readSource, boolean showBackIcon) {
        Bundle args = new Bundle();
        args.putParcelable(EXRA_VIDEO_PLAY_CONTENT, content);
        args.putParcelable(EXRA_VIDEO_PLAY_CHANNEL, channel);
        args.putInt(EXRA_VIDEO_PLAY_INDEX, index);
        args.putBoolean(EXRA_VIDEO_PLAY_SHOW_BACKICON, showBackIcon);
        args.putParcelable(EXRA_VIDEO_PLAY_READSRC, readSource);
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setActivityPlayerCallback(VideoPlayer.PlayerListener activityPlayerCallback) {
        this.activityPlayerCallback = activityPlayerCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mContent = args.getParcelable(EXRA_VIDEO_PLAY_CONTENT);
        mChannel = args.getParcelable(EXRA_VIDEO_PLAY_CHANNEL);
        index = args.getInt(EXRA_VIDEO_PLAY_INDEX);
        showBackIcon = args.getBoolean(EXRA_VIDEO_PLAY_SHOW_BACKICON);
        mReadSource = args.getParcelable(EXRA_VIDEO_PLAY_READSRC);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is returned as is; all lookups and listeners are set in onViewCreated.
        View root = inflater.inflate(R.layout.fragment_video_play, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(R.id.container);
        headportraitView = view.findViewById(R.id.headportrait_view);
        nicknameTv = view.findViewById(R.id.nickname_tv);
        followButton = view.findViewById(R.id.follow_button);
        followButton.setStroke(true);
        flVideoParent = view.findViewById(R.id.fl_video_parent);
        videoContainer = view.findViewById(R.id.video_container);
        startIcon = view.findViewById(R.id.video_start_icon);
        videoTitle = view.findViewById(R.id.video_title);
        seektimeTv = view.findViewById(R.id.videoplay_seektime_tv);
        likeTv = view.findViewById(R.id.videoplay_like_tv);
        guideView = view.findViewById(R.id.videoplay_guide_view);
        guideImg2 = view.findViewById(R.id.videoplay_guide_img2);
        commentTv = view.findViewById(R.id.videoplay_comment_tv);
        shareTv = view.findViewById(R.id.videoplay_share_tv);
        coverImg = view.findViewById(R.id.cover_img);
        commentC = view.findViewById(R.id.videoplay_comment_tvC);
        allTv = view.findViewById(R.id.all_tv);
        unfold_lin = view.findViewById(R.id.unfold_lin);
        contentMaskingView = view.findViewById(R.id.content_masking_view);
        unfoldTv = view.findViewById(R.id.unfold_tv);
        timeTv = view.findViewById(R.id.time_tv);
        dubugTv = view.findViewById(R.id.debug_tv);
        ImageView backIcon = view.findViewById(R.id.back_icon);

        // The back icon and the extra comment button share one switch: either both show and the
        // back icon gets a click listener, or both are gone.
        if (showBackIcon) {
            backIcon.setVisibility(View.VISIBLE);
            commentC.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(this);
        } else {
            backIcon.setVisibility(View.GONE);
            commentC.setVisibility(View.GONE);
        }
        shareTv.setOnClickListener(this);
        videoProgressSeekbar = view.findViewById(R.id.videoplay_progress_seekbar);
        loadProgressbar = view.findViewById(R.id.videoplay_progressbar);

        mLikeSpecialEffectsView = view.findViewById(R.id.fl_video_special_effects_layout);
        coverImg.setVisibility(View.VISIBLE);
        mLikeSpecialEffectsView.setClickEventListener(this);
        likeTv.setOnClickListener(this);
        commentTv.setOnClickListener(this);
        commentC.setOnClickListener(this);
        // The comment box gets no popup; its tap opens the editor directly through the
        // tv_edit_comment_dialog case in onClick.
        view.findViewById(R.id.tv_edit_comment_dialog).setOnClickListener(this);
        // Opens the author's home page by author id; it does nothing while content or author is
        // missing.
        nicknameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContent != null && mContent.getAuthor() != null) {
                    startActivity(UserHomePageActivity.createIntent(v.getContext(), mContent.getAuthor().getId()));
                }
            }
        });

        // Without argument content nothing is bound or prepared, and requestContentDetail returns
        // early too, so the page stays empty.
        if (mContent != null) {
            mSessionId = mContent.getSessionId();
            refresh(false);
            initVideo();
        }

        // Runs even after the argument content has been shown; on success the fetched bean
        // replaces mContent and the views are refreshed again.
        requestContentDetail();

        videoProgressSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both for drags and for setProgress calls from onProgress, so the time
                // label stays current even though it only shows while dragging.
                RefreshSeekTimeTv(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the title and its expand link are hidden, the time label shows,
                // and the thick track and thumb drawables replace the thin ones.
                seekBarTouch = true;
                videoTitle.setVisibility(View.GONE);
                allTv.setVisibility(View.GONE);
                seektimeTv.setVisibility(View.VISIBLE);
                videoProgressSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.speed_background));
                videoProgressSeekbar.setThumb(getResources().getDrawable(R.drawable.speed_dot));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBarTouch = false;
                VideoPlayer player = mPlayer;
                int progress = seekBar.getProgress();
                MediaPlayer mediaPlayer = player == null ? null : player.mediaPlayer;
                if (mediaPlayer != null) {
                    // Treats progress as a percentage of the MediaPlayer duration in milliseconds:
                    // 25 on a 60000 ms clip seeks to 15000.
                    long position = (long) (mediaPlayer.getDuration() * progress / 100.0F);
                    player.mediaPlayer.seekTo((int) position);
                }
                // A visible start icon marks a user pause, so the player is paused again after the
                // seek instead of being left to play.
                if (startIcon.getVisibility() == View.VISIBLE && player != null) {
                    player.pause();
                }
                // Restores the title text and re-checks whether the expand link is needed, since
                // the drag hid it.
                showTitleCheckAll();

                // 800 ms after release the title returns and the bar goes back to the thin track
                // with no thumb; the mDestoryed check skips this once the fragment is torn down.
                videoProgressSeekbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestoryed) {
                            videoTitle.setVisibility(View.VISIBLE);
                            seektimeTv.setVisibility(View.GONE);
                            videoProgressSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.speed_background1));
                            videoProgressSeekbar.setThumb(null);
                        }
                    }
                }, 800);

            }
        });

        // EventBus rejects registering the same subscriber twice, hence the check; onDestroyView
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Does its setup only when the content has a video description, so mPlayer stays null
     * otherwise; the guide check below runs either way.
     */
    private void initVideo() {
        if (mContent.getVideoDesc() != null) {
            // Posted so that runPostedTask measures the parent after layout, when its width and
            // height are real.
            flVideoParent.post(new Runnable() {
                @Override
                public void run() {
                    runPostedTask(VideoPlayFragment.this);
                }
            });

            coverImg.setImageURI(mContent.getVideoDesc().getCover());
            Context context = getContext();
            // The player gets the URL, this fragment as listener, the page index and the container
            // before any surface exists.
            VideoPlayer player = new VideoPlayer(context);
            mPlayer = player;

            player.videoUrl = mContent.getVideoDesc().getUrl();
            player.listener = this;
            player.index = index;
            player.container = videoContainer;
            if (videoContainer != null) {
                // A new TextureView is centred to fill the container. Its surface listener is
                // given the player, which is how the player gets a surface to draw into.
                player.textureView = new TextureView(context);
                FrameLayout.LayoutParams textureLp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                if (player.textureView.getParent() == null) {
                    textureLp.gravity = Gravity.CENTER;
                    player.container.addView(player.textureView, textureLp);
                } else if (player.container != player.textureView.getParent()) {
                    ((ViewGroup) player.textureView.getParent()).removeView(player.textureView);
                    textureLp.gravity = Gravity.CENTER;
                    player.container.addView(player.textureView, textureLp);
                }
                player.textureView.setSurfaceTextureListener(new VideoSurfaceListener(player));
            }
            // A missing read source falls back to 0 in the report info.
            mVideoPlayReportInfo = new VideoDetailStat.VideoPlayInfo(mContent.getContentId(),
                    mSessionId,
                    mReadSource == null ? 0 : mReadSource.paramValue);

            mVideoPlayReportInfo.link = mContent.getLink();
        }

        String sessionKey = AppSession.adConfigKey;
        // The stored flag is set by showGuideView, so the guide appears on the first page that
        // reaches here and not after.
        if (!Preferences.getBoolean("videoplay.guide.show", false)) {
            showGuideView();
        }

    }

    /**
     * Repaints author, title, counts and like state from mContent. It runs on first bind, after
     * the detail fetch and after a follow event; isPlay only controls the like pulse.
     */
    private void refresh(boolean isPlay) {
        // Content without an author leaves the avatar, nickname and follow button as they were.
        if (mContent.getAuthor() != null) {
            headportraitView.loadAvatar(mContent.getAuthor(), true);
            nicknameTv.setText(mContent.getAuthor().getNickname());
            followButton.bind(mContent.getAuthor());
        }
        showTitleCheckAll();

        commentTv.setText(AppUtils2.formatCount(mContent.getCommentNum()));
        shareTv.setText(AppUtils2.formatCount(mContent.getShareNum()));

        refreshLikeTv(isPlay);

        if (dubugTv != null) {
            dubugTv.setVisibility(View.GONE);
        }
    }

    /**
     * Liked content gets the pressed thumb icon, and with isPlay the button also pulses 1, 1.2,
     * 1.4, 1.2, 1 in both axes over 180 ms. Unliked content gets the normal icon with no
     * animation.
     */
    private void refreshLikeTv(boolean isPlay) {
        if (mContent != null) {
            likeTv.setText(AppUtils2.formatCount(mContent.getLikedNum()));
            if (mContent.isLiked()) {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_video_thumb_press, 0, 0);
                if (isPlay) {
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(likeTv, "scaleX", 1f, 1.2f, 1.4f, 1.2f, 1f);
                    ObjectAnimator animator4 = ObjectAnimator.ofFloat(likeTv, "scaleY", 1f, 1.2f, 1.4f, 1.2f, 1f);
                    AnimatorSet set1 = new AnimatorSet();
                    set1.playTogether(animator3, animator4);
                    set1.setDuration(180);
                    set1.start();
                }

            } else {
                likeTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_video_thumb_nor, 0, 0);
            }
        }
    }

    private void showTitleCheckAll() {
        unfold_lin.setVisibility(View.GONE);
        // The post's plain text wins when present and not empty; otherwise the content title is
        // used, the same rule as in onClick and showUnfoldView.
        String title = mContent.getPost() != null && !TextUtils.isEmpty(mContent.getPost().getPureText()) ?
                mContent.getPost().getPureText() : mContent.getTitle();
        videoTitle.setText(title);
        videoTitle.setMaxLines(2);
        // Waits 100 ms for the TextView to have a layout. If the last shown line is ellipsized,
        // the text is longer than two lines and the "all" link is shown with this fragment as its
        // click handler.
        videoTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mDestoryed && isAdded()) {
                    Layout layout = videoTitle.getLayout();
                    if (layout != null) {
                        int line = layout.getLineCount();
                        if (line > 0) {
                            int ellipsisCount = layout.getEllipsisCount(line - 1);
                            if (ellipsisCount > 0) {
                                allTv.setVisibility(View.VISIBLE);
                                allTv.setOnClickListener(VideoPlayFragment.this);
                            } else {
                                allTv.setVisibility(View.GONE);

                            }
                        }
                    }
                }
            }
        }, 100);
    }

    /**
     * Builds "MM:SS | MM:SS" for the dragged position and the total, reading the video description
     * duration as seconds and progress as a percentage.
     */
    private void RefreshSeekTimeTv(int progress) {
        if (seektimeTv == null) {
            return;
        }
        if (mContent.getVideoDesc() == null) {
            return;
        }
        long videoDuration = mContent.getVideoDesc().getDuration();
        // With duration 125 and progress 40, seek is 50, so the label reads "00:50 | 02:05".
        long seek = (videoDuration * progress / 100);
        StringBuilder sb = new StringBuilder();
        long seekMin = seek / 60;
        if (seekMin < 10) {
            sb.append("0");
        }
        sb.append(seekMin);
        sb.append(":");
        long seekSec = seek % 60;
        if (seekSec < 10) {
            sb.append("0");
        }
        sb.append(seekSec);
        sb.append(" | ");
        long totalMin = videoDuration / 60;
        if (totalMin < 10) {
            sb.append("0");
        }
        sb.append(totalMin);
        sb.append(":");
        long totalSec = videoDuration % 60;
        if (totalSec < 10) {
            sb.append("0");
        }
        sb.append(totalSec);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb);
        // Index 7 is the space after the bar. With two-digit minutes the grey colour covers "
        // 02:05", the total, and the dragged time keeps the view's colour.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), 7, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        seektimeTv.setText(spannableStringBuilder);
    }

    /**
     * Shows the swipe hint and loops its image; the stored flag keeps later pages from showing it
     * again.
     */
    private void showGuideView() {
        guideView.setVisibility(View.VISIBLE);
        if (guideAnimator == null) {
            // The image rises 100 dp in three equal steps, snaps back and holds; at 3x density the
            // keyframes are 0, -100, -200, -300, 0, 0 px over 1500 ms, repeated forever.
            int distance = -AppUtils.dpToPx(getContext(), 100F);
            int step = distance / 3;
            guideAnimator = ObjectAnimator.ofFloat(guideImg2, "translationY", 0, step, step * 2, distance, 0, 0);
            android.support.v4.media.u52a.ؠ(guideAnimator);
            guideAnimator.setDuration(1500);
            guideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        guideAnimator.start();
        String sessionKey = AppSession.adConfigKey;
        Preferences.putBoolean("videoplay.guide.show", true);
    }

    /**
     * Cancels the animator and drops it so a later showGuideView builds a fresh one; also works
     * when the guide never showed.
     */
    private void hideGuideView() {
        if (guideAnimator != null) {
            guideAnimator.cancel();
            guideAnimator = null;
        }
        guideView.setVisibility(View.GONE);
    }

    /**
     * Leaves the holder's list, cancels the detail request, unregisters from EventBus, uploads
     * play stats if not yet sent and stops the guide.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VideoPlayListenerHolder.getInstance().listeners.remove(this);
        if (requestDetailHttpBrige != null) {
            requestDetailHttpBrige.cancel();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        reportVideoData();
        hideGuideView();
    }

    /**
     * Fetches the full article by content id and doc id; skipped when content is missing or its id
     * is 0.
     */
    private void requestContentDetail() {
        if (mContent != null && mContent.getContentId() != 0) {
            requestDetailHttpBrige = ApiService.getArticle(mContent.getContentId(), mContent.getDocId(), new ResultCallback() {
                @Override
                public void onSuccess(Object data) {
                    requestDetailHttpBrige = null;
                    // The callback can land after the view is gone; its result is dropped in that
                    // case.
                    if (mDestoryed || !isAdded()) return;
                    mContent = (ContentBean) data;
                    refresh(false);

                    // Content that lacked a video description at first gets its player here if the
                    // fetched bean has one.
                    if (null == mPlayer) {
                        initVideo();
                    }
                }

                @Override
                public void onError(int code, String message) {
                    requestDetailHttpBrige = null;
                }

                @Override
                public void onComplete() {
                    requestDetailHttpBrige = null;
                }
            });
        }
    }

    @Override
    public void onGlobeVideoPlay(int lastIndex) {
        if (mPlayer == null) {
            return;
        }
        if (lastIndex != mPlayer.index) {
            // Clearing released lets playback start again when this page returns.
            mPlayer.released = false;
            MediaPlayer mediaPlayer = mPlayer.mediaPlayer;
            if (mediaPlayer != null && mPlayer.prepared && mPlayer.playing) {
                mediaPlayer.seekTo(0);
                if (mPlayer.playStartTime > 0) {
                    // Elapsed time is wall-clock milliseconds since playStartTime, kept for the
                    // stats report.
                    mPlayer.elapsedTime = System.currentTimeMillis() - mPlayer.playStartTime;
                }
            }
        }
        if (index != lastIndex) {
            startIcon.setVisibility(View.GONE);
            coverImg.setVisibility(View.VISIBLE);
            // Stats go up only for a page that actually played.
            if (mPlayer.elapsedTime != 0) {
                reportVideoData();
            }
        }
        // Only pages behind the new index drop their downloads; this check does not stop pages
        // after it.
        if (index < lastIndex) {
            // 取消上个视频的下载
            if (mContent != null && mContent.getVideoDesc() != null) {
                MediaDownloader downloader = MediaDownloader.getInstance();
                String url = mContent.getVideoDesc().getUrl();
                Call call = downloader.activeCalls.get(url);
                if (call != null) {
                    call.cancel();
                }
                // The URL is removed from the downloader's map whether or not a call was found.
                downloader.activeCalls.remove(url);
            }
        }
    }

    @Override
    public void onVideoError() {
        // The fragment only passes errors on; it changes no view of its own.
        if (null != activityPlayerCallback) {
            activityPlayerCallback.onVideoError();
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onVideoPlaying() {
        if (null != activityPlayerCallback) {
            activityPlayerCallback.onVideoPlaying();
        }
        loadProgressbar.setVisibility(View.GONE);
        startIcon.setVisibility(View.GONE);
        Observable<Integer> source = Observable.just(0);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = Schedulers.COMPUTATION;
        Objects.requireNonNull(unit, "unit is null");
        Objects.requireNonNull(scheduler, "scheduler is null");
        // The delay runs on the computation scheduler, and the result is moved to the main thread
        // before the cover view is touched.
        new ObservableDelay<>(source, 100L, unit, scheduler, false)
                .observeOn(MainScheduler.mainThread())
                .subscribe(integer -> coverImg.setVisibility(View.GONE),
                        androidx.constraintlayout.core.state.u58f_2.މ,
                        Functions.EMPTY_ACTION,
                        Functions.EMPTY_CONSUMER);
        if (mVideoPlayReportInfo != null) {
            mVideoPlayReportInfo.success = 1;
        }
    }

    /**
     * The delayed tick of onVideoPlaying: hides the cover.
     */
    public static void handleResult(VideoPlayFragment fragment, Integer tick) {
        fragment.coverImg.setVisibility(View.GONE);
    }

    /**
     * The Runnable that fragment posts to its view (ads.nativead.MainThreadTask kind 2): the one
     * plain post() of this class, initVideo's sizing of the video box and cover to the laid-out
     * parent, with the same aspect-ratio rule.
     */
    public static void runPostedTask(VideoPlayFragment fragment) {
        int cw = fragment.flVideoParent.getWidth();
        int ch = fragment.flVideoParent.getHeight();
        // Parent and video aspect ratios, width over height; a larger ps means a relatively wider
        // parent.
        float ps = cw * 1.f / ch;
        int w = fragment.mContent.getVideoDesc().getW();
        int h = fragment.mContent.getVideoDesc().getH();
        float su = w * 1.f / h;

        int videoWidth = 0;
        int videoHeight = 0;

        // Landscape or square video fills the parent width: 1920x1080 in a 1080x1920 parent
        // becomes 1080x607. A zero width or height leaves both sizes at 0.
        if (w >= h) {
            if (w > 0) {
                videoWidth = cw;
                videoHeight = cw * h / w;
            }
        } else {
            // Portrait video in a parent at least as wide fills the width and may run past the top
            // and bottom while centred: 720x1600 in 1080x1920 gives 1080x2400. Otherwise it fills
            // the height: 720x1280 in 900x1920 gives 1080x1920.
            if (ps >= su) {
                if (w > 0) {
                    videoWidth = cw;
                    videoHeight = cw * h / w;
                }
            } else {
                if (h > 0) {
                    videoWidth = ch * w / h;
                    videoHeight = ch;
                }
            }
        }

        FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        vlp.gravity = Gravity.CENTER;
        // The container and the cover get the same size and gravity, so the cover sits exactly
        // over the video.
        fragment.videoContainer.setLayoutParams(vlp);

        FrameLayout.LayoutParams coverLp = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        coverLp.gravity = Gravity.CENTER;
        fragment.coverImg.setLayoutParams(coverLp);
    }

    @Override
    public void onVideoFirstComplete() {
        if (null != activityPlayerCallback) {
            activityPlayerCallback.onVideoFirstComplete();
        }
    }

    @Override
    public void onVideoPause() {
        if (null != activityPlayerCallback) {
            activityPlayerCallback.onVideoPause();
        }
    }

    @Override
    public void onVideoBufferingPause() {
        // Beyond passing the event on, buffering shows the loading spinner.
        if (null != activityPlayerCallback) {
            activityPlayerCallback.onVideoBufferingPause();
        }
        loadProgressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoBufferingPlaying() {
        if (null != activityPlayerCallback) {
            activityPlayerCallback.onVideoBufferingPlaying();
        }

        // When the fragment is not resumed the spinner is left as it is.
        if (!mResumed) {
            return;
        }
        loadProgressbar.setVisibility(View.GONE);

    }

    @Override
    public void onVideoComplete() {
        if (null != activityPlayerCallback) {
            activityPlayerCallback.onVideoComplete();
        }
    }

    @Override
    public void onVideoResume() {
        if (null != activityPlayerCallback) {
            activityPlayerCallback.onVideoResume();
        }
    }

    @Override
    public void postLike() {
        // The like gesture on the video area only adds a like; it never removes one.
        if (!mContent.isLiked()) {
            postLike(true);
        }
    }

    @Override
    public void postClick() {
        // A tap first dismisses the guide if it shows. Otherwise it toggles play and pause, with
        // released marking a user pause and the start icon visible while paused.
        if (guideView.getVisibility() == View.VISIBLE) {
            hideGuideView();
            return;
        }
        if (mPlayer.mediaPlayer != null && mPlayer.mediaPlayer.isPlaying()) {
            mPlayer.released = true;
            mPlayer.pause();
            startIcon.setVisibility(View.VISIBLE);
        } else {
            startIcon.setVisibility(View.GONE);
            mPlayer.released = false;
            // MediaPlayer.start throws IllegalStateException in wrong states; such errors are
            // printed and playback stays as it was.
            try {
                if (mPlayer.mediaPlayer != null) {
                    mPlayer.mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void handleEvent(ShowRecord event) {
        if (mContent != null && mContent.getAuthor() != null) {
            if (mContent.getAuthor().getId() == event.day) {
                mContent.getAuthor().setFollow(event.shown);
                refresh(false);
            }
        }
    }

    private void postLike(final boolean up) {
        // Optimistic like or unlike: model and button change first, then the request runs, and an
        // error restores the saved values.
        final boolean likedOld = mContent.isLiked();
        final int likedNumOld = mContent.getLikedNum();
        mContent.setLiked(up);
        if (up) {
            mContent.setLikedNum(mContent.getLikedNum() + 1);
        } else {
            // Unliking never drops the count below 0.
            mContent.setLikedNum(Math.max(mContent.getLikedNum() - 1, 0));
        }
        refreshLikeTv(true);

        ApiService.likeArticle(mContent, up, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                // On success a RefreshContent carrying this bean is posted so other subscribers
                // can update, unless the fragment is destroyed.
                if (mDestoryed) return;
                RefreshContent refreshContent = new RefreshContent();
                refreshContent.setNewContentBean(mContent);
                EventBus.getDefault().post(refreshContent);
            }

            @Override
            public void onError(int code, String message) {
                // The old values are restored before the destroyed check, so the bean is corrected
                // even with no view left.
                mContent.setLiked(likedOld);
                mContent.setLikedNum(likedNumOld);
                if (mDestoryed) return;
                refreshLikeTv(false);

                // Error codes 1102 and 1035 open the login screen; other errors show the server
                // message when there is one.
                if (code == 1102 || code == 1035) {
                    Intent intent = GroupLoginActivity.launchIntent(getContext(), GroupLoginActivity.EntrySource.POSTLIKE.paramValue);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                mContent.setLiked(likedOld);
                mContent.setLikedNum(likedNumOld);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                getActivity().finish();
                break;
            case R.id.videoplay_comment_tvC:// 点击评论
                // The popup is built on first use and reused; it is shown only when not already
                // visible.
                if (commentPopup == null) {
                    commentPopup = new CommentListPopup(getContext(), mContent, this, this, mVideoPlayReportInfo);
                }
                if (!commentPopup.visible) {
                    commentPopup.showAtLocation(container, Gravity.BOTTOM, 0, 0);
                }
                if (mContent != null) {
                    // The item type falls back to 0 when the content has none; the editor's result
                    // returns under request code 1702.
                    int itemtype = 0;// 默认
                    if (mContent != null && mContent.getItemType() != null) {
                        itemtype = mContent.getItemType().value;
                    }
                    // 点击评论按钮直接进入编辑界面
                    startActivityForResult(
                            EditCommentActivity.createIntent(
                                    getContext(),
                                    null,
                                    itemtype,
                                    mContent.getContentId(),
                                    mContent.getDocId(),
                                    0),
                            1702);
                }
                // An analytics event is logged on every comment tap, even when content is missing.
                AppsFlyerLib.getInstance().logEvent(getContext(), "comment_click", null);
                break;
            case R.id.videoplay_share_tv:
                shareVideo();
                AppsFlyerLib.getInstance().logEvent(getContext(), "share_click", null);
                break;
            case R.id.videoplay_like_tv:
                AppsFlyerLib.getInstance().logEvent(getContext(), "like_click", null);
                // Toggles: liked content is unliked, anything else is liked.
                if (!mContent.isLiked()) {
                    postLike(true);
                } else {
                    postLike(false);
                }
                break;
            case R.id.unfold_tv:
                // Collapses back to two lines with the "all" link visible and the mask hidden,
                // undoing showUnfoldView.
                String title = mContent.getPost() != null && !TextUtils.isEmpty(mContent.getPost().getPureText()) ?
                        mContent.getPost().getPureText() : mContent.getTitle();
                unfold_lin.setVisibility(View.GONE);
                videoTitle.setText(title);
                videoTitle.setMaxLines(2);
                allTv.setVisibility(View.VISIBLE);
                contentMaskingView.setVisibility(View.GONE);
                break;
            case R.id.all_tv:
                // Expanding is ignored while the title is hidden during a seek drag.
                if (videoTitle.getVisibility() == View.VISIBLE) {
                    showUnfoldView();
                }
                break;
            case R.id.videoplay_comment_tv:
                if (commentPopup == null) {
                    commentPopup = new CommentListPopup(getContext(), mContent, this, this, mVideoPlayReportInfo);
                }
                if (!commentPopup.visible) {
                    commentPopup.showAtLocation(container, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.close_img:
                // 关闭评论列表
                if (commentPopup != null && commentPopup.visible) {
                    commentPopup.dismiss();
                }
                break;
            // 评论文本框，点击后直接触发编辑界面
            case R.id.tv_edit_comment_dialog:
                if (mContent != null && !mContent.isAdvert()) {// 屏蔽广告
                    int itemtype = 0;// 默认
                    if (mContent != null && mContent.getItemType() != null) {
                        itemtype = mContent.getItemType().value;
                    }
                    startActivityForResult(
                            EditCommentActivity.createIntent(
                                    getContext(),
                                    null,
                                    itemtype,
                                    mContent.getContentId(),
                                    mContent.getDocId(),
                                    0),
                            1702);
                }
                break;
        }
    }

    private void shareVideo() {
        if (mVideoPlayReportInfo != null) {
            // Records a share tap in the stats before the dialog opens.
            mVideoPlayReportInfo.shareAction = 1;// 点击分享
        }
        // The share URL is used when URLUtil accepts it; otherwise the content link is.
        String shareLink = mContent.getLink();
        shareLink = URLUtil.isValidUrl(mContent.getShareUrl()) ? mContent.getShareUrl() : shareLink;
        ShareContentBean shareContentBean = new ShareContentBean();
        shareContentBean.setContent(mContent.getTitle());
        shareContentBean.setContentType(ApiService.ItemKind.ARTICLE);
        shareContentBean.setLink(shareLink);
        shareContentBean.setFbShareUrl(mContent.getFbShareUrl());
        // A new dialog is made on every share; onActivityResult passes results to the handler of
        // the latest one.
        mShareDialog = new ShareDialog(this);
        mShareDialog.callback = new ShareCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(int errorCode, ServerConfig.ShareMethods sm, ShareContentBean shareContentBean) {

            }

            @Override
            public void onChannelSelected(ServerConfig.ShareMethods sm, ShareContentBean shareContentBean) {

            }
        };
        mShareDialog.showShareDialog(shareContentBean);
    }

    private void showUnfoldView() {
        // Expanded title: up to 25 lines, publish time shown, mask visible and "all" link hidden;
        // the unfold_tv tap collapses it.
        unfold_lin.setVisibility(View.VISIBLE);
        String time = AppUtils2.formatTimeAgo(getContext(), mContent.getPubUtc() );
        timeTv.setText(time + "");
        unfoldTv.setOnClickListener(this);
        videoTitle.setMaxLines(25);
        allTv.setVisibility(View.GONE);
        String title = mContent.getPost() != null && !TextUtils.isEmpty(mContent.getPost().getPureText()) ?
                mContent.getPost().getPureText() : mContent.getTitle();
        videoTitle.setText(title);
        contentMaskingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void startCommentEditor(Comment comment) {
        // Opens the editor as a reply to the given comment, with item kind ARTICLE, item type 0,
        // no doc id and the comment's id; the result returns under 1702.
        startActivityForResult(EditCommentActivity.createIntent(
                getContext(),
                ApiService.ItemKind.ARTICLE,
                0,
                mContent.getContentId(),
                null,
                comment.getId()),
                1702);
    }

    @Override
    public void startCommentOptions(Comment comment) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 1702 with RESULT_OK, the new comment goes into the open popup and the count
        // rises; the share handler below then sees every result, whatever its code.
        if (requestCode == 1702) {
            if (resultCode == Activity.RESULT_OK) {
                // A replyId of 0 means a top-level comment; otherwise it names the comment replied
                // to, which may be a root or one of its replies.
                long replyId = data.getLongExtra("extra.comment_id", 0);
                Comment comment = data.getParcelableExtra("extra.comment");
                if (commentPopup != null) {
                    if (commentPopup.visible) {
                        if (commentPopup.visible) {
                            if (replyId != 0) {
                                Comment parentComment = null;

                                List<Comment> rootComments = commentPopup.comments;
                                // Finds the root whose own id matches, or that holds a reply with
                                // that id; the new comment is filed under that root.
                                for (Comment rootComment : rootComments) {
                                    if (rootComment.getId() == replyId) {
                                        parentComment = rootComment;
                                        break;
                                    }
                                    List<Comment> replies = rootComment.getReplys();
                                    if (replies == null) {
                                        continue;
                                    }
                                    for (Comment reply : replies) {
                                        if (reply.getId() == replyId) {
                                            parentComment = rootComment;
                                            break;
                                        }
                                    }
                                    if (parentComment != null) {
                                        break;
                                    }
                                }

                                if (parentComment != null) {
                                    List<Comment> replies = parentComment.getReplys();
                                    if (replies == null) {
                                        replies = new ArrayList<>();
                                        parentComment.setReplys(replies);
                                    }
                                    // The newest reply goes first, and the adapter is told its
                                    // data changed.
                                    replies.add(0, comment);
                                    commentPopup.adapter.notifyDataSetChanged();
                                    int position = -1;
                                    // Repeats the same search to get the root's group position,
                                    // then expands that group so the new reply shows.
                                    for (int i = 0; i < commentPopup.comments.size(); i++) {
                                        Comment comment1 = commentPopup.comments.get(i);
                                        if (comment1.getId() == replyId) {
                                            position = i;
                                            break;
                                        }
                                        List<Comment> reply = comment1.getReplys();
                                        if (reply != null) {
                                            boolean find = false;
                                            for (Comment comment2 : reply) {
                                                if (comment2.getId() == replyId) {
                                                    find = true;
                                                    break;
                                                }
                                            }
                                            if (find) {
                                                position = i;
                                                break;
                                            }
                                        }
                                    }
                                    commentPopup.listView.expandGroup(position);
                                }
                            } else {
                                // A top-level comment goes first, and the list scrolls to the
                                // first row after the headers.
                                commentPopup.comments.add(0, comment);
                                commentPopup.adapter.notifyDataSetChanged();
                                commentPopup.listView.setSelectionFromTop(commentPopup.listView.getHeaderViewsCount(), 0);
                            }
                        }
                    }
                }
                // The count rises even when the popup was closed or never opened.
                if (mContent != null) {
                    mContent.setCommentNum(mContent.getCommentNum() + 1);
                    commentTv.setText(AppUtils2.formatCount(mContent.getCommentNum()));
                }
            }
            // commentAction is set to 3 for any result from the editor, cancelled ones included.
            if (mVideoPlayReportInfo != null) {
                mVideoPlayReportInfo.commentAction = 3;
            }
        }

        if (mShareDialog != null) {
            ShareHandler shareHandler = mShareDialog.sharer;
            if (shareHandler != null) {
                shareHandler.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 删除评论
     */
    public void deleteComment() {
        // Decrements the shown count, never below 0.
        if (mContent != null && mContent.getCommentNum() > 0) {
            mContent.setCommentNum(mContent.getCommentNum() - 1);
            commentTv.setText(AppUtils2.formatCount(mContent.getCommentNum()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing marks the player stopped and not playing before pausing it, and hides the guide.
        mResumed = false;
        if (mPlayer != null) {
            mPlayer.stopped = true;
            mPlayer.playing = false;
            mPlayer.pause();
        }
        hideGuideView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContent == null) {
            return;
        }
        // Inside MainActivity the player resumes only while the short-video tab is current; in
        // other hosts it always resumes. The content is then flagged with setImp(true).
        if (mPlayer != null) {
            if (getActivity() instanceof MainActivity) {
                if (((MainActivity) getActivity()).getCurrentTab().getType()
                        == ServerConfig.PageHomeTab.HomeTabType.SHORT_VIDEO) {
                    mPlayer.resume();
                }
            } else {
                mPlayer.resume();
            }
        }
        mResumed = true;
        mContent.setImp(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Joins the holder's list once, so this page receives onGlobeVideoPlay; onDestroyView
        // removes it.
        VideoPlayListenerHolder holder = VideoPlayListenerHolder.getInstance();
        if (!holder.listeners.contains(this)) {
            holder.listeners.add(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mPlayer == null) {
            return;
        }
        // Stopping only clears the flags; the actual pause comes from onPause.
        mPlayer.stopped = true;
        mPlayer.playing = false;
    }

    /**
     * Called by the host to show or hide the page; hiding does to the player what onPause does.
     */
    public void onUserVisible(boolean visible) {
        if (mPlayer == null) {
            return;
        }
        if (visible) {
            mPlayer.resume();
        } else {
            mPlayer.stopped = true;
            mPlayer.playing = false;
            mPlayer.pause();
        }
    }


    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onProgress(long duration, long elapsedTime) {
        // Dragging suppresses progress updates so the thumb is not pulled away from the finger.
        // A video of 15000 ms or less leaves the bar untouched.
        if (!seekBarTouch) {
            if (duration < 0 || duration <= 15 * 1000) {
                return;
            }
            // 19200 of 20000 ms gives 96, which snaps to 100 so the bar looks full near the end.
            int progress = (int) (elapsedTime * 100 / (duration * 1.0));
            if (progress > 95) {
                progress = 100;
            }
            videoProgressSeekbar.setProgress(progress);
        }
    }

    public void onRecommendCallback(long contentId, long from, long to, int itemPosition, boolean success, boolean recommendComment, int refreshType) {

    }

    private void reportVideoData() {
        // Uploads once per content: isReportStat is set afterwards and the player's state counter
        // is reset. A missing channel reports id -1.
        if (mVideoPlayReportInfo != null && !mContent.isReportStat()) {
            dealPlayInfo();
            StatsHelper.asyncUploadStats(VideoDetailStat.createStat(mChannel == null ? -1 : mChannel.getCid(), mContent, mVideoPlayReportInfo));
            mPlayer.state = 0;
            mContent.setReportStat(true);
        }
    }

    private void dealPlayInfo() {
        if (mVideoPlayReportInfo != null) {
            if (mPlayer != null) {
                // Buffering time is duration × bufferPercent / 100, so 30 at 40 % gives 12.
                // Duration is divided by 1000, playTime is the player's elapsed time, and
                // playDoneCnt is its state.
                mVideoPlayReportInfo.bufferingTime = mContent.getVideoDesc().getDuration() * mPlayer.bufferPercent / 100;
                mVideoPlayReportInfo.duration = mContent.getVideoDesc().getDuration() / 1000;
                mVideoPlayReportInfo.playTime = mPlayer.elapsedTime;
                mVideoPlayReportInfo.playDoneCnt = mPlayer.state;
            }
            // likeAction is 1 when the content is liked at report time and 0 otherwise.
            if (mContent.isLiked()) {
                mVideoPlayReportInfo.likeAction = 1;// 点赞
            } else {
                mVideoPlayReportInfo.likeAction = 0;// 没有点赞
            }
        }
    }

}
