/*
 * Stand-in for Internet Explorer's WebBrowser control, IWebBrowser2 (SHDocVw), which needs Windows.
 * It is no renderer: it loads a page with java.net (file: and http:), keeps its DOM with jsoup, and draws the
 * address, the title and the page's text on its canvas as plain lines. A page that can't be loaded leaves an
 * empty document at that address. GoHome and GoSearch go to the settings ie.home.page and ie.search.page
 * (system properties, about:blank by default); ExecWB, the print driver, prints one line on stdout.
 * A document's listeners hear that document only: a navigation to another page drops them.
 * See README.md.
 */
package SHDocVw;

import MSHTML.HTMLDocumentEvents2;
import MSHTML.IHTMLEventObj;

import com.develop.jawin.AXComponent;
import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;
import com.develop.jawin.ObjectRef;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class IWebBrowser2 extends DispatchPtr {

    static {
        // the browser's cookie jar: pages' cookies are kept per address
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }

    private final AXComponent site;
    private final List<Object> listeners = new CopyOnWriteArrayList<>();
    private final List<Object> documentListeners = new CopyOnWriteArrayList<>();
    private final List<String> history = new ArrayList<>();
    private int current = -1;
    private volatile Document document;
    private volatile String location;
    private boolean busy, released, resizable = true, fullScreen, theaterMode, offline, silent;
    private int readyState = 0;

    public IWebBrowser2(DispatchPtr control) {
        super(control);
        site = (AXComponent) control.peer;
        site.setPainter(this::paint);
        site.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {
                try {
                    for (Object listener : documentListeners) {
                        if (listener instanceof HTMLDocumentEvents2 events) {
                            events.onclick(IWebBrowser2.this, new IHTMLEventObj(getDocument()));
                        }
                    }
                } catch (COMException ex) {
                }
            }
        });
    }

    /** Registers a listener for DWebBrowserEvents2. */
    public Object addEventListener(Class type, Object listener) throws COMException {
        live().listeners.add(listener);
        return listener;
    }

    /** Registers a listener for the HTMLDocumentEvents2 of page, while page is the current document. */
    public Object addDocumentEventListener(Document page, Object listener) throws COMException {
        if (live().document == page) {
            documentListeners.add(listener);
        }
        return listener;
    }

    public void Navigate(String url) throws COMException {
        Navigate(url, null);
    }

    /** postData: the form fields that a POST sends, null for a GET. */
    public synchronized void Navigate(String url, String postData) throws COMException {
        // In this stub the page is loaded before Navigate returns, and the Cancel a
        // BeforeNavigate2 listener sets is never read. Internet Explorer's Navigate returns while
        // the page still loads, and a Cancel of true stops the navigation there.
        for (Object listener : live().listeners) {
            if (listener instanceof DWebBrowserEvents2 events) {
                events.BeforeNavigate2(this, this, new ObjectRef(url), new ObjectRef(0), new ObjectRef(null),
                        new ObjectRef(postData), new ObjectRef(null), new ObjectRef(false));
            }
        }
        history.subList(current + 1, history.size()).clear();
        history.add(url);
        go(history.size() - 1, postData);
    }

    public synchronized void GoBack() throws COMException {
        if (live().current <= 0) {
            throw new COMException("no page to go back to");
        }
        go(current - 1, null);
    }

    public synchronized void GoForward() throws COMException {
        if (live().current >= history.size() - 1) {
            throw new COMException("no page to go forward to");
        }
        go(current + 1, null);
    }

    public void GoHome() throws COMException {
        Navigate(System.getProperty("ie.home.page", "about:blank"));
    }

    public void GoSearch() throws COMException {
        Navigate(System.getProperty("ie.search.page", "about:blank"));
    }

    public synchronized void Refresh() throws COMException {
        if (live().location != null) {
            load(location, null);
        }
    }

    public void Refresh2() throws COMException {
        Refresh();
    }

    public void Stop() throws COMException {
        // Here Stop only clears the busy flag, because loading has already finished inside
        // Navigate.
        live().busy = false;
    }

    public void ExecWB(int cmdID, int cmdexecopt) throws COMException {
        System.out.println("ExecWB " + (cmdID == 6 ? "OLECMDID_PRINT" : "command " + cmdID)
                + " (no printer here): " + live().location);
    }

    public String getLocationURL() throws COMException {
        return live().location;
    }

    public DispatchPtr getDocument() throws COMException {
        return new DispatchPtr(live().document, this);
    }

    public int getReadyState() throws COMException {
        return live().readyState;
    }

    public boolean getBusy() throws COMException {
        return live().busy;
    }

    public int getLeft() throws COMException {
        return live().site.getX();
    }

    public void setLeft(int left) throws COMException {
        live().site.setLocation(left, site.getY());
    }

    public int getTop() throws COMException {
        return live().site.getY();
    }

    public void setTop(int top) throws COMException {
        live().site.setLocation(site.getX(), top);
    }

    public int getWidth() throws COMException {
        return live().site.getWidth();
    }

    public void setWidth(int width) throws COMException {
        live().site.setSize(width, site.getHeight());
    }

    public int getHeight() throws COMException {
        return live().site.getHeight();
    }

    public void setHeight(int height) throws COMException {
        live().site.setSize(site.getWidth(), height);
    }

    public boolean getVisible() throws COMException {
        return live().site.isVisible();
    }

    public void setVisible(boolean visible) throws COMException {
        live().site.setVisible(visible);
    }

    public boolean getResizable() throws COMException {
        return live().resizable;
    }

    public void setResizable(boolean resizable) throws COMException {
        live().resizable = resizable;
    }

    public boolean getFullScreen() throws COMException {
        return live().fullScreen;
    }

    public void setFullScreen(boolean fullScreen) throws COMException {
        live().fullScreen = fullScreen;
    }

    public boolean getTheaterMode() throws COMException {
        return live().theaterMode;
    }

    public void setTheaterMode(boolean theaterMode) throws COMException {
        live().theaterMode = theaterMode;
    }

    public boolean getOffline() throws COMException {
        return live().offline;
    }

    public void setOffline(boolean offline) throws COMException {
        // Offline and Silent are only stored and read back in this stub and change nothing, while
        // in the real control Offline serves pages from the cache and Silent suppresses dialogs.
        live().offline = offline;
    }

    public boolean getSilent() throws COMException {
        return live().silent;
    }

    public void setSilent(boolean silent) throws COMException {
        live().silent = silent;
    }

    /** Releases the control: every later call fails. */
    public void Quit() throws COMException {
        live().released = true;
        document = null;
        site.repaint();
    }

    public void close() throws COMException {
        Quit();
    }

    private IWebBrowser2 live() throws COMException {
        if (released) {
            throw new COMException("the WebBrowser control has been released");
        }
        return this;
    }

    private void load(String url, String postData) {
        busy = true;
        readyState = 1;
        Document page;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (postData != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(postData.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                page = Jsoup.parse(in, null, url);
            }
        } catch (IOException ex) {
            // A failed load here becomes an empty page and a normal completed navigation, where
            // Internet Explorer raises NavigateError, an event absent from this stub's
            // DWebBrowserEvents2.
            page = Jsoup.parse("", url);
        }
        document = page;
        location = url;
        busy = false;
        readyState = 4;
        site.repaint();
    }

    /** Loads entry index of the history, makes it the current page and raises the events of a completed navigation. */
    private void go(int index, String postData) throws COMException {
        load(history.get(index), postData);
        current = index;
        documentListeners.clear();
        ObjectRef url = new ObjectRef(location);
        for (Object listener : listeners) {
            if (listener instanceof DWebBrowserEvents2 events) {
                events.NavigateComplete2(this, this, url);
                events.DocumentComplete(this, this, url);
            }
        }
        for (Object listener : documentListeners) {
            if (listener instanceof HTMLDocumentEvents2 events) {
                events.onreadystatechange(this, new IHTMLEventObj(getDocument()));
            }
        }
        for (Object listener : listeners) {
            if (listener instanceof DWebBrowserEvents2 events) {
                events.CommandStateChange(this, 1, current < history.size() - 1);
                events.CommandStateChange(this, 2, current > 0);
            }
        }
    }

    private void paint(Graphics g) {
        Document page = document;
        if (page == null) {
            return;
        }
        int lineHeight = g.getFontMetrics().getHeight();
        int y = 0;
        for (String line : (location + "\n" + page.title() + "\n" + page.body().wholeText()).split("\n")) {
            if (!line.isBlank()) {
                g.drawString(line.trim(), 4, y += lineHeight);
            }
        }
    }
}
