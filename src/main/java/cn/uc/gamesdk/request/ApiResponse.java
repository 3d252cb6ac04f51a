/*
 * Holds a call's code and message. isSuccess is true only when code is 0; fail stores whatever
 * code and message it is given.
 */
package cn.uc.gamesdk.request;

import cn.gundam.sdk.shell.param.Params;

/**
 * A service call's answer: the decrypted reply, or a coded failure made by RequestSender.
 */
public class ApiResponse extends Params {

    @Key("code")
    int code;
    @Key("msg")
    String msg;

    private ApiResponse() {
    }

    public static ApiResponse fail(int code, String msg) {
        ApiResponse response = new ApiResponse();
        response.code = code;
        response.msg = msg;
        return response;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
