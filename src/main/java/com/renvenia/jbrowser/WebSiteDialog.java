package com.renvenia.jbrowser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/*
-----------------------------------------------------------------
WebSiteDialog.java  - A dialog hosting an embedded 'JBrowser'.

    This class adds functionality to the 'JBrowser' class.
        -The default URL is WEBSITE_URL.
        -Most helper methods are static to simplify integration.
-----------------------------------------------------------------
*/

public class WebSiteDialog extends JDialog implements ActionListener {

  /**
   * Static, so it applies to every dialog at once; it is read only by BrowserWindowAdapter.
   */
  private static boolean debug = false;

  // JBrowser
  public static final String WEBSITE_URL = "http://www.contoso.example";
  private JFrame parent = null;
  private JBrowser browser = null;

  /**
   * Default size, used whenever a caller passes -1 for width or height.
   */
  private int width = 600;
  private int height = 600;

  // Prototypes
  public WebSiteDialog(final JFrame parent) {
    // Default URL, default title and default size, with controls off. Like every constructor
    // without a modal flag, this one makes the dialog modal.
    this(parent, WEBSITE_URL, false);
  }
  public WebSiteDialog(final JFrame parent, final String url, final boolean controls ) {
    this(parent, "Contoso", url, -1, -1, controls );
  }
  public WebSiteDialog(final JFrame parent, final String url, final int width, final int height, final boolean controls) {
    this(parent, "Contoso", url, width, height, controls);
  }
  public WebSiteDialog(final JFrame parent, final String title, final String url, final boolean controls ) {
    // -1 for both sizes keeps the 600 by 600 default.
    this(parent, title, url, -1, -1, controls, true);
  }
  public WebSiteDialog(final JFrame parent, final String title, final String url, final int width, final int height, final boolean controls) {
    this(parent, title, url, width, height, controls, true);
  }
  public WebSiteDialog(final JFrame parent, final String title, final String url, final int width, final int height, final boolean controls, final boolean modal) {

    // JDialog - parent, modal flag
    super (parent, /* JFrame */ modal /* boolean */);

    this.parent = parent;
    setTitle(title);
    // Closing releases the dialog's resources rather than just hiding it, so each opening builds a
    // new browser.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout(10, 10));

    // Create and initialize the browser
    try {
      // When controls is false, the four-argument JBrowser constructor is used instead.
      if (controls) {
        browser = new JBrowser(url);
      }
      else {
        browser = new JBrowser(url, true, false, false);
      }
    }
    catch(Exception ex) {
      // On failure the constructor returns before adding, sizing or showing anything, so the
      // dialog is never displayed.
      displayErrorMessage("The web site could not be found: " + url);
      return;
    }

    JPanel mainPanel = new JPanel(new BorderLayout());
    getContentPane().add(mainPanel, BorderLayout.CENTER);
    mainPanel.add(browser, BorderLayout.CENTER);

    // Set dialog dimensions (override default sizes)
    if( width != -1 ) { this.width = width; }
    if( height != -1 ) { this.height = height; }

    Dimension newSize = new Dimension(this.width, this.height);
    setSize(newSize);

    // Must come after setSize, because the centering reads the current size.
    centerDialogOnScreen(this);
    show();

  } /* WebSiteDialog */

  /** --------------------------------------------------------------------------
   * static void showWebSiteUsingIE(String arguments)
   * Hands the arguments to Tools.launchIE to open them in Internet Explorer.
   *----------------------------------------------------------------------*/
  public static void showWebSiteUsingIE (final String arguments) { Tools.launchIE(arguments); }

  /** --------------------------------------------------------------------------
   * static void showWebSite(JFrame, boolean)
   * Opens the dialog with a null URL and default size.
   *------------------------------------------------------------------------*/
  public static void showWebSite(final JFrame parent, final boolean controls) {
    // The null URL is passed on unchanged; only addWebSiteListener replaces null with WEBSITE_URL.
    showWebSite(parent, null, -1, -1, controls);
  }

