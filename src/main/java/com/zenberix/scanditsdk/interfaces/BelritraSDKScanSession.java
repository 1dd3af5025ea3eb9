/*
 * Interface for a scan session's newly decoded and all codes, localization state, last frame time,
 * and calls to clear, pause or stop scanning.
 */
package com.zenberix.scanditsdk.interfaces;

import java.util.List;

public interface BelritraSDKScanSession
{
	public List<BelritraSDKCode> getNewlyDecodedCodes();
	public List<BelritraSDKCode> getAllCodes();
	public boolean hasNewlyLocalizedCodes();
	public float getLastFrameTime();
	public void clear();
	public void pauseScanning();
	public void stopScanning();
}
