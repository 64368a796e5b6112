/*
 * Stand-in for the host library's analytics parameters: the put(key, value, index) pairs.
 */
package com.calbedor.mainlib.business.analysis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UmsParams {
    private final Map<String, String> mValues = new LinkedHashMap<String, String>();
    private final Map<String, Integer> mIndexes = new HashMap<String, Integer>();

    public UmsParams() {
    }

    public UmsParams put(String key, String value, int index) {
        mValues.put(key, value);
        mIndexes.put(key, index);
        return this;
    }

    public String get(String key) {
        return mValues.get(key);
    }

    /** The pairs ordered by index. */
    public Map<String, String> toMap() {
        List<String> keys = new ArrayList<String>(mValues.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return Integer.compare(mIndexes.get(a), mIndexes.get(b));
            }
        });
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String key : keys) {
            map.put(key, mValues.get(key));
        }
        return map;
    }

    @Override
    public String toString() {
        return toMap().toString();
    }
}
