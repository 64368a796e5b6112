/*
 * Stand-in for the host library's IApiDataListener (com.calbedor.mainlib.common.net), which cannot
 * be had. The legacy callback type; the plug-in only passes null for it.
 */
package com.calbedor.mainlib.common.net;

public interface IApiDataListener {
}
