/*
 * Builds and controls the launcher's modal dialogs through one DialogFragment that picks which
 * concrete Dialog to create from a string tag in its arguments. A factory method stores the tag in
 * the arguments and in a shared static field. onCreateDialog switches on the tag to build and
 * configure the matching dialog, reading state the Launcher prepared earlier, such as the app-edit
 * controller's drag info or the folder controller's folder icon, and routing button presses to an
 * optional DialogCallback. The pause and dismiss overrides read the static tag to decide whether
 * the dialog closes, which keeps the consent dialogs open across pauses.
 */
package net.ixlalor.launcher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlalor.common.OPThemeOverlay;

import net.ixlalor.launcher.quickpage.view.GenericConfirmDialog;
import net.ixlalor.launcher.quickpage.view.WelcomePanelSettingDialog;
import net.ixlalor.launcher.recommendfolder.RecommendDownloadDialog;
import net.ixlalor.launcher.recommendfolder.RecommendWelcomeDialog;
import net.ixlalor.launcher.widget.ApplicationEditDialog;
import net.ixlalor.launcher.widget.DownloadConfirmDialog;
import net.ixlalor.launcher.widget.ExpressUnbindConfirmDialog;
import net.ixlalor.launcher.widget.FolderDeleteDialog;
import net.ixlalor.launcher.widget.FolderRenameDialog;
import net.ixlalor.launcher.widget.HiddenSpaceSecurityHintDialog;
import net.ixlalor.launcher.widget.HomeSettingsAlignIconsDialog;
import net.ixlalor.launcher.widget.UserDataConsentDialog;

public class LauncherDialogFragment extends DialogFragment {
    private static final String TAG = LauncherDialogFragment.class.getSimpleName();
    /**
     * Bundle keys for the fragment arguments. The one-argument factory writes only the tag; the
     * six-argument factory also writes the title, the three button texts and the theme id.
     */
    private static final String ARG_TAG = "tag";
    private static final String ARG_TITLE = "title";
    private static final String ARG_POSITIVE_TEXT = "positive";
    private static final String ARG_NEUTRAL_TEXT = "neutral";
    private static final String ARG_NEGATIVE_TEXT = "negative";
    private static final String ARG_THEME_RESOURCE_ID = "theme";

    /**
     * Static, so it is shared by every instance and overwritten by each newInstance call. onPause
     * and dismiss branch on this value rather than on the instance's own argument, so they follow
     * the tag of the most recently created fragment.
     */
    static String sTag;

    /**
     * Tag values used both as the dialog-type argument and as fragment-manager tags. dismissAll
     * can only find a fragment that was shown under one of the tags listed in DIALOGS.
     */
    public static final String DIALOG_QUICK_PAGE_SETTING = "dialog_tag_setting";
    public static final String DIALOG_ALIGN_ICONS = "dialog_tag_align_icons";
    public static final String DIALOG_APP_EDIT = "dialog_tag_app_edit";
    public static final String DIALOG_FOLDER_RENAME = "dialog_tag_folder_rename";
    public static final String DIALOG_FOLDER_DELETE = "dialog_tag_folder_delete";
    public static final String DIALOG_WELCOME_RECOMMEND_APP = "dialog_tag_welcome_recommend_app";
    public static final String DIALOG_DOWNLOAD_RECOMMEND_APP = "dialog_tag_download_recommend_app";
    public static final String DIALOG_DISMISS_PARKING_CARD = "dialog_tag_dismiss_parking_card";
    public static final String DIALOG_USER_DATA_CONSENT_PARKING_CARD =
            "dialog_user_data_consent_parking_card";
    public static final String DIALOG_USER_DATA_CONSENT_WEATHER_CARD =
            "dialog_user_data_consent_weather_card";
    public static final String DIALOG_IFLOW_FOLLOW_CHANNEL = "dialog_iflow_follow_channel";
    public static final String DIALOG_CRICKET_DUMMY_CONFIRM_DOWNLOAD =
            "dialog_cricket_dummy_confirm_download";
    public static final String DIALOG_GESTURE_TUTORIAL =
            "dialog_gesture_tutorial";
    public static final String DIALOG_SHELF_EXPRESS_CARD_UNBIND = "dialog_shelf_express_card_card_unbind";
    public static final String DIALOG_HIDDEN_SPACE_SECURITY_HINT = "dialog_hidden_space_security_hint";

