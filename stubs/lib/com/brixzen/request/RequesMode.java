// Stand-in for the com.brixzen.request HTTP helper library (not served by any registry), written from its callers.
package com.brixzen.request;

public enum RequesMode {
    Get, Post
}
