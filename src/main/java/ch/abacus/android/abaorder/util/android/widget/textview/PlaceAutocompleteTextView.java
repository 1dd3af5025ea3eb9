/*
 * Wraps an autocomplete text field in a layout and can fill it with the locality of the device's
 * current position. startLocationSearch checks the location permission and asks the fused location
 * provider for updates. The callback passes a non-null location to a geocoding intent service,
 * whose answer returns through onSuccess or onFailed. Those answers, and a report that location is
 * unavailable, all end in locationSearchStopped, which stores the locality, copies it into the
 * field only when the field is empty, and clears the searching flag. Every state change ends in
 * updateUi, which rebuilds the hints and icons from the text, the searching flag and the stored
 * locality.
 */
package ch.abacus.android.abaorder.util.android.widget.textview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.util.android.location.FetchAddressIntentService;
import ch.abacus.android.abaorder.util.android.location.FetchAddressResultReceiver;
import ch.abacus.android.abaorder.util.android.location.LocationUtil;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import org.apache.commons.lang3.StringUtils;

public class PlaceAutocompleteTextView extends LinearLayout implements FetchAddressResultReceiver.OnFetchAddressListener {

    /**
     * Read by updateHint and getLocationDrawable; it is changed only through
     * setLocationIsSearching, so the hints and icons are refreshed on each change.
     */
    private boolean locationSearching = false;

    /**
     * Locality from the last finished search, or null when none was found; each finished search
     * replaces it, and a failed search clears it.
     */
    @Nullable
    private String currentLocation;

    @NonNull
    private final TextInputLayout autoCompleteTextInputLayout;

    @NonNull
    private final AutoCompleteTextView autoCompleteTextView;

    /**
     * Read from styled attributes in the constructor; an attribute that is not set gives null
     * here.
     */
    private final String hintPlace;
    private final String hintDeterminingLocation;
    private final String hintLocationNotFound;

    private final Drawable iconDeterminingLocation;
    private final Drawable iconLocationOff;
    private final Drawable iconYourLocation;

    @NonNull
    private FusedLocationProviderClient fusedLocationProviderClient;

    @Nullable
    private OnPlaceListener listener;

    /**
     * The same instance is passed to requestLocationUpdates and to both removeLocationUpdates
     * calls, which is what lets the removal find the registration.
     */
    private LocationCallback locationCallback = new LocationCallback(){
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            // Each non-null location starts an address lookup and unregisters this callback, so
            // the update stream ends after the first usable result.
            for (Location location : locationResult.getLocations()) {
                if (location != null) {
                    startFetchAddressIntentService(location);
                    fusedLocationProviderClient.removeLocationUpdates(this);
                }
            }
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);

