/*
 * Opens from an intent built by makeEditIntent, which carries the order document id, position
 * unique id and order key color as extras. onCreate sets the layout, makes the fragment's toolbar
 * the action bar, and then builds the Dagger component. The fragment is the view in that
 * component, and the two ids come from the extras, so the presenter works on that position. The
 * fragment reads the color back through getOrderKeyColor. Callers read the outcome with
 * getResultOrderMissing.
 */
package ch.abacus.android.abaorder.feature.editposition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.feature.editposition.dagger.DaggerEditPositionComponent;
import ch.abacus.android.abaorder.feature.editposition.dagger.EditPositionPresenterModule;

import javax.inject.Inject;

/**
 * Edits one position of an order; hosts the {@link EditPositionFragment}, whose toolbar is the
 * action bar.
 */
public class EditPositionActivity extends AppCompatActivity implements EditPositionFragment.OnEditPositionFragmentListener {

    /**
     * The class name is the prefix of every extra key, so these keys don't clash with extras of
     * other screens.
     */
    private static final String TAG = EditPositionActivity.class.getName();

    private static final String EXTRA_ORDER_DOCUMENT_ID = TAG + ":orderDocumentId";
    private static final String EXTRA_POSITION_UNIQUE_ID = TAG + ":positionUniqueId";
    private static final String EXTRA_ORDER_KEY_COLOR = TAG + ":orderKeyColor";

    /** Boolean result extra, set with RESULT_CANCELED when the order of the position is gone. */
    public static final String RESULT_ORDER_MISSING = TAG + ":orderMissing";

    @Inject
    EditPositionPresenter editPositionPresenter;

    /**
     * The key color travels as a packed color int and is read back unchanged by getOrderKeyColor.
     */
    @NonNull
    public static Intent makeEditIntent(@NonNull Context context, @NonNull String orderDocumentId,
                                        @NonNull String positionUniqueId, @ColorInt int orderKeyColor) {
        Intent intent = new Intent(context, EditPositionActivity.class);
        intent.putExtra(EXTRA_ORDER_DOCUMENT_ID, orderDocumentId);
        intent.putExtra(EXTRA_POSITION_UNIQUE_ID, positionUniqueId);
        intent.putExtra(EXTRA_ORDER_KEY_COLOR, orderKeyColor);
        return intent;
    }

    /** False for a result without data, e.g. when the user just went back. */
    public static boolean getResultOrderMissing(@Nullable Intent data) {
        // Returns false both for a null intent and for an intent without the extra.
        return data != null && data.getBooleanExtra(RESULT_ORDER_MISSING, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's fragment creates its view while the content is set, so its toolbar is there.
        setContentView(R.layout.activity_edit_position);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Found by id in the layout that was just set, so it exists here; it becomes the
        // presenter's view through the module.
        EditPositionFragment fragment = (EditPositionFragment) getSupportFragmentManager().findFragmentById(R.id.activity_edit_position_fragment);
        // The ids are read from the intent that started the screen; getStringExtra gives null for
        // a missing extra, and that null is passed on to the module as it is.
        DaggerEditPositionComponent
                .builder()
                .applicationComponent(((AbaOrderApplication) getApplication()).getApplicationComponent())
                .editPositionPresenterModule(new EditPositionPresenterModule(fragment,
                        getIntent().getStringExtra(EXTRA_ORDER_DOCUMENT_ID), getIntent().getStringExtra(EXTRA_POSITION_UNIQUE_ID)))
                .build()
                .inject(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    @ColorInt
    public int getOrderKeyColor() {
        // Falls back to the default address background color from resources when the intent has no
        // color extra.
        return getIntent().getIntExtra(EXTRA_ORDER_KEY_COLOR, ContextCompat.getColor(this, R.color.background_abacus_address_default));
    }
}
