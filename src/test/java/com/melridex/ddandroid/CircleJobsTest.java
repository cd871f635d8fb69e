/*
 * Drives the main screen's circle tab and the circle and topic screens it opens under Robolectric,
 * checking what they show against ApiClient answers for the same user. Each test logs in through
 * circleTab, sets up data with direct ApiClient calls such as postTopic, setFocus and postPraise,
 * then clicks, drags and waits on views. Answers come back asynchronously, so waitFor and settle
 * let pending replies land before views are searched. The text helpers find a shown, non-editable
 * TextView by exact text, and row climbs from it to the list row that holds it.
 */
package com.melridex.ddandroid;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melridex.ddandroid.activity.DetailCircleActivity;
import com.melridex.ddandroid.activity.MainFragmentActivity;
import com.melridex.ddandroid.activity.TopicDetailActivity;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.CircleListModel;
import com.melridex.ddandroid.model.DetailCircleModel;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.model.LoginModel;
import com.melridex.ddandroid.pullRefresh.ExpandableXListView;
import com.melridex.ddandroid.pullRefresh.XHeaderView;
import com.melridex.ddandroid.utils.PreferenceUtils;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.mime.TypedFile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle jobs from the main screen's 圈子 tab, against the backend stand-in: circles, topics and likes. */
public class CircleJobsTest extends AppTest {
    /**
     * Password otherUser gives each account it registers.
     */
    static final String PASSWORD = "secret1";

