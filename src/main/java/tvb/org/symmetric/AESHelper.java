/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, turning a caller-supplied
 * byte seed into the key through genKey. encrypt prepends a random IV to the ciphertext and
 * Base64-encodes the two together. decrypt splits that same layout apart again, so a string
 * produced by encrypt decrypts back when given the same seed.
 */
package tvb.org.symmetric;

import android.util.Base64;
import android.util.Log;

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

    public AESHelper() {
    }
    
    // input is base64 of the 16 byte IV followed by the ciphertext
    public static String decrypt(byte[] seed, String encrypted) throws Exception {
        byte[] enc = Base64.decode(encrypted,Base64.DEFAULT);
        // The IV is read in place from bytes 0 to 15, so input that decodes to fewer than 16 bytes
        // fails here, and the ciphertext is copied from byte 16 on.
        IvParameterSpec ivspec = new IvParameterSpec(enc,0,16);
        byte [] ciphertext = Arrays.copyOfRange(enc,16,enc.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding"); //cipher is not thread safe
        // The key is rebuilt from the seed on each call, so the same seed yields the same 32-byte
        // AES key that encrypt used.
        cipher.init(Cipher.DECRYPT_MODE, genKey(seed), ivspec);
        byte[] result = cipher.doFinal(ciphertext);
        return new String(result);
    }
    
    /**
     * A fresh random IV per call means equal inputs give different outputs.
     */
    public static String encrypt(byte[] seed, String plaintext) throws Exception {
        
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecureRandom rnd = SecureRandom.getInstance("SHA1PRNG");
        // AES has a 16-byte block, so the IV is 16 bytes, which is the length decrypt expects at
        // the front.
        byte[] ivByte = new byte[cipher.getBlockSize()];
        
        rnd.nextBytes(ivByte);
        IvParameterSpec iv = new IvParameterSpec(ivByte);

        cipher.init(Cipher.ENCRYPT_MODE, genKey(seed), iv);
        byte[] data = cipher.doFinal(plaintext.getBytes("UTF8"));
        Log.d("test byte base64 ", Base64.encodeToString(data, Base64.DEFAULT));
        ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
        // The IV bytes go first and the ciphertext follows, and decrypt depends on this order.
        byteOutput.write(iv.getIV());
        byteOutput.write(data);
        return Base64.encodeToString(byteOutput.toByteArray(),Base64.DEFAULT);
    }
    
    // AES key is the SHA-256 digest of the given bytes
    private static Key genKey(byte[] keyStr) {
        try {

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(keyStr);
            return new SecretKeySpec(digest.digest(), "AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
                e.printStackTrace();
            }

        return null;
    }
}
