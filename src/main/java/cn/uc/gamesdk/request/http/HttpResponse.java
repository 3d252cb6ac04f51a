/*
 * Wraps one HTTP exchange's outcome. create keeps the status and body with no message; fail keeps
 * a code and message with no body. isSuccess is true only for status 200, so other 2xx codes and
 * failures count as unsuccessful, and getData is null after fail.
 */
package cn.uc.gamesdk.request.http;

/**
 * An HTTP status with the body read, or a failure code (negative) with its message.
 */
public class HttpResponse {

    private static final int HTTP_OK = 200;

    private int code;
    private byte[] data;
    private String message;

    private HttpResponse(int code, byte[] data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public static HttpResponse create(int code, byte[] data) {
        return new HttpResponse(code, data, null);
    }

    public static HttpResponse fail(int code, String msg) {
        return new HttpResponse(code, null, msg);
    }

    public boolean isSuccess() {
        return code == HTTP_OK;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
