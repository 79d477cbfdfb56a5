/*
 * Callback through which ServerCall delivers each request's ServerResponse, whether it succeeded
 * or failed.
 */
package com.evrerex.sia_pakistan.NetworkLayer;

public interface serverCompletion {
    void onComplete(ServerResponse response);
}
