package net.ixlalor.launcher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * The user agreement shown over the About page of the launcher settings: the same text as
 * {@link UserAgreementActivity}.
 */
public class UserAgreementFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the view to container itself.
        View view = inflater.inflate(R.layout.user_agreement_activity, container, false);
        // Drawn over the About page, so it takes its own background and the touches on it.
        view.setBackgroundColor(getResources().getColor(R.color.customization_setting_background_color, null));
        view.setClickable(true);
        return view;
    }
}
