/*
 * Provides the shared setup for the tests and the start run. startServer launches RadioApiServer,
 * points ServerSetting's system property at it, reports Wi-Fi as connected and gives every
 * MediaPlayer data source a fixed length and prepare delay. It must be called before any request.
 * waitFor is the loop that the tests use to wait for replies from other threads. screenshot
 * renders an activity's window into a PNG.
 */
package com.calbedor.main.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calbedor.net.ServerSetting;
import com.calbedor.stubserver.RadioApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: the stand-in API server on a free port of this machine,
 * the network setting pointed at it, and the audio device (Robolectric's MediaPlayer shadow)
 * told about each data source as a device would be.
 */
public final class RadioHost {
    /** Length of every programme and of the live stream as the audio device reports it. */
    public static final int MEDIA_LENGTH_MS = 60000;
    /**
     * Passed to MediaInfo as the preparation delay, so prepareAsync completes 100 ms of looper
     * time after the call.
     */
    public static final int PREPARE_DELAY_MS = 100;

    private RadioHost() {
    }

    public static RadioApiServer startServer() throws IOException {
        // Port 0 lets the system pick a free port. getBaseUrl then carries the real one.
        RadioApiServer server = RadioApiServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.getBaseUrl());
        // Reports connected Wi-Fi so that network-type checks in the app allow traffic.
        wifi();
        // The provider ignores the source, so every URL the app plays gets the same length and
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(MEDIA_LENGTH_MS, PREPARE_DELAY_MS));
        return server;
    }

    /** The device's network: Wi-Fi, connected. */
    public static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the main looper until the condition holds (network replies arrive from other threads),
     * letting its clock follow the time that passes.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline uses wall-clock time, not the looper's clock, since idleFor advances the
        // looper's clock on its own.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Advances the main looper's clock by 20 ms and runs what is due. Checking afterwards
            // lets a condition met by the first pump return at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep gives background network threads time to post their results. An
                // interrupt ends the wait with false.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Draws what the activity shows into a PNG (needs native graphics) and returns the file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // A fixed 720x1280 canvas, measured EXACTLY, so the layout does not depend on the
        // Robolectric display.
        int width = 720;
        int height = 1280;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file must have a parent directory. It is created if missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
