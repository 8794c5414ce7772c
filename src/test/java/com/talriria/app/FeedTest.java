/*
 * Drives the home feed and its main screen under Robolectric against a LocalBackend started before
 * each test. Setup boots the app, keeps the last activity as the MainActivity and empties the
 * started-activity queue. Helpers find the home fragment, then a channel page by its cid, through
 * the fragment managers. Others scroll the channel's RecyclerView, send pull gestures and pump the
 * looper, while assertions read the views, the fragment's mContents and backend.served(). settle
 * must follow anything that reaches the back end, since replies arrive on OkHttp's threads and
 * only show after the main looper runs them.
 */
package com.talriria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.reginald.swiperefresh.CustomSwipeRefreshLayout;
import com.talriria.app.net.bean.ContentBean;
import com.talriria.app.net.bean.ServerConfig;
import com.talriria.app.ui.BaseContentFragment;
import com.talriria.app.ui.details.ContentDetailsActivity;
import com.talriria.app.ui.login.GroupLoginActivity;
import com.talriria.app.ui.main.HomePageFragment;
import com.talriria.app.ui.webview.CommonWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.fenridex.PinnedIconsView;
import app.prefs.Preferences;
import app.fenridex.SlidesBannerView;
import app.ui.common.DialogItemView;
import app.ui.common.IconTitleView;
import app.util.AppUtils2;
import backend.LocalBackend;

