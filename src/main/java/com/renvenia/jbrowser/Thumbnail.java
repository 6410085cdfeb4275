/*
 * Builds small scaled copies of images, kept in a Thumbnail with a title, an optional URL and, if
 * requested, the full-size original. Every factory path ends in the five-argument ImageIcon
 * overload. It waits for the image to load, fits it inside the requested box keeping its aspect
 * ratio, and draws it into a new RGB image. The static width and height are shared defaults used
 * by the overloads that take no size. The loading and scaling paths catch failures and return
 * null.
 */
package com.renvenia.jbrowser;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class Thumbnail {
	/**
	 * Shared defaults; setDefaultWidth and setDefaultHeight change them for every later call.
	 */
	private static int height = 	40;
	private static int width = 40;

	private ImageIcon original = null;
	private ImageIcon thumbnail = null;
	private String title = null;
	private String url = null;
	
	public Thumbnail(String title, ImageIcon original, ImageIcon thumbnail) {
		this.title = title;
		this.original = original;
		this.thumbnail = thumbnail;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
		
	public ImageIcon getOriginal() {
		return original;
	}
	
	public ImageIcon getThumbnail() {
		return thumbnail;
	}
	
	public static void setDefaultWidth(int _width) {
		width = _width;
	}
	
	public static void setDefaultHeight(int _height) {
		height = _height;
	}
	
	public static Thumbnail getThumbnail(String title, String url) {
		return getThumbnail(title, url, width, height, true);
	}
	
	public static Thumbnail getThumbnail(String title, String url, int width, int height, boolean includeOriginal) {
		Thumbnail thumbnail = null;
		try {
			// A malformed URL throws here and yields null; a null result from the scaling step
			// makes setUrl throw, which is caught too.
			ImageIcon originalIcon = new ImageIcon(new URL(url));
			thumbnail = getThumbnail(title, originalIcon, width, height, includeOriginal);
			thumbnail.setUrl(url);
		} catch (Exception ex) {
		}
		return thumbnail;
	}
	
	public static Thumbnail getThumbnail(String title, ImageIcon imageIcon, boolean includeOriginal) {
		// set width and height to length of image if image is 
		// actually smaller than what is passed in
		int thumbWidth = width;
		int thumbHeight = height;
		// Clamps the box to the image so small images are not enlarged: a 20x10 image with the
		// 40x40 defaults gets a 20x10 box and keeps its size.
		if (imageIcon.getIconWidth() < thumbWidth) {
			thumbWidth = imageIcon.getIconWidth();
		}
		if (imageIcon.getIconHeight() < thumbHeight) {
			thumbHeight = imageIcon.getIconHeight();
		}

		return getThumbnail(title, imageIcon, thumbWidth, thumbHeight ,includeOriginal);
	}
	
	public static Thumbnail resizeThumbnail(Thumbnail thumbnail, int width) {
		return getThumbnail(thumbnail, width, width);
	}
	
	public static Thumbnail resizeThumbnail(Thumbnail thumbnail, int width, int height) {
		return getThumbnail(thumbnail, width, height);
	}
	
	public static Thumbnail resizeThumbnail(Thumbnail thumbnail, Dimension size) {
		return getThumbnail(thumbnail, (int)size.getWidth(), (int)size.getHeight());
	}
	
	public static Thumbnail getThumbnail(Thumbnail thumbnail, int width, int height) {
		Thumbnail newThumbnail = null;
		try {
			// Rescales from the stored original rather than the existing thumbnail; a thumbnail
			// built without its original yields null.
			newThumbnail = getThumbnail(thumbnail.getTitle(), thumbnail.getOriginal(), width, height, true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return newThumbnail;
	}	
	
	public static Thumbnail getThumbnail(String title, ImageIcon imageIcon, int width, int height, boolean includeOriginal) {
		Thumbnail thumbnail = null;
		try {
			DebugTools.debugOut("requesting thumbnail width: " + width + " height: " + height);
			Image image = imageIcon.getImage();
			MediaTracker mediaTracker = new MediaTracker(new Container());
			mediaTracker.addImage(image, 0);
			// Blocks until the image is fully loaded, so getWidth and getHeight below return real
			// sizes instead of -1.
			mediaTracker.waitForID(0);
		
			int thumbWidth = width;
			int thumbHeight = height;
			int imageWidth = image.getWidth(null);
			int imageHeight = image.getHeight(null);
			double imageRatio = (double) imageWidth / imageHeight;
			// Covers images that failed to load; the ratio above is double division, so a zero
			// size gives Infinity or NaN rather than an exception.
			if (imageWidth <= 0 || imageHeight <= 0) {
				return thumbnail;
			} 
			
			// keep the image's proportions inside the requested box
			if ((double) thumbWidth / thumbHeight < imageRatio) {
				// Math.max keeps a very thin image from producing a zero dimension, which
				// BufferedImage rejects.
				thumbHeight = Math.max(1, (int) (thumbWidth / imageRatio));
			} else {
				thumbWidth = Math.max(1, (int) (thumbHeight * imageRatio));
			}
			DebugTools.debugOut("thumbWidth: " + thumbWidth + " thumbHeight: " + thumbHeight);
			// TYPE_INT_RGB has no alpha, so transparent parts of the source come out black.
			Image thumbnailImage = new BufferedImage(thumbWidth, thumbHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics2D  = (Graphics2D)thumbnailImage.getGraphics();
			graphics2D.setRenderingHint(	RenderingHints.KEY_INTERPOLATION,
											RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics2D.drawImage(image, 0, 0, thumbWidth, thumbHeight, null);
			graphics2D.dispose();
			ImageIcon thumbnailIcon = new ImageIcon(thumbnailImage);
			// Without the original, a later resizeThumbnail on this result returns null.
			if (!includeOriginal) {
				imageIcon = null;	
			}
			thumbnail = new Thumbnail(title, imageIcon, thumbnailIcon);
		} catch (Exception ex) {
		}
		return thumbnail;
	}
}
