// Stand-in for the ad SDK's key and AES helper behind SecretKeyManager (Xiaomi's global ads SDK is
// not served; ad services are not rebuilt). It holds no key: getKeyBytes gives none and decrypt
// refuses, so nothing the SDK hides is decoded.
package com.xiaomi.utils;

import java.security.InvalidKeyException;

public final class CricketMatchManager {

    private CricketMatchManager() {
    }

    /** No key is held. */
    public static byte[] getKeyBytes() {
        return null;
    }

    /** Always refuses: there is no key. */
    public static byte[] decrypt(byte[] data, byte[] iv, byte[] secretKey) throws InvalidKeyException {
        throw new InvalidKeyException("no key");
    }
}
