/*
 * Sends one named service call and returns an ApiResponse. The caller's Params are wrapped in an
 * envelope carrying a timestamp id, the service name, and the game and client params, then turned
 * into JSON. HttpSecurity encrypts that JSON, and HttpClient2 posts it to a URL built from the
 * service's route in RouteConfig plus a fixed query string. The key spec taken from HttpSecurity
 * before encrypting is reused to decrypt the reply, so both steps must share it within one send.
 * Every failure becomes an ApiResponse.fail result rather than an exception.
 */
package cn.uc.gamesdk.request;

import android.text.TextUtils;

import cn.gundam.sdk.shell.param.ClientParams;
import cn.gundam.sdk.shell.param.GameParams;
import cn.gundam.sdk.shell.param.Params;
import cn.gundam.sdk.shell.util.JsonUtil;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.request.http.HttpClient2;
import cn.uc.gamesdk.request.http.HttpResponse;
import cn.uc.gamesdk.request.route.RouteConfig;
import cn.uc.gamesdk.request.route.RouteLoader;
import cn.uc.gamesdk.request.security.HttpSecurity;
import cn.uc.gamesdk.request.security.spec.AesKeySpec;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSender {

    private static final String LOG_TAG = "SimpleRequest";

    /**
     * Used three ways: it selects the route, it is appended to the URL path, and it is copied into
     * the envelope's "service" field.
     */
    private String serviceName;
    private RouteLoader routeLoader;
    private HttpClient2 httpClient;
    private HttpSecurity security;

    /**
     * Private, so instances come from create; each sender has its own HttpClient2 but shares the
     * RouteConfig and HttpSecurity singletons.
     */
    private RequestSender(String serviceName) {
        this.serviceName = serviceName;
        this.routeLoader = RouteConfig.getInstance();
        this.httpClient = new HttpClient2();
        this.security = HttpSecurity.getInstance();
    }

    public ApiResponse send(Params data) {
        String requestData = encodeParams(data);
        SdkLog.debug(LOG_TAG, "post", "requset=" + requestData);
        // Taken once so that decrypt at the reply stage gets the same spec that encrypted the
        // request.
        AesKeySpec spec = security.getKeySpec();
        ApiResponse response;
        try {
            byte[] requestByte = security.encrypt(requestData.getBytes(), spec);
            SdkLog.debug(LOG_TAG, "post", "request=" + new String(requestByte));
            HttpResponse httpResponse = post(
                    requestByte);

            // On a non-success HTTP result the body is not decrypted; the client's code and
            // message are passed through.
            if (httpResponse.isSuccess()) {
                byte[] deResp = security.decrypt(httpResponse.getData(), spec);
                String deRespStr = new String(deResp);
                SdkLog.debug(LOG_TAG, "post", "response=" + deRespStr);

                response = JsonUtil.fromJson(deRespStr, ApiResponse.class);
            } else {
                response = ApiResponse.fail(httpResponse.getCode(), httpResponse.getMessage());
            }
        } catch (SecurityException e) {
            SdkLog.error(LOG_TAG, "post", "加解密失败", e);
            response = ApiResponse.fail(-999, "加解密失败");
        } catch (Exception e) {
            SdkLog.error(LOG_TAG, "post", "发送请求失败", e);
            response = ApiResponse.fail(-9999, "请求失败:" + e.getMessage());
        }

        return response;
    }

    /**
     * Throws rather than returning a failure, relying on send's catch to turn it into an
     * ApiResponse.
     */
    private HttpResponse post(byte[] data) {
        String url = buildUrl();
        if (TextUtils.isEmpty(url))
            throw new IllegalArgumentException("post url is empty");
        SdkLog.debug(LOG_TAG, "post", "url=" + url);
        return httpClient
                .setUrl(url)
                .execute(data);
    }

    /**
     * An empty base URL is returned unchanged so that post rejects it. For example, base "a/b"
     * with service "pay" becomes "a/b/pay", which has no '?', so the query is joined with '?' to
     * give "a/b/pay?ver=0&df=adat&os=android", with keys in JSONObject iteration order.
     */
    private String buildUrl() {
        String url = resolveBaseUrl();
        if (!TextUtils.isEmpty(url)) {
            String appendUrl = buildQuery();
            String linkSep = "?";
            if (!url.endsWith("/"))
                url += "/";

            url += this.serviceName;
            // The check runs after the service name is appended, so a '?' already in the base or
            // in the name switches the separator to '&'.
            if (url.lastIndexOf('?') != -1)
                linkSep = "&";
            url += linkSep + appendUrl;
        }
        return url;
    }

    /**
     * Returns "" when there is no service name; otherwise returns whatever the route loader gives,
     * which buildUrl then tests with TextUtils.isEmpty.
     */
    private String resolveBaseUrl() {
        String url = "";
        if (!TextUtils.isEmpty(serviceName)) {
            url = routeLoader.getServiceUrl(serviceName);
        }
        return url;
    }

    private String buildQuery() {
        return new QueryParams().toString();
    }

    private String encodeParams(Params data) {
        return new RequestEnvelope(data).toJsonObject().toString();
    }

    public static RequestSender create(String service) {
        return new RequestSender(service);
    }

    private class QueryParams extends Params {
        @Key("ver")
        int version = 0;
        @Key("df")
        String dataFormat = "adat";
        @Key("os")
        String osName = "android";

        @Override
        public String toString() {
            JSONObject object = toJsonObject();
            Iterator<String> iterator = object.keys();
            StringBuilder sb = new StringBuilder();
            while (iterator.hasNext()) {
                if (sb.length() > 0)
                    sb.append("&");

                String key = iterator.next();
                try {
                    Object value = object.get(key);
                    sb.append(key).append("=").append(value);
                } catch (JSONException e) {
                    SdkLog.error(LOG_TAG, "toString", "JSON转换异常", e);
                }
            }
            return sb.toString();
        }
    }

    /**
     * The JSON body before encryption; "id" is the millisecond time at construction and "data"
     * nests the caller's params.
     */
    private class RequestEnvelope extends Params {
        @Key("id")
        long timestamp = System.currentTimeMillis();
        @Key("service")
        String service = RequestSender.this.serviceName;
        @Key("game")
        GameParams game = GameParams.INSTANCE;
        @Key("client")
        ClientParams client = ClientParams.INSTANCE;
        @Key("data")
        Params data;

        RequestEnvelope(Params data) {
            this.data = data;
        }
    }
}
