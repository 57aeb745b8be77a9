package net.ixlalor.launcher.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.ixlalor.launcher.newinstall.NewInstallTag;
import net.ixlalor.launcher.util.NewInstallKey;

/**
 * The newly installed apps of {@link NewInstallModel} as tags, told to listeners each time that
 * model changes: the tags dropped first, one by one, then the whole list.
 */
public class NewInstallTagModel implements NewInstallModel.NewInstallModelChangedCallback {

    public interface OnChangeListener {
        void onChanged(List<NewInstallTag> newInstallTags);

        void onRemove(NewInstallTag info);
    }

    private final ArrayList<OnChangeListener> mListeners = new ArrayList<>();
    private ArrayList<NewInstallTag> mTags = new ArrayList<>();

    public NewInstallTagModel(NewInstallModel newInstallModel) {
        newInstallModel.registerChangeCallback(this);
    }

    /** A new listener is told the current list at once. */
    public void addOnChangeListener(OnChangeListener listener) {
        // A listener added twice is kept once and told the list once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            // Each listener gets its own copy, so it cannot change mTags or the list another
            // listener sees.
            listener.onChanged(new ArrayList<>(mTags));
        }
    }

    @Override
    public void onNewInstallModelChanged(Set<NewInstallKey> newInstallKeys) {
        ArrayList<NewInstallTag> tags = new ArrayList<>();
        for (NewInstallKey key : newInstallKeys) {
            tags.add(new NewInstallTag(key.packageName, key.user, key.installTimestamp));
        }
        ArrayList<NewInstallTag> removed = new ArrayList<>(mTags);
        // The removed tags are those in the old list but not in the new one, by NewInstallTag's
        // equals.
        removed.removeAll(tags);
        mTags = tags;
        // Each listener gets all of its removals before the new full list.
        for (OnChangeListener listener : mListeners) {
            for (NewInstallTag tag : removed) {
                listener.onRemove(tag);
            }
            listener.onChanged(new ArrayList<>(tags));
        }
    }
}
