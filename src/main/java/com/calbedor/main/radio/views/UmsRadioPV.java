/*
 * Sends three playback analytics events that all carry the same parameter set. Each public method
 * passes its own event constant to post. post builds a RadioUmsParams with seven numbered entries:
 * the programme and album ids from the item, the play type as text, the stored latitude and
 * longitude, the cached city id, and radioId under the DATEID key. It then hands the set to
 * UmsAnalytics.postEventWithParams.
 */
package com.calbedor.main.radio.views;

import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.constant.AHUMSContants;
import com.calbedor.main.radio.utils.RadioUmsParams;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.constant.DataCache;

/**
 * Playback analytics events: the first frame played, and the start and end of a stutter
 * (buffering while playing). radioId is the live radio id, "0" for on-demand; playType is 1 for
 * live, 2 for on-demand. item may be null.
 */
public class UmsRadioPV {

    public static void pvFirstPlay(RadioPlayList.RadioItem item, String radioId, int playType) {
        post(AHUMSContants.RADIO_PLAY_FIRST, item, radioId, playType);
    }

    public static void pvBlockStart(RadioPlayList.RadioItem item, String radioId, int playType) {
        post(AHUMSContants.RADIO_PLAY_STOP_BEGIN, item, radioId, playType);
    }

    public static void pvBlockEnd(RadioPlayList.RadioItem item, String radioId, int playType) {
        post(AHUMSContants.RADIO_PLAY_STOP_END, item, radioId, playType);
    }

    /** The same parameters as the play page view of RadioPlayService. */
    private static void post(String event, RadioPlayList.RadioItem item, String radioId, int playType) {
        RadioUmsParams params = new RadioUmsParams();
        // The third argument gives each parameter its position, 1 to 7. A null item still sends
        // both id keys with empty values, so every event carries the same keys.
        params.put(AHUMSContants.PROGRAMID, item == null ? "" : item.programId, 1);
        params.put(AHUMSContants.ALBUMID, item == null ? "" : item.albumId, 2);
        params.put(AHUMSContants.PLAYTYPE, String.valueOf(playType), 3);
        params.put(AHUMSContants.LAT, SpHelper.getLocalLa(), 4);
        params.put(AHUMSContants.LOT, SpHelper.getLocalLo(), 5);
        params.put(AHUMSContants.CITYID, "" + DataCache.getMycityid(), 6);
        params.put(AHUMSContants.DATEID, radioId, 7);
        UmsAnalytics.postEventWithParams(event, params);
    }
}