  /** --------------------------------------------------------------------------
   * static void showWebSite(JFrame, int, int, boolean)
   * Opens the dialog with a null URL and the given size.
   *------------------------------------------------------------------------*/
  public static void showWebSite(final JFrame parent, final int width, final int height, final boolean controls) {
    showWebSite(parent, null, width, height, controls);
  }

  /** --------------------------------------------------------------------------
   * static void showWebSite(JFrame, String, boolean)
   *------------------------------------------------------------------------*/
  public static void showWebSite(final JFrame parent, final String url, final boolean controls) {
    showWebSite(parent, url, -1, -1, controls);
  }

  /** --------------------------------------------------------------------------
   * static void showWebSite(JFrame, String, int, int, boolean)
   *------------------------------------------------------------------------*/
  public static void showWebSite(final JFrame parent, final String url, final int width, final int height, final boolean controls) {
    // The dialog is modal, so this call returns only after the user closes it, or at once if
    // creating the browser failed.
    new WebSiteDialog(parent, url, width, height, controls);
  }

  /*______________________________________________________________________
  * static void showWebSite(JFrame, String ,String, int, int, boolean)
  * Opens the dialog with the given title.
  *---------------------------------------------------------------------*/
  public static void showWebSite(final JFrame parent, final String title, final String url, final int width, final int height, final boolean controls) {
    new WebSiteDialog(parent, title, url, width, height, controls);
  }

  /** --------------------------------------------------------------------------
   * static boolean addWebSiteListener(JFrame, JMenuItem, boolean)
   * Uses the default WEBSITE_URL
   *------------------------------------------------------------------------*/
  public static boolean addWebSiteListener(final JFrame parent, final JMenuItem webSiteMenuItem, final boolean controls) {
    return addWebSiteListener(parent, webSiteMenuItem, WEBSITE_URL, controls);
  }

  /** --------------------------------------------------------------------------
   * static boolean addWebSiteListener(JFrame, JMenuItem, String, boolean)
   *------------------------------------------------------------------------*/
  public static boolean addWebSiteListener(final JFrame parent, final JMenuItem webSiteMenuItem, String url, final boolean controls) {

    boolean result = false;

    try {

      // A null url falls back to WEBSITE_URL once, when the listener is registered.
      if (url == null) { url = WEBSITE_URL; }

      // Copied to a final local because url is reassigned above, and the anonymous listener can
      // only capture an effectively final value.
      final String theUrl = url;

      ActionListener listener =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Every selection opens a new dialog rather than reusing an earlier one.
            WebSiteDialog.showWebSite(parent, theUrl, controls);
          } /* actionPerformed */
      }; /* ActionListener */

      webSiteMenuItem.addActionListener(listener);

