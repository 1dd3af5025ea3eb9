package ch.abacus.android.abaorder.util.android.widget.dialog.searchfilter;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.util.android.widget.dialog.LivequeryChooserDialogSearchFilter;

/**
 * Simple search filter implementation using the {@link LivequeryChooserDialogSearchFilter}. The
 * items are filtered using android string methods.
 */
public class EmployeeSearchFilterLivequery extends LivequeryChooserDialogSearchFilter<Employee> {

    @Override
    protected boolean contains(@NonNull Employee item, String filter) {
        String fullName = item.getFullName();
        String user = item.getUser();

        // if hit in full name
        if (fullName != null && startsWith(fullName.toLowerCase().split("\\s"), filter))
            return true;

        // if hit in user name
        return user != null && startsWith(user.toLowerCase().split("\\s"), filter);
    }
}
