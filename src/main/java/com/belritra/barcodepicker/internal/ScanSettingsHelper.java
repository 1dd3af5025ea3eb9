/*
 * Converts settings values between the legacy interface and the recognition library. Checksums go
 * both ways between legacy codes 1 to 7 and the SymbologySettings CHECKSUM_MOD_* constants.
 * Symbologies go one way, from the BelritraSDK.Symbology enum to Barcode.SYMBOLOGY_* ints. Every
 * method is static and keeps no state.
 */
package com.belritra.barcodepicker.internal;

import com.zenberix.scanditsdk.interfaces.BelritraSDK;
import com.belritra.recognition.Barcode;
import com.belritra.recognition.SymbologySettings;

public class ScanSettingsHelper {
	
	/**
	 * Legacy codes 1 to 7 each select one checksum, for example 3 gives CHECKSUM_MOD_1010. Any
	 * other number, including 0 and negatives, gives CHECKSUM_NONE.
	 */
	public static int oldToNewChecksum(int checksum)
	{
		switch (checksum)
		{
		case 1: return SymbologySettings.CHECKSUM_MOD_10;
		case 2: return SymbologySettings.CHECKSUM_MOD_11;
		case 3: return SymbologySettings.CHECKSUM_MOD_1010;
		case 4: return SymbologySettings.CHECKSUM_MOD_1110;
		case 5: return SymbologySettings.CHECKSUM_MOD_103;
		case 6: return SymbologySettings.CHECKSUM_MOD_47;
		case 7: return SymbologySettings.CHECKSUM_MOD_43;
		default: return SymbologySettings.CHECKSUM_NONE;
		}
	}

	/**
	 * Inverse of oldToNewChecksum for its seven checksums, so CHECKSUM_MOD_1010 gives 3 and
	 * oldToNewChecksum(3) gives it back.
	 */
	public static int newToOldChecksum(int checksum)
	{
		if (checksum == SymbologySettings.CHECKSUM_MOD_10) return 1;
		if (checksum == SymbologySettings.CHECKSUM_MOD_11) return 2;
		if (checksum == SymbologySettings.CHECKSUM_MOD_1010) return 3;
		if (checksum == SymbologySettings.CHECKSUM_MOD_1110) return 4;
		if (checksum == SymbologySettings.CHECKSUM_MOD_103) return 5;
		if (checksum == SymbologySettings.CHECKSUM_MOD_47) return 6;
		if (checksum == SymbologySettings.CHECKSUM_MOD_43) return 7;
		
		// Any other value, CHECKSUM_NONE included, returns the recognition constant CHECKSUM_NONE
		// itself rather than a number from 1 to 7.
		return SymbologySettings.CHECKSUM_NONE;
	}
	
	/**
	 * Maps a legacy BelritraSDK.Symbology to a recognition constant. UPC12 becomes SYMBOLOGY_UPCA.
	 * A value with no case reaches SYMBOLOGY_UNKNOWN, and a null argument throws
	 * NullPointerException at the switch.
	 */
	public static int oldToNewSymbology(BelritraSDK.Symbology symbology)
	{
		switch (symbology)
		{
		case EAN13: return Barcode.SYMBOLOGY_EAN13;
		case UPC12: return Barcode.SYMBOLOGY_UPCA;
		case UPCE: return Barcode.SYMBOLOGY_UPCE;
		case CODE39: return Barcode.SYMBOLOGY_CODE39;
		case PDF417: return Barcode.SYMBOLOGY_PDF417;
		case DATAMATRIX: return Barcode.SYMBOLOGY_DATA_MATRIX;
		case QR: return Barcode.SYMBOLOGY_QR;		
		// ITF here and the "ITF" string from Code.symbologyToString both stand for
		// SYMBOLOGY_INTERLEAVED_2_OF_5, so a name can be turned back into its constant.
		case ITF: return Barcode.SYMBOLOGY_INTERLEAVED_2_OF_5;
		case CODE11: return Barcode.SYMBOLOGY_CODE11;
		case CODE128: return Barcode.SYMBOLOGY_CODE128;		
		case CODE93: return Barcode.SYMBOLOGY_CODE93;
		case MSI_PLESSEY: return Barcode.SYMBOLOGY_MSI_PLESSEY;
		case GS1_DATABAR: return Barcode.SYMBOLOGY_GS1_DATABAR;
		case GS1_DATABAR_EXPANDED: return Barcode.SYMBOLOGY_GS1_DATABAR_EXPANDED;
		case GS1_DATABAR_LIMITED: return Barcode.SYMBOLOGY_GS1_DATABAR_LIMITED;
		case CODABAR: return Barcode.SYMBOLOGY_CODABAR;
		case EAN8: return Barcode.SYMBOLOGY_EAN8;			
		case AZTEC: return Barcode.SYMBOLOGY_AZTEC;
		case MAXICODE: return Barcode.SYMBOLOGY_MAXICODE;
		case TWO_DIGIT_ADD_ON: return Barcode.SYMBOLOGY_TWO_DIGIT_ADD_ON;
		case FIVE_DIGIT_ADD_ON: return Barcode.SYMBOLOGY_FIVE_DIGIT_ADD_ON;
		}
		
		return Barcode.SYMBOLOGY_UNKNOWN;
	}
}
