package ch.abacus.android.abaorder.util.android.widget.dialog.searchfilter;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.project.Project;
import ch.abacus.android.abaorder.util.android.widget.dialog.LivequeryChooserDialogSearchFilter;

/**
 * Simple search filter implementation using the {@link LivequeryChooserDialogSearchFilter}. The
 * items are filtered using android string methods.
 */
public class ProjectSearchFilterLivequery extends LivequeryChooserDialogSearchFilter<Project> {

    @Override
    protected boolean contains(@NonNull Project item, String filter) {
        String label = item.getLabel();
        String abacusId = item.getAbacusId();

        // if hit in label
        if (label != null && startsWith(label.toLowerCase().split("\\s"), filter))
            return true;

        // if hit in abacusId
        return abacusId != null && startsWith(abacusId.toLowerCase().split("\\s"), filter);
    }
}
