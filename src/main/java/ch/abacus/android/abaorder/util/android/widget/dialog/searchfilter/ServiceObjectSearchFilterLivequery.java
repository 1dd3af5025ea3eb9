package ch.abacus.android.abaorder.util.android.widget.dialog.searchfilter;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.util.android.widget.dialog.LivequeryChooserDialogSearchFilter;

/**
 * Simple search filter implementation using the {@link LivequeryChooserDialogSearchFilter}. The
 * items are filtered using android string methods.
 */
public class ServiceObjectSearchFilterLivequery extends LivequeryChooserDialogSearchFilter<ServiceObject> {

    @Override
    protected boolean contains(@NonNull ServiceObject item, String filter) {
        String abacusId = item.getAbacusId();
        String label = item.getLabel();

        // if hit in label
        if (label != null && startsWith(label.toLowerCase().split("\\s"), filter))
            return true;

        // if hit in abacusId
        return abacusId != null && startsWith(abacusId.toLowerCase().split("\\s"), filter);
    }
}
