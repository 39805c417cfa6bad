/*
 * Start screen that asks for Do Not Disturb access, sends three menu buttons to the home, profile
 * and settings screens through a permission check, and sells a one-time "remove ads" item through
 * Play Billing. Each tap stores its target in click, so next() can route either at once or later
 * from the permission result. The billing client is built in SetView, restores earlier purchases
 * and receives new ones in onPurchasesUpdated. Every granted purchase writes the FastSave flag
 * REMOVE_ADS and hides the ad views, and ShowHideAdFreeIcon reads that flag on each resume.
 * onResume also restarts the sound service and picks a banner or rectangle ad from the space left
 * after layout.
 */
package jad.mobile.volume.control.rp;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.espresso.core.internal.deps.guava.collect.ImmutableList;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;

import jad.mobile.volume.control.rp.appads.AdNetworkClass;
import jad.mobile.volume.control.rp.utils.TestLabUtils;

import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class StartActivity extends BaseActivity implements PurchasesUpdatedListener {

    /**
     * Static handle to this instance, set in SetView and passed to EUGeneralClass.ExitDialog in
     * onBackPressed.
     */
    public static Activity start_activity;
    RelativeLayout rel_main, rel_header, rel_main_layout, ad_layout;
    RelativeLayout rel_banner, rel_rect_banner;
    RelativeLayout start_txt_start, start_txt_profile, start_txt_setting;
    ImageView img_title, img_start, img_profile, img_setting;
    ImageView img_info, img_ad_free;
    Animation push_animation;
    PermissionClass permissionClass = new PermissionClass(this);
    /**
     * Last menu tap: 1 opens home, 2 opens profile, and any other value opens settings. It is read
     * by next(), both directly and after the permission result, so each listener sets it before
     * requesting permissions.
     */
    int click;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the alert comes back each time the activity becomes visible
        // until access is granted.
        if (!isDNDPermissionGranted(this)) {
            // show alert for DND permission
            showDNDPermissionAlert(this);
        }
    }
    private boolean isDNDPermissionGranted(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Access counts as granted in a test lab, below API 23, or when the system reports it. The
        // short-circuit order means isNotificationPolicyAccessGranted, which exists only from API
        // 23, is called only on API 23 and above.
        return TestLabUtils.isInTestLab(context) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || notificationManager.isNotificationPolicyAccessGranted();
    }
    /**
     * Cancelable dialog where only OK acts, opening the system's DND access settings with request
     * code 101, the code onActivityResult matches.
     */
    private void showDNDPermissionAlert(Context context) {
        // create alert
        AlertDialog alert = new AlertDialog.Builder(context)
                .setTitle(R.string.dnd_permission_title)
                .setMessage(context.getString(R.string.dnd_permission_message))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // check if permission is already granted
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Checks again at tap time, so the settings page is skipped when access
                        // was granted while the dialog was open.
                        if (!notificationManager.isNotificationPolicyAccessGranted()) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);

                            // startActivityForResult throws when no activity handles the intent;
                            // the exception is printed, so the tap does not crash the app.
                            try {
                                // open DND policy settings page
                                startActivityForResult(intent, 101);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).setCancelable(true).create();

        alert.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to request 101 goes further, and even then access is queried
        // again rather than inferred from the result code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                // check if the notification policy access has been granted for the app
                if (isDNDPermissionGranted(this)) {
                    // The flag is written and SoundService started only when the notification
                    // widget is already enabled; otherwise the service is left as it is.
                    boolean enable = isNotificationWidgetEnabled();

                    if (enable) {
                        // update flags
                        setNotificationWidgetEnabled(true);

                        // start or stop the widget
                        if (enable) {
                            startSoundService();
                        } else {
                            stopSoundService();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        SetView();
    }

    private void SetView() {
        // One animation instance is shared by every button's press effect.
        push_animation = AnimationUtils.loadAnimation(this, R.anim.view_push);
        start_activity = this;

        // Initialises the exit library with this activity before onBackPressed can call
        // MyExitView.OpenExitScreen.
        MyExitView.init(this);
        // An empty builder yields a VM policy with no detections, replacing any VM policy set
        // earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        rel_main = findViewById(R.id.app_rel_main);
        rel_header = findViewById(R.id.app_rel_header);
        rel_main_layout = findViewById(R.id.app_main_layout);
        ad_layout = findViewById(R.id.ad_layout);
        rel_banner = findViewById(R.id.rel_banner);
        rel_rect_banner = findViewById(R.id.rel_rect_banner);
        img_info = findViewById(R.id.img_info);
        img_ad_free = findViewById(R.id.img_ad_free);
        // Billing is set up only after ad_layout and img_ad_free are found, because purchase
        // callbacks call HideViews, which uses both.
        InAppBillingSetup();

        start_txt_start = findViewById(R.id.start_rel_start);
        start_txt_profile = findViewById(R.id.start_rel_profile);
        start_txt_setting = findViewById(R.id.start_rel_setting);
        img_title = findViewById(R.id.img_title);
        img_start = findViewById(R.id.img_start);
        img_profile = findViewById(R.id.img_profile);
        img_setting = findViewById(R.id.img_setting);

        // Picks the _d or _l drawable set for the header and the four menu images.
        if (isDarkTheme()) {
            rel_header.setBackgroundResource(R.drawable.title_bg_d);
            img_title.setImageResource(R.drawable.title_d);
            img_start.setImageResource(R.drawable.start_d);
            img_profile.setImageResource(R.drawable.profiles_d);
            img_setting.setImageResource(R.drawable.settings_d);
        } else {
            rel_header.setBackgroundResource(R.drawable.title_bg_l);
            img_title.setImageResource(R.drawable.title_l);
            img_start.setImageResource(R.drawable.start_l);
            img_profile.setImageResource(R.drawable.profiles_l);
            img_setting.setImageResource(R.drawable.settings_l);
        }
        img_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                Intent i = new Intent(StartActivity.this, InfoActivity.class);
                startActivity(i);
            }
        });
        img_ad_free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(push_animation);
                // The confirm dialog, not this tap, starts the purchase.
                ConformPurchaseDialog();
            }
        });
        clickListener();
    }

    private void clickListener() {
        start_txt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click = 1;//call permission before a screen to display
                view.startAnimation(push_animation);
                // With permissions already held it navigates now; otherwise
                // onRequestPermissionsResult calls next() later with the stored click value.
                if (PermissionClass.HasPermission()) {
                    next();
                } else {
                    permissionClass.RequestPermissions();
                }
            }
        });
        start_txt_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click = 2;//call permission before a screen to display
                view.startAnimation(push_animation);
                if (PermissionClass.HasPermission()) {
                    next();
                } else {
                    permissionClass.RequestPermissions();
                }
            }
        });
        start_txt_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click = 3;//call permission before a screen to display
                view.startAnimation(push_animation);
                if (PermissionClass.HasPermission()) {
                    next();
                } else {
                    permissionClass.RequestPermissions();
                }
            }
        });
    }


    public void next() {
        if (click == 1) {
            HomeScreen();
        } else if (click == 2) {
            ProfileScreen();
        } else {
            SettingScreen();
        }
    }

    private void HomeScreen() {
        // The global flag is set before HomeActivity starts.
        EUGeneralHelper.is_show_interstitial_ad = true;
        Intent i = new Intent(this, HomeActivity.class);
        startActivity(i);
    }

    private void SettingScreen() {
        Intent i = new Intent(this, SettingActivity.class);
        startActivity(i);

    }

    private void ProfileScreen() {
        Intent i = new Intent(this, ProfileActivity.class);
        startActivity(i);
    }

    private void stopSoundService() {
        Intent intent = SoundService.getStopIntent(this);
        stopService(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code and grant array are ignored; PermissionClass.HasPermission is checked
        // again instead.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (PermissionClass.HasPermission()) {
            next();
        } else {
            // A settings dialog opens only when the system will no longer show the rationale, so a
            // plain denial just stays on this screen.
            if (!PermissionClass.checkRequestPermissionRationale()) {
                PermissionClass.openSettingDialog();
            }
        }
    }

    private void startSoundService() {
        // Builds the foreground intent from the settings value for SoundService.
        Intent intent = SoundService.getIntentForForeground(this, settings);

        // From API 26 the service is started as a foreground service, posted to the main looper;
        // older versions use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    startForegroundService(intent);
                }
            });
        } else {
            startService(intent);
        }
    }

    /********
     * InApp Billing
     *********/
    private BillingClient mBillingClient;

    /**
     * This activity is the PurchasesUpdatedListener, so results of launchBillingFlow arrive in
     * onPurchasesUpdated. Pending purchases are enabled for one-time products.
     */
    private void InAppBillingSetup() {
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases(pendingPurchasesParams).setListener(StartActivity.this).build();

        // Both connection callbacks are empty, so setup results and disconnects cause no action
        // here.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Restores the ad-free state from purchases the account already owns.
        queryPurchases();
    }

    /**
     * Reuses the dialog_rate layout with its header, message and button texts replaced for the
     * purchase prompt.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog;
        conform_dialog = new Dialog(this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        final Button btn_ok = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button btn_cancel = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        final TextView txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        final TextView txt_desc = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText("In-App Purchase");
        txt_desc.setText("With purchasing this item all ads from application will be removed.");
        btn_ok.setText("Purchase");
        btn_cancel.setText("Cancel");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from starting the purchase is printed, and the dialog closes
                // either way.
                try {
                    InAppPurchase();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                conform_dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }

    /**
     * Asks for details of the single INAPP product REMOVE_ADS_PRODUCT_ID. The callback starts the
     * billing flow for that product, and its outcome is delivered to onPurchasesUpdated, not here.
     */
    private void InAppPurchase() {
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                // An empty list, for example when the product is not found, ends the loop silently
                // with no flow shown.
                for (ProductDetails productDetails : productDetailsList) {

                    String productId = productDetails.getProductId();
                    if (EUGeneralHelper.REMOVE_ADS_PRODUCT_ID.equals(productId)) {
                        ImmutableList productDetailsParamsList =
                                ImmutableList.of(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();
                        // The response code is read and discarded; failures show up only through
                        // onPurchasesUpdated.
                        mBillingClient.launchBillingFlow(StartActivity.this, billingFlowParams).getResponseCode();
                    }
                }
            }
        });
    }

    private void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        mBillingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // No list means no owned purchases to restore, so the ad state is left unchanged.
                if (list == null)
                    return;

                if (!list.isEmpty()) {
                    for (Purchase purchase : list) {
                        // Any owned purchase that includes the product id writes REMOVE_ADS and
                        // hides the ad views.
                        if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                            HideViews();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // OK with a list sends each purchase to handlePurchase. ITEM_ALREADY_OWNED grants ad
        // removal directly. Other codes, such as a user cancel, change nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            HideViews();
        }
    }

    private void handlePurchase(Purchase purchase) {
        // Only PURCHASED state is handled; a pending purchase is skipped until it arrives again
        // completed.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase, then grant the item to the user
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener =
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult result) {
                            // Logs the acknowledge result at error level as code::message.
                            Log.e("result", result.getResponseCode() + "::" + result.getDebugMessage());

                            // Grants ad removal only after Play confirms the acknowledgement.
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                HideViews();
                            }
                        }
                    };
            // An unacknowledged purchase is acknowledged first and granted in the callback. An
            // already acknowledged one is granted here if it includes the product id.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else {
                if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    HideViews();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the sound service on every resume, but only while the widget is enabled and DND
        // access is granted.
        if (isNotificationWidgetEnabled() && isDNDPermissionGranted(this)) {
            startSoundService();
        }

        // Runs on every resume, so the ad area and ad-free icon follow the stored purchase flag
        // each time the screen returns.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Sets the shared flag before the ads are loaded.
        EUGeneralHelper.is_ad_closed = true;
        AdsProcess();
        ShowHideAdFreeIcon();
    }

    private void ShowHideAdFreeIcon() {
        // The ad-free icon shows only for Google Play users who have not yet stored REMOVE_ADS;
        // everyone else has it hidden.
        if (SoundApplication.IsGooglePlayUser()) {
            boolean is_removed_ads = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            if (!is_removed_ads) {
                img_ad_free.setVisibility(View.VISIBLE);
            } else {
                img_ad_free.setVisibility(View.GONE);
            }
        } else {
            img_ad_free.setVisibility(View.GONE);
        }
    }

    private void AdsProcess() {
        // Users outside Google Play get the whole ad area hidden rather than an ad.
        if (SoundApplication.IsGooglePlayUser()) {
            LoadBannerOrRectBanner();
        } else {
            HideViews();
        }
    }

    private void LoadBannerOrRectBanner() {
        // View heights are 0 before the first layout pass, so the measurement waits for it. The
        // listener removes itself so the ad loads only once per call.
        rel_main.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rel_main.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // h is the vertical space left over. For example, a 1800 px root minus a 1000 px
                // content layout, 40 px padding and a 300 px header gives 460 px; with a 250 px
                // rectangle dimension, 460 > 250 selects the rectangle ad.
                int h = rel_main.getHeight() - rel_main_layout.getHeight() - getResources().getDimensionPixelSize(R.dimen.normalPadding) - rel_header.getHeight();
                if (h > (getResources().getDimensionPixelSize(R.dimen.ad_rectangle_height))) {
                    LoadBannerRectangleAd();
                    // Hides the unused container, so only the chosen ad's container remains
                    // visible.
                    rel_banner.setVisibility(View.GONE);
                } else {
                    LoadBannerAd();
                    rel_rect_banner.setVisibility(View.GONE);
                }
            }
        });
    }

    private void LoadBannerAd() {
        // Both ad variants load into the same ad_layout container that HideViews hides.
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }
    private void LoadBannerRectangleAd() {
        AdNetworkClass.ShowBannerRectangleAd(this, findViewById(R.id.ad_layout));
    }

    /**
     * Hides the ad container and the ad-free icon together. It looks up img_ad_free again before
     * hiding it.
     */
    private void HideViews() {
        ad_layout.setVisibility(View.GONE);

        img_ad_free = findViewById(R.id.img_ad_free);
        img_ad_free.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The full-screen exit view is used only when no ad purchase is recorded, the device is
        // online and the user is a Google Play user. Every other case gets
        // EUGeneralClass.ExitDialog.
        boolean is_removed_ads = SoundApplication.IsAdPurchased();

        if(!is_removed_ads) {
            if (EUGeneralClass.isOnline(StartActivity.this)) {
                boolean isGooglePlayUser = SoundApplication.IsGooglePlayUser();

                if (isGooglePlayUser) {
                    // is_removed_ads is always false on this branch, so the exit screen is opened
                    // in its with-ads mode using the rectangle ad id.
                    MyExitView.OpenExitScreen(is_removed_ads, isGooglePlayUser, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                } else {
                    EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
                }
            } else {
                EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
            }
        } else {
            EUGeneralClass.ExitDialog(StartActivity.this, start_activity);
        }
    }
}
