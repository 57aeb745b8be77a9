/*
 * Builds and draws the icon of a recommended folder. fromXml inflates the icon and sets its label,
 * tag, click handler, launcher fields and content description. It then creates a RecommendFolder,
 * binds both to the same FolderInfo and registers the icon as that info's listener. dispatchDraw
 * draws, after the children, the background, the preview items clipped to the background shape,
 * the stroke and the dot.
 */
package net.ixlalor.launcher.recommendfolder;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.ixlalor.launcher.BubbleTextView;
import net.ixlalor.launcher.DeviceProfile;
import net.ixlalor.launcher.FolderInfo;
import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.config.FeatureFlags;
import net.ixlalor.launcher.customization.IconSizeCustomizable;
import net.ixlalor.launcher.folder.Folder;
import net.ixlalor.launcher.folder.FolderIcon;
import net.ixlalor.launcher.touch.ItemClickHandler;

public class RecommendFolderIcon extends FolderIcon implements FolderInfo.FolderListener, IconSizeCustomizable {
    private static final String TAG = RecommendFolderIcon.class.getSimpleName();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing beyond the children is drawn while the background is hidden.
        if (this.mBackgroundIsVisible) {
            this.mPreviewItemManager.recomputePreviewDrawingParams();
            // When drawingDelegated is true, this method skips both the background and its stroke.
            if (!this.mBackground.drawingDelegated()) {
                this.mBackground.drawBackground(canvas);
            }
            if (this.mFolder != null) {
                int save;
                // With hardware acceleration the items go into an offscreen layer that
                // clipCanvasHardware masks afterwards. Without it, the clip path is set before
                // drawing instead.
                if (canvas.isHardwareAccelerated()) {
                    save = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), null);
                } else {
                    save = canvas.save();
                    canvas.clipPath(this.mBackground.getClipPath());
                }
                this.mPreviewItemManager.draw(canvas);
                if (canvas.isHardwareAccelerated()) {
                    this.mBackground.clipCanvasHardware(canvas);
                }
                // Restoring to the saved count composites the layer or drops the clip, so the
                // stroke and dot below are drawn unclipped.
                canvas.restoreToCount(save);
                if (!this.mBackground.drawingDelegated() && !FeatureFlags.FOLDER_ICON_USING_DRAWABLE) {
                    this.mBackground.drawBackgroundStroke(canvas);
                }
                drawDot(canvas);
            }
        }
    }

    public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup viewGroup, FolderInfo folderInfo) {
        // Passes preview false, so the folder is registered with the recommend manager.
        return fromXml(resId, launcher, viewGroup, folderInfo, false);
    }

    public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup viewGroup, FolderInfo folderInfo, boolean preview) {
        DeviceProfile deviceProfile = launcher.getDeviceProfile();
        // Inflated with the parent's context and not attached to it.
        RecommendFolderIcon recommendFolderIcon = (RecommendFolderIcon) LayoutInflater.from(viewGroup.getContext()).inflate(resId, viewGroup, false);
        recommendFolderIcon.setClipToPadding(false);
        recommendFolderIcon.mFolderName = (BubbleTextView) recommendFolderIcon.findViewById(R.id.folder_icon_name);
        recommendFolderIcon.mFolderName.setText(folderInfo.title);
        recommendFolderIcon.mFolderName.setCompoundDrawablePadding(0);
        recommendFolderIcon.updateFolderNameTopMargin(deviceProfile);
        recommendFolderIcon.setTag(folderInfo);
        recommendFolderIcon.setOnClickListener(ItemClickHandler.INSTANCE);
        recommendFolderIcon.mInfo = folderInfo;
        recommendFolderIcon.mLauncher = launcher;
        recommendFolderIcon.mDotRenderer = launcher.getDeviceProfile().mDotRenderer;
        recommendFolderIcon.setContentDescription(launcher.getString(R.string.folder_name_format, new Object[]{folderInfo.title}));
        // The preview flag decides whether RecommendFolder.fromXml registers the new folder with
        // the manager.
        Folder folder = RecommendFolder.fromXml(launcher, preview);
        if (launcher != null) {
            folder.setDragController(launcher.getDragController());
            recommendFolderIcon.setAccessibilityDelegate(launcher.getAccessibilityDelegate());
        }
        // The folder gets its icon and is bound to the info before the icon takes the folder. The
        // icon then listens for changes to that same info.
        folder.setFolderIcon(recommendFolderIcon);
        folder.bind(folderInfo);
        recommendFolderIcon.setFolder(folder);
        folderInfo.addListener(recommendFolderIcon);
        if (launcher != null) {
            recommendFolderIcon.setOnFocusChangeListener(launcher.mFocusHandler);
        }
        // Badges are updated last, once the info and folder are set.
        recommendFolderIcon.updateBadges();
        return recommendFolderIcon;
    }

    public RecommendFolderIcon(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // init runs in both constructors, after the superclass constructor.
        init();
    }

    public RecommendFolderIcon(Context context) {
        super(context);
        init();
    }
}
