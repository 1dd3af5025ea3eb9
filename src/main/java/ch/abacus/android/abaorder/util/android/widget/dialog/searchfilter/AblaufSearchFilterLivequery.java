package ch.abacus.android.abaorder.util.android.widget.dialog.searchfilter;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.ablauf.Ablauf;
import ch.abacus.android.abaorder.util.android.widget.dialog.LivequeryChooserDialogSearchFilter;

/**
 * Simple search filter implementation using the {@link LivequeryChooserDialogSearchFilter}. The
 * items are filtered using android string methods.
 */
public class AblaufSearchFilterLivequery extends LivequeryChooserDialogSearchFilter<Ablauf> {

    @Override
    protected boolean contains(@NonNull Ablauf item, String filter) {
        String label = item.getLabel();
        String abacusId = item.getAbacusId();
        String abacusGroup = item.getAbacusGroup();

        // if hit in label
        if (label != null && startsWith(label.toLowerCase().split("\\s"), filter))
            return true;

        // if hit in abacus group
        if (abacusGroup != null && startsWith(abacusGroup.toLowerCase().split("\\s"), filter))
            return true;


        // if hit in abacus id
        return abacusId != null && startsWith(abacusId.toLowerCase().split("\\s"), filter);
    }
}
