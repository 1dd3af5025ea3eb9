/*
 * Turns loosely typed values into text and looks up resources by name. A value that is an Integer
 * is treated as a resource id, while other values are used as they are or converted with toString.
 * getTextInternal takes text from a Bundle entry first and falls back to a default, which the
 * public overloads supply as either text or a resource id.
 */
package ch.abacus.android.lib.util.android;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

public class ResourceUtils {

    private final static String TAG = ResourceUtils.class.getName();

    public static String getStringFromAbstractValue(Context ctx, Object value) {
        if (value == null) return null;
        if (value instanceof Integer) {
            return ctx.getResources().getString(((Integer)value).intValue());
        } else {
            return value.toString();
        }
    }

    public static CharSequence getCharSequenceFromAbstractValue(Context ctx, Object value) {
        if (value == null) return null;
        if (value instanceof Integer) {
            // getText keeps any styling spans of the resource, unlike getString above.
            return ctx.getResources().getText(((Integer)value).intValue());
        } else {
            return value.toString();
        }
    }

    /**
     * The name is tried as string, bool, integer and then array, and the first kind found wins;
     * defType is passed as the package argument of getIdentifier, and null comes back when no kind
     * matches.
     */
    public static Object getAbstractResourceValue(Resources res, String name, String defType) {
        int id = 0;
        id = res.getIdentifier(name, "string", defType);
        if (id != 0) return res.getString(id);
        id = res.getIdentifier(name, "bool", defType);
        if (id != 0) return res.getBoolean(id);
        id = res.getIdentifier(name, "integer", defType);
        if (id != 0) return res.getInteger(id);
        id = res.getIdentifier(name, "array", defType);
        if (id != 0) {
            try {
                return res.getStringArray(id);
            } catch (final Exception e) {
                Log.e(TAG, "Invalid array type for " + name, e);
            }
        }
        return null;
    }

    public static int[] getArrayMembers(Resources resources, int arrayId) {
        final TypedArray typedArray = resources.obtainTypedArray(arrayId);
        try {
            int[] result = new int[typedArray.length()];
            for (int i = 0; i < result.length; i++) {
                // Each element gives its resource id, or 0 when the element is not a resource
                // reference; the typed array is recycled in finally even if this throws.
                result[i] = typedArray.getResourceId(i, 0);
            }
            return result;
        } finally {
            typedArray.recycle();
        }
    }

    public static String[] getStringArray(final Resources res, final String name, final String defType) {
        String[] result = null;
        int id = res.getIdentifier(name, "array", defType);
        if (id != 0) {
            result = res.getStringArray(id);
        }
        return result;
    }

    public static CharSequence getText(final Context ctx, Object value) {
        CharSequence result = null;
        if (value instanceof Integer) {
            result = ctx.getText((int)value);
        } else if (value instanceof CharSequence) {
            result = (CharSequence)value;
        } else {
            // Other non-null types are logged and give null, the same result as a null value.
            if (value != null) {
                Log.e(TAG, "Invalid resource key or value type: " + value.getClass());
            }
        }
        return result;
    }

    public static CharSequence getText(@NonNull final Context ctx, @NonNull final Bundle bundle, @NonNull final String key, final CharSequence defaultValue) {
        return getTextInternal(ctx, bundle, key, defaultValue);
    }

    public static CharSequence getText(@NonNull final Context ctx, @NonNull final Bundle bundle, @NonNull final String key, final int defaultRes) {
        // The int default is boxed to Integer, so getText resolves it as a resource id.
        return getTextInternal(ctx, bundle, key, defaultRes);
    }

    private static CharSequence getTextInternal(@NonNull final Context ctx, @NonNull final Bundle bundle, @NonNull final String key, final Object defaultValue) {
        CharSequence result = getText(ctx, bundle.get(key));
        if (result == null) {
            // Bundle entries that are missing or of an unsupported type fall through to the
            // default.
            result = getText(ctx, defaultValue);
        }
        return result;
    }
}
