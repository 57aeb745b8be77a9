// Stand-in for the OS vendor's framework wrapper com.ixlalor.inner.view.DisplayListCanvasWrapper (not in
// android-all): draws on the host's hardware-accelerated android.graphics.RecordingCanvas.
package com.ixlalor.inner.view;

import android.graphics.Canvas;
import android.graphics.RecordingCanvas;

import com.ixlalor.inner.graphics.CanvasPropertyWrapper;

public class DisplayListCanvasWrapper {
    public static void drawCircle(Canvas canvas, CanvasPropertyWrapper x, CanvasPropertyWrapper y,
            CanvasPropertyWrapper radius, CanvasPropertyWrapper paint) {
        ((RecordingCanvas) canvas).drawCircle(x.getProperty(), y.getProperty(), radius.getProperty(),
                paint.getProperty());
    }
}
