/*
 * Callbacks pairing a fragment attach, which passes the fragment, with a detach.
 */
package net.ixlalor.launcher.customization;

import androidx.fragment.app.Fragment;

public interface OnFragmentAttachListener {
    void onFragmentAttach(Fragment fragment);

    void onFragmentDetach();
}
