/*
 * Callback that receives a frame's bytes, its width and height, and the scan session.
 */
package com.zenberix.scanditsdk.interfaces;

public interface BelritraSDKProcessingListener
{
	public abstract void didProcess(byte[] frame, int w, int h, BelritraSDKScanSession session);
}
