package ch.abacus.android.lib.message;

import android.support.annotation.Nullable;

/**
 * Used to associate a {@link ErrorDescriptor} to a {@link Throwable}.
 */
public interface ErrorDescriptorFactory {
    /**
     * May return null, for example when the throwable is not one this factory handles.
     */
    @Nullable
    ErrorDescriptor forThrowable(ErrorDescriptorFactoryContext context, Throwable exception);
}
