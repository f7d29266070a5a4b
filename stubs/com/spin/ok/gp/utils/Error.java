// Stand-in for the OkSpin ad SDK (not served by any registry): plain, lets the project's code run.
package com.spin.ok.gp.utils;

public class Error {
    public static final int CODE_APP_KEY_EMPTY = 101;
    public static final int CODE_NOT_INITIALIZED = 201;
    public static final int CODE_PLACEMENT_EMPTY = 202;

    private final int code;
    private final String msg;

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "code:" + code + ", msg:" + msg;
    }
}
