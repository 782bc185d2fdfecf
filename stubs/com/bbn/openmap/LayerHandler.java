// Small stand-in for the OpenMap toolkit, which no registry here serves;
// written from this project's callers.
package com.bbn.openmap;

/** Holds the layer list and passes it on to the MapBean it is wired to by the MapHandler. */
public class LayerHandler {

    private Layer[] layers = new Layer[0];
    private MapBean mapBean;

    public LayerHandler() {
    }

    public void setLayers(Layer[] layers) {
        this.layers = layers.clone();
        if (mapBean != null) {
            mapBean.setLayers(this.layers);
        }
    }

    public void setMapBean(MapBean bean) {
        mapBean = bean;
        if (bean != null && layers.length > 0) {
            bean.setLayers(layers);
        }
    }
}
