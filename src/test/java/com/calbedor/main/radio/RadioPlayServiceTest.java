/*
 * Drives RadioPlayService directly through the rig's binder, using play lists built from server
 * replies. Each test checks the reported state sequence together with the outward signs of
 * playing: the status broadcast, the content-URI notification, the stored flag and the
 * notification's flags. Programmes last one minute here, so seeking to 59.5 s reaches completion
 * almost at once. Each test gets a fresh rig in setUp and closes it in tearDown.
 */
package com.calbedor.main.radio;

import static com.calbedor.main.radio.PlayerRig.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calbedor.main.radio.beans.RadioMenuBean;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.beans.RadioPlayState;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.RadioRequestManager;
import com.calbedor.mainlib.business.db.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** RadioPlayService through its binder, on play lists built from the stand-in server's replies. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayServiceTest {
    private PlayerRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new PlayerRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** Album 34's four programmes, newest first, as the album screen lists them. */
    private RadioPlayList album34() throws Exception {
        AlbumEntity album = new AlbumEntity();
        album.album_id = "34";
        // Only the wait matters here. The reply is dropped, and RadioPlayList is built from the
        // same album object once the request has finished.
        PlayerRig.<AlbumEntity>reply(l -> RadioRequestManager.getInstance().getProgramList(album, rig.app, 1, 50, 0, l));
        return new RadioPlayList(album, true);
    }

    private boolean lastBroadcastSaysPlaying() {
        List<Intent> sent = shadowOf(rig.app).getBroadcastIntents();
        // reduce keeps the last matching broadcast; get() throws if no status broadcast was ever
        // sent.
        Intent last = sent.stream().filter(i -> RadioPlayService.PLAY_STATUS_ACTION.equals(i.getAction())).reduce((a, b) -> b).get();
        return last.getBooleanExtra(RadioPlayService.FM_IS_PLAYING, false);
    }

    private String lastNotifiedUri() {
        List<ShadowContentResolver.NotifiedUri> uris = shadowOf(rig.app.getContentResolver()).getNotifiedUris();
        return uris.get(uris.size() - 1).uri.toString();
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(RadioPlayService.RADIO_PLAY_NOTIFY_ID);
    }

    private void assertReported(boolean playing) {
        assertEquals(playing, lastBroadcastSaysPlaying());
        assertEquals("autohome://com.calbedor.main.radio.data.messages/getstatemessage/?isPlaying=" + playing, lastNotifiedUri());
        // The default passed is the opposite of playing, so the check fails if the key was never
        // written.
        assertEquals(playing, SpHelper.getBoolean("radiopaly", !playing));
        // Playing: kept in the shade and in the foreground; otherwise it may be swiped away.
        assertEquals(playing ? Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE : Notification.FLAG_AUTO_CANCEL,
                notification().flags);
    }

    @Test
    public void bindPlaysPausesResumesSeeksSkipsAndStopsReportingEachState() throws Exception {
        rig.bind.start(album34(), 0);
        assertTrue(rig.waitState(RadioPlayState.STATE_PLAYING));
        // Comparing the whole list also shows that no state was reported twice or skipped between
        // binding and playback.
        assertEquals(Arrays.asList(RadioPlayState.STATE_IDLE, RadioPlayState.STATE_PREPARING,
                RadioPlayState.STATE_PREPARED, RadioPlayState.STATE_PLAYING), rig.states);
        // Index 0 is the newest programme, 34004; the list runs down to 34001 at index 3.
        assertEquals("34004", rig.programId());
        assertReported(true);

        rig.bind.pause();
        assertEquals(RadioPlayState.STATE_PAUSED, rig.state());
        assertReported(false);
        rig.bind.resume();
        assertEquals(RadioPlayState.STATE_PLAYING, rig.state());
        assertReported(true);

        rig.bind.seekTo(59500);
        // Seeking to half a second before the end lets completion move on to the next, older
        // programme without any call.
        assertTrue("next item on completion", RadioHost.waitFor(() -> "34003".equals(rig.programId())
                && rig.state() == RadioPlayState.STATE_PLAYING, 5000));
        // playPre from 34003 returns to 34004, and playNext then goes forward again, so both
        // directions follow list order.
        rig.bind.playPre();
        assertTrue(rig.waitState(RadioPlayState.STATE_PLAYING));
        assertEquals("34004", rig.programId());
        rig.bind.playNext();
        assertTrue(rig.waitState(RadioPlayState.STATE_PLAYING));
        assertEquals("34003", rig.programId());

        // stop ends in IDLE and, unlike pause, removes the notification entirely.
        rig.bind.stop();
        assertEquals(RadioPlayState.STATE_IDLE, rig.state());
        assertFalse(lastBroadcastSaysPlaying());
        assertNull("notification removed", notification());
    }

    @Test
    public void aStreamThatFailsToOpenEndsInErrorAndTheNextStillPlays() throws Exception {
        RadioPlayList list = album34();
        // Robolectric's media player throws this IOException when the first item's path is set as
        // its data source, so only that item fails.
        ShadowMediaPlayer.addException(DataSource.toDataSource(list.getRadioItem(0).path), new IOException("unreachable"));
        rig.bind.start(list, 0);
        idle(500);
        assertEquals(RadioPlayState.STATE_ERROR, rig.state());
        assertFalse(rig.bind.isPlaying());
        assertReported(false);
        // An error does not end the list: playNext moves to the second item, whose source opens
        // normally.
        rig.bind.playNext();
        assertTrue(rig.waitState(RadioPlayState.STATE_PLAYING));
        assertEquals("34003", rig.programId());
    }

    @Test
    public void liveIsNotSoughtAndTheLastProgrammeEndsTheList() throws Exception {
        RadioMenuBean menu = PlayerRig.reply(l -> RadioRequestManager.getInstance().getFMMenuList(rig.app, false, false, 0, l));
        rig.bind.start(new RadioPlayList(menu), 0);
        assertTrue(rig.waitState(RadioPlayState.STATE_PLAYING));
        // Seeking is expected to be ignored for a live stream, so the position stays near the
        // start, well below the 30 s asked for.
        rig.bind.seekTo(30000);
        idle(100);
        assertTrue("live is not sought", rig.bind.getCurrentPosition() < 5000);

        // Index 3 is the oldest programme and the last in the list, so there is no next item and
        // playNext returns false.
        rig.bind.start(album34(), 3);
        assertTrue(rig.waitState(RadioPlayState.STATE_PLAYING));
        assertFalse(rig.bind.hasNext());
        assertFalse(rig.bind.playNext());
        rig.bind.seekTo(59500);
        assertTrue(rig.waitState(RadioPlayState.STATE_PLAYBACK_COMPLETED));
        // A further second shows that completion is final: nothing follows, and the current item
        // stays 34001.
        idle(1000);
        assertEquals(RadioPlayState.STATE_PLAYBACK_COMPLETED, rig.state());
        assertEquals("34001", rig.programId());
    }
}