/**
 * The home feed from the main screen, against the back-end replacement: both channels, pull to
 * refresh, load more and its end, a failed request, the bottom tabs, the read guide, the header
 * entries and pop-up, and the feed head of each channel.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private LocalBackend backend;
    /**
     * The main screen every test acts on; the cast fails the setup if boot ends on another
     * activity.
     */
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        backend = new LocalBackend(0).start();
        List<Activity> screens = AppRun.run(Duration.ofSeconds(6));
        main = (MainActivity) screens.get(screens.size() - 1);
        // Boot may have started activities; clearing the queue leaves getNextStartedActivity with
        // only what each test's own taps start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void stopBackend() {
        backend.stop();
        // The app keeps its preferences in a static that outlives this run's application; the
        // next run starts as a new install, as the start tests expect.
        Preferences.instance = null;
    }

    @Test
    public void channelTabsShowTheirOwnItems() throws Exception {
        // cid 0 is the Movie channel, shown first.
        assertTrue(shows(page(0), "City council approves new riverside park"));
        assertFalse(shows(page(0), "Season finale sets a streaming record"));

        tap(find(home().getView().findViewById(R.id.tabs), "TV"));

        // The TV tab is the pager's second page, index 1, and its page is the one with cid 90.
        assertEquals(1, ((ViewPager) home().getView().findViewById(R.id.view_pager)).getCurrentItem());
        BaseContentFragment tv = page(90);
        assertTrue(tv.isVisibleToUser);
        View tabs = home().getView().findViewById(R.id.tabs);
        // The selected tab's text colour differs from the unselected one.
        assertNotEquals(((TextView) find(tabs, "Movie")).getCurrentTextColor(), ((TextView) find(tabs, "TV")).getCurrentTextColor());
        assertTrue(shows(tv, "Season finale sets a streaming record"));
        assertFalse(shows(tv, "City council approves new riverside park"));
        // the gallery row counts its pictures past the third, the video row shows its length
        assertTrue(shows(tv, "+2"));
        assertTrue(shows(tv, "01:35"));
    }

    @Test
    public void pullToRefreshBringsNewItemsOnTop() throws Exception {
        BaseContentFragment movie = page(0);
        // Only normal content ids are compared, so header and footer entries in mContents don't
        // count.
        List<Long> before = ids(movie);

        pull(movie.getView().findViewById(R.id.swipelayout));

        long top = movie.mContents.get(0).getContentId();
        // The new top item was not in the list before the pull, so the refresh put fresh items
        // above the old ones.
        assertFalse(before.contains(top));
        assertFalse(((CustomSwipeRefreshLayout) movie.getView().findViewById(R.id.swipelayout)).isRefreshing());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        BaseContentFragment movie = page(0);
        List<Long> before = ids(movie);

        scrollToEnd(movie);

        List<Long> after = ids(movie);
        // The list grew, and its last item is new, so the next page was appended at the end.
        assertTrue(after.size() > before.size());
        assertFalse(before.contains(after.get(after.size() - 1)));
    }

    @Test
    public void pagesEndWithNoMoreContent() throws Exception {
        BaseContentFragment movie = page(0);
        String noMore = main.getString(R.string.no_more_content);

        // Up to four scrolls to the end, stopping once the no-more footer shows.
        for (int i = 0; i < 4 && find(movie.getView(), noMore) == null; i++) {
            scrollToEnd(movie);
        }

        assertNotNull(find(movie.getView(), noMore));
        int size = movie.mContents.size();
        // A further scroll past the end must not ask for or add another page.
        scrollToEnd(movie);
        assertEquals(size, movie.mContents.size());
    }

    @Test
    public void refreshAfterTheEndSaysNoNewContent() throws Exception {
        BaseContentFragment movie = page(0);
        for (int i = 0; i < 4 && find(movie.getView(), main.getString(R.string.no_more_content)) == null; i++) {
            scrollToEnd(movie);
        }
        List<Long> before = ids(movie);
        ((RecyclerView) movie.getView().findViewById(R.id.content_recycler_view)).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        pull(movie.getView().findViewById(R.id.swipelayout));

        assertEquals(main.getString(R.string.no_new_content), ShadowToast.getTextOfLatestToast());
        // No new items come back, so the toast says so and the ids stay exactly as they were.
        assertEquals(before, ids(movie));
    }

    @Test
    public void failedRefreshKeepsTheListAndStopsTheSpinner() throws Exception {
        BaseContentFragment movie = page(0);
        List<Long> before = ids(movie);
        String address = backend.url();
        backend.stop();
        // The stopped back end's address is kept in the property so the app keeps sending to it
        // and fails.
        System.setProperty(LocalBackend.PROPERTY, address);

        IconTitleView homeButton = bottomTab("Home");
        // Tapping the Home tab while already on the home feed starts a refresh.
        tap(homeButton);
        settle();

        // the tapped Home icon spins until the request ends, here in its error
        assertNull(homeButton.rotateAnimation);
        // The failed refresh leaves the list, the spinner and the toasts untouched.
        assertEquals(before, ids(movie));
        assertFalse(((CustomSwipeRefreshLayout) movie.getView().findViewById(R.id.swipelayout)).isRefreshing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void bottomTabsSwitchAndHomeAgainRefreshes() throws Exception {
        tap(bottomTab("Me"));
        // The current tab's type follows the bottom tab; on Me the home fragment is hidden.
        assertEquals(ServerConfig.PageHomeTab.HomeTabType.PERSONAL, main.getCurrentTab().getType());
        assertFalse(home().isVisible());

        tap(bottomTab("Home"));
        assertEquals(ServerConfig.PageHomeTab.HomeTabType.RECOMMEND, main.getCurrentTab().getType());
        List<Long> before = ids(page(0));
        // The feed requests so far are counted, so the next tap can be checked to add exactly one.
        int feeds = count("POST /api/main/home_feed");

        // A second tap on Home while it is current refreshes the feed: one more home_feed request
        // and a new item on top.
        tap(bottomTab("Home"));
        settle();

        assertEquals(feeds + 1, count("POST /api/main/home_feed"));
        assertFalse(before.contains(page(0).mContents.get(0).getContentId()));
    }

    @Test
    public void backTwiceExits() {
        // The first back press only shows the exit toast; the second finishes the main screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.text_exit_toast), ShadowToast.getTextOfLatestToast());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void readGuidePointsAtTheFirstItemAndOpensIt() throws Exception {
        // openUrl starts an activity with the in-app link; that intent is then given to the main
        // screen as a new intent, and a second of looper time lets the guide appear.
        AppUtils2.openUrl(main, "", "xblocal://home?tab=home&index=0&show_content_guide=1", false);
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        main.onNewIntent(link);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View guide = main.findViewById(R.id.home_page_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Tapping the guide's transparent overlay hides the guide and opens the first item's
        // details.
        tap(main.findViewById(R.id.guide_transparent_v));

        assertEquals(View.GONE, guide.getVisibility());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContentDetailsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void headerEntryOpensItsPage() throws Exception {
        // Both header entries are shown; the first opens its page in the web screen.
        View entry = home().getView().findViewById(R.id.sdv_entry_1);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals(View.VISIBLE, home().getView().findViewById(R.id.sdv_entry_2).getVisibility());

        tap(entry);

        assertOpened("https://www.backend.test/page/checkin.html");
    }

    @Test
    public void searchBoxSaysComingSoon() {
        tap(home().getView().findViewById(R.id.tv_search));

        assertEquals(main.getString(R.string.common_search_awaiting), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawalPatchAsksForLoginAndCloses() throws Exception {
        View content = home().getView().findViewById(R.id.content);
        // The withdrawal patch is the DialogItemView inside the home content, with its reward text
        // set from the back end.
        DialogItemView patch = AppRun.find(content, DialogItemView.class);
        assertNotNull(patch);
        assertEquals("$0.10", patch.rewardView.getText().toString());

        // Tapping its title while signed out opens the log-in hub.
        tap(patch.findViewById(R.id.dialog_item_title));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupLoginActivity.class.getName(), next.getComponent().getClassName());

        // The close button removes the patch from the content altogether.
        tap(patch.findViewById(R.id.dialog_item_close));
        assertNull(AppRun.find(content, DialogItemView.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void movieChannelHeadIsASlideBannerThatOpensItsPage() throws Exception {
        SlidesBannerView banner = AppRun.find(page(0).getView(), SlidesBannerView.class);
        assertNotNull(banner);
        // The banner holds two slides, each a SimpleDraweeView.
        assertEquals(2, banner.pager.getAdapter().getCount());
        assertTrue(banner.pager.getChildAt(0) instanceof SimpleDraweeView);
        // With the app's window shown, each slide gets its picture from the back end.
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        settle();
        for (int i = 0; i < 2; i++) {
            SimpleDraweeView slide = (SimpleDraweeView) banner.pager.getChildAt(i);
            // Each slide must have a size and an image set in its hierarchy.
            assertTrue(slide.getWidth() > 0 && slide.getHeight() > 0 && slide.getHierarchy().hasImage());
        }
        // the banner turns by itself; the slide shown is the one a tap opens
        boolean first = banner.pager.getCurrentItem() == 0;
        assertEquals(first ? "Riverside park: the plans in pictures" : "This weekend in the city",
                banner.titleView.getText().toString());

        // A down and an up at the same point 50 ms apart make a tap on the pager, which opens the
        // page of the slide shown.
        long now = SystemClock.uptimeMillis();
        banner.pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        banner.pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));

        assertOpened(first ? "https://www.backend.test/page/park.html" : "https://www.backend.test/page/weekend.html");
    }

    @Test
    public void tvChannelHeadIsARowOfPinnedIcons() throws Exception {
        tap(find(home().getView().findViewById(R.id.tabs), "TV"));
        settle();
        PinnedIconsView icons = AppRun.find(page(90).getView(), PinnedIconsView.class);
        assertNotNull(icons);
        // The TV channel's head holds three icons.
        assertEquals(3, icons.getChildCount());

        // The label's grandparent is the icon cell that is tapped.
        tap((View) find(icons, "Schedule").getParent().getParent());

        assertOpened("https://www.backend.test/page/schedule.html");
    }

    @Test
    public void movieChannelHeadTurnsToItsWebPageWhenShownAgain() throws Exception {
        // Switching to TV and back to Movie makes the Movie page show its head again.
        tap(find(home().getView().findViewById(R.id.tabs), "TV"));
        settle();
        tap(find(home().getView().findViewById(R.id.tabs), "Movie"));
        settle();

        WebView head = AppRun.find(page(0).getView(), WebView.class);
        assertNotNull(head);
        // The head is now a WebView loading the channel page for cid 0, and the slide banner is
        // gone.
        assertEquals(backend.url() + "/pages/channel_head.html?cid=0", shadowOf(head).getLastLoadedUrl());
        assertNull(AppRun.find(page(0).getView(), SlidesBannerView.class));
    }

    @Test
    public void feedPicturesAreFetchedFromTheBackEnd() throws Exception {
        // The window manager shows the app's window, as a device's does for the app in front: the
        // pictures' views then ask for their images.
        ReflectionHelpers.callInstanceMethod(main.getWindow().getDecorView().getViewRootImpl(), "handleAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        tap(find(home().getView().findViewById(R.id.tabs), "TV"));
        settle();
        assertTrue(shows(page(90), "Season finale sets a streaming record"));
        // A second settle lets the image requests made after layout reach the back end.
        settle();

        // The picture row's image and the pinned icons come through the image pipeline.
        assertTrue(backend.served().contains("GET /img/pics/1100_1.jpg"));
        assertTrue(backend.served().contains("GET /img/icons/schedule.png"));

        // The row shows its title and, in its content frame, the picture alone, with a size.
        View title = find(page(90).getView(), "Season finale sets a streaming record");
        // Climbs from the title to the row, the view whose parent is the RecyclerView.
        View row = title;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View picture = row.findViewById(R.id.iv);
        assertTrue(title.isShown() && title.getHeight() > 0);
        assertTrue(picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0);
        // The first child of the row's content frame is the inserted picture part; it holds
        // neither a likeTv nor a title view.
        View inserted = ((ViewGroup) row.findViewById(R.id.content)).getChildAt(0);
        assertNull(inserted.findViewById(R.id.likeTv));
        assertNull(inserted.findViewById(R.id.title));
    }

    @Test
    public void feedRowShareCarriesTheItemsLink() throws Exception {
        tap(find(home().getView().findViewById(R.id.tabs), "TV"));
        assertTrue(shows(page(90), "Season finale sets a streaming record"));
        View row = find(page(90).getView(), "Season finale sets a streaming record");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }

        // The row's own share button, the one its holder binds (the picture part holds its own views).
        RecyclerView.ViewHolder holder = ((RecyclerView) row.getParent()).getChildViewHolder(row);
        // The holder's shareTv field is read by reflection to get the row's own share button.
        TextView share = ReflectionHelpers.getField(holder, "shareTv");
        assertTrue(share.getCompoundDrawables()[0].getBounds().width() > 0);
        tap(share);
        // Each channel shows its icon and word inside the screen.
        ViewGroup channels = ShadowDialog.getLatestDialog().findViewById(R.id.shareChannelLayout);
        // The share dialog shows two channels, each a TextView with a compound icon.
        assertEquals(2, channels.getChildCount());
        for (int i = 0; i < channels.getChildCount(); i++) {
            TextView channel = (TextView) channels.getChildAt(i);
            int[] at = new int[2];
            channel.getLocationOnScreen(at);
            assertTrue(channel.isShown() && channel.getHeight() > 0 && channel.length() > 0);
            assertTrue(channel.getCompoundDrawables()[0].getBounds().width() > 0);
            // Each channel lies within the screen's width in pixels.
            assertTrue(at[0] >= 0 && at[0] + channel.getWidth() <= main.getResources().getDisplayMetrics().widthPixels);
        }
        tap(find(channels, main.getString(R.string.share_other)));

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared link is the item's address on the back end, built from content id 1100.
        assertEquals(backend.url() + "/a/1100", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The first HomePageFragment among the main screen's fragments, or null when there is none.
     */
    private HomePageFragment home() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomePageFragment) {
                return (HomePageFragment) f;
            }
        }
        return null;
    }

    /**
     * The channel page whose cid matches, among the home fragment's child fragments; null while
     * that page has not been created.
     */
    private BaseContentFragment page(int cid) {
        for (Fragment f : home().getChildFragmentManager().getFragments()) {
            if (f instanceof BaseContentFragment && ((BaseContentFragment) f).getChannel().getCid() == cid) {
                return (BaseContentFragment) f;
            }
        }
        return null;
    }

    /**
     * Climbs from the tab's label up to the IconTitleView that holds it, the view a tap goes to.
     */
    private IconTitleView bottomTab(String title) {
        View view = find(main.findViewById(R.id.bottom_bt_c), title);
        while (!(view instanceof IconTitleView)) {
            view = (View) view.getParent();
        }
        return (IconTitleView) view;
    }

    /**
     * Only items that are normal content are kept, so the lists compare only feed articles.
     */
    private static List<Long> ids(BaseContentFragment page) {
        List<Long> ids = new ArrayList<>();
        for (ContentBean item : page.mContents) {
            if (item.isNormalContent()) {
                ids.add(item.getContentId());
            }
        }
        return ids;
    }

    /** Whether the page's list holds a row with this title, laid out as the user scrolls. */
    private static boolean shows(BaseContentFragment page, String title) {
        // The RecyclerView only keeps views for rows on screen, so each position is scrolled to
        // and given 20 ms to lay out before the title is looked for.
        RecyclerView list = page.getView().findViewById(R.id.content_recycler_view);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (find(list, title) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts the back end's log entries equal to the whole request line, such as "POST
     * /api/main/home_feed".
     */
    private int count(String request) {
        int n = 0;
        for (String served : backend.served()) {
            n += served.equals(request) ? 1 : 0;
        }
        return n;
    }

    private void scrollToEnd(BaseContentFragment page) throws InterruptedException {
        RecyclerView list = page.getView().findViewById(R.id.content_recycler_view);
        // Jumps to the last row, then scrolls 10 more pixels, and settles so the next page's
        // request can answer.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.scrollBy(0, 10);
        settle();
    }

    /** A pull down on the list from its top, past a third of its height. */
    private void pull(View layout) throws InterruptedException {
        // With a height of 1000 px, the down is at y 10, the moves go from 60 to 460 in steps of
        // 50, and the up is at 500.
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 60; y <= layout.getHeight() / 2; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up comes 1000 ms after the down, and settle then lets the refresh's request answer.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, layout.getHeight() / 2f, 0));
        settle();
    }

    /**
     * The next started activity must be the web screen, with this exact link in its extra.
     */
    private void assertOpened(String url) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra(CommonWebActivity.EXTRA_WEB_LINK));
    }

    /**
     * Fails on a null view, clicks it, then runs the main looper's due tasks without waiting for
     * the back end.
     */
    private static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets requests made on OkHttp's threads answer and their replies reach the main looper. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms of looper time and a 25 ms real sleep: about 0.5 s of real time
        // and 1 s of looper time for replies to arrive and be handled.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    private static View find(View view, String text) {
        return AppRun.find(view, text);
    }

}
