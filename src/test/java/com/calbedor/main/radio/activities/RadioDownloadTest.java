/*
 * Exercises downloading album 26's three programmes end to end under Robolectric: from album rows,
 * the player button and batch selection, then the downloads screen with its downloading and
 * downloaded tabs, editing, deletion and offline playback. Each test starts the stub API server, a
 * download manager on the application context, wifi-only downloading and a mounted card with the
 * autohomemain folder and 200 MiB free. Tests needing slow or failing media create a Gate, a local
 * HTTP server that replaces the server setting property. Results are read both from the views
 * (state, shown) and from the download manager's rows (rows, ids), with polling waits throughout.
 * tearDown releases any Gate and pauses every download before stopping the stub server.
 */
package com.calbedor.main.radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioHost;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.ProgramEntity;
import com.calbedor.main.radio.dataService.RadioTransportHelper;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.main.radio.views.ProgressWheel;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.ServerSetting;
import com.calbedor.stubserver.RadioApiServer;
import com.miravex.autohome.common.downloads.AHDownloadManager;
import com.sun.net.httpserver.HttpServer;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** Downloads, one and many, the downloads screen and offline play. */
@RunWith(RobolectricTestRunner.class)
public class RadioDownloadTest {
    /** Album 26 "试驾日记": day and title of its programmes, listed newest first. */
    private static final Map<String, String> SHOWS = Map.of("26003", "2025-03-16 七座 MPV 一家出游",
            "26002", "2025-03-09 纯电轿车冬季续航", "26001", "2025-03-02 城市通勤 SUV 对比");
    /**
     * Fresh per test and stopped in tearDown; some tests stop it early to simulate being offline.
     */
    private RadioApiServer server;
    private Context app;
    private AHDownloadManager downloads;
    private File radios;
    /**
     * Null unless a test needs controllable media; tearDown uses it to tell whether downloads may
     * still be streaming.
     */
    private Gate gate;

    @Before
    public void setUp() throws Exception {
        server = RadioHost.startServer();
        app = RuntimeEnvironment.getApplication();
        downloads = new AHDownloadManager(app);
        // A static flag keeps its value across tests in the same JVM, so it is reset before each
        // one.
        RadioPlayService.DOWNLOAD_ON_WIFI_ONLY = true;
        // the host's card: mounted, with its autohomemain folder and 200 MiB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File card = Environment.getExternalStorageDirectory();
        radios = new File(card, "autohomemain/radios");
        radios.getParentFile().mkdirs();
        // Robolectric's StatFs uses 4096-byte blocks, so 51200 available blocks make 209,715,200
        // bytes, the 200.0 M shown on the downloads screen.
        ShadowStatFs.registerStats(card, 100000, 51200, 51200);
    }

    @After
    public void tearDown() {
        if (gate != null) { // the download thread outlives the test: nothing may be left running
            // Opening the gate ends every trickling response, and pausing all downloads keeps the
            // manager from reconnecting; the half-second wait lets the threads wind down before
            // the servers stop.
            gate.close();
            downloads.pauseDownload(ids());
            waitFor(() -> false, 500);
        }
        server.stop();
    }

    // ---- the album and player screens -----------------------------------------------------------

