package ch.abacus.annotation;

/**
 * Possible access modifiers
 *
 * @see RequireClass#access()
 * @see RequireConstructor#access()
 */
public enum Accessibility {
    /**
     * Order and names are part of the public contract used by RequireClass and RequireConstructor.
     */
    PUBLIC,
    DEFAULT,
    PROTECTED,
    PRIVATE
}
