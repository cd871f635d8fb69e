/*
 * Drives the guide screens end to end under Robolectric, each test starting from login() and
 * reaching the tips tab, an introduction, the reader or the liked and downloaded lists through
 * clicks, pulls and list item clicks. Answers come from the local server that AppTest provides;
 * tests steer it with server.refuse to make one path fail and with refuse(null, 0) to clear that
 * again. Downloads go through the WebViewDownloader singleton: finishPages fetches each page it
 * loads and reports it finished, so the guide ends up in the Tips table that stored() reads back.
 * Reflection helpers reach the downloader's private instance and web view and a progress bar's
 * private progress.
 */
package com.melridex.ddandroid;

import android.app.Activity;
import android.database.DataSetObserver;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.junweiup.greendaodem.Tips;
import com.melridex.ddandroid.activity.RecommendXiaoBaiActivity;
import com.melridex.ddandroid.activity.StrategyNativeActivity;
import com.melridex.ddandroid.activity.TipsDetailActivity;
import com.melridex.ddandroid.activity.TipsIntroduceActivity;
import com.melridex.ddandroid.adapter.TipsAdapter;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.app.DDApplication;
import com.melridex.ddandroid.model.TipsIntroduceModel;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.melridex.ddandroid.utils.PreferenceUtils;
import com.melridex.ddandroid.utils.WebViewDownloader;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide (攻略) jobs: browse by tag, introduction, like, share, download, read, liked and downloaded guides. */
public class GuideJobsTest extends AppTest {

