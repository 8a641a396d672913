/*
 * Hosts five bottom-bar tabs, each backed by one lazily created fragment placed in its own
 * container view and tracked on its own back stack. setSelectTab drives a switch: setIconSelectTab
 * selects one button and shows one container, setFragmentSelectTab creates the fragment on the
 * first visit and sets the action bar title and right icon, and setCurrentFragment records the
 * index and installs a back listener bound to that tab's stack. onBackPressed uses the static
 * INDEX_CURRENT to find the stack and asks for exit confirmation when only the root fragment is
 * left. All view and tab setup runs only while the static isRunning flag is true.
 */
package com.cyriren.passwifi.activity;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyriren.passwifi.ads.AdsBannerView;
import com.cyriren.passwifi.ads.AdsFullScreen;
import com.cyriren.passwifi.ads.Thumbnail;
import com.cyriren.passwifi.customview.BaseActionbar;
import com.cyriren.passwifi.customview.SliderMenuLeft;
import com.cyriren.passwifi.fragment.BaseFragment;
import com.cyriren.passwifi.fragment.DataUsageFragment;
import com.cyriren.passwifi.fragment.MoreFragmentNew;
import com.cyriren.passwifi.fragment.SpeedTestFragment;
import com.cyriren.passwifi.fragment.WifiListHostFragment;
import com.cyriren.passwifi.fragment.WifiPassFragment;
import com.cyriren.passwifi.global.BaseBackPressedListener;
import com.cyriren.passwifi.global.DialogHDV;
import com.cyriren.passwifi.global.DialogPermission;
import com.cyriren.passwifi.global.OnBackPressedListener;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.Utils;
import com.cyriren.passwifi.util.WifiConnector;
import com.vmb.speedtest.networkmaster.R;
import com.vrem.wifianalyzer.Configuration;
import com.vrem.wifianalyzer.MainContext;
import com.vrem.wifianalyzer.navigation.NavigationMenuView;
import com.vrem.wifianalyzer.settings.Settings;
import com.vrem.wifianalyzer.wifi.band.WiFiBand;
import com.vrem.wifianalyzer.wifi.band.WiFiChannel;

import java.util.List;
import java.util.Stack;

import net.mready.hover.Hover;

import org.json.JSONArray;

/**
 * Shared tab state lives partly in static fields, so it outlives one instance and is seen by every
 * instance in the process.
 */
public class MainActivity extends BaseActivity {

    /**
     * Starts at 0, which matches no tab constant, so until a tab is selected onBackPressed finds
     * no stack and finishes at once.
     */
    public static int INDEX_CURRENT = 0;
    /**
     * These five values are the labels of four switch statements below and must stay distinct; 0
     * is left free to mean that no tab is selected.
     */
    public static final int INDEX_WIFIPASS = 1;
    public static final int INDEX_LISTWIFI = 3;
    public static final int INDEX_DATAUSAGE = 4;
    public static final int INDEX_SPEED = 2;
    public static final int INDEX_MORE = 5;

    /**
     * When false, onCreate skips view lookup, listeners and tab selection, and onResume skips the
     * monitor window, so every view and stack field stays null.
     */
    public static boolean isRunning = false;
    // layout
    private View layoutWifiPass;
    private View layoutSpeed;
    private View layoutListWifi;
    private View layoutDataUsage;
    private View layoutMore;
    private AdsBannerView bannerView;

    // tab
    private View btnTabWifiPass;
    private View btnTabDataUsage;
    private View btnTabMore;
    private View btnTabListWifi;
    private View btnSpeed;

    // fragment
    private BaseFragment fragmentWifiPass;
    private BaseFragment fragmentListWifi;
    private BaseFragment fragmentDataUsage;
    private BaseFragment fragmentSpeed;
    private BaseFragment fragmentMoreNew;

    // stack
    private Stack<BaseFragment> stackFragmentWifiPass;
    private Stack<BaseFragment> stackFragmentDataUsage;
    private Stack<BaseFragment> stackFragmentListWifi;
    private Stack<BaseFragment> stackFragmentSpeed;
    private Stack<BaseFragment> stackFragmentMore;

    /**
     * Replaced on every tab switch by setCurrentFragment, so it always targets the current tab's
     * stack and container.
     */
    private OnBackPressedListener onBackPressedListener;
    /**
     * Only built when isRunning is true, so getWifiConnector returns null otherwise.
     */
    private WifiConnector wifiConnector;
    public Thumbnail thumbnail;
    public ImageView ivClose;
    private DrawerLayout drawerLayout;
    private SliderMenuLeft sliderMenuLeft;
    public BaseActionbar baseActionbar;

