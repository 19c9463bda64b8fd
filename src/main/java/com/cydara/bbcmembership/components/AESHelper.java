/*
 * Encrypts and decrypts strings with AES in CBC mode. The key is the SHA-256 digest of a byte seed
 * that the caller supplies. encrypt puts a random 16-byte IV in front of the ciphertext and
 * Base64-encodes the whole thing, and decrypt splits that same layout apart again, so its input
 * must come from encrypt with the same seed. Both methods catch every exception and return an
 * empty result instead of throwing.
 */
package com.cydara.bbcmembership.components;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    private static final int IV_LENGTH = 16;
    private static final String AES_CBC_PKCS7_PADDING = "AES/CBC/PKCS7Padding";

    /**
     * The decoded bytes are read as IV then ciphertext: bytes 0–15 are the IV and the rest are
     * decrypted. Any failure leaves result as zero bytes and the method returns "". Failures
     * include bad Base64, input shorter than 16 bytes, a different seed, or bad padding.
     */
    public static String decrypt(byte[] decodingKey, String ciphertext){
        byte[] result = new byte[0];

        try {
            byte[] ivAndCipher = Base64.decode(ciphertext, Base64.NO_WRAP);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivAndCipher,0,IV_LENGTH);
            byte[] cipherBytes = Arrays.copyOfRange(ivAndCipher, IV_LENGTH, ivAndCipher.length);

            Cipher cipher = Cipher.getInstance(AES_CBC_PKCS7_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, genKey(decodingKey), ivParameterSpec);
            result = cipher.doFinal(cipherBytes);
        } catch (Exception e){
            e.printStackTrace();
        }

        return new String(result);
    }

    /**
     * A new IV is drawn on every call, so encrypting the same content twice gives different
     * output. If anything throws, result stays empty and the Base64 of zero bytes is returned.
     */
    public static String encrypt(byte[] encodingKey, String content){
        byte[] result = new byte[0];

        try {
            Cipher cipher = Cipher.getInstance(AES_CBC_PKCS7_PADDING);
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");

            byte[] ivBytes = new byte[IV_LENGTH];
            secureRandom.nextBytes(ivBytes);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);

            cipher.init(Cipher.ENCRYPT_MODE, genKey(encodingKey), ivParameterSpec);
            byte[] cipherText = cipher.doFinal(content.getBytes("UTF8"));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The IV must be written first, because decrypt treats the first IV_LENGTH bytes as
            // the IV.
            outputStream.write(ivParameterSpec.getIV() );
            outputStream.write(cipherText);

            result = outputStream.toByteArray();
        } catch (Exception e){
            e.printStackTrace();
        }

        return Base64.encodeToString(result,Base64.NO_WRAP);
    }

    /**
     * SHA-256 always produces 32 bytes, so a seed of any length becomes an AES-256 key. If SHA-256
     * is unavailable this returns null, and the cipher init in encrypt or decrypt then throws
     * inside their catch blocks.
     */
    private static Key genKey(byte[] seed){
        SecretKeySpec key = null;
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            sha256.update(seed);
            byte[] digestKeyBytes = sha256.digest();

            key = new SecretKeySpec(digestKeyBytes, "AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }
}
