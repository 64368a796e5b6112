/*
 * Drives the radio comment screen under Robolectric against a stub API server that is started
 * before each test and stopped after it. Tests open the activity by an intent or a deep link, then
 * poll for up to ten seconds until the comment adapter holds the expected number of rows, because
 * loading is asynchronous. Helpers unwrap the list's header adapter to reach the comment adapter
 * and inflate rows on demand, so assertions read current data rather than the on-screen views.
 * Posting records the create-request count first, so each post waits for its own request and toast
 * before the test checks rows, drawer state and the parameters sent.
 */
package com.calbedor.main.radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioHost;
import com.calbedor.main.radio.adapters.RadioCommentListAdapter;
import com.calbedor.main.radio.beans.Comment;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.drawerview.AHEditDrawer;
import com.calbedor.stubserver.RadioApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The comment page on object 17060 (28 comments, pages of 20, newest first). */
@RunWith(RobolectricTestRunner.class)
public class RadioCommentTest {
    private RadioApiServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = RadioHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RadioCommentAcitvity open(Intent intent, int rows) {
        // setup() carries the activity through create, start and resume, which starts the first
        // load; the assertion fails the test if that page never reaches exactly rows items within
        // 10 s.
        RadioCommentAcitvity a = Robolectric.buildActivity(RadioCommentAcitvity.class, intent).setup().get();
        assertTrue(RadioHost.waitFor(() -> adapter(a).getCount() == rows, 10000));
        return a;
    }

    /** As the player opens it for a programme. */
    private RadioCommentAcitvity open(int radioId) {
        // A programme opened this way always shows the first page, 20 of object 17060's 28
        // comments.
        return open(new Intent(app, RadioCommentAcitvity.class).putExtra(RadioCommentAcitvity.RADIO_ID, radioId)
                .putExtra(RadioCommentAcitvity.RADIO_COMMENT_TYPE, RadioCommentAcitvity.COMMENT_TYPE_PROGRAM), 20);
    }

    private static AHRefreshableListView refreshable(RadioCommentAcitvity a) {
        return a.findViewById(R.id.radio_comment_list_Listview);
    }

    private static RadioCommentListAdapter adapter(RadioCommentAcitvity a) {
        // The list adds a header and footer, so its adapter is a HeaderViewListAdapter; unwrapping
        // it gives positions that count comments only, with 0 being the newest.
        return (RadioCommentListAdapter) ((HeaderViewListAdapter) refreshable(a).getListView().getAdapter())
                .getWrappedAdapter();
    }

