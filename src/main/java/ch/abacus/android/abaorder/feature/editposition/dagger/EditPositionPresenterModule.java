/*
 * Fixes the view and two ids at construction and returns the same objects on every request. The
 * two Strings carry different @Named qualifiers, because Dagger cannot tell apart two unqualified
 * String bindings. The @NonNull marks are not enforced here; a null passes through and fails in
 * the matching factory's get().
 */
package ch.abacus.android.abaorder.feature.editposition.dagger;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.feature.editposition.EditPositionContract;

import dagger.Provides;

import javax.inject.Named;

/**
 * Dagger module that supplies the edit position view together with the ids of the order
 * document and the position being edited.
 */
@dagger.Module
public class EditPositionPresenterModule {
    @NonNull
    private final String orderDocumentId;
    @NonNull
    private final String positionUniqueId;
    @NonNull
    private final EditPositionContract.View editPositionView;

    /**
     * The parameter order (view, document id, position id) differs from the order in which the
     * component passes these values on to the presenter.
     */
    public EditPositionPresenterModule(@NonNull EditPositionContract.View editPositionView, @NonNull String orderDocumentId, @NonNull String positionUniqueId) {
        this.editPositionView = editPositionView;
        this.orderDocumentId = orderDocumentId;
        this.positionUniqueId = positionUniqueId;
    }

    @Provides
    @NonNull
    EditPositionContract.View provideOrderContractView() {
        return editPositionView;
    }

    @Provides
    @Named("order_document_id")
    @NonNull
    String provideOrderDocumentId() {
        return orderDocumentId;
    }

    @Provides
    @Named("position_unique_id")
    @NonNull
    String providePositionUniqueId() {
        return positionUniqueId;
    }
}
