/*
 * Stand-in for the host network library's ResponseListener (com.calbedor.net.core), which cannot
 * be had. Both callbacks run on the main thread.
 */
package com.calbedor.net.core;

import com.calbedor.net.error.AHError;

public abstract class ResponseListener<T> {

    public abstract void onReceiveData(T data, EDataFrom dataFrom, Object tag);

    public void onFailure(AHError error, Object tag) {
    }
}
