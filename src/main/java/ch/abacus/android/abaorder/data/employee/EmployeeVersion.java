package ch.abacus.android.abaorder.data.employee;

/**
 * Abstracts the versions of an employee.
 */
public final class EmployeeVersion {

    private EmployeeVersion() {
        // VersionUtilities are always static.
    }

    /**
     * The employee schema version this code handles.
     */
    public static final int SUPPORTED_VERSION = 1;
}
