/*
 * A no-op entry point; calling it has no effect.
 */
package net.ixlalor.shelf.proxy

import android.content.Context

object WXAPIProxy {
    // Intentionally does nothing.
    fun openWeChatTransitPass(context: Context) {}
}
