// Stand-in for android-pdfviewpager's DownloadFile: a plain HTTP GET to a file, reporting on the main thread.
package es.voghdev.pdfviewpager.library.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {
    public interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }

    /** Downloads on a new thread; the file appears at destination only when complete. */
    public static void download(final String url, final File destination, final Listener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File part = new File(destination.getPath() + ".part");
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                final int total = conn.getContentLength();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    int done = 0;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        final int progress = done;
                        main.post(() -> listener.onProgressUpdate(progress, total));
                    }
                } finally {
                    conn.disconnect();
                }
                if (!part.renameTo(destination)) throw new java.io.IOException("Cannot rename to " + destination);
                main.post(() -> listener.onSuccess(url, destination.getAbsolutePath()));
            } catch (final Exception e) {
                part.delete();
                main.post(() -> listener.onFailure(e));
            }
        }).start();
    }
}
