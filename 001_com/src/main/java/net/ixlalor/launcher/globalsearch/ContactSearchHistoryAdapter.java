/*
 * Adapts a list of ContactData to contact history rows that show the first word of the name and a
 * round photo. Each row's image comes from ContactImageCache, keyed by contact id. On a miss, an
 * AsyncTask loads the photo URI or draws an avatar of the initial off the main thread, then caches
 * the result. The task applies the image only if the row is still bound to the same contact. The
 * view holder's boundId is the state that links a running task to the row it was started for.
 */
package net.ixlalor.launcher.globalsearch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.advanced.CircleImageView;
import net.ixlalor.launcher.quickpage.view.util.ColorGenerator;
import net.ixlalor.launcher.quickpage.view.util.TextDrawable;
import net.ixlalor.launcher.util.Logger;

public class ContactSearchHistoryAdapter extends BaseAdapter {
    private final List<ContactData> contacts;
    private final LayoutInflater inflater;

    private ColorGenerator colorGenerator;
    private TextDrawable.IShapeBuilder shapeBuilder;
    private Context context;
    /**
     * Pixel size from a dimension resource. It is used as the row photo height and as the width
     * and height of generated avatars.
     */
    private int imageSize;

    public ContactSearchHistoryAdapter(Context context, List<ContactData> mContacts) {
        this.context = context;
        contacts = mContacts;
        inflater = LayoutInflater.from(context);
        colorGenerator = ColorGenerator.MATERIAL;
        shapeBuilder = TextDrawable.builder().beginConfig().toUpperCase().endConfig();
        Resources resources = context.getResources();
        imageSize = resources.getDimensionPixelSize(R.dimen.contact_image_size);
    }

    static class ContactViewHolder {
        private CircleImageView photoView;
        private TextView nameView;
        /**
         * Id of the contact the row currently shows. It is reset at each bind, so a late task can
         * tell that its row was reused.
         */
        private String boundId;
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.global_search_contact_item_layout, null);

            holder = new ContactViewHolder();
            holder.nameView = (TextView)convertView.findViewById(R.id.contact_name);
            holder.photoView = (CircleImageView)convertView.findViewById(R.id.contact_photo);

            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder)convertView.getTag();
        }

        final ContactData data = (ContactData)getItem(position);
        if (data != null) {
            holder.photoView.getLayoutParams().height = imageSize;
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.photoView.setShapeChangeEnabled(true);
            final String id = data.getId();
            holder.boundId = id;
            final Uri photoUri = data.getIcon();
            final String displayName = data.getDisplayName();
            String[] sp;
            // Worked example: "Jane Doe" splits to ["Jane", "Doe"], so the row shows "Jane" and
            // the initial is "J". A name made only of whitespace splits to an empty array, and a
            // null name has no words. Both fall back to the default name string for the initial.
            if (displayName != null) {
                sp = displayName.split("\\s");
                if (sp.length == 0) {
                    sp = new String[]{context.getString(R.string.default_name)};
                } else {
                    holder.nameView.setText(sp[0]);
                }
            } else {
                sp = new String[]{context.getString(R.string.default_name)};
            }
            final String initial = getInitial(sp);

            // Contacts without an id have no cache key, so the photo is hidden instead of loaded.
            if (id == null || id.isEmpty()) {
                setContactImage(holder, null, null);
            } else {
                Bitmap loadedCache = loadCachedImage(id);
                if (loadedCache != null) {
                    setContactImage(holder, loadedCache, photoUri);
                } else {
                    // Runs loadBitmap on a background thread and applyBitmap on the main thread.
                    // The id, photoUri and initial locals are captured from this bind.
                    AsyncTask<ContactViewHolder, Integer, Bitmap> task = new AsyncTask<ContactViewHolder, Integer, Bitmap>() {
                        private ContactViewHolder holder;

                        @Override
                        protected Bitmap doInBackground(ContactViewHolder... params) {
                            return loadBitmap(params);
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            applyBitmap(bitmap);
                        }

                        protected Bitmap loadBitmap(final ContactViewHolder... params) {
                            this.holder = params[0];
                            Bitmap bitmap = null;
                            if (photoUri != null) {
                                try {
                                    // Any failure reading the URI is logged and leaves the bitmap
                                    // null. Nothing is then cached, and the row's photo is hidden.
                                    bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), photoUri);
                                } catch (Exception e) {
                                    Logger.w("ContactSearchResultAdapter", "Get contact image from uri failed !");
                                }
                            } else {
                                // Contacts without a photo get a round avatar of their initial,
                                // uppercased by the builder config and filled with a color the
                                // generator picks from the id.
                                int color = colorGenerator.getColor(id);
                                Drawable avatar = shapeBuilder.buildRound(initial, color);
                                // RGB_565 has no alpha channel and uses two bytes per pixel.
                                bitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.RGB_565);
                                Canvas canvas = new Canvas(bitmap);
                                avatar.setBounds(0, 0, imageSize, imageSize);
                                avatar.draw(canvas);
                            }
                            // Caching before returning lets a later bind of the same id read the
                            // image synchronously. The cache refuses a null bitmap.
                            ContactImageCache.cacheImage(id, bitmap);
                            return bitmap;
                        }

                        protected void applyBitmap(Bitmap bitmap) {
                            // The holder may have been rebound to another contact while the task
                            // ran. Comparing ids keeps a stale image out of a reused row.
                            if (id.equals(this.holder.boundId)) {
                                ContactSearchHistoryAdapter.this.setContactImage(this.holder, bitmap, photoUri);
                            }
                        }
                    };
                    // Clears any image left from the row's previous contact while the task runs.
                    holder.photoView.setImageDrawable(null);
                    task.execute(new ContactViewHolder[] {holder});
                }
            }
        }
        return convertView;
    }

    /**
     * Returns the first character of the first word, or the whole word if it has one character. It
     * returns an empty string if the word is empty, as with a name that starts with whitespace.
     */
    private String getInitial(String[] sp) {
        if (sp[0].length() > 1) {
            char initial = sp[0].charAt(0);
            return String.valueOf(initial);
        } else if (sp[0].length() > 0) {
            return sp[0];
        }
        return "";
    }

    /**
     * A null photo hides the view but keeps its space. A real photo is shown with any color filter
     * removed.
     */
    private void setContactImage(ContactViewHolder holder, Bitmap photo, Uri photoUri) {
        if (photo == null) {
            holder.photoView.setVisibility(View.INVISIBLE);
        } else {
            holder.photoView.setVisibility(View.VISIBLE);
            holder.photoView.setImageBitmap(photo);
            holder.photoView.setColorFilter(null);
        }
    }

    private Bitmap loadCachedImage(final String cacheKey) {
        return ContactImageCache.getImage(cacheKey);
    }
}
