/*
 * Empty marker classes; current and previous versions both extend Version.
 */
package ch.abacus.android.abaorder.data.view;

public class Views {

    public static class Version {
    }

    public static class CurrentVersion extends Version {
    }

    public static class PreviousVersion extends Version {
    }
}
