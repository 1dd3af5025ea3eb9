/*
 * Screen callbacks that EditOrderCallback uses to show edit outcomes.
 */
package ch.abacus.android.abaorder.feature.order.usecase.editorder;

public interface EditOrderView {
    void showOrderSuccessfullyEdited();

    void showOrderMissing();

    void showOrderReadonly();
}
