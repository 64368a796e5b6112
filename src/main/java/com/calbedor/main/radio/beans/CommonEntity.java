/*
 * Holds the status part of a response, returncode and message, so result beans such as
 * RadioProgramBean inherit both through extends and one check of getReturncode can decide success.
 */
package com.calbedor.main.radio.beans;

import java.io.Serializable;

/**
 * Base of the plug-in's own result beans: the server's returncode (0 means success) and message.
 * Note the lowercase "c" in returncode, unlike the host's CommonResultEntity.
 */
public class CommonEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 0, which reads as success until a parser sets a value.
     */
    private int returncode;
    private String message;

    public int getReturncode() {
        return returncode;
    }

    public void setReturncode(int returncode) {
        this.returncode = returncode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
