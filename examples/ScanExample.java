/*
 * Runs a scan session over three hand-built frames and prints what it reports after each one: the
 * newly decoded codes, the best new code and how many decoded codes are held. Each code is built
 * from a JSON descriptor plus raw bytes. The session is read through its ScanditSDKScanSession
 * view and also through calls that only ScanSession has, such as getBestNewCode.
 */
import com.zenberix.scanditsdk.interfaces.ScanditSDKCode;
import com.zenberix.scanditsdk.interfaces.ScanditSDKScanSession;
import com.zenberix.scanditsdk.internal.Code;
import com.zenberix.scanditsdk.internal.ScanSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Feeds a scan session three frames, as the recognizer hands them over, and prints what the
 * session reports after each one.
 */
public class ScanExample {

	private static Code code(String symbology, String data, int centerX, int hint) throws JSONException {
		// A null symbology drops the symbology key and null data passes null bytes. Together they
		// give a code that is located but not decoded.
		String descriptor = "{" + (symbology == null ? "" : "\"symbology\":\"" + symbology + "\",")
				+ "\"center_x\":" + centerX + ",\"center_y\":240,\"size_x\":120,\"size_y\":60,\"angle\":0,\"hint\":" + hint + "}";
		return Code.createFromJSON(descriptor, data == null ? null : data.getBytes());
	}

	public static void main(String[] args) throws JSONException {
		// Decoded codes are kept for 10 s, and a code seen again within 2 s is not reported again.
		ScanSession session = new ScanSession(10000);
		session.setCodeDuplicateFilter(2000);

		List<List<Code>> frames = new ArrayList<List<Code>>();
		frames.add(List.of(code("ean13", "4006381333931", 160, 0)));
		// The frames run back to back, well inside the 2 s filter. So the repeated ean13 is
		// expected to be held back, and qr should be the only new code in this frame.
		frames.add(List.of(code("ean13", "4006381333931", 170, 0), code("qr", "HELLO", 480, 1)));
		frames.add(List.of(code(null, null, 320, 5)));

		ScanditSDKScanSession caller = session;
		for (int frame = 0; frame < frames.size(); frame++) {
			session.update(frames.get(frame));
			System.out.println("frame " + (frame + 1) + ":");
			for (ScanditSDKCode code : caller.getNewlyDecodedCodes()) {
				System.out.println("  new: " + code.getSymbologyString() + " " + code.getData() + " at " + code.getCenter());
			}
			Code best = session.getBestNewCode();
			System.out.println("  best new code: " + (best == null ? "none"
					: (best.isDecoded() ? best.getSymbologyString() + " " + best.getData() : "located only")
							+ ", " + best.getHint() + " at " + best.getCenter()));
			System.out.println("  codes held: " + caller.getAllCodes().size());
		}

		session.stopScanning();
		System.out.println("stop requested: " + session.hasUserRequestedStop());
	}
}
