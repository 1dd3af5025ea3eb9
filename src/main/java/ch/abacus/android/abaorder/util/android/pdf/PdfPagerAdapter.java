/*
 * Feeds a ViewPager with one inflated image view per PDF page, rendering each page's bitmap when
 * the pager asks for that position. The renderer opened from the file in the constructor stays
 * open for the adapter's whole life, so callers must call close() once the pager no longer needs
 * pages. The constructor throws on devices below Lollipop or when the file can't be opened as a
 * PDF.
 */
package ch.abacus.android.abaorder.util.android.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.abacus.android.abaorder.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows each page of a PDF file as a full-page bitmap inside a pager. The renderer is opened in
 * the constructor; close() releases it and its file.
 */
public class PdfPagerAdapter extends PagerAdapter {
    @NonNull
    private final LayoutInflater layoutInflater;
    private final SafePdfRenderer pdfRenderer;

    public PdfPagerAdapter(@NonNull Context context, @NonNull File file) throws IOException {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pdfRenderer = SafePdfRendererFactory.create(file);
    }

    @Override
    public int getCount() {
        return pdfRenderer.getPageCount();
    }

    /**
     * Pages are rendered synchronously at their full size. Each page is closed right after
     * rendering so the next position can open its own page. For an out-of-range position the view
     * is returned without being added to the container.
     */
    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = layoutInflater.inflate(R.layout.view_pdf_page, container, false);

        ImageView imageView = (ImageView) itemView.findViewById(R.id.view_pdf_page_imageview);

        //Render page to imageview only if position valid
        if (pdfRenderer != null && position < getCount() && position >= 0) {
            SafePdfPage page = pdfRenderer.openPage(position);
            Bitmap bitmap = page.render();
            page.close();
            imageView.setImageBitmap(bitmap);
            container.addView(itemView);
        }

        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * The object returned by instantiateItem is the page view itself, so identity is the match
     * rule, and destroyItem relies on the same cast.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public void close() {
        pdfRenderer.close();
    }
}
