// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap;

/** Thrown by MapHandler.add for a second MapBean or LayerHandler. */
public class MultipleSoloMapComponentException extends Exception {

    public MultipleSoloMapComponentException() {
    }

    public MultipleSoloMapComponentException(String message) {
        super(message);
    }
}
