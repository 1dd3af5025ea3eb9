/*
 * Version-neutral view of one opened PDF page: its size and index, rendering into a given or a new
 * bitmap, and close to release it.
 */
package ch.abacus.android.abaorder.util.android.pdf;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

public interface SafePdfPage {
    void close();

    int getHeight();

    int getIndex();

    int getWidth();

    void render(@NonNull Bitmap destination);

    Bitmap render();

    Bitmap render(int preferredWidth, int preferredHeight);
}
