/*
 * Feeds wallpaper tiles from a WallpapersModel into a RecyclerView, with one view holder kind per
 * tile category. getItemViewType maps each tile's type to an integer code, and onCreateViewHolder
 * inflates the matching layout and holder for that code. onBindViewHolder then hands the tile to
 * the holder's common bind step. setModel links adapter and model in both directions, and until it
 * is called the adapter reports no items. Every holder sends clicks to the owning
 * WallpaperRecyclerView.
 */
package net.ixlalor.launcher.wallpaper;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.util.Logger;
import net.ixlalor.launcher.wallpaper.tileInfo.LiveWallpaperTileInfo;
import net.ixlalor.launcher.wallpaper.tileInfo.TileImageLoader;
import net.ixlalor.launcher.wallpaper.tileInfo.WallpaperTileInfo;

public class WallpaperAdapter extends RecyclerView.Adapter {
    /**
     * Base for all tile holders. It finds the shared image view and sets the recycler view as the
     * click listener, and subclasses supply only the type-specific binding.
     */
    public abstract static class BaseWallpaperTileViewHolder extends RecyclerView.ViewHolder
            implements TileImageLoader.LoadThumbnailCallback{
        ImageView imageView;
        WallpaperRecyclerView recyclerView;

        BaseWallpaperTileViewHolder(View itemView, WallpaperRecyclerView recyclerView) {
            super(itemView);
            this.recyclerView = recyclerView;
            imageView = itemView.findViewById(R.id.wallpaper_tile_image);
            itemView.setOnClickListener(this.recyclerView);
        }

        /**
         * A null tile or a layout without the tile image view leaves the holder unbound. Otherwise
         * the tile is stored as the item view's tag, where it can be read back from the clicked
         * view.
         */
        final void bind(WallpaperTileInfo wallpaper) {
            if (wallpaper == null) {
                Logger.w(TAG, "invalid wallpaper tile info");
                return;
            }

            if (imageView == null) {
                Logger.w(TAG, "invalid image view");
                return;
            }

            itemView.setTag(wallpaper);
            onBindWallpaperTileInfo(wallpaper);
        }

        protected abstract void onBindWallpaperTileInfo(WallpaperTileInfo wallpaper);
    }

    private static final String TAG = WallpaperAdapter.class.getSimpleName();

    private WallpaperRecyclerView recyclerView;
    private WallpapersModel wallpapersModel;

    WallpaperAdapter(WallpaperRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Registers this adapter with the model so the model can call back into it. It must run before
     * notifyTileChanged, which reads the model without a null check.
     */
    void setModel(WallpapersModel model) {
        wallpapersModel = model;
        wallpapersModel.setAdapter(this);
    }

    /**
     * Only positions above zero are refreshed. A tile missing from the list gives -1 from indexOf
     * and is skipped.
     */
    void notifyTileChanged(WallpaperTileInfo tileInfo) {
        int index = wallpapersModel.getTiles().indexOf(tileInfo);
        if (index > 0) {
            notifyItemChanged(index);
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseWallpaperTileViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // The codes match those returned by getItemViewType: 1 gallery, 2 file, resource or asset,
        // 3 live wallpaper, 4 other external, 5 one-day-one-photo.
        switch (viewType) {

            case 2: { // file, resource and asset tiles
                View view = inflater.inflate(R.layout.wallpaper_file_tile_layout, parent, false);
                viewHolder = new FileTileViewHolder(view, recyclerView);
                break;
            }

            case 1: { // gallery tile
                View view = inflater.inflate(R.layout.wallpaper_gallery_tile_layout, parent, false);
                viewHolder = new GalleryTileViewHolder(view, recyclerView);
                break;
            }

            case 4: { // external tile
                View view = inflater.inflate(R.layout.wallpaper_external_tile_layout, parent, false);
                viewHolder = new ExternalTileViewHolder(view, recyclerView);
                break;
            }

            // Live wallpaper tiles reuse the external tile layout and differ only in their holder
            // class.
            case 3: { // live wallpaper tile
                View view = inflater.inflate(R.layout.wallpaper_external_tile_layout, parent, false);
                viewHolder = new LiveWallpaperTileViewHolder(view, recyclerView);
                break;
            }

            case 5: { // one-day-one-photo tile
                View view = inflater.inflate(R.layout.wallpaper_onedayonephoto_tile_layout, parent, false);
                viewHolder = new OneDayOnePhotoTileViewHolder(view, recyclerView);
                break;
            }

            // Reached for code 0, which getItemViewType returns for a null tile or an unmatched
            // type. No holder is created in that case.
            default:
                viewHolder = null;
                Logger.e(TAG, "invalid item type");
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        WallpaperTileInfo tileInfo = wallpapersModel.getTiles().get(position);
        // The five handled codes all share the base bind path, and any other code is only logged.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 2:
            case 1:
            case 4:
            case 3:
            case 5:
                ((BaseWallpaperTileViewHolder) holder).bind(tileInfo);
                break;

            default:
                Logger.w(TAG, "unknown item view type: %d", itemType);
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 without a model means the RecyclerView makes no position-based calls, which
        // read the model's tiles directly, before setModel.
        return wallpapersModel == null ? 0 : wallpapersModel.getTiles().size();
    }

    @Override
    public int getItemViewType(int position) {
        WallpaperTileInfo item = wallpapersModel.getTiles().get(position);
        if (item != null) {
            switch (item.getType()) {
                case FILE:
                case RESOURCE:
                case ASSET:
                    return 2;

                case EXTERNAL:
                    // EXTERNAL covers two holders: live wallpaper tiles get code 3 and every other
                    // external tile gets code 4.
                    return item instanceof LiveWallpaperTileInfo ? 3 : 4;

                case GALLERY:
                    return 1;

                case ONEDAYONEPHOTO:
                    return 5;
            }
        }
        // Falls back to RecyclerView's default type of 0 for a null tile or an unmatched type.
        return super.getItemViewType(position);
    }
}
