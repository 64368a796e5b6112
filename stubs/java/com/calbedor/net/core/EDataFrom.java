/*
 * Stand-in for the host network library's EDataFrom (com.calbedor.net.core), which cannot be had.
 * Tells a ResponseListener whether the data came from the local cache or from the network.
 */
package com.calbedor.net.core;

public enum EDataFrom {
    FromCache,
    FromNet
}
