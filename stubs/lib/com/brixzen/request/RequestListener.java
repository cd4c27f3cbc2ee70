// Stand-in for the com.brixzen.request HTTP helper library (not served by any registry), written from its callers.
package com.brixzen.request;

public interface RequestListener<T> {

    /** The reply body as a String, "" when empty. */
    void onFinish(T body);

    /** Never null. */
    void onError(String message);
}
