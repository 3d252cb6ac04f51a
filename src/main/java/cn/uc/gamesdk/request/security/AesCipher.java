/*
 * Implements CryptoCodec with AES in CBC mode. Both directions share run, which builds a new
 * Cipher on each call from the spec's key and IV. Any KeySpec other than an AesKeySpec throws
 * ClassCastException.
 */
package cn.uc.gamesdk.request.security;

import cn.uc.gamesdk.request.security.spec.AesKeySpec;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV of an AesKeySpec.
 */
public class AesCipher implements CryptoCodec {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    @Override
    public byte[] encrypt(byte[] data, KeySpec spec) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, (AesKeySpec) spec);
    }

    @Override
    public byte[] decrypt(byte[] data, KeySpec spec) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, (AesKeySpec) spec);
    }

    private byte[] run(int mode, byte[] data, AesKeySpec spec) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key length picks the AES variant (16 bytes gives AES-128); decrypt needs the same
        // key and IV that were used to encrypt.
        cipher.init(mode, new SecretKeySpec(spec.getKey(), "AES"), new IvParameterSpec(spec.getIv()));
        // doFinal pads on encrypt (16 bytes in gives 32 out) and throws on bad padding when
        // decrypting.
        return cipher.doFinal(data);
    }
}
