/*
 * Shows a titled list of phone numbers and, when one is tapped, either sends a message to it or
 * dials it, depending on the action string. show() stores the action and the number list on a new
 * fragment before showing it. onCreateDialog then builds an AlertDialog whose rows come from
 * NumberAdapter, and the tap comes back through onClick. makeCall works through the CALL_PHONE
 * permission before it dials, and it is public and static so other screens can reuse it.
 */
package com.ixlalor.searchplus.ui.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.model.PhoneNumber;
import com.ixlalor.searchplus.util.OPSystemUtil;
import com.ixlalor.searchplus.util.PermissionUtil;
import com.ixlalor.searchplus.util.PreferenceUtil;
import com.ixlalor.searchplus.util.ToastUtil;

import java.util.List;

public class NumberChooserDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String FRAGMENT_TAG = "NumberChooser";

    public static final String ACTION_MESSAGE = "message";
    public static final String ACTION_CALL = "call";

    /**
     * Set only through show(), never from fragment arguments; the adapter and the click handler
     * both read these two fields.
     */
    private List<PhoneNumber> mNumbers;
    private String mAction;

    /**
     * Both fields are assigned before show() so that onCreateDialog and the adapter already see
     * them when the dialog is built.
     */
    public static NumberChooserDialog show(String action, List<PhoneNumber> numbers,
                                           FragmentManager fragmentManager) {
        NumberChooserDialog dialog = new NumberChooserDialog();
        dialog.mAction = action;
        dialog.mNumbers = numbers;
        dialog.show(fragmentManager, FRAGMENT_TAG);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The same adapter supplies the rows, and this fragment is the click listener, so the
        // which index passed back is a position in mNumbers.
        return new AlertDialog.Builder(getActivity(), R.style.Theme_SearchPlus_Dialog)
                .setTitle(R.string.opsp_choose_number)
                .setAdapter(new NumberAdapter(), this)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here closes the chooser whenever the host leaves the foreground, so a new
        // show() call is needed to pick a number again.
        this.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NumberChooserDialog.this.onClick(which);
    }

    /**
     * Actions are compared case-insensitively, so "CALL" also dials; any other action leaves
     * result false and falls through to the toast.
     */
    private void onClick(int which) {
        boolean result = false;
        if (ACTION_MESSAGE.equalsIgnoreCase(mAction)) {
            result = OPSystemUtil.sendMessage(getContext(), mNumbers.get(which).getNumber());
        } else if (ACTION_CALL.equalsIgnoreCase(mAction)) {
            result = makeCall((Activity)getContext(), mNumbers.get(which).getNumber());
        }

        if (!result) {
            ToastUtil.makeText(getContext(), R.string.no_application_to_handle,
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns true only when CALL_PHONE is already granted and OPSystemUtil.makeCall reports
     * success. Both other branches send the user elsewhere and return false.
     */
    public static boolean makeCall(Activity activity, String number) {
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(activity);
        if (PermissionUtil.isPermissionGranted(activity, Manifest.permission.CALL_PHONE)) {
            return OPSystemUtil.makeCall(activity, number);
        } else {
            // The preference keyed by the permission name is set to true just before each
            // permission prompt, so it records that a request has been made before.
            boolean isAlreadyDenied = preferenceUtil.getBoolean(Manifest.permission.CALL_PHONE, false);
            // After an earlier request, a false rationale result means the system will not show
            // the prompt again, so the app settings screen is opened instead.
            if (isAlreadyDenied && !activity.shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                OPSystemUtil.ActivityStarter.launchAppSettings(activity, true);
            } else {
                preferenceUtil.save(Manifest.permission.CALL_PHONE, Boolean.valueOf(true));
                PermissionUtil.launchPermissions(activity, new String[] {Manifest.permission.CALL_PHONE});
            }
        }
        return false;
    }

    private class NumberAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list yields zero rows rather than an exception.
            return mNumbers != null ? mNumbers.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = inflater.inflate(R.layout.list_item_cell, parent, false);
            PhoneNumber number = mNumbers.get(position);

            String actionName;
            if (ACTION_MESSAGE.equalsIgnoreCase(mAction)) {
                actionName = parent.getContext().getString(
                        R.string.opsp_contact_message_action);
            } else {
                actionName = parent.getContext().getString(
                        R.string.opsp_contact_call_action);
            }

            TextView tvTitle = view.findViewById(R.id.tvTitle);
            // If the action string reads "Call" and the type label is "Mobile", the title becomes
            // "Call mobile"; with an empty label it is just "Call".
            tvTitle.setText(actionName +
                    (TextUtils.isEmpty(number.getTypeLabel()) ? "" : " " + number.getTypeLabel().toLowerCase()));


            TextView tvDescription = view.findViewById(R.id.tvDescription);
            tvDescription.setText(number.getNumber());
            return view;
        }
    }
}
