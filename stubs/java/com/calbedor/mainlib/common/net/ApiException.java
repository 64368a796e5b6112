/*
 * Stand-in for the host library's ApiException (com.calbedor.mainlib.common.net), which cannot
 * be had. A checked failure with a code; BaseServant turns it into an AHError with the same code
 * and message.
 */
package com.calbedor.mainlib.common.net;

public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
