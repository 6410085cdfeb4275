/*
 * Receives the HTML document events of the embedded browser control through the Jawin COM bridge
 * and, when its own debug flag is set, prints each event's name to standard output. No handler
 * reads its source or event object, and none changes any state. Handlers whose interface method
 * returns boolean always answer true, and the rest return nothing. The flag belongs to each
 * instance and is separate from DebugTools, so only setDebug turns it on.
 */
package com.renvenia.jbrowser;

import MSHTML.HTMLDocumentEvents2;
import MSHTML.IHTMLEventObj;

import com.develop.jawin.COMException;

/**
 * Catches document events coming from the IE control.
 *
 *
 */
public class DocumentListener implements HTMLDocumentEvents2 {

	/**
	 * Starts false, so a new instance stays silent until setDebug(true) is called.
	 */
	private boolean debug = false;

	/**
	 * Does no work, yet callers must still handle the declared COMException.
	 */
	public DocumentListener() throws COMException {}

	public boolean onhelp(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onhelp");
		}

		// The boolean result goes back to the COM event source; this handler returns true whether
		// or not debug is on.
		return true;
	}

	public boolean onclick(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onclick");
		}

		return true;
	}

	public boolean ondblclick(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] ondblclick");
		}

		return true;
	}

	/**
	 * Void handlers such as this one give nothing back to the event source, so they only observe
	 * the event.
	 */
	public void onkeydown(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onkeydown");
		}
	}

	public void onkeyup(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onkeyup");
		}
	}

	public boolean onkeypress(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onkeypress");
		}

		return true;
	}

	public void onmousedown(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onmousedown");
		}
	}

	/**
	 * Mouse-move events can fire many times a second, so with debug on this handler alone can
	 * flood standard output.
	 */
	public void onmousemove(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] mousemove");
		}
	}

	public void onmouseup(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onmouseup");
		}
	}

	public void onmouseout(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onmouseout");
		}
	}

	public void onmouseover(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onmouseover");
		}
	}

	/**
	 * Prints only the event name; the event object is ignored here as in every other handler.
	 */
	public void onreadystatechange(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onreadystatechange");
		}
	}

	public boolean onbeforeupdate(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onbeforeupdate");
		}

		return true;
	}

	public void onafterupdate(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onafterupdate");
		}
	}

	/**
	 * The row handlers follow the same pattern as the rest: a debug print, then true for the
	 * boolean ones and nothing for the void ones.
	 */
	public boolean onrowexit(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onrowexit");
		}

		return true;
	}

	public void onrowenter(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onrowenter");
		}
	}

	public boolean ondragstart(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] ondragstart");
		}

		return true;
	}

	public boolean onselectstart(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onselectstart");
		}

		return true;
	}

	public boolean onerrorupdate(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onerrorupdate");
		}

		return true;
	}

	/**
	 * Returning true here, as in every boolean handler, gives the same answer whether debug is on
	 * or off.
	 */
	public boolean oncontextmenu(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] oncontextmenu");
		}

		return true;
	}

	public boolean onstop(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onstop");
		}

		return true;
	}

	/**
	 * Row insert and delete events are only logged; no row data is read from the event object.
	 */
	public void onrowsdelete(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onrowsdelete");
		}
	}

	public void onrowsinserted(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onrowsinserted");
		}
	}

	public void oncellchange(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] oncellchange");
		}
	}

	public void onpropertychange(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onpropertychange");
		}
	}

	public void ondatasetchanged(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] ondatasetchanged");
		}
	}

	public void ondataavailable(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] ondataavailable");
		}
	}

	public void ondatasetcomplete(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] ondatasetcomplete");
		}
	}

	public void onbeforeeditfocus(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onbeforeeditfocus");
		}
	}

	public void onselectionchange(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onselectionchange");
		}
	}

	/**
	 * The control-select and mouse-wheel handlers also answer true unconditionally after the
	 * optional print.
	 */
	public boolean oncontrolselect(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] oncontrolselect");
		}

		return true;
	}

	public boolean onmousewheel(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onmousewheel");
		}

		return true;
	}

	/**
	 * The focus and activation handlers are void and only log the event name when debugging.
	 */
	public void onfocusin(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onfocusin");
		}
	}

	public void onfocusout(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onfocusout");
		}
	}

	public void onactivate(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onactivate");
		}
	}

	public void ondeactivate(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] ondeactivate");
		}
	}

	/**
	 * The before-activate and before-deactivate handlers return true, like every other boolean
	 * handler in this class.
	 */
	public boolean onbeforeactivate(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onbeforeactivate");
		}

		return true;
	}

	public boolean onbeforedeactivate(Object srcObj, IHTMLEventObj pEvtObj)
			throws COMException {
		if (debug) {
			System.out.println("[JBrowser debug] onbeforedeactivate");
		}

		return true;
	}

	/**
	 * Changes only this instance's flag; the next event delivered to this listener sees the new
	 * value.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
