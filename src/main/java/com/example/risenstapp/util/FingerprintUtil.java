/*
 * Runs a fingerprint check through the support-library FingerprintManagerCompat and passes each
 * outcome to a caller-supplied listener. CheckFingerPrint reports missing hardware or no enrolled
 * fingerprints as errors without scanning. Otherwise it calls onAuthenticationStart, stores a new
 * CancellationSignal in a static field and starts authentication. cancel() uses that shared signal
 * to stop the scan.
 */
package com.example.risenstapp.util;

import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * 指纹解锁（当前页面由 ActionUtil 持有）
 */
public class FingerprintUtil {
	/**
	 * This is static, so a second CheckFingerPrint call replaces it, and cancel() stops only the
	 * latest scan.
	 */
	private static CancellationSignal signal;

	public static void CheckFingerPrint(final onCallBackCheckListener listener) {
		// This uses the context held by ActionUtil's static instance, which must already be set
		// when this is called.
		FingerprintManagerCompat manager = FingerprintManagerCompat.from(ActionUtil.actionUtil.mContext);
		if (!manager.isHardwareDetected()) {
			listener.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, "设备不支持指纹识别");
		} else if (!manager.hasEnrolledFingerprints()) {
			listener.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS, "设备未录入指纹");
		} else {
			listener.onAuthenticationStart();
			signal = new CancellationSignal();
			manager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
				@Override
				public void onAuthenticationError(int errMsgId, CharSequence errString) {
					listener.onAuthenticationError(errMsgId, errString);
				}

				@Override
				public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
					listener.onAuthenticationHelp(helpMsgId, helpString);
				}

				@Override
				public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
					listener.onAuthenticationSucceeded(result);
				}

				@Override
				public void onAuthenticationFailed() {
					listener.onAuthenticationFailed();
				}
			}, null);
		}
	}

	public static void cancel() {
		if (signal != null) {
			signal.cancel();
			signal = null;
		}
	}

	public interface onCallBackCheckListener {
		void onAuthenticationStart();

		void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult authenticationResult);

		void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

		void onAuthenticationFailed();

		void onAuthenticationError(int errMsgId, CharSequence errString);
	}
}
