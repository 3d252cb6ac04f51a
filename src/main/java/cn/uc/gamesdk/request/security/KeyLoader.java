/*
 * Loads the key version and key bytes that HttpSecurity uses, once, when the class is first used.
 * GameParams.INSTANCE.debug() chooses between the two blobs. The chosen blob is ByteCodec-decoded,
 * decompressed and split on '|': the first part is parsed as the version and the second is decoded
 * into the key bytes. On any exception, or a split that does not give exactly two parts, the
 * fields keep their defaults of 0 and null, and the problem is logged only at debug level.
 */
package cn.uc.gamesdk.request.security;

import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.util.ByteCodec;
import cn.gundam.sdk.shell.util.ByteEncoder;
import cn.uc.gamesdk.log.SdkLog;

public class KeyLoader {

    /**
     * Chosen when debug() is false; it is used only after ByteCodec.decode and
     * ByteEncoder.decompress.
     */
    private static final String RELEASE_KEY = "H4sIAAAAAAAAAAXByQ6CMBAA0A/iAESj9cBhKhVZba2sNxXBoIIN2oHEj/c92/rFO0RXlEE4VP5dXxMQjFIBrkRACQEFPy6f0ktoRz11nJt49IpvadxI7k7GMuWoWlt/orEO35eo7zZ4alY+H4oXJ6ZZp3uVz4pkh05V1mQJvejXLbDzYwvIAITj/AFrEoRXgwAAAA==";
    private static final String DEBUG_KEY = "H4sIAAAAAAAAAAXBwQ5DMBgA4AdyUCQLB4efaqZiW8dB3RpkOraqJv4t2cPv+wLyqxkiFZJXpi/nY7iAKLJMAG0QsAGeAZ++LbElCZfP9a43n6y7UsloDm2cDgP98N6R3GYRqFc8GlbLyAEdukSfepez9lz43ezdwFakfe6oyLoYtHEOWACINP0DkhG1R4MAAAA=";

    private static final String LOG_TAG = KeyLoader.class.getSimpleName();

    private static KeyLoader INSTANCE = new KeyLoader();

    private int keyVersion;
    private byte[] keyBytes;

    private KeyLoader() {
        // Runs during class initialization, so the debug flag is read at that moment and the
        // choice holds for the life of the process.
        loadKey();
    }

    // The decoded blob holds the key version and the key, separated by '|'
    private void loadKey() {
        String key = selectKeyBlob();
        try {
            String[] splitSource = new String(ByteEncoder.decompress(ByteCodec.decode(key)))
                    .split("\\|");
            // For example, "3|xyz" gives version 3 and the decoded bytes of "xyz"; any other
            // number of parts leaves both fields unset.
            if (2 == splitSource.length) {
                keyVersion = Integer.parseInt(splitSource[0]);
                keyBytes = ByteCodec.decodeBytes(splitSource[1].getBytes());
            }
        } catch (Exception e) {
            SdkLog.debug(LOG_TAG, "load", "load key exception", e);
        }
    }

    private String selectKeyBlob() {
        if (GameParams.INSTANCE
                .debug())
            return DEBUG_KEY;
        else
            return RELEASE_KEY;
    }

    public static final KeyLoader getInstance() {
        return INSTANCE;
    }

    public int getKeyVersion() {
        return keyVersion;
    }

    public byte[] getKeyBytes() {
        // Returns the internal array itself, not a copy.
        return keyBytes;
    }
}
