/*
 * Drives ScanSession with frames built by CodeTest.code and checks what it reports. Covered are
 * newly decoded and newly localized codes, the duplicate filter, the caching duration, the best
 * new code, and held stop and pause requests. Timed cases set a short duration and then sleep for
 * SLEEP, so the window has surely passed. Each test starts from new ScanSession(-1), which keeps
 * codes with no time limit.
 */
package com.zenberix.scanditsdk.internal;

import static com.zenberix.scanditsdk.internal.CodeTest.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenberix.scanditsdk.interfaces.ScanditSDKCode;
import com.zenberix.scanditsdk.interfaces.ScanditSDKScanSession;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanSessionTest {

	/** Well past the short durations below, even on a busy machine. */
	private static final long SLEEP = 300;

	/**
	 * Feeds the code in as a one-code frame and asks whether the session counted it among that
	 * frame's new codes, whether decoded or not.
	 */
	private static boolean isNew(ScanSession session, Code code) {
		session.update(Collections.singletonList(code));
		return session.getNewCodes().contains(code);
	}

	@Test
	public void updateReportsNewlyDecodedCodesThroughTheInterfaces() throws JSONException {
		ScanSession scanSession = new ScanSession(-1);
		Code ean = code("ean13", "4006381333931", 0);
		Code qr = code("qr", "HELLO", 1);
		// The middle code is located only (hint 5). It is expected to be left out of both the
		// newly decoded list and the held codes, while ean and qr keep their frame order.
		scanSession.update(Arrays.asList(ean, code(null, null, 5), qr));

		ScanditSDKScanSession session = scanSession;
		assertTrue(session.hasNewlyDecodedCodes());
		List<ScanditSDKCode> decoded = session.getNewlyDecodedCodes();
		assertEquals(Arrays.asList(ean, qr), decoded);
		assertEquals("4006381333931", decoded.get(0).getData());
		assertEquals(Arrays.asList(ean, qr), session.getAllCodes());

		// A frame holding only an undecoded code empties the newly decoded list. The held codes
		// survive because caching is unlimited.
		scanSession.update(Collections.singletonList(code(null, null, 5)));
		assertFalse(session.hasNewlyDecodedCodes());
		assertTrue(session.getNewlyDecodedCodes().isEmpty());
		assertEquals(2, session.getAllCodes().size());
	}

	@Test
	public void undecodedCodesAreAlwaysNew() throws JSONException {
		ScanSession session = new ScanSession(-1);
		// -1 is the strictest filter and holds a decoded repeat back for good. Even so, the same
		// undecoded code is reported as new every time.
		session.setCodeDuplicateFilter(-1);
		assertTrue(isNew(session, code(null, null, 5)));
		assertTrue(isNew(session, code(null, null, 5)));
		assertTrue(session.getAllCodes().isEmpty());
	}

	@Test
	public void duplicateFilterHoldsBackRepeats() throws Exception {
		ScanSession session = new ScanSession(-1);
		// No filter has been set yet. The test treats this as a filter of 0, under which an
		// immediate repeat passes.
		assertTrue(isNew(session, code("qr", "HELLO", 0)));
		assertTrue("filter 0 lets a repeat pass", isNew(session, code("qr", "HELLO", 0)));

		session.setCodeDuplicateFilter(60000);
		assertFalse(isNew(session, code("qr", "HELLO", 0)));
		assertTrue("another code passes", isNew(session, code("qr", "WORLD", 0)));
		// The new 50 ms window also applies to the earlier sightings, so after the sleep HELLO is
		// new again.
		session.setCodeDuplicateFilter(50);
		Thread.sleep(SLEEP);
		assertTrue("passes again after the filter", isNew(session, code("qr", "HELLO", 0)));

		// As a duplicate filter, -1 holds a repeat back however long it waits. As a caching
		// duration, -1 instead keeps codes forever.
		session.setCodeDuplicateFilter(-1);
		Thread.sleep(SLEEP);
		assertFalse("filter -1 never lets it pass again", isNew(session, code("qr", "HELLO", 0)));
	}

	@Test
	public void codeCachingDurationDropsOldCodes() throws Exception {
		ScanSession session = new ScanSession(-1);
		session.update(Collections.singletonList(code("qr", "HELLO", 0)));
		// An empty frame is still an update, so it gives the session a chance to drop expired
		// codes.
		session.update(Collections.<Code>emptyList());
		assertEquals("-1 keeps codes", 1, session.getAllCodes().size());

		session.setCodeCachingDuration(60000);
		session.update(Collections.<Code>emptyList());
		assertEquals(1, session.getAllCodes().size());

		// With 50 ms set and SLEEP waited out, the code is older than the duration, so the next
		// update drops it.
		session.setCodeCachingDuration(50);
		Thread.sleep(SLEEP);
		session.update(Collections.<Code>emptyList());
		assertTrue(session.getAllCodes().isEmpty());
	}

	@Test
	public void newlyLocalizedMeansDecodedOrNearlyRecognized() throws JSONException {
		ScanSession session = new ScanSession(-1);
		session.update(Collections.singletonList(code("qr", "HELLO", 1)));
		assertTrue(session.hasNewlyLocalizedCodes());
		// Hint 2 with no data still counts as localized because it is nearly recognized. Hint 5,
		// located with high confidence, does not count.
		session.update(Collections.singletonList(code(null, null, 2)));
		assertTrue(session.hasNewlyLocalizedCodes());
		session.update(Collections.singletonList(code(null, null, 5)));
		assertFalse(session.hasNewlyLocalizedCodes());
	}

	@Test
	public void bestNewCodeHasTheHighestScoreAndTheEarliestOnATie() throws JSONException {
		ScanSession session = new ScanSession(-1);
		Code nearly = code(null, null, 2);
		Code first = code("qr", "A", 0);
		Code second = code("qr", "B", 0);
		// Scores by hint: 4 scores 1, 2 scores 3, and 0 scores 5 for both qr codes. first wins the
		// tie because it comes earlier in the frame.
		session.update(Arrays.asList(code(null, null, 4), nearly, first, second));
		assertSame(first, session.getBestNewCode());

		// Hints 6 and 3 both score 0, and a frame whose new codes all score 0 gives no best code.
		session.update(Arrays.asList(code(null, null, 6), code(null, null, 3)));
		assertNull(session.getBestNewCode());
	}

	@Test
	public void userRequestsAreHeldUntilReset() throws JSONException {
		ScanSession session = new ScanSession(-1);
		ScanditSDKScanSession caller = session;
		// Requests made through the caller view set flags that stay until resetUserRequests. A
		// stop does not imply a pause.
		caller.stopScanning();
		assertTrue(session.hasUserRequestedStop());
		assertFalse(session.hasUserRequestedPause());
		caller.pauseScanning();
		assertTrue(session.hasUserRequestedPause());
		session.resetUserRequests();
		assertFalse(session.hasUserRequestedStop());
		assertFalse(session.hasUserRequestedPause());

		session.update(Collections.singletonList(code("qr", "HELLO", 0)));
		// clear empties the held codes and also drops the last frame's new codes, so no best code
		// remains.
		session.clear();
		assertTrue(session.getAllCodes().isEmpty());
		assertNull(session.getBestNewCode());
	}
}
