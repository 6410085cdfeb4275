/*
 * Stand-in for Internet Explorer's IHTMLDocument2 (MSHTML), which needs Windows: a page kept as a jsoup Document.
 * Cookies are kept per page address in the control's java.net.CookieManager. See README.md.
 */
package MSHTML;

import SHDocVw.IWebBrowser2;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.stream.Collectors;

import org.jsoup.nodes.Document;

public class IHTMLDocument2 extends DispatchPtr {

    public IHTMLDocument2(DispatchPtr ptr) {
        super(ptr);
    }

    public DispatchPtr getbody() throws COMException {
        return new DispatchPtr(page().body(), owner);
    }

    public IHTMLElementCollection getforms() throws COMException {
        return new IHTMLElementCollection(new DispatchPtr(page().select("form"), owner));
    }

    public String getcookie() throws COMException {
        return cookies().get(address()).stream().map(HttpCookie::toString).collect(Collectors.joining("; "));
    }

    public void setcookie(String cookie) throws COMException {
        try {
            for (HttpCookie httpCookie : HttpCookie.parse(cookie)) {
                cookies().add(address(), httpCookie);
            }
        } catch (IllegalArgumentException ex) {
            throw new COMException(ex.getMessage());
        }
    }

    /**
     * In this stub the type argument is ignored, and the listener counts only while this page
     * stays the control's current document.
     */
    public Object addEventListener(Class type, Object listener) throws COMException {
        return ((IWebBrowser2) owner).addDocumentEventListener(page(), listener);
    }

    private Document page() throws COMException {
        if (peer == null) {
            throw new COMException("no document");
        }
        return (Document) peer;
    }

    private URI address() throws COMException {
        return URI.create(page().location());
    }

    private static CookieStore cookies() {
        return ((CookieManager) CookieHandler.getDefault()).getCookieStore();
    }
}
