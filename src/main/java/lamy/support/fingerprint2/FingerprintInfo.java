/*
 * Empty deprecated type that stands for a fingerprint in fingerprint2 calls.
 */
package lamy.support.fingerprint2;

@Deprecated
public class FingerprintInfo {
}
