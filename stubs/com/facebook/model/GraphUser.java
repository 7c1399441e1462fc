// Stand-in for the Facebook SDK's GraphUser: a GraphObject that reads a user's id and name.
package com.facebook.model;

import org.json.JSONObject;

/** A user of the graph. */
public class GraphUser extends GraphObject {
    public GraphUser(JSONObject json) {
        super(json);
    }

    /** The "id" field, or "" when missing. */
    public String getId() {
        return getInnerJSONObject().optString("id");
    }

    /** The "name" field, or "" when missing. */
    public String getName() {
        return getInnerJSONObject().optString("name");
    }
}
