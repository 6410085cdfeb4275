/*
 * Embeds the browser ActiveX control through the jawin AXComponent base and receives the control's
 * DWebBrowserEvents2 callbacks on this same object. The constructor passes the control's class ID
 * to the base. initInstance then wraps the control as IWebBrowser2 and registers this object as
 * its event sink, so Navigate, GoBack, GoForward and Print act on `control` only after that step.
 * CommandStateChange events set the back and forward flags that GoBack and GoForward check.
 * DocumentComplete stores the loaded document in `doc` and attaches a document listener, and
 * outputBody later reads `doc`. Most other handlers only print their own name when debug is on.
 */
package com.renvenia.jbrowser;

import MSHTML.DispHTMLBody;
import MSHTML.HTMLDocumentEvents2;
import MSHTML.IHTMLDocument2;

import SHDocVw.DWebBrowserEvents2;
import SHDocVw.IWebBrowser2;
import SHDocVw.WebBrowser;

import com.develop.jawin.AXComponent;
import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;
import com.develop.jawin.ObjectRef;
import com.develop.jawin.constants.DispatchConstants;

/**
 * Implementing DWebBrowserEvents2 is what allows initInstance to pass `this` as the event sink,
 * and because the class is final none of the handlers below can be overridden.
 */
public final class WebBrowserComponent extends AXComponent implements DWebBrowserEvents2, DispatchConstants {

    /**
     * Null until initInstance runs; Navigate and both DocumentComplete overloads test it for null,
     * so they do nothing before initialization.
     */
    public IWebBrowser2 control = null; /* the ActiveX control (COM) object */
    /**
     * Public, so code outside the class can assign its own listener before the first document
     * loads; the ObjectRef-URL DocumentComplete creates one only when this is still null.
     */
    public DocumentListener documentListener = null; /* application defined class that holds listener code */
    /**
     * Written only by CommandStateChange for command 2; it starts false, so GoBack does nothing
     * until the control reports that command as enabled.
     */
    private boolean bMayNavBack = false; /* internal flag for "Back" button state */
    private boolean bMayNavForward = false; /* internal flag for "Forward" button state */
    /**
     * parent keeps the constructor argument; listener keeps the value returned by addEventListener
     * in initInstance.
     */
    private Object parent, listener;
    /**
     * Replaced on every DocumentComplete and reset to null when the control has no document, which
     * outputBody treats as nothing loaded.
     */
    private IHTMLDocument2 doc = null; /* pointer to currently loaded Dom Document */
    /**
     * Changed only through setDebug; every console message in this class is gated on it.
     */
    private boolean debug = false; /* turn on/off diagnostics for this class */

    /** 
     -----------------------------------------
      public WebBrowserComponent(Object)
     -----------------------------------------
     * @param _parent
     * @throws com.develop.jawin.COMException
     * 
     */
    public WebBrowserComponent (Object _parent) throws COMException {
        // The base is given only the class ID here; the IWebBrowser2 wrapper is built later in
        // initInstance.
        super (WebBrowser.clsID);
        parent = _parent;
    }

    /** 
     -----------------------------------------------------
      public void initInstance()
      * Wraps the control and registers this object for its browser events.
      -----------------------------------------------------
     * @throws com.develop.jawin.COMException
     * 
     */
    @Override
    public void initInstance (
    ) throws COMException {

        // Wraps the raw control from the base; this must happen before event registration, because
        // addEventListener is called on this wrapper.
        control = new IWebBrowser2 (getControl());
        // From here on the control calls this object's handler methods, such as CommandStateChange
        // and DocumentComplete.
        listener = control.addEventListener (DWebBrowserEvents2.class, this);
    }

    /** 
     -----------------------------------------------------
      public void exitInstance()
      -----------------------------------------------------
     * @throws com.develop.jawin.COMException
     * 
     */
    @Override
    public void exitInstance (
    ) throws COMException {
        // Closes the wrapped control when the component's instance is torn down.
        control.close ();
    }

    /**
     ---------------------------------------------
      public void Navigate(String)
      * The main caller for navigation           */
    public void Navigate (String URL) throws COMException {
        // A Navigate made before initInstance is silently ignored instead of throwing.
        if (control != null) {
            control.Navigate (URL);
        }
    }

    /**________________________________________________________
     public void outputBody()
     * Prints the body's 'outerHTML' when debugging is on.
     *----------------------------------------------------*/
    public void outputBody() {
        if (doc == null) {
            return; /* no html loaded (yet) */
        }
        try {
            // Wraps the body dispatch from the current document so that its outerHTML can be read;
            // a COMException from either call is caught, and the method then returns with no
            // output.
            DispHTMLBody body = new DispHTMLBody (doc.getbody());

            // The markup is fetched even when debug is off; only the printing depends on the flag.
            String str = body.getouterHTML();

            if (debug) {
                System.out.println (str);
            }
        } catch (COMException e) {
        }
    }

