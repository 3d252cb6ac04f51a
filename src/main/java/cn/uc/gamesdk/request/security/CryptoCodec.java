/*
 * The contract for symmetric codecs: each implementation decides which spec type it accepts, and
 * any failure surfaces as an Exception.
 */
package cn.uc.gamesdk.request.security;

import java.security.spec.KeySpec;

/**
 * Encrypts and decrypts bytes with a key spec.
 */
public interface CryptoCodec {

    byte[] encrypt(byte[] data, KeySpec spec) throws Exception;

    byte[] decrypt(byte[] data, KeySpec spec) throws Exception;
}
