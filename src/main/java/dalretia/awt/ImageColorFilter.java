package dalretia.awt;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public class ImageColorFilter extends RGBImageFilter {
	private int fOldRGB;
	private int fNewRGB;
/**
 * ImageColorFilter constructor comment.
 */
public ImageColorFilter(Color oldColor, Color newColor) {
	super();
	fOldRGB = oldColor.getRGB();
	fNewRGB = newColor.getRGB();
	canFilterIndexColorModel = true;
}
/**
 * Filter a color
 * @return int
 * @param x int
 * @param y int
 * @param rgb int
 */
public int filterRGB(int x, int y, int rgb) {
	if (rgb == fOldRGB)
		return fNewRGB;
	else
		return rgb;
}
}
