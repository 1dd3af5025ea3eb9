/*
 * The activity reads an OrderIntentExtraData from its intent, builds a Dagger component with that
 * order's document id to inject the SummaryPresenter, then attaches itself as the view and starts
 * the presenter. The presenter delivers the HTML preview through showSummary and the order through
 * getOrder. The save button combines place and date, the signer's name and the signature and
 * passes them to presenter.saveReport. Location search in the place field runs between onStart and
 * onStop, and starts again once fine location permission is granted. Cancelled uploads show a long
 * toast and leave the screen open.
 */
package ch.abacus.android.abaorder.feature.summary;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.feature.orders.intent.OrderIntentExtraData;
import ch.abacus.android.abaorder.feature.summary.dagger.DaggerSummaryComponent;
import ch.abacus.android.abaorder.feature.summary.dagger.SummaryPresenterModule;
import ch.abacus.android.abaorder.feature.notification.manager.UserMessages;
import ch.abacus.android.abaorder.util.android.widget.textview.PlaceAutocompleteTextView;

import java.util.Date;

import javax.inject.Inject;

/**
 * The service report of an order: shows its preview, takes place and date, the signer's name and
 * signature, then attaches the signed report to the order and uploads it. Finishes with RESULT_OK
 * once the upload started, which also closes the order screen.
 */
public class SummaryActivity extends AppCompatActivity implements SummaryContract.View, PlaceAutocompleteTextView.OnPlaceListener {

    private static final String TAG = SummaryActivity.class.getName();

    /**
     * Holds the parcelable that makeIntent puts in; onCreate reads it without a check, so the
     * activity must be started through makeIntent.
     */
    private static final String EXTRA_ORDER_DATA_KEY = TAG + ":orderDataKey";

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to requestLocationPermission.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 1;

    @NonNull
    public static Intent makeIntent(@NonNull Context context, @NonNull OrderManager orderManager, @NonNull Order order) {
        Intent intent = new Intent(context, SummaryActivity.class);
        intent.putExtra(EXTRA_ORDER_DATA_KEY, new OrderIntentExtraData(orderManager, order));
        return intent;
    }

    @Inject
    SummaryPresenter presenter;

    private WebView webView;
    private PlaceAutocompleteTextView placeView;
    private EditText nameEditText;
    private SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar was installed on the previous line, so the support action bar exists here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.summary_title);

        OrderIntentExtraData orderData = getIntent().getParcelableExtra(EXTRA_ORDER_DATA_KEY);
        DaggerSummaryComponent.builder()
                .applicationComponent(((AbaOrderApplication) getApplication()).getApplicationComponent())
                .summaryPresenterModule(new SummaryPresenterModule(orderData.getDocumentId()))
                .build()
                .inject(this);

        // The views are looked up before attach and start, so any view call the presenter makes
        // from start finds them set.
        webView = findViewById(R.id.activity_summary_webview);
        placeView = findViewById(R.id.activity_summary_place);
        nameEditText = findViewById(R.id.activity_summary_name);
        signatureView = findViewById(R.id.activity_summary_signature);
        placeView.setOnPlaceListener(this);
        findViewById(R.id.activity_summary_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReport();
            }
        });

        presenter.attach(this);
        presenter.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        placeView.startLocationSearch();
    }

    @Override
    protected void onStop() {
        // Location search stops before super.onStop, mirroring onStart, so it only runs while the
        // activity is visible.
        placeView.stopLocationSearch();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Leaving through the up button sets no result, so the caller sees RESULT_CANCELED and the
        // order screen stays open.
        finish();
        return true;
    }

    /**
     * Saving waits for the preview, which loads the order to report on.
     */
    private void saveReport() {
        Order order = presenter.getOrder();
        if (order == null) {
            return;
        }
        // The place text comes from the view's toString. The place "Bern" gives "Bern, " followed
        // by today's date; an empty place gives the date alone.
        String place = placeView.toString();
        // The date is today, in the device's short date format for its locale.
        String date = DateFormat.getDateFormat(this).format(new Date());
        String placeAndDate = TextUtils.isEmpty(place) ? date : place + ", " + date;
        presenter.saveReport(order, placeAndDate, nameEditText.getText().toString(), signatureView.getSignature());
    }

    @Override
    public void requestLocationPermission() {
        // The presenter asks for this; the answer arrives in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked; a denial or an
        // empty result leaves location search off.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            placeView.startLocationSearch();
        }
    }

    @Override
    public void setPresenter(SummaryContract.Presenter presenter) {
        // Injected.
    }

    @Override
    public void showSummary(String html) {
        // A null html is a failed transformation.
        if (html == null) {
            finalReportError();
            return;
        }
        // The HTML goes in as UTF-8 text with no base URL.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void finalReportError() {
        showMessage(R.string.summary_message_final_report_error);
    }

    /** The report is attached and the upload started: done, and so is the order screen. */
    @Override
    public void showUploadingOrder() {
        Toast.makeText(this, R.string.order_upload_message_uploading, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showOfflineUploadLater() {
        // Deferring the upload until the device is online ends the screen the same way a started
        // upload does.
        Toast.makeText(this, R.string.order_upload_message_offline, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showUploadSuccessful() {
        // The screen closed when the upload started.
    }

    @Override
    public void showOrganizationIsNotLinkedWithAbacus(Organization organization) {
        // Both organization messages are anchored to the activity's root view.
        UserMessages.showOrganizationNotLinkedWithAbacus(this, findViewById(R.id.activity_summary_root), organization);
    }

    @Override
    public void showOrganizationNotConnected(Organization organization) {
        UserMessages.showOrganizationNotConnected(this, findViewById(R.id.activity_summary_root), organization);
    }

    @Override
    public void showUploadedCanceledMissingLabel() {
        // A cancelled upload is shown as a long toast and the screen stays open, so the signer can
        // finish the report after the order is corrected.
        showMessage(R.string.order_upload_message_canceled_missing_label);
    }

    @Override
    public void showUploadedCanceledMissingDeliveryDate() {
        showMessage(R.string.order_upload_message_canceled_missing_delivery_date);
    }

    @Override
    public void showUploadedCanceledMissingCustomer() {
        showMessage(R.string.order_upload_message_canceled_missing_customer);
    }

    @Override
    public void showUploadedCanceledMissingAblauf() {
        showMessage(R.string.order_upload_message_canceled_missing_ablauf);
    }

    @Override
    public void showUploadedCanceledMissingServiceObject() {
        showMessage(R.string.order_upload_message_canceled_missing_service_object);
    }

    @Override
    public void showUploadedCanceledMissingPosition() {
        showMessage(R.string.order_upload_message_canceled_missing_position);
    }

    @Override
    public void showUploadedCanceledMaterialPositionIsZero() {
        showMessage(R.string.order_upload_message_canceled_material_position_is_zero);
    }

    @Override
    public void showUploadedCanceledServicePositionIsZero() {
        showMessage(R.string.order_upload_message_canceled_service_position_is_zero);
    }

    /** Not reached from here: the summary is the last step of an upload. */
    @Override
    public void showOrdersUploaded() {
    }

    @Override
    public void showServiceOrderSummary(@NonNull Order order) {
    }

    @Override
    public void showUsersHasNotCompleted(@NonNull Order order) {
    }

    private void showMessage(@StringRes int message) {
        // A long toast rather than a snackbar, so this needs no anchor view.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
