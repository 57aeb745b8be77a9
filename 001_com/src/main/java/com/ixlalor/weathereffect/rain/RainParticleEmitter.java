/*
 * Spawns rain drops into a RainParticlesSystem. Each addParticles call picks random positions in a
 * box around the centre, a velocity along the drift direction with random extra speed, constant
 * gravity, a texture type and a randomised size. The setters affect only later batches, because
 * drops already written keep their own values.
 */
package com.ixlalor.weathereffect.rain;

import com.valberen.gdxlite.math.Vector2;
import com.valberen.gdxlite.math.Vector3;

import java.util.Random;

public class RainParticleEmitter {
    private static final float SPEED_VARIANCE = 0.5f;

    private final Random random = new Random();
    private final Vector3 mCenter;
    private final float mShiftX; // X轴发射范围
    private final float mShiftZ; // Z轴发射范围
    private float mSpeed;
    private float mSize;
    private float mDegreeX; // x方向坡度
    private float mGravity; // 重力
    private float mXdiff;
    private Random mRandom = new Random();
    private Vector2 mVelocity = new Vector2();
    private Vector2 mAcc = new Vector2();
    private Vector3 mPosition = new Vector3();

    /**
     * 雨滴发射器
     *
     * @param center    中心坐标
     * @param shiftX    X轴发射范围
     * @param shiftZ    Z轴发射范围
     * @param degreeX   雨角度
     * @param g         重力
     * @param speed     速度
     * @param size      雨滴大小
     * @param axisXDiff 雨滴X轴差异
     */
    RainParticleEmitter(Vector3 center, float shiftX, float shiftZ, float degreeX, float g, float speed, float size, float axisXDiff) {
        mCenter = center;
        mDegreeX = degreeX;
        mGravity = g;
        mShiftX = shiftX;
        mShiftZ = shiftZ;
        mSpeed = speed;
        mSize = size;
        mXdiff =  axisXDiff;
    }

    public void setCenter(Vector3 center) {
        mCenter.set(center);
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public void setSize(float size) {
        mSize = size;
    }

    public void setDir(float dir) {
        this.mDegreeX = dir;
    }

    public void setGravity(float gravity) {
        this.mGravity = gravity;
    }

    /**
     * With the values RainSprite passes (centre x 0.15, shiftX -1.3, shiftZ 0.2), x falls between
     * -1.15 and 1.45 and z between -0.2 and 0.2.
     */
    void addParticles(RainParticlesSystem system, float time, int count) {
        float destShiftX = (float) ((mShiftX * 2.0f) / Math.tan(mDegreeX / 180.0f));
        for (int n = 0; n < count; n++) {
            float x = mCenter.x + mShiftX * (random.nextFloat() * 2 - 1);
            float z = mCenter.z + mShiftZ * (random.nextFloat() * 2 - 1);

            Math.atan((x - mShiftX) / destShiftX);
            // The direction (drift, -1) is normalised first, so speed alone sets the magnitude:
            // with drift -0.2 and speed 1.6, a drop moves at 1.6 to 2.4.
            mVelocity.set(mXdiff, -1).nor().scl(mSpeed * (1 + random.nextFloat() * SPEED_VARIANCE));
            mAcc.set(0, mGravity);

            int type;
            float particleSize = mSize;
            // Only drops within 0.02 of the positive Z edge take this branch. With shiftZ 0.2 that
            // means z above 0.18, about 5% of drops, which get types 7 to 9, five times the size
            // and triple speed.
            if (z > mShiftZ - 0.02f) {
                // 靠近Z轴边缘的雨滴放大并加速
                type = (int) Math.floor(mRandom.nextFloat() * 3) + 7;
                particleSize = mSize * 5;
                mVelocity.scl(3);
            } else {
                // Scaling by 6.5 makes types 0 to 5 each about 15% likely and type 6 only about
                // 8%.
                type = (int) Math.floor(mRandom.nextFloat() * 6.5);
                if (type == 6) {
                    // 模糊的雨花加大
                    particleSize = mSize * 2;
                }
            }

            // The final size is 0.6 to 1.4 times the size chosen above.
            particleSize = (float) (particleSize * (random.nextFloat() * 0.8 + 0.6f));

            mPosition.set(x, mCenter.y, z);
            system.addParticle(mPosition, mVelocity, mAcc, time, particleSize, type);
        }
    }

    void setParameters(float speed, float particleSize, float mXdiff) {
        this.mSpeed = speed;
        this.mSize = particleSize;
        this.mXdiff = mXdiff;
    }
}
