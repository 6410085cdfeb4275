/*
 * Starts the real JBrowserApp once for the whole class and drives it as a user would: typing
 * addresses, clicking toolbar buttons and menu items, and answering the dialogs they open. The
 * window, its JBrowser and the address field are found once in start and shared by every test, so
 * each test begins on whatever page the previous one left. Pages are plain HTML files written into
 * a temporary directory. The search page is set through a system property before main runs. The
 * exit-with-Yes case runs in a JVM of its own because it ends the process.
 */
package com.renvenia.jbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program JBrowserApp, started by its main and used through its window. */
class JBrowserAppTest {

    private static final String TITLE = "JBrowserApp v1.0";
    private static final String STARTING_PAGE = "http://www.yahoo.com";

    @TempDir
    static Path pages;
    static Window frame;
    static JBrowser browser;
    static JTextField address;

    @BeforeAll
    static void start() throws Exception {
        // The Search test expects the browser to land on this URL, so it is set before main starts
        // the app.
        System.setProperty("ie.search.page", page("search", "Search the web"));
        JBrowserApp.main(new String[0]);
        frame = Gui.window(TITLE);
        browser = Gui.find(frame, JBrowser.class);
        address = Gui.find(browser, JTextField.class);
        // Tests compare getPage to the starting page and type into the address bar, so the
        // starting page must have loaded first.
        Gui.waitFor("the starting page", () -> STARTING_PAGE.equals(browser.getPage()));
        Tools.sleep(1500); // let the address monitor's pass, once a second, write the page before a test types
    }

    @AfterAll
    static void close() {
        Gui.onEdt(frame::dispose);
    }

    /**
     * Writes a small page whose title is the name and whose body holds the text, replacing any
     * earlier file of that name, and returns its file: URI.
     */
    static String page(String name, String text) throws Exception {
        Path file = pages.resolve(name + ".html");
        Files.writeString(file, "<html><head><title>" + name + "</title></head><body><p>" + text + "</p></body></html>");
        return file.toUri().toString();
    }

    /**
     * Sets the text and fires the field's action as Enter does, then waits until the bar shows the
     * URL. It then pauses 1.5 s so the once-a-second address monitor does not overwrite a later
     * change.
     */
    static void go(String url) {
        Gui.onEdt(() -> {
            address.setText(url);
            address.postActionEvent();
        });
        Gui.waitFor("address bar " + url, () -> url.equals(address.getText()));
        Tools.sleep(1500);
    }

    /**
     * Waits for the button to be enabled, since Back and Forward depend on history, then clicks it
     * on the event thread so the click has been handled on return.
     */
    static void toolbar(String button) {
        Gui.waitFor(button + " enabled", () -> Gui.button(browser, button).isEnabled());
        Gui.onEdt(Gui.button(browser, button)::doClick);
    }

