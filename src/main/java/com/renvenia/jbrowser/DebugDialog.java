/*
 * A non-modal dialog that shows debug messages in a black, monospaced list, with buttons to turn
 * global debug output on or off, clear the list, print it or close the dialog. Messages arrive
 * through addDebug, which DebugTools calls for each debug line. The debug state lives in
 * DebugTools, and the dialog mirrors it by showing only one of its enable and disable buttons.
 * Saving and copying both go through getLines, which strips simple HTML markup from each entry.
 */
package com.renvenia.jbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * General purpose debugging dialog.
 *
 *
 */
@SuppressWarnings("serial")
public class DebugDialog extends JDialog implements ActionListener, Printable {

	/**
	 * The owner frame, passed back to DebugTools when a debug button changes the global state.
	 */
	private JFrame parent = null;

	/**
	 * Page setup kept between print runs; it starts as landscape and is replaced by whatever the
	 * page dialog returns.
	 */
	private PageFormat pageFormat = null;

	/**
	 * Used as the print job name and as the first line of saved or copied text; print replaces it
	 * with its argument.
	 */
	private String title = null;

	private Font listFont = new Font("Courier", Font.PLAIN, 12);

	private JList debugList = null;

	private DefaultListModel debugListModel = null;

	private JButton enableDebugButton = null;

	private JButton disableDebugButton = null;

	private JButton clearButton = null;

	private JButton printButton = null;

	private JButton closeButton = null;

	private boolean debug = false;

