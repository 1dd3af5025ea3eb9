/*
 * Interface for a scanned code's symbology name, decoded text and raw bytes.
 */
package com.zenberix.scanditsdk.interfaces;

public interface BelritraSDKCode
{
	public String getSymbologyString();
	public String getData();
	public byte[] getRawByteData();
}
