/*
 * Callbacks for a held press, its later moves, and its release.
 */
package com.ixlalor.weathereffect.controller;

public interface LongTouchListener {
    void onLongTouchDown();

    void onLongTouchMove(float x, float y, float dx, float dy);

    void onLongTouchUp();
}
