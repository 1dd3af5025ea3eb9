/*
 * Marks every user the OrderManager reports as working on an order as completed, all at one shared
 * timestamp. After the EditOrderVerifier accepts the order, an Approver with a null reason is
 * added for each working user to the collection from getCompletedBy. completedAt is set to the
 * same time, the order is saved with updateDocument, and the response reports whether
 * hasAllUsersCompleted holds afterwards.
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

import java.util.Collection;
import java.util.Date;

public class CompleteAllWork extends UseCase<CompleteWorkRequestValues, CompleteWorkResponseValues> {

    @NonNull
    private final OrdersRepository ordersRepository;

    @NonNull
    private final OrderManager orderManager;

    @NonNull
    private final EditOrderVerifier editOrderVerifier;

    public CompleteAllWork(@NonNull OrdersRepository ordersRepository, @NonNull OrderManager orderManager) {
        this.ordersRepository = ordersRepository;
        this.orderManager = orderManager;
        this.editOrderVerifier = new EditOrderVerifier(orderManager);
    }

    @Override
    protected void executeUseCase(CompleteWorkRequestValues requestValues) {
        Order order = ordersRepository.get(requestValues.getOrderId());
        if (!editOrderVerifier.verify(order, getUseCaseCallback())) return;

        // If this collection is empty, no approvers are added, but completedAt is still set and
        // the order saved.
        Collection<? extends User> workingUsers = orderManager.getWorkingUsers(order);

        Collection<Approver> completedBy = order.getCompletedBy();

        // One Date is shared so all approvers and completedAt carry the same instant.
        Date date = new Date();
        for (User workingUser : workingUsers) {
            // Approvers go into the collection from getCompletedBy before updateDocument, so that
            // save depends on them being part of the order.
            completedBy.add(new ApproverBuilder().setUser(workingUser).setAt(date).setReason(null).build());
        }

        // Set unconditionally here, unlike CompleteMyWork, which sets it only when nobody is still
        // working.
        order.setCompletedAt(date);
        ordersRepository.updateDocument(order);
        // Evaluated after saving, on the same in-memory order.
        final boolean allHasCompleted = orderManager.hasAllUsersCompleted(order);
        final CompleteWorkResponseValues responseObject = new CompleteWorkResponseValues(allHasCompleted);
        getUseCaseCallback().onSuccess(responseObject);
    }
}
