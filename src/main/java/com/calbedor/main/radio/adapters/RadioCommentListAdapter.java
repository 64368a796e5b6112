/*
 * Supplies a list widget with rows for radio comments and keeps the data in its own list.
 * initData, loadMoreData and addFirstData change mLists and call notifyDataSetChanged. getView
 * then reuses a recycled row through its ViewHolder, fills it from the Comment at that position,
 * and attaches new click handlers for reply, like, profile and chat history. Likes made here are
 * stored in memory in approvaledList by comment id, so a liked row still shows as liked after its
 * view is recycled. The reply handler casts mContext to RadioCommentAcitvity, so that activity
 * must be the context passed to the constructor.
 */
package com.calbedor.main.radio.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.activities.RadioCommentAcitvity;
import com.calbedor.main.radio.beans.Comment;
import com.calbedor.main.radio.dataService.CommentApprovalPostServant;
import com.calbedor.main.radio.utils.PluginUtil;
import com.calbedor.main.radio.utils.RadioUmsParams;
import com.calbedor.main.radio.views.TextViewFixTouchConsume;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RadioCommentListAdapter extends BaseAdapter{
    /**
     * Backing data for getCount, getItem and getView. The list object is never replaced; only its
     * contents change, through the three data methods at the end.
     */
    private List<Comment> mLists = new ArrayList<Comment>();
    private Context mContext;
    public static final String BUNDLE_IS_MINE = "is_mine";
    /**
     * These values are cached by resetDrawableAndColor so getView does not resolve them by name
     * for each row. changeBgMode applies them on every bind.
     */
    private Drawable mUserVipIcon;
    private int mTextColor01;
    private int mTextColor02;
    private int mTextColor03;
    private int mTextColor18;
    private int mTextColor21;
    private int mBgColor01;
    private int mBgColor35;
    /**
     * Ids of comments liked during this adapter's lifetime, compared through
     * ApprovaledEntity.equals. initData does not clear it, so a reloaded list keeps its liked
     * marks.
     */
    private ArrayList<ApprovaledEntity> approvaledList;
    /**
     * Set only by initData and passed on as a string by gotoChatHistory. It stays 0 until initData
     * runs.
     */
    private int radioType;


    public RadioCommentListAdapter(Context context) {
        this.mContext = context;
        this.approvaledList = new ArrayList<ApprovaledEntity>();
        resetDrawableAndColor();
    }
    
    /**
     * Calling this again reads all eight values anew. Rows already on screen change only when
     * getView binds them again.
     */
    public void resetDrawableAndColor(){
        mUserVipIcon = ResUtil.getDrawable(mContext, "ahlib_user_icon_vip");
        mTextColor01 = ResUtil.getColor(mContext, "ahlib_textcolor01");
        mTextColor02 = ResUtil.getColor(mContext, "ahlib_textcolor02");
        mTextColor03 = ResUtil.getColor(mContext, "ahlib_textcolor03");
        mTextColor18 = ResUtil.getColor(mContext, "ahlib_textcolor18");
        mTextColor21 = ResUtil.getColor(mContext, "ahlib_textcolor21");
        mBgColor01 = ResUtil.getColor(mContext, "ahlib_bgcolor01");
        mBgColor35 = ResUtil.getColor(mContext, "ahlib_bgcolor35");
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Comment getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids move when addFirstData inserts at the top.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        View row = convertView;
        // A fresh row is inflated only when there is nothing to recycle. Its view lookups are done
        // once and kept in the tag for later binds.
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(R.layout.radio_comment_item, null);
            mHolder = new ViewHolder();
            mHolder.container = (RelativeLayout) row.findViewById(R.id.article_comment_item_container);
            mHolder.ivheader = (AHCircularImageView) row.findViewById(R.id.article_comment_item_user_img);
            mHolder.tvname = (TextView) row.findViewById(R.id.article_comment_item_username);
            mHolder.tvFloor = (TextView) row.findViewById(R.id.article_comment_item_floor);
            mHolder.tvcarname = (TextView) row.findViewById(R.id.article_comment_item_carname);
            mHolder.tvtime = (TextView) row.findViewById(R.id.article_comment_item_date); 
            mHolder.tvcontent = (TextViewFixTouchConsume) row.findViewById(R.id.article_comment_item_content);
            mHolder.tvoriginalcontent = (TextView) row.findViewById(R.id.article_comment_item_me);
            mHolder.tvoriginalcontentLine = row.findViewById(R.id.article_comment_item_me_line);
            mHolder.layoutOriginal = row.findViewById(R.id.article_comment_layout);
            mHolder.imgReply = (ImageView) row.findViewById(R.id.article_comment_imgReply);
            mHolder.approvalLabel = (TextView) row.findViewById(R.id.article_comment_ApprovalLabel);
            mHolder.imgApproval = (ImageView) row.findViewById(R.id.article_comment_imgApproval);
            mHolder.replyLabel = (TextView) row.findViewById(R.id.article_comment_ReplyLabel);
            mHolder.imgVip = (ImageView) row.findViewById(R.id.imgVip);
            mHolder.relativeLayoutApproval = (LinearLayout) row.findViewById(R.id.article_comment_relativeLayout_approval);
            mHolder.fromTextView = (TextView) row.findViewById(R.id.comment_from_TextView);
            mHolder.hostSignTextView = (TextView) row.findViewById(R.id.host_sign_TextView);
            mHolder.sourDetailContent = (TextViewFixTouchConsume) row.findViewById(R.id.article_comment_item_me_content);
            mHolder.tvHistoryComment = (TextView) row.findViewById(R.id.history_comment);
            row.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) row.getTag();
        }
        // These final copies let the anonymous listeners below reach this row's views as they were
        // when it was bound.
        final ImageView listenerView = mHolder.imgApproval;
        final Comment comment = mLists.get(position);
        // contains matches by comment id only, so a new entity built from the same id finds the
        // stored one.
        if (approvaledList.contains(new ApprovaledEntity(comment.getId()))) {
            // 已点赞
            mHolder.imgApproval.setImageResource(R.drawable.btn_icon_approvaled);
            mHolder.approvalLabel.setTextColor(mTextColor02);
        } else {
            mHolder.imgApproval.setImageResource(R.drawable.btn_icon_approval);
            mHolder.approvalLabel.setTextColor(mTextColor01);
        }
        final TextView approvalNumTv = mHolder.approvalLabel;
        // New listeners are made on each bind and replace the previous comment's listeners on a
        // recycled row, so a click always acts on the comment now shown.
        View.OnClickListener replyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click with type "1", object type "5" and the comment's radio id before
                // the reply drawer opens.
                recordCommentPVClick("1", "5", comment.getRadioId());
                ((RadioCommentAcitvity)mContext).mCommentType =  RadioCommentAcitvity.COMMENTTYPE.REPLAY;
                ((RadioCommentAcitvity)mContext).openReplyDrawer(comment.getId(), "评论", "回复 "+comment.getUsername()+" 的评论");
                UMengHelper.addUMengCount("v470_radio_radio_chatPage",
                        "电台-聊天室-输入框");
            }
        };
        mHolder.replyLabel.setOnClickListener(replyListener);
        mHolder.imgReply.setOnClickListener(replyListener);

        // Does nothing if the comment is already liked. If the user is not logged in, checkLogin
        // opens the login screen and nothing else happens. Otherwise the id is recorded at once,
        // so a second tap during the animation is ignored, and the count, icon and server post
        // wait for the animation to end.
        View.OnClickListener approvalListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isContained = approvaledList.contains(new ApprovaledEntity(comment.getId()));
                if (!isContained) {
                    if (checkLogin()) {// 已登录
                        if (comment != null) {
                            approvaledList.add(new ApprovaledEntity(comment.getId()));
                        }
                        Animation approvalAnimation = AnimationUtils.loadAnimation(
                                mContext, R.anim.scale_big);
                        approvalAnimation
                                .setAnimationListener(new Animation.AnimationListener() {

                                    @Override
                                    public void onAnimationStart(
                                            Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(
                                            Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(
                                            Animation animation) {
                                        // The label is set from getUpCount()+1 before setUpCount
                                        // stores that value, so both show the same number; an
                                        // upCount of 7 becomes "8" and 8.
                                        approvalNumTv.setText(Integer
                                                .toString(comment
                                                                .getUpCount() + 1));
                                        approvalNumTv
                                                .setTextColor(mTextColor02);
                                        comment.setUpCount(comment
                                                .getUpCount() + 1);

                                        listenerView
                                                .setImageResource(R.drawable.btn_icon_approvaled);
                                        // The request goes out only after the screen already shows
                                        // the new count and icon.
                                        PushApproval(comment);
                                    }
                                });
                        listenerView.startAnimation(approvalAnimation);
                    }
                }
            }
        };
        mHolder.relativeLayoutApproval.setOnClickListener(approvalListener);
        // Set on every bind so a recycled row never keeps the previous comment's count.
        mHolder.approvalLabel.setText(Integer.toString(comment.getUpCount()));
        
        mHolder.ivheader.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gotoOtherInfo(comment);
            }
        });
        mHolder.tvname.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gotoOtherInfo(comment);
            }
        });

        // Business authentication comes before car authentication, so a comment with both flags
        // set to 1 gets the business icon.
        if (comment.getIsBusinessAuth()==1)
        {
            mHolder.imgVip.setImageResource(R.drawable.user_icon_business_vip);
            mHolder.imgVip.setVisibility(View.VISIBLE);
        }
        else if (comment.getIsCarAuth()==1)
        {
            mHolder.imgVip.setImageDrawable(mUserVipIcon);
            mHolder.imgVip.setVisibility(View.VISIBLE);
        }
        else
        {
            mHolder.imgVip.setVisibility(View.GONE);
        }
        
        // The default picture replaces whatever the recycled row last showed, then the comment's
        // avatar URL is requested.
        mHolder.ivheader.setImageDrawable(ResUtil.getDrawable(mContext, "ahlib_userpic_default"));
        mHolder.ivheader.setImageUrl(comment.getUserHead());
        mHolder.tvname.setText(comment.getUsername()); 
        // The floor number gets a fixed suffix, so floor 12 is shown as "12楼".
        mHolder.tvFloor.setText(comment.getFloor() + "楼"); 
        mHolder.tvtime.setText(comment.getReplytime()); 
        mHolder.tvcontent.setTextViewHTML(comment.getReplycontent());
        mHolder.tvcarname.setText(comment.getCarName());
        
        // The quoted block appears only when there is source content. With an empty source name,
        // only the name line is hidden and the content is still rendered.
        if(!TextUtils.isEmpty(comment.getSourcecontent())){
            mHolder.layoutOriginal.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(comment.getSourcename())){
                mHolder.tvoriginalcontent.setVisibility(View.VISIBLE);
                mHolder.tvoriginalcontent.setText(comment.getSourcename());
                mHolder.sourDetailContent.setTextViewHTML(comment.getSourcecontent());
            }
            else{
                mHolder.tvoriginalcontent.setVisibility(View.GONE);
                mHolder.sourDetailContent.setTextViewHTML(comment.getSourcecontent());
            }
        }
        else{
            mHolder.layoutOriginal.setVisibility(View.GONE);
        }
        //是否显示查看聊天记录
        boolean isShowChat = comment.isShowChat();
        // The history link is shown only for comments flagged for it, with the chat count put into
        // the string resource.
        if(isShowChat){
            int historyCommentCount=comment.getChatCount();
            mHolder.tvHistoryComment.setText(mContext.getString(R.string.radio_show_history_comment, historyCommentCount));
            mHolder.tvHistoryComment.setVisibility(View.VISIBLE);
        }else{
            mHolder.tvHistoryComment.setVisibility(View.GONE);
        }
        // The listener is attached even when the link is hidden.
        mHolder.tvHistoryComment.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gotoChatHistory(comment.getId(),comment.getUserId(),comment.getSourcenameId(),comment.getRadioId());
            }
        });
        int isanchor = comment.getIsanchor();
        int sourceisanchor = comment.getSourceisanchor();
        // Any value other than 0 shows the host tag; sourceisanchor controls the "from" tag in the
        // same way.
        if(isanchor==0){
            mHolder.hostSignTextView.setVisibility(View.GONE);
        }else{
            mHolder.hostSignTextView.setVisibility(View.VISIBLE);
        }
        if(sourceisanchor==0){
            mHolder.fromTextView.setVisibility(View.GONE);
        }else{
            mHolder.fromTextView.setVisibility(View.VISIBLE);
        }
        
        // Colors are set again on each bind so rows take up values refreshed by
        // resetDrawableAndColor.
        changeBgMode(mHolder);
        return row;
    }
    
    private void changeBgMode(ViewHolder mHolder)
    {
        mHolder.container.setBackgroundColor(mBgColor01);
        // These two colors are looked up by name on every bind instead of being cached.
        mHolder.fromTextView.setBackgroundColor(ResUtil.getColor(mContext, "ahlib_bgcolor20"));
        mHolder.fromTextView.setTextColor(ResUtil.getColor(mContext, "ahlib_textcolor09"));
        mHolder.tvname.setTextColor(mTextColor02); 
        mHolder.tvFloor.setTextColor(mTextColor18); 
        mHolder.tvcarname.setTextColor(mTextColor18); 
        mHolder.tvtime.setTextColor(mTextColor01); 
        mHolder.tvcontent.setTextColor(mTextColor21); 
        mHolder.layoutOriginal.setBackgroundColor(mBgColor35);
        mHolder.tvoriginalcontentLine.setBackgroundColor(mTextColor01);
        mHolder.tvoriginalcontent.setTextColor(mTextColor01); 
        mHolder.sourDetailContent.setTextColor(mTextColor03); 
        mHolder.tvHistoryComment.setTextColor(mTextColor01);
        mHolder.replyLabel.setTextColor(mTextColor02);
    }
    
    /**
     * [跳转到聊天记录页面] 
     * @param commentId 楼ID
     * @param commentUid 楼主UID
     * @param sourUid 被回复者UID
     * @return void
     */
    private void gotoChatHistory(int commentId,int commentUid,int sourUid,String radioId){
        // Logs the event with the current user id, the radio id and entrance "4". It then opens
        // chat detail with the ids as strings, app id "19", the same entrance and the stored
        // radioType.
        int uid = UmsAnalytics.getUserId();
        //查看楼层内回复
        UmsAnalytics.postEventWithParams("check_all_comment_conversation", createUmsParams(uid, radioId, "4"));
        PluginUtil.gotoChatDetail(mContext,String.valueOf(commentId),String.valueOf(commentUid),String.valueOf(sourUid),"19", radioId,"4",String.valueOf(radioType));
    }
    /**
     * Each put carries a position (1, 2, 3) together with its key and value.
     */
    private RadioUmsParams createUmsParams(int userid, String objectid, String entrance){
        RadioUmsParams params = new RadioUmsParams();
        params.put("userid", String.valueOf(userid), 1);
        params.put("objectid", objectid, 2);
        params.put("entrance", entrance, 3);
        return params;
    }
    
    /**
     * 评论内容点击pv
     * @param typeId
     * @param objectTypeId
     */
    private void recordCommentPVClick(String typeId, String objectTypeId, String objectid) {
        // Same layout as createUmsParams, but with four entries: userid, typeid, objectid and
        // objecttypeid in positions 1 to 4.
        RadioUmsParams params = new RadioUmsParams();
        params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
        params.put("typeid", typeId, 2);
        params.put("objectid", objectid, 3);
        params.put("objecttypeid", objectTypeId, 4);
        UmsAnalytics.postEventWithParams("article_comment_page", params);
    }

 // 验证是否登录
    private boolean checkLogin() {
        // Returns false and starts the login plugin when no user is logged in; callers then skip
        // their action.
        boolean isHaveLogin = UserHelper.isLogin();
        if (!isHaveLogin) {
            PluginUtil.launchLoginAndRegisterPlugin(mContext);
        }
        return isHaveLogin;
    }

    private void PushApproval(Comment comment) {
        
        //点赞提交数据
        int appId = 19;
        // The post uses the same fixed app id 19 as gotoChatHistory and the comment's id as the
        // reply id. A new servant is created for each like.
        int replyId = comment.getId();
        CommentApprovalPostServant mServant = new CommentApprovalPostServant();
        mServant.postApproval(appId, replyId);
    }

    private void gotoOtherInfo(Comment item) {
        int otherUserId = item.getUserId();
        String otherUserName = item.getUsername();
        int selfUserId = UmsAnalytics.getUserId();
        // The comment's author is compared with the analytics user id. A match opens the user's
        // own detail page; anyone else opens a profile by id and name.
        if(otherUserId == selfUserId){
            PluginUtil.viewSelfDetailInfo(mContext);
        }else{
            PluginUtil.viewUserDetailInfo(mContext, String.valueOf(otherUserId), otherUserName);
        }
        // Counted whether the profile opened was the user's own or someone else's.
        UMengHelper.addUMengCount("v470_radio_radio_chatPage",
                "电台-聊天室-进他人主页");
    }

    /**
     * Holds each row's view references so a recycled row is bound without calling findViewById
     * again.
     */
    private static class ViewHolder {
        TextView replyLabel, approvalLabel, tvHistoryComment, hostSignTextView,fromTextView;
        ImageView imgReply, imgApproval, imgVip;
        TextView tvname;
        TextView tvFloor;
        TextView tvcarname;
        TextView tvtime;
        TextViewFixTouchConsume tvcontent,sourDetailContent;
        LinearLayout relativeLayoutApproval;
        View layoutOriginal;
        TextView tvoriginalcontent;
        AHCircularImageView ivheader;
        RelativeLayout container;
        View tvoriginalcontentLine;
    }

    /**
     * Wraps a comment id so that ArrayList.contains, a linear scan, can find a like by id alone.
     */
    private static class ApprovaledEntity {
        private int messageId;

        public ApprovaledEntity(int msgId) {
            this.messageId = msgId;
        }

        public int getMessageId() {
            return messageId;
        }

        @Override
        public boolean equals(Object arg0) {// 重载equals方法
            boolean ret = false;
            // Equal only to another ApprovaledEntity with the same messageId; null and other types
            // give false.
            if (arg0 != null && arg0 instanceof ApprovaledEntity) {
                if (((ApprovaledEntity) arg0).getMessageId() == messageId) {
                    ret = true;
                }
            }
            return ret;
        }
    }


    /**
     * @Title: initData
     * @Description: 初始化装配数据
     * @param mTempLists
     * @return void
     */
    public void initData(List<Comment> mTempLists, int radioType) {
        // radioType is updated even when the list given is null or empty.
        this.radioType = radioType;
        // A null or empty list leaves the current rows as they are, so a failed reload does not
        // blank the list.
        if (mTempLists != null && mTempLists.size() != 0) {
            // Clearing and then adding copies the elements into the adapter's own list, so later
            // changes to the caller's list object do not reach the adapter.
            mLists.clear();
            mLists.addAll(mTempLists);
            notifyDataSetChanged();
        }
    }

    /**
     * @Title: loadMoreData
     * @Description: 加载更多数据
     * @param mTempLists
     * @return void
     */
    public void loadMoreData(List<Comment> mTempLists) {
        // Adds the new page at the end; null or empty input changes nothing and does not refresh
        // the list.
        if (mTempLists != null && mTempLists.size() != 0) {
            mLists.addAll(mTempLists);
            notifyDataSetChanged();
        }
    }
    
    /**
     * @Title: addFirstData
     * @Description: 添加到首位
     * @param mComment
     * @return void
     */
    public void addFirstData(Comment mComment) {
        if (mComment != null ) {
            // Inserting at index 0 moves every existing row down by one, which also changes their
            // position-based ids.
            mLists.add(0, mComment);
            notifyDataSetChanged();
        }
    }
}
