package com.mobile.bnperks.fragments;

import com.mobile.bnperks.helperManager.template.BaseFragment;

// Plain screen (the map itself is not rebuilt); the host forwards activity results to it
public class TouchableMapFragment extends BaseFragment {
}
