/*
 * Stand-in for Internet Explorer's IHTMLInputElement (MSHTML), which needs Windows: an input element (jsoup).
 * See README.md.
 */
package MSHTML;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;

import org.jsoup.nodes.Element;

public class IHTMLInputElement extends DispatchPtr {

    /** A null pointer when the element is not an input. */
    public IHTMLInputElement(DispatchPtr ptr) {
        super(ptr.peer instanceof Element element && element.normalName().equals("input") ? element : null, ptr.owner);
    }

    public String getvalue() throws COMException {
        return ((Element) peer).val();
    }

    public void setvalue(String value) throws COMException {
        ((Element) peer).val(value);
    }
}
