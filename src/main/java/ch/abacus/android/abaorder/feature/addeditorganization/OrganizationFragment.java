/*
 * Shows a form for one organization's label and AMID, forwards user edits to an
 * OrganizationContract.Presenter, and redraws itself from the presenter's callbacks: AMID lookup
 * progress, server, user and mandant details, connection status and the connect button's state.
 * setPresenter must run before onResume, since onResume, onPause, clicks and text changes all call
 * the presenter; the presenter is attached in onResume and detached in onPause. Both fields are
 * saved through saveOrganization whenever the label loses focus and on every pause. The
 * amidAutomaticChanged flag lets the AMID watcher tell presenter-driven text from typing, and the
 * visibility of the details panel and of the status line survives recreation through the saved
 * instance state.
 */
package ch.abacus.android.abaorder.feature.addeditorganization;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.annotation.StyleRes;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.organization.AbacusInfo;
import ch.abacus.android.abaorder.data.organization.AmidInfo;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.util.android.drawable.DrawableUtils;
import ch.abacus.android.lib.util.android.ViewUtils;

/**
 * Fragment for editing organizations.
 */
public class OrganizationFragment extends Fragment implements OrganizationContract.View {

    /**
     * The fully qualified class name serves as the log tag and as the prefix of the bundle keys
     * below, so they cannot clash with other keys in the same bundle.
     */
    private static final String TAG = OrganizationFragment.class.getName();

    private static final String STATE_ABACUS_INFO_LAYOUT_VISIBILITY = TAG + ":LayoutVisibility";

    private static final String STATE_CONNECTION_INFORMATION_LAYOUT_VISIBILITY
            = TAG + ":ConnectionInformation";

    @BindView(R.id.fragment_organization_container)
    View container;

    @BindView(R.id.fragment_organization_label)
    TextInputEditText label;

    @BindView(R.id.fragment_organization_layout_amid)
    TextInputLayout amidInputLayout;

    @BindView(R.id.fragment_organization_amid)
    TextInputEditText amid;

    @BindView(R.id.fragment_organization_connection_progressbar)
    ProgressBar connectionProgressbar;

    @BindView(R.id.fragment_organization_progress_information)
    TextView connectionProgressbarInfo;

    @BindView(R.id.fragment_organization_connection_information)
    TextView connectionInformation;

    @BindView(R.id.fragment_organization_abacus_information)
    LinearLayout abacusInformation;

    @BindView(R.id.fragment_organization_abacus_server_label)
    TextView abacusServerLabel;

    @BindView(R.id.fragment_organization_abacus_server)
    TextView abacusServer;

    @BindView(R.id.fragment_organization_abacus_user_label)
    TextView abacusUserLabel;

    @BindView(R.id.fragment_organization_abacus_user)
    TextView abacusUser;

    @BindView(R.id.fragment_organization_abacus_mandant_label)
    TextView abacusMandantLabel;

    @BindView(R.id.fragment_organization_abacus_mandant)
    TextView abacusMandant;

    @BindView(R.id.fragment_organization_connect_with_abacus)
    TextView connectToAbacus;

    /**
     * True only while showAmid writes the AMID field, so the watcher skips clearing the error, the
     * clear icon and a new lookup; without it every presenter update would trigger checkAmidLookup
     * again.
     */
    private boolean amidAutomaticChanged;

    private Unbinder unbinder;

