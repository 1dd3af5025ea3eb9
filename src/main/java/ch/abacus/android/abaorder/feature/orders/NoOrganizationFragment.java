package ch.abacus.android.abaorder.feature.orders;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;

/**
 * Shown instead of the order list while there is no organization; its button adds one.
 */
public class NoOrganizationFragment extends Fragment {

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager adds the view itself.
        View view = inflater.inflate(R.layout.fragment_no_organization, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views once the view is gone, since the fragment can outlive its view.
        unbinder.unbind();
    }

    /**
     * Assumes the host is OrdersActivity; any other host makes the cast throw.
     */
    @OnClick(R.id.no_fragment_add_organization)
    void onClick() {
        // The same as the drawer's "add organization" item.
        ((OrdersActivity) requireActivity()).onAddOrganizationClick();
    }
}
