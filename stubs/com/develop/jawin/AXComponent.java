/*
 * Stand-in for Jawin's AXComponent (com.develop.jawin), which hosts an ActiveX control in a window on Windows.
 * Here it is a plain canvas: when it becomes displayable it creates the control, a DispatchPtr over this canvas,
 * and calls initInstance(); the control draws the canvas through setPainter. See README.md.
 */
package com.develop.jawin;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.util.function.Consumer;

public abstract class AXComponent extends Canvas {

    private DispatchPtr control;
    private Consumer<Graphics> painter;

    /**
     * clsID is ignored in this stub; Jawin's AXComponent creates the ActiveX control that class id
     * names.
     */
    public AXComponent(String clsID) throws COMException {
        setBackground(Color.white);
    }

    public abstract void initInstance() throws COMException;

    public abstract void exitInstance() throws COMException;

    public DispatchPtr getControl() {
        return control;
    }

    public void setPainter(Consumer<Graphics> painter) {
        this.painter = painter;
    }

    @Override
    public void addNotify() {
        // the control comes first, so that it is there as soon as the canvas shows
        if (control == null) {
            control = new DispatchPtr(this, null);
            try {
                initInstance();
            } catch (COMException ex) {
                ex.printStackTrace();
            }
        }
        super.addNotify();
    }

    @Override
    public void paint(Graphics g) {
        g.clearRect(0, 0, getWidth(), getHeight());
        if (painter != null) {
            painter.accept(g);
        }
    }
}
