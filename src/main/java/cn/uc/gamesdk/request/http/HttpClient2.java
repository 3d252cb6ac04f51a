/*
 * A blocking HTTP client configured through chainable setters, with defaults of a 10-second
 * timeout, POST and the "UC" user agent. execute checks network availability, then doRequest opens
 * a connection (through the system default proxy when one is set) and keeps it in the connection
 * field. writeAndRead reads that field, and cancel can use it from another thread to disconnect.
 * Failures come back as HttpResponse.fail codes: -3 no network, -5 I/O error, -11 I/O error after
 * cancel, -20 no URL.
 */
package cn.uc.gamesdk.request.http;

import android.text.TextUtils;

import cn.gundam.sdk.shell.util.IoUtil;
import cn.gundam.sdk.shell.util.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;

public class HttpClient2 {

    /**
     * In seconds; setTimeout turns this into 10000 ms, used for both the connect and read
     * timeouts.
     */
    private static final int DEFAULT_TIMEOUT_SECONDS = 10;
    private static final String USER_AGENT = "UC";

    private boolean cancelled = false;

    private int timeoutMillis;
    private String url;
    private String userAgent;
    private HttpURLConnection connection;
    private HttpMethod method;

    public HttpClient2() {
        setTimeout(DEFAULT_TIMEOUT_SECONDS);
        setMethod(HttpMethod.POST);
        setUserAgent(USER_AGENT);
    }

    /**
     * A zero or negative value keeps the previous timeout; for example, 5 gives 5000 ms.
     */
    public HttpClient2 setTimeout(int timeout) {
        if (timeout <= 0)
            return this;
        timeoutMillis = timeout * 1000;
        return this;
    }

    /**
     * An empty or null URL is ignored and the previous URL stays set.
     */
    public HttpClient2 setUrl(String url) {
        if (TextUtils.isEmpty(url))
            return this;
        this.url = url;
        return this;
    }

    public HttpClient2 setUserAgent(String ua) {
        if (TextUtils.isEmpty(ua))
            return this;
        this.userAgent = ua;
        return this;
    }

    public HttpClient2 setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    /**
     * The flag is set before disconnecting, so the IOException this causes inside execute is
     * reported as -11 rather than -5.
     */
    public void cancel() {
        cancelled = true;
        if (isActive())
            connection.disconnect();
        connection = null;
    }

    // block
    public HttpResponse execute(byte[] data) {
        HttpResponse resp;
        if (NetworkUtil.isNetworkAvailable()) {
            try {
                resp = doRequest(data);
            } catch (IOException ex) {
                if (cancelled)
                    resp = HttpResponse.fail(-11, "取消请求");
                else
                    resp = HttpResponse.fail(-5, "网络异常");
            }
        } else
            resp = HttpResponse.fail(-3, "没有网络");
        return resp;
    }

    /**
     * The connection is stored in the field before writeAndRead runs, because writeAndRead reads
     * it from there and cancel needs it to disconnect.
     */
    private HttpResponse doRequest(byte[] data) throws IOException {
        HttpResponse resp;
        if (!TextUtils.isEmpty(url)) {
            URL requestUrl = new URL(url);
            Proxy proxy = getProxy();

            HttpURLConnection urlConnection;
            if (proxy != null)
                urlConnection = (HttpURLConnection) requestUrl.openConnection(proxy);
            else
                urlConnection = (HttpURLConnection) requestUrl.openConnection();

            // The verb comes from the enum name, but output is always enabled and a body is always
            // written, whatever the method.
            urlConnection.setRequestMethod(method.name());
            urlConnection.setConnectTimeout(timeoutMillis);
            urlConnection.setReadTimeout(timeoutMillis);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("User-Agent", userAgent);
            this.connection = urlConnection;
            try {
                resp = writeAndRead(data);
            } finally {
                // Released after the read or an I/O error; cancelled stays as it was.
                urlConnection.disconnect();
                connection = null;
            }
        } else
            resp = HttpResponse.fail(-20, "请求地址为空");
        return resp;
    }

    /**
     * The body is written and closed before getResponseCode; HttpURLConnection's getInputStream
     * throws for error statuses, so those reach execute as -5.
     */
    private HttpResponse writeAndRead(byte[] data) throws IOException {
        HttpURLConnection conn = this.connection;

        DataOutputStream output = new DataOutputStream(conn.getOutputStream());
        output.write(data);
        output.flush();
        output.close();
        int respCode = conn.getResponseCode();
        byte[] respData = readAll(conn.getInputStream());

        return HttpResponse.create(respCode, respData);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1; the stream itself is released
     * by the disconnect in doRequest.
     */
    private byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read = 0;
        while ((read = in.read(buffer, 0, buffer.length)) != -1) {
            bout.write(buffer, 0, read);
        }
        byte[] result = bout.toByteArray();
        IoUtil.closeQuietly(bout);
        return result;
    }

    /**
     * android.net.Proxy reports a null host or a port of -1 when no proxy is set, and then a
     * direct connection is used.
     */
    private Proxy getProxy() {
        String proxyHost = android.net.Proxy.getDefaultHost();
        int proxyPort = android.net.Proxy.getDefaultPort();

        Proxy proxy = null;
        if (null != proxyHost && -1 != proxyPort) {
            SocketAddress socketAddress = new InetSocketAddress(proxyHost,
                    proxyPort);
            proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
        }

        return proxy;
    }

    private boolean isActive() {
        return (!cancelled)
                && (connection != null);
    }

    public enum HttpMethod {
        GET, POST
    }
}
