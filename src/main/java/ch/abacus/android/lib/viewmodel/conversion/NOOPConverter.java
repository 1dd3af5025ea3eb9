/*
 * Identity converter whose compare only checks null-safe equality, returning 0 when equal and -1
 * otherwise.
 */
package ch.abacus.android.lib.viewmodel.conversion;

import ch.abacus.android.lib.util.Objects;

public class NOOPConverter<Type> extends AbstractNOOPConverter<Type> {
    @Override
    public int compare(final Type a, final Type b) {
        if (Objects.nullSafeEquals(a, b)) {
            return 0;
        }
        return -1;
    }
}
