// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.event;

/** A marker: the program registers pan listeners but never fires a pan. */
public interface PanListener extends java.util.EventListener {
}
