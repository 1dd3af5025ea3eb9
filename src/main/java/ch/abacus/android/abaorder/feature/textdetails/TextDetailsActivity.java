/*
 * The static factories put the title, the text, an optional hint and an optional order document id
 * into the Intent as extras. onCreate reads them back and sets up two views: a read-only TextView
 * and an EditText. setEditing switches between them and rebuilds the options menu. The editing
 * flag is kept across recreation through onSaveInstanceState. The result Intent uses the same
 * extra keys, which is why the static getters can read it back.
 */
package ch.abacus.android.abaorder.feature.textdetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows a text of an order full screen, e.g. its description. Opened with an order document id the
 * text can be edited (right away with makeEditIntent, after the edit action with
 * makeIntentEditMode); saving returns the new text, whether it changed and the order document id.
 */
public class TextDetailsActivity extends AppCompatActivity {

    /**
     * Each extra key starts with the class name, which keeps these extras apart from any others in
     * the same Intent.
     */
    private static final String TAG = TextDetailsActivity.class.getName();
    private static final String EXTRA_TITLE = TAG + ":title";
    private static final String EXTRA_DETAILS = TAG + ":details";
    private static final String EXTRA_HINT = TAG + ":hint";
    private static final String EXTRA_ORDER_DOCUMENT_ID = TAG + ":orderDocumentId";
    private static final String EXTRA_EDITING = TAG + ":editing";
    private static final String EXTRA_HAS_CHANGED = TAG + ":hasChanged";

    @NonNull
    public static Intent makeIntent(@NonNull Context context, @NonNull String title, @Nullable String details) {
        // This Intent has no order document id, so onCreateOptionsMenu keeps the edit action
        // hidden and the text can only be read.
        return new Intent(context, TextDetailsActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_DETAILS, details);
    }

    /** Opens the text for editing at once. */
    @NonNull
    public static Intent makeEditIntent(@NonNull Context context, @NonNull String title, @Nullable String details,
                                        @StringRes int hint, @NonNull String orderDocumentId) {
        // Builds on makeIntentEditMode and adds only the editing flag, which onCreate honours on a
        // first start.
        return makeIntentEditMode(context, title, details, hint, orderDocumentId).putExtra(EXTRA_EDITING, true);
    }

    /** Shows the text with an edit action. */
    @NonNull
    public static Intent makeIntentEditMode(@NonNull Context context, @NonNull String title, @Nullable String details,
                                            @StringRes int hint, @NonNull String orderDocumentId) {
        // The hint is a string resource id, read back with getIntExtra only when the extra is
        // present.
        return makeIntent(context, title, details)
                .putExtra(EXTRA_HINT, hint)
                .putExtra(EXTRA_ORDER_DOCUMENT_ID, orderDocumentId);
    }

    /**
     * Returns false when the flag is absent, for example when the screen was left with the up
     * arrow and no data was set.
     */
    public static boolean getResultHasChanged(@NonNull Intent data) {
        return data.getBooleanExtra(EXTRA_HAS_CHANGED, false);
    }

    /**
     * The text as it was typed when saved, stored under the same key the caller used to pass in
     * the original text.
     */
    public static String getResultDetails(@NonNull Intent data) {
        return data.getStringExtra(EXTRA_DETAILS);
    }

    /**
     * Hands back the id the caller passed in, so the caller knows which order the new text belongs
     * to.
     */
    public static String getOrderDocumentId(@NonNull Intent data) {
        return data.getStringExtra(EXTRA_ORDER_DOCUMENT_ID);
    }

    private TextView detailsTextView;
    private EditText detailsEditText;
    /**
     * Decides which of the two views is visible and which menu item shows. It is saved in
     * onSaveInstanceState so that a rotation does not leave edit mode.
     */
    private boolean editing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_details);
        // The up arrow is handled as a plain finish() in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));

        detailsTextView = findViewById(R.id.activity_text_details_text);
        detailsEditText = findViewById(R.id.activity_text_details_edit);
        // The TextView always shows the original text from the Intent, never what has been typed
        // since.
        detailsTextView.setText(getIntent().getStringExtra(EXTRA_DETAILS));
        // After recreation the EditText restores the typed text itself, so setting the original
        // again here would discard the user's edits.
        if (savedInstanceState == null) {
            detailsEditText.setText(getIntent().getStringExtra(EXTRA_DETAILS));
        }
        if (getIntent().hasExtra(EXTRA_HINT)) {
            detailsEditText.setHint(getIntent().getIntExtra(EXTRA_HINT, 0));
        }
        // The saved flag takes precedence over the Intent. A screen opened read-only that the user
        // switched to editing therefore comes back in edit mode after a rotation.
        setEditing(savedInstanceState != null ? savedInstanceState.getBoolean(EXTRA_EDITING)
                : getIntent().getBooleanExtra(EXTRA_EDITING, false));
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_EDITING, editing);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_text_details_menu, menu);
        // Editing needs the order document id the result is saved to.
        menu.findItem(R.id.menu_text_details_edit).setVisible(!editing && getIntent().hasExtra(EXTRA_ORDER_DOCUMENT_ID));
        // Both items depend on editing, so setEditing calls invalidateOptionsMenu to make this
        // method run again.
        menu.findItem(R.id.menu_text_details_save).setVisible(editing);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finishes without setResult, so the caller receives RESULT_CANCELED and no data.
                finish();
                return true;
            case R.id.menu_text_details_edit:
                setEditing(true);
                return true;
            case R.id.menu_text_details_save:
                save();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Uses both views, so it may only run after the findViewById calls in onCreate.
     */
    private void setEditing(boolean editing) {
        this.editing = editing;
        detailsTextView.setVisibility(editing ? View.GONE : View.VISIBLE);
        detailsEditText.setVisibility(editing ? View.VISIBLE : View.GONE);
        invalidateOptionsMenu();
    }

    /**
     * hasChanged compares the typed text with the original, with a null original treated as "".
     * For example, a null original and an empty field give false, while "abc" edited to "abc "
     * gives true, because whitespace counts.
     */
    private void save() {
        String details = detailsEditText.getText().toString();
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_DETAILS, details)
                .putExtra(EXTRA_HAS_CHANGED, !StringUtils.defaultString(getIntent().getStringExtra(EXTRA_DETAILS)).equals(details))
                .putExtra(EXTRA_ORDER_DOCUMENT_ID, getIntent().getStringExtra(EXTRA_ORDER_DOCUMENT_ID)));
        // setResult comes before finish, so the result is already in place when the caller is
        // resumed.
        finish();
    }
}