    @Test
    public void circlesListFollowedFirstThenCategoriesRefreshesAndOpensACircle() {
        MainFragmentActivity main = circleTab();
        // A fresh user follows nothing, so the header must read (0).
        waitFor(() -> text(main, "我关注的圈子(0)") != null);
        assertNotNull(text(main, "留学申请(2)"));
        assertNotNull(text(main, "留学生活(2)"));
        // Lets the first load finish, so only the refresh below can show the follow made next.
        settle();
        // Follows circle 22 through the API only, so the screen can show it only after a reload.
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().setFocus(22, 1, me(), cb));
        // A 600-pixel downward drag on the list must reload it, bringing the count to (1).
        drag(main.findViewById(R.id.expandableListView), 600);
        waitFor(() -> text(main, "我关注的圈子(1)") != null);
        DetailCircleActivity detail = openCircle(main, "美食");
        waitFor(() -> text(detail, "校园周边美食") != null);
    }

    @Test
    public void aRefreshStartedWithoutAPullClosesItsHeaderWhenTheCirclesAreIn() {
        MainFragmentActivity main = circleTab();
        waitFor(() -> text(main, "留学申请(2)") != null);
        settle();
        ExpandableXListView list = (ExpandableXListView) main.findViewById(R.id.expandableListView);
        // Child 0 of the list is its XHeaderView; its visible height tells whether the refresh
        // header is open.
        XHeaderView header = (XHeaderView) list.getChildAt(0);
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().setFocus(22, 1, me(), cb));
        // autoRefresh opens the header with no touch at all, so it must be visible at once.
        list.autoRefresh();
        assertTrue(header.getVisibleHeight() > 0);
        waitFor(() -> text(main, "我关注的圈子(1)") != null);
        // One second of looper time plus a manual computeScroll run the header's closing scroll to
        // its end, leaving height 0.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.computeScroll();
        assertEquals(0, header.getVisibleHeight());
    }

    @Test
    public void aCircleShowsItsHeaderFollowsAndPagesItsTopics() {
        MainFragmentActivity main = circleTab();
        // Eleven posts in circle 21; the counts below imply a header row plus ten topics on page
        // one (11 items), and one more topic on page two (12).
        for (int i = 1; i <= 11; i++) postTopic(me(), 21, "租房帖" + i);
        DetailCircleActivity detail = openCircle(main, "租房");
        ListView list = topics(detail);
        waitFor(() -> text(detail, "找房与合租") != null && list.getAdapter().getCount() == 11);
        settle();
        // The view with id post_content shows the circle's post count, here 11, not the text of a
        // post.
        assertEquals("11", ((TextView) detail.findViewById(R.id.post_content)).getText().toString());
        assertEquals("0", ((TextView) detail.findViewById(R.id.member)).getText().toString());
        // The header background loads asynchronously, so wait until it has a drawable.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.guide_top_bg)).getDrawable() != null);
        TextView follow = (TextView) detail.findViewById(R.id.follow);
        // Each click flips the label between 已关注 and 关注 once the server answers.
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        follow.performClick();
        waitFor(() -> "关注".contentEquals(follow.getText()));
        // A negative dy pulls up from the list's end and loads page two; the next pull finds
        // nothing more and toasts 已显示全部.
        pull(detail, R.id.lv_top_topic, -600);
        waitFor(() -> list.getAdapter().getCount() == 12);
        pull(detail, R.id.lv_top_topic, -600);
        waitFor(() -> "已显示全部".equals(toast()));
        // Pulling down reloads from page one, so the page-two row goes and the count is back to
        // 11.
        pull(detail, R.id.lv_top_topic, 600);
        waitFor(() -> list.getAdapter().getCount() == 11);
    }

    @Test
    public void likeAndUnlikeATopicFromTheCircleList() {
        MainFragmentActivity main = circleTab();
        postTopic(me(), 22, "美食帖");
        View row = row(openCircle(main, "美食"), "美食帖");
        TextView count = (TextView) row.findViewById(R.id.tv_hot_topic_praise_num);
        row.findViewById(R.id.rl_praise).performClick();
        // The count changes before any reply: it reads 1 at once, and the toast comes later.
        assertEquals("1", count.getText().toString());
        waitFor(() -> "点赞成功".equals(toast()));
        row.findViewById(R.id.rl_praise).performClick();
        // With no likes left the count view shows the word 点赞 rather than 0.
        assertEquals("点赞", count.getText().toString());
        waitFor(() -> "取消点赞成功".equals(toast()));
    }

    @Test
    public void aLikeTheServerRefusesRollsBackInTheList() {
        MainFragmentActivity main = circleTab();
        postTopic(me(), 22, "已删帖");
        int id = topicId(22, "已删帖");
        // Liking through the API first makes the row start at one like.
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().postPraise(id, 1, me(), cb));
        DetailCircleActivity detail = openCircle(main, "美食");
        View row = row(detail, "已删帖");
        // Setting the adapter model's id to 0 makes the unlike request one the server refuses, as
        // the toast below expects.
        topic(detail, "已删帖").id = 0;
        TextView count = (TextView) row.findViewById(R.id.tv_hot_topic_praise_num);
        row.findViewById(R.id.rl_praise).performClick();
        // The row shows the unliked state at once, and after the refusal the count must be back to
        // 1.
        assertEquals("点赞", count.getText().toString());
        waitFor(() -> "取消点赞失败,请重试".equals(toast()));
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void aTopicOrItsPosterOpensFromTheListAndBlacklistedTopicsStayHidden() {
        int other = otherUser();
        postTopic(other, 12, "文书帖");
        postTopic(other, 12, "屏蔽帖");
        MainFragmentActivity main = circleTab();
        // The topic's id goes into the blacklist as a string before the circle opens, so that
        // screen must leave the topic out.
        PreferenceUtils.addBlackTopic("" + topicId(12, "屏蔽帖"));
        DetailCircleActivity detail = openCircle(main, "文书写作");
        View row = row(detail, "文书帖");
        assertNull(text(detail, "屏蔽帖"));
        row.findViewById(R.id.rl_item_whole).performClick();
        TopicDetailActivity topic = next(main, TopicDetailActivity.class);
        waitFor(() -> text(topic, "文书帖") != null);
        // The avatar must open the poster's personal screen, whose nickname must equal the row's
        // author text.
        row.findViewById(R.id.civ_hot_topic_header).performClick();
        Activity personal = next(detail, com.melridex.ddandroid.activity.CirclePersonalActivity.class);
        CharSequence author = ((TextView) row.findViewById(R.id.tv_author)).getText();
        waitFor(() -> author.toString().contentEquals(((TextView) personal.findViewById(R.id.tv_nickName)).getText()));
    }

    @Test
    public void hotTopicsShowInTheBackendsOrderPageOnPullAndOpenTheirDetail() {
        int other = otherUser();
        for (int i = 1; i <= 11; i++) postTopic(other, 11, "热帖" + i);
        MainFragmentActivity main = circleTab();
        ListView list = topics(main);
        // Pages 1 and 2 come straight from the API and give the order the list must match id by
        // id.
        List<HotTopicModel> first = hot(1), second = hot(2);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == first.size());
        for (int i = 0; i < first.size(); i++) assertEquals(first.get(i).id, ((HotTopicModel) list.getAdapter().getItem(i)).id);
        pull(main, R.id.lv_top_topic, -600);
        waitFor(() -> list.getAdapter().getCount() == first.size() + second.size());
        // The item right after page one must be page two's first topic, so the second page is
        // appended.
        assertEquals(second.get(0).id, ((HotTopicModel) list.getAdapter().getItem(first.size())).id);
        // The main hot list has no header row here (its count equals page one's size), so after
        // scrolling to the top child 0 is the first hot topic.
        list.setSelection(0);
        shadowOf(getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.rl_item_whole).performClick();
        TopicDetailActivity topic = next(main, TopicDetailActivity.class);
        waitFor(() -> text(topic, first.get(0).post_content) != null);
    }

    @Test
    public void aRefusedHotTopicRefreshEndsAndSaysSo() {
        postTopic(otherUser(), 11, "热帖");
        MainFragmentActivity main = circleTab();
        ListView list = topics(main);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int shown = list.getAdapter().getCount();
        // From here the hot-post request answers with error 10001.
        server.refuse("/circle/hotpost", 10001);
        pull(main, R.id.lv_top_topic, 600);
        waitFor(() -> "请求数据失败".equals(toast()));
        // The failed refresh must stop spinning and keep the rows already shown.
        assertFalse(((PullToRefreshListView) main.findViewById(R.id.lv_top_topic)).isRefreshing());
        assertEquals(shown, list.getAdapter().getCount());
    }

    @Test
    public void aFollowedCircleCanBeUnfollowedAfterItsHeaderIsBoundAgain() {
        MainFragmentActivity main = circleTab();
        DetailCircleActivity detail = openCircle(main, "租房");
        waitFor(() -> text(detail, "找房与合租") != null);
        TextView follow = (TextView) detail.findViewById(R.id.follow);
        follow.performClick();
        waitFor(() -> "已关注".contentEquals(follow.getText()));
        // invalidateViews rebinds every row, header included; the rebound follow view must keep
        // 已关注 and still unfollow on click.
        topics(detail).invalidateViews();
        shadowOf(getMainLooper()).idle();
        TextView rebound = (TextView) detail.findViewById(R.id.follow);
        assertEquals("已关注", rebound.getText().toString());
        rebound.performClick();
        waitFor(() -> "关注".contentEquals(rebound.getText()));
        // The server's followed list for this user must then be empty.
        assertEquals(0, AppTest.<CircleListModel>call(cb -> ApiClient.getInstance().getCircleList(me(), cb)).result.getFocus_circles().size());
    }

    @Test
    public void theAvatarOfATopicWithoutItsUserOpensNothing() {
        MainFragmentActivity main = circleTab();
        postTopic(me(), 22, "无作者帖");
        DetailCircleActivity detail = openCircle(main, "美食");
        View row = row(detail, "无作者帖");
        // With userList cleared in the model, the avatar click must start no activity.
        topic(detail, "无作者帖").userList = null;
        row.findViewById(R.id.civ_hot_topic_header).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    /**
     * One page of hot topics for the current user, straight from the API.
     */
    private static List<HotTopicModel> hot(int page) {
        return AppTest.<ArrayList<HotTopicModel>>call(cb -> ApiClient.getInstance().getHotTopicListData(me(), page, cb)).result;
    }

    // ---- steps shared with CircleTopicJobsTest ----

    static MainFragmentActivity circleTab() {
        // Switches the activity returned by login to its circle tab by clicking rb_main_circle.
        MainFragmentActivity main = (MainFragmentActivity) login();
        click(main, R.id.rb_main_circle);
        return main;
    }

    static int me() {
        // The uid held in PreferenceUtils' user info.
        return PreferenceUtils.getUserInfo().uid;
    }

    /** Registers another user and returns their id; their session holds until the next login. */
    static int otherUser() {
        String phone = registerUser(PASSWORD);
        // Logs in with an empty third argument and returns the new user's id.
        return AppTest.<LoginModel>call(cb -> ApiClient.getInstance().setLogin(phone, PASSWORD, "", cb)).result.getUser_id();
    }

    static void postTopic(int user, int circle, String text, File... pictures) {
        HashMap<String, TypedFile> files = new HashMap<>();
        // Picture i goes in as part circle_files[i], typed image/jpg; two pictures give
        // circle_files[0] and circle_files[1], none gives an empty map.
        for (int i = 0; i < pictures.length; i++) files.put("circle_files[" + i + "]", new TypedFile("image/jpg", pictures[i]));
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().postTopic(user, circle, text, files, cb));
    }

    static int topicId(int circle, String text) {
        DetailCircleModel page = AppTest.<DetailCircleModel>call(cb -> ApiClient.getInstance().getTopicListData(me(), 1, circle, cb)).result;
        // Searches only page 1 of the circle, matching the exact post text; the first match wins.
        for (HotTopicModel topic : page.getPostInfo()) if (text.equals(topic.post_content)) return topic.id;
        throw new AssertionError("no topic " + text);
    }

    /** One round trip through the app's client, so that the answers to requests sent before it are in. */
    static void settle() {
        // Asks for user 0's circle list and ignores the result.
        AppTest.<CircleListModel>call(cb -> ApiClient.getInstance().getCircleList(0, cb));
    }

    /** Taps the circle in the categories page, first opening the 留学生活 group (which starts closed) when the circle is not shown. */
    static DetailCircleActivity openCircle(Activity main, String name) {
        AbsListView list = (AbsListView) main.findViewById(R.id.expandableListView);
        waitFor(() -> text(list, "留学生活(2)") != null);
        // When the circle is not shown, the 留学生活(2) group row is clicked through the list to
        // expand it.
        if (text(list, name) == null) {
            View group = (View) text(list, "留学生活(2)").getParent();
            list.performItemClick(group, list.getPositionForView(group), 0);
            waitFor(() -> text(list, name) != null);
        }
        // The circle's label sits in an item of an inner grid, so the click goes through that grid
        // with the item's child index as its position.
        View item = (View) text(list, name).getParent();
        AbsListView grid = (AbsListView) item.getParent();
        grid.performItemClick(item, grid.indexOfChild(item), 0);
        return next(main, DetailCircleActivity.class);
    }

    static ListView topics(Activity detail) {
        return ((PullToRefreshListView) detail.findViewById(R.id.lv_top_topic)).getRefreshableView();
    }

    static HotTopicModel topic(Activity detail, String text) {
        ListView list = topics(detail);
        // Starts at 1 because position 0 of a circle's list is its header, not a topic.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            HotTopicModel topic = (HotTopicModel) list.getAdapter().getItem(i);
            if (text.equals(topic.post_content)) return topic;
        }
        throw new AssertionError("no topic " + text);
    }

    /** The list row that shows the given text, once the screen's first loads are in. */
    static View row(Activity activity, String text) {
        waitFor(() -> text(activity, text) != null);
        settle();
        View view = text(activity, text);
        // Climbs parents until the next one is an AbsListView or RecyclerView, so the whole row
        // comes back, not just its label.
        while (!(view.getParent() instanceof AbsListView) && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Opens the topic with this text from its circle. */
    static TopicDetailActivity openTopic(MainFragmentActivity main, String circle, String text) {
        row(openCircle(main, circle), text).findViewById(R.id.rl_item_whole).performClick();
        TopicDetailActivity topic = next(main, TopicDetailActivity.class);
        waitFor(() -> text(topic, text) != null);
        return topic;
    }

    /** Scrolls the pull-to-refresh list to the end the drag pulls from, then drags it by dy (down when positive). */
    static void pull(Activity activity, int id, int dy) {
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(id);
        // A negative dy drags upward, so the list first moves to its last item; otherwise to its
        // first.
        view.getRefreshableView().setSelection(dy < 0 ? view.getRefreshableView().getCount() - 1 : 0);
        shadowOf(getMainLooper()).idle();
        drag(view, dy);
    }

    /** Drags a finger over the view by dy pixels (down when positive) and lets go. */
    static void drag(View view, int dy) {
        // Four points from y 500: dy 600 gives 500, 560, 1100, 1100, for down, a short move, the
        // full move and up.
        float[] ys = {500, 500 + dy / 10f, 500 + dy, 500 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long time = SystemClock.uptimeMillis();
        // Every event uses the same timestamp and x = 100.
        for (int i = 0; i < ys.length; i++) view.dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], 100, ys[i], 0));
        // Runs whatever work the drag posted, such as a refresh it started.
        shadowOf(getMainLooper()).idle();
    }

    /** The shown TextView (not a text box) whose text is the given one, or null. */
    static TextView text(Activity activity, String wanted) {
        return text(activity.getWindow().getDecorView(), wanted);
    }

    static TextView text(View root, String wanted) {
        List<TextView> all = new ArrayList<>();
        texts(root, all);
        // A match must have the exact text, be shown and not be an EditText; the first found
        // depth-first wins.
        for (TextView view : all) if (view.isShown() && !(view instanceof EditText) && wanted.contentEquals(view.getText())) return view;
        return null;
    }

    private static void texts(View view, List<TextView> out) {
        // Walks depth-first, adding every TextView, including those nested inside groups.
        if (view instanceof TextView) out.add((TextView) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }
}
