/*
 * Shows the detail screen for one offer or product. It requests the details from the web service,
 * binds the parsed ProductDetail into the layout, and lets the user change the quantity, add to
 * cart, toggle the favorite or follow a merchant link. requestType picks offer (0) or product (1)
 * rules throughout: the request fields, which price section shows and which action button appears.
 * Every web call reports back through onResponse, and requestMode, set just before a call is sent,
 * decides how the reply is parsed. product stays null until a successful details reply arrives,
 * and most click paths read it.
 */
package com.mobile.bnperks.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import core.common.app.favorites.FavoriteHandler;
import core.common.app.imaging.ImageLoader;
import core.common.app.listener.FragmentActionListener;
import core.common.app.model.details.BillingItem;
import core.common.app.model.details.ProductDetail;
import core.common.app.network.WebServiceRequest;
import core.common.app.util.AppUtils;
import core.common.app.validation.InputValidator;
import core.common.base.AppSession;

import com.faupowerperks.R;
import com.mobile.bnperks.IndexMenuController;
import com.mobile.bnperks.helperManager.template.PersistentFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsFragment extends PersistentFragment implements WebServiceRequest.ResponseListener {

    // Arguments and current request state
    public String requestId;
    /**
     * Set from the "request_type" argument: 0 means an offer and 1 means a product. When there are
     * no arguments it keeps the default 0, so the offer rules apply.
     */
    public int requestType;
    /**
     * Routes onResponse: fetchProductDetails sets 0 so the reply is parsed as details, and
     * addToCart sets 1 so the reply goes through handleLinkSavingResponse.
     */
    public int
            requestMode;

    // Favorite state handler
    public FavoriteHandler favoriteHandler;

    // UI Components
    public ImageView favoriteIcon;
    public TextView titleText;
    public WebView descriptionWeb;
    public WebView termsWebView;
    public WebView disclaimerWeb;
    public TextView disclaimerText;
    public TextView productNameText;
    public TextView priceText;
    public TextView quantityText;
    public ScrollView scrollView;
    public TextView cardText;
    public ImageView productImage;
    public ImageView posterImage;
    public TextView cardLabel;
    public TextView webOfferText;
    public TextView dollarText;
    public TextView specialPriceText;
    public TextView ribbonText;
    public RelativeLayout ribbonLayout;
    public LinearLayout cartLayout;
    public LinearLayout linkLayout;
    public Button linkButton;
    public Button cartButton;
    public LinearLayout standardHeader;
    public LinearLayout giftCardHeader;
    public LinearLayout movieHeader;
    public LinearLayout priceQuantityLayout;
    public LinearLayout productPriceLayout;
    public LinearLayout quantityLayout;
    public LinearLayout webOfferLayout;
    public LinearLayout movieOfferLayout;
    public ImageView plusButton;
    public ImageView minusButton;
    public View rootView;
    public RelativeLayout termsBorder;
    public FragmentActionListener listener = null;
    public TextView termsText;
    /**
     * Toggle flags for the terms and disclaimer sections; each click flips the flag and shows or
     * hides the matching WebView.
     */
    public boolean termsExpanded = false;
    public boolean disclaimerExpanded = false;
    /**
     * Stepper count behind quantityText. It starts at 1 in onCreateContentView and is never
     * decremented below 1.
     */
    public int quantity;

    // Instance Data
    public ProductDetail product;

    /**
     * Builds and returns a new fragment rather than configuring this instance, so callers must use
     * the returned object. The id and type are read back in onCreate under the keys "id" and
     * "request_type".
     */
    public ProductDetailsFragment withProduct(String id, int requestType) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putInt("request_type", requestType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentActionListener, because back presses and
        // link-save results are forwarded to it; any other host fails here with
        // ClassCastException.
        if (context instanceof FragmentActionListener) {
            listener = (FragmentActionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement FragmentActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, requestId stays null and requestType stays 0, so the details request
        // is sent as an offer request with a null offerId.
        if (args != null) {
            requestId = args.getString("id");
            requestType = args.getInt("request_type");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.product_details_fragment, container, false);
        // Views must be bound before the fetch starts, because the response handler writes
        // straight into them.
        bindViews();
        // The quantity is reset to 1 each time the view is created, matching the stepper's
        // starting value.
        quantity = 1;
        loadProductDetails();
        return rootView;
    }

    public final void bindViews() {

        // The status bar is tinted first, which needs the fragment to be attached to an activity.
        applyStatusBarColor();
        favoriteIcon = (ImageView) rootView.findViewById(R.id.favoriteIcon);
        titleText = (TextView) rootView.findViewById(R.id.offerTitle);
        descriptionWeb = (WebView) rootView.findViewById(R.id.description_text);
        descriptionWeb.setBackgroundColor(Color.TRANSPARENT);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        ribbonLayout = (RelativeLayout) rootView.findViewById(R.id.relativeribbon);
        termsBorder = (RelativeLayout) rootView.findViewById(R.id.text_border_2);
        termsText = (TextView) rootView.findViewById(R.id.terms_and_conditions_1);
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!termsExpanded) {
                    termsWebView.setVisibility(View.VISIBLE);
                    termsWebView.setBackgroundResource(R.drawable.product_details_webview_background_bottom);
                    // The scroll is posted rather than run at once so that it happens after the
                    // newly visible WebView has been laid out, letting termsBorder.getTop()
                    // reflect the expanded layout.
                    scrollView.post(new Runnable() {
                        public void run() {
                            scrollView.scrollTo(0, termsBorder.getTop());
                        }
                    });
                    termsExpanded = true;
                } else {
                    termsWebView.setVisibility(View.GONE);
                    termsExpanded = false;
                }
            }
        });
        disclaimerText = (TextView) rootView.findViewById(R.id.tv_disclaimer);
        disclaimerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!disclaimerExpanded) {
                    disclaimerWeb.setVisibility(View.VISIBLE);
                    disclaimerWeb.setBackgroundResource(R.drawable.product_details_webview_background_bottom);
                    disclaimerExpanded = true;
                } else {
                    disclaimerWeb.setVisibility(View.GONE);
                    disclaimerExpanded = false;
                }
            }
        });
        productNameText = (TextView) rootView.findViewById(R.id.productName);
        priceText = (TextView) rootView.findViewById(R.id.productPrice);
        cardText = (TextView) rootView.findViewById(R.id.tv_card);
        productImage = (ImageView) rootView.findViewById(R.id.productImage);
        posterImage = (ImageView) rootView.findViewById(R.id.productPoster);
        // cardLabel and cardText are looked up by the same id, so both fields refer to one view.
        cardLabel = (TextView) rootView.findViewById(R.id.tv_card);
        webOfferText = (TextView) rootView.findViewById(R.id.tv_web_offer);
        specialPriceText = (TextView) rootView.findViewById(R.id.tv_special_membership_price);
        dollarText = (TextView) rootView.findViewById(R.id.tv_dollar);
        quantityText = (TextView) rootView.findViewById(R.id.quantityButton);
        ribbonText = (TextView) rootView.findViewById(R.id.ribbontext);
        linkLayout = (LinearLayout) rootView.findViewById(R.id.linkLayout);
        cartLayout = (LinearLayout) rootView.findViewById(R.id.cartLayout);
        linkButton = (Button) rootView.findViewById(R.id.linkButton);
        // Each button gets its own ClickHandler instance, but every instance dispatches on the
        // clicked view's id, so they behave the same.
        linkButton.setOnClickListener(new ProductDetailsFragment.ClickHandler());
        cartButton = (Button) rootView.findViewById(R.id.cartButton);
        cartButton.setOnClickListener(new ProductDetailsFragment.ClickHandler());
        standardHeader = (LinearLayout) rootView.findViewById(R.id.standardHeader);
        giftCardHeader = (LinearLayout) rootView.findViewById(R.id.giftCardHeader);
        movieHeader = (LinearLayout) rootView.findViewById(R.id.movieHeader);
        plusButton = (ImageView) rootView.findViewById(R.id.img_button_plus);
        minusButton = (ImageView) rootView.findViewById(R.id.img_button_minus);
        priceQuantityLayout = (LinearLayout) rootView.findViewById(R.id.ll_price_quantity_details);
        productPriceLayout = (LinearLayout) rootView.findViewById(R.id.ll_product_price);
        quantityLayout = (LinearLayout) rootView.findViewById(R.id.ll_quantity);
        webOfferLayout = (LinearLayout) rootView.findViewById(R.id.ll_web_offer);
        movieOfferLayout = (LinearLayout) rootView.findViewById(R.id.ll_movie_offer);
        termsWebView = (WebView) rootView.findViewById(R.id.productDescriptionWeb);
        termsWebView.setBackgroundColor(Color.TRANSPARENT);
        disclaimerWeb = (WebView) rootView.findViewById(R.id.productDisclaimerWeb);
        disclaimerWeb.setBackgroundColor(Color.TRANSPARENT);
    }

    public final void applyStatusBarColor() {
        // setStatusBarColor exists only from Lollipop onward, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.theme_color));
        }
    }

    public final void loadProductDetails() {
        fetchProductDetails();
    }

    public final void fetchProductDetails() {
        // The mode is set before sending so that onResponse parses the reply as product details.
        requestMode = 0;
        JSONObject json = new JSONObject();
        // Only requestType 0 and 1 add an action and id; any other value sends just genId.
        json = putDetailsParams(json, requestType);
        new WebServiceRequest(this, getActivity().getApplicationContext(), getActivity()).execute(json, true);
    }

    public final void addToCart() {
        requestMode = 1;
        WebServiceRequest request = new WebServiceRequest(this, getActivity());
        JSONObject json = new JSONObject();
        json = fillCartParams(json);
        // For this one product id, a quantity of 6 or more is refused with a toast and no request
        // is sent. For example, a quantity of "6" is blocked and "5" goes through. The quantity
        // text must parse as an integer or this line throws.
        if (json.optString("productId").equalsIgnoreCase("100851") && Integer.parseInt(json.optString("productQuantity")) >= 6) {
            Toast.makeText(getActivity(), "Order Can't be proceed. Because Limit is 5 Per Membership Account.", Toast.LENGTH_SHORT).show();
        } else {
            request.execute(json, true);
        }
    }

    /**
     * requestMode is left unchanged here, so the reply is routed by whatever mode the last fetch
     * or cart call set.
     */
    public final void linkSavingRequest(ProductDetail product) {
        JSONObject json = new JSONObject();
        json = putLinkSavingParams(json, requestType, product);
        new WebServiceRequest(ProductDetailsFragment.this, getActivity().getApplicationContext(), getActivity()).execute(json, false);
    }

    public final void updateCartButtonLabel() {
        // Link-button products (type 2) keep their label. For the others, an available quantity of
        // exactly "0" forces "0" and "Out of Stock", a quantity of zero or less leaves the label
        // alone, and anything else resets it to "Add To Cart".
        int type = getButtonType(product);
        if (type != 2) {
            if (product.getAvailableQuantity().equals("0")) {
                quantityText.setText("0");
                cartButton.setText("Out of Stock");
            } else if (Integer.parseInt(quantityText.getText().toString()) <= 0) {
                return;
            } else {
                cartButton.setText("Add To Cart");
            }
        }
    }

    /**
     * Button types: 0 is "Add To Cart", 1 is "Buy Now" and goes to billing, 2 uses the link
     * button. The offer and product methods below only ever return 0 or 2.
     */
    public final int getButtonType(ProductDetail product) {
        return requestType == 0 ? getOfferButtonType(product) : getProductButtonType(product);
    }

    public final int getOfferButtonType(ProductDetail product) {
        // Offer type 40 selects the link button, and every other value, including 20, selects the
        // cart button. Non-numeric strings from either getter throw NumberFormatException.
        int offerType = Integer.parseInt(product.getOfferType());
        // the savings id is parsed but its value is not used
        Integer.parseInt(product.getOfferSavingsId());
        switch (offerType) {
            case 20:
                return 0;
            case 40:
                return 2;
            default:
                return 0;
        }
    }

    public final int getProductButtonType(ProductDetail product) {
        // Product types 5 and 6 select the link button, and every other value selects the cart
        // button. For example, type 5 gets "Proceed" on the link button while still showing the
        // price section bound in bindGiftCardOffer.
        int productType = Integer.parseInt(product.getProductType());
        // the savings id is parsed but its value is not used
        Integer.parseInt(product.getOfferSavingsId());
        switch (productType) {
            case 1:
                return 0;
            case 5:
                return 2;
            case 6:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * The type is checked before the id, so offerType 20 with savingsId 1001 gives 1, not 2. Any
     * requestType other than 1 uses the offer rules.
     */
    public final int getSavingsType(ProductDetail product) {
        switch (requestType) {
            case 0:
                return getOfferSavingsType(product);
            case 1:
                return getProductSavingsType(product);
            default:
                return getOfferSavingsType(product);
        }
    }

    public final int getOfferSavingsType(ProductDetail product) {
        int savingsId = Integer.parseInt(product.getSavingsId());
        int offerType = Integer.parseInt(product.getOfferType());
        // With offerType 40 and savingsId 1001 this returns 2, and with offerType 40 and savingsId
        // 5 it returns 0.
        if (offerType == 20) {
            return 1;
        }
        if (savingsId == 1001) {
            return 2;
        }
        return 0;
    }

    public final int getProductSavingsType(ProductDetail product) {
        int savingsId = Integer.parseInt(product.getSavingsId());
        int productType = Integer.parseInt(product.getProductType());
        // Same precedence as the offer rules, keyed on productType: type 1 returns 1 whatever the
        // savings id is.
        if (productType == 1) {
            return 1;
        }
        if (savingsId == 1001) {
            return 2;
        }
        return 0;
    }

    public final JSONObject fillCartParams(JSONObject json) {
        // Cart fields are written first and the offer id is added on the same object, so one
        // JSONObject carries both.
        json = putCartFields(json);
        json = putOfferId(json);
        return json;
    }

    public final JSONObject putOfferId(JSONObject json) {
        try {
            if (requestType == 0) {
                json.put("offerId", product.getOfferId());
            } else {
                // Product requests send offerId 0 instead of leaving the key out.
                json.put("offerId", 0);
            }
        } catch (JSONException e) {

        }
        return json;
    }

    public final JSONObject putCartFields(JSONObject json) {
        try {
            json.put("action", "addToCart");
            json.put("genId",
                    AppSession.getGenId(getActivity().getApplicationContext()));
            json.put("productId", product.getProductId());
            // The quantity is taken from the visible text rather than the quantity field, so it
            // matches what the stepper currently shows.
            json.put("productQuantity", quantityText.getText()
                    .toString());
        } catch (JSONException e) {
        }

        return json;
    }

    public final JSONObject putDetailsParams(JSONObject json, int requestType) {
        try {
            if (requestType == 0) {
                json.put("action", "offerDetails");
                json.put("offerId", requestId);
            } else if (requestType == 1) {
                json.put("action", "getProductDetails");
                json.put("productId", requestId);
            }
            json.put("genId", AppSession.getGenId(getActivity().getApplicationContext()));
        } catch (JSONException e) {
        }
        return json;
    }

    public final JSONObject putLinkSavingParams(JSONObject json, int requestType, ProductDetail product) {
        try {
            json.put("action", "linkSavingHandler");
            json.put("productId", product.getProductId());
            // Link-saving requests always send transactionType "On Screen Coupon". savingsType
            // follows requestType, being 1 for products and 0 for everything else.
            json.put("transactionType", "On Screen Coupon");
            if (requestType == 1) {
                json.put("savingsType", 1);
            } else {
                json.put("savingsType", 0);
            }
            json.put("genId", AppSession.getGenId(getActivity().getApplicationContext()));
        } catch (JSONException e) {
        }

        return json;
    }

    /**
     * Maps the button types returned by getButtonType to labels. Unknown types give an empty
     * label.
     */
    public final String buttonLabelFor(int buttonType) {
        switch (buttonType) {
            case 0:
                return "Add To Cart";
            case 1:
                return "Buy Now";
            case 2:
                return "Proceed";
            default:
                return "";
        }
    }

    // Handles the web service response for the current request
    @Override
    public void onResponse(JSONObject json) {
        // A null reply is reported as a connectivity problem, and neither handler runs.
        if (json == null) {
            Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestMode == 0) {
            Log.d("detail#fragment", " inside fetchingJSON, JSONrequestType is PRODUCT_DETAIL_FETCH = 0");
            handleProductDetailsResponse(json);
        }
        // Mode 1 is only set by addToCart, so cart replies are read as success and message here.
        if (requestMode == 1) {
            handleLinkSavingResponse(json);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed and handed to the host through the listener.
        listener.onBack();
        return true;
    }

    public final void adjustQuantity(int type) {
        if (type == 1) {
            // Type 1 increments and any other type decrements. The new value is passed through
            // parseQuantity, which may show a smaller number than the field holds. For example,
            // with 4 in stock, a count of 5 displays 4 and hides the plus button.
            quantity = ++quantity;
            quantityText.setText(Integer.toString(parseQuantity(Integer.toString(quantity))));
        } else {
            // A decrement at 1 does nothing, so the count never goes below 1.
            if (quantity > 1) {
                quantity = --quantity;
                quantityText
                        .setText(Integer.toString(parseQuantity(Integer.toString(quantity))));
            }
        }
    }

    public final int parseQuantity(String quantity) {
        // The checks run in order: a non-numeric entry gives 1, zero gives 1, a value above stock
        // is clamped to the stock count and hides plus, and any other value is returned as is,
        // with plus shown again if it was hidden.
        int enteredQuantity = AppUtils.toInt(quantity);
        int actualQuantity = AppUtils.toInt(product.getAvailableQuantity());
        if (!InputValidator.isValidNumber(quantity)) {
            Toast.makeText(getActivity(), "Please provide a valid product quantity.", Toast.LENGTH_SHORT)
                    .show();
            return 1;
        } else if (enteredQuantity == 0) {
            Toast.makeText(getActivity(), "Product Quantity can't be zero.", Toast.LENGTH_SHORT)
                    .show();
            return 1;
        } else if (enteredQuantity > actualQuantity) {
            Toast.makeText(getActivity(), AppUtils.stockMessage(product.getItemName(),
                    product.getAvailableQuantity()), Toast.LENGTH_SHORT).show();
            plusButton.setVisibility(View.INVISIBLE);
            return actualQuantity;
        } else {
            if (plusButton.getVisibility() == View.INVISIBLE) {
                plusButton.setVisibility(View.VISIBLE);
            }
            return enteredQuantity;
        }
    }

    public final void changeQuantity(int type) {
        // Stock is checked before every step, so an item with "0" available only shows the
        // out-of-stock toast.
        if (validateStock()) {
            adjustQuantity(type);
        }
    }

    public final Boolean validateStock() {
        String availableCount = product.getAvailableQuantity();
        // Only the exact string "0" counts as out of stock, and any other value passes.
        if (availableCount.equals("0")) {
            String msg = AppUtils.stockMessage(product.getItemName(), availableCount);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * updateActionButton runs before updateCartButtonLabel so the stock check can override its
     * label. For example, type 0 with available quantity "0" ends up showing "Out of Stock".
     * favoriteHandler must already exist, so handleProductDetailsResponse creates it first.
     */
    public final void bindProduct(ProductDetail product) {
        // Both ids are parsed here before any view is touched, so a non-numeric id throws before
        // binding starts. The exception is swallowed by handleProductDetailsResponse.
        refreshSavingsType(product);
        productNameText.setText(product.getName());
        bindOfferSection(product);
        titleText.setText(product.getTitle());
        if (product.hasRibbon()) {
            ribbonLayout.setVisibility(View.VISIBLE);
            ribbonText.setText(product.getRibbonText());
        } else {
            ribbonLayout.setVisibility(View.INVISIBLE);
        }

        String desc = product.getDescription();
        String terms = product.getTerms();

        // The disclaimer link is shown only when the product has one. Otherwise disclaimerText
        // keeps its layout visibility.
        if (product.hasDisclaimer()) {
            String disclaimer = "<html><head>"
                    + "<style type=\"text/css\">body{color: #000000}</style>"
                    + "</head><body><font size=\"3\">" + product.getDisclaimer() + "</font></body></html>";
            disclaimerWeb.loadDataWithBaseURL(null, disclaimer, "text/html", "utf-8", null);
            disclaimerText.setVisibility(View.VISIBLE);
        }

        // Description and terms are wrapped in the same HTML shell with a fixed text color and
        // font size, then loaded as data with no base URL.
        String descriptionFontTag = "<html><head>"
                + "<style type=\"text/css\">body{color: #2F5496}</style>"
                + "</head><body><font size=\"3\">" + desc + "</font></body></html>";
        String termsAndConditionsFontTag = "<html><head>"
                + "<style type=\"text/css\">body{color: #2F5496}</style>"
                + "</head><body><font size=\"3\">" + terms + "</font></body></html>";
        descriptionWeb.loadDataWithBaseURL(null, descriptionFontTag, "text/html", "utf-8", null);
        termsWebView.loadDataWithBaseURL(null, termsAndConditionsFontTag, "text/html", "utf-8", null);

        ImageLoader imgLoader = AppSession.getImageLoader(getActivity().getApplicationContext());
        imgLoader.load(product.getImageUrl(), productImage);

        // A non-empty poster URL is loaded into the poster view. Otherwise a plain placeholder is
        // shown, and the card and special-price texts switch to the theme color when visible,
        // presumably so they read against that background.
        if (!product.getPosterUrl().equals("") && product.getPosterUrl() != null) {
            imgLoader.load(product.getPosterUrl(), posterImage);
        } else {
            posterImage.setImageResource(R.drawable.white_poster_background);
            productPriceLayout.getVisibility();
            if (cardText.getVisibility() == View.VISIBLE) {
                cardText.setTextColor(getResources().getColor(R.color.theme_color));
            }
            if (movieOfferLayout.getVisibility() == View.VISIBLE) {
                specialPriceText.setTextColor(getResources().getColor(R.color.theme_color));
            }
        }
        favoriteHandler.setFavorite(product.isFavorite());
        updateActionButton(product);
        updateCartButtonLabel();
    }

    public final void refreshSavingsType(ProductDetail product) {
        getSavingsType(product);
    }

    public final void bindOfferSection(ProductDetail product) {
        // The favorite icon becomes clickable only after details have loaded, so its dialog always
        // has a product to read.
        favoriteIcon.setOnClickListener(new ProductDetailsFragment.ClickHandler());
        if (requestType == 0) {
            bindStandardOffer(product);
        } else {
            bindGiftCardOffer(product);
        }
    }

    public final void bindStandardOffer(ProductDetail product) {
        int savingsId = Integer.parseInt(product.getSavingsId());
        int offerType = Integer.parseInt(product.getOfferType());
        // Offer type 40 shows the web-offer section instead of the price and quantity, matching
        // the link button chosen for type 40 in getOfferButtonType. Every other type wires the
        // stepper and shows the price.
        switch (offerType) {
            case 40:
                productPriceLayout.setVisibility(View.GONE);
                webOfferLayout.setVisibility(View.VISIBLE);
                quantityLayout.setVisibility(View.GONE);
                break;
            default:
                plusButton.setOnClickListener(new ProductDetailsFragment.ClickHandler());
                minusButton.setOnClickListener(new ProductDetailsFragment.ClickHandler());
                productPriceLayout.setVisibility(View.VISIBLE);
                webOfferLayout.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.VISIBLE);
                String itemPrice = product.getPrice();
                priceText.setText(itemPrice);
                break;
        }
    }

    public final void bindGiftCardOffer(ProductDetail product) {
        int savingsId = Integer.parseInt(product.getSavingsId());
        int productType = Integer.parseInt(product.getProductType());
        switch (productType) {
            // Product type 6 hides the price and quantity and shows the web-offer section. Other
            // types wire the stepper and show the price but leave quantityLayout as the layout
            // declared it.
            case 6:
                productPriceLayout.setVisibility(View.GONE);
                webOfferLayout.setVisibility(View.VISIBLE);
                quantityLayout.setVisibility(View.GONE);
                break;
            default:
                plusButton.setOnClickListener(new ProductDetailsFragment.ClickHandler());
                minusButton.setOnClickListener(new ProductDetailsFragment.ClickHandler());
                productPriceLayout.setVisibility(View.VISIBLE);
                webOfferLayout.setVisibility(View.GONE);
                String itemPrice = product.getPrice();
                priceText.setText(itemPrice);
                break;
        }
    }

    public final void updateActionButton(ProductDetail product) {
        int type = getButtonType(product);
        showActionButton(type);
    }

    public final void showActionButton(int type) {
        String buttonLabel = buttonLabelFor(type);
        // Type 2 reveals the link row; any other type reveals the cart row. Neither branch hides
        // the other row.
        if (type == 2) {
            linkLayout.setVisibility(View.VISIBLE);
            linkButton.setText(buttonLabel);
        } else {
            cartLayout.setVisibility(View.VISIBLE);
            cartButton.setText(buttonLabel);
        }
    }

    // Class to handle click events of all the buttons
    public class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cartButton:
                    onAddToCart();
                    break;
                case R.id.linkButton:
                    showMerchantDialog();
                    break;
                case R.id.img_button_minus:
                    // Minus sends 2 and plus sends 1; adjustQuantity treats any value other than 1
                    // as a decrement.
                    changeQuantity(2);
                    break;
                case R.id.img_button_plus:
                    changeQuantity(1);
                    break;
                case R.id.favoriteIcon:
                    String dialogMessage;
                    if (product.isFavorite()) {
                        dialogMessage = "Remove as Favorite?";
                    } else {
                        dialogMessage = "Mark as Favorite?";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    SpannableString title = new SpannableString(AppSession.appTitle);
                    // The size span covers title characters 3 to 5, so appTitle must be at least 5
                    // characters long or setSpan throws.
                    title.setSpan(new AbsoluteSizeSpan(20, true), 3, 5,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setTitle(title);
                    builder.setMessage(dialogMessage).setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The favorite handler receives the product and performs the
                                    // toggle; this dialog only confirms the action.
                                    favoriteHandler
                                            .toggleFavorite(product);
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertdialog = builder.create();
                    alertdialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    public final void showMerchantDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        SpannableString title = new SpannableString(AppSession.appTitle);
        dialog.setTitle(Html.fromHtml("Campus<sup><small>\u00ae</small></sup>  Rewards!"));
        dialog.setMessage(getString(R.string.merchant_msg));
        // The dialog can't be dismissed by tapping outside or pressing Back, so the user must
        // choose Ok or Cancel.
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // The link-saving request is sent without waiting for its reply, and the
                        // web view for the product's link URL opens at once. It is added to the
                        // back stack, so Back returns to this screen.
                        linkSavingRequest(product);
                        WebViewControllerFragment vc = WebViewControllerFragment.newInstance(
                                product.getLinkUrl(), "Details",
                                true, getString(R.string.full_host_url));
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frame_container, vc)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                .addToBackStack(null).commit();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
        dialog.show();
    }

    public final void onAddToCart() {
        // Stock is checked first, so nothing is sent or opened for an out-of-stock item.
        if (!validateStock()) {
            return;
        }
        int buttonType = getButtonType(product);
        // Type 0 sends the cart request and type 1 opens billing. Type 2 does nothing here,
        // because link products are handled by the link button.
        switch (buttonType) {
            case 0:
                startAddToCart();
                break;
            case 1:
                proceedToBilling();
                break;
            default:
                break;
        }
    }

    public final void proceedToBilling() {
        String quantity = quantityText.getText().toString();
        // The total is the shown quantity times the parsed unit price. For example, "3" at "12.50"
        // gives 37.5 before AppUtils.formatAmount. Non-numeric text in either value throws
        // NumberFormatException.
        int productQuantity = Integer.parseInt(quantity);
        double productPrice = Double.parseDouble(product.getPrice());
        String billingTotal = AppUtils.formatAmount(productQuantity * productPrice);
        BillingItem billingItem = new BillingItem(1, product.getProductId(), quantity, billingTotal);
        // The billing item is handed over through a static setter before the billing fragment is
        // created and shown.
        BillingViewControllerFragment.setBillingItem(billingItem);
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, new BillingViewControllerFragment())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null)
                .commit();
        // The menu controller's current index and pending fragment are cleared after the billing
        // screen is committed.
        IndexMenuController.currentMenuIndex = -1;
        IndexMenuController.pendingFragment = null;
    }

    public final void startAddToCart() {
        addToCart();
    }

    public final void handleLinkSavingResponse(JSONObject json) {
        try {
            Boolean status = json.getBoolean("success");
            String message;
            if (status) {
                listener.onLinkSaved();
            } else {
                // On failure the message comes from data.message when "data" is present, and from
                // the top-level "message" otherwise. A JSONException drops the reply without a
                // toast.
                if (json.isNull("data")) {
                    message = json.getString("message");
                } else {
                    JSONObject data = json.getJSONObject("data");
                    message = data.getString("message");
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
        }
    }

    public final void handleProductDetailsResponse(JSONObject json) {
        try {
            Boolean status = json.getBoolean("success");
            String message;
            if (status) {
                // The product is parsed with the same type code as the request, 0 for offers and 1
                // for products. Any other requestType leaves product unchanged.
                if (requestType == 0) {
                    JSONObject jsonData = json.getJSONObject("data");
                    product = new ProductDetail(jsonData, 0);
                } else if (requestType == 1) {
                    JSONObject jsonData = json.getJSONObject("data");
                    product = new ProductDetail(jsonData, 1);
                }
                // favoriteHandler must exist before bindProduct, which sets the favorite state
                // through it.
                favoriteHandler = new FavoriteHandler(favoriteIcon, getActivity().getApplicationContext(),
                        getActivity(), product, requestType);
                bindProduct(product);
            } else {
                // On a failed lookup, the stepper and favorite icon are hidden and the server's
                // message is shown.
                quantityLayout.setVisibility(View.INVISIBLE);
                favoriteIcon.setVisibility(View.INVISIBLE);
                message = json.getString("message");
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (Exception e) {
        }
    }
}
