/*
 * Stand-in for Jawin's DispatchPtr (com.develop.jawin), a pointer to a COM object on Windows.
 * Here it points at a plain Java object: the control's canvas, a page (jsoup Document) or its elements.
 * Written from how JBrowser uses it; see README.md.
 */
package com.develop.jawin;

public class DispatchPtr {

    /** What the pointer stands for; null for a null pointer. */
    public final Object peer;
    /** The control that handed the pointer out. */
    public final Object owner;

    public DispatchPtr(Object peer, Object owner) {
        this.peer = peer;
        this.owner = owner;
    }

    public DispatchPtr(DispatchPtr ptr) {
        this(ptr.peer, ptr.owner);
    }

    public boolean isNull() {
        return peer == null;
    }

    /** The given interface over the same object, or null when the object is not of that kind. */
    public Object queryInterface(Class type) throws COMException {
        try {
            DispatchPtr ptr = (DispatchPtr) type.getConstructor(DispatchPtr.class).newInstance(this);
            return ptr.isNull() ? null : ptr;
        } catch (ReflectiveOperationException ex) {
            throw new COMException(ex.toString());
        }
    }
}
