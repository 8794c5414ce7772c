/*
 * Robolectric tests that launch the app to its main screen and drive its short-video pages,
 * article pages and comment panels against a LocalBackend started before each test and stopped
 * after it. The shadow media player's info provider fetches each data source over HTTP and records
 * it in played, so tests can check which URL the player got and, through backend.served(), that
 * the file was requested. Flows are built from a few helpers: runToMain and showVideoTab reach a
 * resumed VideoPlayFragment, commentFromTab and post drive the comment editor and hand its result
 * back, and groupView, childView and tapGroup address rows of the comment panel. idle interleaves
 * main-looper drains with short real sleeps, so replies from network threads are posted and
 * handled before the assertions run.
 */
package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.talriria.app.net.ReportHttpAPI$ReadSource;
import com.talriria.app.net.bean.Comment;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.ui.adapter.SmallVideoFragmentPagerAdapter;
import com.talriria.app.ui.comment.EditCommentActivity;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.details.DetailsVideoPlayerActivity;
import com.talriria.app.ui.details.video.CommentListPopup;
import com.talriria.app.ui.details.video.VideoDetailsActivity;
import com.talriria.app.ui.details.video.VideoPlayFragment;
import com.talriria.app.ui.main.ShortVideoTabFragment;
import com.talriria.app.ui.view.FollowButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.GsonResponseParser;
import app.prefs.Preferences;
import uede.CountDownRewardManager;
import uede.ReadTracker;
import app.ui.common.VideoPlayer;
import app.user.AccountHelper;
import app.user.UserSession;
import app.util.AppUtils2;
import app.ui.common.VideoSurfaceListener;
import backend.LocalBackend;

