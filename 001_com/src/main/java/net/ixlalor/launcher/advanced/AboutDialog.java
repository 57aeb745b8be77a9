/*
 * Builds the about dialog as an AlertDialog.Builder whose whole content is assembled in the
 * constructor. A scroll view holds a vertical column with a round picture loaded from the app
 * assets, a list of localized version and change lines, and a relative layout that places a
 * caption above an animated wave. Text comes from LocalizationHelper keys, and the text color is
 * resolved from a color resource against the builder's theme. The caller only creates and shows
 * the dialog from this builder; the wave animation is already started before setView.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textview.MaterialTextView;

import java.io.IOException;
import java.lang.ref.WeakReference;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;

/**
 * About dialog
 */

public class AboutDialog extends AlertDialog.Builder {

    private WaveView mWaveView;

    private CircleImageView mCircleImageView;

    private UpdateContentLayout mUpdateContent;

    private MaterialTextView mMainText;

    private RelativeLayout mRelativeLayout;

    private LinearLayout mLinearLayout;

    private LinearLayout mRootLayout;

    private ScrollView mScrollView;

    private LocalizationHelper mLocalizationHelper = null;

    /**
     * Weak reference to the constructor context; the caller's context is still held on the stack
     * during construction, so get() returns it for every view built below.
     */
    private WeakReference<Context> wContext;

    /**
     * Resolved once in the constructor and applied to both the caption and the update lines.
     */
    private int mTextColor;

    public AboutDialog(Context context) {
        super(context);
        mLocalizationHelper = LocalizationHelper.getInstance();

        wContext = new WeakReference<>(context);

        // get color for the text
        mTextColor = wContext.get().getResources().getColor(
                net.ixlalor.launcher.R.color.expressage_edittext_cursor,
                getContext().getTheme());

        // set title
        setTitle(getLocalizedString("advactivity.dialog.about.title"));

        // set attributes
        LinearLayout.LayoutParams centerHorizontal = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shared by the root column and the inner column, so both fill the width and center their
        // children horizontally.
        centerHorizontal.gravity = Gravity.CENTER_HORIZONTAL;

        // initialize views
        mRootLayout = new LinearLayout(wContext.get());
        mScrollView = new ScrollView(wContext.get());
        mLinearLayout = new LinearLayout(wContext.get());
        mUpdateContent = new UpdateContentLayout(wContext.get());
        mRelativeLayout = new RelativeLayout(wContext.get());
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mRootLayout.setLayoutParams(centerHorizontal);
        mLinearLayout.setLayoutParams(centerHorizontal);
        mScrollView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        mWaveView = new WaveView(wContext.get());
        mCircleImageView = new CircleImageView(wContext.get());

        // load and set picture
        Bitmap image = null;

        try {
            // A missing asset throws IOException, while data that cannot be decoded makes
            // decodeStream return null; both cases leave image null.
            image = BitmapFactory.decodeStream(wContext.get().getAssets().open("developera.jpg"));
        } catch (IOException err) {
            // On a read error the user sees a long toast and the dialog is still built, only
            // without the picture.
            Toast.makeText(wContext.get(), "Image read error: " + err.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Only a decoded, unrecycled bitmap is set, and the picture is then drawn at 60 percent of
        // its size in both directions.
        if (image != null && !image.isRecycled()) {
            mCircleImageView.setImageBitmap(image);
            mCircleImageView.setScaleX(.6f);
            mCircleImageView.setScaleY(.6f);
        }

        // predefined layout params
        RelativeLayout.LayoutParams matchParent = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // The picture's width fills the column and its content is centered horizontally.
        matchParent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCircleImageView.setLayoutParams(matchParent);

        RelativeLayout.LayoutParams centerParent = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The caption sits centered at the top of the relative layout.
        centerParent.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centerParent.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        RelativeLayout.LayoutParams matchParent2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The wave is pinned to the bottom edge of the relative layout, below the caption at the
        // top.
        matchParent2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        mMainText = new MaterialTextView(wContext.get());

        mMainText.setLayoutParams(centerParent);
        mMainText.setText("R.I.P DeveloperA");
        // 32 pixels of top padding separate the caption from the update lines above it.
        mMainText.setPadding(0,32,0,0);
        mMainText.setTextSize(21);
        mMainText.setTextColor(mTextColor);

        // update content/version string
        mUpdateContent.addLine(getLocalizedString("advactivity.dialog.about.version") + " 5.0.2.8.r3");
        mUpdateContent.addLine(getLocalizedString("advactivity.dialog.about.updatecontent.title"));
        mUpdateContent.addLine(getLocalizedString("advactivity.dialog.about.updatecontent.1"));
        mUpdateContent.addLine(getLocalizedString("advactivity.dialog.about.updatecontent.2"));
        mUpdateContent.addLine(getLocalizedString("advactivity.dialog.about.updatecontent.3"));
        mUpdateContent.addLine(getLocalizedString("advactivity.dialog.about.updatecontent.4"));
        mUpdateContent.addLine(getLocalizedString("advactivity.dialog.about.updatecontent.5"));
        mUpdateContent.addLine("\nTeam\nDeveloperA\nDeveloperB\nDeveloperC\nDeveloperD");

        // set text color to our custom one
        mUpdateContent.setTextColor(mTextColor);

        mWaveView.setLayoutParams(matchParent2);
        // This mutates matchParent2 after it is set, so the wave is 256 pixels tall instead of
        // wrapping its content.
        mWaveView.getLayoutParams().height = 256;

        // The caption is added before the wave, so the wave is drawn over it wherever the two
        // overlap.
        mRelativeLayout.addView(mMainText);
        mRelativeLayout.addView(mWaveView);

        // Column order, top to bottom: picture, update lines, then caption with wave.
        mLinearLayout.addView(mCircleImageView);
        mLinearLayout.addView(mUpdateContent);
        mLinearLayout.addView(mRelativeLayout);

        // The scroll view gets exactly one child, the column, so a long list of lines scrolls
        // inside the dialog.
        mRootLayout.addView(mScrollView);
        mScrollView.addView(mLinearLayout);

        // start animation
        mWaveView.setRunning();

        // add view to dialog
        setView(mRootLayout);
    }

    /**
     * Delegates to the LocalizationHelper singleton; the constructor sets that field before its
     * first call here.
     */
    public String getLocalizedString(String Name)
    {
        return mLocalizationHelper.getLocalizedString(Name);
    }

    public static void checkPkg() {
        // Same class-lookup guard as the other classes, run from the static block when the class
        // is initialized.
        try {java.lang.Class.forName("n e t . o n e p l u s . l a u n c h e r . a d v a n c e d . A b o u t D i a l o g".replace(" ", ""));
        }catch (Exception e){java.lang.System.exit(0);
        }
    }
    static {AboutDialog.checkPkg();}
}
