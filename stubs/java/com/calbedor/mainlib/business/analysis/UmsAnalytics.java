/*
 * Stand-in for the host's own analytics. Nothing is sent: every call is recorded in order
 * ("pvBegin:label", "pvEnd:label", "event:name") with a copy of its params, for tests to read.
 */
package com.calbedor.mainlib.business.analysis;

import android.util.Log;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UmsAnalytics {
    private static final String TAG = "UmsAnalytics";
    private static final List<String> EVENTS = new ArrayList<String>();
    private static final List<Map<String, String>> PARAMS = new ArrayList<Map<String, String>>();

    public static int getUserId() {
        User user = UserHelper.getUser();
        return user == null ? 0 : user.getUserId();
    }

    public static void postEventWithParams(String event, UmsParams params) {
        record("event:" + event, params);
    }

    public static void pvBegin(String label, UmsParams params) {
        record("pvBegin:" + label, params);
    }

    public static void pvEnd(String label) {
        record("pvEnd:" + label, null);
    }

    private static synchronized void record(String entry, UmsParams params) {
        Map<String, String> copy = params == null
                ? Collections.<String, String>emptyMap() : params.toMap();
        EVENTS.add(entry);
        PARAMS.add(copy);
        Log.d(TAG, entry + " " + copy);
    }

    /** The recorded entries, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(EVENTS);
    }

    /** The params of each entry of getEvents(), same positions (empty for pvEnd). */
    public static synchronized List<Map<String, String>> getEventParams() {
        return new ArrayList<Map<String, String>>(PARAMS);
    }

    public static synchronized void clear() {
        EVENTS.clear();
        PARAMS.clear();
    }
}
