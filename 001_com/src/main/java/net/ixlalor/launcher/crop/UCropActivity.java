package net.ixlalor.launcher.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.ixlalor.launcher.R;
import net.ixlalor.launcher.crop.callback.BitmapCropCallback;
import net.ixlalor.launcher.crop.callback.BitmapLoadCallback;

/**
 * Crop screen of the vendored uCrop, opened by {@link UCrop#getIntent}: shows the input image and,
 * on done, writes the largest centred region of the requested aspect ratio as JPEG to the output
 * uri. The result carries both uris; cancel, or a failed load or crop, gives RESULT_CANCELED.
 */
public class UCropActivity extends AppCompatActivity
        implements BitmapLoadCallback, BitmapCropCallback {
    private static final String TAG = "UCropActivity";

    private Uri mInputUri;
    private Uri mOutputUri;
    private float mAspectRatioX;
    private float mAspectRatioY;
    private Bitmap mBitmap;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity);
        Intent intent = getIntent();
        mInputUri = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        mOutputUri = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Defaults to 0 when absent. cropAndSave treats a ratio of 0 as none and keeps the whole
        // image.
        mAspectRatioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        mAspectRatioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        mImageView = findViewById(R.id.ucrop_image);
        findViewById(R.id.ucrop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.ucrop_done).setOnClickListener(v -> {
            // Disabled so a second tap cannot start a second crop while one runs.
            v.setEnabled(false);
            // Decoding and encoding run off the UI thread. Results come back through
            // runOnUiThread.
            new Thread(this::cropAndSave).start();
        });
        new Thread(this::loadBitmap).start();
    }

    private void loadBitmap() {
        try (InputStream in = getContentResolver().openInputStream(mInputUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode, and that counts as a load
            // failure.
            if (bitmap == null) {
                throw new IOException("cannot decode " + mInputUri);
            }
            runOnUiThread(() -> onBitmapLoaded(bitmap));
        } catch (Exception e) {
            runOnUiThread(() -> onFailure(e));
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        findViewById(R.id.ucrop_done).setEnabled(true);
    }

    @Override
    public void onFailure(Exception e) {
        Log.e(TAG, "failed to load " + mInputUri, e);
        setResult(RESULT_CANCELED);
        finish();
    }

    /** Writes the largest centred region of the aspect ratio (the whole image without one). */
    private void cropAndSave() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        if (mAspectRatioX > 0 && mAspectRatioY > 0) {
            float ratio = mAspectRatioX / mAspectRatioY;
            // For example, 1200x800 at 1:1 gives 1200 > 800, so the width becomes 800. 800x1200 at
            // 16:9 gives a height of round(800 / 1.777...) = 450.
            if (width > height * ratio) {
                // At least one pixel, since createBitmap rejects a zero size.
                width = Math.max(1, Math.round(height * ratio));
            } else {
                height = Math.max(1, Math.round(width / ratio));
            }
        }
        // The offsets centre the region: (1200 - 800) / 2 = 200 on x for the 1:1 example.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - width) / 2,
                (mBitmap.getHeight() - height) / 2, width, height);
        try (OutputStream out = getContentResolver().openOutputStream(mOutputUri)) {
            // A null stream and a failed compress both end as a crop failure.
            if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + mOutputUri);
            }
            runOnUiThread(this::onBitmapCropped);
        } catch (Exception e) {
            runOnUiThread(() -> onCropFailure(e));
        }
    }

    @Override
    public void onBitmapCropped() {
        setResult(RESULT_OK, new Intent()
                .putExtra(UCrop.EXTRA_INPUT_URI, mInputUri)
                .putExtra(UCrop.EXTRA_OUTPUT_URI, mOutputUri));
        finish();
    }

    @Override
    public void onCropFailure(Exception e) {
        Log.e(TAG, "failed to crop to " + mOutputUri, e);
        setResult(RESULT_CANCELED);
        finish();
    }
}
