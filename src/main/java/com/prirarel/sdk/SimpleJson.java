/*
 * Wraps a JSON object with getters that never throw. They return false, 0 or the text `null` when
 * a key is missing or its value cannot be read as the asked type.
 */
package com.prirarel.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleJson {

    private JSONObject mObject = new JSONObject();

    /**
     * On malformed JSON text the error is only printed, and mObject stays empty, so every getter
     * gives its default.
     */
    public SimpleJson(String jsonStr) {
        try {
            mObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public boolean getBoolean(String key) {

        boolean val = false;
        try {
            if (mObject.has(key)) {
                val = mObject.getBoolean(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return val;
    }


    /**
     * The library's `getInt` also converts numbers stored as text: the string `"7"` gives 7, while
     * `"abc"` throws inside and gives 0.
     */
    public int getInt(String key) {

        int val = 0;
        try {
            if (mObject.has(key)) {
                val = mObject.getInt(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return val;
    }

    public String getString(String key) {

        // The default is the four-letter text `null`, not a null reference, so callers can call
        // `equals` on the result without a null check.
        String val = "null";
        try {
            if (mObject.has(key)) {
                val = mObject.getString(key);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return val;
    }



}
