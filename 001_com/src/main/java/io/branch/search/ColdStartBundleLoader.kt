/*
 * Loads the bundled cold_start_bundle asset, gunzips its bytes and parses them as one JSON object.
 */
package io.branch.search

import android.content.Context
import java.io.InputStream
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object ColdStartBundleLoader {

    @JvmStatic
    fun loadColdStartBundle(context: Context): JSONObject {
        val unzipper = UnzipperProvider
        context.assets.open("cold_start_bundle").let {
            return unzipAndParse(it, unzipper)
        }
    }

    private fun unzipAndParse(input: InputStream, streamReader: StreamReader): JSONObject {
        // String(bytes) decodes with the platform default charset, which is UTF-8 on Android.
        val str = String(GzipCodec.unzip(streamReader.readBytes(input)))
        return JSONObject(str)
    }
}
