/*
 * Exercises the JBrowser component as a program embeds it, against pages served by the JDK
 * HttpServer on a free local port. The server, the frame and its browser are made once for the
 * class and shared by every test, which is why each test first loads the page it needs. The
 * /answer context records the method plus the query or body of each submission in a volatile field
 * that the form test reads back, and /baker sets a cookie. Extra frames made in a test are
 * disposed in that test. The disposal case runs in its own JVM so its exit code can be checked.
 */
package com.renvenia.jbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Dimension;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.swing.JFrame;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The JBrowser component as a program embeds it, on pages of an HTTP server on this machine. */
class JBrowserTest {

    /**
     * Two forms: search is a GET with one field q, and login is a POST whose password field has
     * the id pass, so lookups by id and by name can both be tested.
     */
    private static final String FORMS = "<html><head><title>Forms</title></head><body>"
            + "<form name='search' action='/answer'><input name='q' value='first'></form>"
            + "<form name='login' method='post' action='/answer'><input name='user' value=''>"
            + "<input id='pass' name='password' value='secret'></form></body></html>";

    static HttpServer server;
    static String base;
    /**
     * Written on the server's handler thread and read by the test thread, hence volatile.
     */
    static volatile String received;
    static JFrame frame;
    static JBrowser browser;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build base; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/forms", exchange -> reply(exchange, FORMS));
        server.createContext("/answer", exchange -> {
            // GET submissions are recorded from the raw query string and POST ones from the UTF-8
            // request body, each prefixed with the method, as in "GET q=blue+shoes".
            received = exchange.getRequestMethod() + " " + ("GET".equals(exchange.getRequestMethod())
                    ? exchange.getRequestURI().getRawQuery()
                    : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(exchange, "<html><body><p>Answer to " + received + "</p></body></html>");
        });
        server.createContext("/baker", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "session=42");
            reply(exchange, "<html><body>cookies</body></html>");
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        frame = embed(base + "/forms");
        browser = Gui.find(frame, JBrowser.class);
    }

    /**
     * Shows a new frame holding a JBrowser for the page, then waits with waitForPage(10) and until
     * getPage reports that page, so callers get a loaded browser.
     */
    static JFrame embed(String page) {
        JFrame window = new JFrame("embedding JBrowser");
        JBrowser component = new JBrowser(page);
        window.getContentPane().add(component);
        window.setSize(800, 600);
        window.setVisible(true);
        assertTrue(component.waitForPage(10));
        Gui.waitFor("page " + page, () -> page.equals(component.getPage()));
        return window;
    }

    /**
     * Sends status 200 with the exact byte length of the UTF-8 body, then closes the exchange,
     * which ends the response.
     */
    static void reply(HttpExchange exchange, String html) throws java.io.IOException {
        byte[] body = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
        Gui.onEdt(frame::dispose);
    }

    @Test
    void pageContent() {
        browser.setPage(base + "/forms");
        assertTrue(browser.isPageLoaded());
        assertTrue(browser.waitForPage(1));
        assertTrue(browser.waitForPageToFullyLoad() >= 300);
        assertEquals(base + "/forms", browser.getLocationURL());
        // getHtml returns the body element, and the login form's name appears in double quotes
        // although the source uses single ones.
        assertTrue(browser.getHtml().startsWith("<body>") && browser.getHtml().contains("name=\"login\""));
        assertNotNull(browser.getDocument());

        assertTrue(browser.setHtml("<body><p>Replaced body</p></body>"));
        assertTrue(browser.getHtml().contains("Replaced body"));
        assertFalse(browser.getHtml().contains("<form"));
    }

    // a GET form and a POST form reach their action, and the answer is shown
    @Test
    void formsAreFilledAndSubmitted() throws Exception {
        browser.setPage(base + "/forms");
        assertEquals(2, browser.getHtmlForms().getlength());
        assertEquals(2, browser.getHtmlFormElementCount());
        assertEquals("first", browser.getHtmlFormItem("search", "q"));
        // The login form's password field is looked up by its id, pass.
        assertEquals("secret", browser.getHtmlFormItem("login", "pass"));

        assertTrue(browser.setHtmlFormItem("search", "q", "blue shoes"));
        assertTrue(browser.submitHtmlForm("search"));
        // Spaces are form-encoded as +, so the typed "blue shoes" reaches the server as
        // q=blue+shoes.
        assertEquals("GET q=blue+shoes", received);
        assertTrue(browser.getHtml().contains("Answer to GET q=blue+shoes"));

        browser.setPage(base + "/forms");
        assertTrue(browser.setHtmlFormItem("login", "user", "ann"));
        assertTrue(browser.submitHtmlForm("login"));
        // The POST carries the user and the unchanged password in form order, and the browser ends
        // on /answer.
        assertEquals("POST user=ann&password=secret", received);
        assertEquals(base + "/answer", browser.getPage());
    }

    // what is not on the page
    @Test
    void formItemsAndFormsNotOnThePage() {
        browser.setPage(base + "/forms");
        assertNull(browser.getHtmlFormItem("search", "nothing"));
        assertFalse(browser.setHtmlFormItem("search", "nothing", "x"));
        assertFalse(browser.submitHtmlForm("nothing"));
        // A failed submit does not navigate, so the page is still /forms.
        assertEquals(base + "/forms", browser.getPage());
    }

