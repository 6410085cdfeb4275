/*
 * Stand-in for Jawin's ObjectRef (com.develop.jawin): a by-reference argument of a COM event.
 * Written from how JBrowser uses it; see README.md.
 */
package com.develop.jawin;

public class ObjectRef {

    public Object value;

    public ObjectRef(Object value) {
        this.value = value;
    }
}
