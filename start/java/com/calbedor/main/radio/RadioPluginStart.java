/*
 * Runs the plug-in end to end under Robolectric. Native graphics mode lets the screenshots hold
 * real pixels, and RadioApplication is the application. The sequence is: start the server, set up
 * the launcher activity and save its screen, then click the start view. Next it advances the
 * looper so that the launched activity's intent is recorded, builds RadioActivity from that
 * intent, waits for the album-list and news requests, and saves the home screen under
 * target/start.
 */
package com.calbedor.main.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calbedor.main.radio.activities.RadioActivity;
import com.calbedor.main.radio.activities.RadioPluginActivity;
import com.calbedor.stubserver.RadioApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The start: Robolectric is the host. It starts the stand-in API server, runs RadioApplication
 * from the manifest and the launcher activity RadioPluginActivity, saves what the screen shows,
 * taps it and saves the radio home screen that opens.
 * Run: mvn -B test -Dtest=RadioPluginStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = RadioApplication.class)
public class RadioPluginStart {

    @Test
    public void start() throws Exception {
        RadioApiServer server = RadioHost.startServer();
        System.out.println("API server: " + server.getBaseUrl());
        Activity start = Robolectric.buildActivity(RadioPluginActivity.class).setup().get();
        File dir = new File("target/start");
        System.out.println("start screen: " + RadioHost.screenshot(start, new File(dir, "radio_plugin_start.png")).getAbsolutePath());

        start.findViewById(R.id.radio_plugin_start_view).performClick();
        // Runs 500 ms of main-looper time so that delayed work triggered by the click can start
        // the next activity. getNextStartedActivity returns null if none was started.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(RadioActivity.class, next).setup().get();
        // The result is ignored, so the screenshot is taken even if the requests did not arrive
        // within 10 s.
        RadioHost.waitFor(() -> server.requestCount("newsmyradiolist") > 0 && server.requestCount("news/radio") > 0, 10000);
        // The condition never holds, so this always pumps the looper for about 1 s. That lets
        // replies render before the screenshot.
        RadioHost.waitFor(() -> false, 1000);
        System.out.println("radio home: " + RadioHost.screenshot(home, new File(dir, "radio_home.png")).getAbsolutePath());
        server.stop();
    }
}