    /**________________________________________________________
     public void GoForward()
     * the ActiveX 'stackwalker'
     *----------------------------------------------------*/
    public void GoForward() {
        try {
            // Forward navigation is tried only while the flag from the last CommandStateChange
            // allows it; a COMException from the control is caught here and not passed on.
            if (bMayNavForward) {
                control.GoForward();
            }
        } catch (COMException e) {
        }
    }

    /**________________________________________________________
     public void GoBack()
     * the ActiveX 'stackwalker'
     *----------------------------------------------------*/
    public void GoBack() {
        try {
            // Same pattern as GoForward, using the flag that is set by command 2.
            if (bMayNavBack) {
                control.GoBack();
            }
        } catch (COMException e) {
        }
    }

    /**________________________________________________________
     public void Print()
     * the ActiveX 'print' driver
     *----------------------------------------------------*/
    public void Print() throws COMException {
        // The two values are passed straight to ExecWB; unlike GoBack and GoForward, a
        // COMException here reaches the caller.
        control.ExecWB (6, 0);
    }

    /**________________________________________________________
     public void BeforeNavigate (Object, String, int, String, Object, String, ObjectRef)
     *----------------------------------------------------*/
    public void BeforeNavigate (Object srcObj, String URL, int Flags, String TargetFrameName, Object PostData,
        String Headers, ObjectRef Cancel) throws COMException {
    }

    /**
     * Keeps the navigation flags in step with the control. For example, Command 2 with Enable true
     * sets bMayNavBack, so the next GoBack calls control.GoBack; a later Command 2 with Enable
     * false blocks it again. Command -1 only sets the label string and changes no flag.
     */
    public void CommandStateChange (Object srcObj, int Command, boolean Enable) throws COMException {
        String strCommand = "";

        try {
            // Any command value other than -1, 1 or 2 matches no case and leaves both flags
            // unchanged.
            switch (Command) {
                case -1:
                    strCommand = "CSC_UPDATECOMMANDS";
                    break;
                case 1:
                    strCommand = "CSC_NAVIGATEFORWARD";
                    this.bMayNavForward = Enable;
                    break;
                case 2:
                    strCommand = "CSC_NAVIGATEBACK";
                    this.bMayNavBack = Enable;
                    break;
            }

        } catch (Exception e) {
        }
    }

