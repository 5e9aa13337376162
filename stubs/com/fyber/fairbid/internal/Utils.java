// Stand-in for the ad SDK's utilities: JSON printing and the clock.
package com.fyber.fairbid.internal;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utils {

    private Utils() {
    }

    public static String safeJsonPrettyPrint(JSONObject json) {
        if (json == null) {
            return "null";
        }
        try {
            return json.toString(2);
        } catch (JSONException e) {
            return json.toString();
        }
    }

    public static class ClockHelper {
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }

        public long getCurrentTimeMillis() {
            return currentTimeMillis();
        }
    }
}
