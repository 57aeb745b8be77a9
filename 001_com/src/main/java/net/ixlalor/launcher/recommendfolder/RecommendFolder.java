package net.ixlalor.launcher.recommendfolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.folder.Folder;

/**
 * Every method returns null, so callers get no views and no folder from here.
 */
public class RecommendFolder extends Folder {
    public RecommendFolder(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ArrayList<View> getRecommendItemsInReadingOrder() {
        return null;
    }

    public ArrayList<View> getRecommendAnimationsInReadingOrder() {
        return null;
    }

    /**
     * Returns null, which RecommendFolderIcon.fromXml dereferences right away.
     */
    static RecommendFolder fromXml(Launcher launcher, boolean z) {
        return null;
    }
}
