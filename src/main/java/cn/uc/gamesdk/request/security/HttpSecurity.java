/*
 * Encrypts request bodies and decrypts replies. The payload is encrypted by AesCipher with the
 * caller's AesKeySpec, while the spec's key and IV are each encrypted by keyWrapper using the key
 * material from KeyLoader. All results are ByteCodec-encoded and sent as JSON fields k, v, d and
 * i. A reply must be JSON with "c" and "d"; "d" is decoded and decrypted with the spec passed in,
 * so callers must give decrypt the spec they used for encrypt.
 */
package cn.uc.gamesdk.request.security;

import android.text.TextUtils;

import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.util.ByteCodec;
import cn.gundam.sdk.shell.util.JsonUtil;
import cn.uc.gamesdk.request.security.spec.AesKeyMaterial;
import cn.uc.gamesdk.request.security.spec.AesKeySpec;

import java.security.spec.KeySpec;

import org.json.JSONObject;

public class HttpSecurity implements CryptoCodec {

    private static final String LOG_TAG = "HttpSecurity";

    private static final HttpSecurity INSTANCE = new HttpSecurity();

    private CipherSettings settings = new CipherSettings();
    private AesCipher aesCipher = new AesCipher();
    private RsaKeyWrapper keyWrapper = new RsaKeyWrapper();
    /**
     * Built once when the singleton is created; if KeyLoader could not parse its blob, this holds
     * version 0 and null bytes.
     */
    private AesKeyMaterial keyMaterial = new AesKeyMaterial(KeyLoader.getInstance().getKeyVersion(),
            KeyLoader.getInstance().getKeyBytes());

    private HttpSecurity() {
    }

    @Override
    public byte[] encrypt(byte[] data, KeySpec spec) throws Exception {
        // Any other spec type, including null, is rejected before any work is done.
        if (!(spec instanceof AesKeySpec)) {
            throw new SecurityException("加密失败，keyspec错误");
        }

        AesKeySpec aesSpec = (AesKeySpec) spec;

        String wrappedKey = wrapAesKey(aesSpec);
        String encryptedData = encryptPayload(data, aesSpec);
        String wrappedIv = wrapIv(aesSpec);

        SecurityRequest securityRequest = new SecurityRequest();
        securityRequest.data = encryptedData;
        securityRequest.key = wrappedKey;
        securityRequest.iv = wrappedIv;
        securityRequest.version = keyMaterial.getVersion();

        // The JSON string is converted with the platform default charset.
        return securityRequest.toString().getBytes();
    }

    @Override
    public byte[] decrypt(byte[] data, KeySpec spec) throws Exception {
        // Parses the bytes as JSON; a missing or unparseable body leaves c at -1 and is rejected.
        SecurityResponse resp = new SecurityResponse(data);
        if (!resp.isSuccess())
            throw new SecurityException("HttpSecurity 解密失败");
        // Unlike encrypt, the spec type is not checked here; the spec goes straight to aesCipher.
        return aesCipher.decrypt(ByteCodec.decode(resp.data), spec);
    }

    private String wrapAesKey(AesKeySpec spec) throws Exception {
        byte[] encryptAesKey = keyWrapper.encrypt(spec.getKey(), keyMaterial);
        return ByteCodec.encode(encryptAesKey);
    }

    private String wrapIv(AesKeySpec spec) throws Exception {
        byte[] encryptedIv = keyWrapper.encrypt(spec.getIv(), keyMaterial);
        return ByteCodec.encode(encryptedIv);
    }

    public static final HttpSecurity getInstance() {
        return INSTANCE;
    }

    private String encryptPayload(byte[] data, AesKeySpec spec) throws Exception {
        return ByteCodec.encode(aesCipher.encrypt(data, spec));
    }

    public AesKeySpec getKeySpec() {
        return settings.createKeySpec();
    }

    /**
     * The defaults make an empty or non-JSON reply count as a failure; {"c":0,"d":"x"} succeeds,
     * while {"d":"x"} fails because optInt falls back to -1.
     */
    private static class SecurityResponse extends Params {

        @Key("c")
        int code = -1;
        @Key("d")
        String data = "";

        public SecurityResponse(String jsonStr) {
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject object = JsonUtil.parseJson(jsonStr);
                if (object != null) {
                    code = object.optInt("c", -1);
                    data = object.optString("d", "");
                }
            }
        }

        public SecurityResponse(byte[] jsonData) {
            this(new String(jsonData));
        }

        public boolean isSuccess() {
            return code != -1;
        }
    }

    /**
     * Serialized through Params.toJsonObject under the annotated single-letter keys.
     */
    private static class SecurityRequest extends Params {

        @Key("k")
        String key;
        @Key("v")
        int version;
        @Key("d")
        String data;
        @Key("i")
        String iv;

        @Override
        public String toString() {
            return toJsonObject().toString();
        }
    }
}
