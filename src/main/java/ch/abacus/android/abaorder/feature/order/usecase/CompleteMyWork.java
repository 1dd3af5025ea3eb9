/*
 * Records the current user's completion of an order once the EditOrderVerifier accepts it. Only
 * when isUserWorking is true is an Approver with the current time and a null reason added to
 * getCompletedBy. completedAt is set only if areUsersWorking is then false. The order is saved and
 * the response reports whether hasAllUsersCompleted holds; if the user is not working, nothing is
 * saved and the callback is not called at all.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.user.Approver;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderVerifier;
import ch.abacus.android.abaorder.util.usecase.UseCase;

import java.util.Date;

public class CompleteMyWork extends UseCase<CompleteWorkRequestValues, CompleteWorkResponseValues> {

    @NonNull
    private final OrdersRepository ordersRepository;

    @NonNull
    private final OrderManager orderManager;

    @NonNull
    private final EditOrderVerifier editOrderVerifier;

    public CompleteMyWork(@NonNull OrdersRepository ordersRepository, @NonNull OrderManager orderManager) {
        this.ordersRepository = ordersRepository;
        this.orderManager = orderManager;
        this.editOrderVerifier = new EditOrderVerifier(orderManager);
    }

    @Override
    protected void executeUseCase(CompleteWorkRequestValues requestValues) {
        Order order = ordersRepository.get(requestValues.getOrderId());

        if (!editOrderVerifier.verify(order, getUseCaseCallback())) return;

        Date date = new Date();
        // Looked up before the working check, though it is used only inside it.
        User currentUser = orderManager.getCurrentUser(order);

        if (orderManager.isUserWorking(order)) {
            Approver newApprover = new ApproverBuilder().setUser(currentUser).setAt(date).setReason(null).build();
            // Added before areUsersWorking is asked, so the current user's completion is already
            // in the order when that check runs.
            order.getCompletedBy().add(newApprover);

            // With other users still working, the order stays without completedAt; the last user
            // to finish sets it.
            if (!orderManager.areUsersWorking(order)) {
                order.setCompletedAt(date);
            }

            ordersRepository.updateDocument(order);
            final boolean allHasCompleted = orderManager.hasAllUsersCompleted(order);
            final CompleteWorkResponseValues responseObject = new CompleteWorkResponseValues(allHasCompleted);
            getUseCaseCallback().onSuccess(responseObject);
        }
    }

}
