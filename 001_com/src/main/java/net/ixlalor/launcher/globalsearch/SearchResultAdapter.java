/*
 * Backs the global search result list, laying out one flat run of positions: an apps header at 0,
 * the app rows, a contacts header, the contact rows, and one final search-online row. Every
 * position test derives the section from the current sizes of appResults and contactResults, so
 * both lists must be non-null whenever positions are computed. Binding writes state into the host
 * GlobalSearchView (header arrows, input background), and the click handlers call back into it to
 * launch, record history and dismiss. Contact avatars come from ContactImageCache first and are
 * otherwise built on a background AsyncTask, which caches the result and applies it only if the
 * holder still shows the same contact.
 */
package net.ixlalor.launcher.globalsearch;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlalor.lib.widget.recyclerview.RecyclerView;

import java.util.ArrayList;

import net.ixlalor.launcher.Launcher;
import net.ixlalor.launcher.advanced.CircleImageView;
import net.ixlalor.launcher.quickpage.view.util.ColorGenerator;
import net.ixlalor.launcher.quickpage.view.util.TextDrawable;
import net.ixlalor.launcher.util.Logger;

public class SearchResultAdapter extends RecyclerView.a {
    private static final String TAG = "SearchResultAdapter";
    /**
     * Host view that supplies the full result lists, the show-all flags, the T9 mode and the exit
     * animations used by the handlers below.
     */
    private GlobalSearchView searchView;
    private Context context;
    private Launcher launcher;
    private GlobalSearchModel searchModel;
    /**
     * App rows in display order; row i sits at adapter position i + 1.
     */
    private ArrayList<AppData> appResults = null;
    /**
     * Contact rows in display order; row i sits at adapter position appResults.size() + 2 + i.
     */
    private ArrayList<ContactData> contactResults = null;
    /**
     * Decoded once and shared by every app row whose AppData has no icon bitmap.
     */
    private Bitmap defaultIcon;
    private ColorGenerator colorGenerator;
    /**
     * Builds the round letter avatars for contacts without a photo; configured to upper-case the
     * text it draws.
     */
    private TextDrawable.IShapeBuilder shapeBuilder;
    /**
     * Side length in pixels of the avatar view and of any generated letter bitmap.
     */
    private int avatarSize = 0;

    public SearchResultAdapter(Context context, ArrayList<AppData> appResults, ArrayList<ContactData> contactResults,
                               GlobalSearchView searchView) {
        this.context = context;
        // The context must be the Launcher activity itself, otherwise this cast throws
        // ClassCastException.
        launcher = (Launcher) this.context;
        this.searchView = searchView;
        // The model is taken from the launcher once and later receives the app and contact history
        // records written by the click handlers.
        searchModel = launcher.getGlobalSearchModel();
        this.appResults = appResults;
        this.contactResults = contactResults;
        defaultIcon = BitmapFactory.decodeResource(context.getResources(), 2130837835);
        colorGenerator = ColorGenerator.MATERIAL;
        shapeBuilder = TextDrawable.builder().beginConfig()
                        .toUpperCase()
                        .endConfig();
        avatarSize = context.getResources().getDimensionPixelSize(2131493150);
    }

    /**
     * Replaces both lists; positions are recomputed from the new sizes on each later call, so both
     * must be non-null.
     */
    public void setResultList(ArrayList<AppData> appResults, ArrayList<ContactData> contactResults) {
        this.appResults = appResults;
        this.contactResults = contactResults;
    }

    /**
     * Position 0 is the apps header and position appResults.size() + 1 is the contacts header;
     * with 3 apps these are positions 0 and 4.
     */
    public boolean isHeader(int position) {
        return position == 0 || position == appResults.size() + 1;
    }

    public boolean isSearchOnline(int position) {
        return position == getSearchOnlinePosition();
    }

    /**
     * One past the last contact row: with 3 apps and 2 contacts, 3 + 2 + 2 = 7.
     */
    private int getSearchOnlinePosition() {
        return appResults.size() + contactResults.size() + 2;
    }

