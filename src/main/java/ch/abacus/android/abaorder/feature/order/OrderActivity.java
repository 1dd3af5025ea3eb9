/*
 * Hosts the order screen. onCreate adds or reuses the tagged OrderFragment, then builds the Dagger
 * order component from that fragment and the document id in the launch intent, which injects the
 * presenters, order manager and file store. Callbacks from the add sheet, upload sheet, filter,
 * range calendar and quantity dialog are either forwarded to the OrderFragment or scanner
 * fragment, found by tag, or turned into presenter calls. Actions that need another screen or a
 * permission start it with a request code, and onActivityResult and onRequestPermissionsResult
 * dispatch on those codes to finish the work. The Uri of a photo in progress is kept in the saved
 * state, so the camera result can still be attached after the activity is recreated.
 */
package ch.abacus.android.abaorder.feature.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import butterknife.ButterKnife;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.position.BasePosition;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductType;
import ch.abacus.android.abaorder.feature.addproduct.AddProductActivity;
import ch.abacus.android.abaorder.feature.attachmentviewer.AttachmentViewerActivity;
import ch.abacus.android.abaorder.feature.barcode.BarcodeOverlayFragment;
import ch.abacus.android.abaorder.feature.barcode.BarcodeScanPresenter;
import ch.abacus.android.abaorder.feature.barcode.EditQuantityDialog;
import ch.abacus.android.abaorder.feature.order.dagger.DaggerOrderComponent;
import ch.abacus.android.abaorder.feature.order.dagger.OrderPresenterModule;
import ch.abacus.android.abaorder.feature.order.detail.UploadBottomSheetFragment;
import ch.abacus.android.abaorder.feature.order.persistence.AttachmentFileStore;
import ch.abacus.android.abaorder.feature.order.timeline.AddCommentDialog;
import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;
import ch.abacus.android.abaorder.feature.orders.intent.OrderIntentExtraData;
import ch.abacus.android.abaorder.feature.textdetails.TextDetailsActivity;
import ch.abacus.android.abaorder.util.android.camera.Camera;
import ch.abacus.android.abaorder.util.android.camera.Cwac2Camera;
import ch.abacus.android.calendar.RangeCalendarPicker;
import ch.abacus.android.calendar.RangeSelection;
import ch.abacus.android.lib.util.android.IntentUtils;
import ch.abacus.android.lib.util.android.PermissionUtils;

import com.google.common.net.MediaType;

import java.io.File;
import java.util.Collections;
import java.util.Date;

import javax.inject.Inject;

/**
 * The order activity.
 */

public class OrderActivity extends AppCompatActivity implements AddBottomSheet.OnAddBottomSheetListener, UploadBottomSheetFragment.OnUploadListener, OnFilterChangeListener, RangeCalendarPicker.OnRangeCalendarListener, EditQuantityDialog.OnEditQuantityListener
{
    /** Tag. */
    private static final String           TAG                                      = OrderActivity.class.getName();
    /** Fragment tag. */
    private static final String           FRAGMENT_ORDER_TAG                       = TAG + "Order";
    /** Fragment tag. */
    public static final String            FRAGMENT_SCAN_TAG                        = TAG + "BarcodeFragment";
    /** Fragment tag. */
    public static final String            FRAGMENT_ADD_TAG                         = TAG + ":addFragment";

    /** Fragment tag. */
    private static final String           FRAGMENT_ADD_COMMENT_TAG                 = TAG + ":addCommentFragment";

    /**
     * Request code add product position.
     * 
     * @see #onActivityResult(int, int, Intent)
     */
    private static final int              REQUEST_ADD_POSITION                     = 1;

    /**
     * Request code edit position.
     * 
     * @see #onActivityResult(int, int, Intent)
     */
    public static final int               REQUEST_EDIT_POSITION                    = 2;

    /**
     * Request code take photo.
     * 
     * @see #onActivityResult(int, int, Intent)
     */
    private static final int              REQUEST_TAKE_PHOTO                       = 3;

    /**
     * Request code select attachment file.
     * 
     * @see #onActivityResult(int, int, Intent)
     */
    private static final int              REQUEST_SELECT_ATTACHMENT_FILE           = 4;

    /**
     * Request code take photo permissions check.
     * 
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int              REQUEST_TAKE_PHOTO_PERMISSION            = 5;

    /**
     * Request code take video permissions check.
     * 
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int              REQUEST_CAPTURE_VIDEO_PERMISSION         = 6;

    /**
     * Request code read external permissions check.
     * 
     * @see #onRequestPermissionsResult(int, String[], int[])
     */
    private static final int              REQUEST_READ_EXTERNAL_STORAGE_PERMISSION = 7;

