/*
 * Runs the main orders screen. onCreate sets up the drawer, finds or creates the order list
 * fragment, and injects presenters and managers through a component built around that fragment. It
 * then shows either the list or the no-organization fragment for the stored organization. Drawer
 * callbacks switch organizations or boards or start other screens; both organization and board
 * changes reach the orders presenter through setOrderBoard once the list is added. The
 * organizations presenter and the sync state object are attached only between onResume and
 * onPause, and their sync callbacks repaint one status bar and its progress indicator.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationActivity;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsActivity;
import ch.abacus.android.abaorder.feature.login.LoginActivity;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.order.OrderActivity;
import ch.abacus.android.abaorder.feature.order.detail.UploadBottomSheetFragment;
import ch.abacus.android.abaorder.feature.orders.board.OrderBoard;
import ch.abacus.android.abaorder.feature.orders.board.OutboxOrderBoard;
import ch.abacus.android.abaorder.feature.orders.board.ServiceOrderBoard;
import ch.abacus.android.abaorder.feature.orders.dagger.DaggerOrdersComponent;
import ch.abacus.android.abaorder.feature.orders.dagger.OrdersPresenterModule;
import ch.abacus.android.abaorder.feature.orders.navigation.AbaOrderNavigation;
import ch.abacus.android.abaorder.feature.orders.navigation.AbaOrderNavigationAdapter;
import ch.abacus.android.abaorder.feature.orders.organizations.OrganizationsContract;
import ch.abacus.android.abaorder.feature.orders.organizations.OrganizationsPresenter;
import ch.abacus.android.abaorder.feature.orders.state.AbaOrderState;
import ch.abacus.android.abaorder.feature.organizations.OrganizationsActivity;
import ch.abacus.android.abaorder.feature.preferences.AbaSkyPreferences;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.feature.support.AbacusCloudInfo;
import ch.abacus.android.abaorder.feature.support.AppInfo;
import ch.abacus.android.abaorder.feature.support.InfoZipper;
import ch.abacus.android.abaorder.feature.update.UpdateActivity;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.lib.util.android.MailUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * The launcher: the order list of the active organization and board, the navigation drawer with
 * the organizations and boards, and the synchronization state. Without an organization it shows
 * the add-organization screen instead of the list.
 */
