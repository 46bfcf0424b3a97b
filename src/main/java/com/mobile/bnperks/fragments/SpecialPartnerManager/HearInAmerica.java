package com.mobile.bnperks.fragments.SpecialPartnerManager;

import android.os.Bundle;

import com.mobile.bnperks.helperManager.template.BaseFragment;

// Plain screen: a blank page keeping the title and flag it is opened with
public class HearInAmerica extends BaseFragment {

    public static HearInAmerica newInstance(String title, boolean b) {
        HearInAmerica fragment = new HearInAmerica();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("flag", b);
        fragment.setArguments(args);
        return fragment;
    }
}
