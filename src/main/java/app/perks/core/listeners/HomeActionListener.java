package app.perks.core.listeners;

import android.support.v4.app.FragmentManager;

import com.mobile.bnperks.fragments.BillingViewControllerFragment;

// Calls screens make on the home activity
public interface HomeActionListener {
    void showBillingFragment(BillingViewControllerFragment f);

    void showProgress();

    void hideProgress();

    void openShoppingCart();

    boolean handleBottomFragmentsBack(FragmentManager fm);

    void navigateBack();

    void setHomeStatusListener(HomeStatusListener l);

    void setCartHighlighted(boolean b);

    void setAdvertisementHidden(boolean b);

    void onAdvertisementClosed();
}
