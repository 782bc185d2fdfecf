/*
 * Routes point, hover and box selection to the first drawable in a shared Drawables collection
 * that reports a hit, and remembers that drawable and its count. Each loop holds the collection's
 * lock. performDrag draws the selected outline in XOR mode, and fPath and fAffine carry the last
 * drawn copy between calls so it can be erased. The projection from setProjection is passed to box
 * and modify selection. close closes every viewable and drops the list, after which getViewables
 * and close must not be called.
 */
package com.valnevan.webasd;

import com.bbn.openmap.proj.Projection;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class View implements Viewable {
  private static final Logger logger = Logger.getLogger(View.class);

  private transient List fViewables;
  private Drawables fDrawables;
  private Projection fTransform;
  private Drawable fSelection;
  private int fSelectionCount;
  private String fText;
  private AffineTransform fAffine = new AffineTransform();
  private GeneralPath fPath;

  public View(List viewables, Drawables drawables) {
    fDrawables = drawables;
    fViewables = viewables;
  }

  public void close() {
    for (int i = 0; i < fViewables.size(); ++i) {
      Viewable viewable = (Viewable) fViewables.get(i);
      viewable.close();
    }

    fViewables = null;
  }

  public Iterator getDrawables() {
    return fDrawables.iterator();
  }

  /**
   * Listener registration is accepted but ignored; this view sends no change events.
   */
  public void addChangeListener(ChangeListener listener) {
  }

  public void removeChangeListener(ChangeListener listener) {
  }

  public Iterator getViewables() {
    return fViewables.iterator();
  }

  public void selectIfEmptySelection(Point location) {
    if (logger.isDebugEnabled()) {
      logger.debug("Empty select: " + fSelection);
    }

    if (fSelection == null) {
      selection(location, false);
    }
  }

  /**
   * The first drawable returning a positive count wins and later ones are not asked.
   */
  public void selection(Point location, boolean forMoving) {
    synchronized (fDrawables) {
      for (Iterator iterator = fDrawables.iterator(); iterator.hasNext(); ) {
        Drawable drawable = (Drawable) iterator.next();
        int count = drawable.selection(location, forMoving);
        if (count > 0) {
          // The empty path of an earlier miss holds no outline; it gives way so the next drag
          // copies this selection's outline. A drag in progress keeps its path for the erase.
          if (fPath != null && fPath.getCurrentPoint() == null) {
            fPath = null;
          }
          fSelection = drawable;
          fSelectionCount = count;
          if (logger.isDebugEnabled()) {
            logger.debug("Successful selection: " + fSelectionCount);
          }
          return;
        }
      }
    }

    // A miss leaves an empty path, so a following performDrag erases and draws nothing instead of
    // asking a null selection for its outline.
    fPath = new GeneralPath();
    fSelection = null;
    fSelectionCount = 0;
  }

  public String[] mouseOver(Point location) {
    synchronized (fDrawables) {
      for (Iterator iterator = fDrawables.iterator(); iterator.hasNext(); ) {
        Drawable drawable = (Drawable) iterator.next();
        String[] text = drawable.mouseOver(location);
        if (text != null) {
          return text;
        }
      }
    }

    return null;
  }

  public Drawable getSelection() {
    return fSelection;
  }

  public int getSelectionCount() {
    return fSelectionCount;
  }

  public void boxSelection(Point oldPoint, Point point) {
    // The box spans both corners in any order, e.g. (10,20) and (5,40) give x 5, y 20, width 5,
    // height 20.
    Rectangle box = new Rectangle(oldPoint);
    box.add(point);

    synchronized (fDrawables) {
      for (Iterator iterator = fDrawables.iterator(); iterator.hasNext(); ) {
        Drawable drawable = (Drawable) iterator.next();
        int count = drawable.boxSelection(box, fTransform);
        if (count > 0) {
          fSelection = drawable;
          fSelectionCount = count;
          if (logger.isDebugEnabled()) {
            logger.debug("Successful selection: " + fSelectionCount);
          }
          return;
        }
      }
    }

    fSelection = null;
    fSelectionCount = 0;
  }

  public void modifySelection(Point location) {
    // Needs a current selection; a zero count from the drawable clears it.
    int count = fSelection.modifySelection(location, fTransform);
    if (count == 0) {
      clearSelection(false);
    }
  }

  public void clearSelection(boolean isPartialOperation) {
    // A zero count means nothing is selected, so there is nothing to tell a drawable.
    if (fSelectionCount > 0) {
      fSelection.clearSelection(isPartialOperation);
      fSelectionCount = 0;
      fSelection = null;
    }
  }

  /**
   * XOR with white makes a second draw of the same shape restore the pixels, so erasing is a
   * redraw at the last offset. The first call copies the selected outline, and later calls erase
   * the previous copy before drawing. The offset is newPoint minus oldPoint, e.g. (100,100) to
   * (130,90) translates by (30,-10). A call with draw false erases the last copy and ends the
   * drag.
   */
  public void performDrag(Graphics2D g, Point oldPoint, Point newPoint, boolean draw) {
    g.setXORMode(Color.white);

    if (fPath == null) {
      fPath = new GeneralPath(fSelection.getSelectedItemOutline());
    }
    else {
      // Need to clean-up drawing...
      if (logger.isDebugEnabled()) {
        logger.debug("Erasing box");
      }
      // fAffine still holds the previous call's translation, so this redraws exactly the copy on
      // screen.
      g.draw(fPath.createTransformedShape(fAffine));
    }

    if (draw) {
      if (logger.isDebugEnabled()) {
        logger.debug("Drawing box");
      }

      fAffine.setToTranslation(newPoint.x - oldPoint.x, newPoint.y - oldPoint.y);

      g.draw(fPath.createTransformedShape(fAffine));
    }
    else {
      // The next drag copies the outline afresh.
      fPath = null;
    }
  }

  public void setProjection(Projection projection) {
    fTransform = projection;
  }
}
