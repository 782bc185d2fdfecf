// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap.event;

/** A zoom request. With type RELATIVE (301, the only one used) the amount multiplies the scale. */
public class ZoomEvent extends java.util.EventObject {

    public static final int RELATIVE = 301;

    private final int type;
    private final float amount;

    public ZoomEvent(Object source, int type, float amount) {
        super(source);
        this.type = type;
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public float getAmount() {
        return amount;
    }
}
