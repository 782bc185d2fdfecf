// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.event;

public interface ZoomListener extends java.util.EventListener {

    void zoom(ZoomEvent e);
}
