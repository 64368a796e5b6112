/*
 * Gives each player test a started server, a bound RadioPlayService and a record of the states it
 * reports, plus helpers that drive the app as a user would. The constructor waits up to five
 * seconds for the bind, then registers a state listener. close unbinds and stops the server, and
 * must run after each test. reply turns a callback request into a returned value. The open and tap
 * helpers go through the album list, the album screen and the bottom bar, all with five-second
 * deadlines.
 */
package com.calbedor.main.radio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.main.radio.RadioPlayService.RadioPlayBind;
import com.calbedor.main.radio.activities.RadioAlbumInfoActivity;
import com.calbedor.main.radio.activities.RadioPlayerActivity;
import com.calbedor.main.radio.beans.RadioPlayList;
import com.calbedor.main.radio.beans.RadioPlayState;
import com.calbedor.main.radio.dataService.AlbumEntity;
import com.calbedor.main.radio.dataService.RadioRequestManager;
import com.calbedor.main.radio.utils.IStateMonitor;
import com.calbedor.main.radio.utils.RadioServiceUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.stubserver.RadioApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the player tests share: a fresh process state, the bound service and the user's way in. */
final class PlayerRig {
    final Application app = RuntimeEnvironment.getApplication();
    final RadioApiServer server;
    final RadioPlayBind bind;
    /** Every state the service reported, in order. */
    final List<Integer> states = new ArrayList<>();

    /**
     * Lets a lambda wrap a request call that may throw; the listener it receives is the one reply
     * waits on.
     */
    interface Request<T> {
        void send(ResponseListener<T> listener) throws Exception;
    }

    PlayerRig() throws Exception {
        server = RadioHost.startServer();
        // The service connects asynchronously, so binder calls must wait until RadioServiceUtil
        // holds it.
        assertTrue("bound", RadioHost.waitFor(() -> RadioServiceUtil.getInstance().getRadioService() != null, 5000));
        bind = RadioServiceUtil.getInstance().getRadioService();
        bind.registerStateChangeListener(new IStateMonitor() {
            @Override
            public void onStateChanged(int state, Bundle extra) {
                states.add(state);
            }

            @Override
            public void onPlayItemChanged(boolean alive, RadioPlayList.RadioItem item) {
            }
        });
    }

    void close() {
        RadioServiceUtil.getInstance().unBindRadioService(app);
        server.stop();
    }

    /** The reply the plug-in's request delivers. */
    static <T> T reply(Request<T> request) throws Exception {
        // The list collects deliveries from the callback; only the first one is returned, and
        // later ones are ignored.
        List<T> got = new ArrayList<>();
        request.send(new ResponseListener<T>() {
            @Override
            public void onReceiveData(T data, EDataFrom from, Object tag) {
                got.add(data);
            }
        });
        assertTrue("reply", RadioHost.waitFor(() -> !got.isEmpty(), 5000));
        return got.get(0);
    }

    int state() {
        return states.get(states.size() - 1);
    }

    String programId() {
        return bind.getCurrentPlayItem().programId;
    }

    boolean waitState(int state) {
        // Compares with the latest report only, so a state that was passed through and left before
        // the check does not count.
        return RadioHost.waitFor(() -> state() == state, 5000);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The album screen as the albums grid opens it (with the grid's entity), its first page loaded. */
    RadioAlbumInfoActivity openAlbum(String albumId) throws Exception {
        List<AlbumEntity> grid = reply(l -> RadioRequestManager.getInstance().getAlbumList(app, "0", false, false, l));
        // The album must appear in the first page of the list reply; get() throws when no entry
        // matches albumId.
        AlbumEntity album = grid.stream().filter(a -> albumId.equals(a.album_id)).findFirst().get();
        Intent intent = new Intent(app, RadioAlbumInfoActivity.class).putExtra(RadioAlbumInfoActivity.EXTRA_ALBUM, album);
        RadioAlbumInfoActivity activity = Robolectric.buildActivity(RadioAlbumInfoActivity.class, intent).setup().get();
        ListView list = ((AHRefreshableListView) activity.findViewById(R.id.listview_album)).getListView();
        // The bound is headers plus one, so a list holding a single non-header row is not yet
        // taken as loaded.
        assertTrue("listed", RadioHost.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + 1, 5000));
        return activity;
    }

    static void tapRow(Activity album, int n) {
        ListView list = ((AHRefreshableListView) album.findViewById(R.id.listview_album)).getListView();
        // n counts from the first row below the headers. The row view is built fresh from the
        // adapter and passed with its position as the id.
        int position = list.getHeaderViewsCount() + n;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    void playRow(Activity album, int n) {
        tapRow(album, n);
        assertTrue("playing", waitState(RadioPlayState.STATE_PLAYING));
    }

    /** The player, opened from the bottom bar as the user opens it. */
    RadioPlayerActivity openPlayer(Activity from) {
        tap(from, R.id.radio_bottom_bar);
        // The bottom bar only fires an intent, so the activity is built from the intent that was
        // started. A play list must already exist, since without one the bar starts nothing.
        return Robolectric.buildActivity(RadioPlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
