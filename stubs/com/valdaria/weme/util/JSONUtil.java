// Stand-in for the weme platform SDK's JSON helper.
package com.valdaria.weme.util;

import org.json.JSONObject;

import java.util.Map;

public class JSONUtil {

    public static String mapToJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
