// Stand-in for android-pdfviewpager's RemotePDFViewPager: downloads a PDF into the cache dir; the caller sets the adapter.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;

import java.io.File;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;

public class RemotePDFViewPager extends ViewPager {
    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        File destination = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
        DownloadFile.download(url, destination, listener);
    }
}
