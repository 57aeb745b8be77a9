/*
 * Drives the wallpaper picker's RecyclerView: it holds a list of WallpaperTileInfo tiles, maps
 * each tile's type to a view type, and creates and binds a matching holder for each one. Binding
 * goes through BaseWallpaperTileViewHolder, which stores the tile as the item view's tag. The
 * holder then either uses a cached thumbnail or asks the tile to load one in the background, and
 * onThumbnailLoaded fills the image. The adapter keeps one selected tile per screen and a shared
 * click flag. Holders read both when binding, and clicks go to the presenter and then to the tile
 * itself.
 */
package net.ixlalor.launcher.wallpaper.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.ixlalor.launcher.LauncherApplication;
import net.ixlalor.launcher.R;
import net.ixlalor.launcher.Utilities;
import net.ixlalor.launcher.config.SkuHelper;
import net.ixlalor.launcher.dynamicui.ExtractionUtils;
import net.ixlalor.launcher.wallpaper.WallpaperContract;
import net.ixlalor.launcher.wallpaper.tileinfo.CanvasSelectWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.LiveWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.PreviewableWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileinfo.ThirdPartyWallpaperTile;
import net.ixlalor.launcher.wallpaper.tileinfo.TileImageLoader;
import net.ixlalor.launcher.wallpaper.tileinfo.WallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.util.WallpaperUtils;

/**
 * The adapter is a raw RecyclerView.Adapter, so holders arrive as RecyclerView.ViewHolder and
 * onBindViewHolder casts them by view type.
 */
public class WallpaperAdapter extends RecyclerView.Adapter {
    private static final String TAG = WallpaperAdapter.class.getSimpleName();

    private final WallpaperContract.View mWallpaperView;
    private final WallpaperContract.Presenter mWallpaperPresenter;
    /**
     * View type ids run from 1 to 8, so the 0 returned by super.getItemViewType never matches any
     * of them and ends in the fallback branches.
     */
    private static final int ITEM_VIEW_TYPE_GALLERY = 1;
    private static final int ITEM_VIEW_TYPE_SELECTABLE = 2;
    private static final int ITEM_VIEW_TYPE_LIVE = 3;
    private static final int ITEM_VIEW_TYPE_THIRD_PARTY = 4;
    private static final int ITEM_VIEW_TYPE_ONEDAYONEPHOTO = 5;
    private static final int ITEM_VIEW_TYPE_DIVIDER = 6;
    private static final int ITEM_VIEW_TYPE_CANVAS_SELECT = 7;
    private static final int ITEM_VIEW_TYPE_CANVAS = 8;
    /**
     * Owned by the adapter and changed in place by setWallpaperTiles. Positions in this list are
     * the adapter positions used in every notify call.
     */
    private List<WallpaperTileInfo> mWallpaperTileInfoList = new ArrayList<>();
    /**
     * Two slots, indexed by the screen value from mWallpaperView.getCurrentScreen(). Holders
     * compare their tile with the slot for the current screen to set the selected state.
     */
    private WallpaperTileInfo[] mSelectedTiles = new WallpaperTileInfo[]{null, null};
    /**
     * Shared by all holders. Any tile click sets it, and the first selected Selectable or Canvas
     * holder bound afterwards clears it and plays its label animation from the start.
     */
    private boolean mClicked = false;

    public WallpaperAdapter(WallpaperContract.View wallpaperView,
            WallpaperContract.Presenter presenter) {
        mWallpaperView = wallpaperView;
        mWallpaperPresenter = presenter;
    }

    /**
     * Copies the first two entries into the existing array, so the argument needs at least two
     * elements. No notify is sent here, so visible holders keep their old selected state until
     * they are rebound.
     */
    public void setSelectedTiles(WallpaperTileInfo[] selectedTiles) {
        mSelectedTiles[0] = selectedTiles[0];
        mSelectedTiles[1] = selectedTiles[1];
    }