      // True only when the listener was attached. Any exception, such as one from a null menu
      // item, yields false and attaches nothing.
      result = true;

    } catch( Exception ex ) { /* ok */ }

    return result;
  }

  /** --------------------------------------------------------------------------
   * static boolean addWebSiteListener(JFrame, JButton, boolean)
   *------------------------------------------------------------------------*/
  public static boolean addWebSiteListener(final JFrame parent, final JButton webSiteButton, final boolean controls) {
    return addWebSiteListener(parent, webSiteButton, WEBSITE_URL, controls);
  }

  /** --------------------------------------------------------------------------
   * static boolean addWebSiteListener(JFrame, JButton, String, boolean)
   *------------------------------------------------------------------------*/
  public static boolean addWebSiteListener(final JFrame parent, final JButton webSiteButton, String url, final boolean controls) {
    boolean result = false;

    try {

      if (url == null) { url = WEBSITE_URL; }

      final String theUrl = url;

      ActionListener listener =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Same effect as the menu item version: default title, default size, modal, and a new
            // dialog per click.
            new WebSiteDialog(parent, theUrl, controls);
          } /* actionPerformed */
      }; /* ActionListener */
      webSiteButton.addActionListener(listener);

      result = true;
    } catch( Exception ex ) { /* ok */ }

    return result;
  }

  /** --------------------------------------------------------------------------
   * static boolean addWebSiteListenerUsingIE(JButton, String)
   *------------------------------------------------------------------------*/
  public static boolean addWebSiteListenerUsingIE(final JButton webSiteButton, final String arguments) {
    boolean result = false;

    try {

      ActionListener buttonActionListener =
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            Tools.launchIE(arguments);
          } /* actionPerformed */
        }; /* ActionListener */
        webSiteButton.addActionListener(buttonActionListener);

        // False is returned if attaching failed; launch errors happen later, on click, and are not
        // reported here.
        result = true;
    } catch( Exception ex ) { /* ok */ }

    return result;
  }

  /** --------------------------------------------------------------------------
   * actionPerformed(ActionEvent)
   * Takes no action.
   *---------------------------------------------------------------------------
   */
  public void actionPerformed(ActionEvent event) {
  }

  /** --------------------------------------------------------------------------
   * centerDialogOnScreen(Dialog)
   *------------------------------------------------------------------------*/
  public void centerDialogOnScreen(WebSiteDialog dialog) {

    // Get the dialog and screen sizes
    Dimension dialogSize  = dialog.getSize();
    // The origin stands in for a parent position, so the dialog is centered on the screen, not on
    // the parent frame.
    Point parentLocation = new Point(0, 0);
    Dimension parentSize = Toolkit.getDefaultToolkit().getScreenSize();
    int x = 0;
    int y = 0;

    // Example: on a 1920 by 1080 screen, a 600 by 600 dialog goes to (660, 240). A dialog larger
    // than the screen gets negative coordinates.
    x = (int)(parentLocation.getX() + (parentSize.getWidth() - dialogSize.getWidth()) / 2 /* horizontal */);
    y = (int)(parentLocation.getY() + (parentSize.getHeight() - dialogSize.getHeight()) / 2 /* vertical */);

    // Move the window
    dialog.setLocation(x, y);

  }

  /** --------------------------------------------------------------------------
   * public void displayErrorMessage(String)
   *------------------------------------------------------------------------*/
  public void displayErrorMessage(String message) {
    // Shown with an empty title.
    displayErrorMessage(message, "");
  }

   /**************************************************************************
    * public void displayErrorMessage(String, String)
    * Wrapper for error messages.
    *-------------------------------------------------------------------------*/
    public void displayErrorMessage(String message, String title) {
      // Any exception from showing the message is swallowed, so reporting an error never throws
      // out of the constructor.
      try {
        JOptionPane.showMessageDialog  (
            this,               // calling object
            message,            // string to display
            title,              // window title
            JOptionPane.ERROR_MESSAGE);    // message type
      } catch (Exception ex) { /* intentional */ }
    } /* public void displayErrorMessage(String, String) */

  /** --------------------------------------------------------------------------
   * The static 'WebSiteDialog' inner class.
   * BrowserWindowAdapter
   * void windowClosing(WindowEvent)
   *------------------------------------------------------------------------*/
   static class BrowserWindowAdapter extends WindowAdapter {

      private WebSiteDialog webSiteDialog = null;

      public BrowserWindowAdapter (
          final WebSiteDialog webSiteDialog ) {
        this.webSiteDialog = webSiteDialog;
      }

    /**
     * Only logs, using the class-wide debug flag; the closing itself is governed by
     * DISPOSE_ON_CLOSE.
     */
    public void windowClosing (WindowEvent event) {
      if (debug ) { System.out.println("web site window closing..."); }
    } /* windowClosing */

    } /* inner class BrowserWindowAdapter extends WindowAdapter */

} /* class WebSiteDialog extends JDialog implements ActionListener */
