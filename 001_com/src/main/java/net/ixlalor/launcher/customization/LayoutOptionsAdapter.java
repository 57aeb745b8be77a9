/*
 * Keeps the launcher layout choices (grid size, icon size and whether workspace labels are hidden)
 * and reflects them on three groups of controls. The constructor looks up the layout-options
 * fragment on the hosting activity and wraps each group in a holder, which installs that fragment
 * as the click or checked-change listener. Each button's tag holds the value it stands for, and
 * this is what bind compares against the stored selection. selectGrid, selectIconSize and
 * setHideWorkspaceLabel store a value and then rebind all three holders, which updates button
 * alpha, caption color and switch state.
 */
package net.ixlalor.launcher.customization;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.ixlalor.launcher.CustomizationSettingsActivity;
import net.ixlalor.launcher.R;

class LayoutOptionsAdapter {

    private static final String TAG = LayoutOptionsAdapter.class.getSimpleName();

    private static final int ITEM_VIEW_TYPE_GRIDS = 1;
    private static final int ITEM_VIEW_TYPE_ICON_SIZE = 2;
    private static final int ITEM_VIEW_TYPE_HIDE_WORKSPACE_LABEL = 3;

    /**
     * Stays -1 until selectGrid stores a value; bind compares each grid button's Integer tag
     * against it.
     */
    private int mSelectedGrid = -1;
    private boolean mIsHideWorkspaceLabel = false;
    /**
     * Null until selectIconSize runs; since every registered button has a non-null tag, no
     * icon-size button is shown selected while it is null.
     */
    private String mSelectedIconSize;

    /**
     * Stays null when the context is not the customization activity or the fragment is not found,
     * in which case the buttons and the switch get a null listener.
     */
    private LayoutOptionsFragment mLOFragment = null;
    /**
     * Shared by every holder: the last selectGrid or selectIconSize call decides whether all
     * buttons animate on the next rebind, including buttons in the other group;
     * setHideWorkspaceLabel leaves it unchanged.
     */
    private boolean mAnimateSelectButton = false;

    private OptionViewHolder mGridViewHolder;
    private OptionViewHolder mIconSizeViewHolder;
    private OptionViewHolder mIconLabelViewHolder;

    private final int TEXT_NORMAL_COLOR;
    private final int TEXT_SELECT_COLOR;

    public LayoutOptionsAdapter(Context context, ViewGroup gridItems, ViewGroup iconSizeItems, ViewGroup iconLabelItems) {
        if (context instanceof CustomizationSettingsActivity) {
            CustomizationSettingsActivity activity = (CustomizationSettingsActivity) context;
            // The fragment must already be registered under this tag before the adapter is built,
            // because it is looked up only here and handed to every control.
            mLOFragment = (LayoutOptionsFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("layout_options");
        } else {
            Log.w(TAG, "[LayoutOptionsAdapter] context can't instance to customization activity. " + context);
        }
        TEXT_NORMAL_COLOR = context.getColor(R.color.oneplus_contorl_text_color_hint_dark);
        TEXT_SELECT_COLOR = context.getColor(R.color.oneplus_contorl_text_color_primary_dark);
        // The holders are created after mLOFragment is assigned because their constructors attach
        // it as the listener.
        mGridViewHolder = new GridsViewHolder(gridItems);
        mIconSizeViewHolder = new IconSizeViewHolder(iconSizeItems);
        mIconLabelViewHolder = new HideWorkspaceLabelHolder(iconLabelItems);
    }

    /**
     * All groups are rebound whatever changed, so one selection call refreshes every control.
     */
    public void notifyDataSetChanged() {
        mGridViewHolder.bind();
        mIconSizeViewHolder.bind();
        mIconLabelViewHolder.bind();
    }

    void selectGrid(int grid, boolean animation) {
        mSelectedGrid = grid;
        mAnimateSelectButton = animation;
        notifyDataSetChanged();
    }

    void selectIconSize(String iconSize, boolean animation) {
        mSelectedIconSize = iconSize;
        mAnimateSelectButton = animation;
        notifyDataSetChanged();
    }

    void setHideWorkspaceLabel(boolean hide) {
        mIsHideWorkspaceLabel = hide;
        notifyDataSetChanged();
    }

    /**
     * RecyclerView.ViewHolder serves only as a view wrapper here; bind is called directly from
     * notifyDataSetChanged rather than by a RecyclerView.
     */
    private abstract class OptionViewHolder extends RecyclerView.ViewHolder {
        private OptionViewHolder(View itemView) {
            super(itemView);
        }
        abstract void bind();
    }

    private abstract class ButtonOptionViewHolder extends OptionViewHolder {
        List<LayoutOptionsButton> mButtons = new ArrayList<>();

        private ButtonOptionViewHolder(View itemView) {
            super(itemView);

            setupButtons((ViewGroup) itemView);
        }

        /**
         * Only direct children are scanned; a child whose id maps to a tag becomes a button, the
         * cast requires it to be a LayoutOptionsButton, and children with no tag are ignored.
         */
        private void setupButtons(ViewGroup parent) {
            for (int i = 0, cnt = parent.getChildCount(); i < cnt; i++) {
                View view = parent.getChildAt(i);
                Object tag = getTagForButton(view.getId());
                if (tag != null) {
                    view.setTag(tag);
                    view.setOnClickListener(mLOFragment);
                    mButtons.add((LayoutOptionsButton) view);
                }
            }
        }

        @Override
        void bind() {
            for (LayoutOptionsButton button : mButtons) {
                button.setSelected(isButtonSelected(button), mAnimateSelectButton);
                button.invalidate();
            }
        }

        abstract Object getTagForButton(int id);
        abstract boolean isButtonSelected(View view);
    }

    /**
     * Pairs a grid option's button with its caption by scanning the item's direct children; bind
     * uses both, so each grid item needs one TextView and one LayoutOptionsButton.
     */
    private class GridsButtonViewHolder {
        View mView;
        LayoutOptionsButton mButton;
        TextView mText;

        GridsButtonViewHolder(View view) {
            mView = view;
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0, cnt = parent.getChildCount(); i < cnt; i++) {
                View child = parent.getChildAt(i);
                if (child instanceof TextView) {
                    mText = (TextView) child;
                } else if (child instanceof LayoutOptionsButton) {
                    mButton = (LayoutOptionsButton) child;
                }
            }
        }
    }