            // Ends the search with no location, which also clears any locality stored earlier.
            if (!locationAvailability.isLocationAvailable()) {
                locationSearchStopped(null);
            }
        }

        protected void startFetchAddressIntentService(Location location) {
            // The receiver reports back to this view, so the geocoding result arrives at onSuccess
            // or onFailed; the new Handler binds to the looper of the thread running this
            // callback.
            final FetchAddressResultReceiver addressResultReceiver = new FetchAddressResultReceiver(new Handler(), PlaceAutocompleteTextView.this);

            final Intent fetchIntent = FetchAddressIntentService.makeIntent(getContext(),
                    addressResultReceiver, location);

            getContext().startService(fetchIntent);
        }
    };

    public PlaceAutocompleteTextView(final Context context) {
        this(context, null);
    }

    public PlaceAutocompleteTextView(final Context context, final @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaceAutocompleteTextView(final Context context, final @Nullable AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public PlaceAutocompleteTextView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // The attributes are read before inflating, and the array is recycled once all six values
        // are copied out.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlaceAutocompleteTextView);

        hintPlace = a.getString(R.styleable.PlaceAutocompleteTextView_hint_place);
        hintDeterminingLocation = a.getString(R.styleable.PlaceAutocompleteTextView_hint_determining_location);
        hintLocationNotFound = a.getString(R.styleable.PlaceAutocompleteTextView_hint_location_not_found);

        iconDeterminingLocation = a.getDrawable(R.styleable.PlaceAutocompleteTextView_icon_determining_location);
        iconLocationOff = a.getDrawable(R.styleable.PlaceAutocompleteTextView_icon_location_off);
        iconYourLocation = a.getDrawable(R.styleable.PlaceAutocompleteTextView_icon_your_location);

        a.recycle();

        inflate(context, R.layout.layout_place_autocomplete, this);

        autoCompleteTextView = findViewById(R.id.fragment_place_autocomplete_textview);

        autoCompleteTextInputLayout = findViewById(R.id.fragment_place_autocomplete_textInputLayout);

        // Both listeners are attached before the final updateUi, so later edits and taps keep the
        // hints and icons in step.
        autoCompleteTextView.addTextChangedListener(new PlaceAutoCompleteTextWatcher());

        autoCompleteTextView.setOnTouchListener(new PlaceAutoCompleteOnTouchListener());

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getContext());

        updateUi();
    }

    @SuppressLint("MissingPermission")
    public void startLocationSearch() {
        // Without permission the listener is only asked to request it; the searching flag and the
        // stored locality stay unchanged.
        if (isLocationPermissionMissing()) {
            if (listener != null) {
                listener.requestLocationPermission();
            }

            return;
        }

        // The flag is set before the request, so the determining-location hint and icon show while
        // waiting.
        setLocationIsSearching(true);

        createLocationRequest();
    }

    public void stopLocationSearch() {
        // Keeps the stored locality; a lookup already started may still answer later and call
        // locationSearchStopped.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);

        setLocationIsSearching(false);
    }

    public void setOnPlaceListener(@Nullable final OnPlaceListener onPlaceListener) {
        this.listener = onPlaceListener;
    }

    @Override
    public String toString() {
        // With an empty field and a stored locality such as "Bern" this returns "Bern"; any typed
        // text takes precedence.
        if (isEmpty() && hasLocation()) {
            return currentLocation;
        }
        return autoCompleteTextView.getText().toString();
    }

    @Override
    public void onSuccess(@NonNull Address address) {
        // A null or empty locality counts as no location.
        final String location = StringUtils.isEmpty(address.getLocality()) ? null : address.getLocality();

        locationSearchStopped(location);
    }

    @Override
    public void onFailed() {
        locationSearchStopped(null);
    }

    private void updateUi() {
        updateHint();

        updateDrawables();
    }

    private void updateHint() {
        // With an empty field the floating label is cleared so the inner field hint shows; once
        // text is present the label shows hintPlace.
        if (isEmpty()) {
            autoCompleteTextInputLayout.setHint(null);
        } else {
            autoCompleteTextInputLayout.setHint(hintPlace);
        }

        // Inner hint priority: searching first, then the stored locality, otherwise the not-found
        // text.
        if (isSearchingLocation()) {
            autoCompleteTextView.setHint(hintDeterminingLocation);
        } else if (hasLocation()) {
            autoCompleteTextView.setHint(currentLocation);
        } else {
            autoCompleteTextView.setHint(hintLocationNotFound);
        }
    }

    private void updateDrawables() {
        // The clear icon sits at the end position and appears only when there is text; the touch
        // listener relies on that end region.
        final Drawable iconDrawable = getContext().getDrawable(R.drawable.ic_close_black_24dp);

        autoCompleteTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                getLocationDrawable(),
                null,
                (autoCompleteTextView.getText().toString().isEmpty()) ? null : iconDrawable,
                null);
    }

    private Drawable getLocationDrawable() {
        // Location services being off wins over both the searching state and a stored locality.
        if (!LocationUtil.isLocationOn(getContext())) {
            return iconLocationOff;
        } else if (isSearchingLocation()) {
            return iconDeterminingLocation;
        } else if (hasLocation()) {
            return iconYourLocation;
        }

        return iconLocationOff;
    }

    private void locationSearchStopped(@Nullable String location) {
        setLocation(location);

        // Only an empty field is filled, so typed text is kept; the setText triggers the text
        // watcher, and setLocationIsSearching refreshes the UI again.
        if (hasLocation() && isEmpty()) {
            autoCompleteTextView.setText(currentLocation);
        }

        setLocationIsSearching(false);
    }

    private boolean isSearchingLocation() {
        return locationSearching;
    }

    private void setLocationIsSearching(boolean isSearching) {
        this.locationSearching = isSearching;

        updateUi();
    }

    private boolean hasLocation() {
        return currentLocation != null;
    }

    private void setLocation(@Nullable String location) {
        this.currentLocation = location;
    }

    private boolean isEmpty() {
        return StringUtils.isEmpty(autoCompleteTextView.getText().toString());
    }

    @SuppressLint("MissingPermission")
    private void createLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        // Updates every 10000 ms at most every 5000 ms, at high accuracy.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The permission is checked again right before the request; when it is missing the
        // listener is asked and no request is made.
        if (isLocationPermissionMissing()) {
            if (listener != null) {
                listener.requestLocationPermission();
            }

            return;
        }

        // A null looper makes callbacks arrive on the looper of the calling thread.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    private boolean isLocationPermissionMissing() {
        // Counts as missing only when both fine and coarse location are denied; either one granted
        // is enough.
        return ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    private class PlaceAutoCompleteTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {

        }

        @Override
        public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            // Each text change refreshes the hints and the clear icon.
            updateUi();
        }

        @Override
        public void afterTextChanged(final Editable editable) {

        }
    }

    // clears the text when the end drawable is tapped
    private class PlaceAutoCompleteOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(@NonNull final View view, @NonNull final MotionEvent motionEvent) {
            // Total end padding includes the end compound drawable, so for a width of 600 and end
            // padding of 96, taps at x from 504 onward hit the clear region.
            final int clearIconStartX = autoCompleteTextView.getWidth()
                    - autoCompleteTextView.getTotalPaddingEnd();

            // Only a finger lift in that region clears; returning false elsewhere leaves normal
            // touch handling to the field.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (motionEvent.getX() >= clearIconStartX) {
                    autoCompleteTextView.setText("");
                    // Reports the tap as a click so click handling and accessibility see it.
                    autoCompleteTextView.performClick();

                    updateUi();

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Called whenever a search is started without location permission.
     */
    public interface OnPlaceListener {
        void requestLocationPermission();
    }
}
