/*
 * Wraps the server's JSON for one item and reads each field on demand through text. Only the
 * favorite state is copied into a field that can change.
 */
package core.common.app.model.details;

import org.json.JSONObject;

// One offer (type 0) or product (type 1) as the server describes it; absent text is ""
public class ProductDetail {
    public JSONObject data;
    public int requestType;
    public boolean isFavorite;

    public ProductDetail(JSONObject data, int requestType) {
        this.data = data;
        this.requestType = requestType;
        // Read once here. setFavorite later changes only this field, so data keeps the original
        // value: {"isFavorite":true} followed by setFavorite(false) leaves data still saying true.
        isFavorite = data.optBoolean("isFavorite");
    }

    public final String text(String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so both give "" and
        // callers never get null.
        return data.isNull(key) ? "" : data.optString(key);
    }

    public String getOfferId() { return text("offerId"); }

    public String getProductId() { return text("productId"); }

    public String getName() { return text("name"); }

    public String getItemName() { return text("itemName"); }

    public String getTitle() { return text("title"); }

    public String getOfferType() { return text("offerType"); }

    public String getProductType() { return text("productType"); }

    public String getSavingsId() { return text("savingsId"); }

    public String getOfferSavingsId() { return text("offerSavingsId"); }

    public String getAvailableQuantity() { return text("availableQuantity"); }

    public String getPrice() { return text("price"); }

    public String getRibbonText() { return text("ribbonText"); }

    public String getDescription() { return text("description"); }

    public String getTerms() { return text("terms"); }

    public String getDisclaimer() { return text("disclaimer"); }

    public String getImageUrl() { return text("imageUrl"); }

    public String getPosterUrl() { return text("posterUrl"); }

    public String getLinkUrl() { return text("linkUrl"); }

    public boolean isFavorite() { return isFavorite; }

    public void setFavorite(boolean isFavorite) { this.isFavorite = isFavorite; }

    /**
     * An absent, null or empty ribbonText gives false.
     */
    public boolean hasRibbon() { return !getRibbonText().isEmpty(); }

    public boolean hasDisclaimer() { return !getDisclaimer().isEmpty(); }
}