    /**
     * Tags that dismissAll searches for. DIALOG_WELCOME_RECOMMEND_APP,
     * DIALOG_DOWNLOAD_RECOMMEND_APP and DIALOG_IFLOW_FOLLOW_CHANNEL are not in this list, so
     * dismissAll leaves fragments shown under those tags open.
     */
    public static final String[] DIALOGS = {DIALOG_QUICK_PAGE_SETTING,
            DIALOG_ALIGN_ICONS,
            DIALOG_APP_EDIT,
            DIALOG_FOLDER_RENAME,
            DIALOG_FOLDER_DELETE,
            DIALOG_DISMISS_PARKING_CARD,
            DIALOG_USER_DATA_CONSENT_PARKING_CARD,
            DIALOG_USER_DATA_CONSENT_WEATHER_CARD,
            DIALOG_CRICKET_DUMMY_CONFIRM_DOWNLOAD,
            DIALOG_GESTURE_TUTORIAL,
            DIALOG_SHELF_EXPRESS_CARD_UNBIND,
            DIALOG_HIDDEN_SPACE_SECURITY_HINT};

    /**
     * Groups the two user-data consent tags, the same pair whose dialogs onPause leaves open.
     */
    public static final String[] USER_DATA_CONSENT_TAG_SET = {
        LauncherDialogFragment.DIALOG_USER_DATA_CONSENT_PARKING_CARD,
        LauncherDialogFragment.DIALOG_USER_DATA_CONSENT_WEATHER_CARD,
    };

    /**
     * Action and extra key for the on-device legal notices screen, which a privacy-policy link
     * opens instead of the web page when there is no connected network.
     */
    private final String OPLEGAL_NOTICES_ACTION = "android.oem.intent.action.OP_LEGAL";
    private final String KEY_NOTICES_TYPE = "op_legal_notices_type";
    /**
     * Value sent under KEY_NOTICES_TYPE when the legal notices screen is opened from a
     * privacy-policy link.
     */
    private final int KEY_PRIVACE_POLICY_TYPE = 3;
    /**
     * Set only in the DIALOG_APP_EDIT branch so that onPause and dismiss can check whether it is
     * showing and read its icon-pack and popup fields; both cast it to ApplicationEditDialog.
     */
    Dialog mAppEditDialog;
    /**
     * Read at the moment a button is pressed, not when the dialog is built, so it may be set after
     * the fragment is created. While it is null, presses still close the dialogs that close
     * themselves, but nobody is notified.
     */
    DialogCallback mCallback;
    /**
     * Read only by the DIALOG_IFLOW_FOLLOW_CHANNEL branch, during onCreateDialog, so it must be
     * set before the dialog is created to take effect.
     */
    View mCustomView;

