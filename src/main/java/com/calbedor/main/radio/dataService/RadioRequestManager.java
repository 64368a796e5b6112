/*
 * Single entry point through which radio screens start network requests. Each method creates a
 * fresh servant for one call, passes the caller's arguments to its constructor and immediately
 * starts the request. No request state is therefore shared between calls, and results arrive
 * through the given ResponseListener. Only getServerTimestamp returns a value directly, delegating
 * to TimeStampHelper.
 */
package com.calbedor.main.radio.dataService;

import android.content.Context;

import com.calbedor.main.radio.beans.Comment;
import com.calbedor.main.radio.beans.ListDataResult;
import com.calbedor.main.radio.beans.RadioCommentBean;
import com.calbedor.main.radio.beans.RadioMenuBean;
import com.calbedor.main.radio.beans.RadioProgramBean;
import com.calbedor.mainlib.common.bean.CommonResultEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.IApiDataListener;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.List;

public class RadioRequestManager
{

    private RadioRequestManager()
    {

    }

    public static RadioRequestManager getInstance()
    {
        return RadioSingleton.instance;
    }

    /**
     * The holder class is initialized on the first call to getInstance. JVM class initialization
     * runs once, so the single instance is created once even with concurrent callers.
     */
    private static class RadioSingleton
    {
        public static RadioRequestManager instance = new RadioRequestManager();
    }

    /**
     * useCache and isSaveCache configure FmMenuServant, and day is passed along with the listener
     * when the request starts.
     */
    public void getFMMenuList(Context context, boolean useCache, boolean isSaveCache, int day,
                              ResponseListener<RadioMenuBean> responseListener) throws ApiException
    {
        FmMenuServant fmMenuServant = new FmMenuServant(context, null, useCache, isSaveCache);
        fmMenuServant.getFMMenuList(responseListener, day);
    }

    public void getCurrentPrivateProgram(Context context,
                                         ResponseListener<RadioProgramBean> responseListener) throws ApiException
    {
        FmBannerServant fmBannerServant = new FmBannerServant(context, null);
        fmBannerServant.getCurrentPrivateProgram(responseListener);
    }

    public void getRadioCommentList(Context context, int lastId, int radioId, int tp,
                                    ResponseListener<RadioCommentBean> responseListener) throws ApiException
    {
        FmCommentListServant fmCommentListServant = new FmCommentListServant(context, lastId, radioId, tp, null);
        fmCommentListServant.getRadioCommentList(responseListener);
    }

    /**
     * objid and targetReplyId are converted by string concatenation, which turns a null into the
     * text "null".
     */
    public void getCommentReply(Context mContext, int appid, String objid,
                                 String content, String targetReplyId, int replyType, String idList, ResponseListener<ListDataResult<Comment>> responseListener) throws ApiException
    {
        UpCommentServant mUpCommentServant = new UpCommentServant();
        mUpCommentServant.getUpCommentData(appid, "" + objid, content, "" + targetReplyId,
                replyType, idList,responseListener);
    }

    /**
     * 获取服务器的时间戳
     * @return
     */
    public String getServerTimestamp() throws ApiException
    {
        return TimeStampHelper.getTimeStamp();
    }

    /**
     * 获取专辑列表
     * @param context
     * @param tp 类型
     * @param isReadCache 
     * @param isSaveCache
     * @param responseListener
     */
    public void getAlbumList(Context context, String tp, boolean isReadCache, boolean isSaveCache,
                             ResponseListener<List<AlbumEntity>> responseListener) throws ApiException
    {
        AlbumlistServant albumlistServant = new AlbumlistServant(context, null, tp, isSaveCache, isReadCache);
        albumlistServant.getAlbumList(responseListener);
    }

    /**
     * 获取专辑节目列表
     * @param outAlbumEntity 专辑
     * @param pageIndex 页码
     * @param pageSize 一页显示的记录条数
     * @param tp 排序 0、按照时间排序 1、按照热度排序
     * @param responseListener
     */
    public void getProgramList(final AlbumEntity outAlbumEntity,final Context context, int pageIndex, int pageSize, int tp,
                               ResponseListener<AlbumEntity> responseListener) throws ApiException
    {
        ProgramListServant programListServant = new ProgramListServant(outAlbumEntity, context, pageIndex, pageSize, tp);
        programListServant.getProgramList(responseListener);
    }

    /**
     * 获取专辑节目详情
     * @param context
     * @param pid 节目id
     * @param responseListener
     */
    public void getProgramDetail(Context context, String pid, ResponseListener<ProgramEntity> responseListener)
    {
        ProgramServant programServant = new ProgramServant(context, pid);
        programServant.getProgramDetail(responseListener);
    }

    /**
     * 点赞 / 取消点赞
     * @param context
     * @param apiDataListener
     * @param appid
     * @param typeid 点赞类型
     * @param objid 对象id
     * @param secObjid 二级对象id
     * @param responseListener
     */
    public void addFavorite(Context context, IApiDataListener apiDataListener, int appid, int typeid, String objid, String secObjid, ResponseListener<CommonResultEntity> responseListener) throws ApiException
    {
        AddFavoriteServant servant = new AddFavoriteServant(context, null, appid, typeid, objid, secObjid);
        servant.addFavorite(responseListener);
    }

    /**
     * 统计收听和下载
     * @param context
     * @param state 播放状态
     */
    public void statisticsData(Context context, int state)
    {
        StatisticsServant servant = new StatisticsServant(context, state);
        servant.statisticsData();
    }
}
