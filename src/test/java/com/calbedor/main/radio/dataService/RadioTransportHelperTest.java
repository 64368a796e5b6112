/*
 * Queues one programme through RadioTransportHelper.insertDownloadTask, then polls the download
 * manager until a successful row exists for album "26". After that it checks the file on disk and
 * the row's title and extras. The expected names are traced from the fields set on p. The file
 * name joins the album name, live date and title with underscores and adds .mp3. The title joins
 * the same three values with spaces.
 */
package com.calbedor.main.radio.dataService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.calbedor.main.radio.RadioHost;
import com.calbedor.stubserver.RadioApiServer;
import com.miravex.autohome.common.downloads.AHDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The plug-in's own download entry fetches a programme from the server to disk. */
@RunWith(RobolectricTestRunner.class)
public class RadioTransportHelperTest {
    private RadioApiServer server;

    @Before
    public void setUp() throws Exception {
        server = RadioHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aQueuedProgrammeIsDownloadedToItsFile() {
        Context app = RuntimeEnvironment.getApplication();
        ProgramEntity p = new ProgramEntity();
        p.album_id = "26";
        p.program_id = "26002";
        p.program_title = "纯电轿车冬季续航";
        p.program_live_time = "2025-03-09";
        // The file URL is one that the server started in setUp answers. The test expects 3952
        // bytes from it.
        p.program_fileurl = "http://media.radio.example/files/26002.mp3";
        AHDownloadManager downloads = new AHDownloadManager(app);
        File dir = new File(app.getFilesDir(), "radios");

        assertTrue(RadioTransportHelper.insertDownloadTask(downloads, "试驾日记", p, dir, false, 1));

        // Filters on STATUS_SUCCESSFUL and album "26", so the count reaches 1 only once the
        // download has finished.
        AHDownloadManager.Query query = RadioTransportHelper.getRadioTransQuery(DownloadManager.STATUS_SUCCESSFUL, "26");
        assertTrue(RadioHost.waitFor(() -> count(downloads, query) == 1, 10000));
        File file = new File(dir, "试驾日记_2025-03-09_纯电轿车冬季续航.mp3");
        assertEquals(3952, file.length());
        try (Cursor c = downloads.query(query)) {
            c.moveToFirst();
            assertEquals("试驾日记 2025-03-09 纯电轿车冬季续航", c.getString(c.getColumnIndex("title")));
            // getProgramId reads the programme id back out of the extras string written at insert
            // time.
            assertEquals("26002", RadioTransportHelper.getProgramId(c.getString(c.getColumnIndex("extras"))));
        }
    }

    /**
     * Opens a fresh cursor on each poll and closes it through try-with-resources.
     */
    private static int count(AHDownloadManager downloads, AHDownloadManager.Query query) {
        try (Cursor c = downloads.query(query)) {
            return c.getCount();
        }
    }
}
