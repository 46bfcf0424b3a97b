package com.mobile.bnperks.fragments;

import android.os.Bundle;

import com.mobile.bnperks.helperManager.template.BaseFragment;

// Plain screen: a blank page keeping the two values it is opened with
public class FamilyFirstFragment extends BaseFragment {

    public static FamilyFirstFragment newInstance(String param1, String param2) {
        FamilyFirstFragment fragment = new FamilyFirstFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
}
