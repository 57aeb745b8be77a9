/*
 * Abstract base for one suggestion row in an assistant card. Subclasses supply the intent to
 * launch, a view-type string and an effective time; AssistantCardResult reads the effective time
 * of its first suggestion as the card's latest time.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.base.data;

import android.content.Intent;
import android.os.Parcelable;

import java.util.HashMap;

public abstract class AssistantCardSuggestion implements Parcelable {

    static {
        checkPkg();
    }

    public abstract Intent getSuggestionIntent();

    public abstract String getViewType();

    public abstract long getEffectiveTime();

    /**
     * The default returns null, so callers must handle a null map from subclasses that do not
     * override this.
     */
    public HashMap<String,String> collectData(){return null;};

    public static void checkPkg() {
        try {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . b a s e . d a t a . A s s i s t a n t C a r d S u g g e s t i o n ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
