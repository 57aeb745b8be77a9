/*
 * Picks random start and end points for a lightning bolt inside a window of the given size. init()
 * replaces the field initializers with ranges derived from width and height, and resize() swaps
 * the size and recomputes them. generate() then draws fresh random points for a LightningType into
 * m_startPoint and m_endPoint.
 */
package com.ixlalor.weathereffect.thunder;

import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.math.Vector2;

public class LightningStartEndInfo {
    private float verticalStartX = 200.f;
    private float verticalEndX = 880.f;
    private float verticalStartY = 2184.f;
    private float verticalEndY = 900.f;

    private float horizontalStartY = 2184.f;
    private float horizontalEndY = 2000.f;

    private float horizontalMinY = 1200.f;
    private float horizontalMaxY = 1500.f;

    private float mWinWidth;
    private float mWinHeight;


    public LightningStartEndInfo(float width, float height) {
        mWinWidth = width;
        mWinHeight = height;
        init();
    }

    /**
     * Both are null until generate() runs; each call replaces them with new Vector2 objects.
     */
    public Vector2 m_startPoint;
    public Vector2 m_endPoint;

    public void init() {
        verticalStartX = 200.f;
        verticalEndX = mWinWidth - 200.f;
        verticalStartY = mWinHeight;
        // For a 1080 x 2340 window, start X lies between 200 and 880 and vertical bolts run from y
        // 2340 down to 970. Horizontal starts fall between 2340 and 2140, and horizontal ends
        // between 1740 and 1940.
        verticalEndY = verticalStartY / 2.f - 200.f;

        horizontalStartY = mWinHeight;
        horizontalEndY = mWinHeight - 200.f;

        horizontalMaxY = mWinHeight - 400.f;
        horizontalMinY = mWinHeight - 600.f;
    }
    public void resize(float width, float height) {
        mWinWidth = width;
        mWinHeight = height;
        init();
    }
    public void generate(LightningType lightningType) {

        float verticalStartXi = MathUtils.random(verticalStartX, verticalEndX);

        // This local shadows the field: a random start between the top edge and 200 below it.
        float horizontalStartY = MathUtils.random(this.horizontalStartY, this.horizontalEndY);
        float horizontalEndY = MathUtils.random(horizontalMinY, horizontalMaxY);

        switch (lightningType) {
            case LeftVertical:
                // The end lies anywhere from the left edge to the start X, so the bolt leans left;
                // RightVertical mirrors this out to the right edge.
                float verticalEndXi = MathUtils.random(0, verticalStartXi);
                m_startPoint = new Vector2(verticalStartXi, verticalStartY);
                m_endPoint = new Vector2(verticalEndXi, verticalEndY);
                break;
            case RightVertical:
                verticalEndXi = MathUtils.random(verticalStartXi, mWinWidth);
                m_startPoint = new Vector2(verticalStartXi, verticalStartY);
                m_endPoint = new Vector2(verticalEndXi, verticalEndY);
                break;
            case LeftHorizontal:
                // Horizontal types span the full width, from one side edge to the other, ending
                // lower than they start.
                m_startPoint = new Vector2(0, horizontalStartY);
                m_endPoint = new Vector2(mWinWidth, horizontalEndY);
                break;
            case RightHorizontal:
                m_startPoint = new Vector2(mWinWidth, horizontalStartY);
                m_endPoint = new Vector2(0, horizontalEndY);
                break;
            case TopLeftHorizontal:
                // Starts on the top edge within the leftmost 200 units (the rightmost 200 for the
                // next case) and ends on the far side edge at a lower height.
                float horizontalStartXi = MathUtils.random(0, verticalStartX);
                m_startPoint = new Vector2(horizontalStartXi, mWinHeight);
                m_endPoint = new Vector2(mWinWidth, horizontalEndY);
                break;
            case TopRightHorizontal:
                horizontalStartXi = MathUtils.random(verticalEndX, mWinWidth);
                m_startPoint = new Vector2(horizontalStartXi, mWinHeight);
                m_endPoint = new Vector2(0, horizontalEndY);
                break;
        }

    }
}
