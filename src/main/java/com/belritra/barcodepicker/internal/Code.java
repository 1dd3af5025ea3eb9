/*
 * Wraps a recognition Barcode so it can be handed out as a BelritraSDKCode, forwarding data, raw
 * bytes, location and recognition state straight to the wrapped object. The static
 * symbologyToString turns a recognition symbology constant into a legacy name string.
 * getSymbologyString feeds it the wrapped barcode's symbology and GS1 flag.
 */
package com.belritra.barcodepicker.internal;

import com.zenberix.scanditsdk.interfaces.BelritraSDKCode;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.Quadrilateral;

public class Code implements BelritraSDKCode
{	
	
	public static enum Hint
	{
		RECOGNIZED_WITH_LOCATION,
		RECOGNIZED_WITHOUT_LOCATION,
		NEARLY_RECOGNIZED_WITH_LOCATION,
		LOCATED_WITH_LOW_CONFIDENCE,
		LOCATED_WITH_HIGH_CONFIDENCE,
		NO_BARCODE,
		UNKNOWN;
	}
	
	/**
	 * The checks run in order and the first match wins. isGS1 only changes the names for Code 128,
	 * QR and Data Matrix: SYMBOLOGY_CODE128 with isGS1 true gives "GS1-128", while SYMBOLOGY_EAN13
	 * gives "EAN13" whatever the flag.
	 */
	public static String symbologyToString(int symbology, boolean isGS1)
	{
		if (symbology == Barcode.SYMBOLOGY_EAN13) return "EAN13";
		if (symbology == Barcode.SYMBOLOGY_EAN8) return "EAN8";
		// UPC-A is named "UPC12", the same name as the legacy enum value that
		// ScanSettingsHelper.oldToNewSymbology maps back to SYMBOLOGY_UPCA.
		if (symbology == Barcode.SYMBOLOGY_UPCA) return "UPC12";
		if (symbology == Barcode.SYMBOLOGY_UPCE) return "UPCE";
	
		if (symbology == Barcode.SYMBOLOGY_CODE11) return "CODE11";
		if (symbology == Barcode.SYMBOLOGY_CODE128) return isGS1 ? "GS1-128" : "CODE128";
		if (symbology == Barcode.SYMBOLOGY_CODE39) return "CODE39";
		if (symbology == Barcode.SYMBOLOGY_CODE93) return "CODE93";

		if (symbology == Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5) return "ITF";
		
		if (symbology == Barcode.SYMBOLOGY_QR) return isGS1 ? "GS1-QR" : "QR";
		if (symbology == Barcode.SYMBOLOGY_DATA_MATRIX) return isGS1 ? "GS1-DATAMATRIX" : "DATAMATRIX";
		if (symbology == Barcode.SYMBOLOGY_MSI_PLESSEY) return "MSI";
		if (symbology == Barcode.SYMBOLOGY_PDF417) return "PDF417";
		if (symbology == Barcode.SYMBOLOGY_GS1_DATABAR) return "GS1-DATABAR";
		if (symbology == Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED) return "GS1-DATABAR-EXPANDED";
		if (symbology == Barcode.SYMBOLOGY_GS1_DATABAR_LIMITED) return "GS1-DATABAR-LIMITED";
		if (symbology == Barcode.SYMBOLOGY_CODABAR) return "CODABAR";
		if (symbology == Barcode.SYMBOLOGY_AZTEC) return "AZTEC";
		if (symbology == Barcode.SYMBOLOGY_MAXICODE) return "MAXICODE";
		if (symbology == Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON) return "TWO-DIGIT-ADD-ON";
		if (symbology == Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON) return "FIVE-DIGIT-ADD-ON";
		
		// Reached by any constant not listed above, SYMBOLOGY_UNKNOWN included.
		return "UNKNOWN";
	}
	
	/**
	 * The constructor stores its argument without checking it, and every getter dereferences it,
	 * so a Code built from null throws NullPointerException on first use.
	 */
	Barcode mCode = null;
	
	public Code(Barcode code)
	{
		mCode = code;
	}

	public String getSymbologyString()
	{
		return symbologyToString(mCode.getSymbology(), mCode.isGs1DataCarrier());
	}
	
	public String getData()
	{
		return mCode.getData();
	}

	public Quadrilateral getLocation()
	{
		return mCode.getLocation();
	}	
	
	public boolean isDecoded()
	{
		return mCode.isRecognized();
	}

    public byte[] getRawByteData(){
        return mCode.getRawData();
    }
}
