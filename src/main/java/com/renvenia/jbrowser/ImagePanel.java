package com.renvenia.jbrowser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Display a thumbnail image on a panel using a custom JButton. The panel can also be printed.
 *
 *
 */
public class ImagePanel
	extends JPanel
	implements Printable
{

	private static final int IMAGE_PAD = 100;
	private boolean debug = false;

	private PageFormat pageFormat = null;
	private String title = null;

	/** Constructor for a custom JButton from a thumbnail. */
	public ImagePanel(Thumbnail thumbnail)
	{

		ImageIcon	image		= null;
		int			width		= 0;
		int			height		= 0;
		pageFormat = new PageFormat();

		if (null != thumbnail) {
			image		= thumbnail.getOriginal();
		}
		if (null != image) {
			// The padding adds 100 to each side length, so a 200x150 image gives a 300x250 panel.
			width		= image.getIconWidth() + IMAGE_PAD;
			height		= image.getIconHeight() + IMAGE_PAD;
		}
		
		setBorder(Borders.emptyBorder);

		JButton button = null;
		// Here an icon must be at least 2 pixels each way. The ImageIcon constructor accepts 1.
		if (null != image && image.getIconWidth() > 1 && image.getIconHeight() > 1) {
			button = new JButton(image);
		} else {
			button = new JButton();
		}
		if (null != image && image.getIconWidth() > 1 && image.getIconHeight() > 1) {
			button.setBorder(Borders.raisedBorder);
			// The panel is sized only when an image is shown. Otherwise it keeps its default size.
			setSize(new Dimension(width, height));
		} else {
			button.setBorder(Borders.emptyBorder);
		}
		add(button);
	}
	
	
	
	
	
	
	/** Constructor for a custom JButton from an image. */
	public ImagePanel(ImageIcon image)
	{

		int			width		= 0;
		int			height		= 0;

		if (null != image) {
			width		= image.getIconWidth() + IMAGE_PAD;
			height		= image.getIconHeight() + IMAGE_PAD;
		}
		
		setBorder(Borders.emptyBorder);

		JButton button = null;
		if (null != image && image.getIconWidth() > 0 && image.getIconHeight() > 0) {
			button = new JButton(image);
		} else {
			button = new JButton();
		}
		if (null != image && image.getIconWidth() > 0 && image.getIconHeight() > 0) {
			button.setBorder(Borders.raisedBorder);
			setSize(new Dimension(width, height));
		} else {
			button.setBorder(Borders.emptyBorder);
		}
		add(button);
	}
	
	
	
	
	
	
	
	/** Print the image to the printer. */
	public boolean print(String title)
	{
		boolean result = false;

		try {
			DebugTools.debugOut("printing: " + title);

			PrinterJob printJob = PrinterJob.getPrinterJob();
			printJob.setJobName(title);
			// Stored for the print callback, which draws it as the page header.
			this.title = title;
			printJob.setPrintable(this);

			// A cancelled dialog returns false and nothing is printed.
			if (printJob.printDialog()) {
				printJob.print();
				result = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return (result);
	}

	/**
	 * Print the image.
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
		throws PrinterException
	{

		try {
			Graphics2D g2 = (Graphics2D) g;
			g2.setColor(Color.black);

			int    fontHeight  = g2.getFontMetrics().getHeight();

			double pageHeight = pageFormat.getImageableHeight() - fontHeight;
			double pageWidth = pageFormat.getImageableWidth();

			double imagePanelWidth = this.getSize().width;

			// Calculate the scale so that the image width fits on the page.
			double scale = 1.0;
			if (imagePanelWidth >= pageWidth) {
				// Only shrinks, never enlarges. Example: a 600-wide panel on a 450-wide imageable
				// area scales by 0.75.
				scale = pageWidth / imagePanelWidth;
			}

			JLabel titleLabel = new JLabel(this.title);
			titleLabel.setSize(titleLabel.getPreferredSize());
			double headerHeightOnPage = titleLabel.getSize().height;

			double imagePanelWidthOnPage = imagePanelWidth * scale;
			double pageHeightForThumbnail = this.getSize().height;

			// Everything fits on one page, so drawing happens only for pageIndex 0 and the
			// pageIndex offsets below are zero.
			int totalNumPages = 1;

			// Is the requested page greater than the total number of pages?
			if (pageIndex >= totalNumPages) {
				return (Printable.NO_SUCH_PAGE);
			}

			// Ok, Lets print the thumbnail and information.
			g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

			// Leave room for header text.
			g2.translate(0f, headerHeightOnPage);

			// Translate. This is the upper left corner of the page to the origin.
			g2.translate(0f, -pageIndex * pageHeightForThumbnail);

			// Clip.
			g2.setClip(0, (int) (pageHeightForThumbnail * pageIndex),
				(int) Math.ceil(imagePanelWidthOnPage),
				(int) Math.ceil(pageHeightForThumbnail));

			// Scale.
			g2.scale(scale, scale);

			// Paint.
			this.paint(g2);
			// Undo the scale first so the translations below work in unscaled page units.
			g2.scale(1 / scale, 1 / scale);

			// Translate back to header area.
			g2.translate(0f, pageIndex * pageHeightForThumbnail);
			g2.translate(0f, -headerHeightOnPage);

			// Clip again for header.
			g2.setClip(0, 0, (int) Math.ceil(imagePanelWidthOnPage),
				(int) Math.ceil(headerHeightOnPage));

			// Scale.
			g2.scale(scale, scale);
			// The header is painted after the image, clipped to the header band above it.
			titleLabel.paint(g2);
		} catch (Exception ex) {
		}
		// Exceptions while drawing are swallowed, and the page is still reported as existing.
		return (Printable.PAGE_EXISTS);
	}
}
