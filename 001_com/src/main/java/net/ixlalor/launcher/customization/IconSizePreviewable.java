package net.ixlalor.launcher.customization;

/**
 * Implemented by views that can show a temporary icon size scale for preview.
 */
public interface IconSizePreviewable {
    void setPreviewIconSizeScale(float scale);
}
