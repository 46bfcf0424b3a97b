/*
 * Value holder for the savings amount, whether to show it, and the bank logo as a string plus an
 * optional decoded Bitmap. Nothing here loads the bitmap; whoever builds the object must supply
 * it.
 */
package app.perks.core.models.data;

import android.graphics.Bitmap;

// The member's savings and the bank logo shown in the home header
public class SavingInfo {
    public String savedAmount;
    public boolean shouldShowInSavings;
    public String bankLogo;
    public Bitmap bankLogoBitmap;

    public SavingInfo(String savedAmount, boolean shouldShowInSavings, String bankLogo) {
        // This form leaves the bitmap null, so getBankLogoBitmap returns null for objects built
        // this way.
        this(savedAmount, shouldShowInSavings, bankLogo, null);
    }

    public SavingInfo(String savedAmount, boolean shouldShowInSavings, String bankLogo, Bitmap bankLogoBitmap) {
        this.savedAmount = savedAmount;
        this.shouldShowInSavings = shouldShowInSavings;
        this.bankLogo = bankLogo;
        this.bankLogoBitmap = bankLogoBitmap;
    }

    public boolean shouldShowInSavings() {
        return shouldShowInSavings;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public Bitmap getBankLogoBitmap() {
        return bankLogoBitmap;
    }
}
