/*
 * Lets an implementer report which HostType it belongs to.
 */
package com.ixlalor.weathereffect

interface Parasitism {
    fun getHostType(): HostType
}