	public DebugDialog(JFrame parent, String title) {
		super(parent, false);
		setTitle(title);
		this.title = title;
		this.parent = parent;

		debug = DebugTools.getDebug();

		getContentPane().setLayout(new BorderLayout());

		pageFormat = new PageFormat();
		pageFormat.setOrientation(PageFormat.LANDSCAPE);

		setBackground(Color.black);
		setForeground(Color.white);

		// The model holds raw message strings, which may carry HTML markup that getLines later
		// strips.
		debugListModel = new DefaultListModel<String>();
		debugList = new JList(debugListModel);
		debugList.setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		debugList.setFont(listFont);
		debugList.setBackground(Color.black);
		debugList.setForeground(Color.white);

		getContentPane().add(new JScrollPane(debugList,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);

		ButtonPanel bp = new ButtonPanel();

		enableDebugButton = bp.add("Enable Debug", 'E', "Click to enable debug",
								   this);
		disableDebugButton = bp.add("Disable Debug", 'D',
									"Click to disable debug", this);
		clearButton = bp.add("Clear", 'L', "Click to clear the log list", this);
		printButton = bp.add("Print", 'P', "Click to print the log list", this);
		closeButton = bp.add("Close", 'C', "Click to close the log list", this);

		getContentPane().add(bp, BorderLayout.SOUTH);

		// This has to run after the buttons exist, since it toggles their visibility.
		setDebugButtonStates();
		pack();

		// Doubles the packed size in both directions, so a 300 by 200 packed size becomes 600 by
		// 400.
		Dimension d = getSize();

		d.width *= 2;
		d.height *= 2;
		setSize(d);
	}

	public JList getList() {
		return debugList;
	}

	/**
	 * Synchronized together with clearDebug so that adds and clears from different threads do not
	 * interleave on the model; returns false if the add throws.
	 */
	public synchronized boolean addDebug(String message) {
		boolean result = false;

		try {
			debugListModel.addElement(message);
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	public synchronized boolean clearDebug() {
		boolean result = false;

		try {
			debugListModel.clear();
			result = true;
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Shows the page dialog starting from the stored format, keeps the format only when the dialog
	 * returns a non-null one, and reports true only in that case.
	 */
	public boolean pageSetup(String title) {
		boolean result = false;

		try {
			DebugTools.debugOut("page setup for: " + title);

			PrinterJob printJob = PrinterJob.getPrinterJob();

			printJob.setJobName(title);
			printJob.setPrintable(this);

			PageFormat newPf = printJob.pageDialog(pageFormat);

			if (newPf != null) {
				pageFormat = newPf;
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Runs the page dialog, then the print dialog, and prints only if the user confirms; the job
	 * then calls back into print(Graphics, PageFormat, int).
	 */
	public boolean print(String title) {
		boolean result = false;

		try {
			DebugTools.debugOut("printing: " + title);

			PrinterJob printJob = PrinterJob.getPrinterJob();

			printJob.setJobName(title);
			this.title = title;
			printJob.setPrintable(this);

			PageFormat newPf = printJob.pageDialog(pageFormat);

			pageFormat = newPf;

			if (pageFormat != null) {
				printJob.setPrintable(this, pageFormat);
				if (printJob.printDialog()) {
					printJob.print();
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Prints the dialog contents on a single page.
	 *
	 * @see java.awt.print.Printable#print(java.awt.Graphics,
	 *      java.awt.print.PageFormat, int)
	 */
	public int print(Graphics gc, java.awt.print.PageFormat pf, int pageIndex)
			throws java.awt.print.PrinterException {
		// Scales the whole dialog down to the printable width when the dialog is at least as wide,
		// then paints it on a single page; any index from 1 upward gets NO_SUCH_PAGE.
		int result = java.awt.print.Printable.PAGE_EXISTS;

		try {
			Graphics2D g2d = (Graphics2D) gc;
			g2d.setColor(Color.black);

			int fontHeight = g2d.getFontMetrics().getHeight();
			double headerHeightOnPage = 0;

			double pageHeight = pf.getImageableHeight() - fontHeight;
			double pageWidth = pf.getImageableWidth();

			double panelWidth = this.getSize().width;
			double scaleFactor = 1.0;

			// Make sure not larger than the page
			DebugTools.debugOut("panelWidth: " + panelWidth);
			DebugTools.debugOut("pageWidth: " + pageWidth);

			if (panelWidth >= pageWidth) {
				// For example, a 1200-wide dialog on a 600-wide imageable area gives a scale of
				// 0.5.
				scaleFactor = pageWidth / panelWidth;
			}

			double panelWidthOnPage = panelWidth * scaleFactor;
			double totalPageHeight = pageHeight;

			int totalNumPages = 1;

			if (pageIndex >= totalNumPages) {
				result = java.awt.print.Printable.NO_SUCH_PAGE;
			} else {
				DebugTools.debugOut("totalPageHeight: " + totalPageHeight);
				// Moves the origin to the corner of the printable area before clipping and
				// scaling; for page 0 the other two translations add nothing.
				g2d.translate(pf.getImageableX(), pf.getImageableY());
				g2d.translate(0, headerHeightOnPage);
				g2d.translate(0, -pageIndex * totalPageHeight);
				g2d.setClip(0, (int) (pageIndex * pageHeight), (int) Math.ceil(panelWidthOnPage),
							(int) Math.ceil(totalPageHeight));
				g2d.scale(scaleFactor, scaleFactor);
				paintAll(g2d);
				result = java.awt.print.Printable.PAGE_EXISTS;
			}
		} catch (Exception e) {
		}

		// An exception thrown before the page check leaves the default PAGE_EXISTS as the result.
		return result;
	}

	/**
	 * Writes each line from getLines followed by a newline, encoded with the platform default
	 * charset; returns false if any step throws.
	 */
	public boolean save(String filename) {
		boolean result = false;

		try {
			FileOutputStream stream = new FileOutputStream(new File(filename));
			String[] lines = getLines();

			if (lines != null) {
				int len = lines.length;

				for (int i = 0; i < len; i++) {
					stream.write(lines[i].getBytes());
					stream.write("\n".getBytes());
				}

				stream.close();
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Joins the title and the stripped entries, each followed by a newline, and hands the text to
	 * ClipboardTools; a null from getLines throws and is caught, giving false.
	 */
	public boolean copy(String title) {
		boolean result = false;

		try {
			StringBuffer buff = new StringBuffer();
			String[] lines = getLines();
			int len = lines.length;

			DebugTools.debugOut("found " + len + " lines");

			for (int i = 0; i < len; i++) {
				buff.append(lines[i]);
				buff.append("\n");
			}

			result = ClipboardTools.setClipboardContents(buff.toString());
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Buttons are matched by identity; the two debug buttons change the global flag through
		// DebugTools and then re-sync which of them is shown.
		Object source = e.getSource();

		if (source == enableDebugButton) {
			debug = true;
			DebugTools.setDebug(parent, debug);
			setDebugButtonStates();
		} else if (source == disableDebugButton) {
			debug = false;
			DebugTools.setDebug(parent, debug);
			setDebugButtonStates();
		} else if (source == clearButton) {
			clearDebug();
		} else if (source == printButton) {
			print(title);
		} else if (source == closeButton) {
			dispose();
		}
	}

	/**
	 * Shows exactly one of the enable and disable buttons: the one that would flip the current
	 * global state.
	 */
	public void setDebugButtonStates() {
		debug = DebugTools.getDebug();

		if (debug) {
			enableDebugButton.setVisible(false);
			disableDebugButton.setVisible(true);
		} else {
			enableDebugButton.setVisible(true);
			disableDebugButton.setVisible(false);
		}
	}

	/**
	 * Returns the title followed by every list entry with its HTML markup removed.
	 */
	private String[] getLines() {
		String[] result = null;

		try {
			ArrayList<String> toList = new ArrayList<String>();
			String line = null;
			int len = debugListModel.size();

			// With two list entries the result has three elements: the title, then each stripped
			// entry in list order.
			toList.add(title);

			for (int i = 0; i < len; i++) {
				line = (String) debugListModel.get(i);
				line = stripHtml(line);
				toList.add(line);
			}

			result = toList.toArray(new String[0]);
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Removes a fixed set of tags by exact lowercase match and turns <br> and &nbsp; into spaces;
	 * a null value makes it return null.
	 */
	private String stripHtml(String value) {
		String result = null;

		try {
			int endloc = -1;

			result = value.replaceAll("<html>", "");
			result = result.replaceAll("</html>", "");
			result = result.replaceAll("<br>", " ");
			result = result.replaceAll("<b>", "");
			result = result.replaceAll("</b>", "");
			result = result.replaceAll("<i>", "");
			result = result.replaceAll("</i>", "");

			String redTag = "<font color=\"red\">";
			String yellowTag = "<font color=\"yellow\">";

			// The tag is cut by joining the text before it with the text after it, so a yellow tag
			// between "a" and "b" leaves "ab".
			endloc = result.indexOf(yellowTag);

			if (endloc != -1) {
				result = result.substring(0, endloc) + result.substring(endloc
						+ yellowTag.length());
			}

			endloc = result.indexOf(redTag);

			if (endloc != -1) {
				result = result.substring(0, endloc) + result.substring(endloc
						+ redTag.length());
			}

			result = result.replaceAll("</font>", "");
			result = result.replaceAll("&nbsp;", " ");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
