package com.ixlalor.weathereffect.utils

import com.ixlalor.utils.OPFeaturesUtils

/**
 * Device feature checks of the weather effects, answered by the launcher's feature utilities.
 */
fun isSupportXVibrate(): Boolean = OPFeaturesUtils.isSupportXVibrate()
