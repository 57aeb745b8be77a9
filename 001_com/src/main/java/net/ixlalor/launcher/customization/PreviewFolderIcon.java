/*
 * Draws a folder icon for the layout preview. fromXml inflates it through FolderIcon and then
 * makes it display-only by removing click handling, focus and listeners. Setters for scale,
 * hotseat and hidden label change how it lays out and whether its label text shows.
 */
package net.ixlalor.launcher.customization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.ItemInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.folder.FolderIcon;

public class PreviewFolderIcon extends FolderIcon implements IconSizePreviewable {
    private boolean mIsHideIconLabel = false;
    private boolean mIsHotseat = false;
    /**
     * A value of 0.0f means no preview scale has been set, and getCustomIconSizeScale falls back
     * to the parent's value.
     */
    private float mPreviewIconSizeScale = 0.0f;
    
    public PreviewFolderIcon(Context context) {
        this(context, null);
    }
    
    public PreviewFolderIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
    
    public static FolderIcon fromXml(int resId, ViewGroup group, FolderInfo folderInfo, Context context) {
        // The cast only succeeds if resId inflates a PreviewFolderIcon; any other view type throws
        // ClassCastException.
        PreviewFolderIcon previewFolderIcon = (PreviewFolderIcon) FolderIcon.fromXml(resId, Launcher.getLauncher(context), group, folderInfo);
        previewFolderIcon.mFolderName.setMaxLines(1);
        previewFolderIcon.setOnClickListener(null);
        previewFolderIcon.setClickable(false);
        previewFolderIcon.removeListeners();
        previewFolderIcon.setFocusable(false);
        return previewFolderIcon;
    }
    
    @Override
    public void setPreviewIconSizeScale(float scale) {
        this.mPreviewIconSizeScale = scale;
    }
    
    @Override
    public float getCustomIconSizeScale(Context context) {
        // For example, after setPreviewIconSizeScale(1.2f) this returns 1.2f, while at the initial
        // 0.0f it defers to super.
        return this.mPreviewIconSizeScale == 0.0f ? super.getCustomIconSizeScale(context) : this.mPreviewIconSizeScale;
    }
    
    public void setIsHotseat(boolean isHotseat) {
        this.mIsHotseat = isHotseat;
    }
    
    @Override
    public boolean shouldTopOffset(ItemInfo itemInfo) {
        // Both flags start false, so the top offset applies by default and is dropped in the
        // hotseat or with labels hidden.
        return (this.mIsHotseat || this.mIsHideIconLabel) ? false : true;
    }
    
    public void setIsHideIconLabel(boolean isHideIconLabel) {
        this.mIsHideIconLabel = isHideIconLabel;
    }
    
    @Override
    public void updateTextVisibility(boolean pressed) {
        // The pressed state is ignored; the label shows only when the icon is neither in the
        // hotseat nor set to hide labels.
        setTextVisible(!this.mIsHotseat && !this.mIsHideIconLabel);
    }
}