/**
 * Short videos and comments, run from the main screen against the back-end replacement: the
 * video tab and pager play through the app's local caching proxy; comments and replies are
 * posted, listed, liked and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCommentTest {

    /**
     * Created and started in startBackend and stopped in stopBackend. Its url() is the prefix for
     * every direct HTTP call here and appears inside the proxied URLs the player is given.
     */
    private LocalBackend backend;
    /**
     * Set by runToMain and null until then. openArticle checks it so that repeated calls reuse the
     * running app instead of launching it again.
     */
    private MainActivity main;
    /**
     * Filled by the shadow create listener in creation order, so latestPlayer returns the player
     * the app made most recently.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    /** The data sources the device's player was handed, each read to its end as a player would. */
    private final List<String> played = new ArrayList<>();

    /** The length the player reports for each clip, in ms. */
    int clipLength = 10000;

    /**
     * Registers both player hooks before any test code runs, so every media player the app creates
     * during the test is listed and has its source read.
     */
    @Before
    public void startBackend() throws Exception {
        // Its served() list is what tests check for requests such as "GET /media/clip5000.mp4" or
        // "POST /v1/comment/reply".
        backend = new LocalBackend(0).start();
        // Robolectric's player does not decode: it reads the stream it is given, as a device's
        // player would, and reports a short clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The URL the app set on the player is read by reflection from the shadow's data
            // source, exactly as the app passed it, proxied or not.
            String url = ReflectionHelpers.getField(source, "dataSource");
            // Reading the whole stream sends the request through whatever the URL names. For a
            // proxied URL the local proxy forwards to the backend, so the backend records the GET.
            try (InputStream in = new URL(url).openStream()) {
                in.readAllBytes();
            } catch (Exception e) {
                // If the source can't be opened or read, its URL is not recorded, so a later
                // played.get(0) in a test has nothing to return.
                return null;
            }
            // A URL is recorded only after its stream has been read to the end.
            played.add(url);
            // clipLength is read when the player asks for its media info, not when the provider is
            // registered. A test that changes it before the player prepares, as the reward test
            // does with 40000, gets that length.
            return new ShadowMediaPlayer.MediaInfo(clipLength, 0);
        });
        // Each shadow player reports its own creation here, so players captured before the app
        // calls prepare can still have listeners invoked on them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The app keeps its preferences and user in statics that outlive a run: the next starts anew. */
    @After
    public void stopBackend() {
        // The statics are cleared before the backend stops, so nothing from this run points at a
        // backend that is gone.
        UserSession.setUserInfo(null);
        Preferences.instance = null;
        CountDownRewardManager.altInstance = null;
        ReadTracker.current = null;
        // Only the proxy-tab test installs a handler. Removing it gives later tests RxJava's
        // normal computation scheduler again.
        RxJavaPlugins.setComputationSchedulerHandler(null);
        backend.stop();
    }

    @Test
    public void shortVideoTabPlaysThroughLocalProxy() throws Exception {
        // The tab is opened first so its startup work runs on RxJava's usual schedulers. Only
        // timers made after the handler below is installed use the test clock.
        VideoPlayFragment page = openVideoTab();
        // RxJava's timers, the player's 200 ms progress ticks among them, run on a clock moved here.
        TestScheduler clock = new TestScheduler();
        // Set before the surface is handed over, so the player's tick timer, which starts during
        // playback, is created on this clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        // Handing the texture its surface is what lets the page set up its player.
        VideoPlayer player = surfaceShown(page.getView());
        // Draining the main looper runs the prepare and start that the surface callback queued.
        shadowOf(Looper.getMainLooper()).idle();
        // The rendering-start info is what starts ReadTracker.current, which the next line checks.
        shadowOf(latestPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertTrue(ReadTracker.current.running);
        // The clip's first end, seen by the ticks, stops the reading timer.
        for (int ms = 0; ms < 10000; ms += 100) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(ReadTracker.current.running);

        assertTrue(played.get(0), played.get(0).matches(
                "http://127\\.0\\.0\\.1:\\d+/" + backend.url() + "/media/clip5000\\.mp4"));
        assertTrue(backend.served().contains("GET /media/clip5000.mp4"));
        // The player is still playing after the clip's first end, which the loop above passed.
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void videoPagerPlaysThroughLocalProxy() throws Exception {
        VideoPlayFragment tabPage = openVideoTab();
        View pagerView = tabPage.getView();
        // Climbs from the shown page up to the pager that holds it, so the tab's adapter can be
        // read.
        while (!(pagerView instanceof ViewPager2)) {
            pagerView = (View) pagerView.getParent();
        }
        // Item 1 is the tab's second video, and the details pager opened from it is expected to
        // play clip5001.
        ContentBean video = ((SmallVideoFragmentPagerAdapter) ((ViewPager2) pagerView).getAdapter()).getItemData(1);

        AppUtils2.openContent(main, video, null, ReportHttpAPI$ReadSource.LIST);
        // Robolectric records the started activity instead of launching it, so the test builds it
        // from the recorded intent.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        VideoDetailsActivity pager = Robolectric.buildActivity(VideoDetailsActivity.class, next).setup().get();
        // The pages the pager's adapter tells its views of, counted from those it opened with.
        RecyclerView.Adapter<?> adapter = ((ViewPager2) pager.findViewById(R.id.video_viewpager)).getAdapter();
        // A one-element array, so the anonymous observer can change the count. It starts from the
        // pages the adapter already holds.
        int[] told = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                // Only range inserts are counted. If the adapter announced new items another way,
                // told[0] would fall short of the item count and the equality below would fail.
                told[0] += count;
            }
        });
        idle(1000);
        // resumedPage picks the page on screen rather than one created beside it.
        VideoPlayer player = surfaceShown(resumedPage(pager.getSupportFragmentManager()).getView());
        idle(1000);

        // The pager asks for more videos behind the one it opened with, and its views are told of each.
        assertTrue(((ViewPager2) pager.findViewById(R.id.video_viewpager)).getAdapter().getItemCount() > 1);
        // Equal counts show every page added after registration was announced as an insert.
        assertEquals(adapter.getItemCount(), told[0]);
        assertTrue(played.get(0), played.get(0).endsWith("/" + backend.url() + "/media/clip5001.mp4"));
        assertTrue(backend.served().contains("GET /media/clip5001.mp4"));
        assertTrue(player.mediaPlayer.isPlaying());
    }

    @Test
    public void feedVideoPlaysFromTheBackEndThroughLocalProxy() throws Exception {
        runToMain();
        // The Tv channel's video item, as the back end's feed hands it out.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/api/main/home_feed").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write("{\"cid\":\"90\",\"uid\":\"viewer\"}".getBytes(StandardCharsets.UTF_8));
        ContentBean video = null;
        try (InputStream in = connection.getInputStream()) {
            // Any item with a video_desc member is parsed. If several match, the last one wins,
            // and if none match, video stays null.
            for (JsonElement item : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("contents")) {
                if (item.getAsJsonObject().has("video_desc")) {
                    // The app's own Gson instance is used, so the item maps to ContentBean the
                    // same way the app maps it.
                    video = GsonResponseParser.gson.fromJson(item, ContentBean.class);
                }
            }
        }

        AppUtils2.openContent(main, video, null, ReportHttpAPI$ReadSource.LIST);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        VideoDetailsActivity pager = Robolectric.buildActivity(VideoDetailsActivity.class, next).setup().get();
        idle(1000);
        surfaceShown(resumedPage(pager.getSupportFragmentManager()).getView());
        idle(1000);

        // Only the tail is checked here: the player's URL ends with backend.url() plus the clip
        // path, wherever it is proxied from.
        assertTrue(played.get(0), played.get(0).endsWith("/" + backend.url() + "/media/clip1102.mp4"));
        assertTrue(backend.served().contains("GET /media/clip1102.mp4"));
    }

    @Test
    public void articleVideoPlaysFullScreen() throws Exception {
        String url = backend.url() + "/media/clip5002.mp4";
        // launchIntent builds the screen's start intent straight from the clip URL, with no feed
        // or pager involved.
        DetailsVideoPlayerActivity screen = Robolectric.buildActivity(DetailsVideoPlayerActivity.class,
                DetailsVideoPlayerActivity.launchIntent(RuntimeEnvironment.getApplication(), url)).setup().get();
        surfaceShown(screen.getWindow().getDecorView());
        idle(500);

        // Full equality with the backend URL shows this screen gives the player the URL directly,
        // without the proxy prefix the tab's pages add.
        assertEquals(url, played.get(0));
        assertTrue(backend.served().contains("GET /media/clip5002.mp4"));
        // STARTED is the shadow's state after the app called start on a prepared player.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(latestPlayer()).getState());
    }

    // ---------- the count-down reward on short videos: a lap of watching pays coins into the account ----------

    @Test
    public void watchingShortVideosForALapPaysCoinsShownOnMeTab() throws Exception {
        runToMain();
        signInWithFacebook();
        // A clip longer than a lap: its first end, which stops the reading timer, is not reached.
        clipLength = 40000;
        VideoPlayFragment page = showVideoTab();
        surfaceShown(page.getView());
        idle(500);
        // The device's decoder reports the first frame drawn: the video is playing.
        shadowOf(latestPlayer()).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        // Moves the main looper 30 seconds ahead in one step, so the count-down that runs on it
        // completes its lap.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        idle(1000);

        // "+10" is the bonus text the tracker's progress view shows once the lap is paid.
        assertEquals("+10", ReadTracker.current.progressView.bonusText.getText().toString());
        // READY is the manager's state after the payout.
        assertEquals(CountDownRewardManager.State.READY, CountDownRewardManager.getInstance(true).state);
        // The coins are the account's: the Me tab's shortcut shows them.
        assertEquals("10 coins", meTabShortcut());
    }

    @Test
    public void commentAndReplyPostedUnderVideoAreListed() throws Exception {
        VideoPlayFragment page = openVideoTab();
        // Posts the comment from the tab's bar, then opens the panel, which loads the list from
        // the backend.
        CommentListPopup popup = commentFromTab(page, "Great wave, what a ride");
        assertTrue(popup.isShowing());
        assertEquals("Great wave, what a ride", popup.comments.get(0).getContent());

        // Tapping a comment's group row makes the panel ask for the editor in reply mode, and post
        // consumes that request.
        tapGroup(popup, 0);
        post("Agreed, the light is lovely");
        assertEquals("Agreed, the light is lovely", popup.comments.get(0).getReplys().get(0).getContent());

        // Closing and reopening the panel reloads it from the backend, so the checks below test
        // what the server kept, not local state.
        tap(popup.getContentView().findViewById(R.id.close_img));
        tap(page.getView().findViewById(R.id.videoplay_comment_tv));
        idle(500);
        assertEquals(1, popup.comments.size());
        assertEquals("Great wave, what a ride", popup.comments.get(0).getContent());
        assertEquals("Agreed, the light is lovely", popup.comments.get(0).getReplys().get(0).getContent());
        assertTrue(backend.served().contains("POST /v1/article/comment"));
        assertTrue(backend.served().contains("POST /v1/comment/reply"));
    }

    @Test
    public void moreRepliesLoadFromTheAllRepliesLink() throws Exception {
        VideoPlayFragment page = openVideoTab();
        CommentListPopup popup = commentFromTab(page, "Which beach is this?");
        // Each reply starts from its own group tap, because every post consumes one editor
        // request.
        for (String reply : new String[] {"North beach", "Near the pier", "Early morning too"}) {
            tapGroup(popup, 0);
            post(reply);
        }
        tap(popup.getContentView().findViewById(R.id.close_img));
        tap(page.getView().findViewById(R.id.videoplay_comment_tv));
        idle(500);
        // After reloading, the comment carries only 2 of its 3 replies, so the panel shows a link
        // to load the rest.
        assertEquals(2, popup.comments.get(0).getReplys().size());

        // The link sits in child row 1, the second reply row, which is the last one loaded.
        TextView allReplies = childView(popup, 0, 1).findViewById(R.id.replies);
        assertEquals(View.VISIBLE, allReplies.getVisibility());
        tap(allReplies);
        idle(500);

        assertTrue(backend.served().contains("POST /v1/comment/reply_list"));
        // The reply_list request brings all 3 replies, with the third posted, "Early morning too",
        // at index 2.
        assertEquals(3, popup.comments.get(0).getReplys().size());
        assertEquals("Early morning too", popup.comments.get(0).getReplys().get(2).getContent());
        // With every reply loaded, the new last row, child 2, hides the link.
        assertEquals(View.GONE, childView(popup, 0, 2).findViewById(R.id.replies).getVisibility());
    }

    @Test
    public void commentAndReplyUnderArticleAreListed() throws Exception {
        Activity article = openArticle("City council approves new riverside park");
        // Building the article screen requests its comment list right away.
        assertTrue(backend.served().contains("POST /v1/article/comment_list"));

        tap(article.findViewById(R.id.comment_editor));
        // The article screen, not main, started the editor, so the result is handed back to it.
        post(article, "Finally a park by the river");
        assertEquals(Arrays.asList("Finally a park by the river"), commentTexts(article));

        article = openArticle("City council approves new riverside park");
        ExpandableListView list = article.findViewById(R.id.content_listview);
        // The new comment is the last group. Clicking its row asks for the editor in reply mode,
        // which post then uses.
        int group = list.getExpandableListAdapter().getGroupCount() - 1;
        list.performItemClick(list.getExpandableListAdapter().getGroupView(group, true, null, list),
                list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        post(article, "The playground too");

        // Opening the article again shows what the backend kept. commentTexts lists each comment
        // followed by its replies.
        article = openArticle("City council approves new riverside park");
        assertEquals(Arrays.asList("Finally a park by the river", "The playground too"), commentTexts(article));
    }

    @Test
    public void ownCommentIsDeletedFromArticle() throws Exception {
        Activity article = openArticle("City council approves new riverside park");
        // Kept so the same article can be rebuilt later and its comments loaded fresh.
        Intent opened = article.getIntent();
        // Signed in before posting, so the comment belongs to the account and its row shows the
        // delete icon.
        signInWithFacebook();
        tap(article.findViewById(R.id.comment_editor));
        post(article, "Posted by mistake");

        ExpandableListView list = article.findViewById(R.id.content_listview);
        View row = list.getExpandableListAdapter().getGroupView(list.getExpandableListAdapter().getGroupCount() - 1,
                true, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_del_comment).getVisibility());
        tap(row.findViewById(R.id.img_del_comment));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);

        assertTrue(commentTexts(article).isEmpty());
        // A new screen from the same intent loads the comments from the backend again, so an empty
        // list here shows the delete reached the server.
        Activity again = Robolectric.buildActivity(ContentDetailsActivity.class, opened).setup().get();
        idle(1500);
        assertTrue(commentTexts(again).isEmpty());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        VideoPlayFragment page = openVideoTab();
        tap(page.getView().findViewById(R.id.tv_edit_comment_dialog));
        EditCommentActivity editor = openEditor();

        // The text has spaces and punctuation around only two letters. The editor refuses it as
        // too short.
        editor.editText.setText(" ..ok!  ");
        assertEquals(editor.getString(R.string.comment_send), editor.submitButton.getText().toString());
        // The button is enabled and laid out, so the refusal below comes from the send handler,
        // not from a disabled button.
        assertTrue(editor.submitButton.isEnabled() && editor.submitButton.getWidth() > 0);
        tap(editor.submitButton);
        idle(300);

        assertEquals(editor.getString(R.string.comment_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Nothing reached the comment endpoint.
        assertFalse(backend.served().contains("POST /v1/article/comment"));
    }

    @Test
    public void replyToRemovedCommentShowsServerMessage() throws Exception {
        VideoPlayFragment page = openVideoTab();
        CommentListPopup popup = commentFromTab(page, "Is this the north beach?");
        // Its author removes it meanwhile, from another screen.
        removeOnBackend(popup.comments.get(0).getId());

        tapGroup(popup, 0);
        EditCommentActivity editor = openEditor();
        editor.editText.setText("Yes it is, by the pier");
        tap(editor.submitButton);
        // The loading dialog is shown as soon as send is tapped, while the request is still in
        // flight.
        assertTrue(editor.loadingDialog.isShowing());
        idle(500);

        // The toast shows the backend's own message text.
        assertEquals("This comment no longer exists", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // After the failure the editor stays open and has cleared its loading dialog field.
        assertNull(editor.loadingDialog);
    }

    @Test
    public void commentIsLikedOnceThenDeleted() throws Exception {
        runToMain();
        VideoPlayFragment page = showVideoTab();
        View shown = page.getView();
        // Signed out, the video's like is refused: the count shown goes back and the log-in hub opens.
        tap(shown.findViewById(R.id.videoplay_like_tv));
        idle(300);
        assertShown(shown.findViewById(R.id.videoplay_like_tv), "0");
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The log-in hub's extra.source records that the like started it.
        assertEquals("postlike", login.getStringExtra("extra.source"));
        // Completes the sign-in on the hub the like opened, without leaving the tab.
        AppRun.signInWithFacebook(login);
        // After sign-in the page is checked to be laid out and showing the video's author, title
        // and zero counts.
        assertShown(shown.findViewById(R.id.headportrait_view), null);
        assertShown(shown.findViewById(R.id.nickname_tv), "Coast Clips");
        assertShown(((FollowButton) shown.findViewById(R.id.follow_button)).textView, "Follow");
        assertShown(shown.findViewById(R.id.video_title), "Morning surf at the north beach");
        for (int id : new int[] {R.id.videoplay_like_tv, R.id.videoplay_comment_tv, R.id.videoplay_share_tv}) {
            assertShown(shown.findViewById(id), "0");
        }
        assertShown(shown.findViewById(R.id.tv_edit_comment_dialog), "Write a comment…");
        CommentListPopup popup = commentFromTab(page, "Best clip this week");

        assertShown(groupView(popup, 0).findViewById(R.id.reply), "Reply");
        assertShown(groupView(popup, 0).findViewById(R.id.delete), "Delete");
        // Likes the comment itself. The panel is reopened afterwards to read the server's like
        // state and count.
        tap(groupView(popup, 0).findViewById(R.id.like));
        idle(300);
        tap(popup.getContentView().findViewById(R.id.close_img));
        tap(page.getView().findViewById(R.id.videoplay_comment_tv));
        idle(500);
        assertTrue(popup.comments.get(0).isLiked());
        assertEquals(1, popup.comments.get(0).getLikeNum());

        // Confirms the deletion. The panel empties at once and stays empty after reloading.
        tapDelete(popup, 0);
        assertTrue(popup.comments.isEmpty());
        tap(popup.getContentView().findViewById(R.id.close_img));
        tap(page.getView().findViewById(R.id.videoplay_comment_tv));
        idle(500);
        assertTrue(popup.comments.isEmpty());
        assertTrue(backend.served().contains("POST /v1/comment/like"));
        assertTrue(backend.served().contains("POST /v1/comment/delete"));

        // The video itself is liked and counted by the back end, and shared with its link.
        tap(popup.getContentView().findViewById(R.id.close_img));
        tap(shown.findViewById(R.id.videoplay_like_tv));
        idle(300);
        // The page's content bean is read by reflection, because its liked flag is updated from
        // the like reply.
        ContentBean video = ReflectionHelpers.getField(page, "mContent");
        assertTrue(video.isLiked());
        assertShown(shown.findViewById(R.id.videoplay_like_tv), "1");
        tap(shown.findViewById(R.id.videoplay_share_tv));
        // Picks the share dialog's other-apps channel by its label.
        tap(AppRun.find(ShadowDialog.getLatestDialog().findViewById(R.id.shareChannelLayout), main.getString(R.string.share_other)));
        // The other-apps channel starts a chooser for result from main. Its EXTRA_INTENT is the
        // send intent built by the app.
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text contains the video's link under the backend's address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(backend.url() + "/a/5000"));
    }

    @Test
    public void complainingAboutCommentShowsThanks() throws Exception {
        VideoPlayFragment page = openVideoTab();
        CommentListPopup popup = commentFromTab(page, "Buy cheap watches here");

        // The report button must be on screen before it is tapped.
        assertShown(groupView(popup, 0).findViewById(R.id.report), null);
        tap(groupView(popup, 0).findViewById(R.id.report));
        idle(100);
        assertShown(ShadowDialog.getLatestDialog().findViewById(R.id.comment_option_complain_id), "Complain");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.comment_option_complain_id));
        // Choosing a reason sends the complaint and closes the dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cmt_complain_reason_2_id));

        assertEquals(main.getString(R.string.content_complained), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the article from its feed row, from the main screen. */
    private Activity openArticle(String title) throws Exception {
        // openArticle is called several times in one test. The app is launched only on the first
        // call.
        if (main == null) {
            runToMain();
        }
        // The feed's page may still be on its way from the back end.
        for (int i = 0; i < 20 && AppRun.find(main.getWindow().getDecorView(), title) == null; i++) {
            idle(200);
        }
        tap(AppRun.find(main.getWindow().getDecorView(), title));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The 1.5 s idle lets the comment list request return before the caller reads rows.
        Activity article = Robolectric.buildActivity(ContentDetailsActivity.class, next).setup().get();
        idle(1500);
        return article;
    }

    /** The texts of the article's comment rows and their reply rows, drawn by its adapter. */
    private static List<String> commentTexts(Activity article) {
        ExpandableListView list = article.findViewById(R.id.content_listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> texts = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Only Comment groups are read, so other groups in the article's list are skipped.
            if (adapter.getGroup(g) instanceof Comment) {
                // Each group view is built fresh by passing no view to reuse. Its replies follow
                // it, so texts read comment, then its replies, in list order.
                texts.add(((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.comment_text))
                        .getText().toString());
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    texts.add(((TextView) adapter.getChildView(g, c, false, null, list).findViewById(R.id.comment_text))
                            .getText().toString());
                }
            }
        }
        return texts;
    }

    /** Runs the app to its main screen, taps the Video tab and returns the page shown. */
    private VideoPlayFragment openVideoTab() throws Exception {
        runToMain();
        return showVideoTab();
    }

    private void runToMain() throws Exception {
        // AppRun.run drives launch for 6 s and returns the screens it passed through. The last one
        // is the main screen.
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        main = (MainActivity) screens.get(screens.size() - 1);
    }

    /** Signs in from the Me tab with Facebook, whose stand-in answers with an account. */
    private void signInWithFacebook() throws Exception {
        // The Me tab opens the log-in tip, and its tap starts the log-in screen that AppRun then
        // completes.
        tap(AppRun.find(main.getWindow().getDecorView(), "Me"));
        idle(300);
        tap(main.findViewById(R.id.to_login_tip_tv));
        AppRun.signInWithFacebook(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private VideoPlayFragment showVideoTab() throws Exception {
        tap(AppRun.find(main.getWindow().getDecorView(), "Video"));
        // Two seconds for the tab to load its feed and resume its first page.
        idle(2000);
        View bar = main.findViewById(R.id.bottom_bt_c);
        TextView home = (TextView) AppRun.find(bar, "Home");
        // The Home label must be readable against the bar's background color, judged by
        // AppRun.readable.
        assertTrue(AppRun.readable(home.getCurrentTextColor(), ((ColorDrawable) bar.getBackground()).getColor()));
        assertTrue(backend.served().contains("POST /api/short_video/home_feed"));
        // The tab fragment is found by its "video" tag. Its pages are its child fragments.
        ShortVideoTabFragment tab = (ShortVideoTabFragment) main.getSupportFragmentManager().findFragmentByTag("video");
        return resumedPage(tab.getChildFragmentManager());
    }

    /**
     * Returns the first resumed VideoPlayFragment. Pages beside the current one may exist without
     * being resumed, so isResumed picks the one shown. Fails the test when none is resumed.
     */
    private static VideoPlayFragment resumedPage(FragmentManager manager) {
        for (Fragment child : manager.getFragments()) {
            if (child instanceof VideoPlayFragment && child.isResumed()) {
                return (VideoPlayFragment) child;
            }
        }
        throw new AssertionError("no video page shown");
    }

    private EditCommentActivity openEditor() {
        return openEditor(main);
    }

    /** Opens the comment editor the screen asked for. */
    private static EditCommentActivity openEditor(Activity screen) {
        // peek leaves the request queued. post later takes it with getNextStartedActivityForResult
        // to deliver the editor's result with the same request.
        ShadowActivity.IntentForResult request = shadowOf(screen).peekNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(EditCommentActivity.class.getName(), request.intent.getComponent().getClassName());
        // The editor is built from the requested intent, so it opens with what the screen asked
        // for, such as reply mode.
        return Robolectric.buildActivity(EditCommentActivity.class, request.intent).setup().get();
    }

    /** Writes text from the tab's "Write a comment…" bar, then opens the panel from the comment count. */
    private CommentListPopup commentFromTab(VideoPlayFragment page, String text) throws Exception {
        // The bar must be on screen and laid out before it is tapped.
        assertShown(page.getView().findViewById(R.id.tv_edit_comment_dialog), null);
        tap(page.getView().findViewById(R.id.tv_edit_comment_dialog));
        post(text);
        assertShown(page.getView().findViewById(R.id.videoplay_comment_tv), null);
        tap(page.getView().findViewById(R.id.videoplay_comment_tv));
        idle(500);
        // The most recent popup window is taken as the comment panel that the count's tap opened.
        return (CommentListPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void post(String text) throws Exception {
        post(main, text);
    }

    /** Writes text in the editor the screen opened, sends it and hands the result back. */
    private void post(Activity screen, String text) throws Exception {
        EditCommentActivity editor = openEditor(screen);
        editor.editText.setText(text);
        tap(editor.submitButton);
        // The dialog shows synchronously on send, before any reply arrives.
        assertTrue(editor.loadingDialog.isShowing());
        idle(500);
        // A finishing editor means the backend accepted the post.
        assertTrue(editor.isFinishing());
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // Delivers the editor's result code and data to the screen as the reply to the request
        // taken above. This updates the screen's list without reloading.
        shadowOf(screen).receiveResult(request.intent, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        idle(200);
    }

    /** Taps the delete of the group's comment and confirms. */
    private static void tapDelete(CommentListPopup popup, int group) throws Exception {
        assertEquals(View.VISIBLE, groupView(popup, group).findViewById(R.id.delete).getVisibility());
        tap(groupView(popup, group).findViewById(R.id.delete));
        // The confirmation is the most recent dialog, opened by the tap above.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(500);
    }

    private static void tapGroup(CommentListPopup popup, int group) throws Exception {
        View row = groupView(popup, group);
        // A click on a group row at its flat position makes the panel ask for the reply editor.
        popup.listView.performItemClick(row, popup.listView.getFlatListPosition(
                ExpandableListView.getPackedPositionForGroup(group)), group);
        idle(100);
    }

    private static View childView(CommentListPopup popup, int group, int child) throws Exception {
        idle(100);
        // The flat position counts every visible group and child row. Subtracting the first
        // visible position gives the index among the list's child views. A row scrolled out of
        // view yields null.
        int flat = popup.listView.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return popup.listView.getChildAt(flat - popup.listView.getFirstVisiblePosition());
    }

    /**
     * Like childView but for a group row. The short idle first lets the list lay out after any
     * change.
     */
    private static View groupView(CommentListPopup popup, int group) throws Exception {
        idle(100);
        int flat = popup.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        return popup.listView.getChildAt(flat - popup.listView.getFirstVisiblePosition());
    }

    private MediaPlayer latestPlayer() {
        return players.get(players.size() - 1);
    }

    /** Deletes the comment as its author would from another device. */
    private void removeOnBackend(long commentId) throws Exception {
        // Posted as the signed-in user's id, so the backend treats it as the author's own
        // deletion.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/v1/comment/delete").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("{\"comment_id\":" + commentId + ",\"uid\":\""
                + AccountHelper.getUserId() + "\"}").getBytes(StandardCharsets.UTF_8));
        // A non-200 reply fails the test, since the reply test depends on the comment being gone.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    /** The coin shortcut the back end gives the Me tab for the app's log-in. */
    private String meTabShortcut() throws Exception {
        // Asks the backend directly with the app's log-in token for the Me tab's entries. The
        // first shortcut's title carries the coin count.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "/v1/config/get_user_entry").openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(("{\"access_token\":\"" + AccountHelper.getLoginToken() + "\"}")
                .getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("shortcuts").get(0).getAsJsonObject().get("title").getAsString();
        }
    }

    /** The system hands the page's video view its surface, as a device's compositor does. */
    private static VideoPlayer surfaceShown(View root) {
        // The first texture view found depth-first is taken as the page's video view.
        TextureView texture = findTexture(root);
        // The listener is called directly with a 720 by 1280 surface, as if the system had just
        // made it available.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // The player is returned only when the listener is the app's VideoSurfaceListener.
        // Otherwise callers get null.
        return texture.getSurfaceTextureListener() instanceof VideoSurfaceListener
                ? ((VideoSurfaceListener) texture.getSurfaceTextureListener()).player : null;
    }

    /**
     * Searches the view and then each child in order, depth-first. Returns null when no texture
     * view is below the given view.
     */
    private static TextureView findTexture(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextureView found = findTexture(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view is on screen with a size, and shows text where one is given. */
    private static void assertShown(View view, String text) {
        // Checks that the view is visible up its parents and has been laid out with a non-zero
        // size.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        if (text != null) {
            assertEquals(text, ((TextView) view).getText().toString());
        }
    }

    /** Taps view, or the first of its parents that takes taps. */
    private static void tap(View view) {
        // Text views found by label are often inside the clickable row, so the tap goes to the
        // first ancestor with a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Lets the clock run for millis, with the replies of the back end reaching the main looper. */
    private static void idle(long millis) throws InterruptedException {
        // The loop rounds millis up to whole 100 ms steps: idle(250) runs 3 steps, and idle(500)
        // runs 5 steps. Each step drains the main looper 3 times with 20 ms real sleeps between,
        // giving network threads time to post their replies. It then moves looper time 100 ms
        // ahead for posted delays.
        for (long step = 0; step < millis; step += 100) {
            for (int i = 0; i < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
