package ch.abacus.android.lib.viewmodel.conversion;

/**
 * These Enum values are used to determine automatic the input type of an {@link android.widget.EditText EditText}.
 */
public enum ConverterType {
    /**
     * NOOP marks converters that change nothing, such as the identity converters.
     */
    TEXT, UNSIGNED_INTEGER, SIGNED_INTEGER, UNSIGNED_DECIMAL, SIGNED_DECIMAL, TEMPORAL, TEXT_PASSWORD, SELECTION, NOOP
}
