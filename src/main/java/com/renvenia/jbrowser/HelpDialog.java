package com.renvenia.jbrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class HelpDialog extends JDialog implements ActionListener
{

	private static boolean	debug                        	= false;

	private static final String	TAG_PRODUCT				= "<product>";
	/**
	 * The product name fills both <product> places, in the path and in the file name.
	 */
	public static final String	HELP_FILE_TEMPLATE	= "http://www.vendor.example/products/" +
																				   TAG_PRODUCT +
																				   "/help/" + TAG_PRODUCT +
																				   "_help.html";
	public static final String	HELP_JAVADOC_TEMPLATE	= "http://www.vendor.example/products/" +
																				   TAG_PRODUCT +
																				   "/javadoc/index.html";


	/** The parent frame. */
	private JFrame		parent			= null;
	
	/** The internal browser. */
	private JBrowser	browser			= null;

	
	
	/**
	 *  Constructor to display the internal JBrowser.
	 */ 
	public HelpDialog(JFrame parent) {
	
		// Opens with a null url and no browser controls.
		this(parent, null, false);
		
	}

	
	
	
	/**
	 *  Constructor to display the internal JBrowser.
	 */ 
	public HelpDialog(JFrame parent, String url, boolean controls) {
	
		this(parent, "Help Information", url, controls);
		
	}
	
	
	
	/**
	 *  Constructor to display the internal JBrowser.
	 */
	public HelpDialog(JFrame parent, String title, String url, boolean controls) {

		this(parent, title, url, controls, true);
		
	}
	
	
	
	/**
	 *  Constructor to display the internal JBrowser.
	 */
	public HelpDialog(JFrame parent, String title, String url, boolean controls, boolean modal) {

		// modal defaults to true in the shorter constructors, and a modal show() blocks the caller
		// until the dialog closes.
		super(parent, modal);
		
		this.parent = parent;
	
	
	    // Set the title of this dialog.
		setTitle(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

	
		// Create the content pane within the dialog.
		getContentPane().setLayout(new BorderLayout(10, 10));
		
		// Create the JBrowser.
		if (controls) {
			// With controls false, the four-argument JBrowser constructor is used instead.
			browser = new JBrowser(url);
		} else {
			browser = new JBrowser(url, true, false, false);
		}

		

		
		// Main controls panel.
		JPanel mainPanel = new JPanel(new BorderLayout());
		getContentPane().add(mainPanel, BorderLayout.CENTER);


		// Add the JBrowser to the panel.
		mainPanel.add(browser, BorderLayout.CENTER);
		
		
		
		
		
		// Set the dialog size.
		setSize(new Dimension(800, 600));

		// Center the dialog on the screen.    
		centerDialogOnScreen(this);
	
		// Show the dialog.
		show();
		
	}




	

	/**
	 *  Add listeners to a menu item.
	 */
	public static boolean addHelpListener(JFrame parent, JMenuItem helpMenuItem, String productName) {

		return (addHelpListener(parent, helpMenuItem, productName, false,  false));
		
	}
	


	/**
	 *  Add listeners to a menu item.
	 */
	public static boolean addHelpListener(JFrame parent, JMenuItem helpMenuItem, String productName, boolean javadoc, boolean controls) {

		boolean result = false;

		try {
			final JFrame	theParent = parent;

			String helpFile = null;
			// A null product name leaves helpFile null, so the dialog opens with no url.
			if (productName != null) {
				if (javadoc) {
					helpFile = Template.getFromTemplate(HELP_JAVADOC_TEMPLATE, TAG_PRODUCT, productName);
				} else {
					helpFile = Template.getFromTemplate(HELP_FILE_TEMPLATE, TAG_PRODUCT, productName);
				}
			}
			
			
			// Final copies are needed so the anonymous listener can capture them.
			final String	theHelpFile = helpFile;
			final boolean	theControls = controls;  
			helpMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Each click builds a new dialog, and calling this method twice adds a second
					// listener.
					new HelpDialog(theParent, theHelpFile, theControls);
				}
			});
			
			result = true;
			
		} catch (Exception ex) {
			// False only if setup threw, for example when helpMenuItem is null.
			result = false;
		}
		
		return (result);
	}

	

	/**
	 *  Add listeners to a menu item.
	 */
	public static boolean addHelpListener(JFrame parent, JMenuItem helpMenuItem, String url, boolean controls) {

		boolean result = false;

		try {
			final JFrame	theParent = parent;

			final String	theHelpFile = url;                  
			final boolean	theControls = controls;  
			     
			helpMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					new HelpDialog(theParent, theHelpFile, theControls);
				}
			});
			
			result = true;
			
		} catch (Exception ex) {
			result = false;
		}
		
		return (result);
	}

	

	/**
	 * Use Windows IE to display the file.
	 */
	public static boolean addHelpListenerUsingIE(JMenuItem helpMenuItem, String arguments) {

		boolean	result		= false;
		try {
			
			final String theArguments = arguments;  
    
        	helpMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					Tools.launchIE(theArguments);
				}
			});
			
			result = true;
			
		} catch (Exception ex) {
			result = false;
		}
		
		return (result);
		
	}

	
	

	/**
	 *  Button action.
	 */
	public void actionPerformed(ActionEvent event) {
	}

 	


	/**
	 *  Centers the window on the screen.
	 */
	public void centerDialogOnScreen(HelpDialog dialog) {

		// Get the size of the dialog to be centered.
		Dimension dialogSize = dialog.getSize();
    
		// Origin is the screen corner, so the dialog is centred on the screen, not on the parent.
		// Example: an 800x600 dialog on a 1920x1080 screen lands at (560, 240).
		Point parentLocation = new Point(0, 0);
    
		// Get the size of the screen.
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension parentSize = toolkit.getScreenSize();

		int x = 0;
		int y = 0;
	
		
		// Calculate the relative location.
		x = (int) ((parentLocation.getX() + (parentSize.getWidth() - dialogSize.getWidth()) / 2));
		// A dialog larger than the screen gets negative coordinates.
		y = (int) ((parentLocation.getY() + (parentSize.getHeight() - dialogSize.getHeight()) / 2));

		// Set the location of the screen.
		dialog.setLocation(x, y);
    
	}

	

	/**
	 * See if the help file exists for this product.
	 * 
	 */
	private boolean doesHelpFileExist(String url) {
		boolean result = false;
		try {
			// Only a local file path can succeed here, since a URL string is opened as a file
			// name.
			FileInputStream is = new FileInputStream(new File(url));
			is.close();
			result = true;
		} catch (Exception ex) {
			result = false;
		}
		
		return (result);
	}
	




	/*
	 * 
	 * Get the full filename from the filename that is passed.
	 * 
	 */
	public static String getFullFilename(String filename) {
         
		String startingDirectory = null;



		try {
			File theFile = new File(filename);
			// Resolves "." and ".." segments. Returns null if the canonical path cannot be read.
			startingDirectory = theFile.getCanonicalPath();
		} catch (Exception ex) {
			startingDirectory = null;
		}
        
        
		return (startingDirectory);
	}

	
	
	
	/**
	 * Display an error message.
	 */
	public void displayErrorMessage(String message) {
		displayErrorMessage(message, "");
	}
	
	


	/**
	 * Display an error message.
	 */
	public void displayErrorMessage(String message, String title) {
		try {
			JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
		}
	}
	

	



	/** Adapter for the JBrowser window. */
	class BrowserWindowAdapter extends WindowAdapter
	{

		private HelpDialog helpDialog = null;

		public BrowserWindowAdapter(HelpDialog helpDialog)
		{
			this.helpDialog = helpDialog;
		}

		/**
		 *
		 * Called when the window being monitored is in the process of closing.
		 *
		 */
		public void windowClosing(WindowEvent event)
		{

			if (debug) {
				System.out.println("help window closing...");
			}

		}
	}
}
