/*
 * Drives the albums grid, the home grid, an album's programme screen, playback from its rows and
 * the like button through Robolectric activities against a local RadioApiServer stub. Helpers find
 * what a screen shows (grid cells by their AlbumEntity tag, badges, programme rows under the
 * list's header) and taps go through the same views a user touches. setUp starts the stub and
 * waits for the play service to become reachable with no bind from the test, since several tests
 * read playback state through it. Results come back on other threads, so checks poll with
 * RadioHost.waitFor, and some fixed short waits let the grids redraw.
 */
package com.calbedor.main.radio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.imageview.AHCircularImageView;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.main.radio.R;
import com.calbedor.main.radio.RadioHost;
import com.calbedor.main.radio.RadioPlayService;
import com.calbedor.main.radio.adapters.RadioAlbumsAdapter;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.ProgramEntity;
import com.calbedor.main.radio.utils.DiskUtil;
import com.calbedor.main.radio.utils.RadioDatabsesHelper;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.net.ServerSetting;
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
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** The albums grid, an album's programmes, playing one, liking an album. */
@RunWith(RobolectricTestRunner.class)
public class RadioAlbumTest {
    private RadioApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = RadioHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // The play service becomes reachable here without any bind from the test, and tests read
        // playback through service(), so setUp fails early when it never appears.
        assertTrue(RadioHost.waitFor(() -> service() != null, 5000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static RadioPlayService.RadioPlayBind service() {
        return RadioServiceUtil.getInstance().getRadioService();
    }

    private RadioDatabsesHelper db() {
        return RadioDatabsesHelper.getInstance(app);
    }

    // ---- helpers: what the screens show ---------------------------------------------------------

    private static ListView albumGrid(Activity a) {
        return a.findViewById(R.id.listview_album);
    }

    /** The laid-out grid cell of an album, or null. */
    private static View cell(ViewGroup group, String albumId) {
        // Depth-first search that returns only a visible cell tagged with the album, so hidden
        // views carrying the same tag are skipped; null when the cell is not laid out.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v.getTag() instanceof AlbumEntity && albumId.equals(((AlbumEntity) v.getTag()).album_id)
                    && v.getVisibility() == View.VISIBLE) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View found = cell((ViewGroup) v, albumId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String badge(View cell) {
        TextView hint = cell.findViewById(R.id.album_hint);
        // A hidden hint counts as no badge, so "" means the cell shows none.
        return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : "";
    }

    private RadioAlbumsActivity openAlbums() {
        RadioAlbumsActivity a = Robolectric.buildActivity(RadioAlbumsActivity.class).setup().get();
        // The grid counts as loaded once album 44's cell is laid out.
        assertTrue(RadioHost.waitFor(() -> cell(albumGrid(a), "44") != null, 10000));
        return a;
    }

    /** Taps the album's cell and opens the screen that tap asks for. */
    private RadioAlbumInfoActivity openAlbum(Activity from, String albumId) {
        cell(albumGrid(from), albumId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(RadioAlbumInfoActivity.class.getName(), next.getComponent().getClassName());
        // The started Intent is not run by the system, so it is handed to startInfo to build the
        // album screen.
        return startInfo(next);
    }

    private RadioAlbumInfoActivity startInfo(Intent intent) {
        RadioAlbumInfoActivity a = Robolectric.buildActivity(RadioAlbumInfoActivity.class, intent).setup().get();
        // Waits for rows or for a finished error state; && binds tighter than ||, so a visible
        // error that is still loading keeps it waiting. The result is ignored, so callers check
        // rows or the error themselves.
        RadioHost.waitFor(() -> rows(a) > 0 || error(a).getVisibility() == View.VISIBLE
                && error(a).getErrorType() != AHErrorLayout.TYPE_LOADING, 10000);
        return a;
    }

    private static ListView programList(Activity a) {
        return ((AHRefreshableListView) a.findViewById(R.id.listview_album)).getListView();
    }

    private static int rows(Activity a) {
        ListView lv = programList(a);
        // Rows are programmes only: header and footer views are subtracted, and a list without an
        // adapter has 0.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static ProgramEntity program(Activity a, int i) {
        ListView lv = programList(a);
        // Programme i sits after the list's header views in the adapter.
        return (ProgramEntity) lv.getAdapter().getItem(lv.getHeaderViewsCount() + i);
    }

    /** The row view of programme i as the list draws it. */
    private static View row(Activity a, int i) {
        ListView lv = programList(a);
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
    }

    /** The header above the programme rows: cover, name, description, likes, sort tabs. */
    private static View header(Activity a) {
        // Position 0 is the header, so this draws a fresh copy of it each time and not the one on
        // screen.
        return programList(a).getAdapter().getView(0, null, programList(a));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static AHErrorLayout error(Activity a) {
        return a.findViewById(R.id.errorLayout);
    }

    private static void tapRow(Activity a, int i) {
        ListView lv = programList(a);
        int pos = lv.getHeaderViewsCount() + i;
        // Clicks the row's drawn view at its adapter position with id 0, as the ListView would on
        // a touch.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
    }

    /** Scrolls the programme list page by page down to its last row, as a user's swipes do. */
    private static void scrollToEnd(Activity a) {
        ListView lv = programList(a);
        // Each poll scrolls one list height; it stops once the last adapter position is visible,
        // and reaching it is what loads the next page.
        RadioHost.waitFor(() -> {
            lv.scrollListBy(lv.getHeight());
            return lv.getLastVisiblePosition() >= lv.getAdapter().getCount() - 1;
        }, 10000);
    }

    // ---- all albums ----------------------------------------------------------------------------

    @Test
    public void allAlbumsLoadIntoTableAndGridWithBadges() {
        RadioAlbumsActivity a = openAlbums();
        // One request for the album list serves both the table and the grid.
        assertEquals(1, server.requestCount("newsmyradiolist"));
        assertEquals(View.GONE, error(a).getVisibility());
        // every album of the reply, own ones and others, three to a row; all new on first sight
        for (String id : new String[] {"17", "26", "34", "35", "37", "44"}) {
            assertEquals(id, "NEW", badge(cell(albumGrid(a), id)));
        }
        assertEquals("汽车百科", text(cell(albumGrid(a), "17"), R.id.album_title));
        // All six albums are stored as new, and getNewAlbums(true) returns three of them.
        assertEquals(6, db().getNewAlbums(false).size());
        assertEquals(3, db().getNewAlbums(true).size());
    }

    @Test
    public void allAlbumsGridDrawsAnAlbumWithoutTypeWithoutBadge() {
        RadioAlbumsActivity a = openAlbums();
        AlbumEntity album = new AlbumEntity();
        album.album_id = "99";
        album.album_name = "无类型";
        // An adapter built directly and given one album with no type set, drawn without a badge.
        RadioAlbumsAdapter adapter = new RadioAlbumsAdapter(a, db(), false, "2");
        adapter.setData(java.util.Collections.singletonList(album));
        assertEquals("", badge(adapter.getView(0, null, albumGrid(a))));
    }

    @Test
    public void failedAlbumLoadShowsErrorAndTapRetries() {
        String live = System.getProperty(ServerSetting.PROPERTY);
        // Port 1 on the loopback address refuses connections, so the album request fails and
        // leaves nothing stored as new.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        RadioAlbumsActivity a = Robolectric.buildActivity(RadioAlbumsActivity.class).setup().get();
        assertTrue(RadioHost.waitFor(() -> error(a).getErrorType() == AHErrorLayout.TYPE_NETWORK_ERROR, 10000));
        assertEquals(View.VISIBLE, error(a).getVisibility());
        assertTrue(db().getNewAlbums(false).isEmpty());

        System.setProperty(ServerSetting.PROPERTY, live);
        // The property is restored first, so the tap on the error layout loads from the stub
        // again.
        error(a).performClick();
        assertTrue(RadioHost.waitFor(() -> cell(albumGrid(a), "17") != null, 10000));
        assertEquals(View.GONE, error(a).getVisibility());
        assertEquals(6, db().getNewAlbums(false).size());
    }

    // ---- opening an album from a grid ----------------------------------------------------------

    @Test
    public void gridCellClearsNewFlagAndOpensAlbumFromHomeAndAlbumsScreen() {
        RadioActivity home = Robolectric.buildActivity(RadioActivity.class).setup().get();
        assertTrue(RadioHost.waitFor(() -> cell(albumGrid(home), "26") != null, 10000));
        // Album 35 is in the full list but not on the home grid.
        assertNull(cell(albumGrid(home), "35")); // the home grid keeps own albums only
        cell(albumGrid(home), "26").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RadioAlbumInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("试驾日记", ((AlbumEntity) next.getSerializableExtra(RadioAlbumInfoActivity.EXTRA_ALBUM)).album_name);
        assertFalse(db().getNewAlbums(false).contains("26"));
        // The condition never holds; this is a 100 ms wait for the grid to redraw without the
        // badge.
        RadioHost.waitFor(() -> false, 100);
        assertEquals("", badge(cell(albumGrid(home), "26")));

        RadioAlbumsActivity albums = openAlbums();
        // With its new flag cleared, album 26 shows its type badge "原创", while 35, never opened,
        // still shows "NEW".
        assertEquals("原创", badge(cell(albumGrid(albums), "26")));
        assertEquals("NEW", badge(cell(albumGrid(albums), "35")));
        RadioAlbumInfoActivity info = openAlbum(albums, "17");
        assertEquals("汽车百科", text(header(info), R.id.album_title));
        assertFalse(db().getNewAlbums(false).contains("17"));
        // Six albums were new; opening 26 and 17 leaves 4.
        assertEquals(4, db().getNewAlbums(false).size());
        RadioHost.waitFor(() -> false, 100);
        assertEquals("原创", badge(cell(albumGrid(albums), "17")));
        // the tap is counted with the page it came from: 1 home, 2 all albums
        List<Map<String, String>> params = UmsAnalytics.getEventParams();
        List<String> events = UmsAnalytics.getEvents();
        StringBuilder taps = new StringBuilder();
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).equals("event:radio_play_program_album")) {
                taps.append(params.get(i).get("albumid")).append('/').append(params.get(i).get("programpage")).append(' ');
            }
        }
        // Only album tap events are collected, as albumid/programpage, in the order they were
        // logged.
        assertEquals("26/1 17/2 ", taps.toString());
    }

    // ---- an album's programmes -----------------------------------------------------------------

    @Test
    public void albumProgrammesShowHeaderSortAndPagesIntoPlayList() {
        RadioAlbumInfoActivity a = openAlbum(openAlbums(), "17");
        assertEquals("汽车百科", text(header(a), R.id.album_title));
        assertEquals("326人喜欢", text(header(a), R.id.fav_info));
        assertEquals("每周一期，讲清楚一辆车从发动机到轮胎的那些事。", text(header(a), R.id.album_digest));
        assertTrue(((AHCircularImageView) header(a).findViewById(R.id.album_cover)).getImageUrl().endsWith("/album17.png"));
        // The first page holds 50 programmes, newest first.
        assertEquals(50, rows(a));
        View first = row(a, 0);
        assertEquals("2025-02-21 第60期：刹车系统", text(first, R.id.radio_title));
        assertEquals("2173", text(first, R.id.primary_info));
        assertEquals("00:01", text(first, R.id.secondary_info));
        assertFalse(text(first, R.id.third_info).isEmpty());
        assertEquals(View.VISIBLE, first.findViewById(R.id.completed_hint).getVisibility()); // download button

        tapRow(a, 0);
        // Tapping a row loads the album's first page into the service's play list.
        assertTrue(RadioHost.waitFor(() -> service().getRadioPlayList() != null, 5000));
        assertEquals(50, service().getRadioPlayList().size());
        scrollToEnd(a);
        // Scrolling to the end fetches the next page: 10 more rows make 60, ending with the oldest
        // programme.
        assertTrue(RadioHost.waitFor(() -> rows(a) == 60, 10000));
        assertEquals("2024-01-05 第1期：涡轮增压", text(row(a, 59), R.id.radio_title));
        // The page loaded after playback started is also appended to the playing list.
        assertEquals(60, service().getRadioPlayList().size()); // the playing list took the new page

        header(a).findViewById(R.id.show_by_popularity).performClick();
        // Sorting by popularity reloads a first page of 50 rows with 17026 at the top.
        assertTrue(RadioHost.waitFor(() -> rows(a) == 50 && program(a, 0).program_id.equals("17026"), 10000));
        assertEquals("3017", text(row(a, 0), R.id.primary_info));
        for (int i = 1; i < 50; i++) {
            // Each row's join count is at least the next one's, so the order never rises.
            assertTrue(program(a, i - 1).program_join_num >= program(a, i).program_join_num);
        }
    }

    @Test
    public void deepLinkOpensAlbumAndPlaysTheSelectedProgrammeOnce() {
        Intent link = new Intent(app, RadioAlbumInfoActivity.class).setData(Uri.parse(
                "app://album?album_id=26&album_name=%E8%AF%95%E9%A9%BE%E6%97%A5%E8%AE%B0"
                + "&album_imgurl=http%3A%2F%2Fimg.radio.example%2Fimg%2Falbum26.png&album_descrition=x&sel_program_id=26002"));
        RadioAlbumInfoActivity a = startInfo(link);
        assertEquals(3, rows(a));
        // sel_program_id in the link picks the programme that starts playing once the three rows
        // load.
        assertTrue(RadioHost.waitFor(() -> service().isPlaying()
                && "26002".equals(service().getCurrentPlayItem().programId), 5000));
        assertEquals("试驾日记", text(header(a), R.id.album_title));
        tapRow(a, 2);
        assertTrue(RadioHost.waitFor(() -> "26001".equals(service().getCurrentPlayItem().programId), 5000));
        header(a).findViewById(R.id.show_by_time).performClick();
        // Sorting by time again refetches the list; the waits only give that reply time to arrive.
        RadioHost.waitFor(() -> server.requestCount("newsonewradiolist") == 2, 5000);
        RadioHost.waitFor(() -> false, 300);
        // The refetch does not replay the linked programme: 26001, tapped last, is still current.
        assertEquals("26001", service().getCurrentPlayItem().programId);
    }

    @Test
    public void emptyAlbumShowsNoDataAndFailedFirstPageRetriesOnTap() {
        RadioAlbumsActivity albums = openAlbums();
        RadioAlbumInfoActivity empty = openAlbum(albums, "44");
        assertEquals(0, rows(empty));
        // An album with no programmes shows the no-data state, not an empty list.
        assertEquals(AHErrorLayout.TYPE_NO_DATA, error(empty).getErrorType());
        assertEquals(View.VISIBLE, error(empty).getVisibility());

        String live = System.getProperty(ServerSetting.PROPERTY);
        // The server is unreachable while album 37 opens, so its first page fails with a network
        // error.
        System.setProperty(ServerSetting.PROPERTY, "http://127.0.0.1:1");
        RadioAlbumInfoActivity failed = openAlbum(albums, "37");
        assertEquals(AHErrorLayout.TYPE_NETWORK_ERROR, error(failed).getErrorType());
        assertEquals(View.VISIBLE, error(failed).getVisibility());
        System.setProperty(ServerSetting.PROPERTY, live);
        // With the stub restored, a tap on the error layout loads album 37's three rows and hides
        // the error.
        error(failed).performClick();
        assertTrue(RadioHost.waitFor(() -> rows(failed) == 3, 10000));
        assertEquals(View.GONE, error(failed).getVisibility());
    }

    // ---- playing a programme -------------------------------------------------------------------

    private static boolean playing(String programId) {
        return service().isPlaying() && programId.equals(service().getCurrentPlayItem().programId);
    }

    /** What the service's MediaPlayer was given to play. */
    private static DataSource mediaSource() throws Exception {
        Object bind = service();
        // The binder's reference to its enclosing service leads to the service's private
        // MediaPlayer, whose shadow keeps the source it was given.
        Field outer = bind.getClass().getDeclaredField("this$0");
        outer.setAccessible(true);
        Field player = RadioPlayService.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        return shadowOf((MediaPlayer) player.get(outer.get(bind))).getDataSource();
    }

    private static int titleColor(View row) {
        return ((TextView) row.findViewById(R.id.radio_title)).getCurrentTextColor();
    }

    @Test
    public void rowTapPlaysTheAlbumAsksOnMobileDataAndPlaysADownloadFromItsFile() throws Exception {
        // the device's SD card, with the host app's own folder on it and room to spare
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(DiskUtil.SaveDir.getSDCARDVcloudCache().getParentFile().mkdirs());
        // Free and available blocks are both 90000 of 100000, so the download later in this test
        // has room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 90000, 90000);
        RadioAlbumInfoActivity a = openAlbum(openAlbums(), "26");
        tapRow(a, 1);
        assertTrue(RadioHost.waitFor(() -> playing("26002"), 5000));
        // A row tap replaces the play list with the whole album, all three programmes, as an
        // online album list.
        assertEquals(RadioPlayList.RADIO_TYPE_ONLINE_ALBUM, service().getRadioPlayList().getRadioType());
        assertEquals(3, service().getRadioPlayList().size());
        // A streamed programme plays from the stub's files path, named by its programme id.
        assertEquals(DataSource.toDataSource(server.getBaseUrl() + "/files/26002.mp3"), mediaSource());
        View bar = a.findViewById(R.id.radio_bottom_bar);
        assertEquals("2025-03-09 纯电轿车冬季续航", text(bar, R.id.radio_title));
        assertEquals("试驾日记", text(bar, R.id.radio_info));
        ImageView playPause = bar.findViewById(R.id.imagebutton_fist);
        assertTrue(RadioHost.waitFor(() -> shadowOf(playPause.getDrawable()).getCreatedFromResId()
                == R.drawable.radio_btn_fm_stop2, 5000));
        int highlight = a.getResources().getColor(R.color.textcolor02);
        // Only the playing row's title takes the highlight color.
        assertEquals(highlight, titleColor(row(a, 1)));
        assertFalse(highlight == titleColor(row(a, 0)));

        // on mobile data the tap asks first; "继续播放" plays
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        tapRow(a, 0);
        AHCustomDialog ask = (AHCustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // While the dialog is up nothing changes: 26002 stays current until "继续播放" is tapped.
        assertEquals("26002", service().getCurrentPlayItem().programId);
        assertEquals("继续播放", ask.getOkButton().getText().toString());
        ask.getOkButton().performClick();
        assertTrue(RadioHost.waitFor(() -> playing("26003"), 5000));

        // a finished download is played from its file
        RadioHost.wifi();
        row(a, 2).findViewById(R.id.completed_hint).performClick();
        AHDownloadManager.Query done = new AHDownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        AHDownloadManager downloads = new AHDownloadManager(app);
        assertTrue(RadioHost.waitFor(() -> {
            try (Cursor c = downloads.query(done)) {
                return c.getCount() == 1;
            }
        }, 10000));
        String file;
        try (Cursor c = downloads.query(done)) {
            c.moveToFirst();
            // The downloaded file's path, read from the download manager, is the source expected
            // when the row is played again.
            file = c.getString(c.getColumnIndex("local_filename"));
        }
        tapRow(a, 2);
        assertTrue(RadioHost.waitFor(() -> playing("26001"), 5000));
        // A row with a finished download plays from the local file, not from the stub.
        assertEquals(DataSource.toDataSource(file), mediaSource());
    }

    // ---- liking an album -----------------------------------------------------------------------

    @Test
    public void likingAnAlbumShowsOneMoreSendsTheLikeAndKeepsItSynced() {
        RadioAlbumsActivity albums = openAlbums();
        RadioAlbumInfoActivity a = openAlbum(albums, "34");
        TextView fav = header(a).findViewById(R.id.fav_info);
        assertEquals("97人喜欢", fav.getText().toString());
        fav.performClick();
        // The count goes up by one after the tap, and the label then stops taking clicks.
        assertTrue(RadioHost.waitFor(() -> "98人喜欢".equals(fav.getText().toString()), 5000));
        assertFalse(fav.isClickable());
        assertTrue(RadioHost.waitFor(() -> db().getFav(true) != null, 5000));
        // The stub has one like for album 34, and the local table marks 34 with 1.
        assertEquals(1, server.likeCount(2, "34"));
        assertEquals(Integer.valueOf(1), db().getFav(true).get("34"));

        // liked again from a new screen: the server counts it once and answers 2031001, still synced
        RadioAlbumInfoActivity again = openAlbum(albums, "34");
        TextView fav2 = header(again).findViewById(R.id.fav_info);
        assertEquals("98人喜欢", fav2.getText().toString());
        fav2.performClick();
        // The second tap sends a second like request, but the stub still counts one like.
        assertTrue(RadioHost.waitFor(() -> server.requestCount("like/set.json") == 2, 5000));
        RadioHost.waitFor(() -> false, 300);
        assertEquals(1, server.likeCount(2, "34"));
        // After the repeated like, getFav(false) is null while album 34 keeps its mark of 1.
        assertNull(db().getFav(false));
        assertEquals(Integer.valueOf(1), db().getFav(true).get("34"));
    }
}
