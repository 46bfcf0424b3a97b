/*
 * Runs the main signed-in screen. It shows a bottom tab bar, an eight-tile home grid, a content
 * container, and overlay containers for a menu sheet, a membership sheet and promotional ads, all
 * switched through the support FragmentManager. Startup verifies the stored credentials; on
 * success it starts location tracking, push registration and the notification-count, bank-logo and
 * promotion requests, and onResume repeats this along with package and tile refreshes whose JSON
 * is cached in SharedPreferences. Most navigation goes through openFragmentByIndex, which turns a
 * screen index into the static pendingFragment and hands it to showPendingFragment, while
 * navigateToModule maps server module and sub-module ids onto screens. The static currentMenuIndex
 * records the open screen so that a repeated tap is ignored, and many paths reset it to -1 so that
 * the next tap opens again.
 */
package com.mobile.bnperks;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.perks.config.GlobalController;
import app.perks.config.MenuMapping;
import app.perks.core.chat.ChatAvailability;
import app.perks.core.helpers.AdvertisementHelper;
import app.perks.core.helpers.RootLayoutHelper;
import app.perks.core.listeners.BottomMenuListener;
import app.perks.core.listeners.HomeActionListener;
import app.perks.core.listeners.HomeStatusListener;
import app.perks.core.listeners.LocationStateListener;
import app.perks.core.listeners.ModuleConfigCallback;
import app.perks.core.listeners.NotificationCountListener;
import app.perks.core.listeners.ProfileNavigationListener;
import app.perks.core.listeners.SearchResultListener;
import app.perks.core.listeners.TileInfoCallback;
import app.perks.core.models.PartnerLocationModel;
import app.perks.core.models.data.PackageModel;
import app.perks.core.models.data.SavingInfo;
import app.perks.core.models.data.TileModel;
import app.perks.core.network.NetworkClient;
import app.perks.core.notifications.NotificationState;
import app.perks.core.push.PushRegistrar;
import app.perks.core.session.tasks.SessionChecker;
import app.perks.core.session.tasks.SessionTracker;
import app.perks.core.utils.Utils;
import app.perks.core.validation.PasswordValidator;
import c.b.b.a.b0.c_2;
import c.b.b.a.q.f.e_2;
import c.b.b.a.q.f.j;
import c.e.a.b.d_2;

import com.faupowerperks.R;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.mobile.bnperks.GPSHandler.GPSControllerDetailed;
import com.mobile.bnperks.commonFunctionalityController.LogOutController;
import com.mobile.bnperks.fragments.AirportLoungeWebView;
import com.mobile.bnperks.fragments.BillingViewControllerFragment;
import com.mobile.bnperks.fragments.CartController;
import com.mobile.bnperks.fragments.CashBackRewards;
import com.mobile.bnperks.fragments.CategorizedLocalPartnersOfferListing;
import com.mobile.bnperks.fragments.CategorizedLocalRestaurantsFragment;
import com.mobile.bnperks.fragments.CategorizedPartnerFragment;
import com.mobile.bnperks.fragments.CellularCareCoverage;
import com.mobile.bnperks.fragments.DialogFragments.SearchFragment;
import com.mobile.bnperks.fragments.DiningController;
import com.mobile.bnperks.fragments.DinnerAndMovieComboFragment;
import com.mobile.bnperks.fragments.EntertainmentController;
import com.mobile.bnperks.fragments.FamilyBenefitsController;
import com.mobile.bnperks.fragments.FamilyFirstFragment;
import com.mobile.bnperks.fragments.FavoriteListController;
import com.mobile.bnperks.fragments.GasAndGroceriesController;
import com.mobile.bnperks.fragments.GiftCardController;
import com.mobile.bnperks.fragments.GiftCardListControllerFragment;
import com.mobile.bnperks.fragments.GlobalWebViewFragment;
import com.mobile.bnperks.fragments.HealthAndWellnessController;
import com.mobile.bnperks.fragments.HealthAndWellnessHealthcare;
import com.mobile.bnperks.fragments.HomeFragment;
import com.mobile.bnperks.fragments.HomeMenuBottomFragment;
import com.mobile.bnperks.fragments.IdentityTheftController;
import com.mobile.bnperks.fragments.IdentityTheftcontrollerFnbt;
import com.mobile.bnperks.fragments.LocalParticipants;
import com.mobile.bnperks.fragments.LocalParticipantsController;
import com.mobile.bnperks.fragments.MyConciergeEmailControllerFragment;
import com.mobile.bnperks.fragments.MyConciergeIndexController;
import com.mobile.bnperks.fragments.MySavingController;
import com.mobile.bnperks.fragments.NewPartnerUpdates;
import com.mobile.bnperks.fragments.NotificationViewFragment;
import com.mobile.bnperks.fragments.OrderManager.OrderHistoryManager.OrderHistoryInfos;
import com.mobile.bnperks.fragments.PartnerOffersFragment;
import com.mobile.bnperks.fragments.ProductDetailsComboDefined;
import com.mobile.bnperks.fragments.ProductDetailsFragment;
import com.mobile.bnperks.fragments.ProfileController;
import com.mobile.bnperks.fragments.PromotionalAdvertisementFragment;
import com.mobile.bnperks.fragments.PromotionalOffersViewController;
import com.mobile.bnperks.fragments.RetailStoresAndGiftsController;
import com.mobile.bnperks.fragments.SpecialPartnerManager.HearInAmerica;
import com.mobile.bnperks.fragments.SpecialPartnerManager.MyMembershipFragment;
import com.mobile.bnperks.fragments.TicketXpress;
import com.mobile.bnperks.fragments.TouchableMapFragment;
import com.mobile.bnperks.fragments.TravelCouponFragment;
import com.mobile.bnperks.fragments.TravelServicesController;
import com.mobile.bnperks.fragments.TravelTransactions;
import com.mobile.bnperks.fragments.WebViewControllerFragment;
import com.mobile.bnperks.fragments.ZipRangeControllerFragment;
import com.mobile.bnperks.helperManager.template.BaseFragment;
import com.mobile.bnperks.helperManager.template.PersistentFragment;
import com.mobile.bnperks.models.parcelableModel.Promotional_offers;
import com.mobile.bnperks.services.LocationMoniteringService;
import com.mobile.bnperks.youtube.YoutubeFragment;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import core.common.app.listener.FragmentActionListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces its fragments and helpers call back into, so fragments reach
 * navigation, progress display, tab highlighting, location data and the notification badge through
 * this activity rather than through each other.
 */
public class IndexMenuController extends AppCompatActivity implements HomeActionListener, NetworkClient.ResponseListener, NotificationCountListener, View.OnClickListener, LocationStateListener, c_2, BottomMenuListener, FragmentActionListener {
    /**
     * Filled by loadCashbackUrl from the cached configuration JSON; stays empty when that JSON is
     * absent or malformed, and openCashBackRewards does nothing while it is empty, so the menu's
     * cash back entry is inert until a URL has been stored.
     */
    public static String rakutenCashbackUrl = "";
    //save the menu user last selected
    public static int currentMenuIndex = -1;
    /**
     * Set from the login response's is_demo flag in verifyCredentials; keeps its previous value
     * when the response carries no data object.
     */
    public static boolean isDemo;
    public static boolean statusFlag;
    /**
     * Rebuilt by refreshPackageDetails, from the server response or from the cached packageObject.
     * openFragmentByIndex case 7 and navigateToModule module 11 read it without a null check, so
     * they depend on that refresh having completed first.
     */
    public static PackageModel packageModel;
    public static double searchRadius;
    /**
     * Badge value shared across instances: replaced by each successful fetchNotificationCount
     * response and incremented by the broadcast receiver between fetches.
     */
    public static int notificationCount;
    public static String defaultPlatformCode = "01";
    /**
     * Screen queued for showPendingFragment. openFragmentByIndex only creates its default screen
     * when this is null, so a caller can preset a fragment (with arguments) and then call
     * openFragmentByIndex to show it under a chosen index; showPendingFragment sets it back to
     * null after committing or handing it to the billing confirmation.
     */
    public static Fragment pendingFragment;
    /**
     * Consumed once in onResume when the nextFragment extra was present: moved into
     * pendingFragment, cleared, and then shown through openFragmentByIndex(nextFragmentCode).
     */
    public static Fragment savedFragment;
    /**
     * Holds the push registration id last sent or reread from pushRegistrar; static, so it
     * outlives this activity instance.
     */
    public static String pushTokenId;
    /**
     * Set TRUE in onStop and cleared in onPause. onResume runs between those two after a stop, so
     * it sees TRUE only when the activity is returning from the background and uses that to
     * refresh the session config.
     */
    public static Boolean isStopped;
    /**
     * The chained assignment initialises both isStopped and isPopupShowing to FALSE when the class
     * loads, so neither Boolean is null when onResume or dismissAdvertisement unboxes it.
     */
    public static Boolean isPopupShowing = IndexMenuController.isStopped = Boolean.FALSE;

    /**
     * Created and registered once by registerNotificationReceiver during onCreate and unregistered
     * in onDestroy; the null guard there keeps a second registration from replacing it.
     */
    public BroadcastReceiver notificationReceiver;
    /**
     * Provider states recorded by the last isLocationEnabled call; null until that method first
     * runs.
     */
    public Boolean isGpsEnabled, isNetworkEnabled;
    /**
     * Null until buildLoginRequest assigns it. handleTilesData dereferences it, which is why
     * onCreate calls verifyCredentialsAndRefresh, and with it buildLoginRequest, before initViews.
     */
    public SharedPreferences prefs = null;

    /**
     * The validator and the two password fields below are set by showResetPasswordDialog; the text
     * watcher and the validation methods read these fields rather than receiving the dialog's
     * views.
     */
    public PasswordValidator passwordValidator;
    public EditText newPasswordText;
    public EditText confirmPasswordText;
    public ImageView tileImage1, tileImage2, tileImage3, tileImage4, tileImage5, tileImage6, tileImage7, tileImage8;
    public TextView tileTitle1, tileTitle2, tileTitle3, tileTitle4, tileTitle5, tileTitle6, tileTitle7, tileTitle8;
    public TextView chatLabel;
    /**
     * Tile definitions parsed from the cached tilesObject, in server order; openModuleTile
     * searches it by tile id. Stays null until handleTilesData parses a successful, non-empty tile
     * list.
     */
    public ArrayList<TileModel> modules = null;
    /**
     * Overlay toggled by showProgress and hideProgress; bound in initViews, so neither may be
     * called before it.
     */
    public FrameLayout progressBarFrame = null;
    /**
     * Backdrop shown while the menu or membership sheet is open; tapping it hides both sheets, and
     * hiding either sheet sets it back to GONE.
     */
    public FrameLayout clickableBackground;
    /**
     * Non-null only while an ad is being tracked: set by showPromotionalOffers and nulled by
     * dismissAdvertisement or onAdvertisementClosed. onBackPressed treats non-null as an ad on
     * screen, and setAdvertisementHidden dereferences it directly.
     */
    public FrameLayout advertisementContainer;
    public ImageView chatIcon;
    public ImageView searchIcon;
    public ImageView homeIcon;
    public ImageView cartIcon;
    public ImageView menuIcon;
    public ImageView membershipIcon;
    public TextView searchText;
    /**
     * When true, onResume opens nextFragmentCode once and clears this flag, so a later resume does
     * not open that screen again.
     */
    public boolean shouldOpenNextFragment = false;
    /**
     * Non-empty when the activity was launched from a promotion; showInitialFragment opens that
     * promotion instead of the menu index and then empties it together with navigationCode.
     */
    public String promotionId = "";
    public int nextFragmentCode = -1;
    public TextView cartLabel, menuLabel, homeLabel, membershipLabel;
    public int navigationCode = -1;
    /**
     * Compared in openFragmentByIndex case 19 to choose between the two health screens and in
     * onResume to decide whether the profile is refetched; starts as "26".
     */
    public String programCode = "26";
    /**
     * Module configuration parsed from the copy saved in prefs, used only when fetchModuleConfig
     * fails; null when nothing was saved.
     */
    public JSONObject packageObject;
    public TextView notificationCountText;
    public RelativeLayout notificationCountLayout, bottomChatContainer;
    public CardView tileCard1, tileCard2, tileCard3, tileCard4, tileCard5, tileCard6, tileCard7, tileCard8;
    public SharedPreferences credentialsPrefs;
    /**
     * Assigned in readIntentExtras; isLocationEnabled calls through it, so the location chain must
     * not run before onCreate has read the intent.
     */
    public LocationManager locationManager;
    /**
     * Stays null when checkPlayServices fails in onCreate. onStart, onStop and
     * requestLocationSettings check for null, and getGoogleApiClient hands it to callers as it is.
     */
    public e_2 googleApiClient;
    /**
     * Built by buildLocationRequest together with googleApiClient, so the two are either both set
     * or both null.
     */
    public LocationRequest locationRequest;
    /**
     * Becomes true on the first location delivered to s0 and never goes back to false here;
     * isLocationAvailable reports it to fragments.
     */
    public boolean hasLocation = false;
    /**
     * The three fragment references below are set by the fragments' attach callbacks and receive
     * location updates and permission results; nothing in this class clears them when the
     * fragments leave the screen.
     */
    public LocalParticipants localParticipantsFragment;
    /**
     * Last fragment whose view was created, tracked by the lifecycle callback registered in
     * onCreate with recursion on, so it can be a nested child fragment. onActivityResult and
     * onResume route work to it by type.
     */
    public Fragment currentFragment;
    public ZipRangeControllerFragment zipRangeFragment;
    public CategorizedLocalRestaurantsFragment localRestaurantsFragment;
    /**
     * Most recent location from s0; null until one arrives, and handed as is to
     * onZipRangeLocationRequested and getLastLocation callers.
     */
    public Location lastLocation;
    /**
     * Set by initFragmentManager early in onCreate; the attach callbacks read the content
     * container through it.
     */
    public FragmentManager fragmentManager;
    /**
     * Prevents startLocationService from starting the monitoring service twice; every path here
     * that stops the service also resets it to false so a later start goes through.
     */
    public boolean isServiceStarted = false;
    public c.b.b.a.x.a_2 pushClient;
    public PushRegistrar pushRegistrar;
    /**
     * Supplied through setHomeStatusListener; fetchProfile calls it without a null check, so it
     * must be registered before a profile response arrives.
     */
    public HomeStatusListener homeStatusListener;
    /**
     * Points at this activity once initViews runs; notifyCountUpdated calls through it.
     */
    public NotificationCountListener countListener;
    public d_2 imageLoader = null;
    public NetworkClient networkClient;
    /**
     * Written by handleBankInfo on the AsyncTask worker thread and read by updateBankLogo in
     * onPostExecute on the main thread.
     */
    public SavingInfo savingInfo;
    /**
     * Accumulates every promotion received; no method here clears it, so a second promotion fetch
     * appends to the offers of the first.
     */
    public ArrayList<Promotional_offers> promotionalOffers = new ArrayList<>();
    /**
     * Set TRUE after the first successful credential check; onResume calls fetchBankLogo only once
     * it is set.
     */
    public Boolean isCredentialsVerified = Boolean.FALSE;
    /**
     * Replaced with a new instance on every chat tap, so availability is evaluated at tap time.
     */
    public ChatAvailability chatAvailability;
    /**
     * Result of the concierge request; stays false until a successful response carries a true
     * flag.
     */
    public boolean showEmergencyAssistance;
    /**
     * Limits requestLocationSettings to one attempt per activity instance; nothing in this class
     * sets it back to false.
     */
    public boolean isGpsRequested = false;
    /**
     * Limits the runtime permission request to one attempt per activity instance; nothing here
     * resets it.
     */
    public boolean isPermissionRequested = false;
    /**
     * Cleared once a new-offer check finds offers, which stops later verifyCredentialsAndRefresh
     * runs and later check responses from fetching promotions again.
     */
    public boolean shouldCheckNewOffers = true;
    /**
     * Outcome of the last validatePasswords call.
     */
    public boolean isPasswordValid = false;

