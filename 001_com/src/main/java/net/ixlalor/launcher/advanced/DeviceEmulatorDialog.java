/*
 * Builds a single-choice dialog for picking a device emulator type, stored under a preference key
 * the caller supplies. The stored choice is read at construction and mapped to a list index so
 * that row starts selected. Taps on rows only update the fields. Only the OK button writes the
 * choice back, so closing the dialog any other way leaves the stored value unchanged. Callers
 * still have to create or show the builder.
 */
package net.ixlalor.launcher.advanced;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;

import net.ixlalor.launcher.advanced.statichelpers.LocalizationHelper;
import net.ixlalor.launcher.advanced.statichelpers.PreferencesManager;
import net.ixlalor.launcher.advanced.types.DeviceEmulatorType;

public class DeviceEmulatorDialog extends AlertDialog.Builder
{
    private Context mContext;
    private PreferencesManager mPref;
    private int mSelectIndex = 0;
    private String mSelectEmulator;
    private String mPrefTag;
    public DeviceEmulatorDialog(Context context, String preftag)
    {
        super(context);
        mContext = new WeakReference<>(context).get();
        mPref = PreferencesManager.getInstance(context);
        mPrefTag = preftag;
        mSelectEmulator = mPref.getString(mPrefTag, DeviceEmulatorType.DEVICE_DEFAULT);
        // The index from getDeviceIndex must follow the order of getTypes, because the list
        // preselects by position and maps taps back through types[which].
        mSelectIndex = DeviceEmulatorType.getDeviceIndex(mSelectEmulator);
        setTitle(LocalizationHelper.getInstance().getLocalizedString(
                "advactivity.dialog.deviceemulator.title"));
        String[] types = DeviceEmulatorType.getTypes();
        setPositiveButton(LocalizationHelper.getInstance().getLocalizedString("common.dialog.btnok"), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mPref.edit(mPrefTag, mSelectEmulator);
            }
        });
        setSingleChoiceItems(types, mSelectIndex, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                mSelectIndex = which;
                mSelectEmulator = types[which];
            }
        });
    }
}
