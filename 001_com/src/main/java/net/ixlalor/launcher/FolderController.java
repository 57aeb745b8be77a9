package net.ixlalor.launcher;

import net.ixlalor.launcher.folder.FolderIcon;

/**
 * Holds the folder icon that the folder dialogs (rename, delete) of the launcher act on.
 */
public class FolderController {
    /**
     * There is no default; it is null until assigned, so readers must check it.
     */
    public FolderIcon mFolderIcon;
}
