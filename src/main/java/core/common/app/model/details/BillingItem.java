/*
 * Plain holder of one billing line, with quantity and total kept as text, unparsed and unchecked.
 */
package core.common.app.model.details;

// One item handed to the billing screen
public class BillingItem {
    public int type;
    public String productId, quantity, total;

    public BillingItem(int type, String productId, String quantity, String total) {
        this.type = type;
        this.productId = productId;
        this.quantity = quantity;
        this.total = total;
    }
}
