package com.zenberix.scanditsdk.interfaces;

import android.graphics.Point;

/**
 * One scanned code, as a caller reads it from the scan session.
 */
public interface ScanditSDKCode {

	/**
	 * Get the scanned symbology string
	 * 
	 */
	public String getSymbologyString();

	/**
	 * Get the scanned data string
	 * 
	 */
	public String getData();

	/**
	 * Get the raw byte data. Usually, you should get the Unicode string by calling getData();
	 * 
	 */
	public byte[] getRawByteData();

	/**
	 * Returns the size (width,height) that the barcode has in the image
	 * 
	 */
	public Point getSize();

	/**
	 * Returns the center position of the barcode in the image
	 * 
	 */
	public Point getCenter();

	/**
	 * Indicates whether the code was successfully recognized / decoded
	 * 
	 */
	public boolean isDecoded();
}
