// Stand-in for the Facebook SDK's HttpMethod: the methods a stand-in Request knows.
package com.facebook;

/** How a {@link Request} treats its graph path. */
public enum HttpMethod {
    GET,
    POST
}
