/*
 * Fills one Approver created at construction: setUser copies a user's full name, user and GUID
 * onto it, the other setters copy date and reason, and each returns the builder for chaining.
 */
package ch.abacus.android.abaorder.data.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;

public class ApproverBuilder {

    private final Approver approver;

    public ApproverBuilder() {
        approver = new Approver();
    }

    public ApproverBuilder setUser(@NonNull final User user) {
        approver.setFullName(user.getFullName());
        approver.setUser(user.getUser());
        approver.setUserGuid(user.getUserGuid());
        return this;
    }

    public ApproverBuilder setAt(@Nullable final Date at) {
        approver.setAt(at);
        return this;
    }

    public ApproverBuilder setReason(@Nullable final String reason) {
        approver.setReason(reason);
        return this;
    }

    /**
     * Returns the same instance on every call, so setters used after build still change the
     * approver already returned.
     */
    public Approver build() {
        return approver;
    }
}