    /**
     * Maps the view type from getItemViewType to a layout and holder class; each header holder
     * reads the animation helper from the search view at creation.
     */
    @Override
    public RecyclerView.v onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.v viewHolder = null;
        // Inflate the proper layout depending on viewType
        if (viewType == 0) {
            // Inflated without a parent, so the root layout parameters in the XML are not applied
            // against the list.
            View view = LayoutInflater.from(parent.getContext()).inflate(2130968765, null);
            viewHolder = new HeaderViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2130968623, null);
            viewHolder = new AppViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2130968630, null);
            viewHolder = new ContactViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2130968764, null);
            viewHolder = new SearchOnlineViewHolder(view);
        } else {
            Logger.w(TAG, "No such view type!");
        }

        return viewHolder;
    }

    /**
     * Picks the bind routine by section using the same bounds as getItemViewType, so the holder
     * class always matches the cast inside each bind method.
     */
    @Override
    public void onBindViewHolder(RecyclerView.v holder, int position) {
        if (isHeader(position)) {
            bindHeader(holder, position);
        } else if (position < appResults.size() + 1) {
            bindAppItem(holder, position);
        } else if (position > appResults.size() + 1 && position < getSearchOnlinePosition()) {
            bindContactItem(holder, position);
        } else {
            bindSearchOnline(holder, position);
        }
    }

    /**
     * Two headers and the search-online row are always present, so an empty search still yields 3
     * items.
     */
    @Override
    public int getItemCount() {
        return appResults.size() + contactResults.size() + 3;
    }

    /**
     * With 3 apps and 2 contacts: 0 and 4 give 0, 1 to 3 give 1, 5 and 6 give 2, and 7 gives 3.
     */
    @Override
    public int getItemViewType(int position) {
        //0 --- header, 1 --- app, 2 --- contact, 3 - search online
        return isHeader(position) ? 0 :
                position < appResults.size() + 1? 1 :
                        position > appResults.size() + 1 &&
                                position < getSearchOnlinePosition() ? 2 : 3;
    }

    /**
     * An empty section hides its title and arrow instead of removing the header position, which
     * keeps the position arithmetic fixed.
     */
    private void bindHeader(RecyclerView.v holder, int position) {
        if (position == 0) {
            if (appResults.size() == 0) {
                ((HeaderViewHolder)holder).getArrowView().setVisibility(View.GONE);
                ((HeaderViewHolder)holder).getHeaderTitle().setVisibility(View.GONE);
            } else {
                // The arrow is offered only when the search view's own list for the section holds
                // more than five entries, and its rotation mirrors the show-all flag: 180 when
                // expanded, 0 when collapsed.
                if (searchView.getAppResultList().size() > 5) {
                    ((HeaderViewHolder)holder).getArrowView().setVisibility(View.VISIBLE);
                    if (searchView.getShowAllAppSearchResult()) {
                        ((HeaderViewHolder)holder).getArrowView().setRotation(180f);
                    } else {
                        ((HeaderViewHolder)holder).getArrowView().setRotation(0f);
                    }
                } else {
                    ((HeaderViewHolder)holder).getArrowView().setVisibility(View.GONE);
                }
                ((HeaderViewHolder)holder).getHeaderTitle().setVisibility(View.VISIBLE);
                ((HeaderViewHolder)holder).getHeaderTitle().setText(context.getString(2131427625));
                ((HeaderViewHolder)holder).getHeaderTitle().setBackgroundResource(2130837713);
            }
        } else {
            if (contactResults.size() == 0) {
                ((HeaderViewHolder)holder).getArrowView().setVisibility(View.GONE);
                ((HeaderViewHolder)holder).getHeaderTitle().setVisibility(View.GONE);
            } else {
                if (searchView.getContactResultList().size() > 5) {
                    ((HeaderViewHolder)holder).getArrowView().setVisibility(View.VISIBLE);
                    if (searchView.getShowAllContactSearchResult()) {
                        ((HeaderViewHolder)holder).getArrowView().setRotation(180f);
                    } else {
                        ((HeaderViewHolder)holder).getArrowView().setRotation(0f);
                    }
                } else {
                    ((HeaderViewHolder)holder).getArrowView().setVisibility(View.GONE);
                }
                ((HeaderViewHolder)holder).getHeaderTitle().setVisibility(View.VISIBLE);
                ((HeaderViewHolder)holder).getHeaderTitle().setText(context.getString(2131427626));
                ((HeaderViewHolder)holder).getHeaderTitle().setBackgroundResource(2130837713);
            }
        }
        // The input container background is switched by whether any result exists at all,
        // re-evaluated each time a header is bound.
        if (appResults.size() == 0 && contactResults.size() == 0) {
            searchView.getSearchInputContainer().setBackgroundResource(2130837712);
        } else {
            searchView.getSearchInputContainer().setBackgroundResource(2130837713);
        }
    }

    /**
     * In T9 search mode both the button and its container are hidden, though the row itself still
     * occupies the last position.
     */
    private void bindSearchOnline(RecyclerView.v holder, int position) {
        if (searchView.isT9Search()) {
            ((SearchOnlineViewHolder)holder).getButton().setVisibility(View.GONE);
            ((SearchOnlineViewHolder)holder).getContainer().setVisibility(View.GONE);
        } else {
            ((SearchOnlineViewHolder)holder).getButton().setVisibility(View.VISIBLE);
            ((SearchOnlineViewHolder)holder).getContainer().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts the adapter position to an index into appResults; rows are five items wide for the
     * background choice below.
     */
    private void bindAppItem(RecyclerView.v holder, int position) {
        position -= 1;
        AppData data = appResults.get(position);
        ComponentName componentName = data.getComponentName();
        if (contactResults.size() == 0) {
            // Fires only when exactly five items remain from here, so the last row is full: with
            // 10 apps index 5 matches, with 8 apps no index does.
            if (position % 5 == 0 && position + 5 == appResults.size()) { //first item of the last row
                ((AppViewHolder)holder).getItemContainer().setBackgroundResource(2130837710);
            } else if (position % 5 == 4) { //the last item of each row
                // The index is bumped to a count here so the comparison asks whether this is the
                // final item; with 10 apps index 9 becomes 10 and takes the end-of-list
                // background.
                position = position + 1;
                if (position == appResults.size()) {
                    ((AppViewHolder)holder).getItemContainer().setBackgroundResource(2130837711);
                } else {
                    ((AppViewHolder)holder).getItemContainer().setBackgroundResource(2131755794);
                }
            } else {
                ((AppViewHolder)holder).getItemContainer().setBackgroundResource(2131755794);
            }
        } else {
                ((AppViewHolder)holder).getItemContainer().setBackgroundResource(2131755794);
        }
        // A row without a component keeps its space but hides the icon, so titles stay aligned.
        if (componentName == null) {
            ((AppViewHolder)holder).getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((AppViewHolder)holder).getIconView().setVisibility(View.VISIBLE);
            Bitmap iconBitmap = data.getIcon();
            if (iconBitmap == null) {
                iconBitmap = defaultIcon;
            }
            ((AppViewHolder) holder).getIconView().setImageBitmap(iconBitmap);
        }
        ((AppViewHolder)holder).getTitleView().setText(data.getTitle());
    }

    /**
     * With 3 apps, adapter position 5 maps to contact index 0; the background rules below follow
     * the same five-per-row scheme as the app rows.
     */
    private void bindContactItem(RecyclerView.v holder, int position) {
        position = position  - appResults.size() - 2;
        ContactData data = contactResults.get(position);
        if (position % 5 == 0 && position + 5 == contactResults.size()) { //first item of the last row
            ((ContactViewHolder) holder).getItemContainer().setBackgroundResource(2130837710);
        } else if (position % 5 == 4) { //the last item of each row
            position = position + 1;
            if (position == contactResults.size()) {
                ((ContactViewHolder) holder).getItemContainer().setBackgroundResource(2130837711);
            } else {
                ((ContactViewHolder) holder).getItemContainer().setBackgroundResource(2131755794);
            }
        } else {
            ((ContactViewHolder) holder).getItemContainer().setBackgroundResource(2131755794);
        }
        // The avatar height is forced to avatarSize so generated letter bitmaps and loaded photos
        // fill the same box.
        if (data != null) {
            ((ContactViewHolder) holder).getAvatar().getLayoutParams().height = avatarSize;
            ((ContactViewHolder) holder).getAvatar().setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ContactViewHolder) holder).getAvatar().setShapeChangeEnabled(true);
            // The contact id is stored as the avatar tag so a finished background load can detect
            // that the holder has since been rebound.
            final String id = data.getId();
            ((ContactViewHolder) holder).getAvatar().setTag(id);
            final Uri icon = data.getIcon();
            String displayName = data.getDisplayName();
            String[] names;
            String firstname = null;
            if (displayName != null) {
                // The name is split on single whitespace characters and only the first part is
                // shown; "Ana Ruiz" shows "Ana".
                names = displayName.split("\\s");
                if (names.length == 0) {
                    // A display name made only of whitespace splits into no parts, so a fallback
                    // string from resources stands in for the initial.
                    names = new String[] {context.getString(2131427667)};
                } else {
                    firstname = names[0];
                    ((ContactViewHolder) holder).getNameView().setText(firstname);
                }

            } else {
                names = new String[] {context.getString(2131427667)};
            }
            // The initial is computed before any async work so the background task can capture it
            // as a final local.
            final String initial = getInitial(names);
            // Without an id there is no cache key and no tag to match, so the avatar is simply
            // hidden.
            if (id == null || id.isEmpty()) {
                setContactImage((ContactViewHolder) holder, null, null);
            } else {
                // A cache hit is applied synchronously; only a miss starts the background task.
                final Bitmap bitmap = loadContactImage(id);
                if (bitmap != null) {
                    setContactImage((ContactViewHolder) holder, bitmap, icon);
                } else {
                    // The task is handed the holder through execute and keeps it in a field so the
                    // post-execute step can apply the bitmap to it.
                    new AsyncTask() {
                        private ContactViewHolder holder;
                        @Override
                        protected Object doInBackground(Object[] params) {
                            return loadContactBitmap((ContactViewHolder[]) params);
                        }

                        @Override
                        protected void onPostExecute(Object res) {
                            applyContactImage((Bitmap) res);
                        }

                        // Runs on the background thread: decodes the photo URI if present,
                        // otherwise renders a letter avatar, then caches under the contact id.
                        protected Bitmap loadContactBitmap(ContactViewHolder... params) {
                            this.holder = params[0];
                            Bitmap iconBitmap = null;
                            if (icon != null) {
                                try {
                                    ContentResolver cr = context.getContentResolver();
                                    iconBitmap = MediaStore.Images.Media.getBitmap(cr, icon);
                                } catch (Exception e) {
                                    // On a failed decode iconBitmap stays null, which is still
                                    // cached and later hides the avatar.
                                    Logger.w(TAG, "Get contact image from uri failed !");
                                }
                            } else {
                                // No photo: draw the initial on a round colored background
                                int color = colorGenerator.getColor(id);
                                // The color is picked by the contact id, so each id is drawn with
                                // the same color on every load.
                                Drawable drawable = shapeBuilder.buildRound(initial, color);
                                // RGB_565 has no alpha channel, so the area outside the round
                                // shape is filled rather than transparent.
                                iconBitmap = Bitmap.createBitmap(avatarSize, avatarSize, Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(iconBitmap);
                                drawable.setBounds(0, 0, avatarSize, avatarSize);
                                drawable.draw(canvas);
                            }
                            // Caching here means the next bind of this contact takes the
                            // synchronous path above.
                            ContactImageCache.cacheImage(id, iconBitmap);
                            return iconBitmap;
                        }

                        protected void applyContactImage(Bitmap bitmap) {
                            // If the holder was recycled for another contact while loading, its
                            // tag no longer equals this id and the stale bitmap is dropped.
                            if (id.equals(holder.getAvatar().getTag())) {
                                setContactImage(holder, bitmap, icon);
                            }
                        }
                    }.execute(new ContactViewHolder[] {(ContactViewHolder) holder});
                }
            }
        }
    }

    /**
     * Returns the first character of the first name part, or the part itself if it is one
     * character, or an empty string: "Ana" gives "A", "" gives "".
     */
    private String getInitial(String[] names) {
        return names[0].length() > 1 ? String.valueOf(names[0].charAt(0)) : names[0].length() > 0 ? names[0] : "";
    }

    /**
     * A null bitmap hides the avatar while keeping its space; a real bitmap also clears any color
     * filter left on the view.
     */
    private void setContactImage(ContactViewHolder holder, Bitmap bitmap, Uri icon) {
        if (bitmap == null) {
            holder.getAvatar().setVisibility(View.INVISIBLE);
        } else {
            holder.getAvatar().setVisibility(View.VISIBLE);
            holder.getAvatar().setImageBitmap(bitmap);
            holder.getAvatar().setColorFilter(null);
        }
    }

    private Bitmap loadContactImage(String id) {
        return ContactImageCache.getImage(id);
    }

    /**
     * Holder for one app row; the whole item view is clickable.
     */
    private class AppViewHolder extends RecyclerView.v implements View.OnClickListener{
        private ImageView iconView;
        private TextView titleView;
        private RelativeLayout itemContainer;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(2131886359);
            titleView = (TextView) itemView.findViewById(2131886360);
            itemContainer = (RelativeLayout) itemView.findViewById(2131886361);
            itemView.setOnClickListener(this);
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public RelativeLayout getItemContainer() {
            return itemContainer;
        }

        @Override
        public void onClick(View view) {
            // Adapter position minus one gives the app index, matching the offset used in
            // bindAppItem.
            int position = getAdapterPosition();
            if (appResults != null) {
                ComponentName componentName = appResults.get(position - 1).getComponentName();
                // A row with no usable component only plays the exit animation; nothing is
                // launched or recorded.
                if (componentName == null || TextUtils.isEmpty(componentName.flattenToShortString())) {
                    searchView.cancelAnimation();
                    searchView.exitAnimation();
                } else {
                    Intent intent = appResults.get(position - 1).getIntent();
                    if (intent != null) {
                        // NEW_TASK is added so the activity starts in its own task rather than the
                        // launcher's.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launcher.startActivitySafely(view, intent, null);
                    }

                    // History is recorded even if the row had no intent to launch, then the search
                    // view is dismissed without animation.
                    searchModel.recordAppHistory(componentName, System.currentTimeMillis());
                    searchView.setShouldDismiss(true);
                    searchView.cancelAnimation();
                    searchView.exitWithoutAnimation();
                }
            }
        }
    }

    /**
     * Holder for one contact row, using the same view ids as the app row layout but with a
     * circular avatar.
     */
    private class ContactViewHolder extends RecyclerView.v implements View.OnClickListener{
        private CircleImageView avatar;
        private TextView nameView;
        private RelativeLayout itemContainer;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(2131886359);
            nameView = (TextView) itemView.findViewById(2131886360);
            itemContainer = (RelativeLayout) itemView.findViewById(2131886361);
            itemView.setOnClickListener(this);
        }

        public CircleImageView getAvatar() {
            return avatar;
        }

        public TextView getNameView() {
            return nameView;
        }

        public RelativeLayout getItemContainer() {
            return itemContainer;
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (contactResults != null) {
                // The contact index is derived exactly as in bindContactItem: adapter position
                // minus app count minus two.
                String id = contactResults.get(position - appResults.size() - 2).getId();
                String displayName = contactResults.get(position - appResults.size() - 2).getDisplayName();
                Uri icon = contactResults.get(position - appResults.size() - 2).getIcon();
                Intent intent = contactResults.get(position - appResults.size() - 2).getIntent();
                // A contact without a display name only closes the search view; contacts with a
                // name are launched, recorded with the current time and dismissed.
                if (displayName == null || displayName.isEmpty()) {
                    searchView.cancelAnimation();
                    searchView.exitAnimation();
                } else {
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launcher.startActivitySafely(view, intent, null);
                    }

                    searchModel.recordContactHistory(id, displayName, icon, System.currentTimeMillis());
                    searchView.setShouldDismiss(true);
                    searchView.cancelAnimation();
                    searchView.exitWithoutAnimation();
                }
            }
        }
    }

    /**
     * Holder for both section headers; only the arrow is clickable, and the adapter position tells
     * which section it controls.
     */
    private class HeaderViewHolder extends RecyclerView.v implements View.OnClickListener{
        private GlobalSearchAnimationHelper animationHelper;
        private TextView headerTitle;
        private ImageView arrowView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            animationHelper = searchView.getAnimationHelper();
            headerTitle = (TextView) itemView.findViewById(2131886590);
            arrowView = (ImageView) itemView.findViewById(2131886591);
            arrowView.setOnClickListener(this);
        }

        public TextView getHeaderTitle() {
            return headerTitle;
        }

        public ImageView getArrowView() {
            return arrowView;
        }

        @Override
        public void onClick(View view) {
            // Taps during a running animation are ignored, so the flag and the arrow rotation
            // cannot drift apart.
            if (!animationHelper.isAnimating()) {
                // Position 0 toggles the app section; any other header position toggles the
                // contact section. Each toggle rotates the arrow between 0 and 180 to match
                // bindHeader.
                if (getAdapterPosition() == 0) {
                    if (searchView.getShowAllAppSearchResult()) {
                        searchView.setShowAllAppSearchResult(false);
                        animationHelper.runRotateAnimation(view, 180f, 0f);
                    } else {
                        searchView.setShowAllAppSearchResult(true);
                        animationHelper.runRotateAnimation(view, 0f, 180f);
                    }
                } else {
                    if (searchView.getShowAllContactSearchResult()) {
                        searchView.setShowAllContactSearchResult(false);
                        animationHelper.runRotateAnimation(view, 180f, 0f);
                    } else {
                        searchView.setShowAllContactSearchResult(true);
                        animationHelper.runRotateAnimation(view, 0f, 180f);
                    }
                }
            }
        }
    }

    /**
     * Holder for the final row, whose button opens a web search for the current input text.
     */
    private class SearchOnlineViewHolder extends RecyclerView.v implements View.OnClickListener {
        private Button button;
        private View container;

        public SearchOnlineViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(2131886589);
            container = itemView.findViewById(2131886588);
            button.setOnClickListener(this);
        }

        public Button getButton() {
            return button;
        }

        public View getContainer() {
            return container;
        }

        @Override
        public void onClick(View view) {
            String query = searchView.getSearchInputTextField().getText().toString();
            // The query text is percent-encoded with Uri.encode before being appended as a URL
            // parameter.
            String address = "http://m.baidu.com/s?from=YOUR_PARTNER_ID&word=" + Uri.encode(query);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            // A missing handler or a permission failure is logged, and the search view stays open
            // in both cases.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Logger.e(TAG, "Activity not found !");
            } catch (SecurityException e) {
                Logger.e(TAG, "Launcher does not have the permission to launch " + intent +
                        ". Make sure to create a MAIN intent-filter for the corresponding activity " +
                        "or use the exported attribute for this activity.", e);
            }
        }
    }
}
