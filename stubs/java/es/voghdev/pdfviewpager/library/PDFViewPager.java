// Stand-in for android-pdfviewpager's PDFViewPager: a ViewPager over the pages of a local PDF.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

public class PDFViewPager extends ViewPager {
    /** pdfPath: a path, or a bare file name (no '/') in the context's cache dir. */
    public PDFViewPager(Context context, String pdfPath) {
        super(context);
        setAdapter(new PDFPagerAdapter(context, pdfPath));
    }
}
