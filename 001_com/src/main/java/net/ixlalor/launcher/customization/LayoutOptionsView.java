/*
 * Shows one of three option panels (grid, icon size, icon label) at a time in response to toolbar
 * menu clicks. It also forwards the select and set calls to a LayoutOptionsAdapter built from
 * those same panels. setupViews must run before any other method or menu click, because it looks
 * up the options container and creates the adapter, and both start out null. onMenuItemClick maps
 * a menu id to a panel, and showOptionView then reveals that panel among the container's children.
 */
package net.ixlalor.launcher.customization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import net.ixlalor.launcher.R;

public class LayoutOptionsView extends LinearLayout implements Toolbar.OnMenuItemClickListener {
    private LayoutOptionsAdapter mLayoutOptionsAdapter;
    private ViewGroup mOptionGridView;
    private ViewGroup mOptionIconLabelView;
    private ViewGroup mOptionIconSizeView;
    private ViewGroup mOptionsContainer;
    
    public LayoutOptionsView(Context context) {
        this(context, null);
    }
    
    public LayoutOptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public LayoutOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    public void selectGrid(int gridType) {
        // Selecting a grid without saying otherwise animates the change.
        selectGrid(gridType, true);
    }
    
    public void selectGrid(int gridType, boolean animated) {
        this.mLayoutOptionsAdapter.selectGrid(gridType, animated);
    }
    
    public void selectIconSize(String iconSizeType) {
        // The one-argument form passes true for isNeedToUpdate.
        selectIconSize(iconSizeType, true);
    }
    
    public void selectIconSize(String iconSizeType, boolean isNeedToUpdate) {
        this.mLayoutOptionsAdapter.selectIconSize(iconSizeType, isNeedToUpdate);
    }
    
    public void setHideWorkspaceLabel(boolean isNeedToHide) {
        this.mLayoutOptionsAdapter.setHideWorkspaceLabel(isNeedToHide);
    }
    
    /**
     * options_container is looked up inside this view, not among the passed panels. showOptionView
     * can only toggle panels that are direct children of that container; if a passed panel is not
     * one of them, a click hides every child.
     */
    public void setupViews(ViewGroup gridView, ViewGroup iconSizeView, ViewGroup iconLabelView) {
        this.mOptionsContainer = (ViewGroup) findViewById(R.id.options_container);
        this.mOptionGridView = gridView;
        this.mOptionIconSizeView = iconSizeView;
        this.mOptionIconLabelView = iconLabelView;
        this.mLayoutOptionsAdapter = new LayoutOptionsAdapter(getContext(), this.mOptionGridView, this.mOptionIconSizeView, this.mOptionIconLabelView);
    }
    
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Starts as the grid panel, so a menu id not matched below still shows the grid options.
        ViewGroup optionView = this.mOptionGridView;
        switch (menuItem.getItemId()) {
            // Each option has two ids, a plain and a "_selected" menu item, and both lead to the
            // same panel.
            case R.id.grids_menu:
            case R.id.grids_menu_selected:
                optionView = this.mOptionGridView;
                break;
            case R.id.icon_label_menu:
            case R.id.icon_label_menu_selected:
                optionView = this.mOptionIconLabelView;
                break;
            case R.id.icon_size_menu:
            case R.id.icon_size_menu_selected:
                optionView = this.mOptionIconSizeView;
                break;
            default:
                break;
        }
        showOptionView(optionView);
        // Always reports the click as handled, even for unmatched ids.
        return true;
    }
    
    public void showOptionView(View optionView) {
        int childCount = this.mOptionsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.mOptionsContainer.getChildAt(i);
            // Matching is by object identity. INVISIBLE rather than GONE keeps hidden panels'
            // space in the layout.
            if (childAt != optionView) {
                childAt.setVisibility(View.INVISIBLE);
            } else {
                childAt.setVisibility(View.VISIBLE);
            }
        }
    }
}
