// Stand-in for the barcode scanner SDK's BelritraSDKListener (com.zenberix.scanditsdk.interfaces):
// told of a scanned code, a code typed into the search bar, or a cancel.
package com.zenberix.scanditsdk.interfaces;

public interface BelritraSDKListener {

    void didScanBarcode(String barcode, String symbology);

    void didManualSearch(String entry);

    void didCancel();
}