    /**
     * Startup order matters here. The FragmentManager and the notification receiver are set up
     * before any fragment callback needs them. verifyCredentialsAndRefresh runs before initViews
     * because its synchronous buildLoginRequest assigns prefs, which handleTilesData reads.
     * readIntentExtras must precede showInitialFragment, which acts on the promotion and menu
     * extras it stores.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_menu_controller);
        Log.e("#fallback","indexMenuContr act onCreate() invoked...");
        // Without Play services the location client and request stay null, and
        // requestLocationSettings later skips the settings prompt.
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }
        initFragmentManager();
        registerNotificationReceiver();
        new RootLayoutHelper(this, this.findViewById(R.id.rootParent));
        // Keeps currentFragment pointing at the latest fragment whose view was created; the true
        // argument makes the callbacks recursive, so child fragments count too.
        this.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            }

            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState);
                currentFragment = f;
            }

            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {

            }
        },true);
        setStatusBarColorTheme();
        verifyCredentialsAndRefresh();
        readIntentExtras();
        initViews();
        fetchConciergeAvailability();
        showInitialFragment(savedInstanceState);
        ZopimChat.init(getResources().getString(R.string.zendesk_account_key)).fileSending(true);
        // A launch intent carrying partner location data opens its screen over whatever
        // showInitialFragment placed, because this runs after it.
        openFragmentFromIntent(getIntent());
        Log.e("#fallback","indexMenuContr act onCreate() executed");
        // Reads the cached cash back URL so the menu's cash back item works in this session.
        this.loadCashbackUrl();
        // Only the resetPassword message from the login screen has an action; a missing extra
        // returns here, and any other value reaches the empty default.
        if(!getIntent().hasExtra("messageFromlogin"))return;
        if(!getIntent().getStringExtra("messageFromlogin").isEmpty()) {
            String messageType = getIntent().getStringExtra("messageFromlogin");
            switch(messageType) {
                case "resetPassword" :
                    showResetPasswordDialog();
                default:
            }
        }

    }

    /**
     * Parses the JSON saved under config_url_info and takes the cash back URL from its info
     * object. An empty or malformed stored string throws a JSONException that is only printed,
     * leaving the static URL at its previous value.
     */
    public final void loadCashbackUrl() {
        SharedPreferences configurationUrlInfoPref = this.getSharedPreferences("config_url_info_file",Context.MODE_PRIVATE);
        String cashbackURlDataStr = configurationUrlInfoPref.getString("config_url_info","");

        try {
            JSONObject cashbackURLData = new JSONObject(cashbackURlDataStr);
            cashbackURLData = cashbackURLData.getJSONObject("info");
            rakutenCashbackUrl = cashbackURLData.getString("cashbackRakuten");
        } catch ( JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs refreshSessionConfig and then picks the first screen. A promotion id from the launch
     * intent wins when the content container is empty: mapped code 9 opens first, the promotion
     * screen replaces it on the back stack, and the launch state is cleared so it is not replayed.
     * Otherwise a fresh start opens currentMenuIndex; with the default -1, openFragmentByIndex
     * falls to its default case and shows only a preset pendingFragment.
     */
    public void showInitialFragment(Bundle savedInstanceState) {
        refreshSessionConfig();

        if(!promotionId.equals("") && this.getSupportFragmentManager().findFragmentById(R.id.frame_container) == null)
        {
            openMappedFragment(9);

            PromotionalOffersViewController promotionalOffersViewController = PromotionalOffersViewController.newInstance(promotionId,navigationCode);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, promotionalOffersViewController).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
            promotionId = "";
            navigationCode = -1;
            currentMenuIndex = -1;
            pendingFragment = null;
            return;
        }

        // A restored instance skips this because the FragmentManager restores its own fragments;
        // opening a menu screen here would stack a duplicate.
        if(savedInstanceState == null)openFragmentByIndex(currentMenuIndex);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (googleApiClient != null) {
            googleApiClient.f();
        }
    }


    /**
     * Marks the activity stopped for the next onResume and forgets the tracked screen, so the
     * first tap after returning is not swallowed by openMappedFragment's same-index check.
     */
    @Override
    public void onStop() {
        super.onStop();
        isStopped = Boolean.TRUE;
        currentMenuIndex = -1;
        if (googleApiClient != null && googleApiClient.j()) {
            googleApiClient.g();
        }

    }

    /**
     * Unregisters the receiver that onCreate registered and clears the shared unread flag, so
     * other screens do not see an unread state from this instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationState.hasUnread = false;
        unregisterReceiver(notificationReceiver);
    }

    /**
     * Binds views and listeners. countListener must be set before notifyCountUpdated, which calls
     * through it to start the notification count request. imageLoader must be assigned before
     * handleTilesData, whose loadTileImage calls use it, and the tile views must all be bound
     * first because configureModuleTile writes to them.
     */
    public void initViews() {
        Log.e("#TestCountComing", "initialize done");
        countListener = this;
        notifyCountUpdated();
        clickableBackground = (FrameLayout) findViewById(R.id.clickable_backround);
        // Tapping the backdrop closes whichever sheet is open; each hide method checks visibility
        // itself, so calling both is harmless.
        clickableBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenuFragment();
                hideMembershipFragment();
            }
        });
        notificationCountLayout = (RelativeLayout) findViewById(R.id.rl_notification_count);
        notificationCountText = (TextView) findViewById(R.id.tv_notification_count);
        progressBarFrame = (FrameLayout) findViewById(R.id.frame_pro_bar);
        bottomChatContainer = (RelativeLayout) findViewById(R.id.bottomChatContainer);
        //Tiles Initialization

        tileCard1 = (CardView) findViewById(R.id.cv_1);
        tileCard2 = (CardView) findViewById(R.id.cv_2);
        tileCard3 = (CardView) findViewById(R.id.cv_3);
        tileCard4 = (CardView) findViewById(R.id.cv_4);
        tileCard5 = (CardView) findViewById(R.id.cv_5);
        tileCard6 = (CardView) findViewById(R.id.cv_6);
        tileCard7 = (CardView) findViewById(R.id.cv_7);
        tileCard8 = (CardView) findViewById(R.id.cv_8);

        tileImage1=(ImageView) findViewById(R.id.img_cv_1);
        tileImage2= (ImageView) findViewById(R.id.img_cv_2);
        tileImage3 = (ImageView) findViewById(R.id.img_cv_3);
        tileImage4 = (ImageView) findViewById(R.id.img_cv_4);
        tileImage5 = (ImageView) findViewById(R.id.img_cv_5);
        tileImage6= (ImageView) findViewById(R.id.img_cv_6);
        tileImage7 = (ImageView) findViewById(R.id.img_cv_7);
        tileImage8 = (ImageView) findViewById(R.id.img_cv_8);

        tileTitle1 = (TextView) findViewById(R.id.text_cv_1);
        tileTitle2=(TextView)findViewById(R.id.text_cv_2);
        tileTitle3=(TextView)findViewById(R.id.text_cv_3);
        tileTitle4=(TextView)findViewById(R.id.text_cv_4);
        tileTitle5=(TextView)findViewById(R.id.text_cv_5);
        tileTitle6=(TextView)findViewById(R.id.text_cv_6);
        tileTitle7=(TextView)findViewById(R.id.text_cv_7);
        tileTitle8=(TextView)findViewById(R.id.text_cv_8);
        searchText = (TextView)findViewById(R.id.search_tv);
        //Initializing Components
        homeIcon = (ImageView) findViewById(R.id.img_bottom_home);
        cartIcon = (ImageView) findViewById(R.id.img_bottom_cart);
        menuIcon = (ImageView) findViewById(R.id.img_bottom_menu);
        membershipIcon = (ImageView) findViewById(R.id.img_bottom_my_membership);
        chatIcon = (ImageView) findViewById(R.id.img_bottom_chat);
        searchIcon = (ImageView) findViewById(R.id.search_bottom_menu);

        //Initializing TextViews
        homeLabel = (TextView) findViewById(R.id.home_tv);
        cartLabel = (TextView) findViewById(R.id.cart_tv);
        menuLabel = (TextView) findViewById(R.id.menu_tv);
        chatLabel = (TextView) findViewById(R.id.chat_tv);
        membershipLabel = (TextView) findViewById(R.id.membership_tv);

        //Initializing LinearLayouts
        LinearLayout homeLayout = (LinearLayout) findViewById(R.id.ll_home_image_bottom);
        LinearLayout cartLayout = (LinearLayout) findViewById(R.id.ll_cart_image_bottom);
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.ll_menu_image_bottom);
        LinearLayout membershipLayout = (LinearLayout) findViewById(R.id.ll_membership_image_bottom);
        LinearLayout chatLayout = (LinearLayout) findViewById(R.id.ll_chat_image_bottom);
        LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_search_image_bottom);

        //Adding Click Listeners
        homeLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        menuLayout.setOnClickListener(this);
        membershipLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);

        imageLoader = d_2.f();
        imageLoader.g(c.e.a.b.e_2.a(this));

        // Renders tiles from the cached JSON right away; refreshPackageDetails calls this again
        // after it fetches newer tile data.
        handleTilesData();

    }

    /**
     * Rebuilds the tile grid from the tilesObject JSON cached in prefs by refreshPackageDetails.
     * Nothing changes when the key is absent, success is false or the data array is empty, so
     * previously configured tiles and modules stay as they were. A fresh list replaces modules
     * before the loop, so a JSONException partway leaves it holding only the tiles read before the
     * error.
     */
    public final void handleTilesData() {
        Log.d("#fallback","IndexMenuController handleTilesData is called");
        if(prefs.contains("tilesObject")){
            String dataString= prefs.getString("tilesObject","");
            Log.d("#fallback","dataString is : " + dataString);
            try {
                JSONObject tilesDataObject = new JSONObject(dataString);
                Log.d("#fallback","tilesDataObject is : " + tilesDataObject);
                boolean tilesSuccess = tilesDataObject.optBoolean("success", false);
                JSONArray dataArrayInfo = tilesDataObject.getJSONArray("data");
                if (tilesSuccess && dataArrayInfo.length() != 0) {
                    // The new list is assigned before parsing, so openModuleTile searches the
                    // latest list even if a later entry fails to parse.
                    modules = new ArrayList<TileModel>();
                    modules.clear();
                    for (int i = 0; i < dataArrayInfo.length(); i++) {
                        JSONObject infoObject = dataArrayInfo.getJSONObject(i);
                        TileModel moduleModel = new TileModel(infoObject);
                        configureModuleTile(moduleModel);
                        modules.add(moduleModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Configures one of the eight fixed tile slots from a tile model. All three ids must parse as
     * integers; a non-numeric or missing id leaves its value at -1 and the tile is skipped, so a
     * tile id "3" with module id "x" changes nothing on screen. A tile id outside 1 to 8 matches
     * no slot and is also ignored.
     */
    public final void configureModuleTile(TileModel moduleModel) {
        String title, imageUrl;
        int tileId = -1, moduleId = -1, subModuleId = -1;

        try {
            tileId = Integer.parseInt(moduleModel.getTileId());
            moduleId = Integer.parseInt(moduleModel.getModuleId());
            subModuleId = Integer.parseInt(moduleModel.getSubModuleId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        // Only a tile whose three ids all parsed gets configured; the slot keeps its earlier
        // title, image and visibility otherwise.
        if (tileId == -1 || moduleId == -1 || subModuleId == -1) {
            return;
        }

        title = moduleModel.getTitle();
        imageUrl = moduleModel.getImageUrl();

        // Hidden tiles use INVISIBLE rather than GONE, so the grid keeps their space and the
        // remaining tiles do not shift position.
        if (!moduleModel.isVisible()) {

            if (tileId == 1) {
                tileCard1.setVisibility(View.INVISIBLE);
            }
            if (tileId == 2) {
                tileCard2.setVisibility(View.INVISIBLE);
            }
            if (tileId == 3) {
                tileCard3.setVisibility(View.INVISIBLE);
            }
            if (tileId == 4) {
                tileCard4.setVisibility(View.INVISIBLE);
            }
            if (tileId == 5) {
                tileCard5.setVisibility(View.INVISIBLE);
            }
            if (tileId == 6) {
                tileCard6.setVisibility(View.INVISIBLE);
            }
            if (tileId == 7) {
                tileCard7.setVisibility(View.INVISIBLE);
            }
            if (tileId == 8) {
                tileCard8.setVisibility(View.INVISIBLE);
            }
        }else {
            if (tileId == 1) {
                tileCard1.setVisibility(View.VISIBLE);
            }
            if (tileId == 2) {
                tileCard2.setVisibility(View.VISIBLE);
            }
            if (tileId == 3) {
                tileCard3.setVisibility(View.VISIBLE);
            }
            if (tileId == 4) {
                tileCard4.setVisibility(View.VISIBLE);
            }
            if (tileId == 5) {
                tileCard5.setVisibility(View.VISIBLE);
            }
            if (tileId == 6) {
                tileCard6.setVisibility(View.VISIBLE);
            }
            if (tileId == 7) {
                tileCard7.setVisibility(View.VISIBLE);
            }
            if (tileId == 8) {
                tileCard8.setVisibility(View.VISIBLE);
            }
        }
        Log.e("indexMenuController", "title is " + title);
        // Title, image and click listener are set even on a hidden tile, so a later refresh that
        // makes it visible needs no further setup. Each call installs a new TileClickListener,
        // replacing the previous one.
        switch (tileId) {
            case 1:
                tileCard1.setOnClickListener(new TileClickListener());
                tileTitle1.setText(title);
                loadTileImage(tileImage1, imageUrl);

                break;
            case 2:
                tileCard2.setOnClickListener(new TileClickListener());
                tileTitle2.setText(title);
                loadTileImage(tileImage2, imageUrl);

                break;
            case 3:
                tileCard3.setOnClickListener(new TileClickListener());
                tileTitle3.setText(title);
                loadTileImage(tileImage3, imageUrl);

                break;
            case 4:
                tileCard4.setOnClickListener(new TileClickListener());
                tileTitle4.setText(title);
                loadTileImage(tileImage4, imageUrl);

                break;
            case 5:
                tileCard5.setOnClickListener(new TileClickListener());
                tileTitle5.setText(title);
                loadTileImage(tileImage5, imageUrl);

                break;
            case 6:
                Log.d("indexMenuController", " case 6 called ");
                tileCard6.setOnClickListener(new TileClickListener());
                tileTitle6.setText(title);
                loadTileImage(tileImage6, imageUrl);
                break;
            case 7:
                Log.d("indexMenuController", " case 7 called ");
                tileCard7.setOnClickListener(new TileClickListener());
                tileTitle7.setText(title);
                loadTileImage(tileImage7, imageUrl);

                break;
            case 8:
                Log.d("indexMenuController", " case 8 called ");
                tileCard8.setOnClickListener(new TileClickListener());
                tileTitle8.setText(title);
                loadTileImage(tileImage8, imageUrl);
                break;

            default:
                break;
        }

    }

    /**
     * Translates a tapped card's view id back to its slot number 1 to 8; the module to open is
     * looked up in modules at tap time, so a tile refresh changes where a card leads.
     */
    public class TileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cv_1:
                    openModuleTile(1);
                    break;
                case R.id.cv_2:
                    openModuleTile(2);
                    break;
                case R.id.cv_3:
                    openModuleTile(3);
                    break;
                case R.id.cv_4:
                    openModuleTile(4);
                    break;
                case R.id.cv_5:
                    openModuleTile(5);
                    break;
                case R.id.cv_6:
                    openModuleTile(6);
                    break;
                case R.id.cv_7:
                    openModuleTile(7);
                    break;
                case R.id.cv_8:
                    openModuleTile(8);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Linear search of modules for the first entry whose tile id string equals the slot number;
     * for example slot 3 matches "3" but not "03". Its module and sub-module ids go to
     * navigateToModule, and no match does nothing. modules is non-null here because listeners are
     * only attached while handleTilesData is filling it.
     */
    public final void openModuleTile(int tileId) {
        for (int i = 0; i < modules.size(); i++) {
            TileModel moduleModel = modules.get(i);
            Log.d("ModulesData", "model id   " + moduleModel.getTileId() + " tiles idd " + tileId);
            if (moduleModel.getTileId().equals(String.valueOf(tileId))) {
                Log.d("ModulesData", "module and submoduel idd  " + moduleModel.getModuleId() + " submoduek id  " + moduleModel.getSubModuleId());
                navigateToModule(Integer.valueOf(moduleModel.getModuleId()), Integer.valueOf(moduleModel.getSubModuleId()));
                break;
            }
        }
    }

    /**
     * A null URL leaves the image view unchanged; otherwise the load is handed to imageLoader with
     * the options built below.
     */
    public final void loadTileImage(ImageView tileImage, String imageUrl) {
        if (imageUrl == null) {
            return;
        }

        c.e.a.b.c_2.b_2 builder = new c.e.a.b.c_2.b_2();
        builder.A(R.drawable.placeholdernew);
        builder.C(R.drawable.placeholdernew);
        builder.B(R.drawable.placeholdernew);
        builder.u(true);
        builder.v(true);
        builder.x(true);
        builder.y(new c.e.a.b.l.b_2());

        c.e.a.b.c_2 options = builder.t();

        imageLoader.c(imageUrl, tileImage, options);
    }

    /**
     * setStatusBarColor exists only from API 21, hence the version check; older devices keep the
     * theme's own bar colour.
     */
    public final void setStatusBarColorTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.theme_color));
        }
    }


    /**
     * Forwards results to the tracked currentFragment by type. A TravelCouponFragment receives
     * every result. For request code 1, a map fragment or any BaseFragment receives it and
     * handling continues; any other fragment type ends handling there. After forwarding, RESULT_OK
     * calls startLocationUpdates again, so the location chain continues past the device-settings
     * step.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("#local", "onActivityResult() of IndexMenuController");
        Log.e("viewholder","requestcode "+requestCode+"resultcode "+resultCode+"data "+data);
        if(currentFragment instanceof TravelCouponFragment){
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 1) {

            if (currentFragment instanceof TouchableMapFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            } else if (currentFragment instanceof BaseFragment) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            } else {
                return;
            }

            // Also delivered through the reference stored by onLocalParticipantsAttached when the
            // current fragment is a LocalParticipants.
            if(currentFragment instanceof LocalParticipants){
                localParticipantsFragment.onActivityResult(requestCode,resultCode,data);
            }
            if(currentFragment instanceof CategorizedPartnerFragment){
                if(resultCode==Activity.RESULT_OK) {
                    localRestaurantsFragment.refreshLocation();
                }
            }


            if(requestCode==1) {
                switch (resultCode) {
                    case Activity.RESULT_CANCELED:
                        Log.d("#ranger","resultCode for GPS -ve" + resultCode);
                        Log.d("#ranger","denied");
                        break;
                    // The user accepted the settings prompt; startLocationUpdates re-runs its
                    // checks and, with location now on, reaches the service start.
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        Log.e("#ranger","result ok");
                }
            }
        }


    }

    /**
     * Returns true only for a zero status from the first check. A non-zero status either shows the
     * object returned for it, when the second check accepts the status, or toasts and finishes the
     * activity. Both paths return false, so onCreate skips building the client and location
     * request.
     */
    public final boolean checkPlayServices() {
        int resultCode = c.b.b.a.q.d_2.d(this);

        if (resultCode != 0) {
            if (c.b.b.a.q.d_2.e(resultCode)) {
                c.b.b.a.q.d_2.n(resultCode, this, 1000).show();
            } else {
                Toast.makeText(this, "this device is not supported for play", Toast.LENGTH_SHORT).show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Also builds the location request, so both fields are set together or, when Play services are
     * missing, both stay null.
     */
    public synchronized void buildGoogleApiClient() {
        e_2.a_2 builder = new e_2.a_2(this);
        builder.a(c.b.b.a.b0.d_2.c_4);
        googleApiClient = builder.e();
        buildLocationRequest();

    }

    public final void buildLocationRequest(){
        locationRequest= LocationRequest.j2();
        locationRequest.n2(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.m2(10*1000);
        locationRequest.l2(5*1000);
    }

    /**
     * Runs at most once per activity instance because of isGpsRequested, and does nothing further
     * when the client or request was never built. The result callback switches on the status code:
     * 0 shows a toast, 6 passes this activity and request code 1 to the status (a
     * SendIntentException there is ignored), and other codes do nothing.
     */
    public final void requestLocationSettings(final String str){
        if(isGpsRequested)return;
        isGpsRequested=true;
        if(googleApiClient!=null&&locationRequest!=null) {

            LocationSettingsRequest.a_2 builder = new LocationSettingsRequest.a_2();
            builder.a(locationRequest);
            builder.c(true);

            c.b.b.a.b0.d_2.e.a(googleApiClient, builder.b()).b(new j<LocationSettingsResult>() {
                @Override
                public void a(@NonNull LocationSettingsResult locationSettingsResult) {
                    final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();
                    switch (status.j2()) {
                        case 0:
                            Toast.makeText(IndexMenuController.this,"GPS Connected",Toast.LENGTH_LONG).show();

                            if (ContextCompat.checkSelfPermission( IndexMenuController.this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission( IndexMenuController.this, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
                            }
                            break;
                        case 6:
                            try {
                                status.n2(IndexMenuController.this, 1);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Sends the registrar's stored id when it has one. An empty stored id starts registration
     * instead, and its callback sends the new token unless that token is null. Nothing happens at
     * all when canRegister returns false.
     */
    public final void registerForPush() {
        this.pushClient = c.b.b.a.x.a_2.a(this);
        this.pushRegistrar = new PushRegistrar(this);
        if (this.pushRegistrar.canRegister(this)) {
            pushTokenId = this.pushRegistrar.getRegistrationId(this);
            Log.e("#count", "registration id" + pushTokenId);
            // An empty id means no earlier registration succeeded, so a new one is requested
            // rather than sending an empty token.
            if (pushTokenId.isEmpty()) {
                this.pushRegistrar.register(this, this.pushClient, new PushRegistrar.RegistrationCallback() {
                    @Override
                    public void onRegistered(String tokenId) {

                        if (tokenId != null) {
                            registerPushToken(tokenId);
                        }
                    }
                });
            } else {
                registerPushToken(pushTokenId);
            }
        }
    }

    /**
     * The server's answer is only logged; a failed registration is not retried until the next
     * verifyCredentialsAndRefresh run calls registerForPush again.
     */
    public void registerPushToken (String tokenId) {
        pushTokenId = tokenId;
        JSONObject pushRequest = new JSONObject();
        // buildPushRegistrationRequest rereads the registrar's id into pushTokenId, so the request
        // carries the id the registrar holds at the moment it is built.
        buildPushRegistrationRequest(pushRequest);
        NetworkClient networkClient = new NetworkClient(this);

        networkClient.sendRequest(pushRequest, Boolean.FALSE, new NetworkClient.Callback() {
            @Override
            public void onResult(boolean success, final JSONObject response) {
                Log.e("#count", "registrationsucessfully" + success);
            }
        });
    }

    /**
     * Fills the given object in place and returns the same object, as the other build methods here
     * do; a JSONException from put is printed and the partly filled object is still returned.
     */
    public JSONObject buildPushRegistrationRequest(JSONObject json) {
        String applicationId = Utils.getApplicationId(this);
        pushTokenId = this.pushRegistrar.getRegistrationId(this);
        Log.e("#count", "registration token id " + pushTokenId);
        try {
            json.put("action", "registerApplicationForPush");
            json.put("applicationId", applicationId);
            json.put("tokenId", pushTokenId);
            json.put("tokenType", 1);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return json;
    }



    /**
     * Initialises locationManager and credentialsPrefs before the extras check, so both are set
     * even when the intent has no extras. Each key is copied only when present, leaving the field
     * defaults (-1 or empty) otherwise.
     */
    public final void readIntentExtras(){
        locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
        credentialsPrefs=GlobalController.getCredentialsPreferences(this);
        Bundle b = getIntent().getExtras();

        if(b==null)return;
        if(b.containsKey("menuRequired"))
        {
            currentMenuIndex = b.getInt("menuRequired",-1);
        }

        if(b.containsKey("promotionId")){
            promotionId = b.getString("promotionId","");
        }

        if(b.containsKey("navigation")){
            navigationCode = b.getInt("navigation",-1);
        }

        // The nextFragment extra also arms shouldOpenNextFragment, which onResume consumes once.
        if(b.containsKey("nextFragment")){
            nextFragmentCode = b.getInt("nextFragment",-1);
            shouldOpenNextFragment = true;
        }
    }


    /**
     * Normalises the network result so the callback only ever sees (false, null) or (true,
     * non-null response); refreshPackageDetails relies on exactly one of its two branches running.
     */
    public final void fetchModuleConfig(final ModuleConfigCallback callback) {
        JSONObject moduleConfigRequest = new JSONObject();
        buildModuleConfigRequest(moduleConfigRequest);
        NetworkClient networkClient = new NetworkClient(this);
        networkClient.sendRequestWithOptions(moduleConfigRequest,
                Boolean.FALSE,
                Boolean.TRUE,
                new NetworkClient.Callback() {
                    @Override
                    public void onResult(boolean success, final JSONObject response) {
                        if (!success || response == null) {
                            callback.onResult(false, null);
                        } else {
                            callback.onResult(true, response);
                        }
                    }
                }
        );
    }

    public final JSONObject buildModuleConfigRequest(JSONObject moduleConfigJSON) {
        try {
            moduleConfigJSON.put("action", "fetchModuleConfig");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return moduleConfigJSON;
    }

    /**
     * Reads data.basicInfo.packageId from the profile response. One of the three listed ids sets
     * the global elite flag and the elite app title and name; any other id clears them.
     * homeStatusListener is told either way, so it must already be registered. A missing key
     * throws a JSONException out of onResult.
     */
    public final void fetchProfile() {
        NetworkClient networkClient = new NetworkClient(this);
        JSONObject profileInfoJSON = new JSONObject();
        buildProfileInfoRequest(profileInfoJSON);
        networkClient.sendRequestWithOptions(profileInfoJSON, Boolean.FALSE, Boolean.FALSE, new NetworkClient.Callback() {
            @Override
            public void onResult(boolean success, JSONObject response) throws JSONException {
                Log.e("profile","fetch profile for json onject " + response);
                response = response.getJSONObject("data").getJSONObject("basicInfo");
                new HomeFragment();
                int packageId = response.getInt("packageId");
                if (packageId != 793 && packageId != 791 && packageId != 798) {
                    Log.e("elitepackage","eliete pacakage chage at indexmenu cointroller bottom");

                    GlobalController.isElite = false;
                    GlobalController.appTitle = "Northwind Savings\u2122";
                    GlobalController.appName = "Northwind Savings\u2122";
                    homeStatusListener.onEliteStatusChanged(Boolean.FALSE);
                } else {
                    Log.e("elitepackage","eliete pacakage chage at indexmenu cointroller top");

                    GlobalController.isElite = true;
                    GlobalController.appTitle = "Northwind Savings\u2122 Elite";
                    GlobalController.appName = "Northwind Savings\u2122 Elite";
                    homeStatusListener.onEliteStatusChanged(Boolean.TRUE);
                }
                Log.e("profile","northwind elite check  "+GlobalController.isElite);
            }
        });
    }

    public final JSONObject buildProfileInfoRequest(JSONObject profileInfoJSON) {
        try {
            profileInfoJSON.put("action", "fetchProfileInfo");
        } catch (JSONException e) {
            Log.d("error", "caught exception in setProfileInfoInSameReference in profileController " + e);
        }
        return profileInfoJSON;
    }

    public final JSONObject buildConciergeRequest(JSONObject conciergeJSON) {
        try {
            conciergeJSON.put("action", "getConciergeNumber");
        } catch (JSONException e) {
            Log.d("indexMenuController", "generateJSONFortoGetConcierge Catch Block=>" + e);
        }
        return conciergeJSON;
    }

    /**
     * Only a successful response changes showEmergencyAssistance: a missing flag inside data reads
     * as false, while a missing data object is caught and leaves the old value.
     */
    public void fetchConciergeAvailability() {
        Log.d("indexMenuController", "getConciergeAvailability: invoked");
        JSONObject conciergeJSON = new JSONObject();
        buildConciergeRequest(conciergeJSON);
        new NetworkClient(this).sendRequest(conciergeJSON, Boolean.FALSE, new NetworkClient.Callback() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                if (success) {
                    try {
                        Boolean isAssistanceShown = response.getJSONObject("data").optBoolean("showEmergencyAssistance", false);
                        Log.d("indexMenuController",
                                "getConciergeAvailability Success & value of showEmergencyAssistance is=> " + isAssistanceShown);
                        if (isAssistanceShown) {
                            showEmergencyAssistance = true;
                        } else {
                            showEmergencyAssistance = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("indexMenuController", "getConciergeAvailability catch block=> " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Reports that a partner location notification was opened, using fixed platform and program
     * codes, the generated id and the stored username and password; the server's answer is only
     * logged.
     */
    public final void logNotificationDisplay(String locationId) {
        NetworkClient networkClient = new NetworkClient(this);
        JSONObject logJSON = new JSONObject();
        try {
            logJSON.put("action", "log_notification_display");
            logJSON.put("locationId", locationId);
            logJSON.put("platformCode", "04");
            logJSON.put("programCode", "26");
            logJSON.put("genId", GlobalController.getGenId(this));
            logJSON.put("username", credentialsPrefs.getString("username", ""));
            logJSON.put("password", credentialsPrefs.getString("password", ""));
            logJSON.put("api_version", "1.01");
            networkClient.sendRequestWithOptions(logJSON, Boolean.FALSE, Boolean.FALSE, new NetworkClient.Callback() {
                @Override
                public void onResult(boolean success, JSONObject response) {
                    Log.e("locationservice", "log completed for single" + success + " response is" + response);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the billing screen the only content. Every back stack entry is popped immediately, the
     * remaining base fragment is removed, and payFragment is added without a back stack entry, so
     * showPendingFragment later finds it in the container and asks before leaving. The root view
     * is made unclickable while the swap runs.
     */
    @Override
    public void showBillingFragment(BillingViewControllerFragment payFragment) {
        View rootView = findViewById(R.id.rootParent);
        rootView.setClickable(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount=fragmentManager.getBackStackEntryCount();
        if(backStackCount>0){
            // Immediate pops are needed so the count read above stays accurate and the container
            // holds only the base fragment when it is looked up below.
            for(int i=0;i<backStackCount;i++){
                fragmentManager.popBackStackImmediate();
            }
        }

        Fragment nextFragmentInStack = fragmentManager.findFragmentById(R.id.frame_container);
        if(nextFragmentInStack!=null) {
            fragmentManager.beginTransaction().remove(nextFragmentInStack).commit();
        }
        fragmentManager.beginTransaction().add(R.id.frame_container, payFragment).commit();
        currentMenuIndex=-1;
        pendingFragment=null;
        findViewById(R.id.rootParent).setClickable(true);


    }

    /**
     * One permission request per activity instance; later calls return at once, so a denied
     * request is not repeated until the activity is recreated.
     */
    public final void requestLocationPermissions() {
        if(isPermissionRequested)return;
        isPermissionRequested=true;
        askLocationPermission();
    }

    /**
     * Code 34 is the one askLocationPermission uses. An empty result array means the dialog was
     * interrupted. Otherwise only the first entry, fine location, decides. On grant,
     * startLocationUpdates resumes the chain and any attached location fragments are told to
     * refresh.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i("indexMenuController", "onRequestPermissionResult");
        Log.i("#local", "onRequestPermissionResult main activity");
        if (requestCode == 34) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i("indexMenuController", "User interaction was cancelled.");
            }
            // permission is given, now start with location updates
            else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i("indexMenuController", "Permission granted, updates requested, "
                        + "starting location updates");
                startLocationUpdates();
                if(localParticipantsFragment!=null){
                    localParticipantsFragment.onPermissionGranted();
                }
                if(localRestaurantsFragment!=null){
                    localRestaurantsFragment.refreshLocation();
                }
            }
        }
    }

    /**
     * Both branches issue the same request for fine and coarse location with code 34; the
     * rationale flags only choose which message is logged.
     */
    public final void askLocationPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        boolean shouldProvideRationale2 =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION);
        if (shouldProvideRationale == false && shouldProvideRationale2 == false) {
            Log.i("indexMenuController", "Requesting permission");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    34);
        } else {
            Log.i("indexMenuController",
                    "Displaying permission rationale to provide additional context.");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    34);
        }
    }

    /**
     * Requires both fine and coarse permission; either one missing sends startLocationUpdates to
     * the permission request.
     */
    public final boolean hasLocationPermissions() {
        int permissionState2 = ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION );
        int permissionState1 = ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION );
        return permissionState2 == PackageManager.PERMISSION_GRANTED && permissionState1 == PackageManager.PERMISSION_GRANTED;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("indexMenuController", "onsaveinstancestate is called " + notificationCount);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    public final void initFragmentManager() {
        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Each failed check starts the matching request and returns. onRequestPermissionsResult and
     * onActivityResult call this method again on success, so the steps run in order: permission,
     * then device location settings, then the monitoring service. The service starts only when
     * both the global location feature flag and the partner notification flag are on.
     */
    public void startLocationUpdates() {
        //check if have required location permissions for the application
        if (!hasLocationPermissions()) {
            requestLocationPermissions();
            return;
        }
        //check if the device has location enabled
        if (!isLocationEnabled()) {
            Log.e("locationservice", "ask for first time" + isGpsRequested);
            Log.e("locationservice", "api client " + googleApiClient + "location request" + locationRequest);
            requestLocationSettings(" ");
            return;
        }

        if(GlobalController.isLocationFeatureEnabled&&GlobalController.isPartnerNotificationEnabled){
            startLocationService();
        }
    }

    /**
     * From API 26 a service started while the app may be in the background must be started as a
     * foreground service, hence startForegroundService. isServiceStarted makes repeat calls do
     * nothing until a stop resets it.
     */
    public final void startLocationService() {

        if(isServiceStarted){
            return;
        }

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            startService(new Intent(this, LocationMoniteringService.class));
            Log.e("locationservice","service is started");
            isServiceStarted = true;
        }else{

            Log.e("locationservice","startforeground");
            Intent serviceIntent = new Intent(this,LocationMoniteringService.class);
            startForegroundService(serviceIntent);
            isServiceStarted = true;
        }
    }


    /**
     * True only when both the GPS and the network providers are enabled; either one off sends
     * startLocationUpdates to the settings request.
     */
    public boolean isLocationEnabled() {
        isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGpsEnabled && isNetworkEnabled) {
            return true;
        }
        Log.e("#local", "" + isGpsEnabled + isNetworkEnabled);
        return false;
    }

    @Override
    public boolean isLocationAvailable() {
        return hasLocation;
    }

    /**
     * Receives each new location: marks location as available, stores it for getLastLocation and
     * onZipRangeLocationRequested, and pushes it to whichever of the three location fragments have
     * attached.
     */
    @Override
    public void s0(Location location) {
        Log.e("indexMenuController", "location changed " + location);
        hasLocation = true;
        lastLocation = location;
        if(localParticipantsFragment!=null){
            localParticipantsFragment.updateLocation(location);
        }
        if(zipRangeFragment!=null){
            zipRangeFragment.updateLocation(lastLocation);
        }
        if(localRestaurantsFragment!=null){
            localRestaurantsFragment.updateLocation(lastLocation);
        }


    }



    /**
     * Takes whatever fragment is in frame_container, so the zip range fragment must call this once
     * it is that fragment; any other type there would fail the cast.
     */
    @Override
    public void onZipRangeAttached() {
        zipRangeFragment = (ZipRangeControllerFragment)fragmentManager.findFragmentById(R.id.frame_container);
    }

    /**
     * Hands over lastLocation, which is null until s0 has received a location.
     */
    @Override
    public void onZipRangeLocationRequested() {
        if(zipRangeFragment!=null){
            zipRangeFragment.updateLocation(lastLocation);
        }
    }

    @Override
    public void onRadiusSet() {
        Log.e("#loc", "setRadius() received callback");
        if (GlobalController.getSearchRadius() != null) {
            GlobalController.getSearchRadius().equals("");
        }
    }


    /**
     * Same rule as onZipRangeAttached: the caller must be the fragment currently in
     * frame_container.
     */
    @Override
    public void onLocalParticipantsAttached() {
        localParticipantsFragment = (LocalParticipants) fragmentManager.findFragmentById(R.id.frame_container);
        boolean isGpsControllerActive = GPSControllerDetailed.isActive;
    }

    @Override
    public e_2 getGoogleApiClient() {
        return googleApiClient;
    }

    @Override
    public LocationRequest getLocationRequest() {
        return locationRequest;
    }

    /**
     * Same rule: the local restaurants fragment must already be in frame_container when it calls
     * this.
     */
    @Override
    public void onLocalRestaurantsAttached() {
        localRestaurantsFragment = (CategorizedLocalRestaurantsFragment) fragmentManager.findFragmentById(R.id.frame_container);
    }

    @Override
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Refetches the badge count only when true is passed; false is ignored.
     */
    @Override
    public void onCountUpdated(boolean isUpdated) {
        if (isUpdated) {
            fetchNotificationCount();
        }
    }

    // menuCode values are positions in the home menu; each maps to a MenuMapping index
    @Override
    public void onHomeMenuItemClick(int menuCode){
        // Codes 13 and 14 only close the menu, and an unknown code returns without closing it. For
        // example, code 8 opens mapped code 15 here, whereas the bottom menu's onMenuItemClick
        // inserts cash back at 7 and so maps its code 8 to 19.
        switch (menuCode) {
            case 0: openMappedFragment(5);break;
            case 1: openMappedFragment(7);break;
            case 2: openMappedFragment(22);break;
            case 3: openMappedFragment(1);break;
            case 4: openMappedFragment(4);break;
            case 5: openMappedFragment(18);break;
            case 6: openMappedFragment(16);break;
            case 7: openMappedFragment(19);break;
            case 8: openMappedFragment(15);break;
            case 9: openMappedFragment(6);break;
            case 10: openMappedFragment(3);break;
            case 11: openMappedFragment(10);break;
            case 12: openMappedFragment(13);break;
            case 13:
            case 14:
                break;
            default:
                return;
        }

        hideMenuFragment();
    }

    /**
     * Same table as onHomeMenuItemClick with cash back inserted at 7, so codes 8 to 13 here equal
     * codes 7 to 12 there. Code 14 closes the menu itself, then shows the YoutubeFragment dialog
     * with the URL cached in the youtube preferences (empty when none was saved), and returns.
     */
    @Override
    public void onMenuItemClick(int menuCode){
        switch (menuCode) {
            case 0: openMappedFragment(5);break;
            case 1: openMappedFragment(7);break;
            case 2: openMappedFragment(22);break;
            case 3: openMappedFragment(1);break;
            case 4: openMappedFragment(4);break;
            case 5: openMappedFragment(18);break;
            case 6: openMappedFragment(16);break;
            case 7: openCashBackRewards();break;
            case 8: openMappedFragment(19);break;
            case 9: openMappedFragment(15);break;
            case 10: openMappedFragment(6);break;
            case 11: openMappedFragment(3);break;
            case 12: openMappedFragment(10);break;
            case 13: openMappedFragment(13);break;
            case 14:
                hideMenuFragment();
                String url = getSharedPreferences("youtube", Context.MODE_PRIVATE).getString("youtubeUrl","");
                FragmentManager fm = getSupportFragmentManager();
                YoutubeFragment youtubeFragment = YoutubeFragment.newInstance(url);
                youtubeFragment.show(fm, "youtube");
                return;
            default:
                return;
        }

        hideMenuFragment();
    }

    /**
     * Codes 0 to 4 open mapped screens and 5 starts the card activity, all then closing the sheet.
     * Codes 6 and 7 close the sheet first and ask for logout confirmation. Other codes leave the
     * sheet open.
     */
    @Override
    public void onMembershipItemClick(int itemCode) {
        switch (itemCode) {
            case 0: openMappedFragment(11);break;
            case 1: openMappedFragment(14);break;
            case 2: openMappedFragment(2);break;
            case 3: openMappedFragment(0);break;
            case 4: openMappedFragment(9);break;
            case 5:
                Log.d("indexMenuController", "handleMembershipListClickMyCard: case 5 called");
                startActivity(new Intent(this, ShowMyCard.class));
                break;
            case 6:
                Log.d("indexMenuController", "Case 6");
                hideMembershipFragment();
                showLogoutDialog();
                return;
            case 7:
                Log.d("indexMenuController", "Case 8");
                hideMembershipFragment();
                showLogoutDialog();
                return;
            default:
                return;
        }
        hideMembershipFragment();
    }

    /**
     * Only switches from VISIBLE to GONE, so a frame left INVISIBLE stays that way.
     */
    @Override
    public void hideProgress() {
        if(progressBarFrame.getVisibility() == View.VISIBLE)progressBarFrame.setVisibility(View.GONE);
    }

    /**
     * Only switches from GONE to VISIBLE; an INVISIBLE frame is left as it is.
     */
    @Override
    public void showProgress() {
        if(progressBarFrame.getVisibility() == View.GONE) progressBarFrame.setVisibility(View.VISIBLE);
    }


    /**
     * Back is consumed by the first handler that applies, in order: an ad, the back stack, a
     * BaseFragment in the content container, an open bottom sheet, and finally the quit dialog.
     * The && stops the back stack from being popped when the ad step already handled the press;
     * dismissAdvertisement returns true whenever advertisementContainer is set.
     */
    @Override
    public void onBackPressed() {
        currentMenuIndex = -1;
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean isAdvertisementRemoved = this.dismissAdvertisement(fragmentManager);
        boolean isFragmentRemovedFromBackstack = !isAdvertisementRemoved && this.popBackStackIfAny(fragmentManager);

        if(isAdvertisementRemoved){
            return;
        }
        if(isFragmentRemovedFromBackstack){
            return;
        }

        //for partners
        Fragment fragment = fragmentManager.findFragmentById(R.id.frame_container);
        // With an empty back stack the base screen decides what back means; it is expected to call
        // onBack or navigateBack when it wants to close.
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.handleBackPress();
            return;
        }
        if(handleBottomFragmentsBack(fragmentManager)){
            highlightHomeTab();
            return;
        }

        showQuitDialog();
    }

    @Override
    public void onBack() {
        navigateBack();
    }

    @Override
    public void onLinkSaved() {
        openShoppingCart();
    }

    /**
     * Sets the cart index and clears any queued screen after opening, so a later cart tap is
     * recognised as the same screen.
     */
    @Override
    public void openShoppingCart() {
        openMappedFragment(8);
        currentMenuIndex = 8;
        highlightCartTab();
        pendingFragment = null;
    }

    /**
     * Translates a caller's code through MenuMapping.indexes into the index openFragmentByIndex
     * understands, so the code must be within that array's bounds.
     */
    public final void openMappedFragment(int fragmentCode){
        //if its same button and same is already opened then do nothing
        int menuIndex = MenuMapping.indexes[fragmentCode];
        if (menuIndex == currentMenuIndex) return;

        currentMenuIndex = menuIndex;
        this.openFragmentByIndex(menuIndex);
    }


    /**
     * Closes at most one sheet, the menu taking priority over membership, and reports whether it
     * closed one.
     */
    public final boolean hideOpenBottomFragments(FragmentManager fragmentManager) {
        Fragment menuFrag = this.getSupportFragmentManager().findFragmentById(R.id.frame_container_menu);
        Fragment memberFrag = this.getSupportFragmentManager().findFragmentById(R.id.frame_container_membership);

        if(menuFrag!=null&&menuFrag.isVisible()){
            hideMenuFragment();
            return true;
        }else if(memberFrag!=null&&memberFrag.isVisible()){
            hideMembershipFragment();
            return true;
        }else
            return false;

    }

    /**
     * When a sheet is visible, closes it and restores the tab state for the content underneath:
     * the cart tab when a CartController is in the content container, otherwise the main tabs are
     * reset. Returns false when no sheet was visible, so the caller goes on to its next step.
     */
    @Override
    public boolean handleBottomFragmentsBack(FragmentManager fragmentManager) {
        Fragment menuFrag = this.getSupportFragmentManager().findFragmentById(R.id.frame_container_menu);
        Fragment memberFrag = this.getSupportFragmentManager().findFragmentById(R.id.frame_container_membership);
        if ((menuFrag != null && menuFrag.isVisible()) || (memberFrag != null && memberFrag.isVisible())) {
            if (!hideOpenBottomFragments(fragmentManager)) {
                return false;
            }
            Fragment fragForTab = fragmentManager.findFragmentById(R.id.frame_container);
            if (fragmentManager.findFragmentById(R.id.frame_container) == null) {
                highlightHomeTab();
            }
            if (fragForTab instanceof CartController) {
                highlightCartTab();
            } else {
                resetBottomTabs();
            }
            return true;
        }
        return false;
    }

    /**
     * Closes an open sheet first. Otherwise, with an empty back stack, the base fragment is
     * removed to reveal the home grid and the navigation state is cleared; with entries, one is
     * popped and the tabs are reset. Nothing happens when the container is empty.
     */
    @Override
    public void navigateBack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int backStackCount = fragmentManager.getBackStackEntryCount();
        Fragment fragment = fragmentManager.findFragmentById(R.id.frame_container);
        if (handleBottomFragmentsBack(fragmentManager)) {
            return;
        }
        if (fragment != null) {
            if (backStackCount == 0) {
                Log.e("indexMenuController", "removed frag!=null backstack ==0");
                fragmentManager.beginTransaction().remove(fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                highlightHomeTab();
                currentMenuIndex = -1;
                pendingFragment = null;
            } else {
                Log.e("indexMenuController", "removed frag!=null backstack !=0");
                fragmentManager.popBackStack();
                resetBottomTabs();
            }
        }
    }

    /**
     * Returns false only when no ad container is recorded. With isPopupShowing set, a screen was
     * opened over the ad: the ad container is shown again and that screen is popped or, with no
     * back stack, removed. Otherwise the ad fragment itself is removed and the container reference
     * dropped, so the next back press moves on to the other handlers.
     */
    public final boolean dismissAdvertisement(FragmentManager fragmentManager) {
        if(advertisementContainer == null) return false;

        if(isPopupShowing) {
            advertisementContainer.setVisibility(View.VISIBLE);
            if(fragmentManager.findFragmentById(R.id.frame_container) != null) {
                if (fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.frame_container)).commit();
                }
            }
            isPopupShowing = Boolean.FALSE;
            return true;
        }
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.frame_container_advertisement)).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        advertisementContainer = null;
        return true;
    }

    /**
     * popBackStack is asynchronous, so the pop takes effect after this returns; callers only use
     * the boolean.
     */
    public final boolean popBackStackIfAny(FragmentManager fragmentManager) {
        if(fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * The transaction begun here is committed only by the menu and membership cases; the other
     * tabs use their own transactions or immediate pops and leave it uncommitted.
     */
    @Override
    public void onClick(View v) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (v.getId()) {
            // Clears all content back to the home grid: each back stack entry is popped
            // immediately, then the base fragment that remains is removed, since it was added
            // without a back stack entry.
            case R.id.ll_home_image_bottom:
                Utils.onHomeSelected();
                hideOpenBottomFragments(fragmentManager);
                Fragment fragForHome = fragmentManager.findFragmentById(R.id.frame_container);
                int backStackCountHome = fragmentManager.getBackStackEntryCount();
                //if it has some thing to pop out then pop it out
                Log.d("#uistuck"," backsatck count is = "+backStackCountHome);
                if(fragForHome!=null) {
                    Log.d("#uistuck", " fragForHome is not null");
                    // With no back stack entries the single fragment present is the base and is
                    // removed directly.
                    if(backStackCountHome>0){
                        for(int i=0;i<backStackCountHome;i++){
                            try {
                                fragmentManager.popBackStackImmediate();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            Log.d("#uistuck","fragment "+i+" popped");
                        }
                        Fragment fragForHome2 = fragmentManager.findFragmentById(R.id.frame_container);
                        Log.d("#uistuck","now checking again for non stack fragment presence");
                        if(fragForHome2!=null){
                            Log.d("#uistuck","another is found");
                            fragmentManager.beginTransaction().remove(fragForHome2).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                            Log.d("#uistuck"," removed");
                        }
                    }
                    else{
                        Log.d("#uistuck","single one is found");
                        fragmentManager.beginTransaction().remove(fragForHome).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                    }
                }
                currentMenuIndex=-1;
                highlightHomeTab();
                break;

            // Clears the back stack, then opens the cart unless the fragment captured before the
            // pops was a CartController, in which case only the tab is highlighted.
            // currentMenuIndex is set to 8 after openMappedFragment, matching openShoppingCart.
            case R.id.ll_cart_image_bottom:
                hideOpenBottomFragments(fragmentManager);
                Fragment fragForShoppingCart = fragmentManager.findFragmentById(R.id.frame_container);
                int backStackCountShoppingCart = fragmentManager.getBackStackEntryCount();
                if(fragForShoppingCart!=null) {
                    //if it has some thing to pop out then pop it out
                    if(backStackCountShoppingCart>0){
                        for(int i=0;i<backStackCountShoppingCart;i++){
                            try {
                                fragmentManager.popBackStackImmediate();
                            }catch (IllegalStateException e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if(fragForShoppingCart == null){
                    openMappedFragment(8);
                    currentMenuIndex = 8;
                }else{
                    if(fragForShoppingCart instanceof CartController) {
                        highlightCartTab();
                        return;
                    }
                    openMappedFragment(8);
                    currentMenuIndex = 8;
                    pendingFragment = null;
                }
                highlightCartTab();
                break;

            // Pops every back stack entry and pushes a fresh search screen; the base fragment
            // stays underneath it, so back from search returns there.
            case R.id.ll_search_image_bottom:
                hideOpenBottomFragments(fragmentManager);
                Fragment fragForSearch = fragmentManager.findFragmentById(R.id.frame_container);
                int backStackCountSearch = fragmentManager.getBackStackEntryCount();
                if(fragForSearch!=null) {
                    //if it has some thing to pop out then pop it out
                    if(backStackCountSearch>0){
                        for(int i=0;i<backStackCountSearch;i++){

                            fragmentManager.popBackStackImmediate();
                        }
                    }
                }
                highlightSearchTab();
                openSearchFragment();
                break;

            // The first tap adds the menu sheet and shows the backdrop; later taps toggle the same
            // instance between hidden and shown, refreshing its adapter before showing. Showing
            // the menu hides the membership sheet first, so only one sheet is open at a time.
            case R.id.ll_menu_image_bottom:
                Fragment fragmentMenu = this.getSupportFragmentManager().findFragmentById(R.id.frame_container_menu);
                hideMembershipFragment();
                if (fragmentMenu == null) {
                    highlightMenuTab();
                    clickableBackground.setVisibility(View.VISIBLE);
                    fragmentTransaction.add(R.id.frame_container_menu, new HomeMenuBottomFragment()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                } else {
                    // Closing through its own tab lets handleBottomFragmentsBack restore the tab
                    // highlight for the content underneath.
                    if (fragmentMenu.isVisible()) {
                        hideMenuFragment();
                        handleBottomFragmentsBack(fragmentManager);
                    } else {
                        highlightMenuTab();
                        clickableBackground.setVisibility(View.VISIBLE);
                        ((HomeMenuBottomFragment) fragmentMenu).adapter.notifyDataSetChanged();
                        fragmentTransaction.show(fragmentMenu).commit();
                    }
                }

                break;

            // Mirrors the menu case for the membership sheet, hiding the menu sheet first.
            case R.id.ll_membership_image_bottom:
                Fragment fragmentUser = this.getSupportFragmentManager().findFragmentById(R.id.frame_container_membership);
                hideMenuFragment();
                if (fragmentUser == null) {
                    highlightMembershipTab();
                    clickableBackground.setVisibility(View.VISIBLE);
                    fragmentTransaction.add(R.id.frame_container_membership, new MyMembershipFragment()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                } else {
                    if (fragmentUser.isVisible()) {
                        hideMembershipFragment();
                        handleBottomFragmentsBack(fragmentManager);
                    } else {
                        highlightMembershipTab();
                        clickableBackground.setVisibility(View.VISIBLE);
                        fragmentTransaction.show(fragmentUser).commit();
                    }
                }
                break;

            // Availability is evaluated again on every tap. When chat is unavailable the concierge
            // dialog is shown, and its OK button still opens chat.
            case R.id.ll_chat_image_bottom:
                if(chatAvailability != null){
                    chatAvailability = null;
                }
                chatAvailability = new ChatAvailability();
                hideMenuFragment();
                hideMembershipFragment();
                if(chatAvailability.isAvailable())
                    openZopimChat();
                else
                    showConciergeDialog();
                break;


        }


    }

    /**
     * Search type 1 opens product details for the content id, skipped when the id is empty or
     * requestType is -1. Types 2 and 3 both go through navigateToModule with the category ids, and
     * other types do nothing. The search screen goes on the back stack so back returns to the
     * previous content.
     */
    public final void openSearchFragment() {
        SearchFragment searchFragment = new SearchFragment().withListener(this, new SearchResultListener() {
            @Override
            public void onSearchItemClick(int searchType, String contentId, int requestType, int mainCategroyId, int subCategoryId) {
                Log.d("indexMenuController", "search item is clicked for : ");
                Log.d("indexMenuController", "searchType : "+searchType);
                Log.d("indexMenuController", "id : "+contentId);
                Log.d("indexMenuController", "requestType : "+requestType);
                Log.d("indexMenuController", "mainModule : "+mainCategroyId);
                Log.d("indexMenuController", "subMoudle : "+subCategoryId);

                if(searchType==1) {
                    if (contentId.equals("") || requestType == -1) return;
                    ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment().withProduct(contentId,1);

                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, productDetailsFragment).addToBackStack(null).commit();

                    Log.d("indexMenuController", "searchType : " + searchType);
                }else if(searchType==2){
                    Log.e("indexMenuController","navigatemodule"+mainCategroyId+"  "+subCategoryId);
                    navigateToModule(mainCategroyId,subCategoryId);
                }else if(searchType==3){
                    navigateToModule(mainCategroyId,subCategoryId);
                }
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(R.id.frame_container, searchFragment);

        transaction.addToBackStack(null);

        transaction.commit();
    }

    public void testClick(View v) {
        Log.d("#search", "testClick() called");

        JSONObject searchModRequestJSON = new JSONObject();
        buildSearchModuleRequest(searchModRequestJSON);
        new NetworkClient(this);
    }

    public final JSONObject buildSearchModuleRequest(JSONObject searchModRequestJSON) {
        try {
            searchModRequestJSON.put("action", "search_module");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return searchModRequestJSON;
    }

    /**
     * Hides rather than removes, so the same instance is shown again by the menu tab; an absent or
     * already hidden sheet leaves the tab and backdrop untouched.
     */
    public final void hideMenuFragment() {
        Fragment menuFragment = this.getSupportFragmentManager().findFragmentById(R.id.frame_container_menu);
        if (menuFragment != null && menuFragment.isVisible()) {
            this.getSupportFragmentManager().beginTransaction().hide(menuFragment).commit();
            menuLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
            menuIcon.setImageResource(R.drawable.menu_new_unselect);
            clickableBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as hideMenuFragment for the membership sheet and its tab.
     */
    public final void hideMembershipFragment() {
        Fragment membershipFragment = this.getSupportFragmentManager().findFragmentById(R.id.frame_container_membership);
        if (membershipFragment != null && membershipFragment.isVisible()) {
            this.getSupportFragmentManager().beginTransaction().hide(membershipFragment).commit();
            membershipLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
            membershipIcon.setImageResource(R.drawable.my_membership_unselect);
            clickableBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the location service and resets isServiceStarted before logging out, so a later login
     * in this instance can start the service again.
     */
    public final void logoutUser() {
        LogOutController logOutController = new LogOutController(this, false, true,this);
        stopService(new Intent(this, LocationMoniteringService.class));
        isServiceStarted=false;
        logOutController.logout();
    }

    /**
     * Each highlight method colours exactly one of the six tabs and resets the other five;
     * resetBottomTabs, by contrast, touches only home, cart, menu and membership.
     */
    public final void highlightHomeTab() {

        searchText.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        homeIcon.setImageResource(R.drawable.home_new);
        homeLabel.setTextColor(getResources().getColor(R.color.theme_color));
        searchIcon.setImageResource(R.drawable.searchtab);
        cartLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        menuLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        membershipLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        cartIcon.setImageResource(R.drawable.cart_new_unselect);
        menuIcon.setImageResource(R.drawable.menu_new_unselect);
        membershipIcon.setImageResource(R.drawable.my_membership_unselect);
        chatLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        chatIcon.setImageResource(R.drawable.chat_icon);


    }

    @Override
    public void setHomeStatusListener(HomeStatusListener listener) {
        homeStatusListener = listener;
    }

    /**
     * Menu tab coloured, the other five plain.
     */
    public final void highlightMenuTab() {

        homeIcon.setImageResource(R.drawable.home_new_unselect);
        homeLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        searchIcon.setImageResource(R.drawable.searchtab);
        searchText.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        cartIcon.setImageResource(R.drawable.cart_new_unselect);
        cartLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        menuIcon.setImageResource(R.drawable.menu_new);
        menuLabel.setTextColor(getResources().getColor(R.color.theme_color));
        membershipLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        membershipIcon.setImageResource(R.drawable.my_membership_unselect);
        chatLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        chatIcon.setImageResource(R.drawable.chat_icon);


    }

    /**
     * Cart tab coloured, the other five plain.
     */
    public final void highlightCartTab() {


        homeIcon.setImageResource(R.drawable.home_new_unselect);
        homeLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        searchIcon.setImageResource(R.drawable.searchtab);
        searchText.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        cartIcon.setImageResource(R.drawable.cart_new);
        cartLabel.setTextColor(getResources().getColor(R.color.theme_color));
        menuLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        membershipLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        menuIcon.setImageResource(R.drawable.menu_new_unselect);
        membershipIcon.setImageResource(R.drawable.my_membership_unselect);
        chatLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        chatIcon.setImageResource(R.drawable.chat_icon);

    }

    /**
     * Search tab coloured, the other five plain.
     */
    public final void highlightSearchTab() {

        homeIcon.setImageResource(R.drawable.home_new_unselect);
        homeLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        menuLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        membershipLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        menuIcon.setImageResource(R.drawable.menu_new_unselect);
        membershipIcon.setImageResource(R.drawable.my_membership_unselect);
        cartIcon.setImageResource(R.drawable.cart_new_unselect);
        cartLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        searchText.setTextColor(getResources().getColor(R.color.theme_color));
        searchIcon.setImageResource(R.drawable.searchcolored);
        chatLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        chatIcon.setImageResource(R.drawable.chat_icon);


    }

    /**
     * Membership tab coloured, the other five plain.
     */
    public final void highlightMembershipTab() {

        homeIcon.setImageResource(R.drawable.home_new_unselect);
        homeLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        searchIcon.setImageResource(R.drawable.searchtab);
        searchText.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        cartIcon.setImageResource(R.drawable.cart_new_unselect);
        cartLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        menuIcon.setImageResource(R.drawable.menu_new_unselect);
        menuLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        membershipIcon.setImageResource(R.drawable.my_membership);
        membershipLabel.setTextColor(getResources().getColor(R.color.theme_color));
        chatLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        chatIcon.setImageResource(R.drawable.chat_icon);


    }

    /**
     * Fragments use this to sync the cart tab; false resets the main tabs rather than restoring
     * another tab's highlight.
     */
    @Override
    public void setCartHighlighted(boolean ishighlight) {
        if(ishighlight){
            highlightCartTab();
        }else{
            resetBottomTabs();
        }



    }

    /**
     * Gate for openFragmentByIndex: index 12 never continues to the switch. Without a network
     * connection it returns FALSE and nothing else happens. With a connection it clears navigation
     * state, stops the location service and logs out, and also returns FALSE. Every other index
     * returns TRUE.
     */
    public final Boolean confirmLogoutIfNeeded(int index) {
        //if logout then check the connection first
        if (index == 12) {
            networkClient = new NetworkClient(this);
            if (!networkClient.isNetworkAvailable()) {
                return Boolean.FALSE;
            }
            LogOutController logOutController = new LogOutController(this, false, true,this);
            if(currentMenuIndex != -1){
                currentMenuIndex = -1;
            }
            pendingFragment = null;
            stopService(new Intent(this, LocationMoniteringService.class));
            isServiceStarted=false;
            logOutController.logout();
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * Receives the transaction showPendingFragment began. Yes replaces the billing screen with
     * nextScreen without a back stack entry. No keeps billing on screen and resets the tabs and
     * currentMenuIndex so the same item can be chosen again.
     */
    public final void confirmLeavePayment(final Fragment nextScreen, final FragmentTransaction fragmentTransaction) {
        if (nextScreen == null) {
            return;
        }
        final AlertDialog alertDialog = new AlertDialog.Builder(IndexMenuController.this).create();
        alertDialog.setMessage("Do you want to leave the Payment page?");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                fragmentTransaction.replace(R.id.frame_container, nextScreen);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resetBottomTabs();
                currentMenuIndex = -1;
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Leaves the search and chat tabs as they are.
     */
    public final void resetBottomTabs() {
        homeIcon.setImageResource(R.drawable.home_new_unselect);
        cartIcon.setImageResource(R.drawable.cart_new_unselect);
        menuIcon.setImageResource(R.drawable.menu_new_unselect);
        membershipIcon.setImageResource(R.drawable.my_membership_unselect);

        homeLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        cartLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        menuLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
        membershipLabel.setTextColor(getResources().getColor(R.color.theme_text_color_black));
    }

    /**
     * Yes clears the navigation state before finishing, since those fields are static and would
     * otherwise carry into the next launch.
     */
    public final void showQuitDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(  IndexMenuController.this).create();
        alertDialog.setTitle("Quit?");
        alertDialog.setMessage("Do you really want to Quit?");

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(currentMenuIndex != -1){
                    currentMenuIndex = -1;
                }
                pendingFragment = null;
                IndexMenuController.this.finish();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Uses INVISIBLE so the ad keeps its layout space; advertisementContainer must already have
     * been set by showPromotionalOffers.
     */
    @Override
    public void setAdvertisementHidden(boolean action) {
        if (action == true) {
            advertisementContainer.setVisibility(View.INVISIBLE);
        } else {
            advertisementContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns a screen index into pendingFragment. Each case keeps a preset pendingFragment and
     * otherwise creates its default screen, resets the tab highlighting and records the index, and
     * then showPendingFragment shows the result. Indices without a case, including -1, fall to the
     * default and show only a preset pendingFragment.
     */
    public void openFragmentByIndex(int index) {
        if (!this.confirmLogoutIfNeeded(index)) return;
        switch (index) {
            case 0:
                resetBottomTabs();
                if(pendingFragment == null){
                    pendingFragment = new MySavingController();
                }
                currentMenuIndex = 0;
                break;

            case 1:
                resetBottomTabs();
                if(pendingFragment == null) {
                    Log.d("LOCAL_PARTICIPANTS", " LOCAL_PARTICIPANTS called");
                    pendingFragment = new LocalParticipantsController();
                }
                currentMenuIndex = 1;
                break;

            case 2:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new FavoriteListController();
                }
                currentMenuIndex = 2;
                break;

            case 3:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new GiftCardController();
                }
                currentMenuIndex = 3;
                break;
            case 4:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new DiningController();
                }
                currentMenuIndex = 4;
                break;
            case 5:
                resetBottomTabs();
                if(pendingFragment == null) {
                    Log.e("indexMenuController","travel service is called");
                    pendingFragment = new TravelServicesController();
                }
                currentMenuIndex = 5;
                break;
            case 6:
                Log.e("indexMenuController","menuCONciergeindex up is called");
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new MyConciergeIndexController();
                    Log.e("indexMenuController","menuCONciergeindex is called");
                }
                currentMenuIndex = 6;
                break;

            // Chooses between the two identity theft screens by packageModel.isFnbtProgram(),
            // which needs refreshPackageDetails to have built packageModel; a preset
            // pendingFragment is shown instead on either path.
            case 7:
                resetBottomTabs();
                Log.d("#iden","identity theft screen display");
                boolean isFnbtProgram = packageModel.isFnbtProgram();
                if(isFnbtProgram){
                    Log.d("#iden","identity theft screen display");
                    if(pendingFragment != null) {
                        currentMenuIndex = 7;
                        break;
                    }else{
                        Log.d("#iden","identity theft screen display first  ");
                        pendingFragment = new IdentityTheftcontrollerFnbt();
                    }
                    currentMenuIndex = 7;
                    break;
                }

                if(pendingFragment != null) {
                    currentMenuIndex = 7;
                    break;
                }else{
                    Log.d("#iden","identity theft screen display second  ");
                    pendingFragment = new IdentityTheftController();
                }
                currentMenuIndex = 7;
                break;

            // Highlights the cart instead of resetting the tabs and leaves currentMenuIndex to the
            // caller; openMappedFragment and the cart paths set it to 8.
            case 8:
                highlightCartTab();
                if(pendingFragment == null) {
                    pendingFragment = new CartController();
                }
                break;

            // The notification screen's profile callback presets a ProfileController whose
            // fragment_to_focus argument is 3, then re-enters this method with 11, whose case
            // keeps the preset.
            case 9:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = NotificationViewFragment.newInstance(new ProfileNavigationListener(){

                        @Override
                        public void onOpenProfile() {
                            pendingFragment = new ProfileController();
                            Bundle bundle = new Bundle();
                            int fragmentNumber = 3;
                            bundle.putInt("fragment_to_focus", fragmentNumber);
                            pendingFragment.setArguments(bundle);
                            highlightCartTab();
                            openFragmentByIndex(11);
                        }
                    });
                }
                currentMenuIndex = 9;
                break;

            case 10:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new PromotionalOffersViewController();
                }
                currentMenuIndex = 10;
                break;

            case 11:
                resetBottomTabs();
                if(pendingFragment == null) {
                    Log.d("#bio","fragment was null");
                    pendingFragment = new ProfileController();
                }else{
                    Log.d("#bio","fragment was noif you help me t null");
                }
                currentMenuIndex = 11;
                break;

            case 12:
                LogOutController logOutController = new LogOutController(this, false, true,this);
                if(currentMenuIndex != -1){
                    currentMenuIndex = -1;
                }
                stopService(new Intent(this, LocationMoniteringService.class));
                isServiceStarted=false;

                logOutController.logout();
                break;

            case 13:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new HealthAndWellnessHealthcare();
                }
                currentMenuIndex = 13;
                break;

            case 14:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new OrderHistoryInfos();
                }
                currentMenuIndex = 14;
                break;

            case 15:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new FamilyBenefitsController();
                }
                currentMenuIndex = 15;
                break;

            case 16:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new RetailStoresAndGiftsController();
                }
                currentMenuIndex = 16;
                break;

            case 17:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new TicketXpress();
                }
                currentMenuIndex = 17;
                break;

            case 18:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new EntertainmentController();
                }
                currentMenuIndex = 18;
                break;

            // Program codes "05" and "16" get HealthAndWellnessHealthcare; every other code gets
            // HealthAndWellnessController.
            case 19:
                resetBottomTabs();
                if(this.programCode.equals("05") ||this.programCode.equals("16") ) {
                    if (pendingFragment == null) {
                        pendingFragment = new HealthAndWellnessHealthcare();
                        Log.e("indexMenuController", "health care 1 is called");
                    }
                }
                else{
                    if (pendingFragment == null) {
                        pendingFragment = new HealthAndWellnessController();
                        Log.e("indexMenuController", "health care 2 is called");
                    }
                }
                currentMenuIndex = 19;
                break;

            case 22:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new CellularCareCoverage();
                }
                currentMenuIndex = 22;
                break;

            case 23:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new DinnerAndMovieComboFragment();
                }
                currentMenuIndex = 23;
                break;

            // No default screen for these indices: only a preset pendingFragment is shown, and
            // with none the method returns before showPendingFragment.
            case 24:
            case 25:
                resetBottomTabs();
                if(pendingFragment == null) {
                    return;
                }
                currentMenuIndex = -1;
                break;

            // Cases 26, 27 and 29 leave currentMenuIndex as the caller set it.
            case 26:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new WebViewControllerFragment();
                }
                break;

            case 27:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new GiftCardListControllerFragment();
                }
                break;

            case 29:
                resetBottomTabs();
                if(pendingFragment==null) {
                    pendingFragment = new ProductDetailsComboDefined();
                }
                break;

            case 31:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = new TravelTransactions();
                }
                currentMenuIndex = 31;
                break;

            case 33:
                resetBottomTabs();
                if(pendingFragment == null) {
                    pendingFragment = FamilyFirstFragment.newInstance("","");
                }
                currentMenuIndex = 33;
                break;

            default:
                break;
        }
        // Runs for every index except 12 and the empty 24 and 25 cases, and does nothing when no
        // fragment is queued.
        this.showPendingFragment();
    }

    /**
     * Adds to an empty container without a back stack entry, so that screen becomes the base that
     * back removes; otherwise replaces the current screen and records the change on the back
     * stack. When billing is showing, the replace waits for confirmLeavePayment, which keeps its
     * own reference, so pendingFragment is cleared immediately on every path.
     */
    public final void showPendingFragment(){
        if(pendingFragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if(fragmentManager.findFragmentById(R.id.frame_container) == null){
                fragmentTransaction.add(R.id.frame_container, pendingFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            }else{
                //ask before leaving an open billing screen
                if(getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof BillingViewControllerFragment){
                    // The open transaction is handed over uncommitted; it is committed only if the
                    // user chooses Yes.
                    confirmLeavePayment(pendingFragment, fragmentTransaction);
                    pendingFragment = null;
                    return;
                }

                fragmentTransaction.replace(R.id.frame_container, pendingFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
            pendingFragment = null;
        }

    }

    /**
     * Maps server module and sub-module ids, from tiles and search results, to screens. Known
     * sub-modules open specific screens directly, some added over the current content without a
     * back stack entry and some replacing it on the back stack; unknown sub-modules fall back to
     * the module's mapped menu screen. Direct opens set currentMenuIndex to -1 or to the matching
     * menu index so the same-index check behaves.
     */
    public final void navigateToModule(int mainModule, int subModule) {
        Log.d("indexMenuController",
                "IndexMenuController navigate() is called for mainModule : " + mainModule + " and subModule : " + subModule);
        Log.e("#dining", "IndexMenuController navigate() is called for mainModule : " + mainModule + " and subModule : " + subModule);
        Fragment fragment = null;
        switch (mainModule) {
            // Sub-modules 1 to 4 become TravelServicesController tab types with the last two
            // swapped (1→0, 2→1, 3→3, 4→2); 81, 106 and 107 open their screens directly, and
            // anything else falls back to mapped code 5.
            case 1: {
                int subModuleType = -1;
                if (subModule == 1) {
                    subModuleType = 0;
                } else if (subModule == 2) {
                    subModuleType = 1;
                } else if (subModule == 3) {
                    subModuleType = 3;
                } else if (subModule == 4) {
                    subModuleType = 2;
                } else if (subModule == 81) {
                    Log.e("indexMenuController", "sub module Conceirgeindexcase case ");
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_container, new MyConciergeIndexController())
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                    currentMenuIndex = 6;
                } else if (subModule == 106) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_container, new GlobalWebViewFragment())
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                    currentMenuIndex = 30;
                } else if (subModule == 107) {
                    AirportLoungeWebView airportLoungeWebView = new AirportLoungeWebView();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_container, airportLoungeWebView).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .addToBackStack(null).commit();
                    currentMenuIndex = 32;
                } else {
                    openMappedFragment(5);
                    Log.e("indexMenuController", "default case is called");
                }
                // subModuleType stays -1 for every direct or fallback path above, so only
                // sub-modules 1 to 4 reach this block.
                if (subModuleType != -1) {
                    fragment = new TravelServicesController();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("shouldNavigateToSubModule", true);
                    bundle.putInt("shouldNavigateToSubModuleType", subModuleType);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                    currentMenuIndex = -1;
                }
                return;
            }
            case 2:
                openMappedFragment(7);
                return;
            // Sub-module 88 opens the combo screen; every other sub-module opens mapped code 16.
            case 4:
                if (subModule != 88) {
                    openMappedFragment(16);
                    return;
                }
                openDinnerAndMovieCombo();
                return;
            // 38 opens local restaurants, 39 and 40 open gift card lists in two categories, 42
            // opens the combo screen, and anything else falls back to mapped code 4.
            case 5: {
                PersistentFragment persistentFragment;
                switch (subModule) {
                    case 38:
                        persistentFragment = new CategorizedLocalRestaurantsFragment().withCategory(10, "Local Restaurants");
                        break;
                    case 39:
                        persistentFragment = new GiftCardListControllerFragment().withCategory("22", "eGift Cards");
                        break;
                    case 40:
                        persistentFragment = new GiftCardListControllerFragment().withCategory("12", "Gift Cards");
                        break;
                    case 42:
                        openDinnerAndMovieCombo();
                        persistentFragment = null;
                        break;
                    default:
                        openMappedFragment(4);
                        persistentFragment = null;
                        break;
                }
                // Only the three list cases reach this; the combo and fallback paths already
                // opened their screens and left this null.
                if (persistentFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, persistentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .addToBackStack(null).commit();
                    currentMenuIndex = -1;
                    pendingFragment = null;
                }
                return;
            }
            // Web event sub-modules are opened only after the user accepts the entertainment
            // dialog, each with its own dialog type; 54 opens a gift card list directly. The
            // default path also leaves isShownInDialog true, so it returns right after
            // openMappedFragment(18).
            case 6: {
                BaseFragment baseFragment;
                boolean isShownInDialog = true;
                switch (subModule) {
                    case 48:
                        baseFragment = WebViewControllerFragment.newEventInstance("http://ticketxpress.ticketmonster.com/sports-tickets",
                                "Sporting Events", true, getString(R.string.full_host_url));
                        showEntertainmentDialog(baseFragment, 1);
                        break;
                    case 49:
                        baseFragment = WebViewControllerFragment.newEventInstance("http://ticketxpress.ticketmonster.com/Attractions-By-State",
                                "Theme Parks", true, getString(R.string.full_host_url));
                        showEntertainmentDialog(baseFragment, 2);
                        break;
                    case 50:
                        baseFragment = WebViewControllerFragment.newEventInstance("http://ticketxpress.ticketmonster.com/concert-tickets",
                                "Concert Tickets", true, getString(R.string.full_host_url));
                        showEntertainmentDialog(baseFragment, 3);
                        break;
                    case 51:
                        baseFragment = WebViewControllerFragment.newEventInstance("http://ticketxpress.ticketmonster.com/buy-theater-tickets",
                                "Theatre Tickets", true, getString(R.string.full_host_url));
                        showEntertainmentDialog(baseFragment, 4);
                        break;
                    case 53:
                        baseFragment = WebViewControllerFragment.newEventInstance("http://ticketxpress.ticketmonster.com/Attractions-By-State/tag/city-pass",
                                getResources().getString(R.string.go_city_and_city_pass), true,
                                getString(R.string.full_host_url));
                        showEntertainmentDialog(baseFragment, 5);
                        break;
                    case 54:
                        baseFragment = new GiftCardListControllerFragment()
                                .withCategory("51", getResources().getString(R.string.movie_and_entertainment_gift_cards));
                        isShownInDialog = false;
                        break;
                    case 55:
                        baseFragment = WebViewControllerFragment.newEventInstance("http://ticketxpress.ticketmonster.com/Ski-Resorts-By-State",
                                "Ski Lift Tickets", true, getString(R.string.full_host_url));
                        showEntertainmentDialog(baseFragment, 7);
                        break;
                    default:
                        openMappedFragment(18);
                        baseFragment = null;
                        break;
                }
                if (isShownInDialog) {
                    return;
                }
                if (baseFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, baseFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .addToBackStack(null).commit();
                    currentMenuIndex = -1;
                }
                return;
            }
            // 58, 60 and 63 open gift card categories added over the content without a back stack
            // entry; 91 replaces the content with the cellular coverage screen on the back stack;
            // anything else falls back to mapped code 15.
            case 7: {
                if (subModule == 58) {
                    fragment = new GiftCardListControllerFragment().withCategory("42", "Auto Services");
                } else if (subModule == 60) {
                    fragment = new GiftCardListControllerFragment().withCategory("41", "Gas Cards");
                } else if (subModule == 63) {
                    fragment = new GiftCardListControllerFragment().withCategory("43", "Grocery Gift Cards");
                } else if (subModule == 91) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, new CellularCareCoverage())
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
                    currentMenuIndex = 22;
                } else {
                    openMappedFragment(15);
                }
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                    currentMenuIndex = -1;
                }
                return;
            }
            // 70, 92 and 93 open a category listing with type 2, the default 1 and 4 respectively;
            // 68 opens the hearing centres screen; anything else falls back to mapped code 19.
            case 8: {
                String categoryName = "";
                int categoryType = 1;
                boolean isListingShown = false;
                if (subModule == 68) {
                    HearInAmerica hearInAmerica = HearInAmerica.newInstance(getString(R.string.hearing_centers), true);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_container, hearInAmerica).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                    pendingFragment = null;
                    currentMenuIndex = -1;
                } else if (subModule == 70) {
                    categoryName = getString(R.string.vision_centers);
                    categoryType = 2;
                    isListingShown = true;
                } else if (subModule == 92) {
                    categoryName = getString(R.string.pharmacies);
                    isListingShown = true;
                } else if (subModule == 93) {
                    categoryName = getString(R.string.health_services);
                    categoryType = 4;
                    isListingShown = true;
                } else {
                    openMappedFragment(19);
                    Log.e("indexMenuController", "health and care ");
                }
                if (isListingShown) {
                    CategorizedLocalRestaurantsFragment restaurantsFragment = new CategorizedLocalRestaurantsFragment()
                            .withCategoryAndType(50, categoryName, categoryType);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.frame_container, restaurantsFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                    currentMenuIndex = -1;
                    pendingFragment = null;
                }
                return;
            }
            case 9:
                Log.d("LOCAL_PARTICIPANTS", "displayView: LOCAL_PARTICIPANTS called");
                openMappedFragment(1);
                return;
            case 10:
                openCashBackRewards();
                return;
            // Sub-module 152 opens the VPN page only when packageModel enables it, and otherwise
            // does nothing; any other sub-module opens mapped code 7.
            case 11:
                if (subModule != 152) {
                    openMappedFragment(7);
                    return;
                }
                if (packageModel.isVpnEnabled()) {
                    openVpnWebView("https://www.gengold.com/api/raw/uid-vpn.php");
                }
                return;
            // Sub-module 90 opens the concierge email screen; any other sub-module opens mapped
            // code 6.
            case 12:
                if (subModule != 90) {
                    openMappedFragment(6);
                    return;
                }
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_container, new MyConciergeEmailControllerFragment())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                currentMenuIndex = -1;
                pendingFragment = null;
                return;
            case 13:
                openMappedFragment(22);
                return;
            // 101 is committed inside the switch with currentMenuIndex 16, so isAlreadyShown keeps
            // the shared commit below from adding it a second time.
            case 14: {
                PersistentFragment persistentFragment;
                boolean isAlreadyShown = false;
                switch (subModule) {
                    case 100:
                        persistentFragment = new CategorizedLocalRestaurantsFragment().withCategory(10, "Local Restaurants");
                        break;
                    case 101:
                        persistentFragment = new RetailStoresAndGiftsController();
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.frame_container, persistentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                                .addToBackStack(null).commit();
                        currentMenuIndex = 16;
                        pendingFragment = null;
                        isAlreadyShown = true;
                        break;
                    case 102:
                        persistentFragment = new GiftCardListControllerFragment()
                                .withCategory("51", getResources().getString(R.string.movie_and_entertainment_gift_cards));
                        break;
                    case 103:
                        persistentFragment = new GiftCardListControllerFragment().withCategory("41", "Gas Cards");
                        break;
                    case 104:
                        persistentFragment = new GiftCardListControllerFragment().withCategory("43", "Grocery Gift Cards");
                        break;
                    default:
                        openMappedFragment(3);
                        persistentFragment = null;
                        break;
                }
                if (!isAlreadyShown && persistentFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, persistentFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                            .addToBackStack(null).commit();
                    currentMenuIndex = -1;
                    pendingFragment = null;
                }
                return;
            }
            // Replaces without a transition and records 13, the index openFragmentByIndex uses for
            // HealthAndWellnessHealthcare, so tapping that menu item next is treated as the same
            // screen.
            case 15:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, new HealthAndWellnessHealthcare())
                        .addToBackStack(null).commit();
                currentMenuIndex = 13;
                return;
            // Added over the current content without a back stack entry and without changing
            // currentMenuIndex.
            case 16:
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_container, new GasAndGroceriesController())
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                return;
            default:
                return;
        }
    }

    /**
     * Not cancelable, so the user must choose Ok or Cancel. Types 1 and 3 show the three detail
     * strings with the middle one in bold; other types show the merchant message. Ok replaces the
     * content with the event screen without a back stack entry.
     */
    public final void showEntertainmentDialog(final Fragment fragment, int dialogType) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        new SpannableString(GlobalController.appTitle).setSpan(new AbsoluteSizeSpan(18, true), 3, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setTitle(Html.fromHtml("Acme<sup><small>\u00ae</small></sup>  Rewards!"));
        alertDialog.setCancelable(false);
        String firstPart = getString(R.string.entertainment_dialog_additional_details_1);
        String secondPart = getString(R.string.entertainment_dialog_additional_details_2);
        String thirdPart = getString(R.string.entertainment_dialog_additional_details_3);
        String message = firstPart + " " + secondPart + " " + thirdPart;
        new SpannableString(message)
                .setSpan(new StyleSpan(Typeface.BOLD), message.indexOf(secondPart), message.indexOf(secondPart) + secondPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (dialogType != 1 && dialogType != 3) {
            alertDialog.setMessage(getString(R.string.merchant_msg));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            alertDialog.setMessage(Html.fromHtml(firstPart + " <b>" + secondPart + "</b> " + thirdPart, Html.FROM_HTML_MODE_LEGACY));
        } else {
            alertDialog.setMessage(Html.fromHtml(firstPart + " <b>" + secondPart + "</b> " + thirdPart));
        }
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_container, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
                currentMenuIndex = -1;
            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * An empty URL opens nothing.
     */
    public final void openVpnWebView(String url) {
        if (url.isEmpty()) {
            return;
        }
        WebViewControllerFragment webViewControllerFragment = WebViewControllerFragment.newInstance(url, "Ultimate ID\u00ae-VPN", true,
                getString(R.string.full_host_url));
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, webViewControllerFragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
        currentMenuIndex = -1;
    }

    /**
     * countListener must already be set, as initViews does just before calling this.
     */
    public final void notifyCountUpdated(){
        Log.e("#TestCountComing","Count Updated");
        countListener.onCountUpdated(true);
    }

    /**
     * On API 17 and up, handleNewIntent also checks isDestroyed, which exists only from that
     * level; below it only isFinishing guards the open.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onNewIntent(Intent intent){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            handleNewIntent(intent);
        } else if(!isFinishing()){
            openFragmentFromIntent(intent);
        }
    }

    /**
     * Reads the Type extra as a JSON array of partner locations. Exactly one entry logs the
     * display and opens that location's offers; any other length, including zero, opens the
     * updates list built from every entry. commitAllowingStateLoss lets the commit proceed when
     * this runs after the state has been saved. Returns true whenever the extra exists, even when
     * parsing fails.
     */
    public final boolean openFragmentFromIntent(Intent intent) {
        Log.e("locationreceiver","openfragmenttriggers");
        String data =intent.getStringExtra("Type");
        Log.e("locationreceiver","data is" + data);
        if (data != null) {
            try{
                JSONArray jsonArray=new JSONArray(data);
                int arraysize=jsonArray.length();
                Log.e("locationreceiver","fragment data for json array "+arraysize);
                if(arraysize==1)
                {
                    Log.e("locationreceiver","fragment data for json array length is one ");
                    JSONObject temp=jsonArray.getJSONObject(0);
                    Log.e("locationreceiver","fragment data for json array length is one "+temp);
                    this.logNotificationDisplay(temp.getString("locationId"));
                    pendingFragment = new PartnerOffersFragment().withLocation(temp.getString("locationId"),"0",temp.getString("partnerType"));
                    Log.e("locationreceiver","fragment data for json array length is one fragment "+pendingFragment);
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,pendingFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commitAllowingStateLoss();
                    pendingFragment = null;
                    currentMenuIndex = -1;

                }else{
                    ArrayList<PartnerLocationModel> arrayList=new ArrayList<PartnerLocationModel>();
                    Log.e("locationreceiver","fragment data for json array length is greater ");
                    Log.e("locationreceiver","fragment data length "+arraysize);
                    // Every listed field must be present in every entry; a missing one throws, and
                    // no list screen is opened.
                    for(int i=0;i<arraysize;i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        Log.e("locationreceiver","fragment data length "+jsonObject);
                        String lat=jsonObject.getString("latitude");
                        String longi=jsonObject.getString("longitude");
                        String pname=jsonObject.getString("partnerName");
                        String pid=jsonObject.getString("partnerId");
                        String lid=jsonObject.getString("locationId");
                        String ptype=jsonObject.getString("partnerType");
                        String address=jsonObject.getString("fulladress");
                        String pimage=jsonObject.getString("partnerImage");
                        String otitle=jsonObject.getString("offerTitle");
                        String ocount=jsonObject.getString("offerCount");
                        String distance=jsonObject.getString("distance");
                        PartnerLocationModel locationModel = new PartnerLocationModel(lat,longi,pname,pid,lid,ptype,address,pimage,otitle,ocount,distance,"","");
                        Log.e("locationreceiver","locationupdtaes added "+locationModel);
                        arrayList.add(locationModel);
                        Log.e("locationreceiver","local intent "+arrayList.get(i));

                    }
                    Log.e("locationreceiver","localparticicpanyt model "+arrayList);
                    pendingFragment = NewPartnerUpdates.newInstance(arrayList);
                    getSupportFragmentManager().beginTransaction().add(R.id.frame_container,pendingFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commitAllowingStateLoss();
                    pendingFragment = null;
                    currentMenuIndex = -1;
                    Log.e("locationreceiver","going to categorized frgment");
                }

            }catch (JSONException e){
                Log.d("locationreceiver", "exception caught while opening fragment -> " + e.toString());
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces the content on the back stack and clears navigation state, so the next menu tap
     * opens normally.
     */
    public void openLocalPartnerOffers(int mainCategoryId, String subCategoryName){
        CategorizedLocalPartnersOfferListing partnersOfferListing = new CategorizedLocalPartnersOfferListing().withCategory(mainCategoryId,subCategoryName);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, partnersOfferListing).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
        pendingFragment = null;
        currentMenuIndex = -1;
    }

    /**
     * Replaces the content with the combo screen for the fixed combo id, without a back stack
     * entry.
     */
    public final void openDinnerAndMovieCombo() {
        DinnerAndMovieComboFragment dinnerAndMovieComboFragment = new DinnerAndMovieComboFragment().withComboId("100308");
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container,dinnerAndMovieComboFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        currentMenuIndex = -1;
    }

    /**
     * Does nothing until loadCashbackUrl has found a URL.
     */
    public final void openCashBackRewards() {
        if(rakutenCashbackUrl.isEmpty())return;
        CashBackRewards cashBackRewards = CashBackRewards.newInstance("Cash Back Rewards",true);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, cashBackRewards).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).addToBackStack(null).commit();
        currentMenuIndex = -1;
    }

    /**
     * The repeated version check guards the isDestroyed call for code paths that reach this method
     * directly.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final void handleNewIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isFinishing() && !isDestroyed()) {
            openFragmentFromIntent(intent);
        }
    }


    /**
     * Runs from both onCreate and onResume, so the whole chain repeats on every return to the
     * screen. Only a verified login continues. With the location feature on, the partner
     * notification flag either starts location updates or stops the service. Then push
     * registration, the badge count, the bank logo and, until new offers have been found once, the
     * promotion check follow.
     */
    public void verifyCredentialsAndRefresh() {
        this.verifyCredentials(new BooleanCallback() {
            @Override
            public void onResult(Boolean result) {
                if(!result){
                    return;
                }

                isCredentialsVerified = Boolean.TRUE;

                if(GlobalController.isLocationFeatureEnabled){
                    if(!GlobalController.isPartnerNotificationEnabled){
                        isServiceStarted=false;
                        stopService(new Intent(IndexMenuController.this, LocationMoniteringService.class));
                    }else{
                        startLocationUpdates();
                    }
                }
                IndexMenuController.this.registerForPush();

                IndexMenuController.this.fetchNotificationCount();
                IndexMenuController.this.fetchBankLogo();
                if (shouldCheckNewOffers)
                    IndexMenuController.this.checkNewPromotions();
            }
        });
    }

    /**
     * The login response also carries savings data, which handleSavingFetch processes, and the
     * demo and partner notification flags; a missing partner flag throws before assignment, so its
     * previous value stays. A failed request logs out and reports FALSE, while a completed one is
     * judged by handleCredentialVerification.
     */
    public void verifyCredentials(final BooleanCallback booleanCallback) {
        JSONObject loginJSON = new JSONObject();
        buildLoginRequest(loginJSON);
        NetworkClient loginClient = new NetworkClient(this);
        loginClient.sendRequest(loginJSON, Boolean.FALSE, new NetworkClient.Callback() {
            @Override
            public void onResult(boolean success, final JSONObject response) {
                handleSavingFetch(response);
                try {
                    JSONObject jsonObject = response.getJSONObject("data");
                    boolean isDemoUser = jsonObject.optBoolean("is_demo");
                    Log.d("verifyCredentials", "IndexMenuController=> " + isDemoUser);
                    if (isDemoUser) {
                        isDemo = true;
                        Log.d("verifyCredentials", "setValue to GlobalController => " + isDemoUser);
                    } else {
                        isDemo = false;
                    }
                    GlobalController.isPartnerNotificationEnabled = jsonObject.getBoolean("isPartnerNotificationEnabled");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!success) {
                    logoutUser();
                    booleanCallback.onResult(Boolean.FALSE);
                } else {
                    Boolean isVerified = handleCredentialVerification(response);

                    booleanCallback.onResult(isVerified);
                }
            }
        });
    }

    /**
     * A success value of false logs out and returns FALSE; a missing success key returns FALSE
     * without logging out.
     */
    public Boolean handleCredentialVerification(JSONObject response) {

        try {
            if (response.getBoolean("success")) {
                return Boolean.TRUE;
            }
            Log.d("#search", "logout() is called from IndexMenuController's handleCredentialVerificationResponse() ");
            logoutUser();
            return Boolean.FALSE;
        } catch (JSONException e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Also assigns the prefs field, which handleTilesData depends on. isInstalledFirstTime is
     * inverted for the server: a stored "1" sends "0", and anything else, including the empty
     * default, sends "1".
     */
    public final JSONObject buildLoginRequest(JSONObject loginJSON) {
        prefs = getSharedPreferences(GlobalController.prefsName, MODE_PRIVATE);
        String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");
        String isInstalledFirstTime = prefs.getString("isInstalledFirstTime", "");
        try {
            loginJSON.put("action", "login");
            loginJSON.put("username", username);
            loginJSON.put("password", password);
            loginJSON.put("programCode", "26");
            loginJSON.put("platformCode", "04");
            loginJSON.put("isInstalledFirstTime", isInstalledFirstTime.equals("1") ? "0" : "1");
        } catch (JSONException e) {
            Log.d("indexMenuController", "generateJSONForLoginFetch: " + e.getMessage());
        }
        return loginJSON;
    }

    public interface BooleanCallback {
        void onResult(Boolean result);
    }


    /**
     * Sends the savings request with this activity as ResponseListener, so the answer arrives in
     * onResponse and, on success, starts a BankInfoLoadTask; the client is kept in networkClient.
     */
    public void refreshSessionConfig() {
        this.networkClient = new NetworkClient(this, this, this);
        JSONObject savingsRequest = Utils.buildSavingsRequest();
        this.networkClient.sendRequestToListener(savingsRequest, Boolean.FALSE);

    }

    public void fetchNotificationCount() {
        JSONObject notificationCountJSON = new JSONObject();
        buildNotificationCountRequest(notificationCountJSON);
        NetworkClient networkClient = new NetworkClient(this);
        networkClient.sendRequest(notificationCountJSON, Boolean.FALSE, new NetworkClient.Callback() {
            @Override
            public void onResult(boolean success, final JSONObject response) {
                Log.e("indexMenuController","fetch notification count " + response);
                handleNotificationCount(response);
            }
        });
    }

    public final JSONObject buildNotificationCountRequest(JSONObject notificationCountJSON) {
        try {
            notificationCountJSON.put("action", "fetchNotificationCount");
        } catch (JSONException e) {

        }
        return notificationCountJSON;
    }

    /**
     * A positive count shows the badge with that number and marks unread; zero or less hides the
     * badge and stores 0. An unsuccessful response leaves the badge as it was, and a missing field
     * is caught as a JSONException.
     */
    public final void handleNotificationCount(JSONObject response) {
        try {
            boolean notificationCountSuccess = response.getBoolean("success");
            if (notificationCountSuccess) {
                notificationCount = Integer.parseInt(response.getJSONObject("data").getString("notificationCount"));
                if (notificationCount > 0) {
                    notificationCountLayout.setVisibility(View.VISIBLE);
                    notificationCountText.setText(String.valueOf(notificationCount));
                    NotificationState.hasUnread=true;
                } else {
                    if (notificationCountLayout.getVisibility() == View.VISIBLE) {
                        notificationCountLayout.setVisibility(View.GONE);
                    }
                    NotificationState.hasUnread=false;
                    notificationCount=0;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers at most once per instance. Each matching broadcast adds one to the badge locally
     * without asking the server; the next fetchNotificationCount replaces the number.
     */
    public final void registerNotificationReceiver() {
        if (notificationReceiver != null) {
            return;
        }
        notificationReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction() == null) {
                    return;
                }
                if (intent.getAction().equals(IndexMenuController.this.getPackageName() + ".gen21")) {
                    Log.e("notificatonreceiver", "notification receiver intent" + intent);
                    if (notificationCountLayout.getVisibility() == View.GONE) {
                        notificationCountLayout.setVisibility(View.VISIBLE);
                    }
                    notificationCount++;
                    notificationCountText.setText(String.valueOf(notificationCount));
                    NotificationState.hasUnread = true;
                }
            }
        };
        registerReceiver(notificationReceiver, new IntentFilter(getPackageName() + ".gen21"));
    }

    /**
     * Any exception, including one from a null response, is caught and printed, so a failed
     * savings fetch leaves the logo untouched.
     */
    public final void handleSavingFetch(final JSONObject bankInfoJSON) {
        try {
            boolean savingsSuccess = bankInfoJSON.getBoolean("success");
            if (savingsSuccess) {
                Log.d("updateBankImage", "handleSavingFetch: invoked with JSON=> " + bankInfoJSON.toString());

                new BankInfoLoadTask(this).execute(bankInfoJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same handling as handleSavingFetch, for responses routed through refreshSessionConfig and
     * changePassword's client.
     */
    @Override
    public void onResponse(JSONObject bankInfoJSON) {
        try {
            boolean savingsSuccess = bankInfoJSON.getBoolean("success");
            if (savingsSuccess) {
                new BankInfoLoadTask(this).execute(bankInfoJSON);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * handleBankInfo, which may download the bank logo, runs on the AsyncTask worker thread;
     * updateBankLogo then runs on the main thread in onPostExecute, where views may be touched.
     * The Bitmap result is always null; the data travels through savingInfo.
     */
    public class BankInfoLoadTask extends AsyncTask<JSONObject, Void, Bitmap> {
        public Context context;

        public BankInfoLoadTask(Context context){
            this.context = context;
        }

        @Override
        public Bitmap doInBackground(JSONObject... jsonData) {

            Log.d("updateBankImage", "doInBackground: invoked");
            handleBankInfo(jsonData[0], context);
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap){
            super.onPostExecute(bitmap);
            Log.d("updateBankImage", "onPostExecute: invoked");
            updateBankLogo();
        }
    }

    /**
     * Only a saving marked to show with a non-null logo expands the header to the logo height and
     * shows the downloaded bitmap; otherwise the header keeps its current layout.
     */
    public final void updateBankLogo(){

        if(savingInfo == null){
            Log.d("updateBankImage", "updateBankImage: saving == null");
            return;
        }

        if(!savingInfo.shouldShowInSavings() || savingInfo.getBankLogo() == null){
            Log.d("updateBankImage", "!saving.getShouldShowInSavings() || saving.getBankLogo() == null ");
            return;
        }

        // The header is looked up here rather than in initViews, and its height is changed only
        // when there is a logo to show.
        RelativeLayout headerContainer = (RelativeLayout) findViewById(R.id.bankHeaderView);

        RelativeLayout.LayoutParams headerParam = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();

        //expand the height
        headerParam.height = (int) getResources().getDimension(R.dimen.home_screen_bank_header_logo);
        headerContainer.setLayoutParams(headerParam);
        ImageView logoView = (ImageView) findViewById(R.id.bank_logo_image);
        logoView.setImageBitmap(savingInfo.getBankLogoBitmap());
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d("updateBankImage", "onClick: logoView clicked");
                Log.d("updateBankImage", "onClick: GlobalController.programCode is not equals 27 so Returned");
            }
        });
    }

    public void openZopimChat() {

        Intent intent = new Intent(this, ZopimChatActivity.class);
        startActivity(intent);
    }

    /**
     * Always returns true; OK closes the dialog and then opens chat anyway.
     */
    public final boolean showConciergeDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(Html.fromHtml("Acme<sup><small>\u00ae</small></sup>  Rewards!"));
        alertDialog.setMessage(getString(R.string.concierge_message_new));

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
                openZopimChat();
            }
        });
        alertDialog.show();
        return true;
    }

    /**
     * Same savings request as refreshSessionConfig, but with its own callback feeding
     * handleSavingFetch.
     */
    public void fetchBankLogo(){
        JSONObject savingsRequest = Utils.buildSavingsRequest();
        NetworkClient networkClient = new NetworkClient(this);
        networkClient.sendRequest(savingsRequest, Boolean.FALSE, new NetworkClient.Callback() {
            @Override
            public void onResult(boolean success, final JSONObject response) {
                Log.e("banklogoupdate","  "+response);
                handleSavingFetch(response);
            }
        });
    }



    /**
     * Builds savingInfo from data.bankInfo. When shouldShowInSavings is true the logo bitmap is
     * downloaded and stored with it; otherwise only the logo URL is kept. A missing savedAmount
     * defaults to "0". The savings data is saved only when parsing reaches the end without a
     * JSONException.
     */
    public void handleBankInfo(JSONObject dataJSON,Context context){
        try{

            JSONObject jsonData =  dataJSON.getJSONObject("data");
            JSONObject bankInfo = jsonData.getJSONObject("bankInfo");

            Log.d("updateBankImage", "fetchAmount: jsonData=> "+ jsonData +" , Bank Info=> " + bankInfo);

            if(bankInfo.getBoolean("shouldShowInSavings")){
                Bitmap bankLogo=Utils.downloadBitmap(bankInfo.getString("bankLogo"), context);
                SavingInfo saving=new SavingInfo(jsonData.optString("savedAmount", "0"), bankInfo.optBoolean("shouldShowInSavings", false), bankInfo.optString("bankLogo", ""), bankLogo);
                savingInfo=saving;
            }else{
                savingInfo = new SavingInfo(jsonData.optString("savedAmount", "0"), bankInfo.optBoolean("shouldShowInSavings", false), bankInfo.getString("bankLogo"));
            }
            Utils.saveSavingsData(jsonData,this);
        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Sends the screen width converted to dp and truncated to an integer string, so the server can
     * size the promotions it returns; the response goes to handlePromotionInfos.
     */
    public void fetchPromotions() {
        String screenWidth = String.valueOf((int) Utils.convertPixelsToDp(getResources().getDisplayMetrics().widthPixels, this));
        NetworkClient networkClient = new NetworkClient(this);
        try {
            JSONObject promotionJSON = new JSONObject();
            promotionJSON.put("action", "promotionInfos");
            promotionJSON.put("screenWidth", screenWidth);
            networkClient.sendRequest(promotionJSON, Boolean.FALSE, new NetworkClient.Callback() {
                @Override
                public void onResult(boolean success, JSONObject response) {
                    handlePromotionInfos(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first positive answer per instance fetches promotions; shouldCheckNewOffers is
     * cleared before fetching, so later check responses and verifyCredentialsAndRefresh runs stop
     * asking.
     */
    public final void handleNewPromotionCheck(JSONObject response) {
        if (shouldCheckNewOffers) {
            try {
                if (response.getBoolean("success") && response.getJSONObject("data").getBoolean("isNewOfferAvailable")) {
                    shouldCheckNewOffers = false;
                    fetchPromotions();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the offers, then stores the returned token, which checkNewPromotions sends with its
     * next request.
     */
    public final void handlePromotionInfos(JSONObject response) {
        try {
            if (response.getBoolean("success")) {
                JSONObject data = response.getJSONObject("data");
                showPromotionalOffers(data.getJSONArray("promotionInfos"), data.getString("promotionToken"));
                savePromotionToken(data.getString("promotionToken"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void savePromotionToken(String promotionToken) {
        SharedPreferences.Editor editor = getSharedPreferences("check_promo", MODE_PRIVATE).edit();
        editor.putString("promo_token", promotionToken);
        editor.apply();
    }

    /**
     * An empty stored token is sent as "0".
     */
    public void checkNewPromotions() {
        SharedPreferences prefs = getSharedPreferences("check_promo", MODE_PRIVATE);
        String storedToken = prefs.getString("promo_token", "");
        String promotionToken = storedToken.equals("") ? "0" : storedToken;
        try {
            JSONObject promotionJSON = new JSONObject();
            promotionJSON.put("action", "checkNewPromotionAvaiable");
            promotionJSON.put("promotionToken", promotionToken);
            new NetworkClient(this).sendRequest(promotionJSON, Boolean.FALSE, new NetworkClient.Callback() {
                @Override
                public void onResult(boolean success, JSONObject response) {
                    handleNewPromotionCheck(response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to promotionalOffers and adds the ad fragment only when none is already in its
     * container; the static listeners route ad callbacks to this activity. A JSONException partway
     * through skips the rest, including showing the ad, while the offers parsed so far stay in the
     * list.
     */
    public final void showPromotionalOffers(JSONArray promotionInfos, String promotionToken) {
        try {
            for (int i = 0; i < promotionInfos.length(); i++) {
                promotionalOffers.add(new Promotional_offers(promotionInfos.getJSONObject(i), promotionToken));
            }
            if (promotionalOffers.size() != 0) {
                advertisementContainer = (FrameLayout) findViewById(R.id.frame_container_advertisement);
                if (getSupportFragmentManager().findFragmentById(R.id.frame_container_advertisement) == null) {
                    AdvertisementHelper.listener = this;
                    PromotionalAdvertisementFragment.listener = this;
                    Fragment advertisementFragment = new PromotionalAdvertisementFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("promo", promotionalOffers);
                    advertisementFragment.setArguments(bundle);
                    if (getSupportFragmentManager().findFragmentById(R.id.frame_container_advertisement) == null) {
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.frame_container_advertisement, advertisementFragment).commit();
                        currentMenuIndex = -1;
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Drops the container reference so onBackPressed no longer treats an ad as open.
     */
    @Override
    public void onAdvertisementClosed() {
        advertisementContainer = null;
    }

    /**
     * Runs the refresh chain on every resume: profile for program code "30", credentials, package
     * and tiles, the bank logo once verified, the session config after a stop, and the session
     * tracker and checker. A pending nextFragment is opened once with savedFragment preset as
     * pendingFragment. Finally a tracked BaseFragment is told that its host resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("#fallback","indexMenuCount act onResume() invoked...");
        currentMenuIndex = -1;
        notificationCountLayout = (RelativeLayout) findViewById(R.id.rl_notification_count);
        notificationCountText = (TextView) findViewById(R.id.tv_notification_count);
        if(programCode.equals("30")) {
            refreshProfile();
        }
        verifyCredentialsAndRefresh();
        this.refreshPackageDetails();
        if(isCredentialsVerified) {
            fetchBankLogo();
        }
        if (isStopped) {
            refreshSessionConfig();
        }
        SessionTracker.getInstance(getApplicationContext()).start(getApplicationContext());
        new SessionChecker(this).check();

        if(shouldOpenNextFragment){
            shouldOpenNextFragment = false;
            Fragment nextFragment = savedFragment;
            // currentMenuIndex is cleared first so openFragmentByIndex does not treat the saved
            // screen as one already open.
            currentMenuIndex = -1;
            pendingFragment = nextFragment;
            savedFragment = null;
            openFragmentByIndex(nextFragmentCode);
        }

        if (!(currentFragment instanceof BaseFragment)) return;
        ((BaseFragment) currentFragment).onHostResumed(this);
    }

    /**
     * On failure the last saved packageObject is loaded, or null when none was saved, and
     * PackageModel is built from it. On success the response is saved and the tile request
     * follows; its result is cached and rendered through handleTilesData. Tiles are refetched only
     * after a successful package fetch.
     */
    public final void refreshPackageDetails(){
        Log.d("#fallback","indexMenuCount act refreshPackageDetails() called");
        this.fetchModuleConfig(new ModuleConfigCallback() {
            @Override
            public void onResult(boolean success, JSONObject response) {
                // fetchModuleConfig only ever delivers (false, null) or (true, non-null), so
                // exactly one of these two branches runs.
                if (!success && response == null) {
                    try {
                        String savedPackage = getSharedPreferences(GlobalController.prefsName, MODE_PRIVATE).getString("packageObject", null);
                        packageObject = savedPackage == null ? null : new JSONObject(savedPackage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    packageModel = new PackageModel(packageObject);

                } else if (success && response != null) {
                    packageModel=new PackageModel(response);

                    prefs = getSharedPreferences(GlobalController.prefsName, MODE_PRIVATE);

                    SharedPreferences.Editor editor = prefs.edit();
                    String strPackageDataModel = response.toString();
                    Log.e("#fallback","strPackageDataModel is : " + strPackageDataModel);
                    editor.putString("packageObject", strPackageDataModel);
                    editor.apply();

                    fetchTileInfos(new TileInfoCallback() {
                        @Override
                        public void onResult(boolean success, JSONObject response) {
                            if (success && response != null) {
                                String tilesObj = response.toString();
                                Log.d("#tiles", "LoginCredentials tiles data converted string : " + tilesObj);

                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("tilesObject", tilesObj);
                                editor.apply();
                                handleTilesData();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Normalises the result in the same way as fetchModuleConfig: the callback gets (false, null)
     * on any failure.
     */
    public final void fetchTileInfos(final TileInfoCallback callback) {
        JSONObject tilesRequest = new JSONObject();
        buildTileInfosRequest(tilesRequest);
        NetworkClient networkClient = new NetworkClient(this);
        networkClient.sendRequestWithOptions(tilesRequest,
                Boolean.FALSE,
                Boolean.TRUE,
                new NetworkClient.Callback() {
                    @Override
                    public void onResult(boolean success, final JSONObject response) {
                        if (!success || response == null) {
                            callback.onResult(false, null);
                        } else {
                            callback.onResult(true, response);
                        }
                    }
                }
        );
    }

    public final JSONObject buildTileInfosRequest(JSONObject tilesJSON) {
        try {
            tilesJSON.put("action", "fetchTileInfos");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tilesJSON;
    }

    /**
     * Clears the stop marker once onResume has had the chance to use it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(isStopped){
            isStopped = Boolean.FALSE;
        }
    }

    /**
     * Yes clears the elite flag and routes mapped code 12 through openMappedFragment, the same
     * route changePassword takes after a successful change.
     */
    public final void showLogoutDialog() {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Logout?");
        alertDialog.setMessage("Do you really want to Logout?");

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GlobalController.isElite = false;
                alertDialog.cancel();
                openMappedFragment(12);
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    public final void refreshProfile(){
        fetchProfile();
    }

    /**
     * The dialog can be dismissed only with its buttons. The layout params copied from the window
     * are applied after show(), once the window is displayed, so it wraps its content. The two
     * EditTexts are also stored in fields because the watchers and validators read those fields.
     * Submit ignores an empty new password and otherwise validates and sends.
     */
    public final void showResetPasswordDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_password);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        final EditText newPassword = (EditText) dialog.findViewById(R.id.et_reset_new_password);
        EditText confirmPassword = (EditText) dialog.findViewById(R.id.et_reset_confirm_password);
        passwordValidator = new PasswordValidator(this, Boolean.FALSE);
        newPasswordText = newPassword;
        confirmPasswordText = confirmPassword;
        addPasswordWatchers(newPassword, confirmPassword);
        ((AppCompatButton) dialog.findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ((AppCompatButton) dialog.findViewById(R.id.bt_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newPassword.getText().toString().trim().isEmpty()) {
                    return;
                }
                submitPasswordChange(dialog);
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(params);
    }

    /**
     * Sends nothing when validation fails; the field errors set during validation stay visible in
     * the dialog.
     */
    public final void submitPasswordChange(Dialog dialog) {
        if (validatePasswords()) {
            try {
                Log.d("Validation", "Reach Here");
                changePassword(dialog);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The new password is trimmed before sending; a JSONException goes to the caller, where
     * submitPasswordChange catches it.
     */
    public final void buildChangePasswordRequest(JSONObject passwordJSON) throws JSONException {
        String newPassword = newPasswordText.getText().toString().trim();
        passwordJSON.put("action", "changePasswordResponder");
        passwordJSON.put("set_newPassword_flag", "1");
        passwordJSON.put("newPassword", newPassword);
    }

    /**
     * Uses a client with a ResponseListener. On success the server message is shown, the dialog
     * closed and mapped code 12 opened; on failure the message is shown in red and the dialog
     * stays open for another attempt.
     */
    public final void changePassword(final Dialog dialog) throws JSONException {
        JSONObject passwordJSON = new JSONObject();
        buildChangePasswordRequest(passwordJSON);
        new NetworkClient(new NetworkClient.ResponseListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getBoolean("success")) {
                        ((TextView) dialog.findViewById(R.id.message)).setText(response.getString("message"));
                        dialog.dismiss();
                        openMappedFragment(12);
                    } else {
                        ((TextView) dialog.findViewById(R.id.message)).setText(response.getString("message"));
                        ((TextView) dialog.findViewById(R.id.message))
                                .setTextColor(getResources().getColor(R.color.red));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this, this).sendRequestToListener(passwordJSON, Boolean.TRUE);
    }

    /**
     * Puts the message on errorField and resets field's background to the bottom-line drawable.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showPasswordError(EditText field, EditText errorField, String message) {
        errorField.setError(message);
        field.setBackground(getResources().getDrawable(R.drawable.edittext_bottem_line));
    }

    // validates the second field and clears the error of the first
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final boolean validatePasswordField(EditText field, EditText validatedField) {
        // For example, validatePasswordField(newPasswordText, confirmPasswordText) checks the
        // confirmation with passwordValidator and, if it passes, clears the error shown on the new
        // password field.
        if (!passwordValidator.isValid(validatedField)) {
            return false;
        }
        field.setError(null);
        return true;
    }

    /**
     * Runs both field checks so each can show its own error. The match check runs only when the
     * new password passes, because || skips it once the left side is true. The outcome is also
     * kept in isPasswordValid.
     */
    public boolean validatePasswords() {
        isPasswordValid = true;
        if (!validatePasswordField(newPasswordText, confirmPasswordText)) {
            isPasswordValid = false;
        }
        if (!validatePasswordField(confirmPasswordText, newPasswordText) || !validatePasswordsMatch(newPasswordText, confirmPasswordText)) {
            isPasswordValid = false;
        }
        return isPasswordValid;
    }

    /**
     * Compares trimmed values, so "abc " matches "abc". On a mismatch the error goes on the
     * confirmation field; on a match the error is cleared on confirmPasswordText, the field both
     * callers pass as confirmation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final boolean validatePasswordsMatch(EditText password, EditText confirmation) {
        String passwordValue = password.getText().toString().trim();
        if (!confirmation.getText().toString().trim().equals(passwordValue)) {
            showPasswordError(password, confirmation, "PassWords Do Not Match!");
            return false;
        }
        confirmPasswordText.setError(null);
        return true;
    }

    public final void checkPasswordsMatch(EditText password, EditText confirmation) {
        if (confirmation.getText().toString().trim() != null) {
            validatePasswordsMatch(password, confirmation);
        }
    }

    /**
     * The watcher is also stored as the view's tag, alongside the text change listener.
     */
    public final void addPasswordWatcher(EditText text) {
        PasswordTextWatcher watcher = new PasswordTextWatcher(text);
        text.addTextChangedListener(watcher);
        text.setTag(watcher);
    }

    public final void addPasswordWatchers(EditText password, EditText confirmation) {
        addPasswordWatcher(password);
        addPasswordWatcher(confirmation);
    }

    /**
     * One class serves both fields and chooses the check by the watched view's id. Editing either
     * field first validates the other field, clearing the edited field's error when that passes,
     * and then checks that the two values match; views with other ids are ignored.
     */
    public class PasswordTextWatcher implements TextWatcher {
        public View view;

        public PasswordTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_reset_confirm_password:
                    if (validatePasswordField(confirmPasswordText, newPasswordText)) {
                        checkPasswordsMatch(newPasswordText, confirmPasswordText);
                    }
                    break;
                case R.id.et_reset_new_password:
                    if (validatePasswordField(newPasswordText, confirmPasswordText)) {
                        validatePasswordsMatch(newPasswordText, confirmPasswordText);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}
    }

}
