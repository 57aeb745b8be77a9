/*
 * Draws shooting-star streaks on demand. shootStars() arms a run, and the next render() lazily
 * builds the three line buffers, records the start time and switches between a single star and a
 * pair. While a run is armed, each frame sets shader uniforms for the start time, current time,
 * direction, speed and alpha before drawing. The run ends once more than 1.5 time units have
 * passed since its start.
 */
package com.ixlalor.weathereffect.sunny;

import android.opengl.GLES20;

import com.ixlalor.weathereffect.Debugger;
import com.valberen.gdxlite.graphics.glutils.ShaderProgram;
import com.valberen.gdxlite.graphics.sprite.Sprite;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.Vector3;
import com.valberen.gdxlite.utils.Dispose;

public class ShootingStarSprite extends Sprite {

    private static final String TAG = "ShootingStarSprite";
    private static final float SHOOTING_SPEED = 3f;
    private static final float SHOOTING_DURATION = 1.5f;
    static final int SHOOTING_INTERVAL = 5000;
    private static final float SHOOTING_LENGTH = 0.6f;

    private ShootingStar mStar0;
    private ShootingStar mStar1;
    private ShootingStar mStar2;
    private ShaderProgram mProgram;
    private float mAlpha = 1.0f;
    private float mStartTime = -10;
    private int mType = 0;
    private boolean mContinueRender = false;
    private boolean mRestartShooting = false;

    private static final Vector3 STAR0_POSITION = new Vector3(1, 0.7f, 0);
    private static final Vector3 STAR1_POSITION = new Vector3(1, 0.73f, 0);
    private static final Vector3 STAR2_POSITION = new Vector3(1.5f, 0.8f, 0);

    @Override
    public void create() {
        Debugger.d(TAG, "ShootingStarSprite created!");
        mProgram = new ShaderProgram("sunny/shootingstar.vert", "sunny/shootingstar.frag");
        // Line width is global GL state, so it also applies to any later line draws in this
        // context.
        GLES20.glLineWidth(4f);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    @Override
    public void render(float deltaTime, TextureBinder textureBinder) {

        if (!mContinueRender) {
            return;
        }

        // Buffers are built on the first render after a run is requested, not in create().
        if (mStar0 == null) {
            mStar0 = new ShootingStar(STAR0_POSITION, SHOOTING_LENGTH);
        }
        if (mStar1 == null) {
            mStar1 = new ShootingStar(STAR1_POSITION, SHOOTING_LENGTH);
        }
        if (mStar2 == null) {
            mStar2 = new ShootingStar(STAR2_POSITION, SHOOTING_LENGTH);
        }

        if (mRestartShooting) {
            mRestartShooting = false;
            // The render argument is used as a running clock, not a per-frame step: it is stored
            // as the start and later compared against it.
            mStartTime = deltaTime;
            // Toggles between 0 and 1; since it starts at 0, the first run draws the pair (stars 1
            // and 2), the next run draws star 0, and so on.
            mType = (++mType) % 2;
        }
        // With the start at 2.0, a call at 3.6 clears the flag; that frame still draws and the
        // next call returns early.
        if (mContinueRender && deltaTime - mStartTime > SHOOTING_DURATION) {
            mContinueRender = false;
        }

        mProgram.begin();
        mProgram.setUniformf("u_start", mStartTime);
        mProgram.setUniformf("u_time", deltaTime);
        mProgram.setUniformf("u_dir", ShootingStar.DIR);
        mProgram.setUniformf("u_speed", SHOOTING_SPEED);
        mProgram.setUniformf("u_finalAlpha", mAlpha);

        if (mType == 0) {
            mStar0.draw(mProgram);
        } else {
            mStar1.draw(mProgram);
            mStar2.draw(mProgram);
        }

        mProgram.end();
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    void shootStars() {
        Debugger.d(TAG, "Stars start shooting.");
        // Both flags are read by the next render(): restart resets the start time and switches the
        // star set, and continue keeps frames drawing.
        mRestartShooting = true;
        mContinueRender = true;
    }

    @Override
    public void dispose() {
        Debugger.d(TAG, "ShootingStarSprite disposed!");
        Dispose.dispose(mProgram);
        Dispose.dispose(mStar0);
        Dispose.dispose(mStar1);
        Dispose.dispose(mStar2);
    }
}
