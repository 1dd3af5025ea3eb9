/*
 * Turns the current row of a database cursor into a fixed, read-only product and lets that product
 * be passed through an Android Parcel. The cursor constructor copies every column into final
 * fields at once, so the cursor may move or close afterwards. Required columns are found with
 * getColumnIndexOrThrow, and the serial and batch flags are optional columns. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them. The thumbnail is
 * never written, so a copy rebuilt from a Parcel always has a null thumbnail.
 */
package ch.abacus.android.abaorder.data.product.cursor;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.catalog.sqlite.CatalogDatabase.ColumnNames;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductType;

public class ProductCursor implements Product, Parcelable {

    /**
     * Parcelable requires this factory; it rebuilds instances through the protected Parcel
     * constructor.
     */
    public static final Creator<ProductCursor> CREATOR = new Creator<ProductCursor>() {
        @Override
        public ProductCursor createFromParcel(Parcel in) {
            return new ProductCursor(in);
        }

        @Override
        public ProductCursor[] newArray(int size) {
            return new ProductCursor[size];
        }
    };

    private final boolean hasVariants;

    private final boolean isSet;

    private final String type;

    private final String articleNumber;

    private final int internalNumber;

    private final String barcode;

    private final String groupName;

    private final String searchName;

    private final String techName;

    private final String description1;

    private final String description2;

    private final Bitmap thumbnail;

    private final String quantityType;

    private final boolean hasSerialNumber;

    private final boolean hasBatchNumber;

    /**
     * Constructs a new product element out of the given cursor.
     *
     * @param cursor The cursor to take the product element from
     */
    public ProductCursor(@NonNull Cursor cursor) {
        // The cursor must already sit on a row, because each getter reads the current position; if
        // any required column is missing, getColumnIndexOrThrow throws IllegalArgumentException
        // before any field is set.
        type = cursor.getString(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_TYPE));
        articleNumber = cursor.getString(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_ARTICLENUMBER));
        internalNumber = cursor.getInt(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_INTERNAL_NUMBER));
        barcode = cursor.getString(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_BARCODE));
        groupName = cursor.getString(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_GROUPNAME));
        searchName = cursor.getString(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_SEARCHNAME));
        techName = cursor.getString(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_TECHNAME));
        // Integer flag columns count as true only when above zero, so 1 gives true and 0 or a
        // negative value gives false.
        hasVariants = cursor.getInt(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_HAS_VARIANTS)) > 0;
        isSet = cursor.getInt(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_IS_SET)) > 0;
        description1 = cursor.getString(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_DESCRIPTION1));
        description2 = cursor.getString(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_DESCRIPTION2));

        quantityType = cursor.getString(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_UNIT));

        // Bitmap image
        byte[] blob = cursor.getBlob(getRequiredColumnIndex(cursor, ColumnNames.COLUMN_THUMBNAIL));
        // Only decode the image when the blob is longer than one byte
        thumbnail = blob.length > 1 ? BitmapFactory.decodeByteArray(blob, 0, blob.length) : null;

        // Serial and batch number columns are optional,
        // so check if the column exists before trying to get the value.
        int columnIndex = cursor.getColumnIndex(ColumnNames.COLUMN_HAS_SERIAL_NUMBER.toString());

        // getColumnIndex returns -1 when the column is absent; the short-circuit then skips
        // getInt(-1), so a missing column counts as false.
        hasSerialNumber = columnIndex != -1 && cursor.getInt(columnIndex) > 0;

        columnIndex = cursor.getColumnIndex(ColumnNames.COLUMN_HAS_BATCH_NUMBER.toString());

        hasBatchNumber = columnIndex != -1 && cursor.getInt(columnIndex) > 0;

    }

    /**
     * Reads fields in the same order writeToParcel writes them, including batch before serial;
     * changing either method alone misaligns every later field. The thumbnail is set to null
     * because it is not in the Parcel.
     */
    protected ProductCursor(Parcel in) {
        type = in.readString();
        articleNumber = in.readString();
        internalNumber = in.readInt();
        barcode = in.readString();
        groupName = in.readString();
        searchName = in.readString();
        techName = in.readString();
        hasVariants = in.readByte() != 0;
        isSet = in.readByte() != 0;
        description1 = in.readString();
        description2 = in.readString();
        thumbnail = null;
        quantityType = in.readString();
        hasBatchNumber = in.readByte() != 0;
        hasSerialNumber = in.readByte() != 0;
    }

    @Override
    public ProductType getType() {
        // The stored raw string is converted on every call, not once at construction.
        return ProductType.fromValue(type);
    }

    @Override
    public String getArticleNumber() {
        return articleNumber;
    }

    @Override
    public int getInternalNumber() {
        return internalNumber;
    }

    @Override
    public String getBarcode() {
        return barcode;
    }

    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public String getSearchName() {
        return searchName;
    }

    @Override
    public String getTechnicalName() {
        return techName;
    }

    @Override
    public boolean hasVariants() {
        return hasVariants;
    }

    @Override
    public boolean isSet() {
        return isSet;
    }

    @Override
    public String getDescription1() {
        return description1;
    }

    @Override
    public String getDescription2() {
        return description2;
    }

    @Override
    public Bitmap getThumbnail() {
        return thumbnail;
    }

    @Override
    public String getQuantityType() {
        return quantityType;
    }

    @Override
    public boolean hasBatchNumber() {
        return hasBatchNumber;
    }

    @Override
    public boolean hasSerialNumber() {
        return hasSerialNumber;
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(articleNumber);
        dest.writeInt(internalNumber);
        dest.writeString(barcode);
        dest.writeString(groupName);
        dest.writeString(searchName);
        dest.writeString(techName);
        // Booleans are written as bytes 1 or 0, and the reader turns any non-zero byte back into
        // true.
        dest.writeByte((byte) (hasVariants ? 1 : 0));
        dest.writeByte((byte) (isSet ? 1 : 0));
        dest.writeString(description1);
        dest.writeString(description2);
        // quantityType comes right after description2 with no thumbnail in between, which matches
        // the read order.
        dest.writeString(quantityType);
        dest.writeByte((byte) (hasBatchNumber ? 1 : 0));
        dest.writeByte((byte) (hasSerialNumber ? 1 : 0));
    }

    /**
     * The enum's toString supplies the SQL column name, so the enum text must equal the cursor
     * column label exactly.
     */
    private int getRequiredColumnIndex(@NonNull Cursor cursor, @NonNull ColumnNames columnName) {
        return cursor.getColumnIndexOrThrow(columnName.toString());
    }
}
