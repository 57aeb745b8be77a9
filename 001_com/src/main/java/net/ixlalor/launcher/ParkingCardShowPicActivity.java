package net.ixlalor.launcher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import net.ixlalor.launcher.quickpage.ParkingCardAction;

/**
 * Shows the photo taken of the parking place, full size; a tap closes it.
 */
public class ParkingCardShowPicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        picture.setOnClickListener(v -> finish());
        setContentView(picture);
        // With no picture to show, the screen closes at once rather than staying empty.
        if (!ParkingCardAction.applyImage(this, picture, false, ParkingCardAction.PIC_SCALE_LARGE)) {
            finish();
        }
    }
}
