/*
 * Version-neutral PDF document handle offering page count, opening a page by index, and close.
 */
package ch.abacus.android.abaorder.util.android.pdf;

public interface SafePdfRenderer {
    void close();

    int getPageCount();

    SafePdfPage openPage(int index);
}