    public void DownloadBegin (Object srcObj) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] DownloadBegin");
        }
    }

    public void DownloadComplete (Object srcObj) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] DownloadComplete");
        }
    }

    public void FrameBeforeNavigate (Object srcObj, String URL, int Flags, String TargetFrameName, Object PostData,
        String Headers, ObjectRef Cancel) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] FrameBeforeNavigate");
        }
    }

    public void FrameNavigateComplete (Object srcObj, String URL) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] FrameNavigateComplete");
        }
    }

    public void FrameNewWindow (Object srcObj, String URL, int Flags, String TargetFrameName, Object PostData,
        String Headers, ObjectRef Processed) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] FrameNewWindow");
        }
    }

    public void NavigateComplete (Object srcObj, String URL) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] NavigateComplete");
        }
    }

    public void NewWindow (Object srcObj, String URL, int Flags, String TargetFrameName, Object PostData, String Headers,
            ObjectRef Processed) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] NewWindow");
        }
    }

    public void ProgressChange (Object srcObj, int Progress, int ProgressMax) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] ProgressChange");
        }
    }

    public void PropertyChange (Object srcObj, String Property) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] PropertyChange");
        }
    }

    public void Quit (Object srcObj, ObjectRef Cancel) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] Quit");
        }
    }

    public void StatusTextChange (Object srcObj, String Text) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] StatusTextChange");
        }
    }

    public void TitleChange (Object srcObj, String Text) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] TitleChange");
        }
    }

    public void WindowActivate (Object srcObj) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] WindowActivate");
        }
    }

    public void WindowMove (Object srcObj) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] WindowMove");
        }
    }

    public void WindowResize (Object srcObj) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] WindowResize");
        }
    }

    /**
     * Logs only; Cancel is never written, so this handler does not block any navigation.
     */
    public void BeforeNavigate2(Object srcObj, DispatchPtr pDisp, ObjectRef URL, ObjectRef Flags, ObjectRef TargetFrameName, ObjectRef PostData, ObjectRef Headers, ObjectRef Cancel) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] BeforeNavigate2");
        }
    }

    /**
     * This Object-URL overload attaches a brand-new DocumentListener for each completed document
     * and never stores it in documentListener.
     */
    public void DocumentComplete(Object srcObj, DispatchPtr pDisp, Object URL) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] DocumentComplete");
        }

        if (control != null) {
            // The document is re-read from the control on every completion, so doc follows the
            // latest document the control reports; isNull detects a wrapper with no underlying
            // document.
            doc = new IHTMLDocument2 (control.getDocument());
            if(doc.isNull()) {
                doc = null;
                return;
            }
            doc.addEventListener (HTMLDocumentEvents2.class, new DocumentListener());
        }
    }

    public void NavigateComplete2(Object srcObj, DispatchPtr pDisp, Object URL)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] NavigateComplete2");
        }
    }

    public void NewWindow2(Object srcObj, ObjectRef ppDisp, ObjectRef Cancel)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] NewWindow2");
        }
    }

    public void OnFullScreen(Object srcObj, boolean FullScreen)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] OnFullScreen");
        }
    }

    public void OnMenuBar(Object srcObj, boolean MenuBar)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] OnMenuBar");
        }
    }

    public void OnQuit(Object srcObj)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] OnQuit");
        }
    }

    public void OnStatusBar(Object srcObj, boolean StatusBar)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] OnStatusBar");
        }
    }

    public void OnTheaterMode(Object srcObj, boolean TheaterMode)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] OnTheaterMode");
        }
    }

    public void OnToolBar(Object srcObj, boolean ToolBar)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] OnToolBar");
        }
    }

    public void OnVisible(Object srcObj, boolean Visible)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] OnVisible");
        }
    }

    /**
     * Empty; both ObjectRef arguments are left as the control supplied them.
     */
    public void ClientToHostWindow(Object param1, ObjectRef param2, ObjectRef param3) throws COMException {
    }

    /**
     * This ObjectRef-URL overload reuses one listener across documents: it creates the listener on
     * the first completion unless one was already assigned, then attaches the same instance to
     * each later document.
     */
    public void DocumentComplete(Object srcObj, DispatchPtr pDisp, ObjectRef URL) throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] DocumentComplete");
        }

        if (control != null) {
            // Same refresh-and-null-check step as the other overload, so outputBody sees either
            // the current document or null.
            doc = new IHTMLDocument2 (control.getDocument());
            if(doc.isNull()) {
                doc = null;
                return;
            }
            if (documentListener == null) {
                documentListener = new DocumentListener();
            }
            doc.addEventListener (HTMLDocumentEvents2.class, documentListener);
        }
    }

    public void FileDownload(Object srcObj, ObjectRef Cancel)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] FileDownload");
        }
    }

    public void NavigateComplete2(Object srcObj, DispatchPtr pDisp, ObjectRef URL)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] NavigateComplete2");
        }
    }

    /**
     * Logs only; Cancel is untouched, and doc still holds whatever the last DocumentComplete
     * stored.
     */
    public void NavigateError(Object srcObj, DispatchPtr pDisp, ObjectRef URL, ObjectRef Frame, ObjectRef StatusCode, ObjectRef Cancel)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] NavigateError");
        }
    }

    public void PrintTemplateInstantiation(Object srcObj, DispatchPtr pDisp)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] PrintTemplateInstantiation");
        }
    }

    public void PrintTemplateTeardown(Object srcObj, DispatchPtr pDisp)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] PrintTemplateTeardown");
        }
    }

    public void PrivacyImpactedStateChange(Object srcObj, boolean bImpacted)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] PrivacyImpactedStateChange");
        }
    }

    public void SetSecureLockIcon(Object srcObj, int SecureLockIcon)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] SetSecureLockIcon");
        }
    }

    public void UpdatePageStatus(Object srcObj, DispatchPtr pDisp, ObjectRef nPage, ObjectRef fDone)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] UpdatePageStatus");
        }
    }

    /**
     * Logs only; Cancel is not set, so closing goes ahead as the control decides.
     */
    public void WindowClosing(Object srcObj, boolean IsChildWindow, ObjectRef Cancel)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] WindowClosing");
        }
    }

    public void WindowSetHeight(Object srcObj, int Height)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] WindowSetHeight");
        }
    }

    public void WindowSetLeft(Object srcObj, int Left)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] WindowSetLeft");
        }
    }

    public void WindowSetResizable(Object srcObj, boolean Resizable)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] WindowSetResizable");
        }
    }

    public void WindowSetTop(Object srcObj, int Top)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] WindowSetTop");
        }
    }

    public void WindowSetWidth(Object srcObj, int Width)  throws COMException {
        if (debug) {
            System.out.println ("[JBrowser debug] WindowSetWidth");
        }
    }

    //        -------------------------------------------------------
    public void setDebug (boolean val) {
        // The new value applies from the next handler call or outputBody onward; earlier events
        // are not replayed.
        debug = val;
    }
    //        -------------------------------------------------------
}
