/*
 * Stand-in for Internet Explorer's DispHTMLBody (MSHTML), which needs Windows: a page's body element (jsoup).
 * See README.md.
 */
package MSHTML;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class DispHTMLBody extends DispatchPtr {

    public DispHTMLBody(DispatchPtr ptr) {
        super(ptr);
    }

    public String getouterHTML() throws COMException {
        return ((Element) peer).outerHtml();
    }

    /** Replaces the body with the one the given HTML makes. */
    public void setouterHTML(String html) throws COMException {
        ((Element) peer).replaceWith(Jsoup.parse(html).body());
    }

    public IHTMLElementCollection getElementsByTagName(String tag) throws COMException {
        return new IHTMLElementCollection(new DispatchPtr(((Element) peer).getElementsByTag(tag), owner));
    }
}
