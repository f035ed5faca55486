// Stand-in for the AMap SDK: the map view; it holds one AMap and tells it when it has been laid out.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
    private final AMap map = new AMap();
    private boolean loaded;

    public TextureMapView(Context context) { this(context, null); }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MapsInitializer.initialize(context);
    }

    public AMap getMap() { return map; }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            map.loaded();
        }
    }

    public void onCreate(Bundle savedInstanceState) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}
}
