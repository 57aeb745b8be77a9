package com.ixlalor.weathereffect;

/**
 * Log output of the weather effects: the GL library's logger under the effects' package.
 */
public class Debugger extends com.valberen.gdxlite.Debugger {
}
