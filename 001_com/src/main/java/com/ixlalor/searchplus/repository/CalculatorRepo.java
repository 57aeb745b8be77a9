/*
 * Calculator category: CalculatorUtil validates and evaluates the query as an expression, and the
 * outcome comes back as one CalculatorItem holding the formatted number. The fixed calculator
 * package string is the id and is used to look up the label and icon, with bundled fallbacks.
 * Queries need at least 3 characters, and the calculator must not be hidden. onConfigChange does
 * nothing, so configuration reaches this repo only through the rank that prepareSearchResult sets.
 */
package com.ixlalor.searchplus.repository;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ixlalor.searchplus.R;
import com.ixlalor.searchplus.app.MetaData;
import com.ixlalor.searchplus.db.SPVirtualDB;
import com.ixlalor.searchplus.icon.AppIconLoader;
import com.ixlalor.searchplus.icon.request.IconRequest;
import com.ixlalor.searchplus.model.CalculatorItem;
import com.ixlalor.searchplus.util.CalculatorUtil;
import com.ixlalor.searchplus.util.OPSystemUtil;

public class CalculatorRepo extends BaseSearchRepo<CalculatorItem> {

    public CalculatorRepo(Context context) {
        super(context);
        // BaseSearchRepo does not register with SPVirtualDB, so this registration is what delivers
        // hide and unhide events here.
        SPVirtualDB.get(context).addDataSetChangeListener(this);
    }

    @Override
    public int getItemType() {
        return MetaData.SearchItem.CALCULATOR;
    }

    @Override
    public int getResultType() {
        return MetaData.SearchResultType.CALCULATOR;
    }

    @Override
    public String getCategoryName() {
        String title = OPSystemUtil.getApplicationLabel(mContext, "com.ixlalor.calculator");
        if (TextUtils.isEmpty(title)) {
            title = mContext.getString(R.string.opsp_calculator);
        }
        return title;
    }

    @Override
    public Drawable getIcon() {
        Drawable icon = OPSystemUtil.getApplicationIcon(mContext, "com.ixlalor.calculator");
        if (icon == null) {
            icon = mContext.getDrawable(R.drawable.ic_launcher_background);
        }
        return icon;
    }

    @Override
    public IconRequest getIconRequest() {
        // A fresh request is prepared on every call rather than cached.
        return AppIconLoader.get(mContext).prepareRequest(mContext, "com.ixlalor.calculator", false);
    }

    @Override
    public String getId() {
        return "com.ixlalor.calculator";
    }

    @Override
    public int getCategory() {
        return MetaData.Category.IN_HOUSE_APP_CONTENT;
    }

    @Override
    public int getMinChar() {
        return 3;
    }

    @Override
    public int getRank() {
        return 0;
    }

    @Override
    protected boolean isEligibleToSearch() {
        return super.isEligibleToSearch() && !SPVirtualDB.get(mContext).isHidden(getId());
    }

    @Override
    public CalculatorItem getItemData(String query) {
        if (CalculatorUtil.validate(query)) {
            try {
                double result = CalculatorUtil.evaluate(query);
                CalculatorItem item = new CalculatorItem("com.ixlalor.calculator");
                // Whole numbers print without a fraction: 6.0 gives "6" and 2.5 gives "2.5".
                // Values beyond int range saturate the cast, so the difference is non-zero and the
                // double form is kept, e.g. 1e10 prints "1.0E10".
                int value = (int) result;
                item.setResult((result - value) == 0 ? String.valueOf(value) : String.valueOf(result));
                return item;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onConfigChange() {
    }
}
