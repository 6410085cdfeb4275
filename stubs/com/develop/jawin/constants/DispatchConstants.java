/*
 * Stand-in for Jawin's DispatchConstants (com.develop.jawin.constants); JBrowser uses none of its constants.
 * See README.md.
 */
package com.develop.jawin.constants;

public interface DispatchConstants {
}
