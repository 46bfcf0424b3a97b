package com.mobile.bnperks.fragments;

import com.mobile.bnperks.IndexMenuController;

// The cash-back page: the web page for the member's cash-back link
public class CashBackRewards extends WebViewControllerFragment {

    public static CashBackRewards newInstance(String title, boolean b) {
        CashBackRewards fragment = new CashBackRewards();
        fragment.withPage(IndexMenuController.rakutenCashbackUrl, title, b, null);
        return fragment;
    }
}
