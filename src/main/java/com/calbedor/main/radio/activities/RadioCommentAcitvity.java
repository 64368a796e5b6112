/*
 * Shows a paged list of comments for one radio item, lets a logged-in user post a comment, reply
 * to a comment or ask the host through one edit drawer, and records page views and click counters
 * along the way. onCreate reads the radio id and type from the intent's Uri or extras, wires the
 * views and calls initData for the first page. initData, onRefresh and onLoadMore share lastid as
 * a paging cursor and keep idList for the publish request. Publishing runs in a fixed order: the
 * drawer's finish button sets targetId and replytype, then publishContent, getUserInfo,
 * getCommentReply and onFinishLoad, which puts the new comment at the top of the list. Drawer text
 * is saved in cacheContent when the drawer closes and put back when it opens.
 */
package com.calbedor.main.radio.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.AHDrawableCenterTextView;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomSnackbar;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.adapters.RadioCommentListAdapter;
import com.calbedor.main.radio.beans.Comment;
import com.calbedor.main.radio.beans.ListDataResult;
import com.calbedor.main.radio.beans.RadioCommentBean;
import com.calbedor.main.radio.beans.UserInfo;
import com.calbedor.main.radio.dataService.OwnerRequestManager;
import com.calbedor.main.radio.dataService.RadioRequestManager;
import com.calbedor.main.radio.utils.LogUtil;
import com.calbedor.main.radio.utils.NotificationsUtils;
import com.calbedor.main.radio.utils.PluginUtil;
import com.calbedor.main.radio.utils.RadioUmsParams;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.drawerview.AHEditDrawer;
import com.calbedor.mainlib.core.BaseActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RadioCommentAcitvity extends BaseActivity implements View.OnClickListener,
        RefreshableView.OnRefreshListener {

    /**
     * Decides how the finish button fills targetId and replytype before publishing; onClick sets
     * ASK or COMMENT, and the field starts as REPLAY.
     */
    public enum COMMENTTYPE {
        REPLAY, COMMENT, ASK
    }

    public COMMENTTYPE mCommentType = COMMENTTYPE.REPLAY;

    /**
     * Uri host that handleSchemaJump accepts; a Uri with any other host leaves radio_id at -1 and
     * radio_type at 1.
     */
    public static final String RADIO_COMMENT_HOST = "radiocomment";

    public static final String CHAT_HISTORY_RADIO_TYPE = "4";

    // 评论类型：0 实时，1 节目
    public static final String RADIO_COMMENT_TYPE = "radio_comment_type";
    public static final int COMMENT_TYPE_ALIVE = 0;
    public static final int COMMENT_TYPE_PROGRAM = 1;

    private AHDrawableCenterTextView backTextView;
    private TextView askAnchorTextView;
    private AHRefreshableListView mListView;
    private RadioCommentListAdapter mAdapter;
    private AHErrorLayout mInfoLayout;

    // 电台id
    public static final String RADIO_ID = "radio_id";
    // 电台type：节目，实时。
    private int radio_type = 1;
    /**
     * Stays -1 when neither the Uri nor the extras give an id, and is then sent as-is to the list
     * requests, the publish request and the PV events.
     */
    private int radio_id = -1;
    /**
     * Paging cursor: 0 asks for the first page, each successful list response replaces it with its
     * pageid, and onLoadMore sends it back for the next page. initData does not reset it, so a
     * retry from the error layout reuses the current value.
     */
    private int lastid = 0;
    /**
     * Copied from each successful list response and sent with every publish request.
     */
    private String idList = "";


    /**
     * One editor shared by comment, reply and ask; its text is carried between openings through
     * cacheContent.
     */
    private AHEditDrawer mCommentDrawer;

    /** 缓存编辑栏的输入数据 **/
    private String cacheContent = "";
    /** 回复评论id */
    private int targetId = 0;
    /** 类型: 回复评论-->0  提问主持人-->1 */
    private int replytype = 0;
    /** PV统计用的用户id **/
    private int userId = 0;

    /** 标识是问主持人界面  */
    private boolean isQuestion = false;
    /** 标识是取消问主持人界面  */
    private boolean isQuestionCanceled = false;

    /** 底部评论框-**/
    private RelativeLayout mBottomCommentLayout;
    private TextView publishLabelTextView;

    /**
     * Profile from the last getUserInfo reply, null until one arrives; onFinishLoad copies it into
     * the new comment.
     */
    private UserInfo mMyInfoEntity = null;
    /**
     * Reply of the last successful publish; onFinishLoad takes its first entry as the new comment.
     */
    private ListDataResult<Comment> mCommentLists = null;
    /**
     * Created by publishContent and dismissed by onFinishLoad, which relies on it having been
     * shown first.
     */
    public AHCustomProgressDialog mProgressDialog;
    // 标识是否还能加载更多，与listview的adapter的showFooter（isloadmore）一致
    private boolean mIsLoadMore = true;
    /**
     * Also the anchor under which mHandler shows its snackbar.
     */
    private RelativeLayout mTopBarLayout;
    private TextView mNavigationTitleTextView;
    private View mTopLineView;
    private ImageView mClosePromptImageView;
    private RelativeLayout mPromptLayout;
    private TextView mPromptTextView;
    /** 显示顶部提示信息的消息 */
    private static final int MSG_SHOWTOAST = 1001;
    /** onCreate 的织入点 */
    private static JoinPoint.StaticPart onCreateJoinPoint;
    /**
     * Bound to the looper of the creating thread, the main thread for an activity field; every
     * message it gets is shown as a two-second snackbar under the top bar, whatever its what code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only showMessage posts here, always with a String in obj.
            String message = (String) msg.obj;
            AHCustomSnackbar.createTextTip(RadioCommentAcitvity.this, message, mTopBarLayout, 2000);
        }
    };

    static {
        // Builds the static join point once when the class loads, so it exists before any onCreate
        // runs.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Describes the execution of onCreate as an AspectJ static part, so onCreate can report
        // itself to VisitPathTracer by hand.
        Factory factory = new Factory("RadioCommentAcitvity.java", RadioCommentAcitvity.class);
        //@formatter:off
        onCreateJoinPoint = factory
                .makeSJP("method-execution",
                        factory.makeMethodSig("4", "onCreate", "com.calbedor.main.radio.activities.RadioCommentAcitvity",
                                "android.os.Bundle", "savedInstanceState", "", "void"), 108);
        //@formatter:on
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracer hears of the visit before super.onCreate, so it is recorded before any setup
        // of the activity runs.
        JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onActivityCreateBefore(point);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_comment_list_layout);
        // Must run before initData, because the list request uses radio_id and radio_type.
        getExtras();
        mTopBarLayout = findViewById(R.id.articlesub_main_nav);
        mNavigationTitleTextView = (TextView) findViewById(R.id.navigation_title_TextView);
        mTopLineView = findViewById(R.id.line_View);
        backTextView = (AHDrawableCenterTextView) findViewById(R.id.radio_comment_back_TextView);
        backTextView.setOnClickListener(this);

        mPromptLayout = findViewById(R.id.prompt_layout);
        mPromptTextView = findViewById(R.id.prompt_textView);
        mClosePromptImageView = findViewById(R.id.close_Prompt_ImageView);
        mClosePromptImageView.setOnClickListener(this);
        // Needs mPromptLayout and mPromptTextView, so it runs after both are found.
        whetherShow();

        askAnchorTextView = (TextView) findViewById(R.id.navigation_right_TextView);
        askAnchorTextView.setOnClickListener(this);

        mListView = (AHRefreshableListView) findViewById(R.id.radio_comment_list_Listview);
        mListView.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor01"));
        mListView.setDivider(new ColorDrawable(ResUtil.getColor(this, "ahlib_bgcolor04")));
        // A divider height of 0 keeps the divider hidden even though a color is set.
        mListView.setDividerHeight(0);
        mListView.setAutoLoadMore(true);
        // The footer stays hidden until a list response says more pages exist.
        mListView.showFooter(false);
        mListView.setOnRefreshListener(this);

        mAdapter = new RadioCommentListAdapter(this);
        mListView.setAdapter(mAdapter);

        mInfoLayout = (AHErrorLayout) findViewById(R.id.errorLayout);
        // Tapping the error layout starts the first-page load again.
        mInfoLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mCommentDrawer = (AHEditDrawer) findViewById(R.id.comment_AHEditDrawer);
        // On close the editor text is cached so the next opening restores it; if the ask drawer
        // was open, the PV label goes from the question page back to the chat page.
        mCommentDrawer.setOnEditDrawerCloseListener(new AHEditDrawer.OnEditDrawerCloseListener() {

            @Override
            public void onClose() {
                cacheContent = mCommentDrawer.getEditContent();
                LogUtil.d("JIMMY", "缓存文本  :  " + cacheContent);
                if (isQuestion) {
                    endPv();
                    createPvParams(userId);
                    addPv();
                    isQuestion = false;
                    // isQuestionCanceled is set when the ask drawer opens and cleared only by a
                    // successful publish, so this counter fires when the ask drawer closes without
                    // a successful publish.
                    if (isQuestionCanceled) {
                        UMengHelper.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-给主持人提问-取消");
                    }
                }
            }
        });

        /**
         * 点击完成按钮时，取得编辑栏文本并发表
         */
        mCommentDrawer.setOnFinishClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at tap time; the text is not checked for emptiness here and goes straight
                // to publishContent.
                final String replyContent = mCommentDrawer.getEditContent();
                LogUtil.d("JIMMY", "回复类型  :  "+mCommentType+"  回复的文本内容 : " + replyContent);
                // targetId is cleared for COMMENT and ASK, so only a REPLAY sends a nonzero
                // target. REPLAY keeps whatever openReplyDrawer stored, and replytype is 1 only
                // for ASK.
                switch (mCommentType) {
                    case COMMENT:
                        targetId = 0;
                        replytype = 0;
                        UMengHelper.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-发表");
                        break;
                    case REPLAY:
                        replytype = 0;
                        UMengHelper.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-发表");
                        break;
                    case ASK:
                        targetId = 0;
                        replytype = 1;
                        UMengHelper.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-给主持人提问-发送");
                        break;
                    default:
                        break;
                }

                // Runs after the switch so the request carries the targetId and replytype chosen
                // above.
                publishContent(replyContent);

            }
        });

        mBottomCommentLayout = (RelativeLayout) findViewById(R.id.articlesub_main_bottom);
        mBottomCommentLayout.setOnClickListener(this);

        publishLabelTextView = (TextView) findViewById(R.id.articlesub_main_publishlabel);
        // Uses mBottomCommentLayout and publishLabelTextView, so it must come after both are
        // found.
        onSkinChangedActivity();
        initData();
        // Read after the first load has started; the first PV params label the page as the chat
        // page.
        userId = UmsAnalytics.getUserId();
        createPvParams(userId);
    }

    /**
     * 是否显示顶部提示信息
     */
    private void whetherShow() {
        // The prompt shows only while the stored flag is set and RadioActivity.promptText is
        // non-empty; the close button clears the flag, so the prompt stays hidden on later visits.
        if ((SpHelper.getRadioErrorPrompt()) && (!TextUtils.isEmpty(RadioActivity.promptText))) {
            mPromptLayout.setVisibility(View.VISIBLE);
            mPromptTextView.setText(RadioActivity.promptText);
        } else {
            mPromptLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 获取电台id,type, 通过Uri或者Intent的extra获取
     */
    private void getExtras() {
        // A null intent leaves radio_id at -1 and radio_type at 1.
        Intent intent = getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                // When a Uri is present the extras are ignored, even if the Uri host does not
                // match.
                handleSchemaJump(data);
            } else {
                // Fallbacks when the extras are missing: id -1 and type 1.
                radio_id = intent.getIntExtra(RADIO_ID, -1);
                radio_type = intent.getIntExtra(RADIO_COMMENT_TYPE, 1);
            }
        }
    }

    /**
     * 处理host为radiocomment的跳转，读取radioid与radiocommenttype参数
     *
     * @param data 跳转的Uri
     */
    private void handleSchemaJump(Uri data) {
        String uriHost = data.getHost();
        // Example: radiocomment?radioid=25&radiocommenttype=0 sets radio_id 25 and radio_type 0; a
        // missing or empty parameter keeps the current value.
        if (!TextUtils.isEmpty(uriHost) && RADIO_COMMENT_HOST.equals(uriHost)) {
            String radioId = data.getQueryParameter("radioid");
            String radioType = data.getQueryParameter("radiocommenttype");
            if (!TextUtils.isEmpty(radioId)) {
                // A non-numeric value makes Integer.parseInt throw NumberFormatException, which
                // nothing here catches.
                radio_id = Integer.parseInt(radioId);
            }
            if (!TextUtils.isEmpty(radioType)) {
                radio_type = Integer.parseInt(radioType);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the current page view whenever the activity leaves the foreground.
        endPv();
    }

    public void onSkinChangedActivity() {
        // Colors are looked up by resource name on each call, so calling again applies the current
        // skin.
        mTopBarLayout.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor01"));
        mNavigationTitleTextView.setTextColor(ResUtil.getColor(this, "ahlib_textcolor04"));
        mTopLineView.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor02"));
        mBottomCommentLayout.setBackgroundColor(ResUtil.getColor(this, "ahlib_bgcolor05"));

        publishLabelTextView.setTextColor(ResUtil.getColor(this, "ahlib_textcolor05"));
        publishLabelTextView
                .setBackgroundDrawable(ResUtil.getDrawable(RadioCommentAcitvity.this, "ahlib_bar_btn_comment"));
    }

    @Override
    public void onClick(View v) {
        final int mId = v.getId();
        switch (mId) {

            case R.id.close_Prompt_ImageView:
                // Stores false so whetherShow keeps the prompt hidden from now on.
                SpHelper.setRadioErrorPrompt(false);
                mPromptLayout.setVisibility(View.GONE);

                break;
            case R.id.radio_comment_back_TextView:
                // The counter below still runs after finish, since finish only schedules the
                // close.
                finish();
                UMengHelper.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-返回");
                break;
            case R.id.navigation_right_TextView:
                // 给主持人提问
                isQuestion = true;
                isQuestionCanceled = true;
                mCommentType = COMMENTTYPE.ASK;
                // Typeid "1" is sent when a drawer opens; onFinishLoad sends "2" after a
                // successful publish.
                recordCommentPVClick("1", "5", radio_id);
                openDrawer("向主持人提问", "输入内容");
                UMengHelper.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-给主持人提问");
                break;
            case R.id.articlesub_main_bottom:
                mCommentType = COMMENTTYPE.COMMENT;
                recordCommentPVClick("1", "5", radio_id);
                openDrawer("评论", "输入内容");
                UMengHelper.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-输入框");
                break;
            default:
                break;
        }

    }

    /**
     * For callers outside this class: stores the id of the comment being replied to, which is then
     * sent until a COMMENT or ASK publish clears it to 0. mCommentType is not changed here.
     */
    public void openReplyDrawer(int replyId, String title, String hintTXT) {
        targetId = replyId;
        openDrawer(title, hintTXT);
    }

    /**
     * @param title   键盘头部标题
     * @param hintTXT 文本编辑栏提示信息
     */
    private void openDrawer(String title, String hintTXT) {
        // A guest is sent to login and the drawer stays shut, so nothing can be published without
        // a login.
        if (!UserHelper.isLogin()) {
            // 未登录跳转至登录页面
            PluginUtil.launchLoginAndRegisterPlugin(this);
            UMengHelper.addUMengCount("v400_other_login_register", "登录注册来源-电台聊天室");
        } else {
            mCommentDrawer.setEditorHint(hintTXT);
            mCommentDrawer.setCommentTitleTip(title);
            mCommentDrawer.openDrawer();
            LogUtil.d("JIMMY", "缓存的文本填充  :  " + cacheContent);
            // Puts back the text cached at the last close; after a successful publish the cache is
            // empty.
            mCommentDrawer.setEditText(cacheContent);
            // Only the ask drawer starts a page view under the question label.
            if (isQuestion) {
                endPv();
                createPvParamsForQuestion(userId);
                addPv();

            }
            // 设置打开编辑框时，键盘自动弹出
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Both calls are made so the keyboard shows with the drawer opening.
            imm.showSoftInput(mCommentDrawer.getEdit(), InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.RESULT_SHOWN, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private void initData() {
        // Error type 4 is shown while the request runs. Success hides the layout, an empty list
        // switches it to type 3, and a failure or a nonzero return code switches it to type 1.
        mInfoLayout.setErrorType(4);
        mInfoLayout.setVisibility(View.VISIBLE);
        try {
            RadioRequestManager.getInstance().getRadioCommentList(this, lastid, radio_id, radio_type,
                    new ResponseListener<RadioCommentBean>() {
                        @Override
                        public void onReceiveData(RadioCommentBean data, EDataFrom dataFrom, Object tag) {
                            if ((data != null) && (data.getReturncode() == 0)) {
                                // On an empty list the method returns early, leaving the layout
                                // visible and lastid and idList unchanged.
                                if ((data.getmLists() == null) || (data.getmLists().size() == 0)) {
                                    mInfoLayout.setErrorType(3);
                                    return;
                                }

                                lastid = data.getPageid();
                                idList = data.getIdList();
                                // Replaces the adapter contents rather than appending to them.
                                mAdapter.initData(data.getmLists(), radio_type);
                                mIsLoadMore = data.isIsloadmore();
                                mListView.showFooter(data.isIsloadmore());
                                // Closes any load-more state that is still pending on the list
                                // view.
                                mListView.onLoadMoreComplete();
                                mInfoLayout.setVisibility(View.GONE);
                            } else {
                                mInfoLayout.setErrorType(1);
                            }
                        }

                        @Override
                        public void onFailure(AHError error, Object tag) {
                            super.onFailure(error, tag);
                            mInfoLayout.setErrorType(1);
                            mInfoLayout.setVisibility(View.VISIBLE);
                        }
                    });
        } catch (ApiException e) {
            e.printStackTrace();
        }
    }

    private void publishContent(String replyContent) {
        // Offline: the message shows after a one-second delay, and the drawer stays open with its
        // text.
        if (!NetUtil.CheckNetState()) {
            showMessage(RadioCommentAcitvity.this, getResources().getString(R.string.network_disabled));

        } else {
            // 显示等待框
            LogUtil.d("JIMMY", "targetId  :  " + targetId);
            // The dialog cannot be cancelled, so the user waits for the chain to end; only
            // onFinishLoad dismisses it.
            mProgressDialog = AHCustomProgressDialog.show(RadioCommentAcitvity.this, "正在发表...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            try {
                // Starts the chain: the profile fetch is made first, and its reply triggers the
                // publish request.
                getUserInfo(replyContent);
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    public void showMessage(Context context, String msg) {

        // Posts msg to mHandler with a one-second delay; the context argument is not read.
        Message message = Message.obtain(mHandler, MSG_SHOWTOAST);
        message.obj = msg;
        mHandler.sendMessageDelayed(message, 1000);

    }

    private void getUserInfo(final String replyContent) throws ApiException {
        // Without a logged-in user the request is sent with id 0 and an empty token.
        User user = UserHelper.getUser();
        int userId = user == null ? 0 : user.getUserId();
        String userToken = user == null ? "" : user.getUserToken();
        OwnerRequestManager.getInstance().getUserInfo(this, userId, 0, userToken, 1, 4, false, false, null,
                new ResponseListener<UserInfo>() {
                    @Override
                    public void onReceiveData(UserInfo data, EDataFrom dataFrom, Object tag) {
                        // Stored whatever it holds, even null; the publish goes ahead in every
                        // case.
                        mMyInfoEntity = data;
                        try {
                            getCommentReply(replyContent);
                        } catch (ApiException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        // A null error or a code of 0 becomes -1, so onFinishLoad always treats
                        // this as a failure. Example: errorcode 0 gives -1 and a toast with the
                        // network-disabled text.
                        int errorCode = error != null && error.errorcode != 0 ? error.errorcode : -1;
                        onFinishLoad(errorCode, getString(R.string.network_disabled));
                    }
                });
    }

    private void getCommentReply(String replyContent) throws ApiException {
        // Ids are sent as strings: radio_id 25 and targetId 0 become "25" and "0".
        RadioRequestManager.getInstance().getCommentReply(this, 19, radio_id + "", replyContent, targetId + "",
                replytype, idList, new ResponseListener<ListDataResult<Comment>>() {
                    @Override
                    public void onReceiveData(ListDataResult<Comment> data, EDataFrom dataFrom, Object tag) {
                        mCommentLists = data;
                        // Any reply reaching here counts as success, with code 0, whatever its
                        // contents.
                        onFinishLoad(0, "");
                    }

                    @Override
                    public void onFailure(AHError error, Object tag) {
                        super.onFailure(error, tag);
                        int errorCode = error != null && error.errorcode != 0 ? error.errorcode : -1;
                        // Falls back to the network-disabled text only when the error itself is
                        // null.
                        String errorMsg = error != null ? error.errorMsg : getString(R.string.network_disabled);
                        onFinishLoad(errorCode, errorMsg);
                        LogUtil.d("JIMMY", "调用评论接口失败");
                    }
                });
    }

    /**
     * The single end point of the publish chain; the dialog is dismissed first in both outcomes.
     */
    private void onFinishLoad(int returncode, String message) {
        mProgressDialog.dismiss();
        if (returncode == 0) {
            // Cleared so the close of the ask drawer below does not count as a cancel.
            isQuestionCanceled = false;
            if (mInfoLayout.getVisibility() == View.VISIBLE) {
                mInfoLayout.setVisibility(View.GONE);
            }
            // The cache and the editor are emptied before the drawer closes, so the close handler
            // caches an empty string.
            cacheContent = "";
            mCommentDrawer.setEditText("");
            mCommentDrawer.closeDrawer();
            AHCustomToast.makeTextShow(RadioCommentAcitvity.this, 1, "评论成功");
            NotificationsUtils.openSettingPushDialog(RadioCommentAcitvity.this, null, false, "3");
            recordCommentPVClick("2", "5", radio_id);
            // The first entry of the publish response is taken as the new comment. It is filled in
            // with the profile fetched in getUserInfo, when one came back (else it keeps the id and
            // name of the response), and put at the top of the list, so the page shows it without
            // reloading.
            if ((mCommentLists != null) && (mCommentLists.resourceList.size() > 0)) {
                Comment commentEntity = mCommentLists.resourceList.get(0);
                // A null flag becomes false, but the flag is set to true below in every case.
                if (commentEntity.getIsadd() == null) {
                    commentEntity.setIsadd(false);
                }
                if (mMyInfoEntity != null) {
                    commentEntity.setUserId(mMyInfoEntity.userid);
                    commentEntity.setUsername(mMyInfoEntity.name);
                    commentEntity.setIsCarAuth(mMyInfoEntity.iscarowner);
                    commentEntity.setCarName(mMyInfoEntity.mycarname);
                    commentEntity.setUserHead(mMyInfoEntity.maxpic);
                }
                commentEntity.setIsadd(true);
                // Puts the comment at the top of the current list.
                mAdapter.addFirstData(commentEntity);
            }
        } else {
            // On failure the cached text and the drawer stay as they are, so the user can try
            // again.
            isQuestionCanceled = true;
            // Codes 2030101 and 121 lead to relogin, 124 to phone binding, and any other code to a
            // toast with the message.
            if ((returncode == 2030101) || (returncode == 121)) {
                // 用户过期
                UserHelper.showRelogin();
            } else if (returncode == 124) {
                UserHelper.invokeBindPhone();
            } else {
                AHCustomToast.makeTextShow(RadioCommentAcitvity.this, 0, message);
            }
        }
    }

    /**
     * 记录评论PV点击
     */
    private void recordCommentPVClick(final String typeId, final String objectTypeId, final int radioId) {
        // Sends the event with four ordered params: the user id read at call time, typeId, the
        // radio id and objectTypeId.
        RadioUmsParams params = new RadioUmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("typeid", typeId, 2);
        params.put("objectid", String.valueOf(radioId), 3);
        params.put("objecttypeid", objectTypeId, 4);
        UmsAnalytics.postEventWithParams("article_comment_page", params);
    }

    @Override
    public void onRefresh() {
        if (!NetUtil.CheckNetState()) {
            showMessage(RadioCommentAcitvity.this, getResources().getString(R.string.network_disabled));
            // Offline: the spinner stops at once and no request is sent.
            mListView.onRefreshComplete();
        } else {
            // Set before the request and not restored if it fails, so the next load-more also
            // starts from the first page.
            lastid = 0;
            try {
                RadioRequestManager.getInstance().getRadioCommentList(this, lastid, radio_id, radio_type,
                        new ResponseListener<RadioCommentBean>() {
                            @Override
                            public void onReceiveData(RadioCommentBean data, EDataFrom dataFrom, Object tag) {
                                // The spinner stops on every reply before the data is checked.
                                mListView.onRefreshComplete();
                                if (data == null) {
                                    AHCustomToast.makeTextShow(RadioCommentAcitvity.this, 0, "网络正忙，请稍后再试");
                                } else {
                                    if (data.getReturncode() != 0) {
                                        AHCustomToast.makeTextShow(RadioCommentAcitvity.this, 0, data.getMessage());
                                    } else {
                                        lastid = data.getPageid();
                                        idList = data.getIdList();
                                        mIsLoadMore = data.isIsloadmore();
                                        mListView.showFooter(data.isIsloadmore());
                                        // Replaces the adapter contents with the fresh first page.
                                        mAdapter.initData(data.getmLists(), radio_type);
                                    }
                                    // Runs for any non-null reply, including one with a nonzero
                                    // return code.
                                    addPv();
                                }
                            }

                            @Override
                            public void onFailure(AHError error, Object tag) {
                                super.onFailure(error, tag);
                                mListView.onRefreshComplete();
                            }
                        });
                // Counted once the request is sent, whatever its outcome.
                UMengHelper.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-下拉刷新");
            } catch (ApiException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onLoadMore() {

        // When the last response reported no more pages, no request is sent and a last-page toast
        // shows.
        if (!mIsLoadMore) {
            mListView.onLoadMoreComplete();
            AHCustomToast.makeTextShow(RadioCommentAcitvity.this, 0, "已加载到最后一页");
        } else {
            if (!NetUtil.CheckNetState()) {
                showMessage(RadioCommentAcitvity.this, getResources().getString(R.string.network_disabled));
                mListView.onLoadMoreComplete();
            } else {
                try {
                    RadioRequestManager.getInstance().getRadioCommentList(this, lastid, radio_id, radio_type,
                            new ResponseListener<RadioCommentBean>() {
                                @Override
                                public void onReceiveData(RadioCommentBean data, EDataFrom dataFrom, Object tag) {
                                    mListView.onLoadMoreComplete();
                                    if (data == null) {
                                        AHCustomToast.makeTextShow(RadioCommentAcitvity.this, 0, "网络正忙，请稍后再试");
                                    } else {
                                        if (data.getReturncode() != 0) {
                                            AHCustomToast.makeTextShow(RadioCommentAcitvity.this, 0,
                                                    data.getMessage());
                                        } else {
                                            // Moves the cursor forward for the next page;
                                            // loadMoreData below appends instead of replacing.
                                            lastid = data.getPageid();
                                            idList = data.getIdList();
                                            mIsLoadMore = data.isIsloadmore();
                                            mListView.showFooter(data.isIsloadmore());
                                            mAdapter.loadMoreData(data.getmLists());
                                            // Here a page view is recorded only on a successful
                                            // page.
                                            addPv();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(AHError error, Object tag) {
                                    super.onFailure(error, tag);
                                    mListView.onLoadMoreComplete();
                                }
                            });
                    UMengHelper.addUMengCount("v470_radio_radio_chatPage", "电台-聊天室-上拉加载");
                } catch (ApiException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the inherited mPvParams and labels the page as the chat page; addPv then passes these
     * params on.
     */
    private void createPvParams(int userId) {
        RadioUmsParams params = new RadioUmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("radio_chat_page");
    }

    /**
     * Same user param, but labelled as the question page; openDrawer uses it for the ask drawer
     * and onClose goes back to createPvParams.
     */
    private void createPvParamsForQuestion(int userId) {
        RadioUmsParams params = new RadioUmsParams();
        params.put("userid", String.valueOf(userId), 1);
        mPvParams = params;
        setPvLabel("radio_question_page");
    }

    /**
     * Hands the params set by the last createPvParams or createPvParamsForQuestion call to the
     * inherited endLastedBeginNext.
     */
    private void addPv() {
        endLastedBeginNext(mPvParams);
    }
}
