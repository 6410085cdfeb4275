/*
 * Stand-in for Internet Explorer's HTMLDocumentEvents2 (MSHTML), which needs Windows: the document events that the
 * stand-in control raises, onreadystatechange when a page completes and onclick when its canvas is clicked.
 * See README.md.
 */
package MSHTML;

import com.develop.jawin.COMException;

/**
 * Only two of Internet Explorer's document events.
 */
public interface HTMLDocumentEvents2 {

    void onreadystatechange(Object srcObj, IHTMLEventObj pEvtObj) throws COMException;

    boolean onclick(Object srcObj, IHTMLEventObj pEvtObj) throws COMException;
}
