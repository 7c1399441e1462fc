// Stand-in for the Facebook SDK's Response: the answer a stand-in Request hands its callback.
package com.facebook;

import com.facebook.model.GraphObject;

/** The answer to a {@link Request}: a graph object on success, an error otherwise. */
public class Response {
    private final GraphObject graphObject;
    private final FacebookException error;

    Response(GraphObject graphObject, FacebookException error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    /** The answered object, or null on error. */
    public GraphObject getGraphObject() {
        return graphObject;
    }

    /** The error, or null on success. */
    public FacebookException getError() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: graphObject: " + graphObject + ", error: " + error + "}";
    }
}
