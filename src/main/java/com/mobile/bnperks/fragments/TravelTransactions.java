package com.mobile.bnperks.fragments;

import com.mobile.bnperks.helperManager.template.BaseFragment;

// Plain screen: a blank page keeping the arguments it is opened with
public class TravelTransactions extends BaseFragment {
}
