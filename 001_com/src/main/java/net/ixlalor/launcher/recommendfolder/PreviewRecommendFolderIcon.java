/*
 * Shows a recommended folder icon as an inert preview with its own icon scale and label
 * visibility. fromXml builds the icon through RecommendFolderIcon with the preview flag set, so
 * its folder is not handed to the recommend manager, and then removes clicks, listeners and focus.
 * The setters store values that getCustomIconSizeScale and updateTextVisibility read.
 */
package net.ixlalor.launcher.recommendfolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.customization.IconSizePreviewable;
import net.ixlalor.launcher.folder.FolderIcon;

public class PreviewRecommendFolderIcon extends RecommendFolderIcon implements IconSizePreviewable {
    private boolean mIsHideIconLabel = false;
    private boolean mIsHotseat = false;
    /**
     * 0 means no preview scale has been set, and getCustomIconSizeScale then falls back to the
     * parent's value; after setPreviewIconSizeScale(0.8f) it returns 0.8.
     */
    private float mPreviewIconSizeScale = 0.0f;

    public static FolderIcon fromXml(int resId, ViewGroup viewGroup, FolderInfo folderInfo, Context context) {
        FolderIcon folderIcon = RecommendFolderIcon.fromXml(resId, Launcher.getLauncher(context), viewGroup, folderInfo, true);
        folderIcon.setOnClickListener(null);
        folderIcon.setClickable(false);
        folderIcon.removeListeners();
        folderIcon.setFocusable(false);
        return folderIcon;
    }

    @Override
    public void setPreviewIconSizeScale(float scale) {
        this.mPreviewIconSizeScale = scale;
    }

    @Override
    public float getCustomIconSizeScale(Context context) {
        float scale = this.mPreviewIconSizeScale;
        return scale == 0.0f ? super.getCustomIconSizeScale(context) : scale;
    }

    public PreviewRecommendFolderIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PreviewRecommendFolderIcon(Context context) {
        this(context, null);
    }

    public void setIsHotseat(boolean isHotseat) {
        this.mIsHotseat = isHotseat;
    }

    public void setIsHideIconLabel(boolean isHideIconLabel) {
        this.mIsHideIconLabel = isHideIconLabel;
    }

    @Override
    public void updateTextVisibility(boolean pressed) {
        // The pressed argument is ignored: the label is hidden in the hotseat or when hiding is
        // set, and shown otherwise.
        setTextVisible(this.mIsHotseat || this.mIsHideIconLabel ? false : true);
    }
}
