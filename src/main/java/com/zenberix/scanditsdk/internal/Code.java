/*
 * Holds one barcode result: raw bytes with their default-charset string, an optional symbology,
 * and, when built through createFromJSON, a location (center, size, angle) and a recognition hint.
 * The plain constructor leaves location null, angle zero and hint UNKNOWN. The hint drives the
 * score and the location checks, while isDecoded and symbologyAndDataMatches look only at the
 * string and symbology.
 */
package com.zenberix.scanditsdk.internal;

import android.graphics.Point;

import com.zenberix.scanditsdk.interfaces.ScanditSDKCode;

import org.json.JSONException;
import org.json.JSONObject;

public class Code implements ScanditSDKCode {

	/**
	 * intToHint maps the JSON integer onto these values, and getScore ranks them.
	 */
	public enum Hint {
		RECOGNIZED_WITH_LOCATION,
		RECOGNIZED_WITHOUT_LOCATION,
		NEARLY_RECOGNIZED_WITH_LOCATION,
		LOCATED_WITH_LOW_CONFIDENCE,
		LOCATED_WITH_HIGH_CONFIDENCE,
		NO_BARCODE,
		UNKNOWN
	}

	/**
	 * Milliseconds since the epoch at construction; ScanSession compares it against its cache and
	 * duplicate windows.
	 */
	private final long mTimeStamp;
	private final String mSymbology;
	private final String mStringData;
	private final byte[] mByteData;
	private Point mCenter = null;
	private Point mSize = null;
	private float mAngle = 0;
	private Hint mHint = Hint.UNKNOWN;

	/**
	 * RECOGNIZED_WITH_LOCATION scores 5, down to 1 for LOCATED_WITH_LOW_CONFIDENCE; NO_BARCODE and
	 * UNKNOWN fall to the default and score 0, which ScanSession.getBestNewCode never picks.
	 */
	public int getScore() {
		int score = 0;
		switch (mHint) {
		case RECOGNIZED_WITH_LOCATION:
			score = 5;
			break;
		case RECOGNIZED_WITHOUT_LOCATION:
			score = 4;
			break;
		case NEARLY_RECOGNIZED_WITH_LOCATION:
			score = 3;
			break;
		case LOCATED_WITH_HIGH_CONFIDENCE:
			score = 2;
			break;
		case LOCATED_WITH_LOW_CONFIDENCE:
			score = 1;
			break;
		default:
			break;
		}
		return score;
	}

	public Code(byte[] data, String symbology) {
		mSymbology = symbology;
		mByteData = data;
		// A null array leaves the string null as well, so isDecoded reports false.
		if (data != null) {
			mStringData = new String(data);
		} else {
			mStringData = null;
		}
		mTimeStamp = System.currentTimeMillis();
	}
	
	/**
	 * Get the scanned symbology string
	 * 
	 */
	public String getSymbologyString() {
		return mSymbology;
	}
	
	/**
	 * Get the scanned data string
	 * 
	 */
	public String getData() {
		return mStringData;
	}

	/**
	 * Get the raw byte data. Only use this if you know exactly what you're doing. Usually, you should get the Unicode string you normally expect by calling getData();
	 * 
	 */
	public byte[] getRawByteData() {
		return mByteData;
	}

	public static Code createFromJSON(String jsonString, byte[] resultData) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		// Symbology is optional and stays null when absent, which makes isDecoded false; the
		// location and hint keys below are required, and getInt or getDouble throw JSONException
		// if one is missing.
		String symbology = null;
		if(jsonObject.has("symbology")) {
			symbology = jsonObject.getString("symbology");
		}
		Code code = new Code(resultData, symbology);
		int center_x = jsonObject.getInt("center_x");
		int center_y = jsonObject.getInt("center_y");
		int size_x = jsonObject.getInt("size_x");
		int size_y = jsonObject.getInt("size_y");
		code.mCenter = new Point(center_x, center_y);
		code.mSize = new Point(size_x, size_y);
		code.mAngle = (float)jsonObject.getDouble("angle");
		code.mHint = intToHint(jsonObject.getInt("hint"));
		return code;
	}

	/**
	 * Only 0, 1, 2, 4, 5 and 6 map to named hints; any other value, 3 included, yields UNKNOWN.
	 */
	private static Hint intToHint(int hint) {
		Hint h = Hint.UNKNOWN;
		switch(hint) {
		case 0:
			h = Hint.RECOGNIZED_WITH_LOCATION;
			break;
		case 1:
			h = Hint.RECOGNIZED_WITHOUT_LOCATION;
			break;
		case 2:
			h = Hint.NEARLY_RECOGNIZED_WITH_LOCATION;
			break;
		case 4:
			h = Hint.LOCATED_WITH_LOW_CONFIDENCE;
			break;
		case 5:
			h = Hint.LOCATED_WITH_HIGH_CONFIDENCE;
			break;
		case 6:
			h = Hint.NO_BARCODE;
			break;
		}
		return h;		
	}
	
	/**
	 * Returns the size (width,height) that the barcode has in the image
	 * 
	 */
	public Point getSize() {
		return mSize;
	}

	/**
	 * Returns the center position of the barcode in the image
	 * 
	 */
	public Point getCenter() {
		return mCenter;
	}

	/**
	 * Indicates whether the code was successfully recognized / decoded
	 * 
	 */
	public boolean isDecoded() {
		return mStringData != null && mSymbology != null;
	}
	
	/**
	 * Gives false for the other four hints, RECOGNIZED_WITHOUT_LOCATION and
	 * LOCATED_WITH_LOW_CONFIDENCE among them.
	 */
	public boolean hasAccurateLocation() {
		if (mHint == Hint.LOCATED_WITH_HIGH_CONFIDENCE || mHint == Hint.NEARLY_RECOGNIZED_WITH_LOCATION || mHint == Hint.RECOGNIZED_WITH_LOCATION)
			return true;
		return false;
	}
	
	public boolean isNearlyRecognized() {
		return mHint == Hint.NEARLY_RECOGNIZED_WITH_LOCATION;
	}

	public Hint getHint() {
		return mHint;
	}

	public double getAngle() {
		return mAngle;
	}

	public long getTimeStamp() {
		return mTimeStamp;
	}

	/**
	 * Compares decoded strings, not raw bytes, and is false whenever either side lacks data or
	 * symbology.
	 */
	public boolean symbologyAndDataMatches(Code other) {
		return other.getData() != null && mStringData != null && 
				other.getSymbologyString() != null && mSymbology != null &&
				other.mStringData.equals(mStringData) && 
				other.mSymbology.equals(mSymbology);
	}
}
