/*
 * Binds catalog documents from a live database query to rows, each showing a catalog's download
 * state and its actions. The state comes from three sources: the catalog file store, which says
 * whether the file is on disk, the download manager, and the active catalog stored in preferences.
 * The file store arrives later through setCatalogFileStore, which redraws every row.
 * notifyCatalogChanged redraws only the rows of one catalog. Clicks go to the ItemListener chosen
 * by the view that was tapped.
 */
package ch.abacus.android.abaorder.feature.catalogs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogOrganizationId;
import ch.abacus.android.abaorder.util.android.widget.recyclerview.LiveQueryAdapter;

/**
 * {@link LiveQueryAdapter} for the catalog documents of an organization. Each row shows whether the
 * catalog is downloaded (and the active one), being downloaded or failed, and offers a download or
 * a delete of the local file.
 */
public class CatalogLiveQueryAdapter extends LiveQueryAdapter<Catalog, CatalogLiveQueryAdapter.CatalogViewHolder> {

    /**
     * The host supplies this listener. A tap on the row itself calls onClick, and the two buttons
     * call download and delete.
     */
    public interface ItemListener {
        void onClick(@NonNull Catalog catalog);

        void download(@NonNull Catalog catalog);

        void delete(@NonNull Catalog catalog);
    }

    @NonNull
    private final ItemListener itemListener;
    @NonNull
    private final CatalogDownloadManager catalogDownloadManager;
    @NonNull
    private final PreferenceManager preferenceManager;
    /**
     * This stays null until setCatalogFileStore is called. Until then bind treats every catalog as
     * not downloaded.
     */
    @Nullable
    private CatalogFileStore catalogFileStore;

    public CatalogLiveQueryAdapter(@NonNull Context context, @NonNull ItemListener itemListener) {
        super(context, false);
        this.itemListener = itemListener;
        ApplicationComponent applicationComponent = ((AbaOrderApplication) context.getApplicationContext()).getApplicationComponent();
        this.catalogDownloadManager = applicationComponent.provideCatalogDownloadManager();
        this.preferenceManager = applicationComponent.getSharedPreferenceManager();
    }

    public void setCatalogFileStore(@NonNull CatalogFileStore catalogFileStore) {
        this.catalogFileStore = catalogFileStore;
        // The downloaded state of every row depends on the store, so all rows are redrawn, not
        // just one.
        notifyDataSetChanged();
    }

    /**
     * Redraws the rows of the given catalog, matched by document id.
     */
    public void notifyCatalogChanged(@NonNull Catalog catalog) {
        // The loop keeps going after the first match, so every row holding that document id is
        // redrawn.
        for (int position = 0; position < getItemCount(); position++) {
            Catalog item = getItem(position);
            // Rows whose document is gone return null and are skipped. Matching is by document id,
            // not object identity.
            if (item != null && item.getId().equals(catalog.getId())) {
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.list_row_catalog;
    }

    @Override
    public CatalogViewHolder onCreateViewHolder(@NonNull View view) {
        return new CatalogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CatalogViewHolder viewHolder, int position) {
        viewHolder.bind(getItem(position));
    }

    /**
     * The catalog field is written in bind and read in onClick, so a click always acts on the
     * catalog the row currently shows.
     */
    class CatalogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView label;
        private final TextView state;
        private final View active;
        private final View download;
        private final View delete;

        @Nullable
        private Catalog catalog;

        CatalogViewHolder(@NonNull View view) {
            super(view);
            label = view.findViewById(R.id.list_row_catalog_label);
            state = view.findViewById(R.id.list_row_catalog_state);
            active = view.findViewById(R.id.list_row_catalog_active);
            download = view.findViewById(R.id.list_row_catalog_download);
            delete = view.findViewById(R.id.list_row_catalog_delete);
            // One listener serves the whole row and both buttons. onClick tells them apart by view
            // identity.
            view.setOnClickListener(this);
            download.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        /**
         * A row without a catalog (its document is gone) shows nothing and ignores clicks.
         */
        void bind(@Nullable Catalog catalog) {
            this.catalog = catalog;
            // Disabling the row for a null catalog blocks the row click. The buttons are hidden as
            // well, and onClick also returns early.
            itemView.setEnabled(catalog != null);
            if (catalog == null) {
                label.setText("");
                state.setText("");
                active.setVisibility(View.GONE);
                download.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                return;
            }

            // The file on disk, the download status and the active catalog are read on every bind,
            // so a redraw shows the current values.
            boolean downloaded = catalogFileStore != null && catalogFileStore.catalogExists(catalog);
            CatalogDownloadManager.Status status = catalogDownloadManager.getCatalogState(catalog);
            Catalog activeCatalog = preferenceManager.getActiveCatalog(CatalogOrganizationId.getId(catalog));

            label.setText(catalog.getLabel());
            // The download status wins over the file. A catalog that is already downloaded but has
            // status PENDING shows "downloading", and only then do FAILED and the file size come
            // into play.
            if (status == CatalogDownloadManager.Status.DOWNLOADING || status == CatalogDownloadManager.Status.PENDING) {
                state.setText(R.string.catalogs_row_downloading);
            } else if (status == CatalogDownloadManager.Status.FAILED) {
                state.setText(catalogDownloadManager.getFailedReasonResId(catalog));
            } else if (downloaded) {
                state.setText(context.getString(R.string.row_catalog_size, Formatter.formatFileSize(context, catalog.getFileSize())));
            } else {
                state.setText(R.string.catalogs_row_not_downloaded);
            }

            // A row is marked active only when its file exists and its unique id equals that of
            // the active catalog stored for the catalog's organization. If the file is deleted,
            // the mark is removed on the next bind.
            boolean isActive = downloaded && activeCatalog != null && catalog.getUniqueId().equals(activeCatalog.getUniqueId());
            active.setVisibility(isActive ? View.VISIBLE : View.GONE);
            // The download button shows only when there is no local file and the status is
            // NOT_EXIST or FAILED. With status DOWNLOADING, or with a file present, it is hidden.
            download.setVisibility(!downloaded && (status == CatalogDownloadManager.Status.NOT_EXIST
                    || status == CatalogDownloadManager.Status.FAILED) ? View.VISIBLE : View.GONE);
            // The delete button shows whenever the file exists, whatever the download status.
            delete.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // This is reached only if a click arrives on a row bound to null, which has no catalog
            // to report.
            if (catalog == null) {
                return;
            }
            if (view == download) {
                itemListener.download(catalog);
            } else if (view == delete) {
                itemListener.delete(catalog);
            } else {
                itemListener.onClick(catalog);
            }
        }
    }
}
