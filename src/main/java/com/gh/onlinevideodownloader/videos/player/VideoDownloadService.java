/*
 * Downloads a URL to a local file in the background and shows its progress in a status-bar
 * notification. onStartCommand reads the URL and target path from the starting Intent, builds the
 * notification builder and hands both strings to an AsyncTask. The task posts a notification under
 * a random id before copying, updates the same builder and id as bytes arrive, and at the end
 * replaces the progress bar with a completed or failed message. The manager, builder and id are
 * fields shared by the service and the task, so each new start overwrites them.
 */
package com.gh.onlinevideodownloader.videos.player;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class VideoDownloadService extends Service {

    /** The extras of the starting Intent: the URL to download and the file to write. */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PATH = "path";

    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    private int mDownloadId;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String path = intent.getStringExtra(EXTRA_PATH);
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("Video download")
                .setContentText(new File(path).getName())
                .setSmallIcon(android.R.drawable.stat_sys_download);
        // The argument order matters: doInBackground reads index 0 as the URL and index 1 as the
        // target file path.
        new Downloader().execute(intent.getStringExtra(EXTRA_URL), path);
        // If the process is killed, the system does not recreate the service to redeliver this
        // work.
        return START_NOT_STICKY;
    }


    private class Downloader extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The id is in 1..1000, and every later notify call reuses it, so each update replaces
            // this same notification.
            mDownloadId = new Random().nextInt(1000) + 1;
            mBuilder.setProgress(100, 0, false);

            // Displays the progress bar for the initial value.
            mNotifyManager.notify(mDownloadId, mBuilder.build());
        }

        protected void onProgressUpdate(Integer... progress) {
            mBuilder.setProgress(100, progress[0], false);
            mNotifyManager.notify(mDownloadId, mBuilder.build());
            super.onProgressUpdate(progress);
        }

        @Override
        protected Integer doInBackground(String... aurl) {
            try {

                URL url = new URL(aurl[0]);
                String targetFilename = aurl[1];


                URLConnection connection = url.openConnection();
                connection.connect();

                // This is -1 when the server sends no length, and then the bar stays at its
                // initial 0.
                int lengthOfFile = connection.getContentLength();

                try (InputStream input = new BufferedInputStream(url.openStream(), 10240);
                     OutputStream output = new FileOutputStream(targetFilename)) {

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Progress is only known when the server reports a length
                        if (lengthOfFile > 0) {
                            // Multiplying the long total before dividing keeps the percentage
                            // exact and avoids int overflow; for example, 512000 of 2048000 bytes
                            // gives 25.
                            publishProgress((int) ((total * 100) / lengthOfFile));
                        }
                        output.write(data, 0, count);
                    }

                    output.flush();
                }

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // Non-null tells onPostExecute that the download failed.
                return -1;
            }

            // Null on success.
            return null;

        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            mBuilder.setContentText(result == null ? "Download completed" : "Download failed");
            // Removes the progress bar
            mBuilder.setProgress(0, 0, false);
            mNotifyManager.notify(mDownloadId, mBuilder.build());
        }
    }
}
