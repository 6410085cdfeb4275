/*
 * Puts plain text on the system clipboard and reads plain text from it, turning any failure into a
 * false or null result instead of an exception.
 */
package com.renvenia.jbrowser;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * Access to the system clipboard for plain text.
 *
 */
public class ClipboardTools {

	private static final String DATE_ONLY = "MMM-dd";

	private static final String TIME_ONLY = "hh:mm:ss a";

	private static Clipboard clipboard = Toolkit.getDefaultToolkit()
			.getSystemClipboard();

	public static final boolean setClipboardContents(String stringVal) {
		boolean result = false;

		try {
			StringSelection ss = new StringSelection(stringVal);

			// The selection is also its own clipboard owner, so no separate owner object is
			// needed.
			clipboard.setContents(ss, ss);
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	public static final String getClipboardContents() {
		String result = null;

		try {
			Transferable data = clipboard.getContents(clipboard);

			// Returns null when the clipboard is empty or holds no string flavor, because the
			// exception is caught.
			result = (String) data.getTransferData(DataFlavor.stringFlavor);
		} catch (Exception e) {
		}

		return result;
	}
}
