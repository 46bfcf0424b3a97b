/*
 * Hosts implement this so screens can drive them. NetworkClient.post calls showProgress and
 * hideProgress around a request, and CartController calls setCartHighlighted and
 * showBillingFragment.
 */
package app.perks.core.listeners;

import android.support.v4.app.FragmentManager;

import com.mobile.bnperks.fragments.BillingViewControllerFragment;

// Calls screens make on the home activity
public interface HomeActionListener {
    void showBillingFragment(BillingViewControllerFragment payFragment);

    void showProgress();

    void hideProgress();

    void openShoppingCart();

    boolean handleBottomFragmentsBack(FragmentManager fragmentManager);

    void navigateBack();

    void setHomeStatusListener(HomeStatusListener listener);

    void setCartHighlighted(boolean ishighlight);

    void setAdvertisementHidden(boolean action);

    void onAdvertisementClosed();
}