    /**
     * Request code for solution description.
     * 
     * @see #onActivityResult(int, int, Intent)
     */
    public static final int               REQUEST_SOLUTION_DESCRIPTION             = 8;

    /**
     * Request code for view an attachment.
     * 
     * @see #onActivityResult(int, int, Intent)
     */
    public static final int               REQUEST_VIEW_ATTACHMENT                  = 9;

    /**
     * Request code for the summary activity.
     * 
     * @see #onActivityResult(int, int, Intent)
     */
    public static final int               REQUEST_SUMMERY                          = 10;

    /** Save instance key for {@link #takePhotoUri} */
    private static final String           KEY_TAKE_PHOTO_URI                       = TAG + ":TakePhotoUri";
    /**
     * Both makeEditIntent variants store the OrderIntentExtraData under this key.
     * getOrderIntentExtraData throws when it is absent, so the activity must be started through
     * one of these factories.
     */
    private static final String           EXTRA_ORDER_DATA_KEY                     = TAG + ":orderDataKey";

    /**
     * Wraps the manager and the order into a new OrderIntentExtraData and stores it as a
     * Parcelable extra under EXTRA_ORDER_DATA_KEY.
     */
    @NonNull
    public static Intent makeEditIntent(@NonNull Context context, @NonNull OrderManager orderManager, @NonNull Order order)
    {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra(EXTRA_ORDER_DATA_KEY, new OrderIntentExtraData(orderManager, order));
        return intent;
    }

    /**
     * For callers that already hold the extra data; it is put under the same key as it is.
     */
    @NonNull
    public static Intent makeEditIntent(@NonNull Context context, @NonNull OrderIntentExtraData orderIntentExtraData)
    {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra(EXTRA_ORDER_DATA_KEY, orderIntentExtraData);
        return intent;
    }

    @Inject
    OrderManager          orderManager;

    @Inject
    OrderPresenter        orderPresenter;

    @Inject
    BarcodeScanPresenter  barcodeScanPresenter;

    @Inject
    AttachmentFileStore   attachmentFileStore;

    /**
     * Starts as the creation time and is passed as the default date to the add-product screen; no
     * code in this class assigns it again.
     */
    @NonNull
    private Date          currentSelectedDate                                    = new Date();

    /** Uri of the photo currently being taken. */
    private Uri           takePhotoUri;

    /**
     * Abstraction of device camera functionalities.
     */
    private Camera        camera;

    /** {@inheritDoc} */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment must exist first, because the presenter module is built with it.
        // getOrderDocumentId throws IllegalStateException here when the intent lacks the extra
        // data or its document id.
        initializeDependencies(createOrderFragment());

        camera = new Cwac2Camera();