    @Test
    void cookiesSetByThePageAndByTheServer() {
        browser.setPage(base + "/baker");
        assertTrue(browser.setCookie("flavour=oat"));
        String cookies = browser.getCookie();
        // The cookie string must hold both the cookie set through setCookie and the one from the
        // server's Set-Cookie header.
        assertTrue(cookies.contains("flavour=oat") && cookies.contains("session=42"), cookies);
    }

    @Test
    void controlAndBars() {
        // Size and position belong to the browser control, apart from the Swing panel, whose width
        // stays that of the frame's content pane.
        assertTrue(browser.setWidth(300) && browser.setHeight(200));
        assertEquals(300, browser.getBrowserWidth());
        assertEquals(frame.getContentPane().getWidth(), browser.getWidth()); // the panel keeps its own size
        assertEquals(new Dimension(300, 200), browser.getBrowserSize());
        assertTrue(browser.setLeft(7) && browser.setTop(9));
        assertEquals(7, browser.getLeft());
        assertEquals(new java.awt.Point(7, 9), browser.getBrowserLocation());
        assertTrue(browser.setBrowserSize(new Dimension(320, 240)));
        assertEquals(240, browser.getBrowserHeight());

        assertTrue(browser.setResizable(false));
        assertTrue(browser.setFullScreen(true) && browser.setTheaterMode(true));
        assertTrue(browser.setOffLine(true) && browser.setSilent(true));
        assertTrue(!browser.isResizable() && browser.isFullScreen() && browser.isTheaterMode());
        assertTrue(browser.isOffLine() && browser.isSilent());
        assertFalse(browser.isBusy());
        assertEquals(4, browser.getReadyState());

        // Hiding the browser hides the control while the Swing component stays visible.
        assertTrue(browser.setBrowserVisible(false));
        assertFalse(browser.isBrowserControlVisible() || browser.isBrowserVisible());
        assertTrue(browser.isVisible());
        assertTrue(browser.setBrowserVisible(true));
        assertTrue(browser.isBrowserControlVisible());

        assertTrue(browser.setToolBarVisible(false) && browser.setAddressBarVisible(false));
        assertFalse(browser.isToolBarVisible() || browser.isAddressBarVisible());
        assertTrue(browser.setToolBarVisible(true) && browser.setAddressBarVisible(true));
        assertTrue(browser.setStatusBarText("Ready"));
        assertEquals("Ready", browser.getStatusBarText());
        assertTrue(browser.setStatusBarVisible(false));
        assertFalse(browser.isStatusBarVisible());
        assertTrue(browser.setStatusBarVisible(true));

        // The home page is the one the browser was built with, and it is put back after the change
        // so later tests see it unchanged.
        assertEquals(base + "/forms", browser.getHomePage());
        browser.setHomePage(base + "/baker");
        assertEquals(base + "/baker", browser.getHomePage());
        browser.setHomePage(base + "/forms");
    }

    @Test
    void debugPrintsBrowserAndDocumentEvents() {
        // Only the /forms load runs with debugging on, so each debug event appears once; the
        // /baker load after setAllDebug(false) adds none.
        String out = Gui.stdout(() -> {
            assertTrue(browser.setAllDebug(true));
            browser.setPage(base + "/forms");
            browser.setAllDebug(false);
            browser.setPage(base + "/baker");
        });
        assertTrue(out.contains("[JBrowser debug] BeforeNavigate2"), out);
        assertTrue(out.contains("[JBrowser debug] DocumentComplete"), out);
        // Splitting with limit -1 gives one more piece than there are matches, so length - 1 is
        // the count.
        assertEquals(1, out.split("\\[JBrowser debug\\] onreadystatechange", -1).length - 1, out);
        assertEquals(1, out.split("DocumentComplete", -1).length - 1, out);
    }

    // Back with no history
    @Test
    void quitAndExitBrowserReleaseTheControl() {
        JFrame first = embed(base + "/forms");
        JBrowser quitting = Gui.find(first, JBrowser.class);
        // A freshly embedded browser has no history, so back returns false.
        assertFalse(quitting.back());
        assertTrue(quitting.quit());
        assertNull(quitting.getPage());
        // After the first quit, getPage is null and a second quit returns false.
        assertFalse(quitting.quit());

        JFrame second = embed(base + "/baker");
        JBrowser exiting = Gui.find(second, JBrowser.class);
        assertTrue(exiting.exitBrowser());
        assertNull(exiting.getHtml());
        // After exitBrowser, waitForPageToFullyLoad must still return within 30 seconds. The
        // preemptive timeout runs it on another thread and fails the test if it hangs.
        assertTimeoutPreemptively(Duration.ofSeconds(30), exiting::waitForPageToFullyLoad);
        assertFalse(exiting.exitBrowser());
        Gui.onEdt(() -> {
            first.dispose();
            second.dispose();
        });
    }

    // a program whose browser window is disposed ends by itself
    @Test
    void programEndsWhenItsBrowserWindowIsDisposed() throws Exception {
        // Exit code 0 shows the child JVM ended on its own after its only window was disposed;
        // Gui.runJava fails the test if it is still running after 90 seconds.
        assertEquals(0, Gui.runJava(Disposed.class, base + "/forms"));
    }

    /** Embeds a JBrowser at the page given, then disposes its window. */
    public static class Disposed {
        public static void main(String[] args) {
            // Builds the frame on this thread, then disposes it on the event thread, after which
            // main returns.
            Gui.onEdt(embed(args[0])::dispose);
        }
    }
}
