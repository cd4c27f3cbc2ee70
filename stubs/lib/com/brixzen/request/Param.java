// Stand-in for the com.brixzen.request HTTP helper library (not served by any registry), written from its callers.
package com.brixzen.request;

/** One request parameter: a String, a number or a File. */
public class Param {

    final String name;
    final Object value;

    public Param(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
