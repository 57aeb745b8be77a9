/*
 * Binds the followed publishers to item views that show an avatar, a name, a follower count and a
 * follow button. setPublishers replaces the held list, and updateFollowStatus edits entries in
 * place; both then call notifyDataSetChanged. getView reuses rows through a ViewHolder stored as
 * the view tag. Button clicks and whole-row clicks are forwarded to one OnSubscribeClickListener,
 * and they are dropped while no listener is set.
 */
package com.heytap.iflow.main.subscribe;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heytap.iflow.bean.PublisherInfo;
import com.heytap.iflow.common.GlobalStyle;
import com.heytap.iflow.common.ThemeResourcesHelper;
import com.heytap.iflow.common.util.Views;
import com.heytap.iflow.image.AutoImageView;
import com.heytap.iflow.main.R;
import com.heytap.iflow.utils.FollowStyleHelper;

import java.util.ArrayList;
import java.util.List;

public class MySubscribeAdapter extends BaseAdapter {
    static {
        checkPkg();
    }

    /**
     * Stays null until setOnSubscribeClickListener is called; while it is null, the click handlers
     * do nothing.
     */
    private OnSubscribeClickListener clickListener;
    /**
     * The list itself belongs to the adapter, but it holds the same PublisherInfo objects the
     * caller passed in. Changes made by updateFollowStatus are therefore seen through the caller's
     * objects too.
     */
    private final List<PublisherInfo> publishers = new ArrayList<>();

    public interface OnSubscribeClickListener {
        /**
         * Initializing this constant calls runPackageCheck, which runs checkPkg and then yields
         * true.
         */
        boolean PACKAGE_CHECKED = runPackageCheck();

        static boolean runPackageCheck() {
            checkPkg();
            return true;
        }

        // Exits the process if this interface cannot be found under its expected name.
        static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . M y S u b s c r i b e A d a p t e r $ O n S u b s c r i b e C l i c k L i s t e n e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }

        void onAvatarClick(PublisherInfo publisherInfo);

        void onFollowClick(PublisherInfo publisherInfo);
    }

    protected static class ViewHolder {
        View mView;
        AutoImageView avatar;
        TextView followButton;
        TextView followCountText;
        TextView mTitle;

        static {
            checkPkg();
        }

        /**
         * Looks up the four child views of the item layout once, so rebinding a recycled row does
         * not search the view tree again.
         */
        ViewHolder(View view) {
            this.mView = view;
            this.avatar = Views.findViewById(this.mView, R.id.avatar);
            this.mTitle = Views.findViewById(this.mView, R.id.title);
            this.followCountText = Views.findViewById(this.mView, R.id.follow_text);
            this.followButton = Views.findViewById(this.mView, R.id.follow_btn);
        }

        // Exits the process if this class cannot be found under its expected name.
        public static void checkPkg() {
            try {
                Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . M y S u b s c r i b e A d a p t e r $ V i e w H o l d e r ".replace(" ", ""));
            } catch (Exception e) {
                System.exit(0);
            }
        }
    }

    public void setOnSubscribeClickListener(OnSubscribeClickListener listener) {
        this.clickListener = listener;
    }

    public void setPublishers(List<PublisherInfo> publisherInfos) {
        // The list is cleared before the null check, so passing null leaves the adapter empty
        // instead of keeping the old entries.
        this.publishers.clear();
        if (publisherInfos != null) {
            this.publishers.addAll(publisherInfos);
        }
        notifyDataSetChanged();
    }

    /**
     * Updates every entry whose fromId matches, not just the first one. A null fromId matches
     * nothing, yet the adapter is still notified. The status is set before the count is parsed, so
     * a null or non-numeric followers string keeps its old text while the status still changes.
     * For example, "12" becomes "13" on follow and "11" on unfollow.
     */
    public void updateFollowStatus(String fromId, boolean followed) {
        for (PublisherInfo publisher : this.publishers) {
            if (fromId != null && fromId.equals(publisher.fromId)) {
                publisher.followStatus = followed;
                try {
                    int followCount = Integer.parseInt(publisher.followers);
                    if (followed) {
                        followCount++;
                    } else {
                        followCount--;
                    }
                    publisher.followers = String.valueOf(followCount);
                } catch (Throwable th) {
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.publishers.size();
    }

    @Override
    public Object getItem(int position) {
        return this.publishers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not a publisher, and can point
        // elsewhere after setPublishers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view whose tag is not a ViewHolder is thrown away, so a fresh item gets
        // inflated below.
        if (convertView != null && (convertView.getTag() instanceof ViewHolder)) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = null;
        }
        if (holder == null) {
            convertView = Views.inflate(parent.getContext(), parent, R.layout.iflow_my_follow_item);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        Resources resources = convertView.getResources();
        Context context = convertView.getContext();
        PublisherInfo info = this.publishers.get(position);
        // Background, placeholder, image and texts are set again on every bind, so a recycled row
        // keeps nothing from the publisher it showed before.
        holder.mView.setBackground(ThemeResourcesHelper.getDrawable(context, R.drawable.iflow_detail_publisher_bg));
        holder.avatar.setPlaceholderImage(context.getDrawable(R.drawable.iflow_ic_default_head_big));
        holder.avatar.setImageURI(info.image);
        holder.avatar.setCircle(true);
        holder.mTitle.setText(info.name);
        GlobalStyle.setTitleTextAppearance(holder.mTitle);
        // The follower string is passed unchanged as the format argument of the iflow_follow_count
        // resource.
        holder.followCountText.setText(resources.getString(R.string.iflow_follow_count, info.followers));
        FollowStyleHelper.updateFollowBtnUi(holder.followButton, info.followStatus, info.off, true);
        // Both listeners are replaced on every bind and capture this position's PublisherInfo, so
        // a recycled row never reports the publisher it showed earlier.
        holder.followButton.setOnClickListener(v -> handleFollowClick(info, v));
        // A click anywhere on the row, not only on the avatar, is reported as onAvatarClick.
        holder.mView.setOnClickListener(v -> handleAvatarClick(info, v));
        return convertView;
    }

    private void handleFollowClick(PublisherInfo publisher, View v) {
        if (this.clickListener != null) {
            this.clickListener.onFollowClick(publisher);
        }
    }

    private void handleAvatarClick(PublisherInfo publisher, View v) {
        if (this.clickListener != null) {
            this.clickListener.onAvatarClick(publisher);
        }
    }

    // Exits the process if this class cannot be found under its expected name.
    public static void checkPkg() {
        try {
            Class.forName("c o m . h e y t a p . i f l o w . m a i n . s u b s c r i b e . M y S u b s c r i b e A d a p t e r ".replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