    /**
     * Set through setPresenter and dereferenced without a null check by the lifecycle, click and
     * text callbacks.
     */
    private OrganizationContract.Presenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organization, container, false);
        // The unbinder is kept so onDestroyView can release every bound view and the click
        // listener.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // AllCaps upper-cases typed or pasted characters before the text reaches the watcher, so
        // the presenter always receives an upper-case AMID.
        amid.setFilters(new InputFilter[]{ new InputFilter.AllCaps() });
        label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                Log.d(TAG, "Focus " + focus);
                if (!focus) {
                    saveOrganization();
                }
            }
        });
        amid.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d(TAG, "afterTextChange " + editable.toString());
                // Text written by showAmid is ignored here; only user edits reach the presenter.
                if (!amidAutomaticChanged) {
                    // Any user edit clears an earlier invalid-AMID error.
                    amidInputLayout.setError(null);
                    if (!editable.toString().isEmpty()) {
                        // Non-empty text gets a tinted clear icon at the end of the field plus a
                        // touch listener that acts on taps on that icon.
                        final Drawable clearText = DrawableUtils.setTint(getContext(),
                                R.drawable.ic_close_black_24dp, R.color.dark_gray_1);
                        amid.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, clearText,
                                null);
                        amid.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                    // The end region is the width minus the total end padding,
                                    // which includes the icon; with a width of 600 and an end
                                    // padding of 96, a release at x 504 or more counts as a tap on
                                    // the icon.
                                    if (motionEvent.getX() >= amid.getWidth()
                                            - amid.getTotalPaddingEnd()) {
                                        // Setting empty text runs this watcher again with empty
                                        // text, which removes the icon and listener and disables
                                        // the connect button.
                                        amid.setText("");
                                        amid.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                                                0, 0);
                                        amid.setOnTouchListener(null);
                                        amid.requestFocus();

                                        presenter.checkAmidLookup(label.getText().toString(),
                                                amid.getText().toString());

                                        ViewUtils.showSoftInput(getContext(), amid, false);
                                        // Returning true consumes the release so the field does
                                        // not also handle it as an ordinary tap; any other touch
                                        // returns false and edits normally.
                                        return true;
                                    }
                                }
                                return false;
                            }
                        });
                    } else {
                        amid.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        amid.setOnTouchListener(null);

                        setConnectToAbacusEnable(false);
                    }
                    // Every user edit, empty or not, asks the presenter to check the AMID together
                    // with the current label.
                    presenter.checkAmidLookup(label.getText().toString(), editable.toString());
                }
            }
        });

        // On recreation each saved visibility is restored; a missing key or any value other than
        // VISIBLE, INVISIBLE included, becomes GONE.
        if (savedInstanceState != null) {
            int layoutVisibility = savedInstanceState.getInt(STATE_ABACUS_INFO_LAYOUT_VISIBILITY,
                    View.GONE);
            abacusInformation.setVisibility(layoutVisibility == View.VISIBLE ? View.VISIBLE :
                    View.GONE);

            layoutVisibility = savedInstanceState.getInt(STATE_CONNECTION_INFORMATION_LAYOUT_VISIBILITY,
                    View.GONE);
            connectionInformation.setVisibility(layoutVisibility == View.VISIBLE ? View.VISIBLE :
                    View.GONE);
        }

        // The connect button starts disabled; only showDisconnectedOrganization enables it.
        setConnectToAbacusEnable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new organization gets editable fields and label focus before the presenter is
        // attached; attach runs before start so start can already reach this view.
        if (presenter.isNewOrganization()) {
            label.setEnabled(true);
            label.requestFocus();
            amid.setEnabled(true);
        }
        presenter.attach(this);
        presenter.start();
    }

    @Override
    public void onPause() {
        // Detaching first means the presenter no longer calls back into the view during the save
        // that follows; the fields are still bound at this point.
        presenter.detach();
        saveOrganization();

        super.onPause();
    }

    @OnClick(R.id.fragment_organization_connect_with_abacus)
    public void onClick() {
        // Hides the keyboard and the earlier status line and sets the progress text; the progress
        // bar itself appears only when the presenter calls showConnectToAbacusProgressIndicator.
        ViewUtils.hideSoftInput(getActivity());
        connectionInformation.setVisibility(View.GONE);
        connectionProgressbarInfo.setText(
                getString(R.string.organization_message_connecting_with_abacus));
        presenter.connectToAbacus(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The label loses focus only when the view is removed, after the fields are unbound, so its
        // listener must not call saveOrganization() then.
        label.setOnFocusChangeListener(null);
        unbinder.unbind();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Raw visibility constants are stored; onViewCreated maps them back to VISIBLE or GONE.
        outState.putInt(STATE_ABACUS_INFO_LAYOUT_VISIBILITY, abacusInformation.getVisibility());
        outState.putInt(STATE_CONNECTION_INFORMATION_LAYOUT_VISIBILITY,
                connectionInformation.getVisibility());
    }

    @Override
    public void showCreatedOrganization() {
        showProgressIndicator(false);

        setConnectToAbacusEnable(false);

        label.setEnabled(true);
        amid.setEnabled(true);

        abacusInformation.setVisibility(View.GONE);
    }

    @Override
    public void showConnectedOrganization(@NonNull Organization organization) {
        ViewUtils.hideSoftInput(getActivity());
        container.requestFocus();

        showProgressIndicator(false);

        label.setEnabled(true);
        amid.setEnabled(false);
        amid.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

        showAbacusInfo(organization.getAbacusInfo());
        showAmidInfo(organization.getAmidInfo());
        showConnectionInformation(R.string.organization_message_connected_with_abacus,
                R.drawable.ic_server_connected);

        setConnectToAbacusEnable(false);
        connectToAbacus.setVisibility(View.GONE);
    }

    @Override
    public void showDisconnectedOrganization(@NonNull Organization organization,
            boolean authenticationPending) {
        ViewUtils.hideSoftInput(getActivity());
        container.requestFocus();

        showProgressIndicator(false);

        showAmidInfo(organization.getAmidInfo());

        label.setEnabled(true);
        if (authenticationPending) {
            amid.setEnabled(false);
            amid.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

            showAbacusInfo(organization.getAbacusInfo());
            showConnectionInformation(R.string.organization_message_complete_authentication,
                    R.drawable.ic_server_disconnected);
        } else {
            amid.setEnabled(true);
        }

        setConnectToAbacusEnable(true);
        if (organization.getStatus() == Organization.Status.DISCONNECTED) {
            connectToAbacus.setText(R.string.organization_reconnect_to_abacus);
        }
        connectToAbacus.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLabel(@Nullable String label) {
        // setText runs only when the text differs, so the cursor is not reset needlessly; a null
        // label never equals the text and clears the field.
        if (!this.label.getText().toString().equals(label)) {
            this.label.setText(label);
        }
    }

    @Override
    public void showAmid(@Nullable String amid) {
        // The flag brackets setText so the watcher ignores this change, then is reset for later
        // user input.
        if (!this.amid.getText().toString().equals(amid)) {
            amidAutomaticChanged = true;
            this.amid.setText(amid);
            amidAutomaticChanged = false;
        }
    }

    @Override
    public void showResolveAmidLookupStarted() {
        // Keyboard and focus move away from the AMID only when it has focus, so a lookup started
        // elsewhere leaves focus alone.
        if (amid.hasFocus()) {
            ViewUtils.hideSoftInput(getActivity());
            container.requestFocus();
        }
    }

    @Override
    public void showIsLookingUpAmidInfo(@NonNull Organization organization) {
        connectionProgressbarInfo.setText(R.string.organization_lookup_amid);

        showProgressIndicator(true);

        setConnectToAbacusEnable(false);
        abacusInformation.setVisibility(View.GONE);
    }

    @Override
    public void showConnectToAbacusProgressIndicator(boolean connecting) {
        showProgressIndicator(connecting);
    }

    @Override
    public void authorize(@NonNull String authorizeUriString) {
        Intent intent = createBrowserIntent(authorizeUriString);

        getActivity().startActivity(intent);
    }

    @Override
    public void showAbacusInfoLookupFailed(@NonNull AmidInfo amidInfo) {
        // Details are cleared first; showAmidInfo may then show the server and mandant rows again
        // if the AMID exists.
        showAbacusInfoFailure(R.string.organization_message_cannot_connect,
                R.drawable.ic_server_disconnected);

        showAmidInfo(amidInfo);
    }

    @Override
    public void showInvalidAmid() {
        // Marks the AMID field with an error, clears and hides all details, disables the button
        // and hides the progress.
        amidInputLayout.setError(getString(R.string.organization_auth_status_amid_invalid));
        abacusInformation.setVisibility(View.GONE);
        abacusServer.setText(null);
        abacusUser.setText(null);
        abacusMandant.setText(null);

        setConnectToAbacusEnable(false);
        showProgressIndicator(false);
    }

    @Override
    public void showNoNetworkAvailable() {
        Toast.makeText(getContext(), R.string.toast_no_network_connection, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showOrganizationMissing() {
        // The toast and finish happen only while the fragment is attached; when detached the call
        // does nothing.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.error_message_organization_is_missing, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(OrganizationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void showProgressIndicator(boolean enable) {
        connectionProgressbar.setVisibility(enable ? View.VISIBLE : View.GONE);
        connectionProgressbarInfo.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * The user row shows the full name of connectedAs, or empty text when it is null, and makes
     * the details panel visible.
     */
    private void showAbacusInfo(@NonNull AbacusInfo abacusInfo) {
        final String user = abacusInfo.getConnectedAs() == null ? "" : abacusInfo.getConnectedAs()
                .getFullName();

        abacusUser.setText(user);
        setUserVisibility(true);
        abacusInformation.setVisibility(View.VISIBLE);
    }

    private void showAmidInfo(@Nullable AmidInfo amidInfo) {
        // Server URL and mandant show only for a non-null AMID info that exists; otherwise both
        // rows and the whole panel are hidden.
        if (amidInfo != null && amidInfo.isExists()) {
            abacusServer.setText(amidInfo.getUrl().toString());
            abacusMandant.setText(amidInfo.getMandant());
            setServerVisibility(true);
            setMandantVisibility(true);
            abacusInformation.setVisibility(View.VISIBLE);
        } else {
            setServerVisibility(false);
            setMandantVisibility(false);
            abacusInformation.setVisibility(View.GONE);
        }
    }

    private void setServerVisibility(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;

        abacusServerLabel.setVisibility(visibility);
        abacusServer.setVisibility(visibility);
    }

    private void setUserVisibility(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;

        abacusUserLabel.setVisibility(visibility);
        abacusUser.setVisibility(visibility);
    }

    private void setMandantVisibility(boolean visible) {
        final int visibility = visible ? View.VISIBLE : View.GONE;

        abacusMandantLabel.setVisibility(visibility);
        abacusMandant.setVisibility(visibility);
    }

    /**
     * NO_HISTORY drops the opened activity from the back stack once the user leaves it, and
     * EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
     */
    private Intent createBrowserIntent(@NonNull String uriString) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        return browserIntent;
    }

    private void saveOrganization() {
        // Sends the current text of both fields, empty strings included; the presenter decides
        // whether anything is stored.
        presenter.saveOrganization(label.getText().toString(), amid.getText().toString());
    }

    private void showAbacusInfoFailure(@StringRes final int message, @DrawableRes final int icon) {
        // Clears and hides all details, then shows the given message and icon in the status line.
        abacusInformation.setVisibility(View.GONE);
        abacusServer.setText(null);
        abacusUser.setText(null);
        abacusMandant.setText(null);

        showConnectionInformation(message, icon);
    }

    private void showConnectionInformation(@StringRes final int message, @DrawableRes final int icon) {
        // The icon is placed at the left of the status text at its intrinsic size.
        final Drawable drawable = ContextCompat.getDrawable(getContext(), icon);
        connectionInformation.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        connectionInformation.setText(message);
        connectionInformation.setVisibility(View.VISIBLE);
    }

    private void setConnectToAbacusEnable(boolean enable) {
        // The text style follows the enabled state; below API 23 only the overload taking a
        // Context exists.
        connectToAbacus.setEnabled(enable);
        @StyleRes
        final int textAppearance = enable ? R.style.buttonStyle_enabled : R.style.buttonStyle_disabled;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            connectToAbacus.setTextAppearance(getContext(), textAppearance);
        } else {
            connectToAbacus.setTextAppearance(textAppearance);
        }
    }
}
