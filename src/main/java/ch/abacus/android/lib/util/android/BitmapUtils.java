/*
 * Decodes bitmaps from byte arrays, files and resources at a reduced size, and for byte arrays and
 * files turns the result upright from the EXIF orientation. Each decoder first reads only the
 * image bounds and derives an inSampleSize from the target size. It then decodes, optionally into
 * a caller-supplied bitmap to reuse its memory, and falls back to a fresh bitmap when that decode
 * returns null. Once decoding returns, the load methods recycle every bitmap they do not return,
 * including the caller's reuse bitmap.
 */
package ch.abacus.android.lib.util.android;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.Nullable;

import ch.abacus.android.lib.util.ExifUtils;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap rotateBitmap(Bitmap bitmap, float rotationInDegrees) {
        // Java's % keeps the sign: 450 becomes 90, -90 stays -90, and 360 or 720 become 0 and skip
        // rotating. An infinite angle turns into NaN here and is caught by the NaN test.
        rotationInDegrees = rotationInDegrees % 360;
        if (rotationInDegrees == 0 || Float.isNaN(rotationInDegrees) || Float.isInfinite(rotationInDegrees)) {
            // Returns the very same instance, which load relies on when deciding whether to
            // recycle.
            return bitmap; /* do nothing */
        }

        Matrix rotationMatrix = new Matrix();
        rotationMatrix.postRotate(rotationInDegrees);
        // createBitmap sizes the result to the rotated bounds, so 90 degrees swaps width and
        // height; the true flag filters the pixels while transforming.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotationMatrix, true);
    }

    public static Bitmap load(byte[] data, int targetWidth, int targetHeight, boolean mutable, Bitmap reuseBitmap) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // The orientation value is passed to rotateBitmap as degrees.
        int rotation = ExifUtils.getJPEGOrientation(data);
        // Ceil keeps the decoded image within the target, e.g. 4000x3000 into 1000x1000 gives
        // max(4, 3) = 4.
        int sampleSize = getSampleSize(targetWidth, targetHeight, width, height);

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inMutable = mutable;

        Bitmap bitmap;
        // A recycled bitmap cannot be decoded into, so it is treated as if none was passed.
        if (reuseBitmap != null && reuseBitmap.isRecycled()) {
            reuseBitmap = null;
        }
        if (reuseBitmap != null) {
            options.inBitmap = reuseBitmap;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                // Decoding into the reused bitmap failed, retry without it
                options.inBitmap = null;
            }
        } else {
            bitmap = null;
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        // The caller's reuse bitmap is recycled unless the image was decoded into it.
        if (reuseBitmap != null && reuseBitmap != bitmap) {
            reuseBitmap.recycle();
        }

        if (bitmap == null) {
            throw new IOException("Failed to create target bitmap (unknown error)");
        }

        Bitmap rotatedBitmap = rotateBitmap(bitmap, rotation);
        // If rotation produced a new bitmap the unrotated one is freed, even when it is the
        // caller's reuse bitmap.
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    public static Bitmap load(File file, int targetWidth, int targetHeight, boolean mutable, Bitmap reuseBitmap) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        String path = file.getAbsolutePath();
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // ExifInterface reads the file's metadata and may throw IOException.
        ExifInterface exifInterface = new ExifInterface(path);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        float rotation = 0.0f;
        // Only the three pure rotations are applied; flips, transposes and an undefined or missing
        // tag leave the rotation at 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90.0f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180.0f;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270.0f;
                break;
        }
        int sampleSize = getSampleSize(targetWidth, targetHeight, width, height);

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inMutable = mutable;

        Bitmap bitmap = null;
        if (reuseBitmap != null && reuseBitmap.isRecycled()) {
            reuseBitmap = null;
        }
        if (reuseBitmap != null) {
            options.inBitmap = reuseBitmap;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                // Decoding into the reused bitmap failed, retry without it
                options.inBitmap = null;
            }
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (reuseBitmap != null && reuseBitmap != bitmap) {
            reuseBitmap.recycle();
        }

        if (bitmap == null) {
            throw new IOException("Failed to create target bitmap (unknown error)");
        }

        Bitmap rotatedBitmap = rotateBitmap(bitmap, rotation);
        if (bitmap != rotatedBitmap) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * Unlike {@link #load}, this method does not apply any rotation and {@link Bitmap#isMutable} is always {@code false}.
     */
    public static Bitmap loadFromResources(Resources res, int resId, @Nullable Bitmap.Config preferredConfig, int targetWidth, int targetHeight, @Nullable Bitmap reuseBitmap) {
        if (reuseBitmap != null && reuseBitmap.isRecycled()) {
            reuseBitmap = null;
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();

        opt.inPreferredConfig = preferredConfig;

        // Same source, screen and target density so that no density scaling is applied
        opt.inDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        opt.inScreenDensity = opt.inDensity;
        opt.inTargetDensity = opt.inDensity;

        opt.inBitmap = reuseBitmap;
        opt.inMutable = false;            // We only support immutable

        {
            // Read the bounds to calculate the sample size
            BitmapFactory.Options dipOptions = new BitmapFactory.Options();
            dipOptions.inJustDecodeBounds = true;
            // inScaled false keeps the bounds in raw pixels, matching the final decode, which is
            // unscaled through equal densities.
            dipOptions.inScaled = false;
            BitmapFactory.decodeResource(res, resId, dipOptions);

            // Negative bounds mean the resource could not be read as an image; the method then
            // returns null and leaves the reuse bitmap untouched.
            if (dipOptions.outWidth < 0 || dipOptions.outHeight < 0) {
                return null;
            }
            // Floor rather than ceil keeps the decoded image at least as large as the target along
            // the dimension with the larger ratio, e.g. 1500x1000 into 1000x1000 gives 1.
            opt.inSampleSize = getLeastSampleSize(targetWidth, targetHeight, dipOptions.outWidth, dipOptions.outHeight);
        }

        Bitmap bitmap = null;

        if (opt.inBitmap != null) {
            try {
                bitmap = BitmapFactory.decodeResource(res, resId, opt);
            } catch (Throwable e) {
                // The reuse bitmap is recycled before the error propagates, so the caller must not
                // use it after a throw.
                opt.inBitmap.recycle();
                opt.inBitmap = null;
                throw e;
            }
            if (bitmap == null) {
                // Decoding into the reused bitmap failed, retry without it
                opt.inBitmap.recycle();
                opt.inBitmap = null;
            }
        }

        if (bitmap == null) {
            // Unlike load, a failed decode here is returned as null instead of raising
            // IOException.
            bitmap = BitmapFactory.decodeResource(res, resId, opt);
        }

        return bitmap;
    }

    public static int getSampleSize(int targetWidth, int targetHeight, float sourceWidth, float sourceHeight) {
        // Sources smaller than the target give 1, e.g. 500 over 1000 is 0.5, rounded up to 1. A
        // zero target divides to infinity, and the cast yields Integer.MAX_VALUE.
        return (int) Math.ceil(Math.max(sourceWidth / targetWidth, sourceHeight / targetHeight));
    }

    public static int getLeastSampleSize(int targetWidth, int targetHeight, float sourceWidth, float sourceHeight) {
        // Never below 1: 1900 over 1000 floors to 1, and 500 over 1000 floors to 0, which is then
        // clamped to 1.
        return Math.max(1, (int) Math.floor(Math.max(sourceWidth / targetWidth, sourceHeight / targetHeight)));
    }

}