    @Test
    public void tipsTabShowsCoversByTagAndPagesOnPull() {
        Activity main = tipsTab();
        GridView grid = grid(main);
        // The tag list is read back from preferences: four tags with 全部 first, so list position 1
        // picks the tag after 全部.
        assertEquals("全部", PreferenceUtils.getGuideModel().get(0).tag);
        assertEquals(4, PreferenceUtils.getGuideModel().size());
        ((ListView) main.findViewById(R.id.lv_tips_parent)).performItemClick(null, 1, 1);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // An upward drag of 400 px asks for this tag's next page, which is empty, so the grid
        // drops to 0; the downward drag refreshes back to the two covers.
        pull(main.findViewById(R.id.gv_tips_child), -400);
        waitFor(() -> grid.getAdapter().getCount() == 0);
        pull(main.findViewById(R.id.gv_tips_child), 400);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        cover(grid, 0).performClick();
        // The first cover opens the introduction with the guide's id as the int extra id; 0 is
        // only the default for a missing extra.
        assertEquals(2, next(main, TipsIntroduceActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void introductionShowsTheGuideAndSimilarOnes() {
        TipsIntroduceActivity intro = newestGuide(tipsTab());
        assertEquals("看房、签约与押金。", text(intro, R.id.tv_introduce_content));
        assertEquals("生活百事通", text(intro, R.id.tv_authr_name));
        assertTrue(text(intro, R.id.tx_zan).matches("赞:\\d+"));
        assertTrue(text(intro, R.id.tx_totalsize).matches("下载:\\d+次"));
        // %tF formats the update time as year-month-day, so the screen must show the same day
        // derived from this millisecond value.
        assertEquals(String.format("更新:%tF", new Date(1719792000000L)), text(intro, R.id.tx_updated));
        // One similar guide is listed, and since nothing is downloaded yet 下载 shows while 阅读 stays
        // gone.
        assertEquals(1, ((RecyclerView) intro.findViewById(R.id.listView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.Line_download).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.Line_read).getVisibility());
    }

    @Test
    public void likeAndShareAGuide() {
        TipsIntroduceActivity intro = newestGuide(tipsTab());
        // The count follows the two-character prefix 赞:, so substring(2) of 赞:12 gives 12 and the
        // wait then expects 赞:13.
        int likes = Integer.parseInt(text(intro, R.id.tx_zan).substring(2));
        click(intro, R.id.cb_tips_introduce_zan);
        waitFor(() -> text(intro, R.id.tx_zan).equals("赞:" + (likes + 1)));
        // The server's own record, fetched through the API client, must show guide 5 as liked, not
        // only the label.
        assertTrue(AppTest.<TipsIntroduceModel>call(cb -> ApiClient.getInstance().getguid(5, cb)).result.likestatus);
        click(intro, R.id.imgBtn_strategy_share);
        // The share dialog is the latest dialog shown; its WEIXIN button goes through
        // UMSocialService, whose SHARED list keeps what was sent, so the last entry must carry the
        // guide's first page link.
        ShadowDialog.getLatestDialog().findViewById(R.id.image_weixin).performClick();
        waitFor(() -> "WEIXIN 分享成功".equals(toast()));
        assertTrue(UMSocialService.SHARED.get(UMSocialService.SHARED.size() - 1).contains("guidemark.html?id=5&page=1"));
    }

    @Test
    public void downloadStoresTheGuideForOfflineReading() {
        TipsIntroduceActivity intro = newestGuide(tipsTab());
        download(intro);
        // The private progress field of pb_download_zanting must equal the two chapters fetched.
        assertEquals(2, field(intro.findViewById(R.id.pb_download_zanting), "progress"));
        // The stored row keeps the guide's id 5 as postid and its tag 3 as guidemark_id.
        Tips stored = stored().get(0);
        assertEquals(5, stored.getPostid());
        assertEquals(3, stored.getGuidemark_id());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.Line_read).getVisibility());
        // Once the guide is stored, 阅读 appears and opens the reader offline on chapter 1 of 2.
        click(intro, R.id.Line_read);
        TipsDetailActivity reader = next(intro, TipsDetailActivity.class);
        assertEquals("1/2", text(reader, R.id.tv_contentNum));
        // LOAD_CACHE_ONLY keeps the reader off the network, so the page it loads must be one that
        // finishPages recorded in cached.
        assertEquals(WebSettings.LOAD_CACHE_ONLY, chapter(reader).getSettings().getCacheMode());
        assertTrue(shadowOf(chapter(reader)).getLastLoadedUrl().endsWith("downloadGuidemark?id=5&page=1"));
        assertTrue(cached.contains(shadowOf(chapter(reader)).getLastLoadedUrl()));
        // The reader also puts the saved session cookie into CookieManager for the endpoint named
        // by the ddandroid.endpoint system property.
        assertEquals(PreferenceUtils.getCookie(), CookieManager.getInstance().getCookie(System.getProperty("ddandroid.endpoint") + "/app/login"));
    }

    @Test
    public void downloadLockErrorsAndStoredGuides() {
        TipsIntroduceActivity intro = newestGuide(tipsTab());
        // Waiting for Line_downloading makes sure a download is running before the similar row is
        // tried, so its tap meets the lock.
        click(intro, R.id.Line_download);
        waitFor(() -> intro.findViewById(R.id.Line_downloading).getVisibility() == View.VISIBLE);
        View similar = similarRow(intro);
        similar.findViewById(R.id.item_download).performClick();
        assertEquals("已有下载任务请稍后~", toast());
        WebView web = downloaderView();
        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP; reporting it for the page in flight
        // must end the download, show the network toast and bring 下载 back.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        assertEquals("您的网络不太稳定哦", toast());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.Line_download).getVisibility());
        // With the first download ended, the similar guide downloads and is stored with postid 4.
        similar.findViewById(R.id.item_download).performClick();
        finishPages(() -> stored().size() == 1);
        assertEquals(4, stored().get(0).getPostid());
        assertEquals(View.VISIBLE, similar.findViewById(R.id.item_download_success).getVisibility());
        // A second tap on a stored guide is refused with a toast, while the success mark opens
        // that guide's introduction with 阅读 shown.
        similar.findViewById(R.id.item_download).performClick();
        assertEquals("已经下载过", toast());
        similar.findViewById(R.id.item_download_success).performClick();
        assertEquals(View.VISIBLE, next(intro, TipsIntroduceActivity.class).findViewById(R.id.Line_read).getVisibility());
    }

    @Test
    public void aSimilarGuideWithoutDetailCanBeDownloadedLaterAndItsRecycledRowShowsTheNextGuidesState() {
        TipsIntroduceActivity intro = newestGuide(tipsTab());
        View similar = similarRow(intro);
        // Refusing /guide/transform with errNo 10001 makes the detail request fail, so the row
        // keeps its 下载 button; errNo 0 lets the next tap through.
        server.refuse("/guide/transform", 10001);
        similar.findViewById(R.id.item_download).performClick();
        waitFor(() -> "加载数据失败，请重试".equals(toast()));
        assertEquals(View.VISIBLE, similar.findViewById(R.id.item_download).getVisibility());
        server.refuse("/guide/transform", 0);
        similar.findViewById(R.id.item_download).performClick();
        finishPages(() -> stored().size() == 1);
        RecyclerView list = (RecyclerView) intro.findViewById(R.id.listView);
        TipsAdapter adapter = (TipsAdapter) list.getAdapter();
        // LikeBookListBean is an inner class, so it needs a TipsIntroduceModel instance; guide 3
        // here is not in the Tips table, and binding it into the holder that just showed a stored
        // guide must show 下载 again and hide the success mark.
        TipsIntroduceModel.LikeBookListBean notDownloaded = new TipsIntroduceModel().new LikeBookListBean();
        notDownloaded.id = 3;
        notDownloaded.date = 1719792000L;
        adapter.bindDatas(java.util.Collections.singletonList(notDownloaded));
        adapter.bindViewHolder((TipsAdapter.TipsViewHolder) list.getChildViewHolder(similar), 1);
        assertEquals(View.VISIBLE, similar.findViewById(R.id.item_download).getVisibility());
        assertEquals(View.GONE, similar.findViewById(R.id.item_download_success).getVisibility());
    }

    @Test
    public void readAGuideChapterByChapter() {
        Activity main = login();
        // The reader is opened directly for guide 1 with no introduction; its counter shows
        // page/total, 1/3 here.
        IntentNavigator.toTipsDetailActivity(main, 1, "美国研究生申请时间线", null, 1);
        TipsDetailActivity reader = next(main, TipsDetailActivity.class);
        waitFor(() -> "1/3".equals(text(reader, R.id.tv_contentNum)));
        assertTrue(shadowOf(chapter(reader)).getLastLoadedUrl().endsWith("guidemark.html?id=1&page=1"));
        // fetch reads the loaded URL from the server, and the chapter HTML must contain a heading.
        assertTrue(fetch(shadowOf(chapter(reader)).getLastLoadedUrl()).contains("<h2>"));
        // Dragging the reader's list up turns to the next chapter and dragging down turns back.
        pull(reader.findViewById(R.id.rv_item), -400);
        waitFor(() -> "2/3".equals(text(reader, R.id.tv_contentNum)));
        pull(reader.findViewById(R.id.rv_item), 400);
        waitFor(() -> "1/3".equals(text(reader, R.id.tv_contentNum)));
        // rl_show_content opens the catalog, one row per chapter; position 2 is the third chapter,
        // so the URL ends in page=3.
        click(reader, R.id.rl_show_content);
        ListView catalog = (ListView) reader.findViewById(R.id.lv_contentList);
        assertEquals(3, catalog.getAdapter().getCount());
        catalog.performItemClick(null, 2, 2);
        waitFor(() -> "3/3".equals(text(reader, R.id.tv_contentNum)));
        assertTrue(shadowOf(chapter(reader)).getLastLoadedUrl().endsWith("guidemark.html?id=1&page=3"));
    }

    @Test
    public void guidesILikedByTag() {
        Activity main = login();
        // Guide 3 is liked through the API before the list opens, so exactly one liked cover is
        // expected.
        AppTest.<String>call(cb -> ApiClient.getInstance().setzen(3, 1, cb));
        StrategyNativeActivity liked = mineList(main, R.id.zan_strategy);
        assertEquals("我赞过的攻略", text(liked, R.id.actionbar_center_text));
        GridView grid = grid(liked);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        ListView tags = (ListView) liked.findViewById(R.id.lv_tips_parent);
        // The liked list has two tag rows, 全部 and one more; picking the second still shows the one
        // cover, which opens guide 3.
        assertEquals(2, tags.getAdapter().getCount());
        tags.performItemClick(null, 1, 1);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        cover(grid, 0).performClick();
        assertEquals(3, next(liked, TipsIntroduceActivity.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void guidesIDownloadedOpenOffline() {
        Activity main = login();
        // Before any download the list has one tag row and no covers.
        StrategyNativeActivity none = mineList(main, R.id.download_strategy);
        assertEquals(1, ((ListView) none.findViewById(R.id.lv_tips_parent)).getAdapter().getCount());
        assertEquals(0, grid(none).getAdapter().getCount());
        // After guide 5 is downloaded from the tips tab, a newly opened list has two tag rows and
        // one cover, which opens the stored copy at 1/2.
        download(newestGuide(tipsTab(main)));
        StrategyNativeActivity downloaded = mineList(main, R.id.download_strategy);
        assertEquals("我下载的攻略", text(downloaded, R.id.actionbar_center_text));
        assertEquals(2, ((ListView) downloaded.findViewById(R.id.lv_tips_parent)).getAdapter().getCount());
        GridView grid = grid(downloaded);
        assertEquals(1, grid.getAdapter().getCount());
        cover(grid, 0).performClick();
        TipsDetailActivity reader = next(downloaded, TipsDetailActivity.class);
        assertEquals("1/2", text(reader, R.id.tv_contentNum));
        // The reader's like button must set the stored row's getCbStrategyZan flag and also like
        // guide 5 on the server.
        click(reader, R.id.imgBtn_strategy_zan);
        waitFor(() -> stored().get(0).getCbStrategyZan());
        assertTrue(AppTest.<TipsIntroduceModel>call(cb -> ApiClient.getInstance().getguid(5, cb)).result.likestatus);
    }

    @Test
    public void newestCoversShowOnceWhenAllIsChosenAgainOrPagedBack() {
        Activity main = tipsTab();
        // The newcomers' guide screen holds the same tag list and grid, so the loop checks both
        // screens alike.
        click(main, R.id.ll_recommend_xiaobai);
        Activity guide = next(main, RecommendXiaoBaiActivity.class);
        waitFor(() -> grid(guide).getAdapter().getCount() == 5);
        for (Activity screen : new Activity[]{main, guide}) {
            GridView grid = grid(screen);
            ListView tags = (ListView) screen.findViewById(R.id.lv_tips_parent);
            tags.performItemClick(null, 1, 1);
            waitFor(() -> grid.getAdapter().getCount() == 2);
            // shown counts onChanged calls on the grid adapter; a one-element array lets the
            // anonymous observer change it.
            int[] shown = {0};
            grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    shown[0]++;
                }
            });
            // Choosing 全部 again must announce the list once with five covers rather than add to
            // what is there; each pull up and down is one more change with the count still 5, so
            // 1, 2 and 3 are expected in turn.
            tags.performItemClick(null, 0, 0);
            waitFor(() -> shown[0] == 1);
            assertEquals(5, grid.getAdapter().getCount());
            pull(screen.findViewById(R.id.gv_tips_child), -400);
            waitFor(() -> shown[0] == 2);
            pull(screen.findViewById(R.id.gv_tips_child), 400);
            waitFor(() -> shown[0] == 3);
            assertEquals(5, grid.getAdapter().getCount());
        }
    }

    @Test
    public void likedAndDownloadedGuidesStayWhenPulled() {
        Activity main = login();
        AppTest.<String>call(cb -> ApiClient.getInstance().setzen(3, 1, cb));
        // An empty Tips row is enough for the downloaded list to show one cover.
        DDApplication.getInstance().getDaoSession().getTipsDao().insert(new Tips());
        for (int row : new int[]{R.id.zan_strategy, R.id.download_strategy}) {
            StrategyNativeActivity page = mineList(main, row);
            GridView grid = grid(page);
            waitFor(() -> grid.getAdapter().getCount() == 1);
            // Pulls in both directions must neither page in more covers nor clear these local
            // lists; settle gives late answers 500 ms before the count is checked.
            pull(page.findViewById(R.id.gv_tips_child), -400);
            pull(page.findViewById(R.id.gv_tips_child), 400);
            settle();
            assertEquals(1, grid.getAdapter().getCount());
        }
    }

    @Test
    public void tagListsWithoutAResultLeaveTheScreensAsTheyWere() throws Exception {
        Activity main = login();
        // Inside answering the server's answers are the text null; the tips tab and the mine list
        // for both zan values are opened under it.
        answering("null", () -> {
            click(main, R.id.rb_main_tips);
            for (boolean zan : new boolean[]{false, true}) {
                IntentNavigator.toStrategyNativeActivity(main, true, zan);
                next(main, StrategyNativeActivity.class);
            }
            settle();
        });
        // Without a result the tab's tag list and grid keep their empty adapters.
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_tips_parent)).getAdapter().getCount());
        assertEquals(0, grid(main).getAdapter().getCount());
    }

    @Test
    public void aLikeTappedWithoutTheIntroductionShowsLikedInTheReader() {
        Activity main = tipsTab();
        // With the book index refused the introduction never gets its data, so the like is tapped
        // on a screen that has not loaded.
        server.refuse("/guide/getguidemarkbookindex", 10001);
        cover(grid(main), 0).performClick();
        TipsIntroduceActivity intro = next(main, TipsIntroduceActivity.class);
        // Asked after the screen's request, this answer comes after that one.
        assertEquals(10001, AppTest.<TipsIntroduceModel>call(cb -> ApiClient.getInstance().getguid(5, cb)).errNo);
        // refuse(null, 0) clears the refusal so the like and the reader's load go through.
        server.refuse(null, 0);
        click(intro, R.id.cb_tips_introduce_zan);
        waitFor(() -> AppTest.<TipsIntroduceModel>call(cb -> ApiClient.getInstance().getguid(5, cb)).result.likestatus);
        IntentNavigator.toTipsDetailActivity(intro, 5, "校外租房注意事项", null, 3);
        TipsDetailActivity reader = next(intro, TipsDetailActivity.class);
        waitFor(() -> "1/2".equals(text(reader, R.id.tv_contentNum)));
        // The reader opened afterwards must show the like made from the unloaded introduction.
        assertTrue(((CheckBox) reader.findViewById(R.id.imgBtn_strategy_zan)).isChecked());
    }

    @Test
    public void aRefusedLikeOrDownloadIsUndone() {
        TipsIntroduceActivity intro = newestGuide(tipsTab());
        CheckBox like = (CheckBox) intro.findViewById(R.id.cb_tips_introduce_zan);
        server.refuse("/guide/like", 10001);
        click(intro, R.id.cb_tips_introduce_zan);
        // The box must return to unchecked after the refused call, so the wait polls rather than
        // checking at once.
        waitFor(() -> !like.isChecked());
        server.refuse("/guide/transform", 10001);
        // A refused transform shows the load failure toast and leaves the guide downloadable, as
        // the later download storing postid 5 shows.
        click(intro, R.id.Line_download);
        waitFor(() -> "加载数据失败，请重试".equals(toast()));
        server.refuse(null, 0);
        download(intro);
        assertEquals(5, stored().get(0).getPostid());
    }

    @Test
    public void aDownloadRetriedAfterAnErrorStoresEachPageOnce() {
        TipsIntroduceActivity intro = newestGuide(tipsTab());
        click(intro, R.id.Line_download);
        waitFor(() -> intro.findViewById(R.id.Line_downloading).getVisibility() == View.VISIBLE);
        WebView web = downloaderView();
        // The first attempt fails on its first page; the second starts over, and the stored
        // subtitles, page URLs and cached pages must each count two for this two-chapter guide,
        // with nothing kept from the failed run.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
        click(intro, R.id.Line_download);
        waitFor(() -> intro.findViewById(R.id.Line_downloading).getVisibility() == View.VISIBLE);
        finishPages(() -> stored().size() == 1);
        Tips stored = stored().get(0);
        assertEquals(2, JSON.parseArray(stored.getSubTitles()).size());
        assertEquals(2, JSON.parseArray(stored.getTvDownLoadSubUrls()).size());
        assertEquals(2, cached.size());
    }

    @Test
    public void likedGuidesScreenKeepsOneListWhenRecreated() {
        Activity main = login();
        // setup() takes the activity through create, start, post-create and resume; recreate()
        // builds it again from saved state, where the fragment manager restores its fragments, so
        // exactly one fragment may sit in R.id.frame.
        ActivityController<StrategyNativeActivity> liked = Robolectric.buildActivity(StrategyNativeActivity.class,
                new Intent(main, StrategyNativeActivity.class)).setup();
        liked.recreate();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, liked.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.frame).count());
    }

    private static Activity tipsTab() {
        return tipsTab(login());
    }

    private static Activity tipsTab(Activity main) {
        click(main, R.id.rb_main_tips);
        // The tips tab counts as loaded once the newest grid holds five covers.
        waitFor(() -> grid(main).getAdapter().getCount() == 5);
        return main;
    }

    /** Opens the newest guide (id 5, tag 3, two chapters) from the tips tab and waits for its introduction. */
    private static TipsIntroduceActivity newestGuide(Activity main) {
        cover(grid(main), 0).performClick();
        TipsIntroduceActivity intro = next(main, TipsIntroduceActivity.class);
        // Waiting for the title makes sure the introduction's data is shown before any tap.
        waitFor(() -> "校外租房注意事项".equals(text(intro, R.id.toolbar_title)));
        return intro;
    }

    private static StrategyNativeActivity mineList(Activity main, int row) {
        // Goes to the mine tab and opens the list behind the given row, such as R.id.zan_strategy
        // or R.id.download_strategy.
        click(main, R.id.rb_main_mine);
        click(main, row);
        return next(main, StrategyNativeActivity.class);
    }

    /** Downloads the shown guide with 下载 and waits until it is stored. */
    private static void download(TipsIntroduceActivity intro) {
        click(intro, R.id.Line_download);
        finishPages(() -> stored().size() == 1);
    }

    /** The pages that the last download fetched, as the WebView engine would cache them. */
    private static final List<String> cached = new ArrayList<>();

    /** Plays the WebView engine for the downloader: each page it loads is fetched and finishes, until the condition holds. */
    private static void finishPages(BooleanSupplier done) {
        // finished holds the URL last reported finished, so each page is fetched and finished once
        // however often the condition is polled; starting at null, the first page of a retried
        // download is handled even if it matches the last run.
        String[] finished = {null};
        // cached is cleared so it holds only this download's pages.
        cached.clear();
        waitFor(() -> {
            WebView web = downloaderView();
            // Before the downloader exists or loads a page there is nothing to finish, and only
            // the condition is checked.
            String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
            if (url != null && !url.equals(finished[0])) {
                assertTrue(fetch(url).contains("<h2>"));
                cached.add(url);
                // Reporting the page finished is what moves the downloader on; for a two-chapter
                // guide this handles page=1 then page=2, and the wait ends once the Tips row
                // exists.
                shadowOf(web).getWebViewClient().onPageFinished(web, finished[0] = url);
            }
            return done.getAsBoolean();
        });
    }

    private static WebView downloaderView() {
        // instance is a static field, so the owner is null; while no downloader exists it is null,
        // and so is the returned view.
        Object downloader = field(null, WebViewDownloader.class, "instance");
        return downloader == null ? null : (WebView) field(downloader, WebViewDownloader.class, "webView");
    }

    private static Object field(Object owner, String name) {
        // getDeclaredField sees only fields declared by that exact class, so name must be declared
        // on the runtime class of owner, not on a superclass.
        return field(owner, owner.getClass(), name);
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError so callers fail the test without
            // declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static List<Tips> stored() {
        // Reads every row of the Tips table through the application's DAO session, where downloads
        // are written.
        return DDApplication.getInstance().getDaoSession().getTipsDao().loadAll();
    }

    private static View similarRow(TipsIntroduceActivity intro) {
        RecyclerView list = (RecyclerView) intro.findViewById(R.id.listView);
        // Waits until the single similar guide has a row view, then returns it.
        waitFor(() -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    private static WebView chapter(Activity reader) {
        waitFor(() -> reader.findViewById(R.id.item_webView) != null);
        // item_webView is a container whose first child is the chapter's WebView.
        return (WebView) ((android.view.ViewGroup) reader.findViewById(R.id.item_webView)).getChildAt(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static GridView grid(Activity activity) {
        // gv_tips_child is the pull-to-refresh view that pull() drags; the GridView is its inner
        // android.R.id.list.
        return (GridView) activity.findViewById(R.id.gv_tips_child).findViewById(android.R.id.list);
    }

    private static View cover(GridView grid, int position) {
        // Asks the adapter for a new row with no view to reuse, so the cover exists even when the
        // grid has laid nothing out; clicking it runs the listener the adapter set.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_img);
    }

    /** Runs the main looper for half a second, time enough for the answers of a local server. */
    private static void settle() {
        // Uses wall-clock time because the local server answers in real time.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Drags a pull-to-refresh view by dy pixels (down when positive) and lets go. */
    private static void pull(View view, int dy) {
        // For dy = -400 the touches fall at y 500, 460, 100 and 100: a down, a small move, the
        // full move and a release at the same spot.
        float[] ys = {500, 500 + dy / 10f, 500 + dy, 500 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long time = SystemClock.uptimeMillis();
        // All events share one timestamp; idling the main looper afterwards runs what the release
        // posted, such as a refresh or a page load.
        for (int i = 0; i < ys.length; i++) view.dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], 100, ys[i], 0));
        shadowOf(getMainLooper()).idle();
    }
}
