/*
 * Shared Swing borders, each created once when the class loads, so any component can reuse the
 * same instance instead of building its own.
 */
package com.renvenia.jbrowser;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class Borders {
	public final static Border emptyPaddedBorder = BorderFactory
			.createEmptyBorder(2, 2, 2, 2);

	public final static Border emptyBigPaddedBorder = BorderFactory
	.createEmptyBorder(10, 10, 10, 10);

	public final static Border emptyBiggestPaddedBorder = BorderFactory
	.createEmptyBorder(20, 20, 20, 20);

	/**
	 * Insets are top, left, bottom, right: 10 pixels vertically and 60 horizontally.
	 */
	public final static Border emptyVeryLargePaddedBorder = BorderFactory
	.createEmptyBorder(10, 60, 10, 60);

	public final static Border emptyBorder = BorderFactory
	.createEmptyBorder();

	public final static Border etchedBorder = BorderFactory.createEtchedBorder();

	public final static Border loweredBorder = BorderFactory
	.createLoweredBevelBorder();

	/**
	 * An alias of emptyBorder that refers to the same object, not a new border.
	 */
	public final static Border noBorder = emptyBorder;

	public final static Border raisedBorder = BorderFactory
	.createRaisedBevelBorder();
}
