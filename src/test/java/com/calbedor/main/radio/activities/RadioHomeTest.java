/*
 * Exercises the radio plugin's start screen and home activity under Robolectric against a local
 * API server, checking views, dialogs, the bound play service, the download manager and the likes
 * database. Every test gets its own server in setUp, which tearDown stops, and reaches the play
 * service only through the binder helper. Loading and playback run asynchronously, so assertions
 * poll with waitFor, mostly for up to 10 s. A short wait on an always-false condition serves as a
 * plain pause before checking that something did not happen. The header and album grid are read
 * straight from the list adapter. liveNow picks the programme whose window holds the current
 * wall-clock time, so expectations follow the time the test runs.
 */
package com.calbedor.main.radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioHost;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.dataService.ProgramEntity;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.main.radio.utils.SysUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.view.sharedrawer.AHShareDrawer;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.ServerSetting;
import com.calbedor.stubserver.RadioApiServer;
import com.calbedor.webview.cache.WebViewCacheManager;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The start and the radio home screen, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class RadioHomeTest {

    /**
     * Album ids mapped to the names the screens must show. They are looked up by the schedule's
     * albumid, so the header and share title can be checked for whichever programme is on air when
     * the test runs.
     */
    private static final Map<Integer, String> ALBUMS = Map.of(17, "汽车百科", 26, "试驾日记", 34, "用车课堂",
            35, "路况播报", 37, "音乐车厢");
    /**
     * The server returned by RadioHost.startServer for the current test, used for its base URL,
     * per-path request counts, setRadioState and likeCount.
     */
    private RadioApiServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Started before every test and stopped in tearDown, so request counts and any radio state
        // set with setRadioState belong to one test.
        server = RadioHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    // ---- the start ------------------------------------------------------------------------------

    @Test
    public void startUpBindsThePlayServiceAndInitialisesTheLibraries() {
        // No activity is opened in this test, so the service binding and library setup checked
        // here come from application start. Until a screen loads something, the play list is still
        // null.
        assertTrue(waitFor(() -> binder() != null));
        assertNull(binder().getRadioPlayList());
        assertEquals(app, AHNetConfigs.getInstance().getContext());
        assertTrue(AHNetConfigs.getInstance().isRuntimeLogEnabled());
        assertNotNull(WebViewCacheManager.getInstence().getConfig());
    }

    @Test
    public void startScreenOpensTheHomeAndFinishStopsPlaybackAndPausesDownloads() throws Exception {
        AHDownloadManager downloads = new AHDownloadManager(app);
        // Two queued tasks for album 17 give the finish step something to pause; the check after
        // finish expects both rows to reach STATUS_PAUSED.
        RadioTransportHelper.insertDownloadTask(downloads, "汽车百科", program("17", "17001"), app.getFilesDir(), true, 1);
        RadioTransportHelper.insertDownloadTask(downloads, "汽车百科", program("17", "17002"), app.getFilesDir(), true, 1);
        RadioPluginActivity start = Robolectric.buildActivity(RadioPluginActivity.class).setup().get();

        // idleMainLooper advances the main looper by 500 ms so that the start of the home screen,
        // posted after the tap, has run before the started intent is read.
        start.findViewById(R.id.radio_plugin_start_view).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(RadioActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(RadioBasicActivity.EXTRA_AUTO_START_FM, false));

        // After finish, the binder is gone at once and a stop of RadioPlayService is recorded on
        // the application shadow. Pausing the downloads happens later, which is why their status
        // is polled.
        start.finish();
        assertNull(binder());
        assertEquals(RadioPlayService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(waitFor(() -> statuses(downloads).equals(Arrays.asList(DownloadManager.STATUS_PAUSED,
                DownloadManager.STATUS_PAUSED))));
    }

    // ---- the home screen loads ------------------------------------------------------------------

    @Test
    public void homeShowsTheProgrammePlayingNowAndTheOwnAlbumsWithNewBadges() throws Exception {
        ActivityController<RadioActivity> controller = Robolectric.buildActivity(RadioActivity.class).setup();
        RadioActivity home = controller.get();
        // Three grid cells mean the network load has finished. grid returns each cell as its name
        // plus " NEW" when the badge shows.
        assertTrue(waitFor(() -> grid(home).size() == 3));
        JSONObject now = liveNow();
        View header = header(home);
        assertEquals(ALBUMS.get(now.getInt("albumid")), text(header, R.id.textview_album_name));
        assertEquals("话题：" + now.getString("title"), text(header, R.id.textview_program_title));
        // Only type 1 programmes fill the anchor line. The four spaces stay even with an empty
        // guest, e.g. anchor A and no guest gives the prefix, then A, then four spaces. Other
        // types leave the view INVISIBLE.
        if (now.getInt("type") == 1) {
            String guest = now.getString("guest");
            assertEquals("主持人：" + now.getString("anchor") + "    " + (guest.isEmpty() ? "" : "嘉宾：" + guest),
                    text(header, R.id.textview_anchor_guest));
        } else {
            assertEquals(View.INVISIBLE, header.findViewById(R.id.textview_anchor_guest).getVisibility());
        }
        assertEquals("1285人参与", text(header, R.id.textView_comment));
        assertEquals(Arrays.asList("汽车百科 NEW", "试驾日记 NEW", "用车课堂 NEW"), grid(home));
        // Six new albums are recorded in the database though only three appear in the grid.
        assertEquals(6, RadioDatabsesHelper.getInstance(app).getNewAlbums(false).size());

        // back on the screen within 60 s: nothing is loaded again
        int loads = server.requestCount("news/radio");
        // A full pause-stop-restart-resume cycle, then a 300 ms pause. An unchanged "news/radio"
        // count shows that resuming did not reload.
        controller.pause().stop().restart().resume();
        waitFor(() -> false, 300);
        assertEquals(loads, server.requestCount("news/radio"));
    }

    @Test
    public void firstUseShowsTheSeedCacheWhileTheNetworkHasNotAnswered() throws Exception {
        // A host package with SysUtil.PACKAGE_NAME and version 9.0.0 is installed before going
        // offline. With it present and no network, the grid fills with nine cells from local data,
        // none marked NEW, and the no-network toast is shown.
        PackageInfo host = new PackageInfo();
        host.packageName = SysUtil.PACKAGE_NAME;
        host.versionName = "9.0.0";
        shadowOf(app.getPackageManager()).installPackage(host);
        // Clears the active network and points the server setting at a port nothing listens on.
        offline();

        RadioActivity home = Robolectric.buildActivity(RadioActivity.class).setup().get();
        assertTrue(waitFor(() -> grid(home).size() == 9));
        assertFalse(grid(home).toString().contains("NEW"));
        assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoNetworkNothingShowsAndTheHomeLoadsWhenTheNetworkComesBack() throws Exception {
        offline();
        RadioActivity home = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // A 500 ms pause, after which the grid and album name must still be empty. Tapping the
        // comment entry with no programme loaded starts nothing.
        waitFor(() -> false, 500);
        assertTrue(grid(home).isEmpty());
        assertEquals("", text(header(home), R.id.textview_album_name));
        header(home).findViewById(R.id.ll_textView_comment).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        // Wi-Fi is restored and the real server URL set before the broadcast, so the reload
        // triggered by the connectivity change reaches the server.
        RadioHost.wifi();
        System.setProperty(ServerSetting.PROPERTY, server.getBaseUrl());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(() -> grid(home).size() == 3));
        assertEquals(ALBUMS.get(liveNow().getInt("albumid")), text(header(home), R.id.textview_album_name));
    }

    // ---- playing the live stream ----------------------------------------------------------------

    @Test
    public void autoStartPlaysTheLiveStreamEvenAfterTheListenerPausedIt() throws Exception {
        // A home opened without the auto-start extra still starts playback. The listener then
        // pauses and leaves, and the service stays bound, since binder() is used again below.
        RadioActivity first = Robolectric.buildActivity(RadioActivity.class).setup().get();
        assertTrue(waitFor(() -> binder() != null && binder().isPlaying()));
        binder().pause();
        first.finish();
        assertTrue(waitFor(() -> !binder().isPlaying()));

        // Opening with auto-start plays the live stream again despite the earlier pause.
        RadioActivity home = open(true);
        assertTrue(waitFor(() -> binder().isPlaying()));
        assertTrue(binder().getRadioPlayList().isAlivePlay());
        // The live stream is the server's /files/live.mp3, and the play item's programId is the
        // schedule id as a string.
        assertEquals(server.getBaseUrl() + "/files/live.mp3", binder().getCurrentPlayItem().path);
        assertEquals(String.valueOf(liveNow().getInt("id")), binder().getCurrentPlayItem().programId);
        assertEquals("暂停", text(header(home), R.id.textView_fm));
    }

    @Test
    public void onMobileDataOnlyTheLiveStreamWaitsForConsent() {
        // Makes the active network a connected mobile one (subtype 0, available), which must hold
        // back the live stream until the consent dialog is accepted.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        0, true, NetworkInfo.State.CONNECTED));
        open(true);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AHCustomDialog));
        AHCustomDialog consent = (AHCustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("你正在使用2G/3G/4G网络，继续收听会产生流量费用", consent.getMessageView().getText().toString());
        // Nothing plays while the consent dialog is open.
        assertFalse(binder().isPlaying());

        consent.getOkButton().performClick();
        assertTrue(waitFor(() -> binder().isPlaying()));
        assertEquals(RadioPlayService.NETTYPE_NO_ROAMING, binder().getNetType());
    }

    @Test
    public void aBlockedRadioShowsTheServerMessageAndDoesNotPlay() {
        // State 1 with a message blocks the radio: an AlertDialog carries the server message, the
        // header label changes, and after a 300 ms pause nothing plays.
        server.setRadioState(1, "直播维护中，请稍后收听");
        RadioActivity home = open(true);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog block = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("直播维护中，请稍后收听", shadowOf(block).getMessage().toString());
        assertEquals("暂停播出", text(header(home), R.id.textView_fm));
        waitFor(() -> false, 300);
        assertFalse(binder().isPlaying());

        // Confirming the block dialog clears the flag read by SpHelper.getRadioErrorDialog, which
        // is polled until false.
        block.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> !SpHelper.getRadioErrorDialog()));
    }

    @Test
    public void theHeaderButtonPausesAndResumesTheLiveStream() {
        // Opened without auto-start, yet playback still starts, as the wait below expects.
        RadioActivity home = open(false);
        assertTrue(waitFor(() -> binder() != null && binder().isPlaying()));
        View play = header(home).findViewById(R.id.ll_textView_fm);

        play.performClick();
        assertTrue(waitFor(() -> !binder().isPlaying()));
        assertEquals("收听", text(header(home), R.id.textView_fm));
        play.performClick();
        assertTrue(waitFor(() -> binder().isPlaying()));
        assertEquals("暂停", text(header(home), R.id.textView_fm));
    }

    @Test
    public void whileAnAlbumProgrammePlaysTheHeaderButtonNeverPausesIt() {
        // The block state keeps the live stream from taking over. The album info screen, opened by
        // a link for album 26 and programme 26002, starts an album programme.
        server.setRadioState(1, "直播维护中，请稍后收听");
        assertTrue(waitFor(() -> binder() != null));
        Robolectric.buildActivity(RadioAlbumInfoActivity.class, new Intent(app, RadioAlbumInfoActivity.class)
                .setData(Uri.parse("app://album?album_id=26&sel_program_id=26002"))).setup();
        assertTrue(waitFor(() -> binder().isPlaying()));
        RadioActivity home = open(false);
        View play = header(home).findViewById(R.id.ll_textView_fm);
        // Each tap on the header button raises an AlertDialog. Confirming it twice must still
        // leave the album programme playing.
        for (int tap = 0; tap < 2; tap++) {
            play.performClick();
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        assertTrue(binder().isPlaying());
    }

    // ---- leaving the home screen ----------------------------------------------------------------

    @Test
    public void theChatOpensTheLiveProgrammesComments() throws Exception {
        // The comment entry starts the comment screen with the live type and the live programme's
        // id. Building that screen must make at least one "radiocomments" request.
        RadioActivity home = open(false);
        header(home).findViewById(R.id.ll_textView_comment).performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(RadioCommentAcitvity.class.getName(), chat.getComponent().getClassName());
        assertEquals(RadioCommentAcitvity.COMMENT_TYPE_ALIVE, chat.getIntExtra(RadioCommentAcitvity.RADIO_COMMENT_TYPE, -1));
        assertEquals(liveNow().getInt("id"), chat.getIntExtra(RadioCommentAcitvity.RADIO_ID, -1));
        Robolectric.buildActivity(RadioCommentAcitvity.class, chat).setup();
        assertTrue(waitFor(() -> server.requestCount("radiocomments") > 0));
    }

    @Test
    public void shareOpensTheSheetWithTheLiveProgramme() throws Exception {
        RadioActivity home = open(false);
        header(home).findViewById(R.id.tv_radio_live_share).performClick();
        AHShareDrawer sheet = home.findViewById(R.id.radio_basic_share_drawer);
        JSONObject now = liveNow();
        assertTrue(sheet.isOpen());
        // The title is the prefix, the album name, a space and the programme title. The image and
        // share URLs end with the album id and live id taken from the schedule.
        assertEquals("我正在收听：" + ALBUMS.get(now.getInt("albumid")) + " " + now.getString("title"), sheet.getTitle());
        assertTrue(sheet.getImageUrl().endsWith("/album" + now.getInt("albumid") + ".png"));
        assertTrue(sheet.getShareUrl().endsWith("/live/" + now.getInt("id") + ".html"));
        assertEquals(18, sheet.getShareType());
        // lastIndexOf takes the most recent share event, since recorded events build up. Its
        // params must carry the live programme id as objectid.
        int event = UmsAnalytics.getEvents().lastIndexOf("event:share_event");
        assertEquals(String.valueOf(now.getInt("id")), UmsAnalytics.getEventParams().get(event).get("objectid"));
    }

    @Test
    public void moreOpensAllAlbums() {
        RadioActivity home = open(false);
        header(home).findViewById(R.id.textView_more).performClick();
        assertEquals(RadioAlbumsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadsOpenAndTheDotShowsOnlyForADownloadFinishedSince() throws Exception {
        ActivityController<RadioActivity> controller = Robolectric.buildActivity(RadioActivity.class).setup();
        RadioActivity home = controller.get();
        View dot = home.findViewById(R.id.radio_downloads_hint);
        home.findViewById(R.id.radio_downloads_container).performClick();
        assertEquals(RadioTransportActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening downloads stores a positive timestamp under latest_time_of_open_download in the
        // "RadioActivity" preferences, and after a resume the dot stays hidden.
        assertTrue(home.getSharedPreferences("RadioActivity", Context.MODE_PRIVATE)
                .getLong("latest_time_of_open_download", 0) > 0);
        controller.pause().stop().restart().resume();
        assertEquals(View.GONE, dot.getVisibility());

        // a programme the server does not have fails: no dot; one it has finishes: the dot shows
        AHDownloadManager downloads = new AHDownloadManager(app);
        // Programme 99999 has no file on the server, so its task fails and the dot stays hidden.
        // Programme 17001 succeeds and the dot appears.
        RadioTransportHelper.insertDownloadTask(downloads, "汽车百科", program("17", "99999"), app.getFilesDir(), false, 3);
        assertTrue(waitFor(() -> statuses(downloads).equals(Arrays.asList(DownloadManager.STATUS_FAILED))));
        assertEquals(View.GONE, dot.getVisibility());
        RadioTransportHelper.insertDownloadTask(downloads, "汽车百科", program("17", "17001"), app.getFilesDir(), false, 3);
        assertTrue(waitFor(() -> dot.getVisibility() == View.VISIBLE));
        // Statuses come back in insertion order: the failed task first, then the successful one.
        assertEquals(Arrays.asList(DownloadManager.STATUS_FAILED, DownloadManager.STATUS_SUCCESSFUL), statuses(downloads));
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Opening downloads again records a newer time, so after the next resume the earlier
        // success no longer shows the dot.
        home.findViewById(R.id.radio_downloads_container).performClick();
        controller.pause().stop().restart().resume();
        assertEquals(View.GONE, dot.getVisibility());
    }

    // ---- resent likes and the error prompt ------------------------------------------------------

    @Test
    public void unsyncedLikesAreSentAgainAndMarkedSynced() {
        // Three unsynced likes are stored. After sync the stored value 1 for 26 arrives as like
        // type 2, and value 0 for 17003 as type 1.
        RadioDatabsesHelper db = RadioDatabsesHelper.getInstance(app);
        db.setFavState("26", 1, false);
        db.setFavState("17003", 0, false);
        db.setFavState("99999", 0, false);

        open(false);
        // All three are resent, but only one unsynced entry may remain: 99999, which keeps value
        // 0.
        assertTrue(waitFor(() -> server.requestCount("like/set.json") == 3));
        assertTrue(waitFor(() -> db.getFav(false).size() == 1));
        assertEquals(1, server.likeCount(2, "26"));
        assertEquals(1, server.likeCount(1, "17003"));
        assertEquals(new HashMap<>(Map.of("99999", 0)), db.getFav(false));
    }

    @Test
    public void theErrorPromptShowsUntilItsCloseButtonHidesItForGood() {
        // State 2 shows the message in the prompt bar instead of a dialog, and while it shows, the
        // share button leaves the drawer closed.
        server.setRadioState(2, "节目信号中断，正在恢复");
        RadioActivity home = open(false);
        View prompt = home.findViewById(R.id.prompt_layout);
        assertTrue(waitFor(() -> prompt.getVisibility() == View.VISIBLE));
        assertEquals("节目信号中断，正在恢复", text(home.getWindow().getDecorView(), R.id.prompt_textView));
        header(home).findViewById(R.id.tv_radio_live_share).performClick();
        assertFalse(((AHShareDrawer) home.findViewById(R.id.radio_basic_share_drawer)).isOpen());

        // Closing the prompt hides it, and a home opened afterwards keeps it hidden, so the choice
        // outlives the activity.
        home.findViewById(R.id.close_Prompt_ImageView).performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        RadioActivity again = open(false);
        assertEquals(View.GONE, again.findViewById(R.id.prompt_layout).getVisibility());
    }

    // ---- helpers --------------------------------------------------------------------------------

    private RadioActivity open(boolean autoStart) {
        Intent intent = new Intent(app, RadioActivity.class);
        if (autoStart) {
            intent.putExtra(RadioBasicActivity.EXTRA_AUTO_START_FM, true);
        }
        // The "newsmyradiolist" count is taken before building, so the wait needs a request from
        // this activity and not one left by an earlier screen. Three cells confirm the home has
        // loaded.
        int before = server.requestCount("newsmyradiolist");
        RadioActivity home = Robolectric.buildActivity(RadioActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> server.requestCount("newsmyradiolist") > before && grid(home).size() == 3));
        return home;
    }

    /** No active network, and the server cannot be reached. */
    private static void offline() throws Exception {
        // A null active network reports no connection to the app.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Port 0 binds any free port. Closing the socket when the try ends leaves a local URL
        // where connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    private static RadioPlayService.RadioPlayBind binder() {
        // Null before the service is bound and after the start screen finishes.
        return RadioServiceUtil.getInstance().getRadioService();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Default limit of 10000 ms.
        return RadioHost.waitFor(condition, 10000);
    }

    private static boolean waitFor(BooleanSupplier condition, long ms) {
        return RadioHost.waitFor(condition, ms);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View header(RadioActivity home) {
        // The header is adapter position 0. Each call asks the adapter again, so texts read from
        // it show the state at that moment.
        ListView list = home.findViewById(R.id.listview_album);
        return list.getAdapter().getView(0, null, list);
    }

    /** The album grid as shown: "name" or "name NEW" per cell. */
    private static List<String> grid(RadioActivity home) {
        ListView list = home.findViewById(R.id.listview_album);
        ListAdapter adapter = list.getAdapter();
        List<String> cells = new ArrayList<>();
        // Only rows between headers and footers hold albums, three columns per row. Hidden columns
        // in a short last row are skipped, e.g. seven albums give three rows and seven entries.
        for (int row = list.getHeaderViewsCount(); row < adapter.getCount() - list.getFooterViewsCount(); row++) {
            View view = adapter.getView(row, null, list);
            for (int column : new int[] {R.id.column0, R.id.column1, R.id.column2}) {
                View cell = view.findViewById(column);
                if (cell.getVisibility() == View.VISIBLE) {
                    View hint = cell.findViewById(R.id.album_hint);
                    // " NEW" is appended only while the cell's hint view is visible.
                    cells.add(text(cell, R.id.album_title)
                            + (hint.getVisibility() == View.VISIBLE ? " " + text(cell, R.id.album_hint) : ""));
                }
            }
        }
        return cells;
    }

    /** The programme of the stand-in schedule that is on air now. */
    private static JSONObject liveNow() throws Exception {
        JSONArray list;
        // The schedule is read from the classpath resource beside RadioApiServer, the same data
        // the server answers with.
        try (InputStream in = RadioApiServer.class.getResourceAsStream("/stubserver/schedule.json")) {
            list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("programmes");
        }
        LocalTime now = LocalTime.now();
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.getJSONObject(i);
            String end = p.getString("end");
            // The start is inclusive and the end exclusive; "24:00" is matched as text because
            // LocalTime.parse rejects it. For 08:00 to 09:00, 08:00:00 matches and 09:00:00 does
            // not. A gap in the schedule fails the test.
            if (!now.isBefore(LocalTime.parse(p.getString("start")))
                    && ("24:00".equals(end) || now.isBefore(LocalTime.parse(end)))) {
                return p;
            }
        }
        throw new AssertionError("no programme at " + now);
    }

    /**
     * Builds a programme whose file URL is the server's /files/<programId>.mp3. Only ids the
     * server holds download successfully, and 99999 fails.
     */
    private ProgramEntity program(String albumId, String programId) {
        ProgramEntity p = new ProgramEntity();
        p.album_id = albumId;
        p.program_id = programId;
        p.program_title = "节目" + programId;
        p.program_live_time = "2025-02-21";
        p.program_fileurl = server.getBaseUrl() + "/files/" + programId + ".mp3";
        return p;
    }

    private static List<Integer> statuses(AHDownloadManager downloads) {
        List<Integer> statuses = new ArrayList<>();
        // An unfiltered query returns every task, and try-with-resources closes the cursor after
        // the status column is read row by row.
        try (Cursor c = downloads.query(new AHDownloadManager.Query())) {
            while (c.moveToNext()) {
                statuses.add(c.getInt(c.getColumnIndex("status")));
            }
        }
        return statuses;
    }
}
