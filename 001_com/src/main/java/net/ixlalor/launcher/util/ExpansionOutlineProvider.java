/*
 * Animates a reveal outline that grows inside a fixed pill rectangle as progress goes from 0 to 1.
 * It writes into the outline rectangle and corner radius inherited from RevealOutlineAnimation.
 * Direction bits choose, for each axis, whether the outline grows from one edge, grows outward on
 * both sides of the center point, or spans the full pill.
 */
package net.ixlalor.launcher.util;

import android.graphics.Rect;

public class ExpansionOutlineProvider extends RevealOutlineAnimation {
    private int centerX;
    private int centerY;
    /**
     * Bit flags: 4 and 8 select horizontal growth and 1 and 2 select vertical growth, as
     * interpreted by setProgress.
     */
    private int direction;
    private float maxRadius;
    protected Rect mPillRect;

    public ExpansionOutlineProvider(int cx, int cy, Rect pillRect, float radius) {
        this.centerX = cx;
        this.centerY = cy;
        this.mPillRect = pillRect;
        this.maxRadius = radius;
        this.mOutlineRadius = radius;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean shouldRemoveElevationDuringAnimation() {
        return false;
    }

    /**
     * With bit 4 alone the outline is anchored at the pill's right edge and grows left; with 8
     * alone it grows right from the left edge; with both it grows out from centerX by up to half
     * the pill width on each side. Bits 1 and 2 do the same vertically from the bottom, the top or
     * centerY. Example: pill width 200, bits 4 and 8, scale 0.5 gives a half-width of 50, so the
     * outline spans centerX-50 to centerX+50.
     */
    public void setProgress(float scale) {
        int verticalDivisions = 1;
        int divisions = 0;
        if ((this.direction & 4) > 0) {
            divisions = 0 + 1;
        }
        if ((this.direction & 8) > 0) {
            divisions++;
        }
        if ((this.direction & 1) <= 0) {
            verticalDivisions = 0;
        }
        if ((this.direction & 2) > 0) {
            verticalDivisions++;
        }
        int wantedWidth = divisions != 0 ? this.mPillRect.width() / divisions : 0;
        int wantedHeight = verticalDivisions != 0 ? this.mPillRect.height() / verticalDivisions : 0;
        int currentHeight = (int) (((float) wantedHeight) * scale);
        int currentWidth = (int) (((float) wantedWidth) * scale);
        if (divisions == 0) {
            this.mOutline.left = this.mPillRect.left;
            this.mOutline.right = this.mPillRect.right;
        } else if (divisions == 1) {
            if ((this.direction & 4) > 0) {
                this.mOutline.right = this.mPillRect.right;
                this.mOutline.left = this.mPillRect.right - currentWidth;
            } else {
                this.mOutline.left = this.mPillRect.left;
                this.mOutline.right = this.mPillRect.left + currentWidth;
            }
        } else {
            this.mOutline.left = this.centerX - currentWidth;
            this.mOutline.right = this.centerX + currentWidth;
        }
        if (verticalDivisions == 0) {
            this.mOutline.top = this.mPillRect.top;
            this.mOutline.bottom = this.mPillRect.bottom;
        } else if (verticalDivisions == 1) {
            if ((this.direction & 1) > 0) {
                this.mOutline.bottom = this.mPillRect.bottom;
                this.mOutline.top = this.mPillRect.bottom - currentHeight;
            } else {
                this.mOutline.top = this.mPillRect.top;
                this.mOutline.bottom = this.mPillRect.top + currentHeight;
            }
        } else {
            this.mOutline.top = this.centerY - currentHeight;
            this.mOutline.bottom = this.centerY + currentHeight;
        }
        // Clamping keeps the outline inside the pill even when the center point lies near an edge.
        this.mOutline.left = Math.max(this.mPillRect.left, this.mOutline.left);
        this.mOutline.top = Math.max(this.mPillRect.top, this.mOutline.top);
        this.mOutline.right = Math.min(this.mPillRect.right, this.mOutline.right);
        this.mOutline.bottom = Math.min(this.mPillRect.bottom, this.mOutline.bottom);
        // The integer half-height caps the radius so the ends stay round as the outline shrinks; a
        // 41-pixel-tall outline gives a radius of at most 20.
        this.mOutlineRadius = Math.min(this.maxRadius, (float) (this.mOutline.height() / 2));
    }
}
