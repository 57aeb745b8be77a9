package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/** A sine wave that moves along the bottom of the view once setRunning() is called. */
public class WaveView extends View {
    private static final float WAVE_LENGTH = 360f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mPhase;
    private boolean mRunning;

    public WaveView(Context context) {
        super(context);
        mPaint.setColor(Color.argb(96, 64, 128, 255));
    }

    public void setRunning() {
        mRunning = true;
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float amplitude = height / 4f;
        mPath.reset();
        // The path starts at the bottom-left corner, so the area under the wave is filled.
        mPath.moveTo(0, height);
        // Points are 8 px apart. The closing line reaches the right edge when the width is not a
        // multiple of 8.
        for (int x = 0; x <= width; x += 8) {
            // One wave is 360 px long. It runs from height/4 to 3·height/4 around the middle.
            float y = height / 2f + amplitude * (float) Math.sin(2 * Math.PI * (x + mPhase) / WAVE_LENGTH);
            mPath.lineTo(x, y);
        }
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        if (mRunning) {
            // At 6 px a frame, one wave passes in 60 frames. The modulo keeps the phase below 360.
            mPhase = (mPhase + 6) % WAVE_LENGTH;
            postInvalidateOnAnimation();
        }
    }
}
