/*
 * Robolectric tests that drive the circle screens the way a user would. Each test seeds data
 * through ApiClient calls and the CircleJobsTest helpers (otherUser, postTopic, topicId), opens
 * screens with taps, hands activity results back by hand with receiveResult, and polls toasts or
 * view text with waitFor. Failures come either from the test server's refuse(path, errNo) or from
 * swapping ApiClient's static instance for a client that cannot connect; the swap is always
 * restored in a finally block. ShadowToast.reset() runs before the same toast text is awaited a
 * second time. picture(), pick() and noRoomForPictures() all share the device's Pictures folder.
 */
package com.melridex.ddandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melridex.ddandroid.activity.CirclePersonalActivity;
import com.melridex.ddandroid.activity.DetailCircleActivity;
import com.melridex.ddandroid.activity.InformationActivity;
import com.melridex.ddandroid.activity.MainFragmentActivity;
import com.melridex.ddandroid.activity.MineFocusActivity;
import com.melridex.ddandroid.activity.MyDynamicActivity;
import com.melridex.ddandroid.activity.PraiseArticleActivity;
import com.melridex.ddandroid.activity.SendPostActivity;
import com.melridex.ddandroid.activity.TopicDetailActivity;
import com.melridex.ddandroid.api.ApiClient;
import com.melridex.ddandroid.model.HotTopicModel;
import com.melridex.ddandroid.model.TopicCommentLevel1Model;
import com.melridex.ddandroid.pullRefresh.RecycleView.CustomerRecycleView;
import com.melridex.ddandroid.pullRefresh.RefreshableScrollView;
import com.melridex.ddandroid.utils.ImageCompressUtils;
import com.melridex.ddandroid.utils.ImageCompressor;
import com.melridex.ddandroid.utils.IntentNavigator;
import com.mingle.ui.PhotoViewActivity;
import com.ns.mutiphotochoser.GalleryActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import static android.app.Activity.RESULT_OK;
import static com.melridex.ddandroid.CircleJobsTest.circleTab;
import static com.melridex.ddandroid.CircleJobsTest.me;
import static com.melridex.ddandroid.CircleJobsTest.openCircle;
import static com.melridex.ddandroid.CircleJobsTest.openTopic;
import static com.melridex.ddandroid.CircleJobsTest.otherUser;
import static com.melridex.ddandroid.CircleJobsTest.postTopic;
import static com.melridex.ddandroid.CircleJobsTest.row;
import static com.melridex.ddandroid.CircleJobsTest.text;
import static com.melridex.ddandroid.CircleJobsTest.topic;
import static com.melridex.ddandroid.CircleJobsTest.topicId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The circle jobs past the topic lists: posting, a topic's detail, comments, reports, shares, users and follows. */
public class CircleTopicJobsTest extends AppTest {

    /**
     * Walks the whole posting path from a circle. An empty send is refused first. Then an album
     * picture and a camera picture are added, the second thumbnail is deleted in the photo viewer,
     * and the post is sent. The post's row must show one picture, stored smaller than the source
     * file.
     */
    @Test
    public void postATopicWithPicturesAndItShowsInTheCircle() throws Exception {
        MainFragmentActivity main = circleTab();
        DetailCircleActivity detail = openCircle(main, "美国申请");
        CircleJobsTest.settle();
        click(detail, R.id.actionbar_right_icon);
        SendPostActivity send = next(detail, SendPostActivity.class);
        click(send, R.id.send_post);
        assertEquals("发送内容不能为空", toast());
        // A 600 by 600 noisy picture is large as a PNG, so the final size check can tell whether
        // the upload was shrunk.
        File big = picture("big.png", 600);
        GalleryActivity gallery = pick(send, R.id.pic_album, GalleryActivity.class);
        // The gallery's layout is reached by position: the content root's first child is the photo
        // grid, and its second child is tapped to confirm the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        // The grid's adapter holds file paths, so the item to tap is found by the picture's path
        // rather than a fixed position.
        grid.performItemClick(null, ((ArrayAdapter<String>) grid.getAdapter()).getPosition(big.getPath()), 0);
        root.getChildAt(1).performClick();
        // Robolectric does not route a finished activity's result back by itself, so the gallery's
        // result intent is handed to the send screen here; the viewer, send and topic screens
        // below get the same treatment.
        shadowOf(send).receiveResult(gallery.getIntent(), RESULT_OK, shadowOf(gallery).getResultIntent());
        // For the camera button pick delivers the camera's answer itself and returns null.
        pick(send, R.id.pic_camera, null);
        // The counter reads 2: one album picture plus one camera picture.
        assertEquals("2", ((TextView) send.findViewById(R.id.num_pic)).getText().toString());
        // Index 1 is the second picture shown, since the add tile comes after the pictures.
        thumbnail(send, 1).performClick();
        PhotoViewActivity viewer = next(send, PhotoViewActivity.class);
        CircleJobsTest.text(viewer, "删除").performClick();
        shadowOf(send).receiveResult(viewer.getIntent(), RESULT_OK, shadowOf(viewer).getResultIntent());
        // Deleting in the viewer and returning its result drops the counter from 2 to 1.
        assertEquals("1", ((TextView) send.findViewById(R.id.num_pic)).getText().toString());
        type(send, R.id.post_content, "带图的帖子");
        click(send, R.id.send_post);
        // The send completes on a background answer, so the success toast is polled rather than
        // read at once.
        waitFor(() -> "发帖成功".equals(toast()));
        assertEquals(RESULT_OK, shadowOf(send).getResultCode());
        // The circle screen gets RESULT_OK with no data; the row looked up next must show the new
        // post after that result.
        shadowOf(detail).receiveResult(send.getIntent(), RESULT_OK, null);
        View row = row(detail, "带图的帖子");
        // The row's photo grid holds exactly the one picture left after the deletion.
        assertEquals(1, ((AbsListView) row.findViewById(R.id.gv_top_topic_photos)).getAdapter().getCount());
        // Downloads the first image URL the server stored for the topic and counts its bytes one
        // at a time.
        try (InputStream stored = new java.io.BufferedInputStream(new URL(topic(detail, "带图的帖子").imgurl.get(0)).openStream())) {
            long size = 0;
            while (stored.read() != -1) size++;
            // A stored copy smaller than the 600-pixel source shows the picture was compressed
            // before upload.
            assertTrue(size < big.length());
        }
    }

