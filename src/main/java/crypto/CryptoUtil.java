package crypto;

import com.cydara.bbcmembership.components.AESHelper;

/** AESHelper (encrypt and decrypt with a key's bytes) under the name that the older screens use. */
public class CryptoUtil extends AESHelper {
}
