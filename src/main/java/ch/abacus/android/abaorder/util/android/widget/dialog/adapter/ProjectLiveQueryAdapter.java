/*
 * Shows Project rows in a live-query list, with the current search text highlighted in each row.
 * The base adapter supplies items through getItem and inflates getItemLayout. Each row view is
 * wrapped in a ProjectViewHolder that shares the adapter's listener, and onBindViewHolder passes
 * the project at each position to that holder. The holder reads the adapter's searchQuery and
 * highlighter while binding. A null item gives an empty, disabled row that ignores clicks.
 */
package ch.abacus.android.abaorder.util.android.widget.dialog.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.project.Project;
import ch.abacus.android.abaorder.util.android.text.TextViewHitHighlighting;
import ch.abacus.android.abaorder.util.android.widget.dialog.SearchHitHighlightableAdapter;
import ch.abacus.android.abaorder.util.android.widget.recyclerview.LiveQueryAdapter;

/**
 * {@link LiveQueryAdapter} implementation for {@link Project}s.
 */
public class ProjectLiveQueryAdapter extends LiveQueryAdapter<Project, ProjectLiveQueryAdapter.ProjectViewHolder> implements SearchHitHighlightableAdapter {

    private final ItemListener itemListener;
    private final TextViewHitHighlighting textViewHitHighlighting;

    /**
     * Only stored here; rows pick it up at their next bind, so rows already shown keep the old
     * highlighting. It is null until setSearchQuery is first called.
     */
    private String searchQuery;

    /**
     * Constructor.
     *
     * @param context    The {@link Context} to be used
     * @param itemListener Listener given by the caller to receive callbacks from this adapter.
     */
    public ProjectLiveQueryAdapter(@NonNull Context context, @NonNull ItemListener itemListener) {
        super(context, false);
        this.itemListener = itemListener;
        // One highlighter instance serves every holder of this adapter.
        textViewHitHighlighting = new TextViewHitHighlighting();
    }

    @Override
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(@NonNull View view) {
        return new ProjectViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(ProjectViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    @Override
    public void onViewRecycled(ProjectViewHolder holder) {
        // Drops the holder's reference to its project before the holder is reused.
        holder.recycle();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemLayout() {
        return R.layout.list_row_project;
    }

    /**
     * Listener that is used to receive callbacks from this adapter within the caller class.
     */
    public interface ItemListener {

        /**
         * Called when a project item is clicked.
         *
         * @param project Clicked {@link Project}. {@code null}, if item is not initialized yet.
         */
        void onClick(Project project);
    }

    /**
     * Not static, so each holder can reach the enclosing adapter's searchQuery and
     * textViewHitHighlighting.
     */
    class ProjectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.list_row_project_label) TextView projectLabel;
        @BindView(R.id.list_row_project_abacus_id) TextView projectAbacusId;

        private final ProjectLiveQueryAdapter.ItemListener itemListener;
        private Project project;

        public ProjectViewHolder(View view, ProjectLiveQueryAdapter.ItemListener itemListener) {
            super(view);
            this.itemListener = itemListener;
            // Fills projectLabel and projectAbacusId and attaches the row click handler through
            // the matching ViewBinding.
            ButterKnife.bind(this, view);
        }

        public void recycle() {
            this.project = null;
        }

        public void bind(Project project) {
            this.project = project;

            // onProjectClick checks this flag, so a row bound to null reports no clicks.
            itemView.setEnabled(project != null);

            if (project == null) {
                // Clears text a reused row may still show from its previous project.
                projectLabel.setText("");
                projectAbacusId.setText("");
                return;
            }

            // Both the label and the abacus id are highlighted against the same query.
            textViewHitHighlighting.setFtsHitHighlighting(projectLabel, project.getLabel(), searchQuery);
            textViewHitHighlighting.setFtsHitHighlighting(projectAbacusId, project.getAbacusId(), searchQuery);
        }

        @OnClick
        @SuppressWarnings("unused")
        public void onProjectClick() {
            // Blocks clicks on rows that bind disabled for a null item.
            if (itemView.isEnabled())
                itemListener.onClick(project);
        }
    }
}