    public void setWallpaperTiles(List<WallpaperTileInfo> wallpaperTiles) {
        // The callback keeps a reference to mWallpaperTileInfoList itself, so the diff must be
        // calculated before the clear below. Otherwise the old list would look empty and every
        // tile would be treated as inserted.
        DiffCallback diffCallback = new DiffCallback(mWallpaperTileInfoList, wallpaperTiles);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        mWallpaperTileInfoList.clear();
        mWallpaperTileInfoList.addAll(wallpaperTiles);
        // Dispatching after the list is replaced lets the rebinds caused by the updates read the
        // new contents.
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Returns the backing list itself, not a copy. Changing it from outside without a notify call
     * leaves the RecyclerView out of step with its data.
     */
    public List<WallpaperTileInfo> getWallpaperTileInfoList() {
        return mWallpaperTileInfoList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM_VIEW_TYPE_GALLERY:
                return new GalleryTileViewHolder(
                        inflater.inflate(R.layout.wallpaper_picker_item_gallery, parent, false));
            case ITEM_VIEW_TYPE_SELECTABLE:
                return new SelectableTileViewHolder(
                        inflater.inflate(R.layout.wallpaper_picker_item, parent, false));
            case ITEM_VIEW_TYPE_LIVE:
                return new LiveTileViewHolder(
                        inflater.inflate(R.layout.wallpaper_picker_item_external, parent, false));
            case ITEM_VIEW_TYPE_THIRD_PARTY:
                return new ThirdPartyTileViewHolder(
                        inflater.inflate(R.layout.wallpaper_picker_item_external, parent, false));
            case ITEM_VIEW_TYPE_ONEDAYONEPHOTO:
                return new OneDayOnePhotoTileViewHolder(inflater.inflate(
                        R.layout.wallpaper_picker_item_shot_on_oneplus, parent, false));
            case ITEM_VIEW_TYPE_DIVIDER:
                return new DividerTileViewHolder(
                        inflater.inflate(R.layout.wallpaper_picker_item_divider, parent, false));
            case ITEM_VIEW_TYPE_CANVAS_SELECT:
                return new CanvasSelectTileViewHolder(inflater
                        .inflate(R.layout.wallpaper_picker_item_canvas_select, parent, false));
            case ITEM_VIEW_TYPE_CANVAS:
                return new CanvasTileViewHolder(
                    inflater.inflate(R.layout.wallpaper_picker_item_canvas, parent, false));
            default:
                Log.e(TAG, "invalid item type");
                return new SelectableTileViewHolder(
                        inflater.inflate(R.layout.wallpaper_picker_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The switch here mirrors onCreateViewHolder, so each cast below meets the holder class
        // created for the same view type.
        WallpaperTileInfo wallpaperTileInfo = mWallpaperTileInfoList.get(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM_VIEW_TYPE_GALLERY:
            case ITEM_VIEW_TYPE_SELECTABLE:
            case ITEM_VIEW_TYPE_LIVE:
            case ITEM_VIEW_TYPE_THIRD_PARTY:
            case ITEM_VIEW_TYPE_ONEDAYONEPHOTO:
            case ITEM_VIEW_TYPE_CANVAS_SELECT:
            // All tile holders go through bindWallpaperTileInfo, which sets the tag before the
            // subclass binds.
            case ITEM_VIEW_TYPE_CANVAS:
                ((BaseWallpaperTileViewHolder) viewHolder)
                        .bindWallpaperTileInfo(wallpaperTileInfo);
                break;
            case ITEM_VIEW_TYPE_DIVIDER:
                // A divider has no holder logic, but it is tagged so the tile can still be found
                // from its view.
                viewHolder.itemView.setTag(wallpaperTileInfo);
                break;
            default:
                // Reached for view type 0, that is a null tile or an unmapped type. The fallback
                // holder is left unbound.
                Log.w(TAG, "unknown item view type: " + viewType);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mWallpaperTileInfoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses a holder kind from the tile's type enum. For example, a tile of type FILE maps
        // to 2, the selectable holder, and an EXTERNAL tile maps to 3 if it is a
        // LiveWallpaperTileInfo and to 4 otherwise.
        WallpaperTileInfo wallpaperTileInfo = mWallpaperTileInfoList.get(position);
        if (wallpaperTileInfo != null) {
            switch (wallpaperTileInfo.getType()) {
                case GALLERY:
                    return ITEM_VIEW_TYPE_GALLERY;
                case RESOURCE:
                case ASSET:
                case FILE:
                    return ITEM_VIEW_TYPE_SELECTABLE;
                case ONEDAYONEPHOTO:
                    return ITEM_VIEW_TYPE_ONEDAYONEPHOTO;
                case CANVASSELECT:
                    return ITEM_VIEW_TYPE_CANVAS_SELECT;
                case CANVAS:
                    return ITEM_VIEW_TYPE_CANVAS;
                case EXTERNAL:
                    if (wallpaperTileInfo instanceof LiveWallpaperTileInfo) {
                        return ITEM_VIEW_TYPE_LIVE;
                    } else {
                        return ITEM_VIEW_TYPE_THIRD_PARTY;
                    }
                case DIVIDER:
                    return ITEM_VIEW_TYPE_DIVIDER;
                default:
                    return super.getItemViewType(position);
            }
        }
        // A null tile gets the default type 0.
        return super.getItemViewType(position);
    }

    /**
     * Rebinds the old selections of both screens before changing one, because each holder's
     * selected state depends on the current screen's slot. For example, with slot 0 at position 3,
     * slot 1 at position 7 and screen 0 now set to the tile at position 5, positions 3, 7 and 5
     * are notified in that order. The screen argument must be 0 or 1.
     */
    public void setSelectedTile(int screen, WallpaperTileInfo info) {
        WallpaperTileInfo tile0 = mSelectedTiles[0];
        int oldSelectedPos0 = mWallpaperTileInfoList.indexOf(tile0);
        notifyItemChanged(oldSelectedPos0);

        WallpaperTileInfo tile1 = mSelectedTiles[1];
        int oldSelectedPos1 = mWallpaperTileInfoList.indexOf(tile1);
        notifyItemChanged(oldSelectedPos1);

        mSelectedTiles[screen] = info;
        int selectedPos = mWallpaperTileInfoList.indexOf(info);
        notifyItemChanged(selectedPos);
    }

    /**
     * Playable previewable tiles and canvas-select tiles read getCurrentScreen() while binding to
     * set clickability and dimming. Notifying them here makes them rebind against the current
     * screen.
     */
    public void changeResourcesLiveWallpaperTileOpacity() {
        for (int i = 0; i < mWallpaperTileInfoList.size(); i++) {
            if((mWallpaperTileInfoList.get(i) instanceof PreviewableWallpaperTileInfo
                    && ((PreviewableWallpaperTileInfo)mWallpaperTileInfoList.get(i)).isPlayable())
                    || mWallpaperTileInfoList.get(i) instanceof  CanvasSelectWallpaperTileInfo) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * The list sizes treat a null list as empty. Both item checks use equals, so matching tiles
     * produce no change payloads, only moves, inserts and removes.
     */
    private class DiffCallback extends DiffUtil.Callback {
        private List<WallpaperTileInfo> mOldTiles;
        private List<WallpaperTileInfo> mNewTiles;

        DiffCallback(List<WallpaperTileInfo> oldTiles, List<WallpaperTileInfo> newTiles) {
            mOldTiles = oldTiles;
            mNewTiles = newTiles;
        }

        @Override
        public int getOldListSize() {
            return (mOldTiles != null) ? mOldTiles.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return (mNewTiles != null) ? mNewTiles.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            WallpaperTileInfo oldTile = mOldTiles.get(oldItemPosition);
            WallpaperTileInfo newTile = mNewTiles.get(newItemPosition);
            // Tiles with equal identity are also reported as having equal contents. A tile that
            // changes without changing equals is therefore not rebound by a diff.
            return oldTile.equals(newTile);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            WallpaperTileInfo oldTile = mOldTiles.get(oldItemPosition);
            WallpaperTileInfo newTile = mNewTiles.get(newItemPosition);
            return oldTile.equals(newTile);
        }
    }

    /**
     * Binds a ThirdPartyWallpaperTile: the thumbnail goes in the image and the tile's icon sits
     * above its label.
     */
    class ThirdPartyTileViewHolder extends ExternalTileViewHolder {
        private final String TAG = "ThirdPartyTileViewHolder";

        ThirdPartyTileViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBindWallpaperTileInfo(WallpaperTileInfo wallpaperTileInfo) {
            // The view type only guarantees an EXTERNAL tile that is not live, so the concrete
            // class is checked before the cast further down.
            if (!(wallpaperTileInfo instanceof ThirdPartyWallpaperTile)) {
                Log.e(TAG, "invalid wallpaper tile info: "
                        + wallpaperTileInfo.getClass().getSimpleName());
                return;
            }

            Bitmap thumbnail = wallpaperTileInfo.getThumbnailFromMemoryCache();
            // A recycled bitmap cannot be drawn, so it is treated the same as a cache miss and
            // reloaded. This holder receives the result through onThumbnailLoaded.
            if (thumbnail == null || thumbnail.isRecycled()) {
                wallpaperTileInfo.loadThumbnailInBackground(this);
            } else {
                onThumbnailLoaded(thumbnail);
            }

            ThirdPartyWallpaperTile tile = (ThirdPartyWallpaperTile) wallpaperTileInfo;
            Drawable icon = tile.getIcon();
            CharSequence label = tile.getLabel();
            // If either the icon or the label is missing, both are fetched together and bound from
            // the callback. Otherwise they are bound right away.
            if (icon == null || label == null) {
                tile.loadItemInfo((drawable, charSequence) -> {
                    bindItemInfo(drawable, charSequence);
                });
            } else {
                bindItemInfo(icon, label);
            }
        }

        private void bindItemInfo(Drawable icon, CharSequence label) {
            // The bounds must be set before setCompoundDrawablesRelative, which uses them as
            // given. They make the icon an mIconSize square drawn above the text.
            icon.setBounds(new Rect(0, 0, mIconSize, mIconSize));
            mLabel.setCompoundDrawablesRelative(null, icon, null, null);
            mLabel.setText(label);
        }

        @Override
        public void onThumbnailLoaded(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
            mImageView.setClipToOutline(true);
            // Darkens the thumbnail with the scrim color so the icon and label stay readable over
            // it.
            mImageView.setColorFilter(mIconScrimColor);
        }
    }

    /**
     * Binds a LiveWallpaperTileInfo. The label comes first, then the thumbnail, and once the
     * thumbnail is loaded bindIcon decides what sits above the label.
     */
    class LiveTileViewHolder extends ExternalTileViewHolder {
        private final String TAG = "LiveTileViewHolder";

        private static final int THUMBNAIL_TYPE_ICON = 1;
        private static final int THUMBNAIL_TYPE_PREVIEW = 2;

        /**
         * An instance field, so each holder remembers per component whether it shows a preview
         * placeholder or the app icon, and works that out once.
         */
        private final HashMap<ComponentName, Integer> sWallpaperThumbnailTypes = new HashMap<>();

        LiveTileViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBindWallpaperTileInfo(WallpaperTileInfo wallpaperTileInfo) {
            if (!(wallpaperTileInfo instanceof LiveWallpaperTileInfo)) {
                Log.e(TAG, "invalid wallpaper tile info: "
                        + wallpaperTileInfo.getClass().getSimpleName());
                return;
            }

            // The selected state depends on the slot of whichever screen is current when the
            // holder is bound.
            WallpaperTileInfo currentInfo = mSelectedTiles[mWallpaperView.getCurrentScreen()];
            itemView.setSelected(wallpaperTileInfo.equals(currentInfo));

            LiveWallpaperTileInfo liveWallpaperTileInfo = (LiveWallpaperTileInfo) wallpaperTileInfo;
            Drawable icon = liveWallpaperTileInfo.getIcon();
            CharSequence label = liveWallpaperTileInfo.getLabel();
            if (icon == null || label == null) {
                // The callback's drawable is not used here, because the icon is chosen later in
                // bindIcon after the thumbnail arrives.
                liveWallpaperTileInfo.loadItemInfo((drawable, charSequence) -> {
                    bindLabel(charSequence);
                    bindThumbnail(liveWallpaperTileInfo);
                });
            } else {
                bindLabel(label);
                bindThumbnail(liveWallpaperTileInfo);
            }
        }

        private void bindThumbnail(LiveWallpaperTileInfo liveWallpaperTileInfo) {
            Bitmap thumbnail = liveWallpaperTileInfo.getThumbnailFromMemoryCache();
            // A missing or recycled cached bitmap triggers a background load, and a usable one is
            // passed straight to onThumbnailLoaded.
            if (thumbnail == null || thumbnail.isRecycled()) {
                liveWallpaperTileInfo.loadThumbnailInBackground(this);
            } else {
                onThumbnailLoaded(thumbnail);
            }
        }

        private void bindLabel(CharSequence label) {
            mLabel.setText(label);
        }

        private void bindIcon(LiveWallpaperTileInfo info) {
            // The first time a component is seen, a valid wallpaper preview selects the PREVIEW
            // type and anything else the ICON type. The result is stored so later binds skip the
            // check.
            ComponentName componentName = info.getComponent();
            if (!sWallpaperThumbnailTypes.containsKey(componentName)) {
                int thumbnailType = info.isWallpaperPreviewValid() ?
                        THUMBNAIL_TYPE_PREVIEW : THUMBNAIL_TYPE_ICON;
                sWallpaperThumbnailTypes.put(componentName, thumbnailType);
            }

            // The key was stored just above, so unboxing the lookup cannot meet a missing entry.
            int thumbnailType = sWallpaperThumbnailTypes.get(info.getComponent());
            if (thumbnailType == THUMBNAIL_TYPE_ICON) {
                Drawable icon = info.getIcon();
                if (icon != null) {
                    icon.setBounds(new Rect(0, 0, mIconSize, mIconSize));
                    mLabel.setCompoundDrawablesRelative(null, icon, null, null);
                }
            } else if (thumbnailType == THUMBNAIL_TYPE_PREVIEW) {
                // With a preview, a transparent 1x1 bitmap scaled to mIconSize takes the icon's
                // place. The label then keeps the same spacing as a tile that shows a real icon.
                Drawable icon = new BitmapDrawable(mImageView.getResources(), mDummyIconBitmap);
                icon.setBounds(new Rect(0, 0, mIconSize, mIconSize));
                mLabel.setCompoundDrawablesRelative(null, icon, null, null);
            }
        }

        @Override
        public void onThumbnailLoaded(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
            mImageView.setClipToOutline(true);
            mImageView.setColorFilter(mIconScrimColor);

            // The tag was set by bindWallpaperTileInfo before loading began, so the tile is read
            // from the view. If the holder is rebound before the load finishes, this reads the
            // newer tile.
            LiveWallpaperTileInfo wallpaperTileInfo = (LiveWallpaperTileInfo) itemView.getTag();
            bindIcon(wallpaperTileInfo);
        }
    }

    /**
     * Shared state for live and third-party holders. It holds the label view, a scrim color and
     * icon size read from the application context, and a transparent 1x1 bitmap used as a
     * placeholder icon.
     */
    abstract class ExternalTileViewHolder extends BaseWallpaperTileViewHolder {
        final TextView mLabel;
        final int mIconScrimColor;
        final Bitmap mDummyIconBitmap;
        final int mIconSize;

        ExternalTileViewHolder(View itemView) {
            super(itemView);
            mLabel = itemView.findViewById(R.id.wallpaper_item_label);
            mDummyIconBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            mDummyIconBitmap.eraseColor(Color.TRANSPARENT);

            Context context = LauncherApplication.getAppContext();
            Resources res = context.getResources();
            Resources.Theme theme = context.getTheme();
            mIconScrimColor =
                    res.getColor(R.color.wallpaper_picker_item_background_scrim, theme);
            mIconSize = res
                    .getDimensionPixelSize(R.dimen.oneplus_contorl_icon_size_display1);
        }
    }

    /**
     * Holds no state. onBindViewHolder only tags its view.
     */
    class DividerTileViewHolder extends RecyclerView.ViewHolder {

        DividerTileViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds resource, asset and file tiles. Playable previewable tiles also get a live label whose
     * animation, clickability and opacity depend on the click flag and the current screen.
     */
    class SelectableTileViewHolder extends BaseWallpaperTileViewHolder {

        SelectableTileViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void onBindWallpaperTileInfo(WallpaperTileInfo wallpaperTileInfo) {
            WallpaperTileInfo currentInfo = mSelectedTiles[mWallpaperView.getCurrentScreen()];
            itemView.setSelected(wallpaperTileInfo.equals(currentInfo));

            Bitmap thumbnail = wallpaperTileInfo.getThumbnailFromMemoryCache();
            if (thumbnail == null || thumbnail.isRecycled()) {
                wallpaperTileInfo.loadThumbnailInBackground(this);
            } else {
                onThumbnailLoaded(thumbnail);
            }
        }

        @Override
        public void onThumbnailLoaded(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
            mImageView.setClipToOutline(true);

            LottieAnimationView liveLabel =
                    itemView.findViewById(R.id.live_wallpaper_label);
            RelativeLayout liveLabelBg =
                    itemView.findViewById(R.id.live_label_bg);
            // The tag is the tile bound before loading began, and only a playable previewable tile
            // shows the live label.
            if(itemView.getTag() instanceof PreviewableWallpaperTileInfo && ((PreviewableWallpaperTileInfo)itemView.getTag()).isPlayable()) {
                // The offset and size both come from the same margin dimension, so size is twice
                // the margin: a margin of 8 px gives offset 8 and size 16.
                int offset = Utilities.getDimensionPixelNormalized(itemView.getContext(), R.dimen.wallpaper_thumbnail_label_margin);
                int size = Utilities.getDimensionPixelNormalized(itemView.getContext(), R.dimen.wallpaper_thumbnail_label_margin) + offset;
                ExtractionUtils.isSuperLight(
                        ExtractionUtils.getPaletteForRegion(bitmap, offset, offset, size, size));
                WallpaperTileInfo currentInfo = mSelectedTiles[mWallpaperView.getCurrentScreen()];
                // The animation plays from progress 0 only for the current screen's selected tile
                // right after a click. Clearing the flag means later rebinds show the finished
                // frame at progress 1.
                if(itemView.getTag().equals(currentInfo) && mClicked) {
                    mClicked = false;
                    liveLabel.setProgress(0f);
                    liveLabel.playAnimation();
                } else {
                    liveLabel.pauseAnimation();
                    liveLabel.setProgress(1f);
                }
                liveLabel.setVisibility(View.VISIBLE);
                liveLabelBg.setVisibility(View.VISIBLE);
                // Playable tiles are active only when the current screen is 1. On any other screen
                // they are dimmed to 0.3 and stop taking clicks.
                if(mWallpaperView.getCurrentScreen() == 1){
                    itemView.setClickable(true);
                    mImageView.setAlpha(1f);
                    liveLabel.setAlpha(1f);
                } else {
                    itemView.setClickable(false);
                    mImageView.setAlpha(0.3f);
                    liveLabel.setAlpha(0.3f);
                }
            } else {
                // Holders are recycled, so a non-playable tile must undo the clickability and
                // image alpha a playable tile may have left behind.
                liveLabel.setVisibility(View.INVISIBLE);
                liveLabelBg.setVisibility(View.INVISIBLE);
                // The opacity of liveLabel is left as is here, since the label is invisible
                // anyway.
                itemView.setClickable(true);
                mImageView.setAlpha(1f);
            }
        }
    }

    /**
     * Binds canvas tiles. They always show the live label and follow the same click-flag animation
     * and screen-dependent clickability as playable selectable tiles, and they also get a scrim.
     */
    class CanvasTileViewHolder extends BaseWallpaperTileViewHolder {
        final int mIconScrimColor;

        CanvasTileViewHolder(View itemView) {
            super(itemView);

            Context context = LauncherApplication.getAppContext();
            Resources res = context.getResources();
            Resources.Theme theme = context.getTheme();
            mIconScrimColor =
                res.getColor(R.color.wallpaper_picker_item_background_scrim, theme);
        }

        @Override
        protected void onBindWallpaperTileInfo(WallpaperTileInfo wallpaperTileInfo) {
            // The selection check works like the other holders: the tile is compared with the
            // current screen's slot.
            WallpaperTileInfo currentInfo = mSelectedTiles[mWallpaperView.getCurrentScreen()];
            itemView.setSelected(wallpaperTileInfo.equals(currentInfo));
            Bitmap thumbnail = wallpaperTileInfo.getThumbnailFromMemoryCache();
            if (thumbnail == null || thumbnail.isRecycled()) {
                wallpaperTileInfo.loadThumbnailInBackground(this);
            } else {
                onThumbnailLoaded(thumbnail);
            }
        }

        @Override
        public void onThumbnailLoaded(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
            mImageView.setClipToOutline(true);
            mImageView.setColorFilter(mIconScrimColor);

            LottieAnimationView liveLabel =
                    itemView.findViewById(R.id.live_wallpaper_label);
            RelativeLayout liveLabelBg =
                    itemView.findViewById(R.id.live_label_bg);
            WallpaperTileInfo currentInfo = mSelectedTiles[mWallpaperView.getCurrentScreen()];
            // The tag was set when this holder was bound, so the tile is compared with the current
            // screen's selection. Only a tile reached after a click plays the animation from 0.
            if(itemView.getTag().equals(currentInfo) && mClicked) {
                mClicked = false;
                liveLabel.setProgress(0f);
                liveLabel.playAnimation();
            } else {
                liveLabel.pauseAnimation();
                liveLabel.setProgress(1f);
            }
            liveLabel.setVisibility(View.VISIBLE);
            liveLabelBg.setVisibility(View.VISIBLE);
            // Only screen 1 enables canvas tiles. Other screens dim the image and label to 0.3 and
            // block clicks.
            if(mWallpaperView.getCurrentScreen() == 1){
                itemView.setClickable(true);
                mImageView.setAlpha(1f);
                liveLabel.setAlpha(1f);
            } else {
                itemView.setClickable(false);
                mImageView.setAlpha(0.3f);
                liveLabel.setAlpha(0.3f);
            }
        }
    }

    /**
     * Binds the one-day-one-photo tile. It loads its thumbnail every time it is bound and falls
     * back to a solid background when no photo is available.
     */
    class OneDayOnePhotoTileViewHolder extends BaseWallpaperTileViewHolder {
        private static final String TAG = "OneDayOnePhotoTileViewHolder";

        private final Drawable mColorBackground;
        private final int mMaskColorNoPhoto;
        private final int mMaskColorPhoto;

        OneDayOnePhotoTileViewHolder(View itemView) {
            super(itemView);
            Context context = itemView.getContext();
            Resources resources = itemView.getResources();
            Resources.Theme theme = context.getTheme();
            // The no-photo case uses the stronger item scrim over a flat color. The photo case
            // uses a translucent gray so the image stays visible.
            mMaskColorNoPhoto = resources.getColor(R.color.wallpaper_picker_item_background_scrim,
                    theme);
            mMaskColorPhoto = resources.getColor(R.color.wallpaper_picker_translucent_gray,
                    theme);
            mColorBackground = new ColorDrawable(resources.getColor(
                    R.color.wallpaper_picker_item_background_shot_on_oneplus, theme));
            int iconSize = resources.getDimensionPixelSize(
                    R.dimen.oneplus_contorl_icon_size_button);
            Drawable icon = resources.getDrawable(R.drawable.ic_shot_on_oneplus,
                    context.getTheme());
            icon.setBounds(0, 0, iconSize, iconSize);
            TextView label = itemView.findViewById(R.id.wallpaper_item_label);
        }

        @Override
        protected void onBindWallpaperTileInfo(WallpaperTileInfo wallpaperTileInfo) {
            // The memory cache is never checked here, so every bind starts a background load and
            // onThumbnailLoaded decides what to show.
            wallpaperTileInfo.loadThumbnailInBackground(this);
        }

        @Override
        public void onThumbnailLoaded(Bitmap bitmap) {
            // A null or recycled bitmap means there is no photo, so the color background with the
            // no-photo mask is shown instead.
            if (bitmap == null || bitmap.isRecycled()) {
                mImageView.setImageDrawable(mColorBackground);
                mImageView.setClipToOutline(true);
                mImageView.setColorFilter(mMaskColorNoPhoto, PorterDuff.Mode.SRC_ATOP);
                Log.w(TAG, "one day one photo thumbnail not found");
            } else {
                mImageView.setImageBitmap(bitmap);
                mImageView.setClipToOutline(true);
                mImageView.setColorFilter(mMaskColorPhoto, PorterDuff.Mode.SRC_ATOP);
                Log.d(TAG, "one day one photo thumbnail: W=" + bitmap.getWidth()
                        + ", H=" + bitmap.getHeight());
            }
        }
    }

    /**
     * Binds the gallery tile. Once its thumbnail arrives, the item's width is narrowed to half its
     * layout height.
     */
    class GalleryTileViewHolder extends BaseWallpaperTileViewHolder {

        GalleryTileViewHolder(View itemView) {
            super(itemView);
            Resources res = itemView.getResources();
            Resources.Theme theme = itemView.getContext().getTheme();
            int iconSize = res.getDimensionPixelSize(
                    R.dimen.oneplus_contorl_icon_size_button);
            Drawable icon = res.getDrawable(R.drawable.ic_my_photos,
                    theme);
            icon.setBounds(0, 0, iconSize, iconSize);
            TextView label = itemView.findViewById(R.id.wallpaper_item_label);
        }

        @Override
        protected void onBindWallpaperTileInfo(WallpaperTileInfo wallpaperTileInfo) {
            Bitmap thumbnail = wallpaperTileInfo.getThumbnailFromMemoryCache();
            if (thumbnail == null || thumbnail.isRecycled()) {
                wallpaperTileInfo.loadThumbnailInBackground(this);
            } else {
                onThumbnailLoaded(thumbnail);
            }
        }

        @Override
        public void onThumbnailLoaded(Bitmap bitmap) {
            mImageView.setImageBitmap(bitmap);
            mImageView.setClipToOutline(true);
            // The width is derived from the layout height, so a height of 400 px gives a width of
            // 200 px. This only works while the height is a fixed pixel value and not a wrap or
            // match constant.
            itemView.getLayoutParams().width = itemView.getLayoutParams().height / 2;
        }
    }

    /**
     * Binds the canvas-select tile. Its text comes from named strings of another package, and the
     * whole item is hidden when the SkuHelper check passes.
     */
    class CanvasSelectTileViewHolder extends BaseWallpaperTileViewHolder {
        private final String CANVAS_BETA_LABEL_STRING = "canvas_beta_label";
        private final String CANVAS_TITLE_STRING = "canvas_title";

        private View mDimLayer;

        CanvasSelectTileViewHolder(View itemView) {
            super(itemView);

            mDimLayer = itemView.findViewById(R.id.dim_layer);

            TextView betaLabel = itemView.findViewById(R.id.beta_label);
            // Each text view either shows the named string looked up in the given package or is
            // set to GONE.
            WallpaperUtils.setTextViewStringOrGone(itemView.getContext(), betaLabel,
                CANVAS_BETA_LABEL_STRING, "com.ixlalor.canvasresources");

            TextView canvasLabel = itemView.findViewById(R.id.wallpaper_item_label);
            WallpaperUtils.setTextViewStringOrGone(itemView.getContext(), canvasLabel,
                CANVAS_TITLE_STRING, "com.ixlalor.canvasresources");

            // The visibility is set once, in the constructor, so it applies to every bind of this
            // holder.
            if (SkuHelper.IsAODRamlessScreenSupport()) {
                Log.d(TAG, "IsAODRamlessScreenSupport");
                itemView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onBindWallpaperTileInfo(WallpaperTileInfo wallpaperTileInfo) {
            // The thumbnail load only triggers onThumbnailLoaded, which shows a fixed drawable and
            // ignores the bitmap it receives.
            Bitmap thumbnail = wallpaperTileInfo.getThumbnailFromMemoryCache();
            if (thumbnail == null || thumbnail.isRecycled()) {
                wallpaperTileInfo.loadThumbnailInBackground(this);
            } else {
                onThumbnailLoaded(thumbnail);
            }
        }

        @Override
        public void onThumbnailLoaded(Bitmap bitmap) {
            mImageView.setImageResource(R.drawable.wallpaper_canvas);
            mImageView.setClipToOutline(true);
            // Halves the width the same way as the gallery tile: a height of 400 px gives a width
            // of 200 px.
            itemView.getLayoutParams().width = itemView.getLayoutParams().height / 2;

            // Screen 1 clears the dim layer and accepts clicks. Any other screen covers the tile
            // at 0.7 alpha and blocks clicks.
            if (mWallpaperView.getCurrentScreen() == 1) {
                itemView.setClickable(true);
                mDimLayer.setAlpha(0.0f);
            } else {
                itemView.setClickable(false);
                mDimLayer.setAlpha(0.7f);
            }
        }
    }

    /**
     * Base holder for every tile kind except the divider. It sets up the click handling, stores
     * the tile as the view's tag and receives thumbnails as the load callback.
     */
    abstract class BaseWallpaperTileViewHolder extends RecyclerView.ViewHolder
            implements TileImageLoader.LoadThumbnailCallback {
        ImageView mImageView;

        BaseWallpaperTileViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.wallpaper_image);
            itemView.setOnClickListener(view -> {
                // The flag is set before the presenter is told, so any rebind caused by that call
                // already sees the click.
                mClicked = true;
                // The tile is read from the tag at click time, so a recycled holder always reports
                // the tile it currently shows.
                final WallpaperTileInfo wallpaperTileInfo = (WallpaperTileInfo) view.getTag();
                int screen = mWallpaperView.getCurrentScreen();
                mWallpaperPresenter.wallpaperTileClicked(screen, wallpaperTileInfo);
                // The tile handles the click after the presenter, with the same screen value and a
                // true flag.
                wallpaperTileInfo.onClick(view.getContext(), screen, true);
            });
        }

        /**
         * A null tile or a layout without the image view is logged and skipped, so
         * onBindWallpaperTileInfo never runs without both. The tag is set first because the click
         * listener and thumbnail callbacks read the tile from it.
         */
        final void bindWallpaperTileInfo(WallpaperTileInfo wallpaperTileInfo) {
            if (wallpaperTileInfo == null) {
                Log.w(TAG, "invalid wallpaper tile info");
                return;
            }

            if (mImageView == null) {
                Log.w(TAG, "invalid image view");
                return;
            }

            itemView.setTag(wallpaperTileInfo);
            onBindWallpaperTileInfo(wallpaperTileInfo);
        }

        /**
         * Each subclass decides how to load and present the tile. It can rely on the tag and
         * mImageView being set.
         */
        protected abstract void onBindWallpaperTileInfo(WallpaperTileInfo wallpaperTileInfo);
    }
}
