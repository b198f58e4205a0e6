/*
 * Tracks barcode results across camera frames: update takes one frame's codes, prunes cached codes
 * older than the caching window, and rebuilds mNewCodes, while accepted decoded codes accumulate
 * in mAllCodes. Undecoded codes always count as new but are never cached. A decoded code is new
 * only if no matching cached code lies inside the duplicate filter window. Stop and pause flags
 * and the last frame time are stored for callers and cleared by reset.
 */
package com.zenberix.scanditsdk.internal;

import com.zenberix.scanditsdk.interfaces.ScanditSDKCode;
import com.zenberix.scanditsdk.interfaces.ScanditSDKScanSession;

import java.util.ArrayList;
import java.util.List;

public class ScanSession implements ScanditSDKScanSession {

	private ArrayList<Code> mAllCodes;
	private ArrayList<Code> mNewCodes;
	private boolean mHasNewlyLocalizedCodes;
	/**
	 * Milliseconds a cached code is kept; -1 disables pruning.
	 */
	private int mCodeCachingDuration;
	/**
	 * Milliseconds within which a repeat is suppressed; -1 suppresses it while the match stays
	 * cached.
	 */
	private int mDuplicateFilter;
	private boolean mUserRequestsStop;
	private boolean mUserRequestsPause;
	private float mLastFrameTime;

	private int mPreviewWidth, mPreviewHeight;


	public ScanSession(int codeCachingDuration) {
		mNewCodes = new ArrayList<Code>();
		mAllCodes = new ArrayList<Code>();
		mHasNewlyLocalizedCodes = false;
		mCodeCachingDuration = 0;
		mDuplicateFilter = 0;
		mUserRequestsStop = false;
		mUserRequestsPause = false;
		mLastFrameTime = 0;
		mCodeCachingDuration = codeCachingDuration;
		reset();
	}

	void reset() {
		clear();
		mUserRequestsStop = false;
		mUserRequestsPause = false;
		mLastFrameTime = 0;
	}

	public void setPreviewSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
	}

	public int getPreviewWidth() {
		return mPreviewWidth;
	}

	public int getPreviewHeight() {
		return mPreviewHeight;
	}

	public void update(List<Code> codes) {
		long timeStamp = System.currentTimeMillis();

		// With caching 1000 and now at 10,000 ms, codes stamped before 9,000 are dropped before
		// the duplicate check, so an expired code can be accepted again.
		if (mCodeCachingDuration != -1) {
			removeCodesOlderThan(timeStamp - mCodeCachingDuration);
		}

		// getNewCodes hands out this same list object, so it is emptied here on every frame.
		mNewCodes.clear();
		mHasNewlyLocalizedCodes = false;

		for (Code code : codes) {
			mHasNewlyLocalizedCodes |= code.isDecoded() || code.isNearlyRecognized();
			// A decoded code joins mNewCodes only when addUniqueCode accepted and cached it.
			if (!code.isDecoded() || addUniqueCode(code, timeStamp)) {
				mNewCodes.add(code);
			}
		}
	}

	private void removeCodesOlderThan(long timeStamp) {
		ArrayList<Code> tmpAllCodes = new ArrayList<Code>();
		for (Code code : mAllCodes) {
			if (code.getTimeStamp() >= timeStamp) {
				tmpAllCodes.add(code);
			}
		}
		mAllCodes = tmpAllCodes;
	}

	private boolean addUniqueCode(Code code, long currentTimeStamp) {
		for (Code tempCode : mAllCodes) {
			// With filter 500 and now at 10,000 ms, a match stamped 9,600 rejects the code (9,500
			// < 9,600); a match stamped 9,400 lets it through and it is cached again.
			if (code.symbologyAndDataMatches(tempCode) && 
					(mDuplicateFilter == -1 || currentTimeStamp - mDuplicateFilter < tempCode.getTimeStamp())) {
				return false;
			}
		}

		mAllCodes.add(code);

		return true;
	}

	public ArrayList<Code> getNewCodes() {
		return mNewCodes;
	}

	public Code getBestNewCode() {
		// Strict > keeps the first of equal scores, and score 0 never wins, so null means no new
		// code scored above 0.
		int bestIndex = -1;
		int bestScore = 0;
		int index = 0;
		for (Code code : mNewCodes) {
			int score = code.getScore();
			if (score > bestScore) {
				bestScore = score;
				bestIndex = index;
			}
			index++;
		}

		if (bestIndex >= 0)
			return mNewCodes.get(bestIndex);

		return null;
	}

	public List<ScanditSDKCode> getNewlyDecodedCodes() {
		List<ScanditSDKCode> newCodes = new ArrayList<ScanditSDKCode>();
		for (Code code : mNewCodes) {
			if (code.isDecoded()) {
				newCodes.add(code);
			}
		}
		return newCodes;
	}

	public List<ScanditSDKCode> getAllCodes() {
		// Returns a copy, unlike getNewCodes.
		return new ArrayList<ScanditSDKCode>(mAllCodes);
	}

	public void stopScanning() {
		mUserRequestsStop = true;
	}

	public void pauseScanning() {
		mUserRequestsPause = true;
	}

	public boolean hasUserRequestedStop() {
		return mUserRequestsStop;
	}

	public boolean hasUserRequestedPause() {
		return mUserRequestsPause;
	}

	public void resetUserRequests() {
		mUserRequestsPause = false;
		mUserRequestsStop = false;
	}

	public boolean hasNewlyDecodedCodes() {
		for (Code code : mNewCodes) {
			if (code.isDecoded())
				return true;
		}
		return false;
	}

	public void clear() {
		mAllCodes.clear();
		mNewCodes.clear();
	}

	public boolean hasNewlyLocalizedCodes() {
		return mHasNewlyLocalizedCodes;
	}

	public float getLastFrameTime() {
		return mLastFrameTime;
	}

	public void setCodeCachingDuration(int codeCachingDuration) {
		mCodeCachingDuration = codeCachingDuration;
	}

	public void setCodeDuplicateFilter(int duplicateFilter) {
		mDuplicateFilter = duplicateFilter;
	}

	public void setLastFrameTime(float lastFrameTime) {
		mLastFrameTime = lastFrameTime;
	}

}