    /**
     * Creates a fragment whose only argument is the tag. Keeping the tag in the arguments Bundle
     * lets onCreateDialog read it again when the framework recreates the fragment. The call also
     * overwrites the shared sTag.
     */
    public static LauncherDialogFragment newInstance(String tag) {
        LauncherDialogFragment fragment = new LauncherDialogFragment();
        Bundle args = new Bundle();

        sTag = tag;
        args.putString(ARG_TAG, tag);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant used by the follow-channel dialog. Its title and button texts are read back in
     * onCreateDialog, and a null or empty button text means that button is not added. For example,
     * passing null for neu yields a dialog with only positive and negative buttons.
     */
    public static LauncherDialogFragment newInstance(String tag, String title, String pos,
                                                     String neu, String neg, int theme) {
        LauncherDialogFragment fragment = new LauncherDialogFragment();
        Bundle args = new Bundle();

        sTag = tag;
        args.putString(ARG_TAG, tag);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_POSITIVE_TEXT, pos);
        args.putString(ARG_NEUTRAL_TEXT, neu);
        args.putString(ARG_NEGATIVE_TEXT, neg);
        args.putInt(ARG_THEME_RESOURCE_ID, theme);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the theme overlays to the host activity in onCreate, which runs before
        // onCreateDialog builds the dialog from that activity's context.
        OPThemeOverlay.getInstance().applyThemeOverlays(getActivity());
        // A restored dialog is not rebuilt; close it instead
        if (savedInstanceState != null) {
            // Goes through the overridden dismiss below, so its saved-state check and tag-specific
            // branches apply here as well.
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fixed dialog width taken from a dimension resource. For every dialog except the shelf
        // ones, it replaces the window width while the height wraps the content.
        final int width = getResources().getDimensionPixelSize(R.dimen.quick_page_setting_dialog_width);
        // Shelf-card dialogs keep whatever window size they set up themselves. A null window skips
        // the resize.
        if (getDialog().getWindow() != null && !isShelfDialog()) {
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Reports whether the tag in the arguments belongs to one of the five shelf-card dialogs. The
     * first switch maps each shelf tag to 0 through 4 and leaves -1 for any other tag. The second
     * switch turns 0 to 4 into true. For example, DIALOG_SHELF_EXPRESS_CARD_UNBIND maps to 4 and
     * returns true, while DIALOG_APP_EDIT stays at -1 and returns false. Missing arguments, a
     * missing activity or a null tag also return false.
     */
    private boolean isShelfDialog() {
        if (getArguments() == null || getActivity() == null) {
            return false;
        }

        String tag = getArguments().getString(ARG_TAG);
        if (tag == null) {
            return false;
        }
        int fragmentTag = -1;
        switch (tag) {
            case DIALOG_DISMISS_PARKING_CARD:
                fragmentTag = 0;
                break;
            case DIALOG_USER_DATA_CONSENT_PARKING_CARD:
                fragmentTag = 1;
                break;
            case DIALOG_USER_DATA_CONSENT_WEATHER_CARD:
                fragmentTag = 2;
                break;
            case DIALOG_CRICKET_DUMMY_CONFIRM_DOWNLOAD:
                fragmentTag = 3;
                break;
            case DIALOG_SHELF_EXPRESS_CARD_UNBIND:
                fragmentTag = 4;
                break;
        }
        switch (fragmentTag) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            default:
                return false;
        }
    }
    /**
     * Chooses and configures the concrete dialog for the stored tag. It falls back to the plain
     * dialog from super when the arguments or activity are missing, when the tag is null or
     * unknown, or when the app-edit controller has no drag info. Most branches let back press and
     * outside touch cancel the dialog; the consent and download branches block outside touch, and
     * the hidden-space hint blocks both.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() == null || getActivity() == null) {
            Log.w(TAG, "invalid context to build the dialog");
            return super.onCreateDialog(savedInstanceState);
        }

        String tag = getArguments().getString(ARG_TAG);
        if (tag == null) {
            Log.d(TAG, "invalid argument: tag");
            return super.onCreateDialog(savedInstanceState);
        }
        switch (tag) {
            // Builds the quick-page settings dialog with the Launcher as its context. initDialog
            // runs before the cancel flags are set.
            case DIALOG_QUICK_PAGE_SETTING: {
                WelcomePanelSettingDialog welcomePanelSettingDialog = new WelcomePanelSettingDialog(
                        Launcher.getLauncher(getContext()));
                welcomePanelSettingDialog.initDialog();
                welcomePanelSettingDialog.setCancelable(true);
                welcomePanelSettingDialog.setCanceledOnTouchOutside(true);
                return welcomePanelSettingDialog;
            }
            case DIALOG_ALIGN_ICONS: {
                HomeSettingsAlignIconsDialog homeSettingsAlignIconsDialog =
                        new HomeSettingsAlignIconsDialog(Launcher.getLauncher(getContext()));
                homeSettingsAlignIconsDialog.initDialog();
                homeSettingsAlignIconsDialog.setCancelable(true);
                homeSettingsAlignIconsDialog.setCanceledOnTouchOutside(true);
                return homeSettingsAlignIconsDialog;
            }
            // The app-edit controller must already hold the dragged item's info and component
            // name. Without the drag info the branch logs and returns a plain dialog instead of an
            // edit dialog.
            case DIALOG_APP_EDIT: {
                Launcher launcher = Launcher.getLauncher(getContext());
                if (launcher.mAppEditController.mDragInfo == null) {
                    Log.d(TAG, "launcher.mAppEditController dragInfo is null");
                    return super.onCreateDialog(savedInstanceState);
                }
                ApplicationEditDialog appEditDialog = new ApplicationEditDialog(Launcher.getLauncher(getContext()));
                appEditDialog.initDialog(launcher.mAppEditController.mComponentName,
                        launcher.mAppEditController.mDragInfo);
                appEditDialog.setCancelable(true);
                appEditDialog.setCanceledOnTouchOutside(true);
                // Kept in a field so that onPause and dismiss can inspect this particular dialog
                // later.
                mAppEditDialog = appEditDialog;
                return appEditDialog;
            }
            // Rename and delete both act on the folder icon that the folder controller currently
            // holds, so the controller must set it before this fragment is shown.
            case DIALOG_FOLDER_RENAME: {
                FolderRenameDialog folderRenameDialog = new FolderRenameDialog(Launcher.getLauncher(getContext()));
                folderRenameDialog.initDialog(Launcher.getLauncher(getContext()).mFolderController.mFolderIcon);
                folderRenameDialog.setCancelable(true);
                folderRenameDialog.setCanceledOnTouchOutside(true);
                return folderRenameDialog;
            }
            case DIALOG_FOLDER_DELETE: {
                FolderDeleteDialog folderDeleteDialog = new FolderDeleteDialog(Launcher.getLauncher(getContext()));
                folderDeleteDialog.initDialog(Launcher.getLauncher(getContext()).mFolderController.mFolderIcon);
                folderDeleteDialog.setCancelable(true);
                folderDeleteDialog.setCanceledOnTouchOutside(true);
                return folderDeleteDialog;
            }
            // Also initialised from the folder controller's current folder icon.
            case DIALOG_SHELF_EXPRESS_CARD_UNBIND: {
                ExpressUnbindConfirmDialog expressUnbindConfirmDialog =
                        new ExpressUnbindConfirmDialog(Launcher.getLauncher(getContext()));
                expressUnbindConfirmDialog.initDialog(Launcher.getLauncher(getContext())
                        .mFolderController.mFolderIcon);
                expressUnbindConfirmDialog.setCancelable(true);
                expressUnbindConfirmDialog.setCanceledOnTouchOutside(true);
                return expressUnbindConfirmDialog;
            }
            // The welcome text is a format string into which the privacy-policy and terms labels
            // are substituted. Each label is then located with indexOf and covered by a clickable
            // span. For example, if the result were "Read Privacy Policy and Terms", the first
            // span would run from index 5 to 19. indexOf finds the first occurrence, so the span
            // lands on the first place the label text appears.
            case DIALOG_WELCOME_RECOMMEND_APP: {
                RecommendWelcomeDialog recommendWelcomeDialog =
                        new RecommendWelcomeDialog(Launcher.getLauncher(getContext()));
                String desc = getActivity().getString(R.string.recommend_welcome_dialog_title);
                String strPrivacyPolicy =
                        getActivity().getString(R.string.user_data_consent_privacy_policy);
                String strTermsOfService =
                        getActivity().getString(R.string.user_data_consent_terms_of_service);
                desc = String.format(desc, strPrivacyPolicy, strTermsOfService);

                SpannableString spannableString = new SpannableString(desc);
                int startIndex = desc.indexOf(strPrivacyPolicy);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // When a network is connected, the policy URL from resources opens through
                        // ACTION_VIEW. Otherwise the legal notices action is started for a result
                        // with request code 0, carrying the policy type extra.
                        if (isNetworkConnected()) {
                            Intent intent
                                    = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(widget
                                    .getContext().getString(R.string.url_privacy_policy)));
                            Utilities.startActivitySafely(Launcher.getLauncher(
                                    getContext()), intent);
                        } else {
                            Intent intent = new Intent(OPLEGAL_NOTICES_ACTION);
                            intent.putExtra(KEY_NOTICES_TYPE, KEY_PRIVACE_POLICY_TYPE);
                            Utilities.startActivityForResultSafely(Launcher.getLauncher(getContext()),
                                    intent, 0);
                        }
                    }
                }, startIndex, startIndex + strPrivacyPolicy.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                startIndex = desc.indexOf(strTermsOfService);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // Opens the user agreement screen through launchUserAgreement.
                        launchUserAgreement(getContext());
                    }
                }, startIndex, startIndex + strTermsOfService.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                recommendWelcomeDialog.initDialog(spannableString);
                recommendWelcomeDialog.setCancelable(true);
                recommendWelcomeDialog.setCanceledOnTouchOutside(true);
                // Both buttons close the fragment through the dismiss override first and then
                // notify the callback.
                recommendWelcomeDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity()
                                .getString(R.string.user_data_consent_positive),
                        (dialog, which) -> {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onPositiveButtonPressed();
                    }
                });
                recommendWelcomeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity()
                                .getString(R.string.user_data_consent_negative),
                        (dialog, which) -> {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onNegativeButtonPressed();
                    }
                });
                return recommendWelcomeDialog;
            }
            // Builds the recommended-app download prompt. The positive button is labelled from
            // recommend_folder_continue and the negative from recommend_dialog_wifi_download; each
            // dismisses the fragment and then notifies the callback.
            case DIALOG_DOWNLOAD_RECOMMEND_APP: {
                RecommendDownloadDialog recommendDownloadDialog =
                        new RecommendDownloadDialog(Launcher.getLauncher(getContext()));
                recommendDownloadDialog.initDialog();
                recommendDownloadDialog.setCancelable(true);
                recommendDownloadDialog.setCanceledOnTouchOutside(true);
                recommendDownloadDialog.setButton(DialogInterface.BUTTON_POSITIVE, getActivity()
                                .getString(R.string.recommend_folder_continue),
                        (dialog, which) -> {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onPositiveButtonPressed();
                    }
                });
                recommendDownloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity()
                                .getString(R.string.recommend_dialog_wifi_download),
                        (dialog, which) -> {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onNegativeButtonPressed();
                    }
                });
                return recommendDownloadDialog;
            }
            // Confirmation for dismissing the parking card, with the description shown as the
            // subtitle.
            case DIALOG_DISMISS_PARKING_CARD: {
                GenericConfirmDialog dismissCardConfirmDialog = new GenericConfirmDialog(Launcher.getLauncher(getContext()));
                dismissCardConfirmDialog.setView();
                dismissCardConfirmDialog.setSubtitle(getString(R.string.parking_dismiss_description));
                dismissCardConfirmDialog.setCancelable(true);
                dismissCardConfirmDialog.setCanceledOnTouchOutside(true);

                final String yesText
                        = getActivity().getResources().getString(R.string.btn_msg_finish);
                final String noText
                        = getActivity().getResources().getString(android.R.string.cancel);

                // The callback runs before the dialog closes. Closing here goes through the Dialog
                // itself, not through the fragment's dismiss override.
                dismissCardConfirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        yesText, (dialog, which) -> {
                    if (mCallback != null) {
                        mCallback.onPositiveButtonPressed();
                    }
                    dismissCardConfirmDialog.dismiss();
                });

                // Cancel only closes the dialog; the callback is not notified.
                dismissCardConfirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        noText, (dialog, which) -> dismissCardConfirmDialog.dismiss());
                return dismissCardConfirmDialog;
            }
            // Generic confirm dialog whose content comes from the arguments and mCustomView. With
            // a custom view, the title goes into the title slot; without one, it becomes the
            // subtitle of the default layout.
            case DIALOG_IFLOW_FOLLOW_CHANNEL: {
                Bundle args = getArguments();
                String title = args.getString(ARG_TITLE);
                String positive = args.getString(ARG_POSITIVE_TEXT);
                String neutral = args.getString(ARG_NEUTRAL_TEXT);
                String negative = args.getString(ARG_NEGATIVE_TEXT);
                GenericConfirmDialog followChannelDlg =
                        new GenericConfirmDialog(Launcher.getLauncher(getContext()));
                if (mCustomView != null) {
                    followChannelDlg.setView(mCustomView);
                } else {
                    followChannelDlg.setView();
                }
                if (!TextUtils.isEmpty(title)) {
                    if (mCustomView != null) {
                        followChannelDlg.setTitle(title);
                    } else {
                        followChannelDlg.setSubtitle(title);
                    }
                }
                // Each button is added only when its text is non-empty. Every button notifies the
                // matching callback method and then closes the Dialog directly.
                if (!TextUtils.isEmpty(positive)) {
                    followChannelDlg.setButton(DialogInterface.BUTTON_POSITIVE,
                            positive, (dialog, which) -> {
                        if (mCallback != null) {
                            mCallback.onPositiveButtonPressed();
                        }
                        followChannelDlg.dismiss();
                    });
                }
                if (!TextUtils.isEmpty(neutral)) {
                    followChannelDlg.setButton(DialogInterface.BUTTON_NEUTRAL,
                            neutral, (dialog, which) -> {
                        if (mCallback != null) {
                            mCallback.onNeutralButtonPressed();
                        }
                        followChannelDlg.dismiss();
                    });
                }
                if (!TextUtils.isEmpty(negative)) {
                    followChannelDlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                            negative, (dialog, which) -> {
                        if (mCallback != null) {
                            mCallback.onNegativeButtonPressed();
                        }
                        followChannelDlg.dismiss();
                    });
                }
                // Back press, or an outside touch if the dialog allows it, is reported to the
                // callback as a negative press, the same as the negative button.
                followChannelDlg.setOnCancelListener(dialog -> {
                    if (mCallback != null) {
                        mCallback.onNegativeButtonPressed();
                    }
                });
                return followChannelDlg;
            }
            // Consent dialog for the parking card. Its message is built from several strings and
            // contains clickable privacy-policy and terms links.
            case DIALOG_USER_DATA_CONSENT_PARKING_CARD: {
                UserDataConsentDialog parkingConsentDlg =
                        new UserDataConsentDialog(Launcher.getLauncher(getContext()));

                // These stay null when getContext returns null, so the dialog then gets a null
                // title and message.
                CharSequence msgParking = null;
                String titleParking = null;
                String strLocation = null;
                String strLocationExplaination = null;
                String strCamera = null;
                String strCameraExplaination = null;
                String strDesc2 = null;
                String strDesc3 = null;
                String strPrivacyPolicy = null;
                String strTermsOfService = null;
                String fullLengthDesc = null;

                Context context = getContext();
                if (context != null) {
                    strLocation = context.getString(R.string.user_data_consent_location);
                    strLocationExplaination =
                            context.getString(R.string.user_data_consent_location_explanation_for_parking);
                    strCamera = context.getString(R.string.user_data_consent_camera);
                    strCameraExplaination =
                            context.getString(R.string.user_data_consent_camera_explanation_for_parking);
                    strDesc2 = context.getString(R.string.user_consent_description_2);
                    strDesc3 = context.getString(R.string.user_consent_description_3);

                    // Order of the text: description 1, a blank line, the location heading and its
                    // explanation, a blank line, the camera heading and its explanation, a blank
                    // line, then descriptions 2 and 3 joined with no separator.
                    fullLengthDesc = context.getString(R.string.user_consent_description_1)
                            + "\n\n"
                            + strLocation + "\n"
                            + strLocationExplaination + "\n\n"
                            + strCamera + "\n"
                            + strCameraExplaination + "\n\n"
                            + strDesc2
                            + strDesc3;

                    strPrivacyPolicy =
                            context.getString(R.string.user_data_consent_privacy_policy);
                    strTermsOfService =
                            context.getString(R.string.user_data_consent_terms_of_service);
                    // String.format fills the placeholders in the combined text with the policy
                    // and terms labels. Any other % in these resources would also be read as
                    // format syntax.
                    fullLengthDesc = String.format(fullLengthDesc, strPrivacyPolicy,
                            strTermsOfService);

                    SpannableString spannablePrivacyPolicy = new SpannableString(fullLengthDesc);
                    int start = fullLengthDesc.indexOf(strPrivacyPolicy);
                    spannablePrivacyPolicy.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Sets the dialog's keep flag before leaving for the policy page. The
                            // dismiss override in this class reads the flag only when sTag is the
                            // parking consent tag, and then skips closing.
                            parkingConsentDlg.mKeep = true;
                            if (isNetworkConnected()) {
                                Intent intent
                                        = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(widget
                                        .getContext().getString(R.string.url_privacy_policy)));
                                // With a network, opens the policy URL through the fragment's
                                // startActivity; without one, it falls back to the legal notices
                                // screen.
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(OPLEGAL_NOTICES_ACTION);
                                intent.putExtra(KEY_NOTICES_TYPE, KEY_PRIVACE_POLICY_TYPE);
                                Utilities.startActivityForResultSafely(Launcher.getLauncher(context),
                                        intent, 0);
                            }
                        }
                    }, start, start + strPrivacyPolicy.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    start = fullLengthDesc.indexOf(strTermsOfService);
                    spannablePrivacyPolicy.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Also sets the keep flag before opening the user agreement screen.
                            parkingConsentDlg.mKeep = true;
                            launchUserAgreement(context);
                        }
                    }, start, start + strTermsOfService.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msgParking = spannablePrivacyPolicy;
                    titleParking =
                            context.getString(R.string.welcome_word_parking_assistant);
                }
                parkingConsentDlg.setTitle(titleParking);
                parkingConsentDlg.setMessage(msgParking);

                parkingConsentDlg.setCancelable(true);
                // Back press can cancel this dialog, but a touch outside cannot.
                parkingConsentDlg.setCanceledOnTouchOutside(false);

                parkingConsentDlg.setButton(DialogInterface.BUTTON_POSITIVE,
                        getContext().getString(R.string.user_data_consent_positive),
                        (dialog, which) -> {
                            // Clears the keep flag first, so that the dismiss override on the next
                            // line actually closes the parking dialog. The callback is notified
                            // after the dialog closes.
                            parkingConsentDlg.mKeep = false;
                            dismiss();
                            if (mCallback != null) {
                                mCallback.onPositiveButtonPressed();
                            }
                        });
                parkingConsentDlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getContext().getString(R.string.user_data_consent_negative),
                        (dialog, which) -> {
                            parkingConsentDlg.mKeep = false;
                            dismiss();
                            if (mCallback != null) {
                                mCallback.onNegativeButtonPressed();
                            }
                        });
                return parkingConsentDlg;
            }
            // Same construction as the parking consent dialog, but without the camera section and
            // with the weather assistant title.
            case DIALOG_USER_DATA_CONSENT_WEATHER_CARD: {
                UserDataConsentDialog weatherConsentDlg =
                        new UserDataConsentDialog(Launcher.getLauncher(getContext()));

                CharSequence msgWeather = null;
                String titleWeather = null;
                String strLocation = null;
                String strLocationExplaination = null;
                String strDesc2 = null;
                String strDesc3 = null;
                String strPrivacyPolicy = null;
                String strTermsOfService = null;
                String fullLengthDesc = null;

                Context context = getContext();
                if (context != null) {
                    strLocation = context.getString(R.string.user_data_consent_location);
                    strLocationExplaination =
                            context.getString(R.string.user_data_consent_location_explanation_for_weather);
                    strDesc2 = context.getString(R.string.user_consent_description_2);
                    strDesc3 = context.getString(R.string.user_consent_description_3);

                    fullLengthDesc = context.getString(R.string.user_consent_description_1)
                            + "\n\n"
                            + strLocation + "\n"
                            + strLocationExplaination + "\n\n"
                            + strDesc2
                            + strDesc3;

                    strPrivacyPolicy =
                            context.getString(R.string.user_data_consent_privacy_policy);
                    strTermsOfService =
                            context.getString(R.string.user_data_consent_terms_of_service);
                    fullLengthDesc = String.format(fullLengthDesc, strPrivacyPolicy,
                            strTermsOfService);

                    SpannableString spannablePrivacyPolicy = new SpannableString(fullLengthDesc);
                    int start = fullLengthDesc.indexOf(strPrivacyPolicy);
                    spannablePrivacyPolicy.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Sets the weather dialog's keep flag. The dismiss override has no
                            // weather-specific branch, so it does not read this flag.
                            weatherConsentDlg.mKeep = true;
                            if (isNetworkConnected()) {
                                Intent intent
                                        = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(widget
                                        .getContext().getString(R.string.url_privacy_policy)));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(OPLEGAL_NOTICES_ACTION);
                                intent.putExtra(KEY_NOTICES_TYPE, KEY_PRIVACE_POLICY_TYPE);
                                Utilities.startActivityForResultSafely(Launcher.getLauncher(context),
                                        intent, 0);
                            }
                        }
                    }, start, start + strPrivacyPolicy.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Covers the terms label with a span that opens the user agreement screen.
                    start = fullLengthDesc.indexOf(strTermsOfService);
                    spannablePrivacyPolicy.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            weatherConsentDlg.mKeep = true;
                            launchUserAgreement(context);
                        }
                    }, start, start + strTermsOfService.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    msgWeather = spannablePrivacyPolicy;
                    titleWeather =
                            context.getString(R.string.welcome_word_weather_assistant);
                }
                weatherConsentDlg.setTitle(titleWeather);
                weatherConsentDlg.setMessage(msgWeather);

                weatherConsentDlg.setCancelable(true);
                weatherConsentDlg.setCanceledOnTouchOutside(false);

                weatherConsentDlg.setButton(DialogInterface.BUTTON_POSITIVE,
                        getContext().getString(R.string.user_data_consent_positive),
                        (dialog, which) -> {
                            // Clears the keep flag, closes the fragment and then notifies the
                            // callback. The negative button below does the same.
                            weatherConsentDlg.mKeep = false;
                            dismiss();
                            if (mCallback != null) {
                                mCallback.onPositiveButtonPressed();
                            }
                        });
                weatherConsentDlg.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getContext().getString(R.string.user_data_consent_negative),
                        (dialog, which) -> {
                            weatherConsentDlg.mKeep = false;
                            dismiss();
                            if (mCallback != null) {
                                mCallback.onNegativeButtonPressed();
                            }
                        });
                return weatherConsentDlg;
            }
            // Download confirmation for the dummy cricket card. The description is null when no
            // context is available.
            case DIALOG_CRICKET_DUMMY_CONFIRM_DOWNLOAD: {
                DownloadConfirmDialog downloadConfirmDialog =
                        new DownloadConfirmDialog(Launcher.getLauncher(getContext()));
                Context context = getContext();
                String description =
                        context != null ? context
                                .getString(
                                        R.string.quickpage_cricket_dummy_card_download_dialog_description)
                                : null;
                downloadConfirmDialog.initDialog(description);
                downloadConfirmDialog.setCancelable(true);
                downloadConfirmDialog.setCanceledOnTouchOutside(false);

                // These buttons only notify the callback; neither one closes the fragment itself.
                downloadConfirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getContext().getString(R.string.quickpage_cricket_dummy_card_download),
                        (dialog, which) -> {
                            if (mCallback != null) {
                                mCallback.onPositiveButtonPressed();
                            }
                        });
                downloadConfirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        getContext().getString(android.R.string.cancel),
                        (dialog, which) -> {
                            if (mCallback != null) {
                                mCallback.onNegativeButtonPressed();
                            }
                        });
                return downloadConfirmDialog;
            }
            // Hint dialog that neither back press nor an outside touch can cancel, so only the
            // dialog's own controls can close it.
            case DIALOG_HIDDEN_SPACE_SECURITY_HINT: {
                HiddenSpaceSecurityHintDialog hiddenSpaceSecurityHintDialog =
                        new HiddenSpaceSecurityHintDialog(
                                Launcher.getLauncher(getContext()));
                hiddenSpaceSecurityHintDialog.initDialog();
                hiddenSpaceSecurityHintDialog.setCancelable(false);
                hiddenSpaceSecurityHintDialog.setCanceledOnTouchOutside(false);
                return hiddenSpaceSecurityHintDialog;
            }
            default:
        }
        // Reached for tags with no branch, including the iflow and recommend tags when no case
        // above returned, and yields a plain Dialog.
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Decides what happens to the dialog on pause according to the static sTag. The app-edit
     * dialog closes unless it is showing and the icon-pack picker is being opened. The two consent
     * dialogs stay open. Every other tag is dismissed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (sTag != null && sTag.equals(DIALOG_APP_EDIT)) {
            if (mAppEditDialog != null) {
                if (mAppEditDialog.isShowing()
                        && !((ApplicationEditDialog) mAppEditDialog).mIsLeavingForSelectingIconPack) {
                    // The icon-pack flag is reset after every check, so a pause that skips
                    // dismissal clears it and the next pause closes the dialog normally.
                    dismiss();
                }
                ((ApplicationEditDialog) mAppEditDialog).mIsLeavingForSelectingIconPack = false;
            }
        } else if (sTag != null && sTag.equals(DIALOG_USER_DATA_CONSENT_PARKING_CARD)) {
            Log.i(TAG, "Do NOT dismiss DIALOG_USER_DATA_CONSENT_PARKING_CARD when pause");
        } else if (sTag != null && sTag.equals(DIALOG_USER_DATA_CONSENT_WEATHER_CARD)) {
            Log.i(TAG, "Do NOT dismiss DIALOG_USER_DATA_CONSENT_WEATHER_CARD when pause");
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Does nothing once a BaseActivity host has saved its instance state, so no fragment
        // transaction is attempted then. A dialog dismissed at that point stays on screen.
        if (getActivity() instanceof BaseActivity
                && ((BaseActivity) getActivity()).isInstanceStateSaved()) {
            return;
        }
        // For app edit, the fragment is dismissed only while the edit dialog is showing. The list
        // popup is closed only when the edit dialog still reports showing after that step.
        if (sTag != null && sTag.equals(DIALOG_APP_EDIT)) {
            if (mAppEditDialog != null && mAppEditDialog.isShowing()) {
                super.dismiss();
            }
            if (mAppEditDialog != null && mAppEditDialog.isShowing()) {
                if (((ApplicationEditDialog) mAppEditDialog).mListPopupWindow != null) {
                    ((ApplicationEditDialog) mAppEditDialog).mListPopupWindow.dismiss();
                }
            }
        } else if (sTag != null && sTag.equals(DIALOG_USER_DATA_CONSENT_PARKING_CARD)
                 && (getDialog() instanceof UserDataConsentDialog)) {
            // For the parking consent dialog, only the Dialog is closed, and only while its keep
            // flag is clear. The fragment itself is not removed here.
            if (!((UserDataConsentDialog) getDialog()).mKeep) {
                getDialog().dismiss();
            }
        } else {
            // All other tags are removed with dismissAllowingStateLoss.
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Stores the listener that buttons and cancel notify. Passing null stops all notifications.
     */
    public void setCallback(DialogCallback callback) {
        mCallback = callback;
    }

    /**
     * Must be called before the dialog is created. Only the follow-channel dialog reads it.
     */
    public void setCustomView(View view) {
        mCustomView = view;
    }

    /**
     * Returns true only when the activity and its ConnectivityManager exist and the active network
     * reports connected. Otherwise it logs and returns false, which makes the policy links open
     * the legal notices screen instead of the web page.
     */
    private boolean isNetworkConnected() {
        if (getActivity() == null) {
            Log.w(TAG, "isNetworkConnected: getActivity is null");
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            Log.w(TAG, "isNetworkConnected: mConnectivityManager is null");
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Launch user agreement page.
     */
    private void launchUserAgreement(Context context) {
        // Builds the intent from the given context, adds FLAG_ACTIVITY_NEW_TASK, and starts it for
        // a result with request code 111 through the Launcher that owns this fragment's context.
        final Intent intent = new Intent(context, UserAgreementActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utilities.startActivityForResultSafely(Launcher.getLauncher(getContext()),
                intent, 111);
    }

    /**
     * Dismiss all existed dialog fragments
     */
    public static void dismissAll(Launcher launcher) {
        // Looks up each tag in DIALOGS in the launcher's support fragment manager. Only fragments
        // of this class are dismissed, each through the override, so the saved-state check and the
        // sTag-based branches above apply to every one.
        FragmentManager fm = launcher.getSupportFragmentManager();
        for (String tag : DIALOGS) {
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment instanceof LauncherDialogFragment) {
                ((LauncherDialogFragment) fragment).dismiss();
            }
        }
    }
}
