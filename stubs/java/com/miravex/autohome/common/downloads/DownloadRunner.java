/*
 * Part of the stand-in for the host's download manager: the one background thread that moves
 * pending rows (status 1, delay 0, oldest _id first) through HTTP into their local_filename.
 * A row whose allowed network is not active stays pending with reason "waiting for network" and
 * is tried again on the next kick or connectivity change. Progress is written at most every
 * 500 ms; the start, the success and the failure of a transfer are broadcast.
 */
package com.miravex.autohome.common.downloads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StatFs;

import com.calbedor.net.ServerSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

final class DownloadRunner {
    static final String ACTION = "android.intent.action.DOWNLOAD_START_OR_COMPLETE";
    private static final String WAITING = "waiting for network";
    /** Free bytes needed when the server gives no length. */
    private static final long MIN_FREE = 1024 * 1024;
    private static final String[] COLUMNS = {"_id", "uri", "local_filename", "bytes_so_far",
            "total_size", "allowed_network_types", "allow_roaming"};

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "AHDownloadRunner");
                    thread.setDaemon(true);
                    return thread;
                }
            });
    /**
     * Held by the manager while it stops and rewrites rows, and here while a row is picked and
     * while a finished transfer is written, so neither overwrites the other.
     */
    static final Object LOCK = new Object();
    private static final AtomicBoolean sScheduled = new AtomicBoolean();
    private static volatile Job sJob;
    private static Context sWatched;

    private static final class Job {
        final long id;
        final Uri item;
        volatile boolean cancelled;
        volatile HttpURLConnection connection;
        String error;

        Job(long id) {
            this.id = id;
            item = ContentUris.withAppendedId(AHDownloadProvider.CONTENT_URI, id);
        }
    }

    private DownloadRunner() {
    }

    /** Makes the background thread look for pending rows. */
    static void kick(final Context context) {
        watchNetwork(context);
        if (sScheduled.compareAndSet(false, true)) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    sScheduled.set(false);
                    runPending(context);
                }
            });
        }
    }

    /** Stops the running transfer when its id is among ids; the caller rewrites the row. */
    static void cancel(long[] ids) {
        Job job = sJob;
        if (job == null || ids == null) {
            return;
        }
        for (long id : ids) {
            if (id == job.id) {
                job.cancelled = true;
                final HttpURLConnection connection = job.connection;
                if (connection != null) {
                    // disconnect may wait on the connection, so it is kept off the caller's thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            connection.disconnect();
                        }
                    }).start();
                }
            }
        }
    }

    private static synchronized void watchNetwork(final Context context) {
        if (sWatched == context) {
            return;
        }
        sWatched = context;
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                kick(context);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void runPending(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Set<Long> skipped = new HashSet<Long>();
        while (true) {
            Job job = null;
            String url = null;
            String path = null;
            long bytes = 0;
            long total = -1;
            synchronized (LOCK) {
                // status 2 here is left over from an earlier process: nothing else is running
                Cursor c = resolver.query(AHDownloadProvider.CONTENT_URI, COLUMNS,
                        "status IN (1,2) AND delay=0", null, "_id ASC");
                if (c == null) {
                    return;
                }
                String blocked = null;
                try {
                    while (job == null && c.moveToNext()) {
                        if (!skipped.contains(c.getLong(0))) {
                            job = new Job(c.getLong(0));
                            url = c.getString(1);
                            path = c.getString(2);
                            bytes = c.getLong(3);
                            total = c.getLong(4);
                            blocked = networkBlock(context, c.getInt(5), c.getInt(6) != 0);
                        }
                    }
                } finally {
                    c.close();
                }
                if (job == null) {
                    return;
                }
                ContentValues values = state(blocked == null ? DownloadManager.STATUS_RUNNING : DownloadManager.STATUS_PENDING,
                        blocked == null ? 192 : 190);
                values.put("reason", blocked);
                values.putNull("errorMsg");
                resolver.update(job.item, values, null, null);
                if (blocked != null) {
                    skipped.add(job.id);
                    continue;
                }
                sJob = job;
            }
            download(context, job, url, path, bytes, total);
        }
    }

    private static void download(Context context, Job job, String url, String path, long bytes,
            long total) {
        ContentResolver resolver = context.getContentResolver();
        broadcast(context, job.id, DownloadManager.STATUS_RUNNING, 192);
        File file = path == null ? null : new File(path);
        int code;
        try {
            code = transfer(resolver, job, file, url, bytes, total);
        } catch (IOException | RuntimeException e) {
            code = 495;
            job.error = e.toString();
        }
        synchronized (LOCK) {
            sJob = null;
            long length = file != null && file.isFile() ? file.length() : 0;
            ContentValues end;
            if (job.cancelled) {
                // paused, restarted or removed meanwhile: only the byte count is brought up to date
                end = new ContentValues();
                end.put("bytes_so_far", length);
                end.put("download_speed", 0);
                resolver.update(job.item, end, null, null);
                return;
            }
            if (code == 200) {
                end = state(DownloadManager.STATUS_SUCCESSFUL, 200);
                end.put("total_size", length);
            } else {
                end = state(DownloadManager.STATUS_FAILED, code);
                end.put("errorMsg", job.error);
            }
            end.put("bytes_so_far", length);
            resolver.update(job.item, end, null, null);
        }
        broadcast(context, job.id, code == 200 ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED,
                code);
    }

    /** Returns 200 on success or the failure code, with job.error set. */
    private static int transfer(ContentResolver resolver, Job job, File file,
            String url, long bytes, long total) throws IOException {
        if (file == null) {
            job.error = "no destination file";
            return 492;
        }
        File dir = file.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        long offset = bytes > 0 && file.isFile() && file.length() == bytes ? bytes : 0;
        if (total > 0 && offset == total) {
            return 200;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.map(url))
                .openConnection();
        job.connection = conn;
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int http = conn.getResponseCode();
            if (http == 200) {
                offset = 0;
            } else if (http != 206 || offset == 0) {
                job.error = "HTTP " + http + " " + conn.getResponseMessage();
                return http >= 400 ? http : 494;
            }
            long length = conn.getContentLengthLong();
            total = length < 0 ? -1 : offset + length;
            if (freeSpace(dir) < (total > 0 ? total - offset : MIN_FREE)) {
                job.error = "insufficient space";
                return 198;
            }
            InputStream in = conn.getInputStream();
            OutputStream out;
            synchronized (LOCK) {
                // a row stopped meanwhile must not get its deleted file back
                if (job.cancelled) {
                    return 0;
                }
                out = new FileOutputStream(file, offset > 0);
            }
            try {
                byte[] buffer = new byte[16384];
                long done = offset;
                long lastBytes = done;
                long lastTime = System.nanoTime() / 1000000L;
                progress(resolver, job.item, done, total, 0);
                int n;
                while (!job.cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.nanoTime() / 1000000L;
                    if (now - lastTime >= 500) {
                        progress(resolver, job.item, done, total,
                                (done - lastBytes) * 1000 / (now - lastTime));
                        lastTime = now;
                        lastBytes = done;
                    }
                }
                if (!job.cancelled && total > 0 && done != total) {
                    job.error = "connection closed at " + done + " of " + total + " bytes";
                    return 495;
                }
                return 200;
            } finally {
                out.close();
            }
        } finally {
            // disconnect closes the stream without reading what is left of a stopped transfer
            job.connection = null;
            conn.disconnect();
        }
    }

    private static void progress(ContentResolver resolver, Uri item, long done, long total,
            long speed) {
        ContentValues values = new ContentValues();
        values.put("bytes_so_far", done);
        values.put("total_size", total);
        values.put("download_speed", speed);
        resolver.update(item, values, "status=2", null);
    }

    private static ContentValues state(int status, int original) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("status_original", original);
        values.put("download_speed", 0);
        return values;
    }

    /** Null when the active network suits the row, else the reason to wait. */
    private static String networkBlock(Context context, int allowed, boolean roaming) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return WAITING;
            }
            int type = info.getType();
            boolean wifi = type == ConnectivityManager.TYPE_WIFI
                    || type == ConnectivityManager.TYPE_ETHERNET;
            if ((allowed & (wifi ? 2 : 1)) == 0 || (!roaming && info.isRoaming())) {
                return WAITING;
            }
        } catch (SecurityException e) {
            // without the network-state permission the check is skipped
        }
        return null;
    }

    /** StatFs of dir; a file system it reports with no blocks at all is asked through File. */
    private static long freeSpace(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            if (stat.getBlockCountLong() > 0) {
                return stat.getAvailableBytes();
            }
        } catch (RuntimeException e) {
            // fall through
        }
        return dir.getUsableSpace();
    }

    private static void broadcast(Context context, long id, int state, int original) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("extra_download_id", id);
        intent.putExtra("extra_download_state", state);
        intent.putExtra("extra_download_state_original", original);
        context.sendBroadcast(intent);
    }
}
