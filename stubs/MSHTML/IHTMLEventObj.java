/*
 * Stand-in for Internet Explorer's IHTMLEventObj (MSHTML), which needs Windows: the event's document.
 * See README.md.
 */
package MSHTML;

import com.develop.jawin.DispatchPtr;

/**
 * None of Internet Explorer's event properties, such as srcElement.
 */
public class IHTMLEventObj extends DispatchPtr {

    public IHTMLEventObj(DispatchPtr ptr) {
        super(ptr);
    }
}
