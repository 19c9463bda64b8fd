/*
 * Checks a round trip through the RNBBCSymmetricManager module: a payload encrypted with a key
 * decrypts back with the same key, and input too short for the format decrypts to an empty string.
 */
package tvb.org.symmetric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import hk.com.cydara.bigbigchannel.ProgramStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RNBBCSymmetricManager as JS calls it: what encrypt gives, decrypt turns back with the same key. */
@RunWith(RobolectricTestRunner.class)
public class SymmetricModuleTest {

    /**
     * Runs encrypt or decrypt with a fresh Answer's promise and returns the value that promise
     * settled with after await(1000).
     */
    private static Object call(boolean encrypt, SymmetricModule module, String payload, String key) {
        ProgramStart.Answer answer = new ProgramStart.Answer();
        if (encrypt) {
            module.encrypt(payload, key, answer.promise);
        } else {
            module.decrypt(payload, key, answer.promise);
        }
        return answer.await(1000).value;
    }

    @Test
    public void decryptGivesBackWhatEncryptGave() {
        SymmetricModule module = ProgramStart.start().module("RNBBCSymmetricManager");
        String payload = "{\"user_id\":\"42\",\"token\":\"abc\"}";

        String encrypted = (String) call(true, module, payload, "room key");

        // Shows that encrypt changed the text, so the next assertion cannot pass on a payload that
        // was handed back unchanged.
        assertNotEquals(payload, encrypted);
        assertEquals(payload, call(false, module, encrypted, "room key"));
    }

    @Test
    public void aPayloadNotInTheFormatResolvesEmpty() {
        SymmetricModule module = ProgramStart.start().module("RNBBCSymmetricManager");

        // Base64 of 5 bytes: shorter than the 16-byte IV that the format starts with.
        assertEquals("", call(false, module, "c2hvcnQ=", "room key"));
    }
}
