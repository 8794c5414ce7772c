/*
 * Drives the article screens under Robolectric against a LocalBackend that is started before each
 * test and stopped after it. Most tests boot the app with AppRun.run and keep its last activity as
 * the main screen. They then tap a feed row by its title and start the intent that tap queued, so
 * each screen is reached the way a user reaches it. Checks read both the views and
 * backend.served(), the back end's log of handled requests. The idle helper must run after each
 * tap that talks to the back end, because replies arrive on other threads and reach the views only
 * through the main looper.
 */
package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.details.ScanImageActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.user.UserHomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.prefs.Preferences;
import app.ui.common.LoadMoreController;
import app.util.AppSession;
import backend.LocalBackend;
import com.google.gson.JsonObject;

/**
 * The article jobs, run from the main screen's feed as a user would: read an article, view its
 * pictures, like it, follow its author, open the author's page, hide the author, share.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Title of the feed item most tests open; the comment, picture and share tests expect its
     * article to have content id 1000.
     */
    private static final String PARK = "City council approves new riverside park";

    private LocalBackend backend;
    /**
     * Set by openFromFeed(String); tests that finish an article reopen it from this same main
     * screen.
     */
    private Activity main;

    @Before
    public void startBackend() throws Exception {
        // Started before the app boots, so the app's first requests already have something to
        // answer them.
        backend = new LocalBackend(0).start();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // The app keeps its preferences in a static that outlives this run's application; the
        // next run starts as a new install.
        Preferences.instance = null;
        // So are the authors hidden in this run.
        AppSession.recentIds.clear();
    }

    @Test
    public void articleShowsBodyRowsRelatedAndOriginal() throws Exception {
        Activity details = openFromFeed(PARK);

        // Texts come from every group row the adapter can build, not only the rows on screen, so
        // the related section counts even when it is below the fold.
        List<String> texts = texts(rows(details));
        assertTrue(texts.contains("Daily Desk"));
        assertTrue(texts.contains(PARK));
        assertTrue(texts.contains("Work starts in spring. A small market will open on weekends once the paths are done."));
        assertTrue(texts.contains("The plan shows paths along the water and a playground near the bridge."));
        assertTrue(texts.contains(details.getString(R.string.details_related)));
        assertTrue(texts.contains("Local bakery wins national bread award"));
        // The related article is only shown if the app asked the recommend endpoint for it.
        assertTrue(backend.served().contains("POST /api/content/content_recommend"));

        click(rows(details), R.id.origin_article);
        // getNextStartedActivity removes the intent from the shadow application's queue, so each
        // call sees the next activity the app started.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Matches against the string form of all extras, so the test does not depend on the key
        // the web screen reads the link from.
        assertTrue(web.getExtras().toString().contains(backend.url() + "/source/riverside-park"));

        click(rows(details), R.id.ad_layout);
        Intent related = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentDetailsActivity.class.getName(), related.getComponent().getClassName());
        // The related row carries the related item as a ContentBean parcelable under
        // "extra.content"; its id, 1001, differs from the open article's 1000.
        assertEquals(1001, ((com.talriria.app.net.bean.ContentBean) related.getParcelableExtra("extra.content")).getContentId());
    }

    @Test
    public void longArticleScrollsDownToItsCommentsAndBackUp() throws Exception {
        // The comment is posted before the article opens, so it is already in the first comment
        // page the article loads.
        JsonObject comment = new JsonObject();
        comment.addProperty("content_id", 1000);
        comment.addProperty("content", "Worth the wait for the playground");
        AppRun.post(backend, "/v1/article/comment", comment);
        Activity details = openFromFeed(PARK);
        // The comment count shows with its icon.
        assertTrue(((TextView) details.findViewById(R.id.comment)).getCompoundDrawables()[0].getBounds().width() > 0);
        ExpandableListView list = details.findViewById(R.id.content_listview);

        // Down to the last row and back up: rows, the related ones too, are reused as they scroll.
        list.setSelection(list.getCount() - 1);
        idle();
        assertNotNull(AppRun.find(list, "Worth the wait for the playground"));
        // Jumping back to the top and down again makes the list rebind reused row views; the
        // second find proves the comment row survives that rebinding.
        list.setSelection(0);
        idle();
        list.setSelection(list.getCount() - 1);
        idle();
        assertNotNull(AppRun.find(list, "Worth the wait for the playground"));
    }

    @Test
    public void commentPageWithoutItsListEndsTheComments() throws Exception {
        // The server leaves out the comments array of an empty page.
        backend.route("/v1/article/comment_list", body -> {
            // Code 0 marks the reply as a success, and the data object holds no comments array at
            // all.
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", new JsonObject());
            return reply;
        });
        Activity details = openFromFeed(PARK);
        // The footer controller is a private field, read by reflection; HIDDEN means the app
        // stopped asking for further pages.
        LoadMoreController comments = ReflectionHelpers.getField(details, "loadMoreView");
        assertEquals(LoadMoreController.HIDDEN, comments.state);
    }

    @Test
    public void tappedPictureOpensFullScreen() throws Exception {
        Activity details = openFromFeed(PARK);

        // Picture views are gathered across all rows; the article has two, and tapping the second
        // checks that the viewer opens at that picture.
        List<View> images = new ArrayList<>();
        for (View row : rows(details)) {
            View image = row.findViewById(R.id.content_img_collection);
            if (image != null) {
                images.add(image);
            }
        }
        assertEquals(2, images.size());
        images.get(1).performClick();

        Activity viewer = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(viewer instanceof ScanImageActivity);
        // The index reads "2/2" because the viewer opened at the second of two pictures; mUrls is
        // zero-based, so index 1 is that same picture.
        assertEquals("2/2", ((ScanImageActivity) viewer).tvIndex.getText().toString());
        assertEquals(backend.url() + "/img/1000/plan.png", ((ScanImageActivity) viewer).mUrls[1]);
    }

    @Test
    public void likeShowsInFeedRowAndSurvivesReload() throws Exception {
        Activity details = openFromFeed(PARK);
        TextView like = details.findViewById(R.id.like);
        assertEquals("0", like.getText().toString());

        // Signed out, the like is refused: the count goes back and the log-in hub opens.
        like.performClick();
        // The refused like changes the count only until the back end's answer arrives, so the
        // count is read after idle.
        idle();
        assertEquals("0", like.getText().toString());
        // The refused like queued the log-in hub; its intent is handed to the Facebook sign-in so
        // the next tap runs signed in.
        AppRun.signInWithFacebook(loginOpened());

        like.performClick();
        idle();

        assertEquals("1", like.getText().toString());
        assertTrue(backend.served().contains("POST /v1/article/like"));
        // The feed row is the title view's parent; its likeTv shows the new count without the feed
        // being reloaded.
        View feedRow = (View) AppRun.find(main.getWindow().getDecorView(), PARK).getParent();
        assertEquals("1", ((TextView) feedRow.findViewById(R.id.likeTv)).getText().toString());

        // Finishing and reopening from the same main screen fetches the article again, so the "1"
        // there comes from the back end's state.
        details.finish();
        Activity again = openFromFeed(main, PARK);
        assertEquals("1", ((TextView) again.findViewById(R.id.like)).getText().toString());
    }

    @Test
    public void likeWithoutBackEndRollsBack() throws Exception {
        Activity details = openFromFeed(PARK);
        TextView like = details.findViewById(R.id.like);
        // The address is kept before stopping, so the property can point the app at the same
        // address where nothing now listens.
        String address = backend.url();
        backend.stop();
        // The app keeps asking the back end's address, where nothing answers now.
        System.setProperty(LocalBackend.PROPERTY, address);

        like.performClick();
        idle();

        // The like is shown at once, then taken back to "0" when the request fails, and the
        // failure is shown as a toast.
        assertEquals("0", like.getText().toString());
        assertEquals("Request error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void followAuthorAndUnfollowSurviveReload() throws Exception {
        Activity details = openFromFeed(PARK);
        TextView follow = followButtonText(details.getWindow().getDecorView());
        assertEquals(details.getString(R.string.follow), follow.getText().toString());
        assertTrue(follow.isShown() && follow.getWidth() > 0 && follow.getHeight() > 0);
        // The fill in the unfollowed state is kept, to compare with the fill once the author is
        // followed.
        int unfollowed = fill(follow);
        // AppRun.readable is given the text colour and the button's fill.
        assertTrue(AppRun.readable(follow.getCurrentTextColor(), unfollowed));

        // Signed out, the follow is refused: the button stays and the log-in hub opens.
        follow.performClick();
        idle();
        assertEquals(details.getString(R.string.follow), follow.getText().toString());
        AppRun.signInWithFacebook(loginOpened());

        follow.performClick();
        idle();
        assertEquals(details.getString(R.string.following), follow.getText().toString());
        assertTrue(AppRun.readable(follow.getCurrentTextColor(), fill(follow)));
        // Following must change the button's fill, not only its word.
        assertNotEquals(unfollowed, fill(follow));
        assertTrue(backend.served().contains("POST /v1/user/follow"));

        details.finish();
        Activity again = openFromFeed(main, PARK);
        follow = followButtonText(again.getWindow().getDecorView());
        assertEquals(details.getString(R.string.following), follow.getText().toString());

        // Tapping Following does not unfollow at once: it opens an AlertDialog, and only its
        // positive button sends the unfollow.
        follow.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) confirm).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(details.getString(R.string.follow), follow.getText().toString());
    }

    @Test
    public void authorPageListsPostsAndFollows() throws Exception {
        Activity page = openAuthorPage();
        assertTrue(page instanceof UserHomePageActivity);
        assertTrue(backend.served().contains("POST /api/community/user_posts"));
        View root = page.getWindow().getDecorView();
        assertNotNull(AppRun.find(root, "Daily Desk"));
        assertNotNull(AppRun.find(root, "Three views of the river from the new footbridge."));
        // The post count is shown in parentheses; anything but "(0)" means the author's posts were
        // counted.
        assertNotEquals("(0)", ((TextView) page.findViewById(R.id.tv_content_number)).getText().toString());
        assertEquals("0", ((TextView) page.findViewById(R.id.tv_fans)).getText().toString());

        // The sign-in is fed a log-in intent built directly with the "follow" key, instead of one
        // queued by a refused tap.
        AppRun.signInWithFacebook(GroupLoginActivity.launchIntent(page, "follow"));
        followButtonText(root).performClick();
        idle();
        assertEquals(page.getString(R.string.following), followButtonText(root).getText().toString());
    }

    @Test
    public void authorPostShowsGalleryFullScreen() throws Exception {
        Activity page = openAuthorPage();
        AppRun.find(page.getWindow().getDecorView(), "Three views of the river").performClick();

        Activity post = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(texts(rows(post)).contains("Three views of the river from the new footbridge."));
        // img2 is the second picture of the post's gallery, so the viewer opens at "2/3" and
        // mUrls[1] is that picture.
        click(rows(post), R.id.img2);

        Activity viewer = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("2/3", ((ScanImageActivity) viewer).tvIndex.getText().toString());
        assertEquals(backend.url() + "/img/3000/2.png", ((ScanImageActivity) viewer).mUrls[1]);
    }

    @Test
    public void hidingAuthorClosesTheirPage() throws Exception {
        Activity page = openAuthorPage();

        // The page's menu button opens a sheet; its post_op_user_id item hides the author.
        page.findViewById(R.id.btn_dialog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_op_user_id).performClick();

        // Hiding the author closes the page with RESULT_OK and a toast.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(page.getString(R.string.op_to_user), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hidingPostFromFeedSheetRemovesIt() throws Exception {
        // This test stays on the feed, so it boots the app itself instead of going through
        // openFromFeed.
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        main = screens.get(screens.size() - 1);
        // The row is the title's direct parent and the RecyclerView is the row's direct parent; a
        // layout change that nests the title deeper breaks these casts.
        View row = (View) AppRun.find(main.getWindow().getDecorView(), PARK).getParent();
        RecyclerView list = (RecyclerView) row.getParent();

        // The row's more button opens a sheet whose post_op_to_post_id item hides the post.
        row.findViewById(R.id.item_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.post_op_to_post_id).performClick();
        idle();

        // Null here means no view in the list still shows the title once the reply has been
        // handled.
        assertNull(AppRun.find(list, PARK));
        assertEquals(main.getString(R.string.op_to_post), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensChooserWithArticleLink() throws Exception {
        Activity details = openFromFeed(PARK);
        details.findViewById(R.id.share_icon).performClick();

        // The share dialog lists its channels by word; the "other" channel hands the link to the
        // system chooser.
        View other = AppRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), details.getString(R.string.share_other));
        other.performClick();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the article's link on the back end, built from its content id 1000.
        assertEquals(backend.url() + "/a/1000", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The log-in hub the app opened last. */
    private static Intent loginOpened() {
        // Fails the test if the next started activity is not the log-in hub, and consumes that
        // intent from the queue.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupLoginActivity.class.getName(), login.getComponent().getClassName());
        return login;
    }

    private Activity openAuthorPage() throws Exception {
        // The author block of the article opens the author's page.
        openFromFeed(PARK).findViewById(R.id.user_layout).performClick();
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private Activity openFromFeed(String title) throws Exception {
        // AppRun.run, given six seconds, returns the activities the app started; the last one is
        // taken as the main screen.
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        main = screens.get(screens.size() - 1);
        return openFromFeed(main, title);
    }

    /**
     * Reuses a main screen already booted, so a test can finish an article and open it again
     * without restarting the app.
     */
    private static Activity openFromFeed(Activity main, String title) throws Exception {
        AppRun.find(main.getWindow().getDecorView(), title).performClick();
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Activity open(Intent intent) throws Exception {
        Activity activity = AppRun.open(intent);
        idle();
        return activity;
    }

    /** Lets replies of the back end, answered on OkHttp's threads, reach the main looper. */
    private static void idle() throws InterruptedException {
        // Ten rounds, each advancing the main looper's clock by 100 ms and then sleeping 30 ms of
        // real time for OkHttp's threads to post their replies: about 0.3 s of real time and 1 s
        // of looper time in all.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(30);
        }
        // Runs whatever the last sleep let through.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every row of the article's list, drawn by its adapter. */
    private static List<View> rows(Activity details) {
        ExpandableListView list = details.findViewById(R.id.content_listview);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each group; child rows
            // of groups are not included, and these views are not attached to the list.
            rows.add(adapter.getGroupView(i, false, null, list));
        }
        return rows;
    }

    /**
     * Clicks the first row that holds a view with this id; when none does, the test fails naming
     * the raw id.
     */
    private static void click(List<View> rows, int id) {
        for (View row : rows) {
            if (row.findViewById(id) != null) {
                row.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no row with " + id);
    }

    private static List<String> texts(List<View> rows) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            collect(row, texts);
        }
        return texts;
    }

    /**
     * Depth-first through the view tree, so texts appear in layout order; Buttons and other
     * TextView subclasses are collected too.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The one colour the Follow button's shape is filled with. */
    private static int fill(TextView follow) {
        // The background must be a GradientDrawable; getColor gives its ColorStateList, and the
        // default colour is the fill in the plain state.
        return ((GradientDrawable) follow.getBackground()).getColor().getDefaultColor();
    }

    private static TextView followButtonText(View root) {
        // Both screens that call this helper are served by one of these two ids; the text of
        // either is the FollowButton's textView field.
        View button = root.findViewById(R.id.follow_button);
        if (button == null) {
            button = root.findViewById(R.id.btn_follow);
        }
        return ((com.talriria.app.ui.view.FollowButton) button).textView;
    }
}
