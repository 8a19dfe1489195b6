package com.velvovan.sign;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyValueParser {

    /**
     * Turns "k1=v1" parts joined by separator into a JSONObject of strings. Each part is split at
     * its first '=', so a value may hold '=' itself; a part without a key is skipped.
     */
    public static JSONObject toJson(String text, String separator) {
        JSONObject json = new JSONObject();
        for (String part : text.split(Pattern.quote(separator))) {
            int index = part.indexOf('=');
            if (index > 0) {
                try {
                    json.put(part.substring(0, index), part.substring(index + 1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

}
