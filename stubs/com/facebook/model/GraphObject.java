// Stand-in for the Facebook SDK's GraphObject: a plain wrapper around a JSONObject.
package com.facebook.model;

import org.json.JSONObject;

/** An object of the graph, backed by a JSONObject. */
public class GraphObject {
    private final JSONObject json;

    /** Wraps {@code json}; null is taken as an empty object. */
    public GraphObject(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public JSONObject getInnerJSONObject() {
        return json;
    }

    /** The JSON text of the object. */
    @Override
    public String toString() {
        return json.toString();
    }
}
