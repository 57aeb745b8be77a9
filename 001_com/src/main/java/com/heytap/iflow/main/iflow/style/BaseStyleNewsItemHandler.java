/*
 * Gives handlers a shared way to build publish-time text: a positive timestamp is formatted by the
 * shared NewsTimeTextSource instance for the context, and any other value gives an empty string.
 * getLaunchDetailSource stays abstract, so each concrete handler must supply it.
 */
package com.heytap.iflow.main.iflow.style;

import android.content.Context;

import com.heytap.iflow.main.iflow.utils.NewsTimeTextSource;

public abstract class BaseStyleNewsItemHandler implements IStyleNewsItemHandler {
    static {
        // Runs at first initialization; the name string must change along with the class.
        checkPkg();
    }

    @Override
    public String getPublishTimeText(Context context, long time) {
        // Zero or negative times give an empty string instead of a formatted value.
        if (time > 0) {
            NewsTimeTextSource source = NewsTimeTextSource.getInstance(
                    context);
            return source.format(time);
        }
        return "";
    }

    // Exits the process when this class cannot be resolved under its own name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . i f l o w . s t y l e . B a s e S t y l e N e w s I t e m H a n d l e r "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
