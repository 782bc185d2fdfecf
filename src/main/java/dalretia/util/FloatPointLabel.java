package dalretia.util;

import java.awt.geom.Point2D;

/**
* class FloatPointLabel is similar to Point2D.Float except that it
* provides an additional label.
*
* @see Point2D.Float
*/
public class FloatPointLabel extends Point2D.Float {
	public String fLabel;
/**
 * FloatPointLabel constructor comment.
 */
public FloatPointLabel() {
	super();
}
/**
 * FloatPointLabel constructor comment.
 * @param x float
 * @param y float
 * @param label java.lang.String
 */
public FloatPointLabel(float x, float y, String label) {
	super();
	this.x = x;
	this.y = y;
	fLabel = label;
}
/**
 * FloatPointLabel constructor comment.
 */
public FloatPointLabel(Point2D.Float floatPoint2D, String label) {
	this(floatPoint2D.x, floatPoint2D.y, label);
}
/**
 * Returns the coordinates and label as text
 */
public String toString() {
	return "X: " + x + ", Y: " + y + " Label: " + fLabel + "\n";
}
}
