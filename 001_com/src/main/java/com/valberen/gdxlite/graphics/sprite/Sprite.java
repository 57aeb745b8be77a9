/*
 * Base for drawables with an integer pixel size that starts at 1x1; subclasses build their
 * resources in create() and draw in render() with a TextureBinder, while pause() and resume() do
 * nothing unless overridden.
 */
package com.valberen.gdxlite.graphics.sprite;

import com.valberen.gdxlite.Debugger;
import com.valberen.gdxlite.graphics.texture.TextureBinder;
import com.valberen.gdxlite.math.MathUtils;
import com.valberen.gdxlite.utils.Disposable;

public abstract class Sprite implements Disposable{

    private static final String TAG = "Sprite";

    private int mWidth = 1;
    private int mHeight = 1;

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Sets the size, clamped to the range 1..5000.
     */
    public void resize(int width, int height) {
        // Out-of-range values are only logged and then clamped, so resize(0, 6000) stores 1x5000
        // and both dimensions stay positive for ratio math in subclasses.
        if (width < 1 || width > 5000) {
            Debugger.e(TAG, "resize: width = " + width + ", out of range(1, 5000).");
        }
        if (height < 1 || height > 5000) {
            Debugger.e(TAG, "resize: height = " + height + ", out of range(1, 5000).");
        }
        mWidth = MathUtils.clamp(width, 1, 5000);
        mHeight = MathUtils.clamp(height, 1, 5000);
    }

    public abstract void create();

    public abstract void render(float delta, TextureBinder binder);

    public void pause() {
    }

    public void resume() {
    }

}