    @Test
    void startsWithSkinMenusToolbarAndStartingPage() {
        assertEquals("com.l2fprod.gui.plaf.skin.SkinLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
        for (String item : new String[] {"File", "Print...", "Exit", "Help", "Contents...",
                "JBrowser Component javadoc...", "Web Site...", "About JBrowserApp..."}) {
            Gui.button(frame, item);
        }
        for (String button : new String[] {"Back", "Forward", "Stop", "Refresh", "Home", "Search", "Print", "Go"}) {
            Gui.button(browser, button);
        }
        assertTrue(address.isVisible());
        assertTrue(browser.isStatusBarVisible());
        assertEquals(STARTING_PAGE, browser.getPage());
    }

    @Test
    void goesToTheAddressTypedWithEnterOrGo() throws Exception {
        go(page("typed", "Typed page text"));
        assertTrue(browser.getHtml().contains("Typed page text"));

        String other = page("clicked", "Clicked page text");
        Gui.onEdt(() -> address.setText(other));
        Gui.onEdt(Gui.button(browser, "Go")::doClick);
        assertEquals(other, browser.getPage());
        assertTrue(browser.getHtml().contains("Clicked page text"));
    }

    // the empty address
    @Test
    void anEmptyAddressAsksForOne() {
        Gui.onEdt(() -> address.setText("  "));
        // Go opens a modal box, so it is clicked later through Gui.click and answered from this
        // thread.
        Gui.click(browser, "Go");
        assertTrue(Gui.answer("Address Info", "OK").contains("Please enter an address for a page to go to."));
    }

    @Test
    void backAndForwardWalkThePagesSeen() throws Exception {
        String first = page("first", "one");
        String second = page("second", "two");
        go(first);
        go(second);
        toolbar("Back");
        assertEquals(first, browser.getPage());
        Gui.waitFor("address bar back", () -> first.equals(address.getText()));
        toolbar("Forward");
        assertEquals(second, browser.getPage());
        Gui.waitFor("address bar forward", () -> second.equals(address.getText()));
    }

    @Test
    void refreshShowsThePageAsItNowIsAndStopEndsLoading() throws Exception {
        String url = page("changing", "old text");
        go(url);
        // Rewrites the same file after it was shown, so only a reload that reads the file again
        // makes "new text" appear.
        page("changing", "new text");
        toolbar("Refresh");
        assertTrue(browser.getHtml().contains("new text"));
        browser.stop();
        assertTrue(!browser.isBusy());
    }

    @Test
    void homeGoesBackToTheFirstPage() throws Exception {
        go(page("elsewhere", "away"));
        toolbar("Home");
        assertEquals(STARTING_PAGE, browser.getPage());
    }

    @Test
    void searchGoesToTheSearchPage() {
        toolbar("Search");
        assertEquals(System.getProperty("ie.search.page"), browser.getPage());
        assertTrue(browser.getHtml().contains("Search the web"));
    }

    @Test
    void printFromToolbarAndFileMenu() throws Exception {
        String url = page("printed", "to print");
        go(url);
        // With no printer, each print path writes a line naming the page to standard output, which
        // is captured here.
        String printed = Gui.stdout(() -> {
            toolbar("Print");
            Gui.onEdt(Gui.button(frame, "Print...")::doClick);
        });
        // Splitting with limit -1 keeps trailing empty pieces, so n matches give n + 1 parts.
        // Exactly two matches means one from the toolbar and one from the menu.
        assertEquals(2, printed.split(java.util.regex.Pattern.quote("OLECMDID_PRINT (no printer here): " + url), -1).length - 1);
    }

    @Test
    void helpContentsAndJavadocOpenInHelpDialog() {
        String[][] menus = {{"Contents...", "http://www.vendor.example/html/jbrowser_help.html"},
            {"JBrowser Component javadoc...", "http://www.vendor.example/products/jbrowser/javadoc/index.html"}};
        for (String[] menu : menus) {
            Gui.click(frame, menu[0]);
            Window dialog = Gui.window("Help Information");
            assertTrue(((java.awt.Dialog) dialog).isModal());
            JBrowser help = Gui.find(dialog, JBrowser.class);
            Gui.waitFor("help page", () -> menu[1].equals(help.getPage()));
            Gui.onEdt(dialog::dispose);
        }
    }

    @Test
    void webSiteOpensContosoDialog() {
        Gui.click(frame, "Web Site...");
        Window dialog = Gui.window("Contoso");
        JBrowser site = Gui.find(dialog, JBrowser.class);
        Gui.waitFor("web site page", () -> WebSiteDialog.WEBSITE_URL.equals(site.getPage()));
        Gui.onEdt(dialog::dispose);
    }

    @Test
    void aboutShowsTheAboutMessage() {
        Gui.click(frame, "About JBrowserApp...");
        assertTrue(Gui.answer("About...", "OK").contains("Sample application demonstrating"));
    }

    // No keeps the window, from the menu and from closing the window
    @Test
    void exitAnsweredNoKeepsTheWindow() {
        Gui.click(frame, "Exit");
        assertTrue(Gui.answer("Exit", "No").contains("Do you really want to exit JBrowserApp v1.0?"));
        // The close event is dispatched later on the event thread, so the modal Exit question it
        // raises can be answered here without blocking.
        java.awt.EventQueue.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        Gui.answer("Exit", "No");
        assertTrue(frame.isShowing());
    }

    // Yes ends the program
    @Test
    void exitAnsweredYesEndsTheProgram() throws Exception {
        // Yes ends the JVM, so it runs as a separate process, and exit code 0 shows it exited
        // normally.
        assertEquals(0, Gui.runJava(ExitYes.class));
    }

    /** Starts JBrowserApp in a JVM of its own and answers Yes to File > Exit. */
    public static class ExitYes {
        public static void main(String[] args) {
            JBrowserApp.main(args);
            Window window = Gui.window(TITLE);
            assertNotNull(Gui.find(window, JBrowser.class));
            Gui.click(window, "Exit");
            Gui.click(Gui.window("Exit"), "Yes");
        }
    }
}
