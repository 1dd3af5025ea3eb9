package ch.abacus.android.abaorder.util.android.widget.dialog.searchfilter;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.address.AbacusAddress;
import ch.abacus.android.abaorder.util.android.widget.dialog.LivequeryChooserDialogSearchFilter;

/**
 * Simple search filter implementation using the {@link LivequeryChooserDialogSearchFilter}. The
 * items are filtered using android string methods.
 */
public class AbacusAddressSearchFilterLivequery extends LivequeryChooserDialogSearchFilter<AbacusAddress> {

    /**
     * Fields are checked in order long label, short label, id, and the first hit wins. A null
     * field counts as no hit. Each field is lowercased and split on single whitespace characters,
     * so a word-start match works per word. For example, "Main Street" becomes ["main", "street"].
     */
    @Override
    protected boolean contains(@NonNull AbacusAddress item, String filter) {
        String labelLong = item.getLabelLong();
        String labelShort = item.getLabelShort();
        String abacusId = item.getAbacusId();

        // if hit in labelLong
        if (labelLong != null && startsWith(labelLong.toLowerCase().split("\\s"), filter))
            return true;

        // if hit in labelShort
        if (labelShort != null && startsWith(labelShort.toLowerCase().split("\\s"), filter))
            return true;

        // if hit in abacusId
        return abacusId != null && startsWith(abacusId.toLowerCase().split("\\s"), filter);
    }
}
