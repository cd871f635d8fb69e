/*
 * Drives the home feed and the newcomers' guide screens under Robolectric, each test starting from
 * home(), which logs in and waits for the hot article list with its footer. Screens are reached
 * with clicks and drags, and results are checked both on the views and on the server's own state
 * read back through ApiClient, such as a study step's status or an article's likestatus. Delayed
 * work such as the hot list reload is forced with idleFor on the main looper, while server.refuse
 * and answering change what the local server answers for part of a test.
 */
package com.melridex.ddandroid;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melridex.ddandroid.activity.MainFragmentActivity;
import com.melridex.ddandroid.activity.RecommendArticleActivity;
import com.melridex.ddandroid.activity.RecommendXiaoBaiActivity;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.fragment.RecommendDotsFragment;
import com.melridex.ddandroid.fragment.GuideFragment;
import com.melridex.ddandroid.model.NoticeModel;
import com.melridex.ddandroid.model.TipsDetailModel;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home-feed jobs (recommend tab, newcomers' guide, study process, articles) through the screens. */
public class HomeJobsTest extends AppTest {

    @Test
    public void homeFeedShowsBannerDiscoveryAndHotArticlesWithFooter() {
        Activity main = home();
        ViewPager banner = (ViewPager) main.findViewById(R.id.vp_recommend_banner);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_recommend_point);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // Each banner page must enable exactly its own dot; the order 1, 2, 0 ends back on the
        // first page.
        for (int page : new int[]{1, 2, 0}) {
            banner.setCurrentItem(page, false);
            shadowOf(getMainLooper()).idle();
            for (int i = 0; i < 3; i++) assertEquals(i == page, dots.getChildAt(i).isEnabled());
        }
        // The shown page is the child whose left edge equals the pager's scroll position; clicking
        // it opens the newcomers' guide with currentItem 1.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) banner.getChildAt(i).performClick();
        }
        assertEquals(1, next(main, RecommendXiaoBaiActivity.class).getIntent().getIntExtra("currentItem", 0));
        // The hot list holds two articles and a footer at position 2, which reads 已经到底了 while
        // nothing is loading.
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.recycle_recommend_hot);
        assertEquals("文书写作入门", text(hot, 0, R.id.tv_item_recommend_title));
        assertEquals("已经到底了", text(hot, 2, R.id.tv_recommend_hot_foot));
        // Dragging up switches the footer to the loading text; the reload is delayed, so idling
        // the looper three seconds runs it, after which the footer is back and there are still
        // three items.
        drag(hot);
        assertEquals("正在加载更多数据...", text(hot, 2, R.id.tv_recommend_hot_foot));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> "已经到底了".equals(text(hot, 2, R.id.tv_recommend_hot_foot)));
        assertEquals(3, hot.getAdapter().getItemCount());
    }

    @Test
    public void newcomersGuideHasGuideAndProcessTabs() {
        Activity guide = guide(home());
        TabLayout tabs = (TabLayout) guide.findViewById(R.id.tabs_liuxue);
        assertEquals("攻略", tabs.getTabAt(0).getText());
        assertEquals("流程", tabs.getTabAt(1).getText());
        // The first fragment is the guide tab; selecting the second tab moves the pager and fills
        // the study steps, five of them.
        assertTrue(((FragmentActivity) guide).getSupportFragmentManager().getFragments().get(0) instanceof GuideFragment);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_liuxue);
        tabs.getTabAt(1).select();
        waitFor(() -> pager.getCurrentItem() == 1 && steps(guide).getAdapter().getItemCount() == 5);
    }

    @Test
    public void tickedStudyStepStaysTickedWhenReloaded() {
        Activity main = home();
        RecyclerView steps = steps(guide(main));
        waitFor(() -> steps.getAdapter().getItemCount() == 5);
        assertEquals("1", text(steps, 0, R.id.tv_recommend_liucheng_id));
        assertEquals("确定留学意向", text(steps, 0, R.id.tv_recommend_liucheng_title));
        assertEquals("入学前18个月", text(steps, 0, R.id.tv_recommend_liucheng_time));
        assertEquals("确定目标国家、专业与预算。", text(steps, 0, R.id.tv_recommend_liucheng_content));
        assertEquals(R.mipmap.btn_liucheng_unfinish, tick(steps));
        // The icon changes on the tap itself, and afterwards the server reports status "1" for the
        // first step.
        steps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_recommend_liucheng).performClick();
        assertEquals(R.mipmap.btn_liucheng_finish, tick(steps));
        waitFor(() -> "1".equals(AppTest.<List<NoticeModel>>call(cb -> ApiClient.getInstance().getStudyProcess(cb)).result.get(0).getStatus()));
        // Opening the guide again builds a new list from the server, which must show the step
        // finished.
        RecyclerView reloaded = steps(guide(main));
        waitFor(() -> reloaded.getAdapter().getItemCount() == 5);
        assertEquals(R.mipmap.btn_liucheng_finish, tick(reloaded));
    }

    @Test
    public void aStudyStepShowsItsSavedStatusWhenBoundAgainAndARefusedTickIsUndone() {
        RecyclerView steps = steps(guide(home()));
        waitFor(() -> steps.getAdapter().getItemCount() == 5);
        steps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_recommend_liucheng).performClick();
        waitFor(() -> "1".equals(AppTest.<List<NoticeModel>>call(cb -> ApiClient.getInstance().getStudyProcess(cb)).result.get(0).getStatus()));
        // notifyItemChanged rebinds row 0, so the icon must come from the saved status rather than
        // the view's last state.
        steps.getAdapter().notifyItemChanged(0);
        assertEquals(R.mipmap.btn_liucheng_finish, tick(steps));
        // A refused status change shows the network_exception toast and leaves the step finished,
        // both at once and after another rebind.
        server.refuse("/recommend/studyprocessstatuschange", 10001);
        steps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_recommend_liucheng).performClick();
        waitFor(() -> steps.getContext().getString(R.string.network_exception).equals(toast()));
        assertEquals(R.mipmap.btn_liucheng_finish, tick(steps));
        steps.getAdapter().notifyItemChanged(0);
        assertEquals(R.mipmap.btn_liucheng_finish, tick(steps));
    }

    @Test
    public void discoveryAndHotArticlesShowTheirTitleAndContent() {
        Activity main = home();
        // The first discovery image opens the 发现留学 article; the second hot row opens a 热门文章
        // article whose content mentions 看房.
        RecommendArticleActivity article = article(main);
        assertEquals("发现留学", ((TextView) article.findViewById(R.id.tv_recommend_toolbar_title)).getText().toString());
        assertTrue(content(article).contains("大三：准备标化考试"));
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.recycle_recommend_hot);
        hot.findViewHolderForAdapterPosition(1).itemView.performClick();
        article = next(main, RecommendArticleActivity.class);
        assertEquals("热门文章", ((TextView) article.findViewById(R.id.tv_recommend_toolbar_title)).getText().toString());
        assertTrue(content(article).contains("看房"));
    }

    @Test
    public void likeBoxLikesAndUnlikesTheArticle() {
        RecommendArticleActivity article = article(home());
        CheckBox like = (CheckBox) article.findViewById(R.id.cb_recommend_toolbar_zan);
        // Each click toggles the like for article 1 on the server, checked through
        // getTipsDetailPage, and the box follows.
        like.performClick();
        waitFor(() -> liked(1));
        assertTrue(like.isChecked());
        like.performClick();
        waitFor(() -> !liked(1));
        assertFalse(like.isChecked());
    }

    @Test
    public void shareSendsTheArticleLink() {
        RecommendArticleActivity article = article(home());
        click(article, R.id.iv_recommend_toolbar_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_weixin).performClick();
        // The toast is WEIXIN followed by share_success; the last entry in SHARED must carry the
        // article title and its first page link.
        waitFor(() -> toast() != null);
        assertEquals("WEIXIN" + article.getString(R.string.share_success), toast());
        String shared = UMSocialService.SHARED.get(UMSocialService.SHARED.size() - 1);
        assertTrue(shared, shared.contains("title=美国研究生申请时间线"));
        assertTrue(shared, shared.contains("url=http://production.app-host.example:8081/guidemark.html?id=1&page=1"));
    }

    @Test
    public void emptyRecommendationsShowNoBannerAndOpenNoArticle() throws Exception {
        Activity main = home();
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.recycle_recommend_hot);
        Activity[] fresh = {null};
        // While the server answers with empty banner, discovery and hot lists, a reload of the
        // shown page leaves only the footer row, and a newly started main screen gets an empty
        // banner adapter.
        answering("{\"banner\":[],\"discovery_abroad\":[],\"hot_article\":[]}", () -> {
            drag(hot);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitFor(() -> hot.getAdapter().getItemCount() == 1);
            fresh[0] = start(MainFragmentActivity.class);
            waitFor(() -> ((ViewPager) fresh[0].findViewById(R.id.vp_recommend_banner)).getAdapter() != null);
        });
        // Neither the reloaded nor the new screen may show banner pages, and tapping the first
        // discovery image must start no activity.
        for (Activity screen : new Activity[]{main, fresh[0]}) {
            assertEquals(0, ((ViewPager) screen.findViewById(R.id.vp_recommend_banner)).getAdapter().getCount());
            click(screen, R.id.iv_recommend_discover1);
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void aReloadDueAfterTheHomePageIsGoneIsDropped() {
        FragmentActivity main = (FragmentActivity) home();
        // The drag schedules the delayed reload; the page fragment is removed at once with
        // commitNow, before that reload is due.
        drag(main.findViewById(R.id.recycle_recommend_hot));
        Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(page instanceof RecommendDotsFragment);
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // idleFor runs the due reload and the half second of wall-clock time lets any answer
        // arrive; the removed fragment must still have no view.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(page.getView());
    }

    /** Logs in and waits until the first tab has its hot articles. */
    private static Activity home() {
        Activity main = login();
        RecyclerView hot = (RecyclerView) main.findViewById(R.id.recycle_recommend_hot);
        // Row 2 must also have a holder, since tests read the footer text from it.
        waitFor(() -> hot.getAdapter().getItemCount() == 3 && hot.findViewHolderForAdapterPosition(2) != null);
        return main;
    }

    private static Activity guide(Activity main) {
        click(main, R.id.ll_recommend_xiaobai);
        return next(main, RecommendXiaoBaiActivity.class);
    }

    private static RecommendArticleActivity article(Activity main) {
        click(main, R.id.iv_recommend_discover1);
        return next(main, RecommendArticleActivity.class);
    }

    private static RecyclerView steps(Activity guide) {
        return (RecyclerView) guide.findViewById(R.id.recycle_recommend_liucheng);
    }

    private static String text(RecyclerView list, int row, int id) {
        // Idles first so pending layout and binding are done; null means the row is not laid out.
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static int tick(RecyclerView steps) {
        shadowOf(getMainLooper()).idle();
        View button = steps.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_recommend_liucheng);
        // The shadow of the background drawable gives the resource id it was created from, one of
        // the btn_liucheng mipmaps.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    private static String content(Activity article) {
        // The article body is loaded into the WebView as data, so the last loadDataWithBaseURL
        // call holds its HTML.
        return shadowOf((WebView) article.findViewById(R.id.web_recommend_article)).getLastLoadDataWithBaseURL().data;
    }

    private static boolean liked(int book) {
        // Asks the server whether the given article is liked, so checks do not rest on the
        // checkbox alone.
        return AppTest.<TipsDetailModel>call(cb -> ApiClient.getInstance().getTipsDetailPage(book, cb)).result.likestatus;
    }

    /** A finger drags up over the list and lets go. */
    private static void drag(View list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 100, a move to y 20 after 100 ms and a release after 200 ms: an 80 px upward
        // drag at x 50.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 20, 0));
        shadowOf(getMainLooper()).idle();
    }
}
