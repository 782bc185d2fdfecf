/*
 * Draws the NAT tracks of one direction from the model's NatDatabase and redraws when the database
 * reports a change. The view registers as a database listener only if it is visible when created.
 * updateSubscription switches direction by deregistering, setting the type and reregistering if
 * visible, and close deregisters. On each paint the view fetches the current type's tracks, draws
 * each one as a projected polyline, and labels every point, with the track letter placed to the
 * left of the first point.
 */
package com.valnevan.webasd.nat;

import com.valnevan.webasd.BasicOverlayView;
import com.valnevan.webasd.GraphicalElement;
import com.valnevan.webasd.GraphicsUtil;
import com.valnevan.webasd.OverlayConstants;
import com.valnevan.webasd.OverlayModel;
import com.bbn.openmap.proj.Projection;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

/**
 * Nat Overlay View
 */
public class NatOverlayView extends BasicOverlayView implements
        NatDatabase.Listener, OverlayConstants
{
    ////////////////////////////////////////////////////////////////////////
    // attributes
    ////////////////////////////////////////////////////////////////////////

    public static Logger logger = Logger.getLogger(NatOverlayView.class);

    /**
     * A new view shows eastbound tracks.
     */
    int fNatType = NatTrack.TYPE.EAST;

    ////////////////////////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////////////////////////

    public NatOverlayView(OverlayModel overlayModel)
    {
        super(overlayModel);
        NatOverlayModel natModel = (NatOverlayModel) fModel;
        NatDatabase db = natModel.getNatDatabase();

        // A view that is invisible at construction is not registered here, so it gets no database
        // updates until updateSubscription registers it while visible.
        if (isVisible())
            db.addNatListener(this);
    }

    /**
     * Only stores the type: the next paint uses it, and the listener registration is left as it
     * is.
     */
    public void setNatType(int val)
    {
        fNatType = val;
    }

    public int getNatType()
    {
        return fNatType;
    }

    public void paint(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g;


        NatOverlayModel natModel = (NatOverlayModel) fModel;
        NatDatabase db = natModel.getNatDatabase();

        // assign the color to the drawing pen...
        //
        g2.setPaint(fColor);
        // Tracks are read fresh on every paint; the view keeps no copy of them between paints.
        NatTrack[] tracks = db.getTracks(fNatType);

        if (logger.isDebugEnabled()) {

            logger.debug("Painting Nat tracks: " + fNatType + ", count: "
                    + tracks.length);
        }

        Projection pj = this.getProjection();

        // draw the tracks
        for (int j = 0; j < tracks.length; j++) {

            GraphicalElement ge = tracks[j].getPoints();
            GraphicsUtil.paintPolyLine(pj, ge.getPoints(), g2);


            int numPoints = ge.getNumPoints();
            
            int X[] = new int[numPoints];
            int Y[] = new int[numPoints];
            boolean[] selected = new boolean[numPoints];
            // Projects all points to screen pixels in one call, so X[k] and Y[k] line up with ge's
            // k-th point below.
            pj.forwardRaw(ge.getPoints(), 0, X, Y, selected, 0, numPoints);
 
            for (int k = 0; k < ge.getNumPoints(); k++) {   
            
                // the track name goes to the left of its first point
                if ( k == 0)
                {
                   FontMetrics fm = g2.getFontMetrics();
                   String s =  "(NAT " + tracks[j].getLetter() + ") ";
                   // Right-aligns the letter label so it ends at the first point: if "(NAT A) " is
                   // 40 pixels wide and the point is at x 200, the label starts at x 160.
                   int labelwidth = fm.stringWidth(s);
                   g2.drawString(s, X[k] - labelwidth, Y[k]);
                }

                // Each point's own label starts at its projected position.
                g2.drawString(ge.getPoint(k).getLabel(), X[k] , Y[k]);
            }

        }
    }


    public void updateSubscription(int natType) {       
        NatDatabase ndb = ((NatOverlayModel)fModel).getNatDatabase();

        // Deregisters whatever the visibility, so a view that is not visible is left not listening
        // after the switch.
        ndb.removeNatListener(this);
        setNatType(natType);
        if (super.isVisible()) {
            ndb.addNatListener(this);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // implementation of the NatDatabase listener interface
    //////////////////////////////////////////////////////////////////////////


    public void update(NatDatabase database)
    {
        // Any database change triggers applyChanges, whichever direction's tracks changed.
        applyChanges();
    }

    //////////////////////////////////////////////////////////////////////////
    // overridden BasicOverlayView methods
    //////////////////////////////////////////////////////////////////////////


    public void close()
    {
        // The model's database is looked up again here, because the view keeps no reference to it.
        NatOverlayModel natModel = (NatOverlayModel) fModel;
        NatDatabase db = natModel.getNatDatabase();

        //  no longer need to listen for changes from NatDatabase 
        db.removeNatListener(this);
    }
}
