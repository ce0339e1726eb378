/*
 * Three constant EnumSets of zxing formats, grouped by symbology; the private constructor means
 * the class is used only through these fields.
 */
package app.scan;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * The barcode formats the scanner looks for when the caller names none.
 */
final class DecodeFormatManager {

	/**
	 * EnumSet iterates in BarcodeFormat declaration order, not the order listed.
	 */
	static final Collection<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
			BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39,
			BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF);
	static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
	static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);

	private DecodeFormatManager() {
	}
}
