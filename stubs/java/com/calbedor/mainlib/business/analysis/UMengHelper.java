/*
 * Stand-in for the host's UMeng counter. Nothing is sent: each call is recorded as
 * "eventId:label" for tests to read.
 */
package com.calbedor.mainlib.business.analysis;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UMengHelper {
    private static final List<String> COUNTS = new ArrayList<String>();

    public static synchronized void addUMengCount(String eventId, String label) {
        COUNTS.add(eventId + ":" + label);
        Log.d("UMengHelper", eventId + ":" + label);
    }

    public static synchronized List<String> getCounts() {
        return new ArrayList<String>(COUNTS);
    }

    public static synchronized void clear() {
        COUNTS.clear();
    }
}
