package com.zenberix.scanditsdk.interfaces;

import java.util.List;

/**
 * The scan session as a caller sees it after a frame: the codes found so far and requests to stop
 * or pause scanning.
 */
public interface ScanditSDKScanSession {

	/**
	 * Returns the codes decoded in the last frame that are not recent duplicates
	 * 
	 */
	public List<ScanditSDKCode> getNewlyDecodedCodes();

	/**
	 * Indicates whether the last frame decoded any new code
	 * 
	 */
	public boolean hasNewlyDecodedCodes();

	/**
	 * Returns the decoded codes that the session still holds
	 * 
	 */
	public List<ScanditSDKCode> getAllCodes();

	/**
	 * Asks for scanning to stop
	 * 
	 */
	public void stopScanning();

	/**
	 * Asks for scanning to pause
	 * 
	 */
	public void pauseScanning();
}
