/*
 * Read-only view of a product's catalog data: names, descriptions, numbers, barcode, thumbnail,
 * and flags for sets, variants, batch numbers and serial numbers. ProductThumbnailMemoryCache keys
 * thumbnails by getArticleNumber and getType.
 */
package ch.abacus.android.abaorder.data.product;

import android.graphics.Bitmap;

public interface Product {
    String getGroupName();

    String getSearchName();

    Bitmap getThumbnail();

    ProductType getType();

    boolean isSet();

    boolean hasVariants();

    boolean hasBatchNumber();

    boolean hasSerialNumber();

    String getArticleNumber();

    int getInternalNumber();

    String getTechnicalName();

    String getDescription1();

    String getDescription2();

    String getQuantityType();

    String getBarcode();
}
