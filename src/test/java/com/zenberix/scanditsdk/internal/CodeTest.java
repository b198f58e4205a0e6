/*
 * Checks how a Code is built, either from raw bytes and a symbology or from a JSON location
 * descriptor with a hint. Also checks how the hint sets its score and location flags. The shared
 * code helper puts every code at one fixed center, size and angle, which the assertions here
 * expect. ScanSessionTest reuses the same helper. The tests run under Robolectric because they
 * build and compare android.graphics.Point values.
 */
package com.zenberix.scanditsdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Point;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeTest {

	/**
	 * Leaves the symbology key out when symbology is null and passes null bytes when data is null.
	 * So code(null, null, hint) gives a located code that is not decoded.
	 */
	static Code code(String symbology, String data, int hint) throws JSONException {
		String symbologyKey = symbology == null ? "" : "\"symbology\":\"" + symbology + "\",";
		return Code.createFromJSON("{" + symbologyKey
				+ "\"center_x\":10,\"center_y\":20,\"size_x\":30,\"size_y\":40,\"angle\":0.5,\"hint\":" + hint + "}",
				data == null ? null : data.getBytes());
	}

	@Test
	public void codeFromBytesAndSymbologyIsDecodedOnlyWithBoth() {
		Code code = new Code("4006381333931".getBytes(), "ean13");
		assertEquals("4006381333931", code.getData());
		assertTrue(code.isDecoded());
		// A code counts as decoded only when it has both bytes and a symbology. If either one is
		// null, it stays undecoded.
		assertFalse(new Code(null, "ean13").isDecoded());
		assertFalse(new Code("4006381333931".getBytes(), null).isDecoded());
	}

	@Test
	public void createFromJSONReadsLocationAndHint() throws JSONException {
		Code code = code("qr", "HELLO", 0);
		assertEquals("qr", code.getSymbologyString());
		assertEquals("HELLO", code.getData());
		assertEquals(new Point(10, 20), code.getCenter());
		assertEquals(new Point(30, 40), code.getSize());
		assertEquals(0.5, code.getAngle(), 1e-6);
		assertEquals(Code.Hint.RECOGNIZED_WITH_LOCATION, code.getHint());

		// Hint 5 with no symbology or data: the symbology reads back as null and the code is not
		// decoded.
		Code located = code(null, null, 5);
		assertNull(located.getSymbologyString());
		assertFalse(located.isDecoded());
	}

	@Test
	public void createFromJSONWithoutARequiredKeyThrows() {
		// This descriptor has every key except angle, so createFromJSON is expected to throw
		// JSONException. Reaching fail means the missing key went unnoticed.
		try {
			Code.createFromJSON("{\"symbology\":\"qr\",\"center_x\":1,\"center_y\":2,\"size_x\":3,\"size_y\":4,\"hint\":0}",
					"HELLO".getBytes());
			fail("angle is required");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void hintsGiveScoreAndLocationQuality() throws JSONException {
		// Each row maps a raw hint value to its Hint, score, accurate-location flag and
		// nearly-recognized flag. Hint 0 scores highest at 5. The row for 42 checks that a value
		// outside 0 to 6 falls back to UNKNOWN with score 0.
		Object[][] table = {
				// hint value, hint, score, accurate location, nearly recognized
				{ 0, Code.Hint.RECOGNIZED_WITH_LOCATION, 5, true, false },
				{ 1, Code.Hint.RECOGNIZED_WITHOUT_LOCATION, 4, false, false },
				{ 2, Code.Hint.NEARLY_RECOGNIZED_WITH_LOCATION, 3, true, true },
				{ 3, Code.Hint.UNKNOWN, 0, false, false },
				{ 4, Code.Hint.LOCATED_WITH_LOW_CONFIDENCE, 1, false, false },
				{ 5, Code.Hint.LOCATED_WITH_HIGH_CONFIDENCE, 2, true, false },
				{ 6, Code.Hint.NO_BARCODE, 0, false, false },
				{ 42, Code.Hint.UNKNOWN, 0, false, false },
		};
		for (Object[] row : table) {
			Code code = code("qr", "HELLO", (Integer) row[0]);
			// The hint value labels each assertion, so a failure names the row it came from.
			String value = "hint " + row[0];
			assertEquals(value, row[1], code.getHint());
			assertEquals(value, row[2], code.getScore());
			assertEquals(value, row[3], code.hasAccurateLocation());
			assertEquals(value, row[4], code.isNearlyRecognized());
		}
	}

	@Test
	public void symbologyAndDataMustBothMatch() throws JSONException {
		Code code = code("qr", "HELLO", 0);
		assertTrue(code.symbologyAndDataMatches(new Code("HELLO".getBytes(), "qr")));
		assertFalse(code.symbologyAndDataMatches(new Code("HELLO".getBytes(), "ean13")));
		assertFalse(code.symbologyAndDataMatches(new Code("WORLD".getBytes(), "qr")));
		// A code with no data never matches, not even itself.
		Code noData = new Code(null, "qr");
		assertFalse(noData.symbologyAndDataMatches(noData));
	}
}
