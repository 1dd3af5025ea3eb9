package ch.abacus.android.lib.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

public class SparseArrayUtils {

    /**
     * Computes a key candidate from a given hit.
     * @param array the array
     * @param key the key that is a hit (probably not free in the array)
     * @param <E> the array's element type
     * @return the maximum of the biggest key or the given key.
     */
    public static <E> int getFreeKey(SparseArray<E> array, int key) {
        // Example: keys {2, 5, 9} and key 4 give 9, and an empty array gives key. The result is
        // the largest present key or key itself, so it may still be taken.
        return Math.max(key, array.size() > 0 ? array.keyAt(array.size() - 1) : -1);
    }

    /**
     * Computes a key candidate from a given hit.
     * @param array the array
     * @param key the key that is a hit (probably not free in the array)
     * @return the maximum of the biggest key or the given key.
     */
    public static int getFreeKey(SparseIntArray array, int key) {
        return Math.max(key, array.size() > 0 ? array.keyAt(array.size() - 1) : -1);
    }

    /**
     * Finds the nearest key lowerbound to the given key that exists within this given array. If
     * the given key is itself in the array, it will be returned.
     *
     * @param array  the array
     * @param key    the key to look for
     * @param <E>    the array's element type
     * @return the nearest key which is still "lower" than key, or -1 if no one exists.
     */
    public static <E> int getLowerBound(SparseArray<E> array, int key) {
        int lo = 0;
        int hi = array.size() - 1;
        int foundIndex = -1;

        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int midVal = array.keyAt(mid);

            if (midVal < key) {
                lo = mid + 1;
                foundIndex = midVal;
            } else if (midVal <= key) {
                return midVal;
            } else {
                hi = mid - 1;
            }
        }
        return foundIndex;
    }

    /**
     * Finds the index of the nearest key lowerbound to the given key that exists within this given
     * array. If the given key is itself in the array, its index will be returned.
     *
     * @param array  the array
     * @param key    the key to look for
     * @param <E>    the array's element type
     * @return the index of the nearest key which is still "lower" than key, or -1 if no one exists.
     */
    public static <E> int getLowerBoundIndex(SparseArrayCompat<E> array, int key) {
        int lo = 0;
        int hi = array.size() - 1;
        int foundIndex = -1;

        while (lo <= hi) {
            final int mid = (lo + hi) >>> 1;
            final int midVal = array.keyAt(mid);

            if (midVal < key) {
                lo = mid + 1;
                foundIndex = mid;
            } else if (midVal <= key) {
                return mid;
            } else {
                hi = mid - 1;
            }
        }
        return foundIndex;
    }

    /**
     * Flattens to key/value pairs with true as 1 and false as 0, e.g. {3:true, 8:false} gives [3,
     * 1, 8, 0].
     */
    public static int[] booleanToIntArray(SparseBooleanArray array) {
        int[] result = new int[array.size() * 2];
        int idxOut;

        for (int i = 0, cSz = array.size(); i < cSz; i++) {
            idxOut = i * 2;

            result[idxOut] = array.keyAt(i);
            result[idxOut + 1] = array.valueAt(i) ? 1 : 0;
        }

        return result;
    }

    /**
     * Reverse of booleanToIntArray: any non-zero value is true. An odd trailing element is ignored
     * because of the integer division.
     */
    public static SparseBooleanArray booleanFromIntArray(int[] array) {
        SparseBooleanArray result = new SparseBooleanArray();
        int entries = array.length / 2;
        int idxIn;

        for (int i = 0; i < entries; i++) {
            idxIn = 2 * i;
            // append is cheapest when keys arrive in ascending order, as booleanToIntArray writes
            // them.
            result.append(array[idxIn], array[idxIn + 1] != 0);
        }

        return result;
    }

    /**
     * Flattens to key/value pairs, e.g. {3:7} gives [3, 7].
     */
    public static int[] toIntArray(SparseIntArray array) {
        int[] result = new int[array.size() * 2];
        int idxOut;

        for (int i = 0, cSz = array.size(); i < cSz; i++) {
            idxOut = i * 2;

            result[idxOut] = array.keyAt(i);
            result[idxOut + 1] = array.valueAt(i);
        }

        return result;
    }

    /**
     * Reverse of toIntArray. An odd trailing element is ignored.
     */
    public static SparseIntArray fromIntArray(int[] array) {
        SparseIntArray result = new SparseIntArray();
        int entries = array.length / 2;
        int idxIn;

        for (int i = 0; i < entries; i++) {
            idxIn = 2 * i;
            result.append(array[idxIn], array[idxIn + 1]);
        }

        return result;
    }

    /**
     * Linear search comparing with equals, where null matches null. Returns the first index or -1.
     */
    public static <E> int indexOfValue(@NonNull SparseArray<E> sparseArray, @Nullable E value) {

        for (int i = 0; i < sparseArray.size(); i++) {
            E curValue = sparseArray.valueAt(i);
            if (curValue == null && value == null || (curValue != null && value != null && curValue.equals(value))) {
                return i;
            }
        }
        return -1;
    }

    public static <E> int indexOfValue(@NonNull SparseArrayCompat<E> sparseArray, @Nullable E value) {

        for (int i = 0; i < sparseArray.size(); i++) {
            E curValue = sparseArray.valueAt(i);
            if (curValue == null && value == null || (curValue != null && value != null && curValue.equals(value))) {
                return i;
            }
        }
        return -1;
    }
}
