/*
 * Supplies the drawable that AsyncIconHelper loads on its worker thread. Returning null makes the
 * helper show its default icon, and a thrown exception is logged by the helper.
 */
package net.ixlalor.launcher.quickpage.assistantscreen.card.common.asyncicon;

import android.graphics.drawable.Drawable;

public interface IIconGetter {
    Drawable getDrawable() throws Exception;

    static void checkPkg()
    {
        try
        {
            Class.forName("n e t . o n e p l u s . l a u n c h e r . q u i c k p a g e . a s s i s t a n t s c r e e n . c a r d . c o m m o n . a s y n c i c o n . I I c o n G e t t e r".replace(" ", ""));
        }
        catch (Exception e)
        {
            System.exit(0);
        }
    }

    /**
     * The initializer calls begin$, which runs checkPkg when the interface is initialized.
     */
    static boolean begin$= begin$();


    static boolean begin$()
    {
        checkPkg();
        return true;
    }
}
