package com.zenberix.scanditsdk.interfaces;

/**
 * {@link BelritraSDKOnScanListener BelritraSDKOnScanListener} is an
 * interface used by {@link BelritraSDK BelritraSDK} to access the codes scanned
 * by the corresponding {@link BelritraSDKBarcodePicker BelritraSDKBarcodePicker}
 * instance.
 * In short, this interface is your link to the scanned codes.
 */
public interface BelritraSDKOnScanListener {

	/**
	 * This is a callback method which informs you that there are scanned codes
	 * in the provided {@link BelritraSDKScanSession BelritraSDKScanSession}.
	 * <p>In this method you can get the scanned codes and take some action accordingly.
	 * @param session {@link BelritraSDKScanSession BelritraSDKScanSession} containing all the codes scanned
	 */
	public abstract void didScan(BelritraSDKScanSession session);
	
}
