/*
 * Runs the radio play service, its control content provider, the debug and connectivity receivers,
 * the reminder service and the analytics hooks through the same entry points the system uses,
 * against a local RadioApiServer stub. setUp resets the shared AHNetConfigs flags and starts the
 * stub, and tearDown unbinds the play service, drains the main looper and stops the stub, so no
 * playback or binding carries into the next test. Most tests get a RadioPlayBind through
 * RadioServiceUtil, start album 17 or let a screen start playback, and then poll with
 * RadioHost.waitFor. Playback, downloads and requests finish on other threads, so every check
 * waits with a time limit.
 */
package com.calbedor.main.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.main.radio.RadioPlayService.RadioPlayBind;
import com.calbedor.main.radio.activities.RadioActivity;
import com.calbedor.main.radio.activities.RadioAlbumInfoActivity;
import com.calbedor.main.radio.activities.RadioPlayerActivity;
import com.calbedor.main.radio.activities.RadioTransparentActivity;
import com.calbedor.main.radio.beans.RadioLiveRemindBean;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.ProgramEntity;
import com.calbedor.main.radio.dataService.RadioRequestManager;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.calbedor.main.radio.debugManager.DebugManagerReceiver;
import com.calbedor.main.radio.utils.DiskUtil;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.stubserver.RadioApiServer;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/** The services, the provider and the receivers, run as the system runs them. */
@RunWith(RobolectricTestRunner.class)
public class RadioServicesTest {
    /**
     * Base of the control URIs: calling getType on CONTROL plus a message name sends that command
     * to the provider, and getType itself returns null.
     */
    private static final String CONTROL = "content://com.calbedor.main.radio.data.messages/";
    private Application app;
    private RadioApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Unbinding then does not call onServiceDisconnected, as on a device, so the binder stays
        // as the code under test leaves it.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        AHNetConfigs net = AHNetConfigs.getInstance();
        // AHNetConfigs is one shared instance, so these flags and the proxy list are cleared
        // before every test; requests then go straight to the stub, and the debug broadcast test
        // starts from all switches off.
        net.setHttpDNSEnable(false);
        net.setReverseProxyEnable(false);
        net.setAntiHijackEnable(false);
        net.setReverseProxys(null);
        server = RadioHost.startServer();
    }

    @After
    public void tearDown() {
        // Unbinding first and then idling runs the work that the unbind posts, before the stub
        // goes away under any request still in flight.
        RadioServiceUtil.getInstance().unBindRadioService(app);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /**
     * Null until the play service is bound; every wait on the binder relies on that.
     */
    private static RadioPlayBind binder() {
        return RadioServiceUtil.getInstance().getRadioService();
    }

    /**
     * The bind completes asynchronously, so this polls up to 5 s for the binder and fails the test
     * if it never appears.
     */
    private RadioPlayBind bind() {
        RadioServiceUtil.getInstance().bindRadioService(app);
        assertTrue(RadioHost.waitFor(() -> binder() != null, 5000));
        return binder();
    }

    /** Album 17's programmes by time, as RadioAlbumInfoActivity fetches them. */
    private RadioPlayList album17() throws Exception {
        return new RadioPlayList(album17Entity(), true);
    }

    private AlbumEntity album17Entity() throws Exception {
        AlbumEntity album = new AlbumEntity();
        album.album_id = "17";
        album.album_name = "汽车百科";
        AtomicReference<AlbumEntity> got = new AtomicReference<>();
        // The listener may run on another thread, so the reply goes through an AtomicReference,
        // and the call waits up to 10 s for it.
        RadioRequestManager.getInstance().getProgramList(album, app, 1, 50, 0, new ResponseListener<AlbumEntity>() {
            @Override
            public void onReceiveData(AlbumEntity data, EDataFrom from, Object tag) {
                got.set(data);
            }
        });
        assertTrue(RadioHost.waitFor(() -> got.get() != null, 10000));
        return got.get();
    }

    private static boolean playing(RadioPlayBind bind) {
        // isPlaying alone can turn true before any audio has advanced, so a position above zero is
        // also required, with up to 5 s for each check.
        return RadioHost.waitFor(bind::isPlaying, 5000) && RadioHost.waitFor(() -> bind.getCurrentPosition() > 0, 5000);
    }

    @Test
    public void providerStartsStopsAndPausesThePlayService() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        // The start message alone brings up the service: the test never calls bind(), yet the
        // binder appears within 5 s.
        assertNull(resolver.getType(Uri.parse(CONTROL + "startmessage")));
        assertTrue(RadioHost.waitFor(() -> binder() != null, 5000));
        RadioPlayBind bind = binder();
        AlbumEntity album = album17Entity();
        bind.start(new RadioPlayList(album, true), 0);
        assertTrue(playing(bind));

        // an unknown path and the state query change nothing
        resolver.getType(Uri.parse(CONTROL + "resetmessage"));
        resolver.getType(Uri.parse(CONTROL + "getstatemessage"));
        assertTrue(bind.isPlaying());

        // The pause command takes effect before getType returns, so the check runs without
        // waiting.
        resolver.getType(Uri.parse(CONTROL + "pausemessage"));
        assertFalse(bind.isPlaying());

        AHDownloadManager downloads = new AHDownloadManager(app);
        for (int i = 0; i < 2; i++) { // queued, not yet running
            // Two programmes of album 17 go into the download queue, into the app's files folder,
            // so the stop command has downloads to pause.
            RadioTransportHelper.insertDownloadTask(downloads, "汽车百科", album.programEntities.get(i), app.getFilesDir(), true, 3);
        }
        // Stop drops the binder at once, pauses both queued downloads (polled for up to 5 s) and
        // records a stop of RadioPlayService.
        resolver.getType(Uri.parse(CONTROL + "stopmessage"));
        assertNull(binder());
        assertTrue(RadioHost.waitFor(() -> count(downloads, DownloadManager.STATUS_PAUSED) == 2, 5000));
        assertEquals(RadioPlayService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private void debugSwitch(String type, boolean open) {
        // The broadcast action is read by reflection from the receiver's private static field, so
        // the test uses whatever action the receiver listens for.
        app.sendBroadcast(new Intent(ReflectionHelpers.<String>getStaticField(DebugManagerReceiver.class, "ACTION_DEBUG_MANAGER"))
                .putExtra("type", type).putExtra("isOpen", open));
        // Idling delivers the broadcast to the receiver before the caller reads any flag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void debugBroadcastSwitchesTheNetworkFlags() {
        AHNetConfigs net = AHNetConfigs.getInstance();
        debugSwitch("httpdns", true);
        debugSwitch("antihijack", true);
        assertTrue(net.isHttpDNSEnable());
        assertTrue(net.isAntiHijackEnable());
        assertFalse(net.isReverseProxyEnable());
        // Turning on HTTP DNS and anti-hijack leaves reverse proxy off, yet the proxy list that
        // setUp cleared to null is now filled in.
        assertEquals(Arrays.asList("203.0.113.20", "203.0.113.141"), Arrays.asList(net.getReverseProxys()));

        // Each type switches only its own flag: after this block anti-hijack is still on from
        // above, HTTP DNS is off and reverse proxy is on.
        debugSwitch("httpdns", false);
        debugSwitch("reverseProxy", true);
        // an unknown type switches nothing
        debugSwitch("proxy", false);
        assertFalse(net.isHttpDNSEnable());
        assertTrue(net.isReverseProxyEnable());
        assertTrue(net.isAntiHijackEnable());
    }

    private Notification playNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The play notification is looked up by its fixed id, so this always returns the most
        // recent one posted under RADIO_PLAY_NOTIFY_ID.
        return shadowOf(nm).getNotification(RadioPlayService.RADIO_PLAY_NOTIFY_ID);
    }

    /** Taps a button of the play notification: the shade sends its PendingIntent, the system starts the service. */
    private void tapNotification(int id) {
        // Clearing first makes getNextStartedService below return the start that this tap caused
        // and not an earlier one.
        shadowOf(app).clearStartedServices();
        // The views are inflated with an interaction handler that stands in for the shade: any
        // click sends the clicked view's PendingIntent, which is recorded as a started service.
        View views = playNotification().contentView.apply(app, new FrameLayout(app), (view, pending, response) -> {
            try {
                pending.send();
            } catch (android.app.PendingIntent.CanceledException e) {
                throw new AssertionError(e);
            }
            return true;
        });
        assertTrue(views.findViewById(id).performClick());
        // The recorded start is not delivered to the running service, so its Intent is passed into
        // onStartCommand by hand, with start id 1.
        service().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    private static RadioPlayService service() {
        // Reads the binder's reference to its enclosing RadioPlayService, which gives the live
        // service instance behind the binding.
        return ReflectionHelpers.getField(binder(), "this$0");
    }

    @Test
    public void notificationButtonsControlPlaybackAndTheTapOpensThePlayer() throws Exception {
        RadioPlayBind bind = bind();
        RadioPlayList list = album17();
        bind.start(list, 0);
        assertTrue(playing(bind));

        // The same button pauses when playing and resumes when paused; the resume must advance the
        // position again.
        tapNotification(R.id.ahlib_notify_play_pause);
        assertFalse(bind.isPlaying());
        tapNotification(R.id.ahlib_notify_play_pause);
        assertTrue(playing(bind));
        tapNotification(R.id.ahlib_notify_next);
        assertTrue(playing(bind));
        // Next moves to the second programme of the same list, index 1.
        assertEquals(list.getRadioItem(1).programId, bind.getCurrentPlayItem().programId);

        playNotification().contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RadioPlayerActivity.class.getName(), open.getComponent().getClassName());

        // The stop-self action is fed to onStartCommand directly, with start id 2, and must end
        // with the service stopping itself.
        service().onStartCommand(new Intent(app, RadioPlayService.class).setAction(RadioPlayService.ACTION_STOP_SELF), 0, 2);
        assertTrue(shadowOf(service()).isStoppedBySelf());
    }

    private List<String> playstates() {
        // One entry per statistics form the stub received, in arrival order; a form without a
        // playstate field gives null.
        return server.getStatistics().stream().map(form -> form.get("playstate")).collect(Collectors.toList());
    }

    @Test
    public void liveTimerFollowsTheScheduleAndPostsListeningStatistics() throws Exception {
        // the server's clock: 6 s before 09:00, when 3004 follows 3003
        server.setClock(LocalDate.now().atTime(8, 59, 54));
        // No start() call follows: opening the home screen is what starts the live programme.
        RadioPlayBind bind = bind();
        RadioActivity home = Robolectric.buildActivity(RadioActivity.class).setup().get();
        assertTrue(playing(bind));
        TextView topic = home.findViewById(R.id.textview_program_title);
        assertEquals("话题：汽车百科：涡轮增压", topic.getText().toString());
        // A playstate of "0" must reach the stub once playback is under way.
        assertTrue(RadioHost.waitFor(() -> playstates().contains("0"), 5000));

        // The topic text changes when the live timer reaches 09:00 on the stub's clock, so up to
        // 12 s are allowed for the 6 s gap.
        assertTrue(RadioHost.waitFor(() -> topic.getText().toString().equals("话题：用车课堂：保养周期"), 12000));
        assertEquals("3004", bind.getCurrentPlayItem().programId);
        // Moving to the next scheduled programme posts playstate "1", and pausing posts "2"; every
        // form carries platform "2".
        assertTrue(RadioHost.waitFor(() -> playstates().contains("1"), 5000));
        bind.pause();
        assertTrue(RadioHost.waitFor(() -> playstates().contains("2"), 5000));
        assertEquals("2", server.getStatistics().get(0).get("platform"));
    }

    @Test
    public void focusHeadphonesAndCallsPauseAndResume() throws Exception {
        RadioPlayBind bind = bind();
        bind.start(album17(), 0);
        assertTrue(playing(bind));
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(bind.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(bind.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        // Call state changes reach the service's listener through the main looper, so each change
        // is followed by an idle before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isPlaying());
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bind.isPlaying());

        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isPlaying());
        // unplugged headphones: neither regained focus nor a call's end resumes
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isPlaying());
    }

    /**
     * A call that starts while the service is bound and ends after unBindRadioService must not set
     * isIs_fm_player again.
     */
    @Test
    public void aCallEndingAfterTheServiceIsGoneResumesNothing() throws Exception {
        RadioPlayBind bind = bind();
        bind.start(album17(), 0);
        assertTrue(playing(bind));
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        RadioServiceUtil.getInstance().unBindRadioService(app);
        shadowOf(Looper.getMainLooper()).idle();
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(RadioServiceUtil.getInstance().isIs_fm_player());
    }

    /** Makes this app's activity the one in front, as the system reports it. */
    private void inFront() {
        // A single running task whose top activity is RadioActivity; the paths below that start
        // RadioTransparentActivity run with this in place.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, RadioActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    @Test
    public void wifiLossStopsAndContinueResumesAtTheSavedPosition() throws Exception {
        RadioPlayBind bind = bind();
        bind.start(album17(), 0);
        assertTrue(playing(bind));
        // The saved position is 20000 ms, so resuming must continue at or after it.
        bind.seekTo(20000);
        inFront();

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes mobile data; the CONNECTIVITY_ACTION broadcast then pauses
        // playback and starts the dialog activity.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isPlaying());
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(RadioTransparentActivity.ACTION_SHOW_RADIO_PAUSED_BY_NET, dialog.getAction());

        // The dialog activity is built from the Intent that the service started, so it sees the
        // same action and extras.
        RadioTransparentActivity ask = Robolectric.buildActivity(RadioTransparentActivity.class, dialog).setup().get();
        ((AHCustomDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        assertTrue(ask.isFinishing());
        assertTrue(playing(bind));
        assertTrue(bind.getCurrentPosition() >= 20000);
        // Confirming also changes the service's network type to NETTYPE_ALL.
        assertEquals(RadioPlayService.NETTYPE_ALL, bind.getNetType());
    }

    @Test
    public void noSpaceShowsTheDialogAtMostEveryFiveMinutesAndSuccessIsCounted() throws Exception {
        bind();
        inFront();
        List<ProgramEntity> programs = album17Entity().programEntities;
        AHDownloadManager downloads = new AHDownloadManager(app);
        // a mounted SD card, with the cache folder the start makes on one
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DiskUtil.SaveDir.getSDCARDVcloudCache().mkdirs();
        File radios = DiskUtil.SaveDir.getSDCARDRadios();
        // A file system of 1000 blocks with none free and none available, so a download into this
        // folder runs out of space.
        ShadowStatFs.registerStats(radios, 1000, 0, 0);

        assertTrue(RadioTransportHelper.insertDownloadTask(downloads, "汽车百科", programs.get(0), radios, false, 3));
        // Up to 10 s are allowed for the failed download to start the insufficient-space dialog.
        assertTrue(RadioHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        assertEquals(RadioTransparentActivity.ACTION_SHOW_INSUFFICIENT_SPACE_ERROR, shadowOf(app).getNextStartedActivity().getAction());
        // a second failure within five minutes shows nothing
        assertTrue(RadioTransportHelper.insertDownloadTask(downloads, "汽车百科", programs.get(1), radios, false, 3));
        // Both downloads have to end as failed before the check for a second dialog can mean
        // anything.
        assertTrue(RadioHost.waitFor(() -> count(downloads, DownloadManager.STATUS_FAILED) == 2, 10000));
        // The condition never holds, so this simply waits 300 ms for a late activity start to show
        // up.
        RadioHost.waitFor(() -> false, 300);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the stats removed the folder has room again, so the third programme downloads and
        // is reported with its programme id and album 17.
        ShadowStatFs.unregisterStats(radios);
        assertTrue(RadioTransportHelper.insertDownloadTask(downloads, "汽车百科", programs.get(2), radios, false, 3));
        assertTrue(RadioHost.waitFor(() -> UmsAnalytics.getEvents().contains("event:radio_play_program_downloaded"), 10000));
        Map<String, String> params = params("event:radio_play_program_downloaded");
        assertEquals(programs.get(2).program_id, params.get("programid"));
        assertEquals("17", params.get("albumid"));
    }

    private static int count(AHDownloadManager downloads, int status) {
        // Counts download rows with one status; try-with-resources closes the cursor even when the
        // count throws.
        try (Cursor c = downloads.query(new AHDownloadManager.Query().setFilterByStatus(status))) {
            return c.getCount();
        }
    }

    private static RadioLiveRemindBean remind(long at, String text) {
        RadioLiveRemindBean bean = new RadioLiveRemindBean();
        bean.setRemind_time(at);
        // Every reminder ends exactly one hour after it fires; that end time is the key
        // deleteRemind uses below.
        bean.setEnd_time(at + 3600000);
        bean.setNotification_text(text);
        return bean;
    }

    @Test
    public void remindServicePostsDueRemindersAndDropsPastOnes() {
        RadioDatabsesHelper db = RadioDatabsesHelper.getInstance(app);
        long now = System.currentTimeMillis();
        db.insertRemind(remind(now + 60000, "您预约的《汽车百科 夜话》即将开始"));
        db.insertRemind(remind(now + 120000, "您预约的《试驾日记 家用 SUV》即将开始"));
        // Three rows go in; the past one is removed when the service starts, so two remain
        // afterwards.
        db.insertRemind(remind(now - 60000, "已经过去的节目")); // already past

        // The implicit action is limited to this package, so the resolve check below proves
        // RemindService is registered for it.
        Intent start = new Intent("calbedor.com.cn.server.remindservice").setPackage(app.getPackageName());
        assertEquals(RemindService.class.getName(),
                app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        Robolectric.buildService(RemindService.class, start).create().startCommand(0, 1);
        assertEquals(2, db.selectRemind().size());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 61 s of looper time passes the first reminder, due 60 s after now; another 60 s passes
        // the second at 120 s, and each one posted is also removed from the table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, shadowOf(nm).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, shadowOf(nm).size());
        assertEquals(0, db.selectRemind().size());

        // A reminder's notification id is its remind time cast to int, so only the low 32 bits of
        // the millisecond value are used.
        Notification first = shadowOf(nm).getNotification((int) (now + 60000));
        assertEquals("您预约的《汽车百科 夜话》即将开始", shadowOf(first).getContentText().toString());
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals("radio", tap.getData().getHost());
        // Tapping the reminder opens RadioActivity through a URI with host "radio" whose
        // autostartfm parameter is "false".
        assertEquals("false", tap.getData().getQueryParameter("autostartfm"));
        assertEquals(RadioActivity.class.getName(),
                app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }

    @Test
    public void aReminderCancelledLastIsNotAnnounced() throws Exception {
        RadioDatabsesHelper db = RadioDatabsesHelper.getInstance(app);
        long at = System.currentTimeMillis() + 60000;
        db.insertRemind(remind(at, "您预约的《汽车百科 夜话》即将开始"));
        RemindService service = Robolectric.buildService(RemindService.class).create().get();
        // The reminder is removed by its end time, at + 3600000, after the service has already
        // read the table.
        db.deleteRemind(at + 3600000);
        // the live list's reserve button, tapped again, asks the service to reread (MSG_SUM)
        new Messenger(service.onBind(new Intent())).send(Message.obtain(null, 0x110));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    private static View tagged(View view, String albumId) {
        // Depth-first search through the view tree for the first view tagged with this album; it
        // returns null when nothing matches.
        if (view.getTag() instanceof AlbumEntity && albumId.equals(((AlbumEntity) view.getTag()).album_id)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((ViewGroup) view).getChildAt(i), albumId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Map<String, String> params(String entry) {
        List<String> events = UmsAnalytics.getEvents();
        assertTrue(entry + " in " + events, events.contains(entry));
        // Events and their parameters are parallel lists, so the parameters of the latest matching
        // event share its index.
        return UmsAnalytics.getEventParams().get(events.lastIndexOf(entry));
    }

    @Test
    public void pageViewsAndEventsReachTheAnalytics() throws Exception {
        RadioPlayBind bind = bind();
        // The home screen starts playback by itself, so playing() passes without any start() call.
        RadioActivity home = Robolectric.buildActivity(RadioActivity.class).setup().get();
        assertTrue(playing(bind));
        ListView grid = home.findViewById(R.id.listview_album);
        View cell = null;
        for (int i = 0; cell == null && i < grid.getAdapter().getCount(); i++) {
            // Each adapter row is drawn on its own and searched for album 17's cell, stopping at
            // the first match.
            cell = tagged(grid.getAdapter().getView(i, null, grid), "17");
        }
        cell.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        RadioAlbumInfoActivity albumPage = Robolectric.buildActivity(RadioAlbumInfoActivity.class, next).setup().get();
        ListView programs = ((AHRefreshableListView) albumPage.findViewById(R.id.listview_album)).getListView();
        assertTrue(RadioHost.waitFor(() -> programs.getAdapter().getCount() > 10, 10000));
        int row = 0;
        // Rows before the programmes hold other items, so the scan skips to the first
        // ProgramEntity.
        while (!(programs.getAdapter().getItem(row) instanceof ProgramEntity)) {
            row++;
        }
        ProgramEntity program = (ProgramEntity) programs.getAdapter().getItem(row);
        programs.performItemClick(null, row, row);
        assertTrue(RadioHost.waitFor(() -> program.program_id.equals(bind.getCurrentPlayItem().programId) && bind.isPlaying(), 5000));
        // Pausing here is what makes pvEnd:audio_play_status the last event checked at the end.
        bind.pause();

        Map<String, String> page = params("pvBegin:radio_home_page");
        assertEquals("com.calbedor.main.radio", page.get("pluginname"));
        assertEquals("1.9.0", page.get("pluginversion"));
        assertEquals("0", page.get("userid"));
        // The album tap is counted with programpage "1", the page value the home screen sends.
        assertEquals("1", params("event:radio_play_program_album").get("programpage"));
        assertEquals("17", params("event:radio_play_program_album").get("albumid"));
        assertTrue(UMengHelper.getCounts().contains("v495_radio_radio_onDemandPage:电台-点播页-节目单-专辑点击"));
        assertEquals("17", params("pvBegin:radio_online_menu_page").get("albumid"));
        Map<String, String> play = params("event:user_audio_play");
        assertEquals(program.program_id, play.get("programid"));
        // Playing from the album list is counted with playtype "2", both in user_audio_play and
        // radio_play_first.
        assertEquals("2", play.get("playtype"));
        assertEquals("0", play.get("dateid"));
        assertEquals("2", params("event:radio_play_first").get("playtype"));
        assertEquals(program.program_id, params("pvBegin:audio_play_status").get("programid"));
        List<String> events = UmsAnalytics.getEvents();
        assertEquals("pvEnd:audio_play_status", events.get(events.size() - 1));
    }
}
