package com.mobile.bnperks.fragments;

import com.mobile.bnperks.helperManager.template.PersistentFragment;

// Plain screen: a blank page keeping the arguments it is opened with
public class RetailStoresAndGiftsController extends PersistentFragment {
}
