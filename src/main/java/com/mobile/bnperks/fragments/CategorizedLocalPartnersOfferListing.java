/*
 * withCategory stores the main category id and subcategory name as fragment arguments and returns
 * the fragment, so it can be chained right after construction.
 */
package com.mobile.bnperks.fragments;

import android.os.Bundle;

import com.mobile.bnperks.helperManager.template.BaseFragment;

// Plain screen for a partner category's offers
public class CategorizedLocalPartnersOfferListing extends BaseFragment {

    public CategorizedLocalPartnersOfferListing withCategory(int mainCategoryId, String subCategoryName) {
        Bundle args = new Bundle();
        args.putInt("mainCategoryId", mainCategoryId);
        args.putString("subCategoryName", subCategoryName);
        // setArguments replaces any earlier bundle and must be called before the fragment is
        // attached.
        setArguments(args);
        return this;
    }
}