public class OrdersActivity extends AppCompatActivity implements OrganizationsContract.View,
        AbaOrderNavigation.OnNavigationListener, AbaOrderNavigationAdapter.ItemListener,
        AbaOrderState.ChangeListener, UploadBottomSheetFragment.OnUploadListener, OnOrdersShowListener,
        OnOrdersSelectionModeListener {

    /**
     * Prefix that makes the fragment tags below specific to this activity.
     */
    private static final String TAG = OrdersActivity.class.getName();
    /**
     * Finding the list by this tag after a restore reuses the instance the fragment manager kept,
     * which is then the one handed to the presenter module.
     */
    private static final String FRAGMENT_ORDERS_TAG = TAG + ":orders";
    private static final String FRAGMENT_NO_ORGANIZATION_TAG = TAG + ":noOrganization";

    /**
     * The order boards. Stored by ordinal in the preferences, so new boards go at the end.
     */
    public enum ActiveOrderBoard {
        SERVICE_ORDER
    }

    /**
     * onActivityResult only reacts to results that carry this request code.
     */
    private static final int REQUEST_ADD_ORGANIZATION = 1;

    /**
     * All injected fields are null until the inject call in onCreate, so nothing before that call
     * may use them.
     */
    @Inject
    OrdersPresenter ordersPresenter;
    @Inject
    OrganizationsPresenter organizationsPresenter;
    @Inject
    PreferenceManager preferenceManager;
    @Inject
    ReplicationManager replicationManager;
    @Inject
    ConfigurationManager configurationManager;
    @Inject
    EventReporter eventReporter;
    @Inject
    LoginManager loginManager;
    @Inject
    OrderManager orderManager;
    @Inject
    OrganizationManager organizationManager;

    /**
     * Set in onCreate and non-null from then on; the callbacks below use them without checks.
     */
    private DrawerLayout drawerLayout;
    private AbaOrderNavigation navigation;
    private AbaOrderNavigationAdapter navigationAdapter;
    private TextView syncStateView;
    private ProgressBar syncProgressBar;
    private AbaOrderState abaOrderState;
    /**
     * One instance per activity. It is reused when the list replaces the no-organization screen,
     * so the presenter and the shown fragment stay paired.
     */
    private OrdersFragment ordersFragment;
    /**
     * Fixed order built in onCreate: index 0 is the service orders board and index 1 the outbox.
     * The drawer click handlers and the fallback in getVisibleOrderBoard rely on these positions.
     */
    private List<OrderBoard> orderBoards;

    /**
     * The order of steps matters. The fragment must be known before the component is built,
     * injection must come before the boards that need preferenceManager, and the navigation and
     * its adapter must exist before activeOrganizationChanged writes to them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.activity_orders_drawer_layout);
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar's drawer icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        syncStateView = findViewById(R.id.activity_orders_sync_state);
        syncProgressBar = findViewById(R.id.activity_orders_sync_progress);

        // The presenter is built for the order list fragment, so the fragment must exist first;
        // after a restore the fragment manager already holds it.
        ordersFragment = (OrdersFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_ORDERS_TAG);
        // A fresh fragment is not added here; activeOrganizationChanged adds it once an
        // organization exists.
        if (ordersFragment == null) {
            ordersFragment = new OrdersFragment();
        }
        DaggerOrdersComponent.builder()
                .applicationComponent(((AbaOrderApplication) getApplication()).getApplicationComponent())
                .ordersPresenterModule(new OrdersPresenterModule(ordersFragment))
                .build()
                .inject(this);

        // Arrays.asList gives a fixed-size list, so adding a board means changing this line and
        // the index-based handlers together.
        orderBoards = Arrays.asList(new ServiceOrderBoard(this, preferenceManager), new OutboxOrderBoard(this, preferenceManager));

        navigation = findViewById(R.id.activity_orders_navigation);
        navigationAdapter = new AbaOrderNavigationAdapter(this, this);
        navigation.setNavigationMenuAdapter(navigationAdapter);
        navigation.setNavigationListener(this);

        // This activity is the AbaOrderState.ChangeListener. The sync methods further down
        // (isOffline, isRunning and the rest) are those callbacks, and the state object is resumed
        // and paused with the activity.
        abaOrderState = new AbaOrderState(this, this, loginManager, replicationManager);

        // The organizations presenter reports only changes, so the stored organization decides
        // the first screen.
        activeOrganizationChanged(organizationManager.getActiveOrganization());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cloud's configuration may require features this version lacks: then only an update helps.
        UpdateActivity.showIfAppOutdated(this, configurationManager.getCurrentConfiguration());
        // Paired with the detach in onPause, so the presenter holds this view only while the
        // activity is resumed.
        organizationsPresenter.attach(this);
        abaOrderState.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        organizationsPresenter.detach();
        abaOrderState.onPause();
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open, the first back press only closes it and a second one leaves the
        // screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void setPresenter(OrganizationsContract.Presenter presenter) {
        // The organizations presenter is injected.
    }

    /**
     * Called from onCreate with the stored organization, from the presenter on changes, and after
     * adding one. With null it shows the app name and the no-organization screen. Otherwise it
     * picks the visible board, sets its title and drawer check, and refreshes or shows the list.
     */
    @Override
    public void activeOrganizationChanged(@Nullable Organization organization) {
        final boolean hasOrganization = organization != null;
        navigation.setActiveOrganization(hasOrganization ? organization.getLabel() : null);
        navigationAdapter.setHasActiveOrganization(hasOrganization);

        if (!hasOrganization) {
            getSupportActionBar().setTitle(R.string.app_name);
            // Skipping an already present no-organization fragment avoids replacing it again, for
            // example when onCreate runs this after a rotation.
            if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_NO_ORGANIZATION_TAG) == null) {
                showFragment(new NoOrganizationFragment(), FRAGMENT_NO_ORGANIZATION_TAG);
            }
            return;
        }

        // Falls back to the service orders board if no board reports itself visible.
        final OrderBoard orderBoard = getVisibleOrderBoard();
        orderBoard.setTitle();
        navigationAdapter.setCheckedPosition(orderBoard.getTitleStringRes());
        // A shown list queries the orders of the new organization; a new one does so on resume.
        if (ordersFragment.isAdded()) {
            // The list is already on screen, so it only needs to query again for the new
            // organization.
            ordersPresenter.setOrderBoard();
        } else {
            // showFragment commits asynchronously, so isAdded can stay false right after this
            // call.
            showFragment(ordersFragment, FRAGMENT_ORDERS_TAG);
        }
    }

    @Override
    public void refreshNonActiveOrganizations(@NonNull List<Organization> organizationList) {
        // Fills the drawer's organization switcher with the organizations other than the active
        // one.
        navigation.setOrganizations(organizationList);
    }

    @Override
    public void onHeaderClicked(boolean isExpanded) {
        // The navigation opens and closes its organization list itself.
    }

    @Override
    public void onOrganizationClicked(Organization organization) {
        // Reports the switch before handing it to the presenter, then folds the organization list
        // and closes the drawer.
        eventReporter.reportSwitchedOrganization();
        organizationsPresenter.setActiveOrganization(organization);
        navigation.closeOrganizationMenu();
        closeDrawer();
    }

    @Override
    public void onFooterClicked() {
        // The navigation has no footer.
    }

    @Override
    public void onServiceOrdersClick() {
        // Index 0 is the service orders board built in onCreate.
        showOrderBoard(orderBoards.get(0));
    }

    @Override
    public void onOutboxClick() {
        eventReporter.reportShowOutbox();
        // Index 1 is the outbox board.
        showOrderBoard(orderBoards.get(1));
    }

    @Override
    public void onCatalogsClick() {
        eventReporter.reportShowCatalogs();
        startActivity(new Intent(this, CatalogsActivity.class));
        closeDrawer();
    }

    @Override
    public void onAddOrganizationClick() {
        // The result comes back in onActivityResult under REQUEST_ADD_ORGANIZATION.
        startActivityForResult(OrganizationActivity.makeAddIntent(this), REQUEST_ADD_ORGANIZATION);
        closeDrawer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An added organization becomes the active one; the presenter is detached until onResume.
        if (requestCode == REQUEST_ADD_ORGANIZATION && resultCode == RESULT_OK && data != null) {
            // Looks the new organization up by the id from the result. If the repository returns
            // null, neither the stored choice nor the screen changes.
            final Organization organization = ((AbaOrderApplication) getApplication()).getApplicationComponent()
                    .getOrganizationRepository().get(OrganizationActivity.getOrganizationId(data));
            if (organization != null) {
                // Saved as the active organization first, then shown directly, because the
                // detached presenter will not report this change.
                preferenceManager.setActiveOrganization(organization);
                activeOrganizationChanged(organization);
            }
        }
    }

    @Override
    public void onManageOrganizationClick() {
        startActivity(new Intent(this, OrganizationsActivity.class));
        closeDrawer();
    }

    @Override
    public void onSettingsClick() {
        startActivity(new Intent(this, AbaSkyPreferences.class));
        closeDrawer();
    }

    /**
     * Zips the support information and hands it to a mail app.
     */
    @Override
    public void onFeedbackClick() {
        // Closes the drawer first, then builds the zip, shares it through a content URI, and falls
        // back to a toast when no mail app can take it.
        closeDrawer();
        final InfoZipper infoZipper = new InfoZipper();
        infoZipper.create(this, getString(R.string.navigation_menu_feedback));
        infoZipper.addEntry(new AppInfo());
        final ApplicationComponent applicationComponent = ((AbaOrderApplication) getApplication()).getApplicationComponent();
        // The cloud information needs a signed-in account.
        if (applicationComponent.provideAccountRepository().getActiveAccount() != null) {
            infoZipper.addEntry(new AbacusCloudInfo(this, preferenceManager, applicationComponent.provideAccountRepository()));
        }
        // Closed before getFile is used for the attachment below.
        infoZipper.close();

        final ArrayList<Uri> attachments = new ArrayList<>();
        // FileProvider with the authority from resources turns the private file into a content URI
        // that another app can open once it is granted access.
        attachments.add(FileProvider.getUriForFile(this, getString(R.string.provider_authority_files), infoZipper.getFile()));
        final Intent intent = MailUtils.createCustomChooserIntent(this, R.string.feedback_mail_chooser_title, MailUtils.MessageType.ZIP_MAIL,
                new String[]{getString(R.string.feedback_mail_address)}, null, null, getString(R.string.feedback_mail_subject),
                getString(R.string.feedback_mail_text), attachments, false);
        if (intent == null) {
            Toast.makeText(this, R.string.feedback_message_no_mail_app, Toast.LENGTH_LONG).show();
            return;
        }
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving mail app read the attachment's content
        // URI.
        startActivity(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Override
    public void onShowOrder(@NonNull Order order) {
        startActivity(OrderActivity.makeEditIntent(this, orderManager, order));
    }

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and ignores swipes until a call with false
     * unlocks it.
     */
    @Override
    public void selectionModeActive(boolean active) {
        // The board and the organization stay as they are while orders are selected.
        drawerLayout.setDrawerLockMode(active ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onCompleteMyWorkClick() {
        // The whole operation is delegated to the orders presenter, as is completeAllWork below.
        ordersPresenter.completeMyWork();
    }

    @Override
    public void onCompleteAllWorkClick() {
        ordersPresenter.completeAllWork();
    }

    @Override
    public void updateProgress() {
        // The replication manager reports states only; the state callbacks show the progress.
    }

    @Override
    public void isSyncUnavailable() {
        // Sync state callbacks all go through showSyncState; only isRunning shows the progress
        // bar.
        showSyncState(R.string.orders_sync_state_unavailable, R.color.background_rowOrderstatus_error, false);
    }

    @Override
    public void isOffline() {
        showSyncState(R.string.orders_sync_state_offline, R.color.colorAccent, false);
    }

    @Override
    public void isLoggedOut() {
        showSyncState(R.string.orders_sync_state_logged_out, R.color.dark_gray, false);
        // Signed out, the bar leads to the sign-in screen.
        syncStateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LoginActivity.createIntent(OrdersActivity.this));
            }
        });
    }

    @Override
    public void isRunning() {
        showSyncState(R.string.orders_sync_state_running, R.color.colorPrimary, true);
    }

    @Override
    public void syncComplete() {
        showSyncState(R.string.orders_sync_state_complete, R.color.dark_green, false);
    }

    /**
     * Clears the click listener each time, so only the logged-out state, which sets one
     * afterwards, makes the bar clickable. For example, isRunning shows its text on the primary
     * color with the progress bar visible, while syncComplete hides the bar.
     */
    private void showSyncState(@StringRes int text, @ColorRes int color, boolean running) {
        syncStateView.setText(text);
        syncStateView.setOnClickListener(null);
        syncStateView.setBackgroundColor(ContextCompat.getColor(this, color));
        syncProgressBar.setVisibility(running ? View.VISIBLE : View.GONE);
    }

    /**
     * The board records itself as shown and the drawer check follows its title. Without an added
     * list, for example on the no-organization screen, the presenter is not asked to query.
     */
    private void showOrderBoard(@NonNull OrderBoard orderBoard) {
        orderBoard.showOrderBoard();
        navigationAdapter.setCheckedPosition(orderBoard.getTitleStringRes());
        if (ordersFragment.isAdded()) {
            ordersPresenter.setOrderBoard();
        }
        closeDrawer();
    }

    /**
     * Returns the first board, in list order, that reports itself visible. If none does, it
     * returns the service orders board at index 0, so the result is never null.
     */
    @NonNull
    private OrderBoard getVisibleOrderBoard() {
        for (OrderBoard orderBoard : orderBoards) {
            if (orderBoard.isVisible()) {
                return orderBoard;
            }
        }
        return orderBoards.get(0);
    }

    /**
     * replace removes whatever the container holds, so the list and the no-organization screen
     * never show together. commit runs later, not during this call.
     */
    private void showFragment(@NonNull Fragment fragment, @NonNull String tag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_orders_fragment_container, fragment, tag)
                .commit();
    }

    /**
     * Closing an already closed drawer has no effect, so callers need not check first.
     */
    private void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
