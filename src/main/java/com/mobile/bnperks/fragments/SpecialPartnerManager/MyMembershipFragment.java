package com.mobile.bnperks.fragments.SpecialPartnerManager;

import app.perks.core.listeners.BottomMenuListener;

import com.faupowerperks.R;
import com.mobile.bnperks.fragments.HomeMenuBottomFragment;

// The membership panel: the same list panel with the membership entries
public class MyMembershipFragment extends HomeMenuBottomFragment {

    @Override
    public int menuItems() {
        return R.array.membership_menu_items;
    }

    @Override
    public void onItemTapped(BottomMenuListener host, int position) {
        host.onMembershipItemClick(position);
    }
}