    /**
     * Stays true until the first switch to a tab other than data usage; that switch, normally the
     * WIFIPASS selection made in onCreate, shows no full-screen ad.
     */
    private boolean isFirst = true;
    /**
     * Set true in setupValue; while false, setSelectTab does nothing.
     */
    private boolean isEnableChangeTab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MainContext and the settings defaults are set up before super.onCreate, because
        // setWiFiChannelPairs reads the country code from those settings.
        MainContext mainContext = MainContext.INSTANCE;
        mainContext.initialize(this, false);
        Settings settings = mainContext.getSettings();
        settings.initializeDefaultValues();
        setWiFiChannelPairs(mainContext);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        // Runs on every preference change, whatever the key; the channel pair is only rebuilt when
        // the country code has changed, but the scanner update always runs.
        settings.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                setWiFiChannelPairs(MainContext.INSTANCE);
                update();
            }
        });
        // Requested on every creation, even when isRunning is false.
        AdsFullScreen.showAds(activity);

        if (isRunning) {
            wifiConnector = new WifiConnector(activity, false);
            // The callbacks are empty, so the scan results are not used here.
            wifiConnector.showWifiList(new WifiConnector.ShowWifiListener() {
                @Override
                public void onNetworksFound(WifiManager wifiManager, List<ScanResult> scanResults) {}

                @Override
                public void onNetworksFound(JSONArray aps) {}

                @Override
                public void errorSearchingNetworks(int error_code) {}

            });
            // Order matters: setupLayout finds the views, setupValue creates the stacks and
            // enables tab changes, and only then can setupListener and setSelectTab use them.
            setupGA();
            setupLayout();
            setupValue();
            setupListener();
            setSelectTab(INDEX_WIFIPASS);

            // The dialog appears only without overlay permission; OK passes request code 0 to
            // Hover's permission request.
            if (!Hover.hasOverlayPermission(activity)) {
                DialogPermission.showDialog(activity, new DialogHDV.DialogHDVCallback() {
                    @Override
                    public void cancelDialog() {
                    }

                    @Override
                    public void okDialog() {
                        Hover.requestOverlayPermission(activity, 0);
                    }
                });
            }

            loadAds();
        }

        // Runs whether or not isRunning is true; the returned database is not kept.
        activity.getWifiApplication().getDatabase();
    }

    /**
     * Code of the last applied country; it starts null, so the first call always applies a pair,
     * since a non-null code never equals null.
     */
    private String currentCountryCode;
    private void setWiFiChannelPairs(MainContext mainContext) {
        Settings settings = mainContext.getSettings();
        String countryCode = settings.getCountryCode();
        if (!countryCode.equals(currentCountryCode)) {
            // Takes the first channel pair of the 5 GHz band that applies to the country and
            // stores it in the shared Configuration.
            Pair<WiFiChannel, WiFiChannel> pair = WiFiBand.GHZ5.getWiFiChannels().getWiFiChannelPairFirst(countryCode);
            Configuration configuration = mainContext.getConfiguration();
            configuration.setWiFiChannelPair(pair);
            currentCountryCode = countryCode;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRunning) {
            // Called on every resume, so the overlay window may be opened again each time the
            // activity returns to the front.
            loadNetworkMonitor();
        }
    }

    /**
     * ======================================================================
     * private method
     * ======================================================================
     */
    private void setupLayout() {
        bannerView = findViewById(R.id.main_ads_banner);

        layoutWifiPass = findViewById(R.id.main_wifipass_fragment);
        layoutListWifi = findViewById(R.id.main_listwifi_fragment);
        layoutDataUsage = findViewById(R.id.main_datausage_fragment);
        layoutMore = findViewById(R.id.main_more_fragment);
        layoutSpeed = findViewById(R.id.main_speed_fragment);

        btnTabWifiPass = findViewById(R.id.main_barbottom_btn_wifipass);
        btnTabListWifi = findViewById(R.id.main_barbottom_btn_listwifi);
        btnTabDataUsage = findViewById(R.id.main_barbottom_btn_datausage);
        btnTabMore = findViewById(R.id.main_barbottom_btn_more);
        btnSpeed = findViewById(R.id.main_barbottom_btn_speed);

        thumbnail = findViewById(R.id.thumbnailMain);
        ivClose = findViewById(R.id.ivClose);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so a swipe cannot open the drawer; only the action bar's left button opens
        // it, through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        sliderMenuLeft = findViewById(R.id.sliderMenuLeft);
        baseActionbar = findViewById(R.id.baseActionbar);
    }

    private void setupValue() {
        isEnableChangeTab = true;
        stackFragmentWifiPass = new Stack<BaseFragment>();
        stackFragmentDataUsage = new Stack<BaseFragment>();
        stackFragmentListWifi = new Stack<BaseFragment>();
        stackFragmentMore = new Stack<BaseFragment>();
        stackFragmentSpeed = new Stack<>();
    }

    private void setupListener() {
        btnTabWifiPass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectTab(INDEX_WIFIPASS);
                // add fragment vao main layout va set mau icon
            }
        });

        btnTabDataUsage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectTab(INDEX_DATAUSAGE);
            }
        });

        btnTabMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectTab(INDEX_MORE);
            }
        });

        btnTabListWifi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectTab(INDEX_LISTWIFI);
            }
        });

        btnSpeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectTab(INDEX_SPEED);
            }
        });

        // Hides the close button together with the thumbnail it belongs to.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivClose.setVisibility(View.GONE);
                thumbnail.setVisibility(View.GONE);
            }
        });

        sliderMenuLeft.setOnActionFromSliderMenuLeft(new SliderMenuLeft.onActionFromSliderMenuLeft() {
            @Override
            public void onClick() {
                drawerLayout.closeDrawers();
            }
        });

        baseActionbar.setOnActionFromBaseActionbar(new BaseActionbar.onActionFromBaseActionbar() {
            @Override
            public void onClickMenuRight() {
                // The right button's action depends on the current tab: WIFIPASS toggles the
                // search field, SPEED refreshes the test, DATAUSAGE shows its menu anchored on the
                // button, and the list and more tabs, whose icon is hidden, do nothing.
                if (INDEX_CURRENT == INDEX_WIFIPASS) {
                    baseActionbar.visibleOrGoneEt();
                } else if (INDEX_CURRENT == INDEX_SPEED) {
                    if (fragmentSpeed != null) {
                        ((SpeedTestFragment)fragmentSpeed).refresh();
                    }
                } else if (INDEX_CURRENT == INDEX_DATAUSAGE) {
                    ((DataUsageFragment)fragmentDataUsage).showListMenu(baseActionbar.getIvRight());
                }
            }

            @Override
            public void onSearch(String text) {
                // Search text is forwarded only while the WIFIPASS tab is current.
                if (INDEX_CURRENT == INDEX_WIFIPASS) {
                    ((WifiPassFragment)fragmentWifiPass).search(text);
                }
            }

            @Override
            public void onClickMenuLeft() {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
    }


    /**
     * Data usage always shows an ad, but on API 23 and up it only switches when usage access is
     * already granted; otherwise hasPermissionToReadNetworkHistory sends the user to settings and
     * returns false. Other tabs skip the ad only once: onCreate selects WIFIPASS with isFirst
     * true, so no ad appears, and a later tap on SPEED shows one.
     */
    public void setSelectTab(int index) {
        if (isEnableChangeTab) {
            if (index == INDEX_DATAUSAGE) {
                // Below API 23 no usage-access check is needed, so the tab switches at once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    INDEX_CURRENT = index;
                    setIconSelectTab(index);
                    setFragmentSelectTab(index);
                    AdsFullScreen.showAds(activity);
                } else if (hasPermissionToReadNetworkHistory()) {
                    INDEX_CURRENT = index;
                    setIconSelectTab(index);
                    setFragmentSelectTab(index);
                    AdsFullScreen.showAds(activity);
                }
            } else {
                INDEX_CURRENT = index;
                setIconSelectTab(index);
                setFragmentSelectTab(index);
                Utils.d("isFirst: " + isFirst);
                if (isFirst) {
                    isFirst = false;
                    Utils.d("lan dau tien không show popup khi chuyen tab = 0");
                } else {
                    AdsFullScreen.showAds(activity);
                }
            }
        }
    }

    /**
     * Exactly one button is selected and one container is visible after each known index, and each
     * case reports a sendGA event with the tab's label; an unknown index changes nothing.
     */
    private void setIconSelectTab(int index) {
        switch (index) {
            case INDEX_WIFIPASS:
                btnTabWifiPass.setSelected(true);
                btnTabDataUsage.setSelected(false);
                btnTabMore.setSelected(false);
                btnTabListWifi.setSelected(false);
                btnSpeed.setSelected(false);

                layoutWifiPass.setVisibility(View.VISIBLE);
                layoutDataUsage.setVisibility(View.GONE);
                layoutMore.setVisibility(View.GONE);
                layoutListWifi.setVisibility(View.GONE);
                layoutSpeed.setVisibility(View.GONE);
                activity.sendGA("MainActivity", "INDEX_WIFIPASS", null, null);
                break;
            case INDEX_SPEED:
                btnTabWifiPass.setSelected(false);
                btnTabDataUsage.setSelected(false);
                btnTabMore.setSelected(false);
                btnTabListWifi.setSelected(false);
                btnSpeed.setSelected(true);

                layoutWifiPass.setVisibility(View.GONE);
                layoutDataUsage.setVisibility(View.GONE);
                layoutMore.setVisibility(View.GONE);
                layoutListWifi.setVisibility(View.GONE);
                layoutSpeed.setVisibility(View.VISIBLE);
                activity.sendGA("MainActivity", "INDEX_SPEED", null, null);
                break;
            case INDEX_LISTWIFI:
                btnTabWifiPass.setSelected(false);
                btnTabDataUsage.setSelected(false);
                btnTabMore.setSelected(false);
                btnTabListWifi.setSelected(true);
                btnSpeed.setSelected(false);

                layoutWifiPass.setVisibility(View.GONE);
                layoutDataUsage.setVisibility(View.GONE);
                layoutMore.setVisibility(View.GONE);
                layoutListWifi.setVisibility(View.VISIBLE);
                layoutSpeed.setVisibility(View.GONE);
                activity.sendGA("MainActivity", "INDEX_LISTWIFI", null, null);
                break;
            case INDEX_DATAUSAGE:
                btnTabWifiPass.setSelected(false);
                btnTabDataUsage.setSelected(true);
                btnTabMore.setSelected(false);
                btnTabListWifi.setSelected(false);
                btnSpeed.setSelected(false);

                layoutWifiPass.setVisibility(View.GONE);
                layoutDataUsage.setVisibility(View.VISIBLE);
                layoutMore.setVisibility(View.GONE);
                layoutListWifi.setVisibility(View.GONE);
                layoutSpeed.setVisibility(View.GONE);
                activity.sendGA("MainActivity", "INDEX_DATAUSAGE", null, null);
                break;
            case INDEX_MORE:
                btnTabWifiPass.setSelected(false);
                btnTabDataUsage.setSelected(false);
                btnTabMore.setSelected(true);
                btnTabListWifi.setSelected(false);
                btnSpeed.setSelected(false);

                layoutWifiPass.setVisibility(View.GONE);
                layoutDataUsage.setVisibility(View.GONE);
                layoutMore.setVisibility(View.VISIBLE);
                layoutListWifi.setVisibility(View.GONE);
                layoutSpeed.setVisibility(View.GONE);
                activity.sendGA("MainActivity", "INDEX_MORE", null, null);
                break;
            default:

                break;
        }
    }

    /**
     * On the first visit the tab's fragment is created, pushed as the stack root and committed
     * into its container; on later visits the top of the stack goes into tempFragment, which stays
     * null on a first visit. Each case also sets the title and shows or hides the right icon for
     * its tab.
     */
    private void setFragmentSelectTab(int index) {
        Fragment tempFragment = null;
        switch (index) {
            case INDEX_WIFIPASS:
                if (fragmentWifiPass == null) { // instance of fragment
                    fragmentWifiPass = new WifiPassFragment();
                    stackFragmentWifiPass.push(fragmentWifiPass);
                    updateFragment(fragmentWifiPass, layoutWifiPass.getId());
                } else {
                    tempFragment = stackFragmentWifiPass.peek();
                }
                baseActionbar.getTvTitle().setText(getResources().getString(R.string.tab_barbottom_wifipass));
                // The cast holds because fragmentWifiPass is only ever assigned a
                // WifiPassFragment; the fragment's ivSearchIsShown decides whether the search icon
                // is shown.
                if (((WifiPassFragment)fragmentWifiPass).ivSearchIsShown) {
                    baseActionbar.getIvRight().setVisibility(View.VISIBLE);
                    baseActionbar.getIvRight().setImageResource(R.drawable.ic_search_w);
                } else {
                    baseActionbar.getIvRight().setVisibility(View.GONE);
                }

                break;
            case INDEX_SPEED:
                if (fragmentSpeed == null) { // instance of fragment
                    fragmentSpeed = new SpeedTestFragment();
                    stackFragmentSpeed.push(fragmentSpeed);
                    updateFragment(fragmentSpeed, layoutSpeed.getId());
                } else {
                    tempFragment = stackFragmentSpeed.peek();
                }

                baseActionbar.getTvTitle().setText(getResources().getString(R.string.speed_test_title));
                baseActionbar.getIvRight().setVisibility(View.VISIBLE);
                baseActionbar.getIvRight().setImageResource(R.drawable.ic_reload);

                break;
            case INDEX_LISTWIFI:
                if (fragmentListWifi == null) { // instance of fragment
                    fragmentListWifi = new WifiListHostFragment();
                    stackFragmentListWifi.push(fragmentListWifi);
                    updateFragment(fragmentListWifi, layoutListWifi.getId());
                } else {
                    tempFragment = stackFragmentListWifi.peek();
                }
                baseActionbar.getTvTitle().setText(getResources().getString(R.string.tab_barbottom_listwifi));
                baseActionbar.getIvRight().setVisibility(View.GONE);
                break;
            case INDEX_DATAUSAGE:
                if (fragmentDataUsage == null) { // instance of fragment
                    fragmentDataUsage = new DataUsageFragment();
                    stackFragmentDataUsage.push(fragmentDataUsage);
                    updateFragment(fragmentDataUsage, layoutDataUsage.getId());
                } else {
                    tempFragment = stackFragmentDataUsage.peek();
                }
                baseActionbar.getTvTitle().setText(getResources().getString(R.string.tab_barbottom_datausage));
                baseActionbar.getIvRight().setVisibility(View.VISIBLE);
                baseActionbar.getIvRight().setImageResource(R.drawable.ic_menu_3dot_w);
                break;
            case INDEX_MORE:
                if (fragmentMoreNew == null) { // instance of fragment
                    fragmentMoreNew = new MoreFragmentNew();
                    stackFragmentMore.push(fragmentMoreNew);
                    updateFragment(fragmentMoreNew, layoutMore.getId());
                } else {
                    tempFragment = stackFragmentMore.peek();
                }

                baseActionbar.getTvTitle().setText(getResources().getString(R.string.tab_barbottom_more));
                baseActionbar.getIvRight().setVisibility(View.GONE);
                break;
            default:

                break;
        }

        setCurrentFragment(tempFragment, index);
    }

    /**
     * Sets INDEX_CURRENT again and binds the new back listener to the chosen tab's stack and
     * container; for an unknown index both stay null and the listener gets nulls.
     */
    private void setCurrentFragment(Fragment fragment, int index) {
        INDEX_CURRENT = index;
        View view = null;
        Stack<BaseFragment> stackFragment = null;
        switch (index) {
            case INDEX_WIFIPASS:
                view = layoutWifiPass;
                stackFragment = stackFragmentWifiPass;
                break;
            case INDEX_SPEED:
                view = layoutSpeed;
                stackFragment = stackFragmentSpeed;
                break;
            case INDEX_LISTWIFI:
                view = layoutListWifi;
                stackFragment = stackFragmentListWifi;
                break;
            case INDEX_DATAUSAGE:
                view = layoutDataUsage;
                stackFragment = stackFragmentDataUsage;
                break;
            case INDEX_MORE:
                view = layoutMore;
                stackFragment = stackFragmentMore;
                break;
            default:

                break;
        }

        setOnBackPressedListener(new BaseBackPressedListener(getSupportFragmentManager(),
                stackFragment, view));
    }

    /* layoutId la layout duoc add Fragment vao */
    private void updateFragment(Fragment fragment, int layoutId) {
        // State loss is allowed: the fragment field is already set, so a tab picked after the
        // state was saved must still get its fragment.
        try {
            // The container id is also the fragment tag in decimal form; an id of 42, for example,
            // gives the tag "42".
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(layoutId, fragment, String.valueOf(layoutId)).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.onBackPressedListener = onBackPressedListener;
    }

    /**
     * Thực hiện việc click đổi tab hay không
     */
    public void setEnableChangeTab(boolean isEnableChangeTab) {
        // Blocks bottom-bar taps and direct setSelectTab calls alike; the usage-access watcher
        // switches tabs without calling setSelectTab, so this flag does not stop it.
        this.isEnableChangeTab = isEnableChangeTab;
    }

    public WifiConnector getWifiConnector() {
        return wifiConnector;
    }

    public void loadAds() {
        // Posted to the UI thread so loadAds can be called from any thread; bannerView must
        // already be set by setupLayout.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerView.loadAds();
            }
        });
    }

    private void loadNetworkMonitor() {
        // A missing or empty value counts as on; otherwise Boolean.valueOf treats only "true", in
        // any case, as on, so "TRUE" opens the window and "yes" does not.
        String status = SharedPreferencesGlobalUtil.getValue(activity, "network_monitor");
        boolean isCheck = true;
        try {
            if (!TextUtils.isEmpty(status)) {
                isCheck = Boolean.valueOf(status);
            }
        } catch (Exception e) {
            isCheck = true;
        }
        if (isCheck) {
            // The overlay window is opened through the application object under a fixed id.
            getWifiApplication().openWindow(111111, OverlayWindow.class);
        }
    }

    @Override
    public void onBackPressed() {
        // Picks the stack of the current tab; INDEX_CURRENT values outside the five tabs leave it
        // null, and the activity then finishes at once.
        Stack<BaseFragment> stackFragment = null;
        switch (INDEX_CURRENT) {
            case INDEX_WIFIPASS:
                stackFragment = stackFragmentWifiPass;
                break;
            case INDEX_SPEED:
                stackFragment = stackFragmentSpeed;
                break;
            case INDEX_LISTWIFI:
                stackFragment = stackFragmentListWifi;
                break;
            case INDEX_DATAUSAGE:
                stackFragment = stackFragmentDataUsage;
                break;
            case INDEX_MORE:
                stackFragment = stackFragmentMore;
                break;
            default:

                break;
        }

        if (stackFragment == null) {
            finish();
        } else {
            // A stack holding only its root asks for confirmation before finishing; a deeper stack
            // hands Back to the listener set by setCurrentFragment, or finishes if none was set.
            if (stackFragment.size() == 1) {
                DialogHDV.showNotify(activity, R.string.exit_confirm, R.string.cancel,
                        R.string.ok, new DialogHDV.DialogHDVCallback() {
                            @Override
                            public void cancelDialog() {

                            }

                            @Override
                            public void okDialog() {
                                activity.finish();
                            }
                        });
            } else {
                if (onBackPressedListener != null) {
                    onBackPressedListener.doBack();
                } else {
                    finish();
                }
            }
        }
    }

    public NavigationMenuView getNavigationMenuView() {
        return null;
    }

    public void update() {
        // Asks the shared scanner to update; the preference listener calls this after every
        // settings change.
        MainContext.INSTANCE.getScanner().update();
    }

    /**
     * On API 23 and up, returns true only if the usage-stats app op is already allowed for this
     * uid. If not, it registers a watcher, shows a toast, opens the usage access settings screen
     * and returns false, so the caller does not switch tabs. Below API 23 it returns true.
     */
    private boolean hasPermissionToReadNetworkHistory() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                    android.os.Process.myUid(), getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }

            // When the op changes, the watcher switches to the data usage tab itself if access is
            // now allowed, or shows a cancel toast if it is not.
            appOps.startWatchingMode("android:get_usage_stats",
                    getApplicationContext().getPackageName(),
                    new AppOpsManager.OnOpChangedListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onOpChanged(String op, String packageName) {
                            int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                                    android.os.Process.myUid(), getPackageName());
                            if (mode == AppOpsManager.MODE_ALLOWED) {
                                // The switch repeats the steps of setSelectTab directly, so
                                // isEnableChangeTab is not checked here.
                                INDEX_CURRENT = INDEX_DATAUSAGE;
                                setIconSelectTab(INDEX_DATAUSAGE);
                                setFragmentSelectTab(INDEX_DATAUSAGE);
                                AdsFullScreen.showAds(activity);
                            } else {
                                Toast.makeText(MainActivity.this, getResources().getString(R.string.usage_new_request_cancel), Toast.LENGTH_SHORT).show();
                            }
                            // The watcher removes itself after its first callback, whatever the
                            // outcome; access granted later only takes effect on the next tap on
                            // the tab.
                            appOps.stopWatchingMode(this);
                        }
                    });
            Toast.makeText(MainActivity.this, getResources().getString(R.string.usage_new_request_title), Toast.LENGTH_SHORT).show();
            requestReadNetworkHistoryAccess();
            return false;
        } else {
            return true;
        }
    }

    private void requestReadNetworkHistoryAccess() {
        // Opens the system screen where the user grants usage access; the result comes back only
        // through the AppOps watcher.
        Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivity(intent);
    }
}
