/*
 * On every call, parses the material's bytes as an X.509 RSA public key and encrypts the given
 * bytes with PKCS#1 padding.
 */
package cn.uc.gamesdk.request.security;

import cn.uc.gamesdk.request.security.spec.AesKeyMaterial;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Wraps bytes (an AES key or IV) with the RSA public key of the key material, an X.509 key.
 */
public class RsaKeyWrapper {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public byte[] encrypt(byte[] data, AesKeyMaterial material) throws Exception {
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(material.getKeyBytes()));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 caps the input at the key size in bytes minus 11 (245 bytes for a 2048-bit
        // key), so a 16-byte AES key or IV fits.
        return cipher.doFinal(data);
    }
}
