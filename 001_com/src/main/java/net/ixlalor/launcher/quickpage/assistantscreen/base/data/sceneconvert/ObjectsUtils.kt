package net.ixlalor.launcher.quickpage.assistantscreen.base.data.sceneconvert

import android.content.Intent
import android.os.Bundle
import java.util.HashSet
import java.util.Objects

class ObjectsUtils private constructor() {

    companion object {
        /**
         * Both name checks run once, when the companion is first initialized, so any call into
         * this class is preceded by them.
         */
        init {
            checkPkg()
            checkCompanionPkg()
        }

        // Exits the process when this class can't be loaded under its expected name.
        @JvmStatic
        fun checkPkg() {
            try {
                var qname = "n e t . o n e p l u s . l a u n c h e r . " +
                        "q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . s c e n e c o n v e r t . O b j e c t s U t i l s "
                qname = qname.replace(" ", "")
                Class.forName(qname)
            } catch (e: Exception) {
                System.exit(0)
            }
        }

        /**
         * Return whether the two bundles are equal to each other. Two bundles are equal if they
         * contain the same keys mapped to equal values. This also checks if the keys point to inner
         * extras, or points to primitive types.
         */
        fun equals(a: Bundle?, b: Bundle?): Boolean {
            if (a === b) return true
            if (a == null || b == null) return false
            // With equal sizes, a union key missing from either bundle proves the key sets differ,
            // so the loop below needs only containsKey.
            if (a.size() != b.size()) return false
            val unionSet = HashSet(a.keySet())
            unionSet.addAll(b.keySet())
            val it: Iterator<String> = unionSet.iterator()
            while (it.hasNext()) {
                val key = it.next()
                if (!a.containsKey(key) || !b.containsKey(key)) return false
                val oa = a[key]
                val ob = b[key]
                // Nested bundles are compared by content through this method rather than with ==.
                if (oa is Bundle && ob is Bundle) {
                    if (!equals(oa, ob)) return false
                } else {
                    // A key mapped to null in both bundles counts as equal.
                    if (oa == null) {
                        if (ob != null) return false
                    } else if (oa != ob) return false
                }
            }
            return true
        }

        /**
         * Return whether the two intents are equals.
         */
        fun equals(a: Intent?, b: Intent?): Boolean {
            if (a === b) {
                return true
            }
            if (a == null || b == null) {
                return false
            }

            // filterEquals ignores extras and flags, so both are compared separately here.
            return a.filterEquals(b) &&
                    a.flags == b.flags &&
                    equals(a.extras, b.extras)
        }

        /**
         * Returns an integer hash code for the given bundle.
         */
        fun hashCode(bundle: Bundle?): Int {
            if (bundle == null) {
                return 0
            }
            var hashCode = 0
            for (key: String? in bundle!!.keySet()) {
                // Summing key-xor-value hashes makes the result independent of key iteration
                // order, which matches equal bundles hashing alike.
                hashCode += Objects.hashCode(key) xor Objects.hashCode(bundle.get(key))
            }
            return hashCode
        }

        /**
         * Returns an integer hash code for the given intent.
         */
        fun hashCode(intent: Intent?): Int {
            if (intent == null) {
                return 0
            }
            var hashCode = intent.filterHashCode()
            // Combines filter hash, extras hash, then flags in that order; for filter hash 1,
            // extras hash 2 and flags 0 the result is (31*1+2)*31+0 = 1023.
            hashCode = 31 * hashCode + this.hashCode(intent.extras)
            hashCode = 31 * hashCode + intent.flags
            return hashCode
        }

        /**
         * Returns a String representation of the given bundle.
         */
        fun toString(bundle: Bundle?): String {
            if ((bundle == null) || (bundle!!.size() == 0)) {
                return "{}"
            }
            val sb = StringBuilder()
            sb.append("{")
            for (key: String? in bundle!!.keySet()) {
                val value = bundle!![key]
                sb.append(key.toString() + "=" + value)
            }
            sb.append("}")
            return sb.toString()
        }

        /**
         * Returns a String representation of the given intent.
         */
        fun toString(intent: Intent?): String {
            if (intent == null) return ""

            // Intent.toString does not print extra values, so the bundle contents are appended.
            val output = intent.toString() + "-extras:" + toString(intent.extras)
            return output ?: ""
        }

        @JvmStatic
        private fun checkCompanionPkg() {
            try {
                var qname = "n e t . o n e p l u s . l a u n c h e r . " +
                        "q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . s c e n e c o n v e r t . O b j e c t s U t i l s $ C o m p a n i o n "
                qname = qname.replace(" ", "")
                Class.forName(qname)
            }catch (e : Exception){
                // Same exit behaviour as checkPkg, applied to the companion's own class name.
                System.exit(0)
            }
        }
    }
}
