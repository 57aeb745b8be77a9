package com.ixlalor.weathereffect.thunder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Where a lightning bolt starts and ends for each kind of bolt, on a 1080 x 2000 window.
 */
public class LightningStartEndInfoTest {

    @Test
    public void boltsRunFromTheirEdgeTowardsTheirSide() {
        // The window is 1080 wide and 2000 high, and every limit below is read against these two
        // numbers.
        LightningStartEndInfo info = new LightningStartEndInfo(1080, 2000);
        // Points are random, so each kind is drawn 50 times to catch one out of range.
        for (int i = 0; i < 50; i++) {
            info.generate(LightningType.LeftVertical);
            assertEquals(2000f, info.m_startPoint.y, 0f);
            // The start x stays 200 in from each side of the 1080 width, so it lies in 200..880.
            assertTrue(info.m_startPoint.x >= 200f && info.m_startPoint.x <= 880f);
            assertTrue(info.m_endPoint.x <= info.m_startPoint.x);
            assertEquals(800f, info.m_endPoint.y, 0f);

            info.generate(LightningType.RightVertical);
            assertTrue(info.m_endPoint.x >= info.m_startPoint.x && info.m_endPoint.x <= 1080f);

            // It spans the full width, x 1080 to 0, from y 1800..2000 to y 1400..1600.
            info.generate(LightningType.RightHorizontal);
            assertEquals(1080f, info.m_startPoint.x, 0f);
            assertEquals(0f, info.m_endPoint.x, 0f);
            assertTrue(info.m_startPoint.y >= 1800f && info.m_startPoint.y <= 2000f);
            assertTrue(info.m_endPoint.y >= 1400f && info.m_endPoint.y <= 1600f);

            info.generate(LightningType.TopRightHorizontal);
            assertEquals(2000f, info.m_startPoint.y, 0f);
            assertTrue(info.m_startPoint.x >= 880f);
        }
        // A resize moves the limits with the window.
        info.resize(500, 1000);
        // In the 500 x 1000 window it ends on the x = 500 edge, at y 400..600.
        info.generate(LightningType.LeftHorizontal);
        assertEquals(500f, info.m_endPoint.x, 0f);
        assertTrue(info.m_endPoint.y >= 400f && info.m_endPoint.y <= 600f);
    }
}
