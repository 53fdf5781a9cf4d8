// Stand-in for android-pdfviewpager's PDFPagerAdapter: one ImageView per PDF page, drawn with pdfbox-android.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private final PDDocument document;
    private final PDFRenderer renderer;

    /** pdfPath: a path, or a bare file name (no '/') in the context's cache dir. */
    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        PDFBoxResourceLoader.init(context);
        File file = pdfPath.indexOf('/') < 0 ? new File(context.getCacheDir(), pdfPath) : new File(pdfPath);
        try {
            document = PDDocument.load(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        renderer = new PDFRenderer(document);
    }

    @Override
    public int getCount() {
        return document.getNumberOfPages();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(context);
        try {
            page.setImageBitmap(renderer.renderImage(position, 2f));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void close() {
        try {
            document.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
