/*
 * Drives the player screens and their dialogs through taps and touches on Robolectric activities,
 * with a fresh rig for each test. playerOnAlbum34 reaches the player the way a user does: album
 * screen, then a tapped row, then the bottom bar. livePlayer instead starts the player with the
 * auto-start flag, which begins the live list. The checks read view text, toasts, dialogs, the
 * remind database and server request counts, and idle advances main-looper time.
 */
package com.calbedor.main.radio;

import static com.calbedor.main.radio.PlayerRig.idle;
import static com.calbedor.main.radio.PlayerRig.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.main.radio.activities.RadioActivity;
import com.calbedor.main.radio.activities.RadioAlbumInfoActivity;
import com.calbedor.main.radio.activities.RadioBasicActivity;
import com.calbedor.main.radio.activities.RadioPlayerActivity;
import com.calbedor.main.radio.adapters.RadioLiveListPopAdapter;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.beans.RadioPlayState;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.TimeHelper;
import com.calbedor.main.radio.views.AHPhotoUpDrawer;
import com.calbedor.main.radio.views.RadioLiveListPopDoalog;
import com.calbedor.main.radio.views.RadioProgramListPopDialog;
import com.calbedor.mainlib.business.view.sharedrawer.AHShareDrawer;
import com.calbedor.net.ServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** The player and its dialogs as the user works them, on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class RadioPlayerTest {
    private PlayerRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new PlayerRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Album 34 (4 programmes, newest first) playing row n; the player opened from the bottom bar. */
    private RadioPlayerActivity playerOnAlbum34(int n) throws Exception {
        RadioAlbumInfoActivity album = rig.openAlbum("34");
        rig.playRow(album, n);
        RadioPlayerActivity player = rig.openPlayer(album);
        // An empty comment count means the details request has not returned yet, and later
        // assertions on details depend on it.
        assertTrue("details", RadioHost.waitFor(() -> !text(player, R.id.radio_comment_num).isEmpty(), 5000));
        return player;
    }

    private RadioPlayerActivity livePlayer() {
        Intent intent = new Intent(rig.app, RadioPlayerActivity.class).putExtra(RadioBasicActivity.EXTRA_AUTO_START_FM, true);
        RadioPlayerActivity player = Robolectric.buildActivity(RadioPlayerActivity.class, intent).setup().get();
        assertTrue("live plays", rig.waitState(RadioPlayState.STATE_PLAYING));
        return player;
    }

    @Test
    public void bottomBarOpensThePlayerShowingTheProgramme() throws Exception {
        RadioAlbumInfoActivity album = rig.openAlbum("34");
        tap(album, R.id.radio_bottom_bar);
        assertNull("no play list yet: the bar opens nothing", shadowOf(album).getNextStartedActivity());
        rig.playRow(album, 0);
        RadioPlayerActivity player = rig.openPlayer(album);
        assertTrue(RadioHost.waitFor(() -> "2".equals(text(player, R.id.radio_comment_num)), 5000));
        assertEquals("用车课堂  2025-01-31  雨天行车安全", text(player, R.id.radio_live_section_topic));
        assertEquals("主持人：周老师", text(player, R.id.radio_anchor));
        assertEquals("嘉宾：王教练", text(player, R.id.radio_guest));
        assertTrue(((AHCircularImageView) player.findViewById(R.id.radio_poster_ImageView)).getImageUrl().endsWith("/album34_hd.png"));
        assertTrue(player.findViewById(R.id.tv_radio_player_share).isShown() && player.findViewById(R.id.radio_player_vod_bar).isShown());
        // The live time slot is hidden for an on-demand programme, while the share button and the
        // seek bar show.
        assertFalse(player.findViewById(R.id.radio_live_section_time).isShown());
        // After 600 ms of looper time the duration is known, so the end label shows one minute.
        idle(600);
        assertEquals("00:01:00", text(player, R.id.radio_vod_endtime));
        tap(player, R.id.tv_radio_player_share);
        AHShareDrawer share = player.findViewById(R.id.radio_player_share_drawer);
        assertTrue(share.isOpen());
        assertEquals(19, share.getShareType());
        // The shared music URL is the file of programme 34004, the one playing.
        assertTrue(share.getMusicUrl().endsWith("/files/34004.mp3"));
    }

    @Test
    public void playButtonsPauseAndResumeByTheLastState() throws Exception {
        RadioAlbumInfoActivity album = rig.openAlbum("34");
        PlayerRig.tapRow(album, 0);
        // This second tap lands while the stream is still preparing; the stream then finishes
        // preparing but stays paused instead of starting.
        tap(album, R.id.imagebutton_fist);  // tapped again while the stream still prepares
        idle(500);
        assertEquals("prepared but kept paused", RadioPlayState.STATE_PAUSED, rig.state());
        tap(album, R.id.imagebutton_fist);
        assertTrue(rig.waitState(RadioPlayState.STATE_PLAYING));

        RadioPlayerActivity player = rig.openPlayer(album);
        // On the player the same button toggles by the last reported state: PLAYING goes to PAUSED
        // and back.
        tap(player, R.id.radio_broadcast_pause_play_ImageView);
        assertEquals(RadioPlayState.STATE_PAUSED, rig.state());
        tap(player, R.id.radio_broadcast_pause_play_ImageView);
        assertEquals(RadioPlayState.STATE_PLAYING, rig.state());
    }

    @Test
    public void nextAndPreviousMoveThroughTheAlbumWithAToastAtEitherEnd() throws Exception {
        RadioPlayerActivity player = playerOnAlbum34(0);
        // At index 0, back shows the first-programme toast and keeps 34004 playing.
        tap(player, R.id.radio_broadcast_back_ImageView);
        assertEquals("这已经是第一个节目", ShadowToast.getTextOfLatestToast());
        assertEquals("34004", rig.programId());
        // Four forward taps from the first of four programmes: three reach 34001, and the fourth
        // shows the last-programme toast.
        for (int i = 0; i < 4; i++) {
            tap(player, R.id.radio_broadcast_forward_ImageView);
        }
        assertEquals("这已经是最后一个节目", ShadowToast.getTextOfLatestToast());
        assertEquals("34001", rig.programId());
        // Going back from 34001 plays 34002, the previous entry in list order.
        tap(player, R.id.radio_broadcast_back_ImageView);
        assertTrue(rig.waitState(RadioPlayState.STATE_PLAYING));
        assertEquals("34002", rig.programId());
    }

    @Test
    public void seekBarDragMovesThePlaybackPosition() throws Exception {
        RadioPlayerActivity player = playerOnAlbum34(1);
        idle(600);
        SeekBar bar = player.findViewById(R.id.radio_vod_seekBar);
        // The bar's max is the duration in seconds, 60 for a one-minute programme, so progress
        // times 1000 gives milliseconds.
        assertEquals(60, bar.getMax());
        // x sits three quarters of the way along the track inside its padding, about 45 s on a 60
        // s bar. The check allows 40 to 50 s for rounding of the thumb position.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same x form a tap; both events share the down time t, and the up
        // comes 50 ms later.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        int target = bar.getProgress() * 1000;
        assertTrue("dragged to " + target, target >= 40000 && target <= 50000);
        idle(600);
        int position = rig.bind.getCurrentPosition();
        // After 600 ms the player has sought to the target and moved on by less than a second.
        assertTrue(position >= target && position < target + 1000);
        // The start label shows hours and minutes as zero, which holds within a one-minute
        // programme.
        assertEquals(String.format("00:00:%02d", rig.bind.getCurrentPosition() / 1000), text(player, R.id.radio_vod_starttime));
    }

    @Test
    public void liveScheduleShowsTodayByTheClockAndFetchesTomorrow() {
        RadioPlayerActivity player = livePlayer();
        RadioPlayList.RadioItem now = rig.bind.getCurrentPlayItem();
        // Characters 11 to 16 of a yyyy-MM-dd HH:mm:ss stamp are HH:mm, so the label has the form
        // 08:00-09:00.
        assertEquals(now.startTime.substring(11, 16) + "-" + now.endTime.substring(11, 16), text(player, R.id.radio_live_section_time));
        tap(player, R.id.radio_broadcast_program_list_ImageView);
        RadioLiveListPopDoalog dialog = (RadioLiveListPopDoalog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getRadioMenuListView();
        RadioLiveListPopAdapter adapter = dialog.getRadioMenuListAdapter();
        assertEquals(12, adapter.getCount());
        String clock = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        for (int i = 0; i < adapter.getCount(); i++) {
            RadioPlayList.RadioItem item = adapter.getItem(i);
            // The expected label for each row comes from the device clock. A row whose start and
            // end enclose now is playing, an earlier start means it has ended, and otherwise it
            // has not started. String order works because all stamps share the fixed yyyy-MM-dd
            // HH:mm:ss form.
            String expected = TimeHelper.isInDates(clock, item.startTime, item.endTime) ? "正在播放"
                    : item.startTime.compareTo(clock) < 0 ? "已结束" : "未开始";
            assertEquals(item.startTime, expected, rowState(adapter, list, i));
        }
        // performItemClick returns false when no item click listener is set, so live rows have
        // none.
        assertFalse("live rows are not played by a tap", list.performItemClick(null, 0, 0));

        dialog.findViewById(R.id.rl_radio_lice_tomorrow_layout).performClick();
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // Tomorrow's rows replace today's in the same adapter; the wait ends once the first row
        // starts on tomorrow's date.
        assertTrue(RadioHost.waitFor(() -> adapter.getCount() == 12 && adapter.getItem(0).startTime.startsWith(tomorrow), 5000));
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals("未开始", rowState(adapter, list, i));
        }
        // The static RADIO_LIVE_LIST_DATA holds 12 items after the switch; NewProcess empties it
        // before each test.
        assertEquals(12, RadioActivity.RADIO_LIVE_LIST_DATA.size());
        dialog.findViewById(R.id.rl_radio_lice_tomorrow_layout).performClick();
        // Two news/radio requests in all, one for today and one for tomorrow; the second tap on
        // tomorrow reuses the rows already kept.
        assertEquals("tomorrow is kept, not fetched again", 2, rig.server.requestCount("news/radio"));
    }

    @Test
    public void tomorrowRowsOfTheProgrammeListPlayNothingOnAnAlbum() throws Exception {
        RadioPlayerActivity player = playerOnAlbum34(0);
        // The live schedule dialog is opened by hand over an album player, with the binder passed
        // in, because the programme list button there opens RadioProgramListPopDialog instead.
        RadioLiveListPopDoalog dialog = new RadioLiveListPopDoalog(player, null);
        dialog.show();
        dialog.initData(rig.bind);
        dialog.findViewById(R.id.rl_radio_lice_tomorrow_layout).performClick();
        RadioLiveListPopAdapter adapter = dialog.getRadioMenuListAdapter();
        assertTrue(RadioHost.waitFor(() -> adapter.getCount() == 12, 5000));
        // A tomorrow row tapped while an album plays has no click listener, so the album programme
        // stays current.
        assertFalse(dialog.getRadioMenuListView().performItemClick(null, 1, 1));
        assertEquals("34004", rig.programId());
    }

    private static String rowState(RadioLiveListPopAdapter adapter, ListView list, int i) {
        return ((TextView) adapter.getView(i, null, list).findViewById(R.id.radio_state_TextView)).getText().toString();
    }

    private static TextView button(RadioLiveListPopAdapter adapter, ListView list, int i) {
        return adapter.getView(i, null, list).findViewById(R.id.bt_live_item_reservations);
    }

    @Test
    public void programmeListDialogPlaysTheTappedRow() throws Exception {
        RadioPlayerActivity player = playerOnAlbum34(0);
        tap(player, R.id.radio_broadcast_program_list_ImageView);
        RadioProgramListPopDialog dialog = (RadioProgramListPopDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getRadioMenuListView();
        assertEquals(4, list.getAdapter().getCount());
        // Row 2 of the newest-first list is 34002; its title line joins the date and the name with
        // two spaces.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("2025-01-17  车险怎么买不吃亏", ((TextView) row.findViewById(R.id.radio_title_TextView)).getText().toString());
        assertTrue(list.performItemClick(row, 2, 2));
        assertTrue(RadioHost.waitFor(() -> "34002".equals(rig.programId()) && rig.state() == RadioPlayState.STATE_PLAYING, 5000));
    }

    @Test
    public void reserveButtonWritesARemindRowThatRemindServiceAnnounces() {
        RadioPlayerActivity player = livePlayer();
        tap(player, R.id.radio_broadcast_pause_play_ImageView);
        tap(player, R.id.radio_broadcast_program_list_ImageView);
        RadioLiveListPopDoalog dialog = (RadioLiveListPopDoalog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getRadioMenuListView();
        RadioLiveListPopAdapter adapter = dialog.getRadioMenuListAdapter();
        // Searches up from the last row for the one labelled as playing. Today's schedule must
        // contain a current row, or the index runs below zero.
        int playing = adapter.getCount() - 1;
        while (!"正在播放".equals(rowState(adapter, list, playing))) {
            playing--;
        }
        assertFalse("no reserving what plays", button(adapter, list, playing).isEnabled());

        dialog.findViewById(R.id.rl_radio_lice_tomorrow_layout).performClick();
        assertTrue(RadioHost.waitFor(() -> adapter.getItem(0).startTime.startsWith(LocalDate.now().plusDays(1).toString()), 5000));
        RadioDatabsesHelper db = RadioDatabsesHelper.getInstance(rig.app);
        // A reminder is identified by the programme's end time in milliseconds, which is what
        // existsRemind is queried with.
        long end = TimeHelper.dateToMilliseconds(adapter.getItem(0).endTime);
        TextView button = button(adapter, list, 0);
        // Three taps (reserve, cancel, reserve again) leave one reminder row for the service to
        // fire.
        button.performClick();
        assertEquals("已预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(db.existsRemind(end));
        assertEquals("已预约", button(adapter, list, 0).getText().toString());
        button.performClick();
        assertEquals("已取消预约", ShadowToast.getTextOfLatestToast());
        assertFalse(db.existsRemind(end));
        button.performClick();

        long remindAt = db.selectRemind().get(0).getRemind_time();
        // Advances the looper to two seconds past the stored remind time. By then the notification
        // has been posted under that time, cast to int, as its id, and the row has been deleted.
        idle(remindAt - System.currentTimeMillis() + 2000);
        Notification n = shadowOf((NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification((int) remindAt);
        assertEquals("您预约的《音乐车厢 夜间音乐》即将开始", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(db.selectRemind().isEmpty());
    }

    @Test
    public void sleepTimerCountsDownAndPauses() throws Exception {
        RadioAlbumInfoActivity album = rig.openAlbum("17");
        rig.playRow(album, 0);
        RadioPlayerActivity player = rig.openPlayer(album);
        tap(player, R.id.alarm_layout);
        AHPhotoUpDrawer drawer = player.findViewById(R.id.club_option_drawer);
        assertTrue(drawer.isOpenDrawer());
        ListView options = player.findViewById(R.id.lv_photo_item);
        // The drawer lists 6 timer options. Index 2 counts down fifteen minutes, and index 1 stops
        // at the end of the current programme.
        assertEquals(6, options.getAdapter().getCount());
        options.performItemClick(null, 2, 2);
        assertFalse(drawer.isOpenDrawer());
        idle(2000);
        TextView countdown = player.findViewById(R.id.alarm_num);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // 2 s into a 15-minute countdown the label reads 14:58, so the prefix 14:5 allows for a
        // second of drift.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("14:5"));
        // Fifteen more minutes let the timer fire: playback pauses and the countdown label hides.
        idle(15 * 60 * 1000);
        assertEquals(RadioPlayState.STATE_PAUSED, rig.state());
        assertEquals(View.GONE, countdown.getVisibility());

        options.performItemClick(null, 1, 1);
        assertEquals("播完当前节目", countdown.getText().toString());
        // The timer left playback paused, so this tap resumes it before the end of the programme
        // is reached.
        tap(player, R.id.radio_broadcast_pause_play_ImageView);
        String programme = rig.programId();
        rig.bind.seekTo(59500);
        assertTrue(rig.waitState(RadioPlayState.STATE_PLAYBACK_COMPLETED));
        idle(1000);
        // With the end-of-programme option the list does not advance: nothing plays, and the
        // programme is unchanged.
        assertFalse("stopped at the end of this programme", rig.bind.isPlaying());
        assertEquals(programme, rig.programId());
    }

    @Test
    public void likeShowsCountPlusOneSendsItAndWritesTheRow() throws Exception {
        RadioPlayerActivity player = playerOnAlbum34(0);
        TextView fav = player.findViewById(R.id.radio_fav);
        assertEquals("0", fav.getText().toString());
        fav.performClick();
        RadioDatabsesHelper db = RadioDatabsesHelper.getInstance(rig.app);
        // The like reaches the server once for 34004 and also writes a local row; the wait covers
        // both, since the request is asynchronous.
        assertTrue(RadioHost.waitFor(() -> rig.server.likeCount(1, "34004") == 1 && db.getFav(true) != null, 5000));
        assertEquals(Integer.valueOf(0), db.getFav(true).get("34004"));
        assertTrue(RadioHost.waitFor(() -> "1".equals(fav.getText().toString()), 5000));
        // Once a programme is liked the button stops taking clicks; moving to the next programme
        // makes it clickable again.
        assertFalse("one like per programme", fav.isClickable());
        tap(player, R.id.radio_broadcast_forward_ImageView);
        assertTrue(fav.isClickable());
    }

    @Test
    public void autoStartWithoutAListTakesATimerAndRetriesTheListOnPlay() {
        String live = System.getProperty(ServerSetting.PROPERTY);
        // With this address the live list cannot be fetched, so auto-start has no list to play.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        Intent intent = new Intent(rig.app, RadioPlayerActivity.class).putExtra(RadioBasicActivity.EXTRA_AUTO_START_FM, true);
        RadioPlayerActivity player = Robolectric.buildActivity(RadioPlayerActivity.class, intent).setup().get();
        // The condition never holds, so this only lets a second pass while the request fails.
        RadioHost.waitFor(() -> false, 1000);
        tap(player, R.id.alarm_layout);
        ((ListView) player.findViewById(R.id.lv_photo_item)).performItemClick(null, 0, 0);
        // The timer is accepted even with no play list, and its label becomes visible.
        assertEquals(View.VISIBLE, player.findViewById(R.id.alarm_tv).getVisibility());

        // Restoring the server address before tapping play lets the retry fetch the live list and
        // play it.
        System.setProperty(ServerSetting.PROPERTY, live);
        tap(player, R.id.radio_broadcast_pause_play_ImageView);
        assertTrue(RadioHost.waitFor(() -> rig.state() == RadioPlayState.STATE_PLAYING, 10000));
        assertTrue(rig.bind.getRadioPlayList().isAlivePlay());
    }
}
