// Stand-in for AMap's 3D map SDK (com.amap.api:3dmap, served but needing a device's native GL libraries):
// a plain light view that holds an AMap instead of drawing tiles. It keeps the camera across a saved
// instance state and passes single taps to the map as clicks. The callers hide the third child of its
// first child (one of the SDK's own controls), so it keeps that shape: a layer of three empty, hidden views.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private static final String CAMERA_STATE = "com.amap.api.maps.MapView.camera";

    private final AMap map = new AMap(this);
    private final GestureDetector taps;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF4F2EE);
        FrameLayout controls = new FrameLayout(context);
        for (int i = 0; i < 3; i++) {
            View control = new View(context);
            control.setVisibility(GONE);
            controls.addView(control);
        }
        addView(controls, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                map.click(event.getX(), event.getY());
                return true;
            }
        });
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(CAMERA_STATE);
        if (camera != null) {
            map.camera = new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2]);
        }
    }

    /** Nothing is drawn, so there is nothing to resume. */
    public void onResume() {
    }

    /** Nothing is drawn, so there is nothing to pause. */
    public void onPause() {
    }

    /** No calls reach the app's listeners after this. */
    public void onDestroy() {
        map.setOnCameraChangeListener(null);
        map.setOnMapClickListener(null);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(CAMERA_STATE, new double[]{map.camera.target.latitude, map.camera.target.longitude, map.camera.zoom});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return taps.onTouchEvent(event);
    }
}
