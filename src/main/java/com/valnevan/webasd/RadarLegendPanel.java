/*
 * Legend entry for one RadarOverlayView: a raised panel with the view's name, its color bar and
 * the Light/Heavy labels. A change listener on the view calls reset, which tracks visibility and
 * colors and fires a legend change only when one of them differs. While the view is hidden,
 * getLegendComponent returns a small empty placeholder instead of the panel.
 */
package com.valnevan.webasd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RadarLegendPanel
    extends LegendItemAdapter
    implements LegendItem, ActionListener
{
    protected RadarOverlayView fRadarOverlayView;
    private boolean fVisible;
    private JPanel fPanel;
    private JPanel fEmptyPanel;
    private JLabel fLabel;
    private RadarIntensityPanel fIntensityPanel;

    public RadarLegendPanel(RadarOverlayView radarOverlayView)
    {
        super();

        fRadarOverlayView = radarOverlayView;
 
        // Set before the first reset so that call fires only for a color difference, not for a
        // visibility change.
        fVisible = fRadarOverlayView.isVisible();

        fEmptyPanel = new JPanel();
        // The 20 by 1 placeholder stands in for the panel while the view is hidden.
        fEmptyPanel.setPreferredSize(new Dimension(20, 1));

        fPanel = new JPanel();
        fPanel.setLayout(new BorderLayout());
        fPanel.setBorder(new SoftBevelBorder(SoftBevelBorder.RAISED));

        // The label text is fixed here, so a later name change on the view is not shown.
        fLabel = new JLabel(radarOverlayView.getName()+":");
   
        fIntensityPanel = new RadarIntensityPanel(fRadarOverlayView.getColors());

        fPanel.add(BorderLayout.NORTH, fLabel);
        fPanel.add(BorderLayout.CENTER, fIntensityPanel);
        fPanel.add(BorderLayout.SOUTH, new RadarLabelPanel());

        reset();

        fRadarOverlayView.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                reset();
            }
        });
    }

    protected void reset()
    {
        boolean update = false;
        boolean visible = fRadarOverlayView.isVisible();

        if (visible != fVisible)
        {
            update = true;
        }

        fVisible = visible;

        // Colors are checked only while visible; a change made while hidden is picked up by the
        // reset that sees the view become visible again.
        if (fVisible)
        {
            Color[] colors = fRadarOverlayView.getColors();
            if (!fIntensityPanel.sameColors(colors))
            {
                fIntensityPanel.setColors(colors);
                update = true;
            }
        }

        // Fires when visibility flipped or the bar's colors were replaced, and not otherwise.
        if (update)
        {
            fireLegendItemChanged();
        }
    }

    public void actionPerformed(ActionEvent e)
    {
    }

    public JComponent getLegendComponent()
    {
        return fVisible ? fPanel : fEmptyPanel;
    }

    public void fireLegendItemChanged()
    {
        super.fireLegendItemChanged();
    }

    public void close()
    {
    }
}
