package ch.abacus.android.lib.message;

/**
 * Passed to a {@link ErrorDescriptorFactory}.
 */
public interface ErrorDescriptorFactoryContext {
    /**
     * Returns an {@link ErrorDescriptor} representing the error from the given exception.
     *
     * @param e the exception.
     * @return an {@link ErrorDescriptor} representing the error
     */
    ErrorDescriptor forThrowable(Throwable e);
}
