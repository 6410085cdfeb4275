/*
 * Stand-in for Internet Explorer's DWebBrowserEvents2 (SHDocVw), which needs Windows:
 * the browser events that the stand-in control raises on each navigation. See README.md.
 */
package SHDocVw;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;
import com.develop.jawin.ObjectRef;

/**
 * Only four of Internet Explorer's browser events.
 */
public interface DWebBrowserEvents2 {

    void BeforeNavigate2(Object srcObj, DispatchPtr pDisp, ObjectRef URL, ObjectRef Flags, ObjectRef TargetFrameName,
            ObjectRef PostData, ObjectRef Headers, ObjectRef Cancel) throws COMException;

    void NavigateComplete2(Object srcObj, DispatchPtr pDisp, ObjectRef URL) throws COMException;

    void DocumentComplete(Object srcObj, DispatchPtr pDisp, ObjectRef URL) throws COMException;

    void CommandStateChange(Object srcObj, int Command, boolean Enable) throws COMException;
}
