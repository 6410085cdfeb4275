/*
 * Stand-in for Internet Explorer's IHTMLElementCollection (MSHTML), which needs Windows: a list of jsoup elements.
 * See README.md.
 */
package MSHTML;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class IHTMLElementCollection extends DispatchPtr {

    public IHTMLElementCollection(DispatchPtr ptr) {
        super(ptr);
    }

    public int getlength() throws COMException {
        return ((Elements) peer).size();
    }

    /** The element with that name or id, null when there is none. */
    public DispatchPtr item(String name) throws COMException {
        // First match only; Internet Explorer gives a collection.
        for (Element element : (Elements) peer) {
            if (element.attr("name").equals(name) || element.id().equals(name)) {
                return new DispatchPtr(element, owner);
            }
        }
        return null;
    }
}
