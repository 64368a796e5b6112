/*
 * Runs the RadioDatabsesHelper singleton against the application context, covering the album
 * new-flags, favourite sync state and reminders keyed by end time. It also checks
 * RadioBasicActivity.isNetOkForOnlinePlay against a ConnectivityManager whose active network is
 * set through its Robolectric shadow.
 */
package com.calbedor.main.radio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbedor.main.radio.activities.RadioBasicActivity;
import com.calbedor.main.radio.beans.RadioLiveRemindBean;
import com.calbedor.main.radio.dataService.AlbumEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

/** The selections SQLUtility builds, as RadioDatabsesHelper uses them, and the network rule. */
@RunWith(RobolectricTestRunner.class)
public class RadioDatabsesHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a minimal album. Its type decides whether getNewAlbums(true) lists it.
     */
    private static AlbumEntity album(String id, String type) {
        AlbumEntity album = new AlbumEntity();
        album.album_id = id;
        album.album_name = "album " + id;
        album.type = type;
        album.album_zannum = "0";
        return album;
    }

    @Test
    public void albumsStayNewUntilOpened() {
        RadioDatabsesHelper db = RadioDatabsesHelper.getInstance(context);
        // With true, only album 17 (type "1") is returned. With false, both new albums count, so
        // the size is 2.
        db.insertOrReplaceAlbums(new ArrayList<>(Arrays.asList(album("17", "1"), album("35", "0"))));
        assertEquals(Arrays.asList("17"), db.getNewAlbums(true));
        assertEquals(2, db.getNewAlbums(false).size());

        // After 17 is opened, inserting it again must keep it cleared. Only the newly added
        // type-"1" album 26 is then reported.
        assertTrue(db.clearAlbumNewFlag("17"));
        db.insertOrReplaceAlbums(new ArrayList<>(Arrays.asList(album("17", "1"), album("35", "0"), album("26", "1"))));
        assertEquals(Arrays.asList("26"), db.getNewAlbums(true));
        assertFalse(db.isAlbumEmpty());
    }

    @Test
    public void favouritesAreResentUntilSynced() {
        RadioDatabsesHelper db = RadioDatabsesHelper.getInstance(context);
        // Rows written with the last argument false stay in getFav(false), whatever their value:
        // 17 with 1 and 3003 with 0. Rewriting 17 with true leaves only 3003.
        db.setFavState("17", 1, false);
        db.setFavState("3003", 0, false);
        assertEquals(2, db.getFav(false).size());
        db.setFavState("17", 1, true);
        assertEquals(Arrays.asList("3003"), new ArrayList<>(db.getFav(false).keySet()));
    }

    @Test
    public void remindersAreFoundAndDeletedByEndTime() {
        RadioDatabsesHelper db = RadioDatabsesHelper.getInstance(context);
        RadioLiveRemindBean remind = new RadioLiveRemindBean();
        // Only the end time matters for lookup. existsRemind(5000) finds the row, 6000 does not,
        // and deleteRemind(5000) removes it.
        remind.setRemind_time(1000L);
        remind.setEnd_time(5000L);
        remind.setNotification_text("将开始");
        assertTrue(db.insertRemind(remind));
        assertTrue(db.existsRemind(5000L));
        assertFalse(db.existsRemind(6000L));
        db.deleteRemind(5000L);
        assertFalse(db.existsRemind(5000L));
    }

    @Test
    public void onlinePlayFollowsTheUsersNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A roaming mobile connection. It is refused by both NO_MOBILE and NO_ROAMING and allowed
        // only by NETTYPE_ALL.
        NetworkInfo roamingMobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        roamingMobile.setRoaming(true);
        shadowOf(cm).setActiveNetworkInfo(roamingMobile);
        assertFalse(RadioBasicActivity.isNetOkForOnlinePlay(context, RadioBasicActivity.NETTYPE_NO_MOBILE));
        assertFalse(RadioBasicActivity.isNetOkForOnlinePlay(context, RadioBasicActivity.NETTYPE_NO_ROAMING));
        assertTrue(RadioBasicActivity.isNetOkForOnlinePlay(context, RadioBasicActivity.NETTYPE_ALL));

        // Changes the same NetworkInfo object that was set as active. Non-roaming mobile now
        // passes NO_ROAMING.
        roamingMobile.setRoaming(false);
        assertTrue(RadioBasicActivity.isNetOkForOnlinePlay(context, RadioBasicActivity.NETTYPE_NO_ROAMING));

        // With no active network, even NETTYPE_ALL refuses.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(RadioBasicActivity.isNetOkForOnlinePlay(context, RadioBasicActivity.NETTYPE_ALL));
    }
}