    @Test
    public void oneProgrammeDownloadsFromItsRowAndFromThePlayer() {
        RadioAlbumInfoActivity album = album();
        // Row 1 is programme 26002; the stub server serves it as a 3952-byte file.
        tap(row(album, 1), R.id.completed_hint);
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> state(album, 1).equals("已下载")));
        assertEquals(3952, file("26002").length());

        click(album, 0);
        // Clicking row 0 plays 26003, and the player's download button then reflects that
        // programme's state.
        assertTrue(waitFor(() -> binder().isPlaying()));
        TextView button = Robolectric.buildActivity(RadioPlayerActivity.class).setup().get()
                .findViewById(R.id.radio_download);
        assertTrue(waitFor(() -> text(button).equals("下载")));
        button.performClick();
        assertTrue(waitFor(() -> text(button).equals("已下载")));
        assertEquals(3952, file("26003").length());
        // Status 8 is the value these tests read for a finished download; both are listed in the
        // order they were queued.
        assertEquals(Arrays.asList("26002:8", "26003:8"), rows());
    }

    @Test
    public void onAFreshCardTheFirstDownloadMakesTheFolders() {
        // delete() succeeds only on an empty folder, and setUp has just made it, so this proves
        // the folder is absent before the download creates it.
        assertTrue(radios.getParentFile().delete()); // first use: no autohomemain folder yet
        RadioAlbumInfoActivity album = album();
        tap(row(album, 1), R.id.completed_hint);
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> state(album, 1).equals("已下载")));
        assertEquals(3952, file("26002").length());
    }

    @Test
    public void aRowRecycledForADownloadedProgrammeStartsNoOtherDownload() {
        RadioAlbumInfoActivity album = album();
        tap(row(album, 1), R.id.completed_hint);
        assertTrue(waitFor(() -> state(album, 1).equals("已下载")));
        // Waiting past the one-second tap guard ensures the later tap is refused because of the
        // row's rebinding, not because it came too soon.
        waitFor(() -> false, 1100); // taps within a second are ignored
        ListView list = list(album);
        View recycled = row(album, 0); // row 0 offers its download button
        // Row 0's view, which still shows a download button, is handed back as the convertView for
        // programme 26002 at position 1; after rebinding, tapping it must not queue 26003.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, recycled, list);
        tap(recycled, R.id.completed_hint);
        waitFor(() -> false, 500);
        assertEquals(Arrays.asList("26002:8"), rows());
    }

    @Test
    public void batchDownloadQueuesTheSelectedRowsInListOrder() {
        RadioAlbumInfoActivity album = album();
        tap(row(album, 1), R.id.completed_hint);
        assertTrue(waitFor(() -> state(album, 1).equals("已下载")));

        tap(album, R.id.tv_batch_download);
        click(album, 2);
        // A programme that already has a download cannot be selected, so the counter reads 2 (rows
        // 2 and 0).
        click(album, 1); // has a download: not selectable
        click(album, 0);
        assertEquals("2", ((TextView) album.findViewById(R.id.radio_bottom_tab_download_num_textview)).getText());
        tap(album, R.id.radio_download_button);
        // Selected rows are queued in list order, 26003 before 26001, after the existing 26002,
        // and the screen leaves edit mode.
        assertTrue(waitFor(() -> rows().equals(Arrays.asList("26002:8", "26003:8", "26001:8"))));
        assertFalse(editing(album));

        tap(album, R.id.tv_batch_download);
        assertTrue(editing(album));
        tap(album, R.id.radio_bottom_tab_cancel_textview);
        assertFalse(editing(album));
        tap(album, R.id.tv_batch_download);
        // Back leaves edit mode without finishing the activity.
        album.onBackPressed();
        assertFalse(editing(album) || album.isFinishing());
    }

    @Test
    public void downloadStatesFollowTheLoaderOnTheAlbumAndThePlayer() throws Exception {
        RadioAlbumInfoActivity album = album();
        click(album, 0);
        assertTrue(waitFor(() -> binder().isPlaying()));
        TextView button = Robolectric.buildActivity(RadioPlayerActivity.class).setup().get()
                .findViewById(R.id.radio_download);
        // 26001 is missing from the gate, so its download fails once the gate opens.
        gate = new Gate("26001.mp3");
        tap(album, R.id.tv_batch_download);
        click(album, 0);
        click(album, 1);
        click(album, 2);
        tap(album, R.id.radio_download_button);
        // While the gate stays shut, 26003 holds at half its size (50%) on both the album row and
        // the player, and the others wait.
        assertTrue(waitFor(() -> state(album, 0).equals("50%") && text(button).equals("50%")));
        assertEquals("等待中", state(album, 1));
        assertEquals("等待中", state(album, 2));
        // The second queued download, which the next wait shows to be row 1's programme.
        downloads.pauseDownload(ids()[1]);
        assertTrue(waitFor(() -> state(album, 1).equals("暂停")));

        // Opening the gate lets 26003 finish and 26001 reach its 404; the paused 26002 stays
        // paused.
        gate.open.countDown();
        assertTrue(waitFor(() -> state(album, 2).equals("下载失败")));
        assertEquals("已下载", state(album, 0));
        assertEquals("暂停", state(album, 1));
        assertTrue(waitFor(() -> text(button).equals("已下载")));
        button.performClick();
        // Once the programme is downloaded, the player button only toasts instead of queuing it
        // again.
        assertEquals("该节目已经下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onMobileDataADownloadWaitsForWifiUnlessTheListenerConsents() {
        RadioAlbumInfoActivity album = album();
        // On mobile data with wifi-only on, tapping download first shows the data-charge dialog.
        network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                0, true, NetworkInfo.State.CONNECTED));
        tap(row(album, 0), R.id.completed_hint);
        assertEquals("你正在使用2G/3G/4G网络，继续下载会产生流量费用", dialog().getMessageView().getText().toString());
        // Cancel still queues the download but holds it waiting.
        dialog().getCancelButton().performClick();
        assertTrue(waitFor(() -> state(album, 0).equals("等待中")));

        waitFor(() -> false, 1100); // taps within a second are ignored
        tap(row(album, 1), R.id.completed_hint);
        // OK starts this one at once, while the earlier one stays held.
        dialog().getOkButton().performClick();
        assertTrue(waitFor(() -> state(album, 1).equals("已下载")));
        assertEquals("等待中", state(album, 0));

        RadioHost.wifi();
        // After switching to wifi, the connectivity broadcast releases held downloads.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(waitFor(() -> state(album, 0).equals("已下载")));
    }

    @Test
    public void withUnder100MiBFreeADownloadIsHeld() {
        // 20000 blocks × 4096 bytes is about 78 MiB, below the 100 MiB needed: the dialog shows,
        // the download waits and no file request reaches the server.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 20000, 20000);
        RadioAlbumInfoActivity album = album();
        tap(row(album, 0), R.id.completed_hint);
        assertEquals("磁盘空间不足,请整理空间!", dialog().getMessageView().getText().toString());
        assertTrue(waitFor(() -> state(album, 0).equals("等待中")));
        waitFor(() -> false, 500);
        assertEquals(0, server.requestCount("files"));
    }

    // ---- the downloads screen -------------------------------------------------------------------

    @Test
    public void theDownloadsScreenShowsBothTabsTheirSizesAndTheStorageUsed() throws Exception {
        RadioTransportActivity screen = transport();
        assertEquals("您还没有下载哦~", empty(screen));
        // Each tab shows its own empty text.
        tap(screen, R.id.radio_transport_btn_downloading);
        assertTrue(waitFor(() -> "暂无正在下载的任务".equals(empty(screen))));

        gate = new Gate("26001.mp3");
        // The gate opens at once, so 26003 and 26002 finish at 2 MiB each, and 26001 fails with 0
        // bytes of its listed 3.9K and a retry label.
        gate.open.countDown();
        queue("26003", "26002", "26001");
        assertTrue(waitFor(() -> shown(screen).equals(Arrays.asList(title("26001") + "|0M/3.9K|重试"))));
        tap(screen, R.id.radio_transport_btn_downloaded);
        assertTrue(waitFor(() -> shown(screen).equals(Arrays.asList(title("26003") + "|2.0 M|",
                title("26002") + "|2.0 M|"))));
        TextView storage = screen.findViewById(R.id.radio_transport_space_occupied_textview);
        // The used figure sums the two 2.0 M files; the free figure is the 200 MiB from setUp.
        assertTrue(waitFor(() -> text(storage).equals("已下载4.0 M，剩余可用空间200.0 M")));
    }

    @Test
    public void pauseAllStopsEveryDownloadAndStartAllResumesOrRestartsThem() throws Exception {
        gate = new Gate();
        queue("26003", "26002", "26001");
        RadioTransportActivity screen = transport();
        tap(screen, R.id.radio_transport_btn_downloading);
        TextView all = screen.findViewById(R.id.radio_transport_pause_start_all);
        // Only the first download is under way, held at 1.0 M of 2.0 M with a pause label; the
        // others show waiting.
        assertTrue(waitFor(() -> shown(screen).size() == 3 && shown(screen).get(0).endsWith("1.0 M/2.0 M|暂停")));
        assertTrue(shown(screen).get(1).endsWith("|等待"));
        assertEquals("全部暂停", text(all));

        all.performClick();
        assertEquals("全部开始", text(all));
        // After pause-all the button offers start-all and every row offers continue.
        assertTrue(waitFor(() -> shown(screen).get(2).endsWith("|继续")));
        network(null);
        all.performClick();
        // Without a network, start-all only toasts, and all three rows stay at status 4.
        assertTrue(waitFor(() -> "当前网络不可用，请检查网络设置".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Arrays.asList("26003:4", "26002:4", "26001:4"), rows());

        RadioHost.wifi();
        gate.open.countDown();
        all.performClick();
        assertTrue(waitFor(() -> rows().equals(Arrays.asList("26003:8", "26002:8", "26001:8"))));
        // Only 26003 had started before the pause, so the gate recorded its start at 0 and then
        // its resume offset past half; removing the resume leaves three starts at 0.
        assertTrue(gate.starts.remove(1) > Gate.SIZE / 2); // resumed where it stopped; the others anew
        assertEquals(Arrays.asList(0, 0, 0), gate.starts);
    }

    @Test
    public void aRowsWheelPausesResumesAndRetriesItsDownload() throws Exception {
        gate = new Gate("26003.mp3");
        queue("26003", "26002");
        RadioTransportActivity screen = transport();
        tap(screen, R.id.radio_transport_btn_downloading);
        // 26003 is missing, so it fails with a retry label, while 26002 holds at half.
        assertTrue(waitFor(() -> shown(screen).equals(Arrays.asList(title("26003") + "|0M/3.9K|重试",
                title("26002") + "|1.0 M/2.0 M|暂停"))));
        wheel(screen, 1).performClick();
        assertTrue(waitFor(() -> shown(screen).get(1).endsWith("|继续")));

        gate.missing.clear();
        gate.open.countDown();
        wheel(screen, 0).performClick();
        // Once the gate has the file and is open, retrying finishes 26003, which leaves the
        // downloading tab, so the only row left is the paused 26002.
        assertTrue(waitFor(() -> rows().equals(Arrays.asList("26003:8", "26002:4")) && shown(screen).size() == 1));
        wheel(screen, 0).performClick();
        assertTrue(waitFor(() -> rows().equals(Arrays.asList("26003:8", "26002:8"))));
        // starts holds 26002's first request at 0, 26003's retry at 0, then 26002's resume past
        // half; the missing file's 404 was never recorded.
        assertTrue(gate.starts.remove(2) > Gate.SIZE / 2);
        assertEquals(Arrays.asList(0, 0), gate.starts);
    }

    @Test
    public void editDeletesTheSelectedRowsTheirFilesAndTheirOfflineItems() {
        RadioTransportActivity screen = downloaded("26003", "26002", "26001");
        click(screen, 0);
        assertTrue(waitFor(() -> binder().isPlaying()));
        View edit = screen.findViewById(R.id.radio_transport_edits);
        TextView selectAll = screen.findViewById(R.id.radio_bottom_tab_left_textview);
        edit.performClick();
        // Back leaves edit mode rather than closing the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        edit.performClick();
        row(screen, 1).findViewById(R.id.check).performClick();
        // Deleting row 1 removes its file and its entry from the offline playlist, which drops
        // from 3 to 2.
        tap(screen, R.id.radio_bottom_tab_delete_textview);
        assertTrue(waitFor(() -> shown(screen).size() == 2));
        assertFalse(file("26002").exists());
        assertEquals(2, binder().getRadioPlayList().size());

        edit.performClick();
        // Select-all toggles its label on each tap; the third tap selects everything again before
        // the delete.
        selectAll.performClick();
        assertEquals("取消全选", text(selectAll));
        selectAll.performClick();
        assertEquals("全选", text(selectAll));
        selectAll.performClick();
        tap(screen, R.id.radio_bottom_tab_delete_textview);
        assertTrue(waitFor(() -> "您还没有下载哦~".equals(empty(screen))));
        // Deleting everything empties the folder and the download rows, clears the playlist and
        // stops playback.
        assertEquals(0, radios.list().length);
        assertEquals(Collections.emptyList(), rows());
        assertEquals(0, binder().getRadioPlayList().size());
        assertFalse(binder().isPlaying());
    }

    @Test
    public void aDownloadedRowPlaysTheDownloadsOfflineFromTheirFiles() {
        RadioTransportActivity screen = downloaded("26003", "26002");
        // With no network and no server, only the downloaded files can supply the audio.
        network(null);
        server.stop();
        click(screen, 1);
        assertTrue(waitFor(() -> binder().isPlaying()));
        assertEquals(RadioPlayList.RADIO_TYPE_OFFLINE, binder().getRadioPlayList().getRadioType());
        assertEquals(2, binder().getRadioPlayList().size());
        // Row 1 is 26002; the playlist holds both downloads and plays from its local file.
        assertEquals(file("26002").getPath(), binder().getCurrentPlayItem().path);
    }

    @Test
    public void tappingTheSpaceBelowTheRowsPlaysNothing() {
        RadioTransportActivity screen = downloaded("26003", "26002");
        click(screen, 0);
        assertTrue(waitFor(() -> binder().isPlaying()));
        ListView list = list(screen);
        // Child 2, after the two rows, is the space below them.
        View footer = list.getChildAt(2);
        float y = footer.getTop() + footer.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        waitFor(() -> false, 500);
        // The touch must neither replace the playlist nor stop playback.
        assertEquals(2, binder().getRadioPlayList().size());
        assertTrue(binder().isPlaying());
    }

    @Test
    public void goToDownloadOpensTheAlbumsAndSelectsNothing() throws Exception {
        gate = new Gate();
        queue("26003");
        RadioTransportActivity screen = transport();
        tap(screen, R.id.radio_transport_btn_downloading);
        assertTrue(waitFor(() -> shown(screen).size() == 1));
        // edit is tapped as the empty downloaded tab comes up, before its list has loaded
        tap(screen, R.id.radio_transport_btn_downloaded);
        View edit = screen.findViewById(R.id.radio_transport_edits);
        // The edit button already responds while the downloaded tab is still empty.
        assertTrue(edit.isClickable());
        edit.performClick();
        assertTrue(waitFor(() -> "您还没有下载哦~".equals(empty(screen))));
        tap(screen, R.id.radio_transport_enter_download);
        // The go-to-download button opens the albums list.
        assertEquals(RadioAlbumsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the download finishes meanwhile: still editing, it is not picked for deletion
        gate.open.countDown();
        assertTrue(waitFor(() -> shown(screen).size() == 1));
        ImageView check = row(screen, 0).findViewById(R.id.check);
        // Completing while the screen is in edit mode adds the row unchecked.
        assertEquals(R.drawable.checkbox_off, shadowOf(check.getDrawable()).getCreatedFromResId());
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** Album 26's screen with its three programmes (and the list's footer): 26003, 26002, 26001. */
    private RadioAlbumInfoActivity album() {
        AlbumEntity entity = new AlbumEntity();
        entity.album_id = "26";
        entity.album_name = "试驾日记";
        Intent intent = new Intent(app, RadioAlbumInfoActivity.class).putExtra(RadioAlbumInfoActivity.EXTRA_ALBUM, entity);
        RadioAlbumInfoActivity album = Robolectric.buildActivity(RadioAlbumInfoActivity.class, intent).setup().get();
        // Waiting for row 0's download icon ensures the download states have been bound, not just
        // the programmes listed.
        assertTrue(waitFor(() -> list(album).getCount() == 5 && state(album, 0).equals("下载")));
        return album;
    }

    private static ListView list(Activity screen) {
        View list = screen.findViewById(R.id.listview_album);
        // Album screens wrap their list in a refreshable view; the downloads screen uses list1
        // directly.
        return list != null ? ((AHRefreshableListView) list).getListView() : screen.findViewById(R.id.list1);
    }

    /** Row i under the list's header, if any. */
    private static View row(Activity screen, int i) {
        ListView list = list(screen);
        // Offsetting by the header count makes i count programmes from 0.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static void click(Activity screen, int i) {
        ListView list = list(screen);
        // The position includes headers, matching what a real tap passes to the item click
        // listener.
        list.performItemClick(row(screen, i), list.getHeaderViewsCount() + i, 0);
    }

    private static void tap(Object screen, int id) {
        (screen instanceof View ? ((View) screen).findViewById(id) : ((Activity) screen).findViewById(id)).performClick();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static boolean editing(RadioAlbumInfoActivity album) {
        return row(album, 0).findViewById(R.id.check).getVisibility() == View.VISIBLE;
    }

    /** A programme row's download state: its label, or "下载"/"已下载" for its icon. */
    private static String state(RadioAlbumInfoActivity album, int i) {
        TextView label = row(album, i).findViewById(R.id.fourth_info);
        ImageView icon = row(album, i).findViewById(R.id.completed_hint);
        // A visible label (percentage, waiting, paused, failed) takes priority; otherwise the
        // icon's resource tells downloaded from not downloaded.
        return label.getVisibility() == View.VISIBLE ? text(label)
                : shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.radio_img_fm_completed ? "已下载" : "下载";
    }

    /** Queues album 26's programmes as its screen does, on any network. */
    private void queue(String... ids) {
        for (String id : ids) {
            ProgramEntity p = new ProgramEntity();
            p.album_id = "26";
            p.program_id = id;
            // Each SHOWS entry splits at its first space into the day and the title.
            p.program_live_time = SHOWS.get(id).split(" ", 2)[0];
            p.program_title = SHOWS.get(id).split(" ", 2)[1];
            p.program_file_size = "3.9K";
            p.program_fileurl = "http://media.radio.example/files/" + id + ".mp3";
            // Asserts that the helper accepted each task.
            assertTrue(RadioTransportHelper.insertDownloadTask(downloads, "试驾日记", p, radios, false, 3));
        }
    }

    private RadioTransportActivity transport() {
        RadioTransportActivity screen = Robolectric.buildActivity(RadioTransportActivity.class).setup().get();
        // A fixed wait, since the screen loads its lists asynchronously.
        waitFor(() -> false, 1200);
        return screen;
    }

    /** The downloads screen once the programmes are downloaded from the server. */
    private RadioTransportActivity downloaded(String... ids) {
        queue(ids);
        // Waits until every download row has finished (status 8).
        assertTrue(waitFor(() -> rows().stream().allMatch(r -> r.endsWith(":8"))));
        RadioTransportActivity screen = transport();
        assertTrue(waitFor(() -> shown(screen).size() == ids.length));
        return screen;
    }

    /** The empty text when it shows, else null. */
    private static String empty(RadioTransportActivity screen) {
        AHErrorLayout layout = screen.findViewById(R.id.radio_transport_ah_error_layout);
        // Null when hidden, so callers compare with the literal first.
        return layout.getVisibility() == View.VISIBLE ? layout.getShownText() : null;
    }

    private static ProgressWheel wheel(RadioTransportActivity screen, int i) {
        return row(screen, i).findViewById(R.id.roundProgressBar);
    }

    /** The download rows shown, as "title|size|wheel label" (no label where the wheel is hidden). */
    private static List<String> shown(RadioTransportActivity screen) {
        List<String> rows = new ArrayList<>();
        // The last adapter item is the space below the rows, so it is excluded.
        for (int i = 0; i < list(screen).getAdapter().getCount() - 1; i++) {
            View row = row(screen, i);
            boolean wheel = row.findViewById(R.id.progressWhell_container).getVisibility() == View.VISIBLE
                    && wheel(screen, i).getVisibility() == View.VISIBLE;
            rows.add(((TextView) row.findViewById(R.id.primary_info)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.secondary_info)).getText() + "|" + (wheel ? wheel(screen, i).getText() : ""));
        }
        return rows;
    }

    private static String title(String id) {
        return "试驾日记 " + SHOWS.get(id);
    }

    private File file(String id) {
        // The name is the album, an underscore, then the programme's text with only its first
        // space replaced, so the day and title are joined by an underscore and later spaces in the
        // title remain.
        return new File(radios, "试驾日记_" + SHOWS.get(id).replaceFirst(" ", "_") + ".mp3");
    }

    /** Every radio download as "programme id:status", oldest first. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = downloads.query(RadioTransportHelper.getRadioTransQuery(31))) {
            while (c.moveToNext()) {
                // The programme id is read from each row's extras column.
                rows.add(RadioTransportHelper.getProgramId(c.getString(c.getColumnIndex("extras"))) + ":"
                        + c.getInt(c.getColumnIndex("status")));
            }
        }
        return rows;
    }

    private long[] ids() {
        try (Cursor c = downloads.query(new AHDownloadManager.Query())) {
            // Covers every download, whatever its status, so tearDown can pause them all.
            long[] ids = new long[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                ids[i] = c.getLong(c.getColumnIndex("_id"));
            }
            return ids;
        }
    }

    private void network(NetworkInfo info) {
        // Null means no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static AHCustomDialog dialog() {
        return (AHCustomDialog) ShadowDialog.getLatestDialog();
    }

    private static RadioPlayService.RadioPlayBind binder() {
        return RadioServiceUtil.getInstance().getRadioService();
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition, long... ms) {
        // Falls back to 10 s when no timeout is given.
        return RadioHost.waitFor(condition, ms.length > 0 ? ms[0] : 10000);
    }

    /** A media server of 2 MiB files that trickle from half-way until opened, and lack those missing. */
    private static final class Gate {
        /**
         * 2 << 20 is 2,097,152 bytes, so half is 1 MiB, which the screen shows as 1.0 M of 2.0 M.
         */
        static final int SIZE = 2 << 20;
        final CountDownLatch open = new CountDownLatch(1);
        /**
         * A concurrent set, because handler threads read it while a test may clear it.
         */
        final Set<String> missing = ConcurrentHashMap.newKeySet();
        /**
         * Synchronized, because handler threads add to it while the test reads it.
         */
        final List<Integer> starts = Collections.synchronizedList(new ArrayList<>()); // first bytes asked for
        private final HttpServer http;

        Gate(String... lacking) throws IOException {
            missing.addAll(Arrays.asList(lacking));
            // Port 0 picks a free loopback port; a cached pool lets several downloads stream at
            // once, so one trickling response blocks no other.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/files/", ex -> {
                String range = ex.getRequestHeaders().getFirst("Range");
                // An open-ended header like "bytes=1048700-" loses its non-digits and gives
                // 1048700; with no header the response starts at 0.
                int at = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
                // substring(7) drops "/files/", leaving a name such as "26001.mp3".
                if (missing.contains(ex.getRequestURI().getPath().substring(7))) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    starts.add(at);
                    // A resume gets 206, and the length is always the bytes remaining after the
                    // offset.
                    ex.sendResponseHeaders(at > 0 ? 206 : 200, SIZE - at);
                    try (OutputStream out = ex.getResponseBody()) {
                        // While shut, the response jumps straight to the midpoint, then trickles
                        // one byte every 200 ms, so progress sits just past 50% and the download
                        // stays active long enough to pause.
                        if (open.getCount() > 0 && at < SIZE / 2) {
                            out.write(new byte[SIZE / 2 - at]);
                            at = SIZE / 2;
                        }
                        for (; open.getCount() > 0; at++) {
                            out.flush();
                            Thread.sleep(200);
                            out.write(0);
                        }
                        // Once opened, the rest is written in one go, completing the SIZE bytes.
                        out.write(new byte[SIZE - at]);
                    } catch (InterruptedException | IOException e) {
                        // the download was stopped
                    }
                }
                // Closing the exchange ends the response even after a 404 or an aborted transfer.
                ex.close();
            });
            http.start();
            // Set after start(), so the bound port is known; the app's server setting then points
            // at this gate.
            System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
        }

        void close() {
            // Releasing the latch first lets trickling handlers finish before the server stops
            // without delay.
            open.countDown();
            http.stop(0);
        }
    }
}
