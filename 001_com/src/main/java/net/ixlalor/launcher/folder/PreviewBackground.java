package net.ixlalor.launcher.folder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import net.ixlalor.launcher.LauncherAppState;

/**
 * The shape behind the preview of a folder icon that draws its preview itself: filled, outlined,
 * and clipping the preview. It takes the shape of the asset pack ({@link FolderShape}), or a
 * circle before one is loaded.
 */
public class PreviewBackground {

    private static final int FILL_COLOR = Color.argb(160, 245, 245, 245);
    private static final int STROKE_COLOR = Color.argb(190, 255, 255, 255);

    private final Path mPath = new Path();
    private final Rect mBounds = new Rect();
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mClipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PreviewBackground() {
        // The stroke is one density unit wide, taken from the system's display metrics.
        mPaint.setStrokeWidth(Resources.getSystem().getDisplayMetrics().density);
        // CLEAR erases whatever the clip paint draws over.
        mClipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** Lays the shape on the square of the preview. */
    void setBounds(int left, int top, int size) {
        mBounds.set(left, top, left + size, top + size);
        mPath.reset();
        Path shape = FolderShape.getShapePath();
        if (shape == null) {
            // With no shape loaded, a circle fills the same square.
            mPath.addCircle(mBounds.exactCenterX(), mBounds.exactCenterY(), size / 2f,
                    Path.Direction.CW);
        } else {
            // Scale first, then translate: the 100x100 shape is sized to the square, then moved
            // onto it. For example, size 96 at (10, 4) maps (100, 100) to (106, 100).
            mMatrix.setScale(size / 100f, size / 100f);
            mMatrix.postTranslate(left, top);
            shape.transform(mMatrix, mPath);
        }
    }

    /** Takes the shape of the asset pack in use when none was loaded yet (no launcher ran so far). */
    public static void updateDrawableIfNeeded(Context context) {
        // Only the first call loads a shape. Later changes come through FolderShape.init.
        if (FolderShape.getShapePath() == null) {
            FolderShape.init(context,
                    LauncherAppState.getInstance(context).getAssetCache().getUsingIconShapePath());
        }
    }

    public Rect getBounds() {
        return mBounds;
    }

    /** The background is always drawn by its own icon here (no cell layout draws it for it). */
    public boolean drawingDelegated() {
        return false;
    }

    public void drawBackground(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(FILL_COLOR);
        canvas.drawPath(mPath, mPaint);
    }

    public void drawBackgroundStroke(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(STROKE_COLOR);
        canvas.drawPath(mPath, mPaint);
    }

    /** The clip of a software canvas, set before the preview is drawn. */
    public Path getClipPath() {
        return mPath;
    }

    /** Clears what the preview drew outside the shape on the layer of a hardware canvas. */
    public void clipCanvasHardware(Canvas canvas) {
        // Inverted, the path covers everything outside the shape, which CLEAR erases. It is
        // toggled back so fills and the software clip use the shape itself.
        mPath.toggleInverseFillType();
        canvas.drawPath(mPath, mClipPaint);
        mPath.toggleInverseFillType();
    }
}
