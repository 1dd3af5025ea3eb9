package ch.abacus.annotation;

/**
 * Describes the assignability of a class to another
 *
 * @see RequireConstructor#assignability()
 */
public enum Assignability {
    /**
     * Class is the exact same type as the specified one
     */
    SAME_TYPE_AS,

    /**
     * Class is assignable to (can be cast to) the specified type.
     */
    ASSIGNABLE_TO,

    /**
     * Class is a subtype of the specified type, meaning it extends or implements the specified type.
     *
     * Fails if it "is the same type as" the specified type.
     */
    SUBTYPE_OF,
}
