/*
 * Paints a horizontal color legend bar, one equal-width band per color after the first. setColors
 * keeps its own copy of the array, and sameColors lets callers skip updates when the colors have
 * not changed.
 */
package com.valnevan.webasd;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

class RadarIntensityPanel extends JPanel
{
    public static final Dimension DIMENSION = new Dimension(12, 12);

    Color[] fColors;

    public RadarIntensityPanel(Color[] colors)
    {
        super();

        setColors(colors);
        setMinimumSize(DIMENSION);
    }

    public void setColors(Color[] colors)
    {
        // Null or empty input becomes a one-element black array; paint draws no bands for it,
        // since bands start at index 1.
        if (colors == null || colors.length == 0)
        {
            fColors = new Color[1];
            fColors[0] = Color.black;
        }
        else
        {
            fColors = new Color[colors.length];
            for (int i = 0; i < colors.length; i++)
            {
                fColors[i] = colors[i];
            }
        }
    }

    /**
     * Colors are compared with !=, by reference, so equal but distinct Color objects count as
     * different.
     */
    public boolean sameColors(Color[] colors)
    {
        if (colors == null)
        {
            return false;
        }

        if (colors.length != fColors.length)
        {
            return false;
        }

        for (int i = 0; i < fColors.length; i++)
        {
             if (fColors[i] != colors[i])
             {
                 return false;
             }
        }

        return true;
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        Color[] colors = fColors;

        // For example, 100 px wide with 7 colors gives 6 bands of 16 px at x = 0, 16, ..., 80,
        // leaving 4 px unpainted on the right; Math.max keeps the divisor at least 1.
        int width = getWidth() / Math.max(colors.length-1, 1);
        int height = getHeight();

        int x = 0;
        for (int i = 1; i < colors.length; i++)
        {
            g.setColor(colors[i]);
            g.fillRect(x, 0, width, height);
            x += width;
        }
    }
}
