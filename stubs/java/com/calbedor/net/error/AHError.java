/*
 * Stand-in for the host network library's AHError (com.calbedor.net.error), which cannot be had.
 * The failure handed to ResponseListener.onFailure: a code and a message.
 */
package com.calbedor.net.error;

public class AHError {
    public int errorcode;
    public String errorMsg;

    public AHError() {
    }

    public AHError(int errorcode, String errorMsg) {
        this.errorcode = errorcode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AHError{" + errorcode + ", " + errorMsg + "}";
    }
}
