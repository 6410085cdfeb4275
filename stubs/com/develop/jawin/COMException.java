/*
 * Stand-in for Jawin's COMException (com.develop.jawin), the error of a COM call on Windows.
 * Written from how JBrowser uses it; see README.md.
 */
package com.develop.jawin;

public class COMException extends Exception {

    public COMException(String message) {
        super(message);
    }
}
