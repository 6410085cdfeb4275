/*
 * Holds the global debug flag and one shared DebugDialog. debugOut prefixes each message with its
 * caller's class, method and line, prints it to standard output and adds it to the dialog once one
 * exists. The dialog is created lazily by setDebug or showDebugPanel the first time a non-null
 * frame is given.
 */
package com.renvenia.jbrowser;

import javax.swing.JFrame;

/**
 * Global debug utility.
 *
 *
 */
public class DebugTools {

	private static JFrame parent = null;

	private static DebugDialog debugDialog = null;

	private static boolean debug = false;

	/**
	 * Saved by setTempDebugOn and restored by restoreDebug; only one level is kept, so a second
	 * setTempDebugOn overwrites the saved value.
	 */
	private static boolean tempDebugSave = false;

	private static boolean debugDialogEnabled = true;

	public static void showDebugPanel(JFrame parent, boolean show) {
		if (debugDialogEnabled) {
			if ((parent != null) && (debugDialog == null)) {
				debugDialog = new DebugDialog(parent, "Debug:");
			}

			Tools.centerDialog(parent, debugDialog);
			debugDialog.setDebugButtonStates();
			debugDialog.setVisible(show);
		}
	}

	public static final void setDebug(JFrame _parent, boolean _debug) {
		debug = _debug;
		parent = _parent;

		if ((_parent != null) && (debugDialog == null)) {
			debugDialog = new DebugDialog(_parent, "Debug:");
		}
	}

	public static final boolean getDebug() {
		return debug;
	}

	/**
	 * Temporarily turns debug mode on, saving the previous state.
	 */
	public static final void setTempDebugOn() {
		tempDebugSave = debug;
		debug = true;
	}

	/**
	 * Restores the state of debug prior to calling setTempDebugOn
	 */
	public static final void restoreDebug() {
		debug = tempDebugSave;
	}

	public static void debugOut(String message) {
		if (debug) {
			String loc = getMethodName();
			String line = "[" + loc + "] " + message;

			System.out.println(line);

			if (debugDialog != null) {
				debugDialog.addDebug(line);
			}
		}
	}

	private static String getMethodName() {
		String result = "";

		try {
			// A new exception captures the current stack without being thrown; any failure leaves
			// the prefix empty.
			Exception ex = new Exception();

			ex.fillInStackTrace();

			StackTraceElement[] list = ex.getStackTrace();
			StackTraceElement item = null;

			// element 2 is the caller of debugOut
			item = list[2];

			StringBuffer b = new StringBuffer();

			b.append(item.getClassName());
			b.append(".");
			b.append(item.getMethodName());
			b.append("() line ");
			b.append(item.getLineNumber());
			result = b.toString();
		} catch (Exception e) {
		}

		return result;
	}
}
