/*
 * Two kinds of host, weather and shelf, that a Parasitism reports.
 */
package com.ixlalor.weathereffect

enum class HostType {
    WEATHER,
    SHELF
}
