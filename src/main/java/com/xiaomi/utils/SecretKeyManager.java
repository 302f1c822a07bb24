/*
 * Builds one shared instance lazily under double-checked locking. It loads a 32-byte key from
 * CricketMatchManager and splits it into a 16-byte IV (the first half) and a 16-byte secret key
 * (the second half). decrypt passes both to CricketMatchManager.decrypt. If loading fails or the
 * key isn't exactly 32 bytes, the error is printed and iv and secretKey stay null. The instance is
 * still returned, and decrypt then passes those nulls.
 */
package com.xiaomi.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class SecretKeyManager {

    private static volatile SecretKeyManager instance = null;
    private byte[] key;
    private byte[] iv;
    private byte[] secretKey;

    public static SecretKeyManager getInstance() {
        if (instance == null) {
            synchronized (SecretKeyManager.class) {
                if (instance == null) {
                    instance = new SecretKeyManager();
                }
            }
        }

        return instance;
    }

    private SecretKeyManager() {
        if (key == null || key.length == 0) {
            try {
                key = CricketMatchManager.getKeyBytes();
                this.iv = sliceFirstHalf(this.key);
                this.secretKey = sliceSecondHalf(this.key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private byte[] sliceSecondHalf(byte[] input) {
        // A null key or one of any other length is rejected, so both halves are always exactly 16
        // bytes.
        if (input == null || input.length != 32) {
            throw new IllegalArgumentException("");
        }
        return Arrays.copyOfRange(input, 16, input.length);
    }

    private byte[] sliceFirstHalf(byte[] input) {
        if (input == null || input.length != 32) {
            throw new IllegalArgumentException("");
        }
        return Arrays.copyOfRange(input, 0, 16);
    }

    public byte[] decrypt(byte[] data) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return CricketMatchManager.decrypt(data, iv, secretKey);
    }

}
