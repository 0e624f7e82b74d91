/*
 * Static AES-GCM helpers for raw 16-byte keys: encryptData outputs a fresh random 16-byte IV
 * followed by the ciphertext and its 128-bit tag, and decryptData splits that layout apart again.
 * Callers get a Cipher from getCipher and pass it to either method, which initialises it again on
 * each call. Every failure, input checks included, returns a shared empty array instead of null or
 * an exception.
 */
package com.huawei.hisight.hisight.crypto;

import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherFactory {
    private static final String TAG = "AesCtrAlgorithm";
    /**
     * Returned for every failure; an empty cleartext also decrypts to an empty array, so an empty
     * result alone does not show that something failed.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];
    private static final int GCM_TAG_LENGTH_BITS = 128;

    /**
     * Returns an uninitialised cipher, or null if the transformation is unavailable; both helpers
     * check for null and set the mode themselves.
     */
    public static Cipher getCipher(int mode) {
        final String cipherTransformation = "AES/GCM/NoPadding";
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance(cipherTransformation);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "getCipherInstance with NoSuchAlgorithmException:" + e);
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "getCipherInstance with NoSuchPaddingException:" + e);
        }
        return cipher;
    }

    /**
     * Example: a 10-byte cleartext becomes 16 IV bytes plus 10 ciphertext bytes plus a 16-byte
     * tag, 42 bytes in all.
     */
    public static byte[] encryptData(byte[] clearText, byte[] secureKey, Cipher cipher) {
        if (clearText == null) {
            Log.e(TAG, "encrypt data is null");
            return EMPTY_BYTES;
        }

        if (secureKey == null) {
            Log.e(TAG, "encrypt secureKey is null");
            return EMPTY_BYTES;
        }

        if (secureKey.length != 16) {
            Log.e(TAG, "encrypt secureKey length is not 16byte, secureKey: "
                + secureKey.length);
            return EMPTY_BYTES;
        }

        if (cipher == null) {
            Log.e(TAG, "[encrypt] get Cipher instance failed!");
            return EMPTY_BYTES;
        }

        try {
            // A new random IV on each call, since GCM must never reuse an IV under the same key;
            // decryptData reads these first 16 bytes back.
            byte[] iv = generateRandomBytes(16);
            SecretKeySpec keySpec = new SecretKeySpec(secureKey, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv));
            byte[] ciphertext = cipher.doFinal(clearText);
            byte[] ivAndCipherText = new byte[iv.length + ciphertext.length];
            System.arraycopy(iv, 0, ivAndCipherText, 0, iv.length);
            System.arraycopy(ciphertext, 0, ivAndCipherText, iv.length, ciphertext.length);
            return ivAndCipherText;
        } catch (InvalidKeyException e) {
            Log.e(TAG, "encrypt security key is invalid, error: " + e.getLocalizedMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, "encrypt algorithm parameter is invalid, error: " + e.getLocalizedMessage());
        } catch (BadPaddingException e) {
            Log.e(TAG, "encrypt bad padding, error: " + e.getLocalizedMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "encrypt illegal block size, error: " + e.getLocalizedMessage());
        }

        return EMPTY_BYTES;
    }

    /**
     * Generate the random bytes.
     *
     * @param bytesLength number of bytes to generate
     * @return random bytes
     */
    public static byte[] generateRandomBytes(int bytesLength) {
        // A new SecureRandom is created for each call and fills the whole array.
        SecureRandom random = new SecureRandom();
        byte[] randomBytes = new byte[bytesLength];
        random.nextBytes(randomBytes);
        return randomBytes;
    }

    /**
     * Decrypt data whose first 16 bytes are the IV.
     *
     * @param encryptData cipher text
     * @param secureKey AES key
     * @param cipher cipher object
     *
     * @return cleartext
     */
    public static byte[] decryptData(byte[] encryptData, byte[] secureKey, Cipher cipher) {
        if (encryptData == null) {
            Log.e(TAG, "decrypt encryptData is null");
            return EMPTY_BYTES;
        }

        if (secureKey == null) {
            Log.e(TAG, "decrypt secureKey is null");
            return EMPTY_BYTES;
        }

        if (secureKey.length != 16) {
            Log.e(TAG, "decrypt secureKey length is not 16byte secureKey: " + secureKey.length);
            return EMPTY_BYTES;
        }

        // Input shorter than the IV is rejected here; a 16-byte input passes and is left to
        // doFinal with an empty ciphertext.
        if (encryptData.length < 16) {
            Log.e(TAG, "decrypt ciperText's length < 16");
            return EMPTY_BYTES;
        }

        if (cipher == null) {
            Log.e(TAG, "[encrypt] get Cipher instance failed!");
            return EMPTY_BYTES;
        }

        byte[] plainText;
        try {
            byte[] iv = new byte[16];
            byte[] cipherText = new byte[encryptData.length - 16];
            System.arraycopy(encryptData, 0, iv, 0, 16);
            System.arraycopy(encryptData, 16, cipherText, 0, encryptData.length - 16);
            SecretKeySpec keySpec = new SecretKeySpec(secureKey, "AES");
            // doFinal checks the tag, so a wrong key or altered bytes throw a BadPaddingException
            // subclass and the empty array is returned.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new GCMParameterSpec(GCM_TAG_LENGTH_BITS, iv));
            plainText = cipher.doFinal(cipherText);
            return plainText;
        } catch (InvalidKeyException e) {
            Log.e(TAG, "decrypt security key is invalid, error: " + e.getLocalizedMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.e(TAG, "decrypt algorithm parameter is invalid, error: " + e.getLocalizedMessage());
        } catch (BadPaddingException e) {
            Log.e(TAG, "decrypt bad padding, error: " + e.getLocalizedMessage());
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "decrypt illegal block size, error: " + e.getLocalizedMessage());
        }
        return EMPTY_BYTES;
    }
}
