/*
 * Loads a product's full-size catalog picture into an ImageView with Picasso, but only when the
 * network state and the user's data-usage preference allow it. tryDownloadImage checks those
 * conditions first. It then builds the picture URL from the catalog and the product's internal
 * number and starts the load with no fade and no placeholder. Its return value tells the caller
 * whether a load was started. cancelDownload stops any pending Picasso request for the same view.
 */
package ch.abacus.android.abaorder.data.product;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogPicture;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;

import com.squareup.picasso.Picasso;

public class ProductFullImageLoader {

    private static final String TAG = ProductFullImageLoader.class.getName();

    @NonNull
    private final Context context;

    @NonNull
    private final Picasso picasso;

    @NonNull
    private final NetworkInfo networkInfo;

    public ProductFullImageLoader(@NonNull Context context, @NonNull Picasso picasso, @NonNull NetworkInfo networkInfo) {
        this.context = context;
        this.picasso = picasso;
        this.networkInfo = networkInfo;
    }

    public boolean tryDownloadImage(@NonNull Catalog catalog, @NonNull Product product, @NonNull ImageView imageView) {
        boolean allowFullProductImageDownload = canDownloadProductFullImage();

        if (allowFullProductImageDownload) {
            String catalogPictureUrl = CatalogPicture.getUrl(catalog, product.getInternalNumber());

            picasso.load(catalogPictureUrl)
                    .noFade()
                    .noPlaceholder()
                    .into(imageView);
        }

        // False means nothing was requested, so the view keeps whatever it showed before.
        return allowFullProductImageDownload;
    }

    public void cancelDownload(@NonNull ImageView imageView) {
        picasso.cancelRequest(imageView);
    }

    private boolean canDownloadProductFullImage() {
        // The preference is read from the default SharedPreferences and counts as set when it was
        // never stored.
        boolean downloadFullSizeProductImage = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.prefs_key_data_usage_download_full_size_product_image), true);

        // When the preference is set, downloads are only allowed over Wi-Fi; never while roaming
        boolean canDownloadImage = networkInfo.isNetworkAvailable() && (!downloadFullSizeProductImage || networkInfo.isWifiOn()) && !networkInfo.isRoamingOn();

        // Example: with the preference set, the network up on mobile data and no roaming, the
        // result is false; the same case on Wi-Fi gives true; with the preference cleared, mobile
        // data also gives true.
        return canDownloadImage;
    }
}