    private static View row(RadioCommentAcitvity a, int position) {
        // Passing a null convertView inflates a fresh row on every call, so a row must be fetched
        // again after the data changes; an older view keeps its old text.
        return adapter(a).getView(position, null, refreshable(a).getListView());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private Uri nextStarted(RadioCommentAcitvity a) {
        // Each call takes the next started intent from the shadow's queue, so successive calls
        // return successive launches.
        return shadowOf(a).getNextStartedActivity().getData();
    }

    private void post(RadioCommentAcitvity a, String text) {
        // Counting before the click lets the wait tell this post's request apart from earlier
        // ones, and resetting toasts ensures the latest toast belongs to this post.
        int before = server.requestCount("createapp.json");
        AHEditDrawer drawer = a.findViewById(R.id.comment_AHEditDrawer);
        // The drawer must already be open; callers open it with the bottom bar, a row's reply icon
        // or the title bar's right button.
        assertTrue(drawer.isOpenDrawer());
        drawer.setEditText(text);
        ShadowToast.reset();
        drawer.getFinishButton().performClick();
        assertTrue(RadioHost.waitFor(() -> server.requestCount("createapp.json") > before
                && ShadowToast.getTextOfLatestToast() != null, 10000));
    }

    @Test
    public void readsPagesByLinkRefreshesAndLoadsMore() {
        // The programme id and comment type arrive as query parameters of the data URI, not as
        // extras; setClass routes the view intent straight to the activity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("autohome://radiocomment?radioid=17060&radiocommenttype=1"))
                .setClass(app, RadioCommentAcitvity.class);
        RadioCommentAcitvity a = open(link, 20);
        // The error layout stays hidden once the first page arrives.
        assertEquals(View.GONE, a.findViewById(R.id.errorLayout).getVisibility());

        View newest = row(a, 0);
        // Floors are numbered oldest first and rows listed newest first, so with 28 comments row 0
        // is floor 28 and row 27 is floor 1.
        assertEquals("28楼", text(newest, R.id.article_comment_item_floor));
        assertEquals("路上的风", text(newest, R.id.article_comment_item_username));
        assertEquals("卡罗拉 双擎", text(newest, R.id.article_comment_item_carname));
        assertEquals("已下载，周末开车听。", text(newest, R.id.article_comment_item_content));
        assertFalse(text(newest, R.id.article_comment_item_date).isEmpty());
        assertEquals("http://img.radio.example/img/user1003.png",
                ((AHCircularImageView) newest.findViewById(R.id.article_comment_item_user_img)).getImageUrl());
        // A plain comment hides the quoted block and the conversation link; row 1, a reply, shows
        // both, and its link carries the count.
        assertEquals(View.GONE, shown(newest, R.id.article_comment_layout));
        assertEquals(View.GONE, shown(newest, R.id.history_comment));
        // user 1003 is business-verified
        assertEquals(R.drawable.user_icon_business_vip,
                shadowOf(((ImageView) newest.findViewById(R.id.imgVip)).getDrawable()).getCreatedFromResId());

        View reply = row(a, 1);
        assertEquals("主播小北", text(reply, R.id.article_comment_item_me));
        assertEquals("谢谢大家收听，下期讲变速箱。", text(reply, R.id.article_comment_item_me_content));
        assertEquals(View.VISIBLE, shown(reply, R.id.comment_from_TextView));
        assertEquals("查看对话(2)", text(reply, R.id.history_comment));
        assertEquals(View.GONE, shown(reply, R.id.imgVip));

        View host = row(a, 2);
        assertEquals(View.VISIBLE, shown(host, R.id.host_sign_TextView));
        assertEquals(View.GONE, shown(newest, R.id.host_sign_TextView));
        assertEquals("30", text(host, R.id.article_comment_ApprovalLabel));

        AHRefreshableListView list = refreshable(a);
        // The second page holds the remaining 8 comments (28 − 20) and hides the footer; a further
        // loadMore only shows the last-page toast and sends no request, so the comment endpoint
        // count stays at 2.
        list.loadMore();
        assertTrue(RadioHost.waitFor(() -> adapter(a).getCount() == 28, 10000));
        assertEquals("1楼", text(row(a, 27), R.id.article_comment_item_floor));
        assertEquals(View.GONE, list.getFooterView().getVisibility());
        list.loadMore();
        assertEquals("已加载到最后一页", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.requestCount("radiocomments"));

        // Refresh replaces the list with page one (20 rows, not 40) and resets paging, so the next
        // loadMore fetches page two again and reaches 28.
        list.refresh();
        assertTrue(RadioHost.waitFor(() -> server.requestCount("radiocomments") == 3 && adapter(a).getCount() == 20, 10000));
        list.loadMore();
        assertTrue(RadioHost.waitFor(() -> adapter(a).getCount() == 28, 10000));
    }

    @Test
    public void failedRefreshAndLoadMoreStopLoading() {
        RadioCommentAcitvity a = open(17060);
        AHRefreshableListView list = refreshable(a);
        // With the server gone, both requests fail; the refresh indicator must stop and the footer
        // must return to its load-more label so the user can try again.
        server.stop();
        list.refresh();
        assertTrue(RadioHost.waitFor(() -> !list.isRefreshing(), 10000));
        list.loadMore();
        assertTrue(RadioHost.waitFor(() -> "加载更多".contentEquals(list.getFooterView().getText()), 10000));
    }

    @Test
    public void emptyFirstPageShowsEmptyLayout() {
        // Opened without the comment-type extra for object 26001, which has no comments, the error
        // layout switches to its no-data type and the adapter stays empty.
        RadioCommentAcitvity a = Robolectric.buildActivity(RadioCommentAcitvity.class,
                new Intent(app, RadioCommentAcitvity.class).putExtra(RadioCommentAcitvity.RADIO_ID, 26001)).setup().get();
        AHErrorLayout empty = a.findViewById(R.id.errorLayout);
        assertTrue(RadioHost.waitFor(() -> empty.getErrorType() == AHErrorLayout.TYPE_NO_DATA, 10000));
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, adapter(a).getCount());
    }

