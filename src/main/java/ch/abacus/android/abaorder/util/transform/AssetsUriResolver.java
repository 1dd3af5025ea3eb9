/*
 * Serves files from the app's assets to the XSLT engine whenever a stylesheet pulls in another
 * file. The href is used as the asset path and base is ignored. If the asset cannot be opened, the
 * error is logged and a StreamSource is still returned.
 */
package ch.abacus.android.abaorder.util.transform;

import android.content.res.AssetManager;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class AssetsUriResolver implements URIResolver {

	private static final String TAG = AssetsUriResolver.class.getName();

	@NonNull
	private final AssetManager assetManager;

	public AssetsUriResolver(@NonNull AssetManager assetManager) {
		this.assetManager = assetManager;
	}

	@Override
	public Source resolve(String href, String base) throws TransformerException {

		InputStream inputStream = null;
		try {
			inputStream = assetManager.open(href);
		} catch(IOException e) {
			Log.e(TAG, "Could not open asset file " + href, e);
		}

		return new StreamSource(inputStream);
	}
}
