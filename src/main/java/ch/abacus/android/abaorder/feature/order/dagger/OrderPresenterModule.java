/*
 * Holds the two per-screen values the order graph cannot get from the application component, the
 * view and the document id. Both are fixed at construction, and each provider method returns them
 * unchanged.
 */
package ch.abacus.android.abaorder.feature.order.dagger;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.feature.order.OrderContract;

import dagger.Module;
import dagger.Provides;

@Module
@SuppressWarnings("WeakerAccess")
public class OrderPresenterModule {

    @NonNull
    private final OrderContract.View orderView;

    @NonNull
    private final String orderDocumentId;

    /**
     * A null argument is accepted here and rejected only later, when a factory's get calls the
     * matching provide method.
     */
    public OrderPresenterModule(@NonNull OrderContract.View orderView, @NonNull String orderDocumentId) {
        this.orderView = orderView;
        this.orderDocumentId = orderDocumentId;
    }

    @Provides
    @NonNull
    OrderContract.View provideOrderContractView() {
        return orderView;
    }

    @Provides
    @NonNull
    String provideOrderDocumentId() {
        return orderDocumentId;
    }

}
