/*
 * Result of both completion use cases: whether hasAllUsersCompleted was true for the order after
 * it was saved.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import ch.abacus.android.abaorder.util.usecase.UseCase;

public class CompleteWorkResponseValues implements UseCase.ResponseValue {

    final boolean allUsersHasCompleted;

    public CompleteWorkResponseValues(boolean allUsersHasCompleted) {
        this.allUsersHasCompleted = allUsersHasCompleted;
    }

    public boolean allUsersHasCompleted() {
        return allUsersHasCompleted;
    }
}
