/*
 * Runs a desktop window that hosts a JBrowser component showing one web page, with a File menu
 * (print, exit) and a Help menu (help, javadoc, web site, about). The constructor builds the menus
 * and picks the start page. It then has content() create the browser into the shared browser
 * field, initializes the browser and shows the frame. Both the close box and the Exit item go
 * through windowClosing, which asks for confirmation. The last page viewed is kept in lastURL;
 * when bautoBookmark is set, it is also saved to and restored from bookmark.txt in the working
 * directory.
 */
package com.renvenia.jbrowser;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class JBrowserApp extends JFrame {

    private static final String WARNING = "\n\nWarning: this computer program is protected by copyright law and international\n" +
                                                                                     "treaties.  Unauthorized reproduction of it may result in severe civil and criminal\n" +
                                                                                     "penalties, and will be prosecuted to the maximum extent possible under the law.";

    private static final String APPLICATION_NAME = "JBrowserApp v1.0";
    private static final String aboutMsg = "JBrowserApp v1.0\nby Sample Vendor @2004\n\n" +
                                                                             "Sample application demonstrating how easy it it to use the Sample Vendor JBrowser component.\n\n" +
                                                                             "For the ultimate Flash component see Sample Vendor JFlash at http://www.vendor.example" + WARNING;
    private static final String HELP_URL = "http://www.vendor.example/html/jbrowser_help.html";
    private static final String JAVADOC_URL = "http://www.vendor.example/products/jbrowser/javadoc/index.html";

    /**
     * Page opened at start-up unless readBookmark filled lastURL.
     */
    private String STARTING_PAGE = "http://www.yahoo.com";
    /**
     * Most recent page, set by displayURL, windowClosing and readBookmark; null when nothing has
     * been recorded or the bookmark could not be read.
     */
    private String lastURL = null;
    private String currentStatus = "";
    private boolean bautoBookmark = false; // grabs last page viewed and shows upon restart of the application

    static final int STARTING_PAGE_INDEX = 3;

    // Global components.
    private JBrowser browser;

    /* Fonts used for various GUI components */
    private Font menuFont = new Font("Helvetica", Font.PLAIN, 9);

    private Font buttonFont = new Font("Helvetica", Font.PLAIN, 11);
    private Font buttonBoldFont = new Font("Helvetica", Font.BOLD, 11);
    private Font searchTextFont = new Font("Helvetica", Font.PLAIN, 11);

    public JBrowserApp() {
        super(APPLICATION_NAME);
        // Closing is left to JBrowserWindowAdapter, so that when the user answers No in
        // windowClosing the window stays open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new JBrowserWindowAdapter(this));
        ImageIcon iconSplash = new ImageIcon("images/renvenia-jbrowser.jpg");
        setIconImage(iconSplash.getImage());

        /**
         * *************** Create the menu system *********************
         */
        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu("File");
        fileMenu.setFont(menuFont);

        JMenuItem printMenu = new JMenuItem("Print...");
        printMenu.setFont(menuFont);
        printMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The browser field is read only when the item is clicked, by which time content()
                // has assigned it.
                browser.print();
            }
        });

        JMenuItem exitMenu = new JMenuItem("Exit");
        exitMenu.setFont(menuFont);
        exitMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reuses the close-box path so Exit also asks for confirmation; windowClosing does
                // not read its Event argument.
                windowClosing(null);
            }
        });

        fileMenu.add(printMenu);
        fileMenu.add(exitMenu);
        menuBar.add(fileMenu);

        /*
          * HELP MENU
          */
        JMenu helpMenu = new JMenu("Help");
        helpMenu.setFont(menuFont);

        JMenuItem productMenu = new JMenuItem("Contents...");
        productMenu.setFont(menuFont);
        HelpDialog.addHelpListener(
                this,
                productMenu,
                HELP_URL,
                true);

        JMenuItem javadocMenu = new JMenuItem("JBrowser Component javadoc...");
        javadocMenu.setFont(menuFont);
        HelpDialog.addHelpListener(
                this,
                javadocMenu,
                JAVADOC_URL,
                true);

        JMenuItem webSiteMenu = new JMenuItem("Web Site...");
        webSiteMenu.setFont(menuFont);
        WebSiteDialog.addWebSiteListener(this, webSiteMenu, true);

        JMenuItem aboutMenu = new JMenuItem("About JBrowserApp...");
        aboutMenu.setFont(menuFont);
        aboutMenu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A null parent makes Swing place the dialog relative to a default frame rather
                // than this window.
                JOptionPane.showMessageDialog(
                        null,
                        aboutMsg,
                        "About...",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        });

        helpMenu.add(productMenu);
        helpMenu.add(javadocMenu);
        helpMenu.add(webSiteMenu);
        helpMenu.add(aboutMenu);

        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // Must run before thePage is chosen below, since it is what fills lastURL at start-up.
        if (bautoBookmark) {
            readBookmark();
        }

        // Falls back to STARTING_PAGE when no bookmark was read, including when bookmark.txt is
        // missing or unreadable.
        String thePage = STARTING_PAGE;
        if (lastURL != null) {
            thePage = lastURL;
        }
        /**
         * *************** Set the content ****************
         */
        getContentPane().setLayout(new BorderLayout());
        // content() assigns the browser field, so it must run before browser.initialize() below.
        getContentPane().add(content(thePage), BorderLayout.CENTER);

        /**
         * *************** display the form
         */
        browser.initialize();

        setSize(900, 700);
        setVisible(true);
    }

    /**
     * Creates a new JBrowser for thePage, stores it in the browser field used by the menus and
     * page methods, and wraps it in a panel; a second call would replace that field.
     */
    public JPanel content(String thePage) {
        JPanel mainPanel = new JPanel(new BorderLayout());

        // create the HTML JBrowser
        browser = new JBrowser(
                thePage,
                false);

        // Both scroll-bar policies are NEVER, so this pane never shows bars of its own.
        JScrollPane theBrowser = new JScrollPane(
                browser,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        mainPanel.add(theBrowser, BorderLayout.CENTER);

        return mainPanel;
    }

    /**
     * terminate the program
     */
    void windowClosing(java.awt.Event event) {
        // The page is recorded and the bookmark written before the reply is checked, so both
        // happen even when the user chooses No. Any exception is swallowed and leaves the window
        // open.
        try {
            Toolkit.getDefaultToolkit().beep();
            int reply = JOptionPane.showConfirmDialog(
                    this,
                    "Do you really want to exit JBrowserApp v1.0?",
                    "Exit",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            lastURL = browser.getPage();
            if (bautoBookmark) {
                writeBookmark();
            }
            if (reply == JOptionPane.YES_OPTION) {
                this.setVisible(false);
                dispose();
                // Ends the whole process, not just this frame.
                System.exit(0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * display a new URL in the HTML JBrowser
     */

    public void displayURL(String url) {
        // Records the URL before asking the browser to load it; with bautoBookmark set, each
        // navigation also rewrites bookmark.txt.
        lastURL = url;
        browser.setPage(url);
        if (bautoBookmark) {
            writeBookmark();
        }
    }

    /**
     * any loading operation initiated from browser component displays the URL *
     */
    public void loadingURL(String url, String status) {
        // The status argument is ignored; each load reported here goes through displayURL and so
        // updates lastURL and, if enabled, the bookmark.
        displayURL(url);
    }

    public static void main(String[] args) {

        try {
            // A missing or bad theme pack is only printed; the application still starts with the
            // default look and feel.
            SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack("./lnf/aquathemepack.zip"));
            UIManager.setLookAndFeel("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        new JBrowserApp();
    }


    /**
     * Returns the canonical absolute form of filename, resolving relative names against the
     * working directory, or null if that fails.
     */
    public String getStartingDirectory(String filename) {
        String startingDirectory = null;
        try {
            File theFile = new File(filename);
            startingDirectory = theFile.getCanonicalPath();
        } catch (Exception ex) {
            // do nothing
        }
        return startingDirectory;
    }

    private void writeBookmark() {
        try {
            // Overwrites bookmark.txt with the trimmed URL encoded in the platform default
            // charset; errors are ignored.
            FileOutputStream os = new FileOutputStream(new File("bookmark.txt"));
            os.write(lastURL.trim().getBytes());
            os.close();
        } catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * read bookmark of last URL viewed *
     */
    public void readBookmark() {
        try {
            FileInputStream is = new FileInputStream(new File("bookmark.txt"));
            // One read of at most 2048 bytes; the unfilled tail stays zero, and trim strips those
            // NUL characters along with whitespace.
            byte[] bytes = new byte[2048];
            is.read(bytes);
            is.close();
            lastURL = new String(bytes).trim();
            System.out.println("Loaded bookmark: " + lastURL);
        } catch (Exception ex) {
            // Any failure, including a missing file, leaves lastURL null so the constructor uses
            // STARTING_PAGE.
            lastURL = null;
            // do nothing
        }
    }

    /**
     * Pauses the calling thread; an interrupt just ends the pause early.
     */
    private void delay(long ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception ex) {
            // do nothing
        }
    }

    /**
     * Loads url into the browser after a one-second pause on its own thread. An interrupt cuts the
     * pause short but the page still loads, and lastURL is not touched.
     */
    class LoadMainPage extends Thread {
        private String url = null;

        public LoadMainPage(String url) {
            this.url = url;
        }

        public void run() {
            try {
                sleep(1000);
            } catch (InterruptedException ex) {
            }
            browser.setPage(url);
        }
    }

    /**
     * Like LoadMainPage but goes through displayURL, so lastURL and the bookmark are updated; an
     * interrupt during the pause skips the load entirely.
     */
    class LoadLastPage extends Thread {
        private String url = null;

        public LoadLastPage(String url) {
            this.url = url;
        }

        public void run() {
            try {
                sleep(1000);
                displayURL(url);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Forwards the frame's close-box event to the outer windowClosing; the WindowEvent itself is
     * not passed on.
     */
    class JBrowserWindowAdapter extends WindowAdapter {
        JBrowserApp adaptee;

        JBrowserWindowAdapter(JBrowserApp adaptee) {
            this.adaptee = adaptee;
        }

        public void windowClosing(WindowEvent event) {
            adaptee.windowClosing(null);
        }

    }

}
