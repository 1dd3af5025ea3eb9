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
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.util.android.widget.recyclerview.LiveQueryAdapter;

/**
 * {@link LiveQueryAdapter} implementation for {@link ServiceObject}s.
 */
public class ServiceObjectLiveQueryAdapter extends LiveQueryAdapter<ServiceObject, ServiceObjectLiveQueryAdapter.ServiceObjectViewHolder> {

    private final ItemListener itemListener;

    /**
     * Constructor.
     *
     * @param context    The {@link Context} to be used
     * @param itemListener Listener given by the caller to receive callbacks from this adapter.
     */
    public ServiceObjectLiveQueryAdapter(@NonNull Context context, @NonNull ItemListener itemListener) {
        // Unlike the project adapter, this passes true to the superclass.
        super(context, true);
        this.itemListener = itemListener;
    }

    @Override
    public ServiceObjectViewHolder onCreateViewHolder(@NonNull View view) {
        // No listener is passed; the holder reads itemListener from the enclosing adapter
        // instance.
        return new ServiceObjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceObjectViewHolder holder, int position) {
        // getItem may return null for an item that is not loaded yet.
        ServiceObject currentServiceObject = getItem(position);
        // For a null item, bind is skipped, so the holder keeps its previous texts and
        // serviceObject reference, and the enabled state is not touched.
        if (currentServiceObject != null) {
            holder.bind(currentServiceObject);
        }
    }

    @Override
    public void onViewRecycled(ServiceObjectViewHolder holder) {
        // Clearing first means a click after recycling reports null instead of the old object.
        holder.recycle();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemLayout() {
        return R.layout.list_row_service_object;
    }

    /**
     * Listener that is used to receive callbacks from this adapter within the caller class.
     */
    public interface ItemListener {

        /**
         * Called when a service object item is clicked.
         *
         * @param serviceObject Clicked {@link ServiceObject}.
         *                      {@code null}, if item is not initialized yet.
         */
        void onClick(ServiceObject serviceObject);
    }

    /**
     * An inner, non-static class, so it can reach the adapter's itemListener.
     */
    class ServiceObjectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.list_row_service_object_label) TextView labelTextView;
        @BindView(R.id.list_row_service_object_abacus_id) TextView abacusIdTextView;

        private ServiceObject serviceObject;

        public ServiceObjectViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void recycle() {
            this.serviceObject = null;
        }

        /**
         * The parameter must not be null; both getters are called on it without a check.
         */
        public void bind(@NonNull ServiceObject serviceObject) {
            this.serviceObject = serviceObject;
            abacusIdTextView.setText(serviceObject.getAbacusId());
            labelTextView.setText(serviceObject.getLabel());
        }

        @OnClick
        @SuppressWarnings("unused")
        public void onServiceObjectClick() {
            // Only an enabled row forwards the click. This adapter never changes the enabled state
            // itself.
            if (itemView.isEnabled())
                itemListener.onClick(serviceObject);
        }
    }
}
