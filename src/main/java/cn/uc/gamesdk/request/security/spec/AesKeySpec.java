/*
 * Holds the key and IV that AesCipher reads. Both arrays are stored and returned as given, so
 * changing one changes the spec.
 */
package cn.uc.gamesdk.request.security.spec;

import java.security.spec.KeySpec;

/**
 * An AES key with its IV, used for one request and its reply.
 */
public class AesKeySpec implements KeySpec {

    private final byte[] key;
    private final byte[] iv;

    public AesKeySpec(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }
}
