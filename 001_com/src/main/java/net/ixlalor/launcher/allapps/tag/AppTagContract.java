/*
 * Defines three roles for the tag feature. The model loads and reorders tags and pushes updates to
 * observers, the presenter sits between model and view, and the view renders tags and search
 * results. Loading returns nothing; the list arrives through AppTagObserver.onUpdate.
 */
package net.ixlalor.launcher.allapps.tag;

import java.util.List;

import net.ixlalor.launcher.allapps.AllAppsContainerView;
import net.ixlalor.launcher.apptag.AppTagItem;

public interface AppTagContract {

    /** Model **/
    interface Model {
        void loadAppTagItems();
        void saveAppTagItemOrder(List<AppTagItem> categories);
        void addAppTagObserver(AppTagObserver observer);
        void removeAppTagObserver(AppTagObserver observer);
        void shutdown();

        /**
         * Observer the category items change from AppTagModel's update
         */
        interface AppTagObserver {
            void onUpdate(List<AppTagItem> categories);
        }
    }

    /** Presenter **/
    interface Presenter {
        void attachView(View view);
        void detachView();

        void init();
        void reset();

        void searchAppsOfTag(AppTagItem item);
        void searchAppsOfDefaultTag();

        /**
         * Receives the tags in their new on-screen order after a drag that moved a tag.
         */
        void updateAppTagItemOrder(List<AppTagItem> categories);
        void logAppTagClickedEvent(AppTagItem item);
    }

    /** View **/
    interface View {
        void setAppsView(AllAppsContainerView view);

        void onShowAnimationStart();
        void onShowAnimationEnd();
        void show();
        void hide();
        void showAppTags(final List<AppTagItem> tags);
        void showAppDivider(boolean visible);
        void showTip(boolean visible);
        void setTagSelected(AppTagItem tag, boolean selected);

        void displaySearchResult(AppTagItem tag);
    }
}
