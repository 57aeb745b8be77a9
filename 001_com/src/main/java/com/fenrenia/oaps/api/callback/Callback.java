/*
 * Adapts a provider reply into a Response that carries an integer code and a byte payload, then
 * hands it to the subclass's onResponse(Response). Loading either the outer class or the nested
 * Response class runs checkPkg, which ends the process when its class lookup throws.
 */
package com.fenrenia.oaps.api.callback;

import android.database.Cursor;

import com.fenrenia.oaps.ProviderHelper;
import com.fenrenia.oaps.wrapper.BaseRespWrapper;

import java.util.Map;

public abstract class Callback implements ICallback {
    static {
        checkPkg();
    }

    public static class Response {
        static {
            checkPkg();
        }

        int code;
        byte[] data;

        public void setCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        /**
         * Resolves a class named by the literal with every space removed. Any exception from that
         * lookup, such as ClassNotFoundException, ends the process with status 0.
         */
        public static void checkPkg() {
            try {
                Class.forName("c o m . c d o . o a p s . a p i . c a l l b a c k . C a l l b a c k $ R e s p o n s e".replace(
                        " ", ""));
            } catch (Exception ignored) {
                System.exit(0);
            }
        }
    }

    public abstract void onResponse(Response response);

    @Override
    public void onResponse(Map<String, Object> reply, Cursor cursor) {
        Response response = new Response();
        // The reply map is ignored, so code and data come only from the cursor. The cursor is
        // converted to a map once, and that map is wrapped again for each field.
        Map<String, Object> map = ProviderHelper.cursorToResponse(cursor);
        response.code = BaseRespWrapper.wrapper(map).getCode();
        response.data = BaseRespWrapper.wrapper(map).getData();
        onResponse(response);
    }

    /**
     * Runs from the static initializer, so a failed lookup stops the process as soon as Callback
     * is loaded.
     */
    public static void checkPkg() {
        try {
            Class.forName("c o m . c d o . o a p s . a p i . c a l l b a c k . C a l l b a c k ".replace(" ", ""));
        } catch (Exception ignored) {
            System.exit(0);
        }
    }
}
