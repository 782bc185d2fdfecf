/*
 * Links a topographic overlay's view to a nested polyline controller for its land model, and saves
 * and restores the view's colors and type. initialize must run first: it initializes the land
 * controller from the TopoOverlayModel's land model and creates the TopoOverlayView that the
 * preference methods cast and use. Preference keys are the view name plus ".DefaultColors" or
 * ".DefaultType", and loading passes the view's current values as defaults.
 */
package com.valnevan.webasd;

public class TopoOverlayController extends BasicOverlayController implements OverlayConstants,LegendSupport
{  
  public void initialize(OverlayModel model)
  {
    landController.initialize(((TopoOverlayModel)model).getLandModel());
    fView = new TopoOverlayView(model, landController);
  }
  
  public LegendItem[] getLegendItems()
  {
    // Returns null when no UI is attached; otherwise the UI supplies the legend items.
    if(ui != null)
    {
      return ((TopoOverlayControllerUI)ui).getLegendItems();
    }
    return null;
  }

  /**
   * Created together with the controller, so it exists before initialize passes it to the view.
   */
  PolyLineOverlayController landController = new PolyLineOverlayController();

  protected PolyLineOverlayController getLandOverlayController()
  {
    return landController;
  }

  public void loadPreferences(DalreTiaProperties props)
  {
    super.loadPreferences(props);
    ((TopoOverlayView)fView).setColors(props.getColors(fView.getName()+".DefaultColors", ((TopoOverlayView)fView).getColors()));
    ((TopoOverlayView)fView).setType(props.getProperty(fView.getName()+".DefaultType",((TopoOverlayView)fView).getType()));   
  }
  
  public void storePreferences(DalreTiaProperties props)
  {
    super.storePreferences(props);
    props.setColors(fView.getName()+".DefaultColors", ((TopoOverlayView)fView).getColors());
    props.setProperty(fView.getName()+".DefaultType", ((TopoOverlayView)fView).getType());    
  }
}