    /**
     * Unlike ButtonOptionViewHolder, the buttons sit inside grid_buttons_container and each item
     * also recolors its caption to match its selection.
     */
    private class GridsViewHolder extends OptionViewHolder {
        private ArrayList<GridsButtonViewHolder> mButtons = new ArrayList<>();

        private GridsViewHolder(View itemView) {
            super(itemView);

            setupButtons((ViewGroup) itemView.findViewById(R.id.grid_buttons_container));
        }

        private void setupButtons(ViewGroup parent) {
            for (int i = 0, cnt = parent.getChildCount(); i < cnt; i++) {
                View view = parent.getChildAt(i);
                Object tag = getTagForButton(view.getId());
                if (tag != null) {
                    // The tag and the listener go on the wrapping item, not the inner button, so
                    // the clicked view the fragment receives is the item carrying the grid value.
                    view.setTag(tag);
                    view.setOnClickListener(mLOFragment);
                    mButtons.add(new GridsButtonViewHolder(view));
                }
            }
        }

        @Override
        void bind() {
            for (GridsButtonViewHolder holder : mButtons) {
                boolean isSelected = isButtonSelected(holder.mView);
                holder.mButton.setSelected(isSelected, mAnimateSelectButton);
                // Selected captions use the primary color and all others the hint color, both
                // resolved once in the adapter constructor.
                holder.mText.setTextColor(isSelected ? TEXT_SELECT_COLOR : TEXT_NORMAL_COLOR);
            }
        }

        Object getTagForButton(int id) {
            // Each id maps to a grid value built from columns and rows; for example the 4x6 button
            // gets getGridFromColumnAndRow(4, 6). Unknown ids return null and are skipped by
            // setupButtons.
            switch (id) {
                case R.id.grid_option_btn_3x5:
                    return LayoutOptionsUtil.getGridFromColumnAndRow(3, 5);
                case R.id.grid_option_btn_3x6:
                    return LayoutOptionsUtil.getGridFromColumnAndRow(3, 6);
                case R.id.grid_option_btn_4x5:
                    return LayoutOptionsUtil.getGridFromColumnAndRow(4, 5);
                case R.id.grid_option_btn_4x6:
                    return LayoutOptionsUtil.getGridFromColumnAndRow(4, 6);
                case R.id.grid_option_btn_5x5:
                    return LayoutOptionsUtil.getGridFromColumnAndRow(5, 5);
                case R.id.grid_option_btn_5x6:
                    return LayoutOptionsUtil.getGridFromColumnAndRow(5, 6);
                default:
                    return null;
            }
        }

        boolean isButtonSelected(View view) {
            // The tag is the Integer set in setupButtons, because only views with a non-null tag
            // are wrapped, so the unboxing here sees only those values.
            return mSelectedGrid == ((Integer) view.getTag()).intValue();
        }
    }

    private class IconSizeViewHolder extends ButtonOptionViewHolder {

        private IconSizeViewHolder(View view) {
            super(view);
        }

        @Override
        boolean isButtonSelected(View view) {
            // TextUtils.equals would treat two nulls as equal, but registered tags are never null,
            // so a null selection matches no button.
            return TextUtils.equals(mSelectedIconSize, (String) view.getTag());
        }

        @Override
        Object getTagForButton(int id) {
            // selectIconSize must be passed one of these letters for a button to show as selected.
            switch (id) {
                case R.id.btn_icon_size_option_large:
                    return "L";
                case R.id.btn_icon_size_option_medium:
                    return "M";
                case R.id.btn_icon_size_option_small:
                    return "S";
                default:
                    return null;
            }
        }
    }

    /**
     * Holds a single switch; the fragment becomes its checked-change listener when the holder is
     * built.
     */
    private abstract class SwitchOptionViewHolder extends OptionViewHolder {
        LayoutOptionSettingOptionSwitch mSwtich;

        private SwitchOptionViewHolder(View itemView) {
            super(itemView);
            setupView((ViewGroup) itemView);
        }

        private void setupView(ViewGroup parent) {
            mSwtich = getSwitch(parent);
            mSwtich.setOnCheckedChangeListener(mLOFragment);
        }

        @Override
        abstract void bind();

        abstract LayoutOptionSettingOptionSwitch getSwitch(ViewGroup parent);

    }

    private class HideWorkspaceLabelHolder extends SwitchOptionViewHolder {

        public HideWorkspaceLabelHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind() {
            // The switch reports a change to the fragment only when the stored value differs from
            // its current state, so a rebind with an unchanged value stays silent.
            mSwtich.setChecked(mIsHideWorkspaceLabel);
        }

        @Override
        LayoutOptionSettingOptionSwitch getSwitch(ViewGroup parent) {
            // The switch is found by id anywhere under the item, and the cast requires that view
            // to be a LayoutOptionSettingOptionSwitch.
            return (LayoutOptionSettingOptionSwitch) parent.findViewById(R.id.hide_workspace_label_switch);
        }
    }
}
