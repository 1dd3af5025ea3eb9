/*
 * Restricts the timeline to a chosen set of users, where an empty set means no restriction. Users
 * are added or removed one at a time, hasEmployee answers whether a user passes the filter, and
 * getName turns the selection into a comma-separated list of full names. Users travel through a
 * Parcel wrapped in ParcelableUser objects.
 */
package ch.abacus.android.abaorder.feature.order.timeline.filter;

import android.content.Context;
import android.os.Parcel;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.user.ParcelableUser;
import ch.abacus.android.abaorder.data.user.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimelineEmployeeFilter implements Filter {

    /**
     * Membership depends on the equals and hashCode of User; an empty set lets every user pass.
     */
    private Set<User> employees = new HashSet<>();

    TimelineEmployeeFilter() {
    }

    TimelineEmployeeFilter(@NonNull TimelineEmployeeFilter filter) {
        this.employees = new HashSet<>(filter.employees);
    }

    @Override
    public boolean isActive() {
        return !employees.isEmpty();
    }

    @Override
    public void clear() {
        this.employees.clear();
    }

    @Override
    public String getName(@NonNull Context context) {
        if (!isActive()) {
            return context.getString(R.string.timeline_filter_employee_default);
        } else {
            StringBuilder nameBuilder = new StringBuilder();
            for (User employee : employees) {
                // The separator goes before every name but the first, and names follow the
                // HashSet's iteration order, which is not sorted.
                if (nameBuilder.length() > 0) {
                    nameBuilder.append(", ");
                }
                nameBuilder.append(employee.getFullName());
            }
            return nameBuilder.toString();
        }
    }

    public void setEmployee(@NonNull User employee, boolean isActive) {
        if (isActive) {
            this.employees.add(employee);
        } else {
            this.employees.remove(employee);
        }
    }

    public boolean hasEmployee(@NonNull User employee) {
        // With no user selected every user passes; otherwise only selected users do.
        return !isActive() || employees.contains(employee);
    }

    public static final Creator<TimelineEmployeeFilter> CREATOR = new Creator<TimelineEmployeeFilter>() {
        @Override
        public TimelineEmployeeFilter createFromParcel(Parcel in) {
            return new TimelineEmployeeFilter(in);
        }

        @Override
        public TimelineEmployeeFilter[] newArray(int size) {
            return new TimelineEmployeeFilter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Copies the set into a list so it can be indexed while filling the wrapper array, which
        // then goes out as one typed array.
        List<User> employeeList = new ArrayList<>(employees);
        ParcelableUser[] parceables = new ParcelableUser[employees.size()];
        for (int i = 0; i < employeeList.size(); i++) {
            parceables[i] = new ParcelableUser(employeeList.get(i));
        }
        dest.writeTypedArray(parceables, flags);
    }

    protected TimelineEmployeeFilter(Parcel in) {
        ParcelableUser[] parceables = in.createTypedArray(ParcelableUser.CREATOR);
        // Rebuilds the set from the unwrapped users, sized to the number read.
        this.employees = new HashSet<>(parceables.length);
        for (ParcelableUser parcel : parceables) {
            this.employees.add(parcel.getUser());
        }
    }
}