        // On recreation this restores the pending photo Uri, so handlePhotoResult can still attach
        // a photo whose camera result arrives after the activity was rebuilt.
        if (savedInstanceState != null)
        {
            takePhotoUri = savedInstanceState.getParcelable(KEY_TAKE_PHOTO_URI);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @NonNull Intent data)
    {
        // Add product to order ..
        if (requestCode == REQUEST_ADD_POSITION)
        {
            // Only an OK result that carries a product adds a position. The delivery date and
            // quantity are passed on exactly as the add screen returned them.
            if (resultCode == RESULT_OK)
            {
                Product product = AddProductActivity.getProduct(data);
                Date deliveryDate = AddProductActivity.getDate(data);
                String quantity = AddProductActivity.getQuantity(data);
                if (product != null)
                {
                    orderPresenter.addPositionByProduct(product, deliveryDate, quantity);
                }
            }
        }
        else if (REQUEST_TAKE_PHOTO == requestCode && resultCode == RESULT_OK)
        {
            // Take photo for attachment activity result ..
            handlePhotoResult();
        }
        else if (REQUEST_SELECT_ATTACHMENT_FILE == requestCode && resultCode == RESULT_OK)
        {
            // View select attachment document activity result ..
            handleAddFileResult(data);
        }
        else if (requestCode == REQUEST_SOLUTION_DESCRIPTION && resultCode == RESULT_OK)
        {
            // The presenter saves only when the text screen reports a change, so unchanged text is
            // never written back.
            if (TextDetailsActivity.getResultHasChanged(data))
            {
                String newDetails = TextDetailsActivity.getResultDetails(data);
                String orderDocumentId = TextDetailsActivity.getOrderDocumentId(data);
                orderPresenter.saveSolutionDescription(orderDocumentId, newDetails);
            }
        }
        else if (requestCode == REQUEST_SUMMERY && resultCode == RESULT_OK)
        {
            // Close activity.
            finish();
            // An accepted summary also closes the order screen, using the same slide-back
            // transition as back navigation.
            overridePendingTransition(R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out);
        }
        else if (REQUEST_VIEW_ATTACHMENT == requestCode && resultCode == RESULT_OK)
        {
            // The viewer asks for a delete through its result; the attachment is removed as a
            // one-element set of ATTACHMENT positions.
            if (AttachmentViewerActivity.getResultDelete(data))
            {
                String attachmentUniqueId = AttachmentViewerActivity.getResultAttachmentUniqueId(data);
                orderPresenter.deletePositions(BasePosition.PositionType.ATTACHMENT, Collections.singleton(attachmentUniqueId));
            }
        }
        else
        {
            // Unknown codes reach this branch. So do known codes with a non-OK result, except
            // REQUEST_ADD_POSITION, which its own branch consumes whatever the result.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stores the pending photo Uri, which may be null, for onCreate to restore.
        outState.putParcelable(KEY_TAKE_PHOTO_URI, takePhotoUri);
    }

    /** {@inheritDoc} */
    @Override
    public void onBackPressed()
    {
        OrderFragment fragment = getOrderFragment();
        // The fragment gets the first chance only when it exists and is visible. If its
        // onBackPressed returns true, it has consumed the press and nothing else happens.
        if (fragment == null || !fragment.isVisible() || !fragment.onBackPressed())
        {
            // Otherwise a back stack entry, such as the scanner pushed by onScan, is popped before
            // the activity itself is left.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                // Let the fragment manager pop back stack first ..
                getSupportFragmentManager().popBackStack();
            }
            else
            {
                super.onBackPressed();
                overridePendingTransition(R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up works like back, except that the OrderFragment is not consulted. The slide transition
        // runs only when the superclass actually navigated.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            // Let the fragment manager pop back stack first ..
            getSupportFragmentManager().popBackStack();
            return true;
        }
        else if (super.onSupportNavigateUp())
        {
            overridePendingTransition(R.anim.slide_fragment_left_in, R.anim.slide_fragment_right_out);
            return true;
        }
        else
        {
            return false;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code resumes its action only when its specific permission was granted; a
        // denial does nothing further.
        if (REQUEST_TAKE_PHOTO_PERMISSION == requestCode)
        {
            if (PermissionUtils.isGranted(Manifest.permission.CAMERA, permissions, grantResults))
            {
                // On permission granted..
                takePhoto();
            }
        }
        else if (REQUEST_READ_EXTERNAL_STORAGE_PERMISSION == requestCode)
        {
            if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE, permissions, grantResults))
            {
                // On permission granted..
                addFile();
            }
        }
    }

    /**
     * Implementation of {@link AddBottomSheet} interface handling the case of the user selected
     * add service in the {@link AddBottomSheet}. This method delegate the call to
     * {@link #addProduct(ProductType)}
     */
    @Override
    public void onAddService()
    {
        addProduct(ProductType.B);
    }

    /**
     * Implementation of {@link AddBottomSheet} interface handling the case of the user selected
     * add material in the {@link AddBottomSheet}. This method delegate the call to
     * {@link #addProduct(ProductType)}
     */
    @Override
    public void onAddMaterial()
    {
        addProduct(ProductType.A);
    }

    /**
     * Implementation of {@link AddBottomSheet} interface handling the case of the user selected
     * scanner in the {@link AddBottomSheet}. This method delegate the call to
     * the associated {@link android.support.v4.app.Fragment}
     */
    @Override
    public void onScan()
    {
        // Reuses a scanner fragment that is already registered under its tag. Otherwise a new one
        // replaces the whole content view and is pushed on the back stack, so back or up removes
        // it again. The presenter is attached in both cases.
        BarcodeOverlayFragment fragment = getBarcodeFragment();
        if (fragment == null)
        {
            fragment = BarcodeOverlayFragment.newInstance();
            getSupportFragmentManager()
                     .beginTransaction()
                     .replace(android.R.id.content, fragment, FRAGMENT_SCAN_TAG)
                     .addToBackStack(FRAGMENT_SCAN_TAG)
                     .commit();
        }

        getBarcodeScanPresenter().attach(fragment);
    }

    /** Show dialog to add a comment. */
    @Override
    public void onAddComment()
    {
        // Comments added in the dialog go straight to the presenter.
        AddCommentDialog dialog = AddCommentDialog.newInstance();
        dialog.setListener(new AddCommentDialog.OnAddCommentListener()
        {
            @Override
            public void addComment(@NonNull String newComment)
            {
                orderPresenter.addComment(newComment);
            }

            @Override
            public void editComment(@NonNull String commentId, String text)
            {
            }
        });
        dialog.show(getSupportFragmentManager(), FRAGMENT_ADD_COMMENT_TAG);
    }

    /** Add an attachment file to the order. */
    @Override
    public void onAddAttachment()
    {
        // With READ_EXTERNAL_STORAGE already granted, the picker opens at once; otherwise
        // onRequestPermissionsResult opens it after the grant.
        if (hasReadExternalStoragePermission())
        {
            addFile();
        }
        else
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                              REQUEST_READ_EXTERNAL_STORAGE_PERMISSION);
        }
    }

    /** Add a photo to the order. Create an attachment and add it. */
    @Override
    public void onAddPhoto()
    {
        // When this returns true, the photo is taken right away. When it returns false, takePhoto
        // runs later from onRequestPermissionsResult, and only if CAMERA is granted under
        // REQUEST_TAKE_PHOTO_PERMISSION.
        if (camera.requestTakePhotoPermissions(this, REQUEST_TAKE_PHOTO_PERMISSION))
        {
            takePhoto();
        }
    }

    /** Adding a video is not supported. */
    @Override
    public void onAddVideo()
    {
        throw new UnsupportedOperationException("Not implementented yet.");
    }

    /** Complete the work only for my work items. */
    @Override
    public void onCompleteMyWorkClick()
    {
        orderPresenter.completeMyWork();
    }

    /** Complete the work for all work items. */
    @Override
    public void onCompleteAllWorkClick()
    {
        orderPresenter.completeAllWork();
    }

    /**
     * Implementation of {@link OnFilterChangeListener} interface handling the case of a filter
     * change.
     * <p>
     * This method delegate the call to {@link #getOrderFragment()} giving the change to the
     * {@link OrderFragment} of this activity.
     */
    @Override
    public void onFilterChanged(@NonNull TimelineFilter filter)
    {
        // The filter reaches the OrderFragment only if one is registered under its tag; otherwise
        // the change is dropped.
        OrderFragment fragment = getOrderFragment();
        if (fragment != null)
        {
            fragment.onFilterChanged(filter);
        }
    }

    /**
     * When the range calendar picker is accepted, forward this event to the order fragment.
     */
    @Override
    public void onRangeSelectionAccept(RangeSelection rangeSelection)
    {
        // Like filter changes, range results are dropped when no OrderFragment is found.
        OrderFragment fragment = getOrderFragment();
        if (fragment != null)
        {
            fragment.onRangeSelectionAccept(rangeSelection);
        }
    }

    /** When the range calendar picker is canceled, forward this event to the {@link OrderFragment}. */
    @Override
    public void onRangeSelectionCancel()
    {
        OrderFragment fragment = getOrderFragment();
        if (fragment != null)
        {
            fragment.onRangeSelectionCancel();
        }
    }

    /**
     * Set the quantity to the barcode fragment, if present.
     * 
     * @param product product
     * @param quantity new quantity
     */
    @Override
    public void onAddProductQuantity(@NonNull Product product, @NonNull String quantity)
    {
        // The product is not used. Only the quantity reaches the scanner fragment, and only while
        // that fragment is registered.
        BarcodeOverlayFragment fragment = getBarcodeFragment();
        if (fragment != null)
        {
            fragment.setQuantity(quantity);
        }
    }

    @NonNull
    public OrderPresenter getOrderPresenter()
    {
        return orderPresenter;
    }

    @NonNull
    public BarcodeScanPresenter getBarcodeScanPresenter()
    {
        return barcodeScanPresenter;
    }

    @Nullable
    public OrderFragment getOrderFragment()
    {
        // Finds only a fragment registered under FRAGMENT_ORDER_TAG, as createOrderFragment adds
        // it; returns null when none is registered.
        return (OrderFragment)getSupportFragmentManager().findFragmentByTag(FRAGMENT_ORDER_TAG);
    }

    /**
     * @return is existing {@link OrderFragment} or a newly created one
     */
    @NonNull
    private OrderFragment createOrderFragment()
    {
        // After recreation the fragment manager restores the fragment under its tag, so reusing it
        // here avoids adding a second OrderFragment.
        OrderFragment fragment = getOrderFragment();
        if (fragment == null)
        {
            fragment = new OrderFragment();
            getSupportFragmentManager()
                     .beginTransaction()
                     .add(R.id.activity_order_fragment_container, fragment, FRAGMENT_ORDER_TAG)
                     .commit();
        }
        return fragment;
    }

    @Nullable
    private BarcodeOverlayFragment getBarcodeFragment()
    {
        return (BarcodeOverlayFragment)getSupportFragmentManager().findFragmentByTag(FRAGMENT_SCAN_TAG);
    }

    @NonNull
    private String getOrderDocumentId()
    {
        // getOrderIntentExtraData already throws when the extra is missing; this adds the check
        // that the document id is not null.
        String orderDocumentId = getOrderIntentExtraData().getDocumentId();
        if (orderDocumentId == null)
        {
            throw new IllegalStateException("Missing order document id.");
        }
        return orderDocumentId;
    }

    @NonNull
    public OrderIntentExtraData getOrderIntentExtraData()
    {
        // Not cached: every call reads the intent extra again.
        OrderIntentExtraData orderIntentExtraData = getIntent().getParcelableExtra(EXTRA_ORDER_DATA_KEY);
        if (orderIntentExtraData == null)
        {
            throw new IllegalStateException("Missing order intent extra data.");
        }
        return orderIntentExtraData;
    }

    private void addProduct(@NonNull ProductType productType)
    {
        // The order's key color and currentSelectedDate are passed to the add screen, whose result
        // comes back under REQUEST_ADD_POSITION.
        startActivityForResult(AddProductActivity.makeIntent(this, productType, getOrderIntentExtraData().getKeyColor(), currentSelectedDate), REQUEST_ADD_POSITION);
        overridePendingTransition(R.anim.slide_fragment_right_in, R.anim.slide_fragment_left_out);
    }

    private void addFile()
    {
        // Limits the document picker to the JPEG, PNG, PDF and MP4 media types. The chosen Uri
        // comes back through REQUEST_SELECT_ATTACHMENT_FILE to handleAddFileResult.
        startActivityForResult(IntentUtils.createSelectDocument(new String[]{MediaType.JPEG.toString(), MediaType.PNG.toString(),
                                                MediaType.PDF.toString(),
                                                MediaType.MP4_VIDEO.toString()}, getString(R.string.order_position_attachment_pick_document)),
                               REQUEST_SELECT_ATTACHMENT_FILE);
    }

    private void takePhoto()
    {
        // Create a new file to store the photo ..
        File photoFile = attachmentFileStore.createTempAttachmentFile(".jpg");
        // Without a temp file the camera has nowhere to write, so the action ends silently.
        if (photoFile == null)
        {
            return;
        }

        // The file is shared through the FileProvider authority so the camera app can write to it.
        // The Uri is stored before launch, because handlePhotoResult finds the photo through this
        // field rather than through the result intent.
        takePhotoUri = FileProvider.getUriForFile(this,
                                                  getString(R.string.provider_authority_files),
                                                  photoFile);
        Intent photoIntent = camera.createPhotoIntent(this, takePhotoUri);

        // When no app can handle the intent, only a debug log records it, and takePhotoUri keeps
        // the unused Uri.
        if (camera.resolveActivity(this, photoIntent))
        {
            startActivityForResult(photoIntent, REQUEST_TAKE_PHOTO);
        }
        else
        {
            Log.d(TAG, "Failed to resolve activity to take a photo.");
        }
    }

    private void handleAddFileResult(@NonNull Intent intent)
    {
        Uri uri = intent.getData();
        // A result without a data Uri adds nothing.
        if (uri == null)
        {
            return;
        }
        else
        {
            orderPresenter.addAttachment(uri);
        }
    }

    private void handlePhotoResult()
    {
        // The field is cleared after use, so a later result for the same request code cannot
        // attach the same photo twice.
        if (takePhotoUri != null)
        {
            orderPresenter.addAttachment(takePhotoUri);
            takePhotoUri = null;
        }
    }

    private boolean hasReadExternalStoragePermission()
    {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void initializeDependencies(@NonNull OrderFragment orderFragment)
    {
        // The presenter module gets the order fragment and the document id, and inject then fills
        // this activity's @Inject fields. The cast requires the application object to be an
        // AbaOrderApplication.
        DaggerOrderComponent
                 .builder()
                 .applicationComponent(((AbaOrderApplication)getApplication()).getApplicationComponent())
                 .orderPresenterModule(new OrderPresenterModule(orderFragment, getOrderDocumentId()))
                 .build()
                 .inject(this);
    }
}
