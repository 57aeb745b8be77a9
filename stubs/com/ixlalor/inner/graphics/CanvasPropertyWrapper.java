// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.graphics.CanvasPropertyWrapper (not in
// android-all): holds a host android.graphics.CanvasProperty.
package com.ixlalor.inner.graphics;

import android.graphics.CanvasProperty;
import android.graphics.Paint;

public class CanvasPropertyWrapper {
    private final CanvasProperty<?> mProperty;

    private CanvasPropertyWrapper(CanvasProperty<?> property) {
        mProperty = property;
    }

    public static CanvasPropertyWrapper createPaint(Paint paint) {
        return new CanvasPropertyWrapper(CanvasProperty.createPaint(paint));
    }

    public static CanvasPropertyWrapper createFloat(float value) {
        return new CanvasPropertyWrapper(CanvasProperty.createFloat(value));
    }

    @SuppressWarnings("unchecked")
    public <T> CanvasProperty<T> getProperty() {
        return (CanvasProperty<T>) mProperty;
    }
}