    @Test
    public void postsCommentReplyAndQuestionOnTop() {
        UserHelper.signIn(new User(1001, "驾驶者小王", "tok-1001-wang"));
        // With notifications disabled, a successful post is followed by an alert dialog carrying
        // the push hint.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        RadioCommentAcitvity a = open(17060);
        AHEditDrawer drawer = a.findViewById(R.id.comment_AHEditDrawer);
        // The id of the newest comment before posting; the post's rangeobjids parameter must list
        // it first.
        int firstId = adapter(a).getItem(0).getId();

        a.findViewById(R.id.articlesub_main_bottom).performClick();
        post(a, "第一次评论");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.open_push_comments_hint),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(drawer.isOpenDrawer());
        // The new comment is inserted at the top locally (20 + 1 = 21) without reloading; the
        // single profile request supplies the car name and avatar.
        assertEquals(21, adapter(a).getCount());
        View mine = row(a, 0);
        assertEquals("第一次评论", text(mine, R.id.article_comment_item_content));
        assertEquals("驾驶者小王", text(mine, R.id.article_comment_item_username));
        assertEquals("速腾 2023款", text(mine, R.id.article_comment_item_carname));
        assertEquals("http://img.radio.example/img/user1001.png",
                ((AHCircularImageView) mine.findViewById(R.id.article_comment_item_user_img)).getImageUrl());
        assertEquals(1, server.requestCount("GetUserInfo.ashx"));
        Map<String, String> sent = server.getPostedComments().get(0);
        assertEquals("17060", sent.get("objid"));
        // A top-level comment is sent with TargetReplyId 0 and replytype 0.
        assertEquals("0", sent.get("TargetReplyId"));
        assertEquals("0", sent.get("replytype"));
        assertTrue(sent.get("rangeobjids").startsWith(firstId + ","));

        // After the insert, the comment that was at position 2 is now at 3.
        Comment hostComment = adapter(a).getItem(3);
        // Tapping the reply icon sets the hint to the target's name, and the post sends that
        // comment's id as TargetReplyId; the new top row quotes the target.
        row(a, 3).findViewById(R.id.article_comment_imgReply).performClick();
        assertEquals("回复 主播小北 的评论", drawer.getEdit().getHint().toString());
        post(a, "回复主播");
        assertEquals(String.valueOf(hostComment.getId()), server.getPostedComments().get(1).get("TargetReplyId"));
        assertEquals("主播小北", text(row(a, 0), R.id.article_comment_item_me));

