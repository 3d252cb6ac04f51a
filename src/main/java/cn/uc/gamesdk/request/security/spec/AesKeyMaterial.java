/*
 * An immutable pair of a version number and key bytes, which RsaKeyWrapper reads as an X.509
 * public key; the array is stored as given, not copied.
 */
package cn.uc.gamesdk.request.security.spec;

/**
 * The key that wraps the AES key and IV, with its version.
 */
public class AesKeyMaterial {

    private final int version;
    private final byte[] keyBytes;

    public AesKeyMaterial(int version, byte[] keyBytes) {
        this.version = version;
        this.keyBytes = keyBytes;
    }

    public int getVersion() {
        return version;
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }
}