    /**
     * Another user's picture topic, liked once by me through the API, is followed from the circle
     * row to its author's page, the photo viewer and the topic detail. Unliking in the detail must
     * then show on the author's page after going back.
     */
    @Test
    public void readATopicAndItsStateGoesBackToTheList() throws Exception {
        int other = otherUser();
        postTopic(other, 11, "看图帖", picture("look.png", 8));
        MainFragmentActivity main = circleTab();
        int id = topicId(11, "看图帖");
        // Liking before any screen opens makes the detail start at one like, which the later
        // unlike takes back to zero.
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().postPraise(id, 1, me(), cb));
        View row = row(openCircle(main, "美国申请"), "看图帖");
        // Tapping the avatar opens the author's page; the row's context is the circle screen that
        // starts it.
        row.findViewById(R.id.civ_hot_topic_header).performClick();
        CirclePersonalActivity personal = next((Activity) row.getContext(), CirclePersonalActivity.class);
        View post = row(personal, "看图帖");
        ((ViewGroup) post.findViewById(R.id.ngl_images)).getChildAt(0).performClick();
        next(personal, PhotoViewActivity.class);
        post.findViewById(R.id.tv_content).performClick();
        TopicDetailActivity topic = next(personal, TopicDetailActivity.class);
        // The detail loads after opening, so the like line reaching a count of one marks the load
        // as done before the other texts are checked.
        waitFor(() -> text(topic, "1 人赞过") != null);
        assertNotNull(text(topic, "看图帖"));
        assertNotNull(text(topic, ((TextView) post.findViewById(R.id.tv_nick_name)).getText().toString()));
        // A post made moments ago shows its time in the relative form.
        assertNotNull(text(topic, "刚刚"));
        // One entry in the liker strip, matching the single like.
        assertEquals(1, ((ViewGroup) topic.findViewById(R.id.ll_item_photos)).getChildCount());
        ((ViewGroup) topic.findViewById(R.id.gv_item_header_images)).getChildAt(0).performClick();
        next(topic, PhotoViewActivity.class);
        click(topic, R.id.cb_praise);
        waitFor(() -> text(topic, "0 人赞过") != null);
        topic.onBackPressed();
        // Going back sets a result on the detail, and it is handed to the personal page before the
        // row's like label is polled.
        shadowOf(personal).receiveResult(topic.getIntent(), RESULT_OK, shadowOf(topic).getResultIntent());
        // With no likes left, the label shows the like word instead of a number.
        waitFor(() -> "点赞".contentEquals(((TextView) post.findViewById(R.id.tv_praise_num)).getText()));
    }

    /**
     * Liking in the detail raises the count from zero to one and adds one entry to the liker
     * strip; a second tap undoes both.
     */
    @Test
    public void likeAndUnlikeATopicInItsDetail() {
        MainFragmentActivity main = circleTab();
        // The topic is posted before openTopic so it is already in the circle list when that list
        // loads.
        postTopic(me(), 11, "详情点赞帖");
        TopicDetailActivity topic = openTopic(main, "美国申请", "详情点赞帖");
        waitFor(() -> text(topic, "0 人赞过") != null);
        click(topic, R.id.cb_praise);
        waitFor(() -> text(topic, "1 人赞过") != null);
        assertEquals("点赞成功", toast());
        assertEquals(1, ((ViewGroup) topic.findViewById(R.id.ll_item_photos)).getChildCount());
        click(topic, R.id.cb_praise);
        waitFor(() -> text(topic, "0 人赞过") != null);
        assertEquals(0, ((ViewGroup) topic.findViewById(R.id.ll_item_photos)).getChildCount());
    }

    /**
     * Starts the detail straight from an intent rather than from a list, so the like is sent for a
     * topic whose model has only default fields.
     */
    @Test
    public void aLikeTheServerRefusesRollsBackInTheDetail() {
        login();
        // A model with no fields set names no topic the server has, so the like is answered with
        // the failure toast.
        HotTopicModel gone = new HotTopicModel();
        TopicDetailActivity topic = start(TopicDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra("topicDetail", gone).putExtra("position", 0));
        click(topic, R.id.cb_praise);
        waitFor(() -> "点赞失败".equals(toast()));
        // The checkbox flips on the tap, so the failed answer is what has to turn it back off.
        assertFalse(((android.widget.CheckBox) topic.findViewById(R.id.cb_praise)).isChecked());
    }

    /**
     * A comment from another user is replied to through the comment's dialog. Reply mode is then
     * left, an empty send is refused, and a top-level comment is sent.
     */
    @Test
    public void commentAndReplyShowUnderTheTopic() {
        int other = otherUser();
        MainFragmentActivity main = circleTab();
        postTopic(me(), 11, "评论帖");
        // Posted through the API so the comment is there when the detail first loads.
        AppTest.<TopicCommentLevel1Model>call(cb -> ApiClient.getInstance().postTopicLevel1Comment(other, topicId(11, "评论帖"), "先来的评论", cb));
        TopicDetailActivity topic = openTopic(main, "美国申请", "评论帖");
        waitFor(() -> text(topic, "先来的评论") != null);
        View comment = comment(topic, "先来的评论");
        comment.performClick();
        // Tapping a comment opens a dialog; its reply entry points the input box at that comment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reply).performClick();
        // The author's name sits beside the tapped row, inside the row's parent.
        String author = ((TextView) ((View) comment.getParent()).findViewById(R.id.tv_item_comment_author)).getText().toString();
        // Reply mode shows in the hint as @, the author, a colon and a space.
        assertEquals("@" + author + ": ", ((EditText) topic.findViewById(R.id.edit_comment)).getHint().toString());
        // Robolectric's getCurrentFocus() answers only what it is told; the box has the focus here.
        shadowOf(topic).setCurrentFocus(topic.findViewById(R.id.edit_comment));
        type(topic, R.id.edit_comment, "回复一下");
        click(topic, R.id.btn_send);
        waitFor(() -> text(topic, "回复一下") != null);
        // rb_comment leaves reply mode. The box is empty here, so the next send must give the
        // empty-comment toast.
        click(topic, R.id.rb_comment);
        click(topic, R.id.btn_send);
        assertEquals("不能发送空评论", toast());
        type(topic, R.id.edit_comment, "第一条评论");
        click(topic, R.id.btn_send);
        waitFor(() -> text(topic, "第一条评论") != null);
    }

    /**
     * Eleven top-level comments and three replies to the last one test two kinds of paging in the
     * detail. Replies beyond the second wait for the more link, and another comment entry comes
     * with a pull from the bottom.
     */
    @Test
    public void moreCommentsAndRepliesLoadOnRequest() {
        MainFragmentActivity main = circleTab();
        postTopic(me(), 11, "多评论帖");
        int id = topicId(11, "多评论帖");
        TopicCommentLevel1Model last = null;
        for (int i = 1; i <= 11; i++) {
            // Copied into a fresh local so the lambda captures an effectively final value on each
            // pass.
            String text = "评论" + i;
            // result is read right after call returns, so when the loop ends last holds the
            // comment made on the eleventh pass.
            last = AppTest.<TopicCommentLevel1Model>call(cb -> ApiClient.getInstance().postTopicLevel1Comment(me(), id, text, cb)).result;
        }
        for (int i = 1; i <= 3; i++) {
            String text = "回复" + i;
            // The parent id is copied on each pass for the same capture rule.
            int parent = last.id;
            AppTest.<java.util.ArrayList<com.melridex.ddandroid.model.TopicCommentLevel2Model>>call(cb -> ApiClient.getInstance().postTopicLevel2Comment(me(), id, text, parent, me(), cb));
        }
        TopicDetailActivity topic = openTopic(main, "美国申请", "多评论帖");
        // Two replies show before the more link is tapped; the third appears only after it.
        waitFor(() -> text(topic, "回复2") != null);
        assertNull(text(topic, "回复3"));
        click(topic, R.id.tv_more_comment);
        waitFor(() -> text(topic, "回复3") != null);
        ListAdapter comments = ((PullToRefreshListView) topic.findViewById(R.id.lv_comment)).getRefreshableView().getAdapter();
        // The list starts with 11 entries, and a pull up from the bottom, a negative drag, raises
        // it to 12.
        assertEquals(11, comments.getCount());
        CircleJobsTest.pull(topic, R.id.lv_comment, -600);
        waitFor(() -> comments.getCount() == 12);
    }

    /**
     * A reported comment leaves the detail at once and stays out when the detail is opened again,
     * which shows the report was kept on the server.
     */
    @Test
    public void reportACommentAndItStaysHidden() {
        int other = otherUser();
        MainFragmentActivity main = circleTab();
        postTopic(me(), 11, "举报帖");
        int id = topicId(11, "举报帖");
        AppTest.<TopicCommentLevel1Model>call(cb -> ApiClient.getInstance().postTopicLevel1Comment(other, id, "不当评论", cb));
        TopicDetailActivity topic = openTopic(main, "美国申请", "举报帖");
        waitFor(() -> text(topic, "不当评论") != null);
        comment(topic, "不当评论").performClick();
        // The report entry opens a confirm dialog, which is the latest dialog when it is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        waitFor(() -> "举报成功".equals(toast()));
        waitFor(() -> text(topic, "不当评论") == null);
        // Reusing the first detail's intent opens the same topic afresh. The like line appearing
        // marks the load as done before the comment's absence is checked.
        TopicDetailActivity again = start(TopicDetailActivity.class, topic.getIntent());
        waitFor(() -> text(again, "0 人赞过") != null);
        assertNull(text(again, "不当评论"));
    }

    /**
     * Shares through the weixin entry of the share board. The last recorded share must carry this
     * topic's id as its post_id parameter.
     */
    @Test
    public void shareATopic() {
        MainFragmentActivity main = circleTab();
        postTopic(me(), 11, "分享帖");
        TopicDetailActivity topic = openTopic(main, "美国申请", "分享帖");
        // Waits for the detail to load so the share is built from the topic's data.
        waitFor(() -> text(topic, "0 人赞过") != null);
        click(topic, R.id.actionbar_right_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.image_weixin).performClick();
        waitFor(() -> "WEIXIN 分享成功".equals(toast()));
        // The shares are read at the last index of UMSocialService.SHARED, the one just made.
        String shared = UMSocialService.SHARED.get(UMSocialService.SHARED.size() - 1);
        assertTrue(shared, shared.contains("circle.html?post_id=" + topicId(11, "分享帖")));
    }

    /**
     * A topic reported from the share board closes its detail and disappears from the circle. A
     * second topic by the same user stays, so the hiding is for that one topic.
     */
    @Test
    public void reportATopicFromItsShareBoardAndItLeavesTheCircle() {
        int other = otherUser();
        postTopic(other, 11, "留下的帖");
        postTopic(other, 11, "被举报的帖");
        MainFragmentActivity main = circleTab();
        int id = topicId(11, "被举报的帖");
        TopicDetailActivity topic = openTopic(main, "美国申请", "被举报的帖");
        click(topic, R.id.actionbar_right_icon);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.ed_reportContent)).setText("广告");
        report.findViewById(R.id.dialog_confirm).performClick();
        // Confirming the report finishes the detail, so finishing is the point at which the toast
        // is checked.
        waitFor(topic::isFinishing);
        assertEquals("举报成功", toast());
        // The same report sent again through the API is expected to come back with error number
        // 10006 rather than success.
        assertEquals(10006, AppTest.<String>call(cb -> ApiClient.getInstance().postReport("" + me(), "" + other, 1, "广告", "" + id, cb)).errNo);
        DetailCircleActivity circle = openCircle(main, "美国申请");
        // Finding the kept topic's row first shows the list is filled before the reported topic is
        // checked absent.
        row(circle, "留下的帖");
        assertNull(text(circle, "被举报的帖"));
    }

    /**
     * Eleven posts by another user fill his personal page. A like there, and a follow then
     * unfollow, change the screen on the tap and are then confirmed by a toast.
     */
    @Test
    public void anotherUsersPageShowsProfilePostsAndFollow() {
        int other = otherUser();
        for (int i = 1; i <= 11; i++) postTopic(other, 12, "他的帖" + i);
        MainFragmentActivity main = circleTab();
        View row = row(openCircle(main, "文书写作"), "他的帖11");
        row.findViewById(R.id.civ_hot_topic_header).performClick();
        CirclePersonalActivity personal = next((Activity) row.getContext(), CirclePersonalActivity.class);
        RecyclerView posts = (RecyclerView) personal.findViewById(R.id.rv_circle_personal);
        // The personal page's list holds all eleven posts.
        waitFor(() -> posts.getAdapter().getItemCount() == 11);
        View post = row(personal, "他的帖11");
        post.findViewById(R.id.rl_praise).performClick();
        // The count reads 1 straight after the tap, before the success toast is awaited.
        assertEquals("1", ((TextView) post.findViewById(R.id.tv_praise_num)).getText().toString());
        waitFor(() -> "点赞成功".equals(toast()));
        TextView focus = (TextView) personal.findViewById(R.id.tv_focus);
        assertEquals("关注", focus.getText().toString());
        click(personal, R.id.ll_my_focus);
        // The follow label flips on the tap itself; the toast comes after.
        assertEquals("已关注", focus.getText().toString());
        waitFor(() -> "关注成功".equals(toast()));
        click(personal, R.id.ll_my_focus);
        assertEquals("关注", focus.getText().toString());
        waitFor(() -> "取消关注成功".equals(toast()));
    }

    /**
     * With the client swapped for one that cannot connect, a follow shows as followed on the tap
     * and is then turned back to the unfollowed label.
     */
    @Test
    public void aFollowThatCannotBeSentRollsBack() throws Exception {
        int other = otherUser();
        login();
        CirclePersonalActivity personal = start(CirclePersonalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CirclePersonalActivity.class).putExtra("userId", other));
        TextView focus = (TextView) personal.findViewById(R.id.tv_focus);
        // Waits for the page to load its follow state with the real client before the swap.
        waitFor(() -> "关注".contentEquals(focus.getText()));
        // ApiClient keeps its singleton in a static field named instance. It is read with a null
        // target, and the saved object is put back in finally so later tests use the real client.
        Field client = ApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        Object saved = client.get(null);
        // Requests sent through this client fail to connect, the failure the follow must recover
        // from.
        client.set(null, ApiClient.getInstance("http://127.0.0.1:1"));
        try {
            // No idle before the check: the refused request's answer would already undo the follow.
            personal.findViewById(R.id.ll_my_focus).performClick();
            assertEquals("已关注", focus.getText().toString());
            waitFor(() -> "关注".contentEquals(focus.getText()));
        } finally {
            client.set(null, saved);
        }
    }

    /**
     * Eleven new users follow another user, so his fans list has eleven rows. Following a fan from
     * that list and opening the fan's page are checked, and my own follows list shows its title.
     */
    @Test
    public void followsAndFansAreTitledPagedAndOpenTheirUsers() {
        int other = otherUser();
        postTopic(other, 22, "粉丝帖");
        for (int i = 0; i < 11; i++) {
            // postMyFocus takes no follower id, so each follow is made right after a fresh
            // registration.
            registerUser(CircleJobsTest.PASSWORD);
            AppTest.<Boolean>call(cb -> ApiClient.getInstance().postMyFocus(other, 1, cb));
        }
        MainFragmentActivity main = circleTab();
        View row = row(openCircle(main, "美食"), "粉丝帖");
        row.findViewById(R.id.civ_hot_topic_header).performClick();
        CirclePersonalActivity personal = next((Activity) row.getContext(), CirclePersonalActivity.class);
        waitFor(() -> text(personal, "粉丝帖") != null);
        click(personal, R.id.ll_his_fans);
        MineFocusActivity fans = next(personal, MineFocusActivity.class);
        assertNotNull(text(fans, "Ta的粉丝"));
        // The list sits inside the pull-to-refresh wrapper; getRefreshableView gives the
        // RecyclerView whose adapter is counted.
        RecyclerView list = ((com.melridex.ddandroid.pullRefresh.RecycleView.CustomerRecycleView) fans.findViewById(R.id.rv_mine_focus)).getRefreshableView();
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        TextView follow = (TextView) list.getChildAt(0).findViewById(R.id.tv_focus);
        assertEquals("关注Ta", follow.getText().toString());
        follow.performClick();
        assertEquals("已关注", follow.getText().toString());
        waitFor(() -> "关注成功".equals(toast()));
        list.getChildAt(0).findViewById(R.id.iv_userAvatar).performClick();
        next(fans, CirclePersonalActivity.class);
        // Tab 1 with my own id opens my follows, shown under their own title.
        MineFocusActivity mine = start(MineFocusActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineFocusActivity.class)
                .putExtra("userId", "" + me()).putExtra("tab", 1));
        assertNotNull(text(mine, "我的关注"));
    }

    /**
     * A send the server refuses closes the progress dialog, shows the retry toast and keeps the
     * screen open for another try.
     */
    @Test
    public void aRefusedPostClosesItsProgressAndSaysSo() {
        login();
        SendPostActivity send = start(SendPostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendPostActivity.class).putExtra("circleId", 11));
        type(send, R.id.post_content, "被拒的帖子");
        // The save-post path is refused after the text is typed and before the tap, so the send
        // itself is what fails.
        server.refuse("/circle/savepost", 10001);
        click(send, R.id.send_post);
        waitFor(() -> "发帖失败请重试".equals(toast()));
        // The latest dialog is the progress dialog shown for the send.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(send.isFinishing());
    }

    /**
     * Twelve of my posts give a first page of ten. A refused refresh, a refused load-more and a
     * load-more that cannot connect must each report the fault. A later load-more must still bring
     * in the last two posts.
     */
    @Test
    public void myPostsAreAskedForAgainAfterARefusedOrFailedPage() throws Exception {
        login();
        for (int i = 0; i < 12; i++) postTopic(me(), 22, "我的第" + i + "帖");
        PraiseArticleActivity posts = start(PraiseArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PraiseArticleActivity.class).putExtra("action", 1));
        com.melridex.ddandroid.pullRefresh.RecycleView.CustomerRecycleView view =
                (com.melridex.ddandroid.pullRefresh.RecycleView.CustomerRecycleView) posts.findViewById(R.id.rv_praise_article);
        RecyclerView list = view.getRefreshableView();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Polling wall-clock time for half a second gives any unasked-for second page time to
        // arrive. The count staying at 10 shows none is fetched without a request.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(10, list.getAdapter().getItemCount());
        // The adapter keeps its load-more listener in a private field, taken by reflection so
        // load-more can be fired without scrolling.
        Field more = list.getAdapter().getClass().getDeclaredField("endlessScrollListener");
        more.setAccessible(true);
        com.melridex.ddandroid.adapter.commonAdapter.PraiseArticleAdapter.EndlessScrollListener loadMore =
                (com.melridex.ddandroid.adapter.commonAdapter.PraiseArticleAdapter.EndlessScrollListener) more.get(list.getAdapter());
        server.refuse("/post/postilikeorsent", 10001);
        // setRefreshing starts a refresh as a pull would. With the list path refused, the refresh
        // must stop and show the refusal toast.
        view.setRefreshing();
        waitFor(() -> "服务器拒绝".equals(toast()));
        assertFalse(view.isRefreshing());
        // The next failure shows the same text, so the toast record is cleared first; otherwise
        // the old toast would satisfy the wait.
        org.robolectric.shadows.ShadowToast.reset();
        loadMore.onLoadMore(5);
        waitFor(() -> "服务器拒绝".equals(toast()));
        Field client = ApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        Object saved = client.get(null);
        client.set(null, ApiClient.getInstance("http://127.0.0.1:1"));
        try {
            loadMore.onLoadMore(5);
            // A failed connection shows the network_exception string rather than the server's
            // refusal.
            waitFor(() -> posts.getString(R.string.network_exception).equals(toast()));
        } finally {
            client.set(null, saved);
        }
        // refuse(null, 0) lets requests through again, and the next load-more brings the list from
        // 10 to 12.
        server.refuse(null, 0);
        loadMore.onLoadMore(5);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
    }

    /**
     * My follows list is refused from its first load and reports it. Later pulls stop refreshing
     * both when refused and when they cannot connect.
     */
    @Test
    public void myFollowsStopRefreshingWhenRefusedOrFailed() throws Exception {
        login();
        // Set before the screen starts so that even its first load is refused.
        server.refuse("/app/userinfo/hefocus", 10001);
        MineFocusActivity mine = start(MineFocusActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineFocusActivity.class)
                .putExtra("userId", "" + me()).putExtra("tab", 1));
        waitFor(() -> "服务器拒绝".equals(toast()));
        org.robolectric.shadows.ShadowToast.reset();
        com.melridex.ddandroid.pullRefresh.RecycleView.CustomerRecycleView view =
                (com.melridex.ddandroid.pullRefresh.RecycleView.CustomerRecycleView) mine.findViewById(R.id.rv_mine_focus);
        // The toast record was cleared above, so this wait needs a toast from the refresh, not
        // from the first load.
        view.setRefreshing();
        waitFor(() -> "服务器拒绝".equals(toast()));
        assertFalse(view.isRefreshing());
        Field client = ApiClient.class.getDeclaredField("instance");
        client.setAccessible(true);
        Object saved = client.get(null);
        client.set(null, ApiClient.getInstance("http://127.0.0.1:1"));
        try {
            view.setRefreshing();
            waitFor(() -> mine.getString(R.string.network_exception).equals(toast()));
            // The spinner must also be off after a connection failure, not just after a refusal.
            assertFalse(view.isRefreshing());
        } finally {
            client.set(null, saved);
        }
    }

    /**
     * Unfollowing from my follows list flips the button at once; a refused request turns it back
     * to followed.
     */
    @Test
    public void aRefusedUnfollowInTheFollowListIsUndone() {
        int other = otherUser();
        login();
        // The follow is made through the API so the list opens with exactly one row.
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().postMyFocus(other, 1, cb));
        MineFocusActivity mine = start(MineFocusActivity.class, new Intent(RuntimeEnvironment.getApplication(), MineFocusActivity.class)
                .putExtra("userId", "" + me()).putExtra("tab", 1));
        RecyclerView list = ((com.melridex.ddandroid.pullRefresh.RecycleView.CustomerRecycleView) mine.findViewById(R.id.rv_mine_focus)).getRefreshableView();
        waitFor(() -> list.getChildCount() == 1);
        TextView follow = (TextView) list.getChildAt(0).findViewById(R.id.tv_focus);
        // Set after the list has loaded, so the unfollow request is the one refused.
        server.refuse("/app/focususer", 10001);
        follow.performClick();
        assertEquals("关注Ta", follow.getText().toString());
        waitFor(() -> "已关注".contentEquals(follow.getText()));
    }

    /**
     * My liked posts, my posted posts and the message centre open from the main screen with their
     * titles. Unliking in the liked list updates the row and is confirmed by a toast.
     */
    @Test
    public void postsILikedOrPostedAndTheMessageCentreOpen() {
        int other = otherUser();
        postTopic(other, 22, "被赞帖");
        MainFragmentActivity main = circleTab();
        postTopic(me(), 22, "我发的帖");
        int id = topicId(22, "被赞帖");
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().postPraise(id, 1, me(), cb));
        // Argument 0 opens the liked list; 1 below opens the posted list, as their titles show.
        IntentNavigator.toPraiseArticleActivity(main, 0);
        PraiseArticleActivity liked = next(main, PraiseArticleActivity.class);
        assertNotNull(text(liked, "我赞过的帖子"));
        View post = row(liked, "被赞帖");
        post.findViewById(R.id.rl_praise).performClick();
        // With its only like removed, the row's label falls back to the like word.
        waitFor(() -> "点赞".contentEquals(((TextView) post.findViewById(R.id.tv_praise_num)).getText()));
        waitFor(() -> "取消点赞成功".equals(toast()));
        IntentNavigator.toPraiseArticleActivity(main, 1);
        PraiseArticleActivity posted = next(main, PraiseArticleActivity.class);
        assertNotNull(text(posted, "我发表过的帖子"));
        waitFor(() -> text(posted, "我发的帖") != null);
        IntentNavigator.toInformationActivity(main);
        InformationActivity information = next(main, InformationActivity.class);
        assertNotNull(text(information, "消息中心"));
        // The message centre's my entry opens the circle activity page.
        click(information, R.id.my);
        assertNotNull(text(next(information, MyDynamicActivity.class), "圈子动态"));
    }

    /** With no room for a compressed copy, a picture is sent as it is. */
    @Test
    public void aPictureIsKeptAsItIsWhenNoCompressedCopyCanBeMade() throws Exception {
        // The source is copied into the app cache so it stays readable after the Pictures folder
        // is replaced.
        File kept = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        Files.copy(picture("big.png", 600).toPath(), kept.toPath());
        // From here on no file can be made under Pictures.
        File pictures = noRoomForPictures();
        try {
            // Both compressors must hand back the very file they were given.
            assertEquals(kept, ImageCompressor.scal(kept.getPath()));
            assertEquals(kept, ImageCompressUtils.scal(kept.getPath()));
        } finally {
            // File.delete on the link removes only the link, not /proc; picture() can then make
            // the folder again.
            pictures.delete();
        }
    }

    /** A follow list whose ten shown rows fill it exactly: a pull starts only at its first row or at its last. */
    @Test
    public void aFollowListPullsOnlyAtItsRealEnds() {
        // Twenty rows of 100 pixels in a 1000-pixel view show exactly ten rows. A top row of 0 is
        // the start, and a top row of 10 puts the last row, 19, at the bottom edge.
        CustomerRecycleView view = new CustomerRecycleView(RuntimeEnvironment.getApplication());
        RecyclerView rows = view.getRefreshableView();
        LinearLayoutManager layout = new LinearLayoutManager(RuntimeEnvironment.getApplication());
        rows.setLayoutManager(layout);
        rows.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Twice the rows that fit, so a top row of 5 is at neither end.
                return 20;
            }
        });
        List<String> pulls = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pulls.add("start");
                // Completing at once resets the view so the next drag can start a new pull.
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pulls.add("end");
                refreshView.onRefreshComplete();
            }
        });
        // Each pair is a first shown row and a drag. A positive drag pulls down from the top and a
        // negative one pulls up from the bottom; only {0, 600} and {10, -600} meet a real end.
        int[][] topsAndDrags = {{0, 600}, {0, -600}, {5, 600}, {5, -600}, {10, 600}, {10, -600}};
        for (int[] topAndDrag : topsAndDrags) {
            layout.scrollToPositionWithOffset(topAndDrag[0], 0);
            // Measured and laid out again after each scroll so the rows are placed from the new
            // position before the drag.
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1000);
            CircleJobsTest.drag(view, topAndDrag[1]);
        }
        // Exactly one start and one end, in that order; a pull in the middle or at the wrong end
        // would add an entry.
        assertEquals(Arrays.asList("start", "end"), pulls);
    }

    /** After a pull at the top went on to the content, the next drag up scrolls by the finger's whole travel past the touch slop. */
    @Test
    public void aScrollViewScrollsTheDragAfterAPullAtItsTop() {
        RefreshableScrollView scroll = new RefreshableScrollView(RuntimeEnvironment.getApplication());
        View content = new View(RuntimeEnvironment.getApplication());
        // A 3000-pixel child in a 1000-pixel view leaves up to 2000 pixels to scroll.
        content.setMinimumHeight(3000);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 720, 1000);
        // Each row holds the y values of one gesture's down, move, move and up. The first goes
        // from 300 down to 330 and 600, a pull at the top that carries on into the content. The
        // second goes from 500 up to 470 and 200.
        float[][] gestures = {{300, 330, 600, 600}, {500, 470, 200, 200}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Events within a gesture are 10 ms apart, counted from one shared start time.
        long time = SystemClock.uptimeMillis();
        for (float[] ys : gestures) {
            for (int i = 0; i < ys.length; i++) scroll.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, actions[i], 100, ys[i], 0));
        }
        // The second gesture travels 500 − 200 = 300 pixels, and the scroll is that travel less
        // the slop: with a slop of 16, scrollY is 284.
        assertEquals(300 - ViewConfiguration.get(RuntimeEnvironment.getApplication()).getScaledTouchSlop(), scroll.getScrollY());
    }

    /**
     * In the liked list, and then on the author's page, a refused unlike shows the failure toast.
     * Rebinding the row afterwards must still show one like, so the row's data is left as it was.
     */
    @Test
    public void aRefusedLikeInAPostListLeavesThePostAsItWasWhenBoundAgain() {
        int other = otherUser();
        postTopic(other, 22, "拒赞帖");
        MainFragmentActivity main = circleTab();
        int id = topicId(22, "拒赞帖");
        // The like is made before the refusal is set, so it goes through.
        AppTest.<Boolean>call(cb -> ApiClient.getInstance().postPraise(id, 1, me(), cb));
        // The like path stays refused for both lists below.
        server.refuse("/post/like", 10001);
        IntentNavigator.toPraiseArticleActivity(main, 0);
        PraiseArticleActivity liked = next(main, PraiseArticleActivity.class);
        IntentNavigator.toCirclePersonalActivity(main, other);
        CirclePersonalActivity personal = next(main, CirclePersonalActivity.class);
        for (Activity list : new Activity[]{liked, personal}) {
            View post = row(list, "拒赞帖");
            post.findViewById(R.id.rl_praise).performClick();
            waitFor(() -> "取消点赞失败,请重试".equals(toast()));
            ((RecyclerView) post.getParent()).getAdapter().notifyDataSetChanged();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The row is looked up afresh because the rebind can place the text in a different
            // view.
            assertEquals("1", ((TextView) row(list, "拒赞帖").findViewById(R.id.tv_praise_num)).getText().toString());
            // Cleared so the second list's wait needs a failure toast of its own.
            ShadowToast.reset();
        }
    }

    /** The level-1 comment row (the part that takes taps) that shows this text. */
    private static View comment(Activity topic, String text) {
        // The text must be on screen: a missing text, or no ancestor with rl_item_level1, ends the
        // climb in an exception.
        View view = text(topic, text);
        while (view.getId() != R.id.rl_item_level1) view = (View) view.getParent();
        return view;
    }

    /** Opens the picture dialog from the add tile and picks with the given button: the album opens the expected activity, the camera is answered with a small photo. */
    private static <T extends Activity> T pick(SendPostActivity send, int button, Class<T> expected) throws IOException {
        // The add tile is the last child of the chosen-pictures list, after any pictures already
        // picked.
        RecyclerView pictures = (RecyclerView) send.findViewById(R.id.rv_choice_pic);
        pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.img_grid_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The album button opens a screen of the expected class, which next returns.
        if (expected != null) return next(send, expected);
        // The camera button starts an intent whose EXTRA_OUTPUT URI names the file the photo must
        // be written to.
        Intent camera = shadowOf(send).getNextStartedActivity();
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // An 8 by 8 JPEG is written to that file, as a camera app would do before returning.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The camera's result carries no data; the picture is in the output file.
        shadowOf(send).receiveResult(camera, RESULT_OK, null);
        return null;
    }

    private static View thumbnail(SendPostActivity send, int index) {
        // Idled first so the list lays out its thumbnails after the latest result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView pictures = (RecyclerView) send.findViewById(R.id.rv_choice_pic);
        return pictures.getChildAt(index).findViewById(R.id.img_grid_photo);
    }

    /** Turns the Pictures folder into a link to /proc, where no picture file can be made, as on storage that refuses writes; returns the link. */
    static File noRoomForPictures() throws IOException {
        // The same folder that picture() writes to.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        // The folder is emptied first because File.delete fails on a non-empty directory. The
        // assert then catches anything left, such as a subfolder.
        if (files != null) for (File file : files) file.delete();
        assertTrue(dir.delete());
        // Creating files under /proc is refused, so any attempt to write a picture there fails.
        Files.createSymbolicLink(dir.toPath(), new File("/proc").toPath());
        // The link is returned so the caller can delete it afterwards.
        return dir;
    }

    /** A noisy square picture in the device's Pictures folder, which the photo picker lists. */
    private static File picture(String name, int size) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs also brings the folder back after noRoomForPictures' link has been deleted.
        dir.mkdirs();
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        // Seeded with the size, so each size gives the same pixels on every run.
        Random random = new Random(size);
        // A random colour per pixel leaves PNG little to compress, so a 600-pixel picture makes a
        // large file.
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) image.setRGB(x, y, random.nextInt());
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }
}