        // The title bar's right button opens the drawer as a question: replytype 1 with no target,
        // and the count becomes 21 + reply + question = 23.
        a.findViewById(R.id.navigation_right_TextView).performClick();
        assertEquals("向主持人提问", drawer.getCommentTitleTip());
        post(a, "双离合怎么保养？");
        sent = server.getPostedComments().get(2);
        assertEquals("1", sent.get("replytype"));
        assertEquals("0", sent.get("TargetReplyId"));
        assertEquals(23, adapter(a).getCount());
    }

    @Test
    public void postWithoutProfileStillGoesOnTop() {
        // the profile service knows no user 0 and sends no profile; the token still posts
        UserHelper.signIn(new User(0, "驾驶者小王", "tok-1001-wang"));
        // The row falls back to the signed-in user's name when the profile service returns
        // nothing.
        RadioCommentAcitvity a = open(17060);
        a.findViewById(R.id.articlesub_main_bottom).performClick();
        post(a, "没有资料也能发");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("驾驶者小王", text(row(a, 0), R.id.article_comment_item_username));
    }

    @Test
    public void signedOutOrEmptyOrExpiredPostsNothing() {
        RadioCommentAcitvity a = open(17060);
        AHEditDrawer drawer = a.findViewById(R.id.comment_AHEditDrawer);
        // Signed out, the bottom bar and the approval button both launch the login link, and the
        // drawer stays closed.
        a.findViewById(R.id.articlesub_main_bottom).performClick();
        assertEquals("autohome://login/", nextStarted(a).toString());
        assertFalse(drawer.isOpenDrawer());
        row(a, 0).findViewById(R.id.article_comment_relativeLayout_approval).performClick();
        assertEquals("autohome://login/", nextStarted(a).toString());

        UserHelper.signIn(new User(1002, "小李爱车", "tok-1002-li"));
        a.findViewById(R.id.articlesub_main_bottom).performClick();
        // Empty text is rejected with a toast.
        post(a, "");
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        // An expired token is refused, so the app asks for one re-login; nothing is stored, no
        // up-vote is sent and the list stays at 20.
        UserHelper.signIn(new User(1002, "小李爱车", "tok-expired"));
        a.findViewById(R.id.articlesub_main_bottom).performClick();
        drawer.setEditText("还在吗");
        drawer.getFinishButton().performClick();
        assertTrue(RadioHost.waitFor(() -> UserHelper.getReloginRequests() == 1, 10000));

        assertTrue(server.getPostedComments().isEmpty());
        assertEquals(0, server.requestCount("upcommentapp.json"));
        assertEquals(20, adapter(a).getCount());
    }

    @Test
    public void likeRaisesCountOnceAndSendsUpVote() {
        UserHelper.signIn(new User(1003, "路上的风", "tok-1003-feng"));
        RadioCommentAcitvity a = open(17060);
        ListView list = refreshable(a).getListView();
        // Uses the list's real child views, unlike row(), so the label the click changes in place
        // is the one checked.
        assertTrue(RadioHost.waitFor(() -> list.getChildCount() > 1, 5000));
        View reply = list.getChildAt(1);
        Comment c = adapter(a).getItem(1);
        assertEquals("2", text(reply, R.id.article_comment_ApprovalLabel));
        reply.findViewById(R.id.article_comment_relativeLayout_approval).performClick();
        // The server's count for comment c goes from 2 to 3 after one up-vote request.
        assertTrue(RadioHost.waitFor(() -> server.upCount(c.getId()) == 3, 10000));
        assertEquals("3", text(reply, R.id.article_comment_ApprovalLabel));
        reply.findViewById(R.id.article_comment_relativeLayout_approval).performClick();
        // The fixed one-second wait gives a second request time to arrive; only one is ever
        // counted and the label stays at 3.
        RadioHost.waitFor(() -> false, 1000);
        assertEquals(1, server.requestCount("upcommentapp.json"));
        assertEquals("3", text(list.getChildAt(1), R.id.article_comment_ApprovalLabel));
    }

    @Test
    public void avatarOrNameOpensProfile() {
        UserHelper.signIn(new User(1002, "小李爱车", "tok-1002-li"));
        RadioCommentAcitvity a = open(17060);
        row(a, 0).findViewById(R.id.article_comment_item_user_img).performClick();
        // Another user's avatar opens otheruserinfo with that user's id and name; row 1's author
        // is the signed-in user 1002, so tapping the name opens the user's own page.
        Uri other = nextStarted(a);
        assertEquals("otheruserinfo", other.getHost());
        assertEquals("1003", other.getQueryParameter("userid"));
        assertEquals("路上的风", other.getQueryParameter("username"));
        row(a, 1).findViewById(R.id.article_comment_item_username).performClick();
        assertEquals("autohome://userinfo/", nextStarted(a).toString());
    }

    @Test
    public void showConversationOpensChatDetail() {
        RadioCommentAcitvity a = open(17060);
        Comment c = adapter(a).getItem(1);
        row(a, 1).findViewById(R.id.history_comment).performClick();
        Uri chat = nextStarted(a);
        // The chat link carries the comment id, the commenter 1002, source user 9001, app 19,
        // object 17060, type 4 and tp 1; the analytics event is logged and exactly one activity is
        // started.
        assertEquals("autohome://chatdetail?commentid=" + c.getId()
                + "&commentuserid=1002&sourceuserid=9001&appid=19&objectid=17060&type=4&tp=1", chat.toString());
        assertTrue(UmsAnalytics.getEvents().contains("event:check_all_comment_conversation"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
