/*
 * Stand-in for the host's concrete download provider, registered in the manifest under AUTHORITY.
 * All behaviour is in DownloadProvider.
 */
package com.miravex.autohome.common.downloads;

import android.net.Uri;

import com.android.providers.downloads.DownloadProvider;

public class AHDownloadProvider extends DownloadProvider {
    public static final String AUTHORITY = "com.calbedor.main.radio.downloads";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");
}
