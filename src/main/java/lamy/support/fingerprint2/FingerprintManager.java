/*
 * Deprecated callback-style fingerprint API whose enroll, authenticate and cancel methods have
 * empty bodies and never invoke a callback. The query and removal methods return fixed values.
 */
package lamy.support.fingerprint2;

import java.util.logging.Handler;

@Deprecated
public class FingerprintManager {

    private EnrollmentCallback mEnrollmentCallback;
    private AuthenticationCallback mAuthenticationCallback;
    private Handler mPostHandler;

    /**
     * The parameters share the fields' names and shadow them, so mEnrollmentCallback and
     * mPostHandler stay null.
     */
    public void enroll(EnrollmentCallback mEnrollmentCallback, Handler mPostHandler) {

    }

    public void cancelEnroll() {

    }

    public void authenticate(AuthenticationCallback mAuthenticationCallback, Handler mPostHandler) {
    }

    public void cancelAuthenticate() {
    }

    public boolean hasEnrolledFingerprints() {
        return false;
    }

    /**
     * Returns true without removing anything, while remove, hasEnrolledFingerprints and
     * isHardwareDetected all return false.
     */
    public boolean removeALL() {
        return true;
    }

    public boolean remove(FingerprintInfo id) {
        return false;
    }

    public boolean isHardwareDetected() {
        return false;
    }

    public interface EnrollmentCallback {
        void onEnrollmentHelp(int code, CharSequence msg);

        void onEnrollmentError(int code, CharSequence msg);

        void onEnrollmentProgress(int code, int processnum);
    }

    public interface AuthenticationCallback {
        void onAuthenticationFailed(int code);

        void onAuthenticationSucceeded(FingerprintInfo info);

        void onAuthenticationHelp(int code, CharSequence msg);

        void onAuthenticationError(int code, CharSequence msg);
    }
}
