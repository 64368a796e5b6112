/*
 * Builds and walks the ordered list of playable items behind the radio player, from three sources:
 * a live station's schedule, an album's programs, or a list of items handed in directly. For album
 * and handed-in lists the current item is the one at playPosition; insertions and removals of
 * other entries shift that index so it keeps pointing at the same entry. For a live list the
 * current item is chosen by matching the server-corrected clock against each item's start and end
 * strings. RadioItem is the Parcelable record for one entry, and mergeProgramFromSortedAlbum adds
 * newly fetched album programs into an existing album list.
 */
package com.calbedor.main.radio.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.ProgramEntity;
import com.calbedor.main.radio.utils.TimeHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RadioPlayList {
    /** 根据电台ID获取播放列表 */
    public static final int            RADIO_TYPE_ONLINE_ALIVE = 1;
    /** 根据专辑ID获取播放列表 */
    public static final int            RADIO_TYPE_ONLINE_ALBUM = 2;
    /** 离线语音列表 */
    public static final int            RADIO_TYPE_OFFLINE      = 3;
    public static final int            RADIO_TYPE_UNKNOWN      = -1;

    /** 播放顺序，true:按照singleEntity的顺序，即时间顺序，false 逆序 */
    protected boolean                  isSortByTime            = true;

    /** 当前播放项在列表中的位置 */
    private int                        playPosition            = 0;
    /** 播放列表 */
    private ArrayList<RadioItem>       playList;

    /** state:请求状态 */
    private int                        state                   = 0;
    private String                     statemessage            = "";
    /** 直播电台的流地址 */
    private String                     fmUrl;
    /**
     * Copied from the station bean and afterwards changed only through setParticipantsnum.
     */
    private int                        participantsnum;
    /**
     * Every constructor overwrites this default. The value decides whether the current item comes
     * from playPosition or from the clock.
     */
    private int                        radioType               = RADIO_TYPE_ONLINE_ALIVE;
    private int                        radioId;

    /**
     * Set by the album constructor and the four-argument constructor; getAlbumId returns it only
     * when radioType is album.
     */
    private String                     currentAlbumId;
    /**
     * Seconds added to the device clock to reach server time, taken from
     * RadioMenuBean.getTimestamp. Non-live constructors leave it at 0.
     */
    private long                       timeDifference;

    /**
     * One playable entry. Its fields are public and go straight into and out of a Parcel.
     */
    public static class RadioItem implements Parcelable {
        public String programId;
        public String path;
        public String duration;
        public String fileSize;
        public String programCover;
        /** 高清路径 */
        public String programCoverHD;

        public String programTitle;

        public String anchor;
        public String guest;
        public String albumId;
        public int    commentNum;
        public int    favNum;
        public int    joinNum;
        public int    type;
        /** 格式为: yyyy-MM-dd HH:mm:ss */
        public String startTime;
        public String endTime;
        public String liveTime;
        public String albumName;
        public String shareurl;
        public String sharePathUrl;

        public RadioItem() {

        }

        /**
         * Album entry: cover images and album name come from the album, everything else from the
         * program. startTime, endTime, type and favNum are left null or 0.
         */
        public RadioItem(AlbumEntity albumEntity, ProgramEntity programEntity) {
            super();
            albumId = albumEntity.album_id;
            programId = programEntity.program_id;
            path = programEntity.program_fileurl;
            duration = programEntity.program_time_length;
            fileSize = programEntity.program_file_size;
            programCover = albumEntity.album_imgurl;
            programCoverHD = albumEntity.album_imgurl_hd;
            programTitle = programEntity.program_title;
            anchor = programEntity.anchors;
            guest = programEntity.honoredguest;
            commentNum = programEntity.program_comment_num;
            liveTime = programEntity.program_live_time;
            albumName = albumEntity.album_name;
            joinNum = programEntity.program_join_num;
            shareurl = programEntity.shareurl;
            sharePathUrl = programEntity.sharepathurl;
        }

        /**
         * 直播
         * 
         * @param entity
         * @param fmUrl
         */
        public RadioItem(RadioProgramBean entity, String fmUrl) {
            super();
            this.path = fmUrl;
            this.albumId = String.valueOf(entity.getAlbumid());
            this.programId = String.valueOf(entity.getId());
            this.programTitle = entity.getTitle();

            this.albumName = entity.getAlbum();

            this.anchor = entity.getAnchor();
            this.guest = entity.getGuest();
            this.type = entity.getType();

            this.startTime = entity.getStarttime();
            this.endTime = entity.getEndtime();
            this.programCover = entity.getRadiopicurl();
            // 暂无
            this.programCoverHD = entity.getRadiopicurl();

            this.shareurl = entity.getShareurl();
            this.sharePathUrl = entity.getSharePathUrl();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.albumId);
            dest.writeString(programId);
            dest.writeString(path);
            dest.writeString(duration);
            dest.writeString(fileSize);
            dest.writeString(programCover);
            dest.writeString(programCoverHD);
            dest.writeString(programTitle);
            dest.writeString(anchor);
            dest.writeString(guest);
            dest.writeInt(commentNum);
            dest.writeInt(favNum);
            dest.writeInt(joinNum);
            dest.writeInt(type);
            dest.writeString(startTime);
            dest.writeString(endTime);
            dest.writeString(liveTime);
            dest.writeString(albumName);
            dest.writeString(shareurl);
            dest.writeString(sharePathUrl);
        }

        /**
         * Android uses this to rebuild items and arrays from a Parcel; single items go through the
         * Parcel constructor.
         */
        public static final Parcelable.Creator<RadioItem> CREATOR = new Creator<RadioItem>() {

                                                                      @Override
                                                                      public RadioItem[] newArray(int size) {
                                                                          return new RadioItem[size];
                                                                      }

                                                                      @Override
                                                                      public RadioItem createFromParcel(Parcel source) {
                                                                          return new RadioItem(source);
                                                                      }
                                                                  };

        /**
         * Reads in exactly the order writeToParcel writes, with albumId first and programId
         * second.
         */
        public RadioItem(Parcel in) {
            this.albumId = in.readString();
            this.programId = in.readString();
            this.path = in.readString();
            this.duration = in.readString();
            this.fileSize = in.readString();
            this.programCover = in.readString();
            this.programCoverHD = in.readString();
            this.programTitle = in.readString();
            this.anchor = in.readString();
            this.guest = in.readString();
            this.commentNum = in.readInt();
            this.favNum = in.readInt();
            this.joinNum = in.readInt();
            this.type = in.readInt();
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.liveTime = in.readString();
            this.albumName = in.readString();
            this.shareurl = in.readString();
            this.sharePathUrl = in.readString();
        }
    }

    /**
     * 专辑列表
     * 
     * @param entity
     * @param isSortByTime
     */
    public RadioPlayList(AlbumEntity entity, boolean isSortByTime) {
        playList = new ArrayList<RadioPlayList.RadioItem>();
        this.isSortByTime = isSortByTime;
        radioType = RADIO_TYPE_ONLINE_ALBUM;
        if (entity != null && entity.programEntities != null) {
            this.currentAlbumId = entity.album_id;
            for (int i = 0; i < entity.programEntities.size(); i++) {
                ProgramEntity p = entity.programEntities.get(i);
                RadioItem item = new RadioItem(entity, p);
                playList.add(item);
            }
        }
        playPosition = 0;
    }

    /**
     * The entity and its program list must not be null, or this throws. Items keep the server's
     * schedule order, which the time-based lookup scans from the front.
     */
    public RadioPlayList(RadioMenuBean entity) {
        playList = new ArrayList<RadioPlayList.RadioItem>();
        currentAlbumId = null;
        radioType = RADIO_TYPE_ONLINE_ALIVE;
        radioId = entity.getId();
        timeDifference = entity.getTimestamp();
        fmUrl = entity.getRadioinfourl();
        participantsnum = entity.getParticipantsnum();

        List<RadioProgramBean> mLists = entity.getmLists();
        for (RadioProgramBean p : mLists) {
            RadioItem item = new RadioItem(p, fmUrl);
            playList.add(item);
        }
        playPosition = 0;

        state = entity.getState();
        statemessage = entity.getStatemessage();
    }

    /**
     * 离线语音列表
     * 
     * @param items
     */
    public RadioPlayList(ArrayList<RadioItem> items) {
        playList = new ArrayList<RadioPlayList.RadioItem>();
        currentAlbumId = null;
        radioType = RADIO_TYPE_OFFLINE;
        playList.addAll(items);
        playPosition = 0;
    }

    /**
     * Lets the caller set any type. fmUrl and timeDifference are left unset, so a live list built
     * this way matches items against the raw device time.
     */
    public RadioPlayList(ArrayList<RadioItem> items, int radioType, String album_id) {
        playList = new ArrayList<RadioPlayList.RadioItem>();
        this.currentAlbumId = album_id;
        this.radioType = radioType;
        playList.addAll(items);
        playPosition = 0;
    }

    public String getAlbumId() {
        if (radioType == RADIO_TYPE_ONLINE_ALBUM) {
            return currentAlbumId;
        } else {
            return null;
        }
    }

    public int getPlayPosition() {
        return playPosition;
    }

    /**
     * With an empty list size() - 1 is -1, so this is false.
     */
    public boolean hasNext() {
        return playPosition < size() - 1;
    }

    public boolean hasPre() {
        return playPosition > 0;
    }

    /**
     * Returns false only when the position is out of range on a non-live list. A live list ignores
     * the request but still returns true.
     */
    public boolean setPlayPosition(int position) {
        boolean isSuccess = true;
        // 直播时不改变播放位置
        if (!isAlivePlay()) {
            RadioItem item = getRadioItem(position);
            if (item != null) {
                playPosition = position;
            } else {
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    /**
     * 
     * @return 返回当前播放项，如果是直播则按照时间获取，否则按照playPosition获取
     */
    public RadioItem getCurrentPlayItem() {
        RadioItem current;
        if (isAlivePlay()) {
            long timeStamp = System.currentTimeMillis();
            current = getRadioItem(timeStamp);
        } else {
            current = getRadioItem(playPosition);
        }
        return current;
    }

    public int size() {
        return playList == null ? 0 : playList.size();
    }

    /**
     * Gives null instead of throwing for a negative or too-large index, and setPlayPosition relies
     * on that to reject bad positions. An int argument selects this index lookup; a long selects
     * the time-based overload, so a cast changes the meaning.
     */
    public RadioItem getRadioItem(int position) {
        RadioItem item = null;
        if (position < size() && position >= 0) {
            item = playList.get(position);
        }
        return item;
    }

    /**
     * 删除列表中某一项
     * 
     * @param programId
     * @return 如果找到则返回对应的项，找不到则返回null
     */
    public RadioItem removeRadioItem(String programId) {
        int position = findRadioItem(programId);
        if (position < 0) {
            return null;
        }
        if (position < playPosition) {
            --playPosition;
        } else if (position == playPosition && playPosition == size() - 1) {
            // 如果被删除的是最后一项
            if (size() > 1) {
                // 如果不止一项，直接向前移动即可
                --playPosition;
            } else {
                playPosition = 0;
            }
        }
        return removeRadioItem(position);
    }

    /**
     * Removes by index without touching playPosition; callers adjust that first.
     */
    private RadioItem removeRadioItem(int position) {
        RadioItem item = null;
        if (playList != null && position >= 0 && position < playList.size()) {
            item = playList.remove(position);
        }
        return item;
    }

    /**
     * Inserts before the given index and raises playPosition when the insert lands at or before
     * it. Example: playing index 2, inserting at 1 makes playPosition 3, the same item. A position
     * equal to size() or beyond is ignored, which is why appending goes through the one-argument
     * overload.
     */
    private void addRadioItem(RadioItem item, int position) {
        if (position >= 0 && position < size()) {
            playList.add(position, item);
            if (position <= playPosition) {
                ++playPosition;
            }
        }
    }

    /**
     * playPosition needs no change because the new item lands after every existing index.
     */
    private void addRadioItem(RadioItem item) {
        playList.add(item);
    }

    /**
     * 
     * @param programId
     * @return 找到则返回位置，否则返回-1
     */
    public int findRadioItem(String programId) {
        if (playList != null) {
            for (int i = 0; i < playList.size(); ++i) {
                if (TextUtils.equals(playList.get(i).programId, programId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 直播时根据时间获取当前节目
     * 
     * @param currentTimeMillis
     */
    public RadioItem getRadioItem(long currentTimeMillis) {
        RadioItem item = null;

        if (radioType == RADIO_TYPE_ONLINE_ALIVE) {
            long currentTime = currentTimeMillis / 1000;
            currentTime = currentTime + timeDifference;
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(currentTime * 1000l);
            String curDateTime = formatter.format(c.getTime());

            for (RadioItem radioItem : playList) {
                String startTime = radioItem.startTime;
                String endTime = radioItem.endTime;

                boolean isInDates = TimeHelper.isInDates(curDateTime, startTime, endTime);
                if (isInDates) {
                    item = radioItem;
                    break;
                }
                TimeHelper.isBeforeDate(curDateTime, startTime);
            }
        }

        return item;
    }

    /**
     * 根据传入的当前时间，返回当前时间到下一首的的间隔，不足1s则返回1s
     * 如果没有下一首，则返回-1,时间均转换为服务器本地时间。 否则返回当前与下一首的间隔，在本方法中再次进行时间校准
     * 
     * @param currentTimeMillis
     * @return
     */
    public long getNextRadioItemTimeSpan(long currentTimeMillis) {
        RadioItem item = getRadioItem(currentTimeMillis);
        int index = playList.indexOf(item);
        if (index != -1) {
            try {
                if (index < playList.size() - 1) {
                    RadioItem nextItem = playList.get(index + 1);
                    String startTime = nextItem.startTime;
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date nextStartDate = formatter.parse(startTime);
                    long nextStartTimeMillis = nextStartDate.getTime();
                    // nextStartTimeMillis它的单位是毫秒
                    long result = nextStartTimeMillis - timeDifference * 1000 - currentTimeMillis;

                    // A next start that is already past gives a negative gap, which this also
                    // raises to 1000 ms.
                    if (result < 1000) {
                        result = 1000;
                    }
                    return result;
                }
            } catch (ParseException e) {
            }
        }
        return -1;
    }

    public String getFMUrl() {
        return fmUrl;
    }

    public boolean isAlivePlay() {
        return radioType == RADIO_TYPE_ONLINE_ALIVE;
    }

    public int getRadioType() {
        return radioType;
    }

    public int getRadioId() {
        return radioId;
    }

    public int getParticipantsnum() {
        return participantsnum;
    }

    public void setParticipantsnum(int participantsnum) {
        this.participantsnum = participantsnum;
    }

    /**
     * Returns the internal list itself, so changes made through it skip the playPosition
     * bookkeeping done by add and remove.
     */
    public ArrayList<RadioItem> getPlaylist() {
        return playList;
    }

    public Long getTimeDifference() {
        return timeDifference;
    }

    /**
     * 将该专辑的所有节目和现有的节目根据该专辑的排序方式进行合并。
     */
    public void mergeProgramFromSortedAlbum(AlbumEntity album_entity, boolean isSortByTime) {
        if (radioType == RADIO_TYPE_ONLINE_ALBUM //
              && album_entity != null //
              && TextUtils.equals(currentAlbumId, album_entity.album_id) //
              && !TextUtils.isEmpty(currentAlbumId) //
              && isSortByTime == this.isSortByTime) {
            List<ProgramEntity> updateProgramList = album_entity.programEntities;
            if (updateProgramList != null) {
                int position = 0;
                for (int i = 0; i < updateProgramList.size(); ++i) {
                    ProgramEntity updateProgram = updateProgramList.get(i);
                    if (position < size()) {
                        RadioItem p = getRadioItem(position);
                        if (TextUtils.equals(updateProgram.program_id, p.programId)) {
                            ++position;
                        } else {
                            // position++ inserts at the old cursor and then steps past the new
                            // item, so the next comparison is against the item it pushed forward.
                            addRadioItem(new RadioItem(album_entity, updateProgram), position++);
                        }
                    } else {
                        addRadioItem(new RadioItem(album_entity, updateProgram));
                        ++position;
                    }
                }
            }
        }
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStatemessage() {
        return statemessage;
    }

    public void setStatemessage(String statemessage) {
        this.statemessage = statemessage;
    }
}
