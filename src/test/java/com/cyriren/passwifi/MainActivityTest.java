/*
 * Robolectric tests that drive MainActivity end to end. They launch it from the launch intent,
 * switch tabs with the bottom buttons, and check the selected button, the shown container, the
 * action-bar title and the right icon. Further tests cover the drawer, the back stack and exit
 * dialog, the stored and searchable network list, and the access-point list fed by the scanner.
 * Others cover channel pairs chosen by country, the speed test against a SpeedTestServer, data
 * usage through a shadowed NetworkStatsManager, and the traffic overlay. The helpers flush the
 * main looper after each action, so posted work has run before the assertions.
 */
package com.cyriren.passwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import com.cyriren.passwifi.activity.MainActivity;
import com.cyriren.passwifi.fragment.BaseFragment;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.vmb.speedtest.networkmaster.R;
import com.vrem.wifianalyzer.MainContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import speedtest.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowNetworkStatsManager.class)
public class MainActivityTest {

    /**
     * Bottom-bar button ids in tab order; entry i belongs to tab i + 1.
     */
    private static final int[] BUTTONS = {R.id.main_barbottom_btn_wifipass, R.id.main_barbottom_btn_speed,
            R.id.main_barbottom_btn_listwifi, R.id.main_barbottom_btn_datausage, R.id.main_barbottom_btn_more};
    /**
     * Fragment container ids, parallel to BUTTONS: CONTAINERS[i] hosts the fragment for the tab
     * that BUTTONS[i] selects.
     */
    private static final int[] CONTAINERS = {R.id.main_wifipass_fragment, R.id.main_speed_fragment,
            R.id.main_listwifi_fragment, R.id.main_datausage_fragment, R.id.main_more_fragment};

    /* For each day, 1 MiB over Wi-Fi and half that over mobile. */
    @Implements(NetworkStatsManager.class)
    public static class ShadowNetworkStatsManager {
        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int type, String subscriber, long start, long end) {
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            // Type 1 is ConnectivityManager.TYPE_WIFI, so Wi-Fi shifts by 20 (1 MiB per unit) and
            // other types by 19 (half that). The unit count is the number of whole days between
            // start and end plus one. A today query spans less than a day, giving 1 << 20. A
            // last-7-days query starts six midnights back, giving (6 + 1) << 20, which is 7 MiB.
            // Only received bytes are set; sent bytes stay 0.
            ReflectionHelpers.setField(bucket, "mRxBytes", ((end - start) / 86400000 + 1) << (type == 1 ? 20 : 19));
            return bucket;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // Every test starts with an empty scan-result list, so nothing is stored unless the test
        // adds its own results.
        scanResults();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        // Installs a NetworkStatsManager instance as the system service, so DataUsageFragment's
        // query reaches ShadowNetworkStatsManager.
        context.setSystemService(Context.NETWORK_STATS_SERVICE, Shadow.newInstanceOf(NetworkStatsManager.class));
    }

    private static void idle() {
        // Runs every task queued on the main looper, including posted fragment transactions and UI
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch() {
        // setup moves the activity through create, start and resume before the looper is flushed.
        controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        activity = controller.get();
        idle();
    }

    /**
     * The view is looked up again after the click and the flush, so callers check it as it stands
     * once posted work has run.
     */
    private View click(int id) {
        activity.findViewById(id).performClick();
        idle();
        return activity.findViewById(id);
    }

    private Fragment fragment(int index) {
        // Tab indexes are 1-based, so tab 1 maps to CONTAINERS[0].
        return activity.getSupportFragmentManager().findFragmentById(CONTAINERS[index - 1]);
    }

    private View tab(int index) {
        click(BUTTONS[index - 1]);
        return fragment(index).getView();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private void scanResults(String... names) {
        List<ScanResult> results = new ArrayList<>();
        for (String name : names) {
            ScanResult result = new ScanResult();
            result.SSID = name;
            // Only the name Home gets WPA2 capabilities, so it is listed as secured and every
            // other name as open.
            result.capabilities = name.equals("Home") ? "[WPA2-PSK-CCMP]" : "[ESS]";
            // The level drops by one per entry, so the first result is -40 and the second -41,
            // matching the dBm strings checked later.
            result.level = -40 - results.size();
            results.add(result);
        }
        // After this, the shadow WifiManager's getScanResults returns this list.
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(results);
    }

    /**
     * Renders the list's items as a List toString, e.g. [Cafe - open, Home - secured].
     */
    private static String items(View list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < ((ListView) list).getCount(); i++) {
            items.add(((ListView) list).getItemAtPosition(i));
        }
        return items.toString();
    }

    private static void clickDialog(int button) {
        // Presses a button on the newest AlertDialog, then flushes the looper so the callback's
        // effects are visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /**
     * Launch must select tab 1, set the title to Wi-Fi Pass, create the database file and show the
     * overlay-permission dialog; pressing OK must then start the overlay permission settings
     * screen.
     */
    @Test
    public void startLandsOnWifiPassTabAndOffersOverlayPermission() {
        launch();
        assertTrue(activity.findViewById(BUTTONS[0]).isSelected());
        assertEquals("Wi-Fi Pass", text(activity.baseActionbar.getTvTitle()));
        assertTrue(activity.getDatabasePath("passwifi.db").exists());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * After each tab click, exactly one button must be selected and one container shown, and the
     * title must copy the button's text.
     */
    @Test
    public void eachButtonSelectsItsTabAndCreatesItsFragmentOnce() {
        launch();
        View speed = tab(2);
        // The order 3, 4, 5, 1, 2 visits every tab and returns to tab 2, whose view must later be
        // the same instance as at first.
        for (int index : new int[]{3, 4, 5, 1, 2}) {
            tab(index);
            for (int i = 0; i < 5; i++) {
                assertEquals(i == index - 1, activity.findViewById(BUTTONS[i]).isSelected());
                assertEquals(i == index - 1, activity.findViewById(CONTAINERS[i]).isShown());
            }
            assertEquals(text(activity.findViewById(BUTTONS[index - 1])), text(activity.baseActionbar.getTvTitle()));
            // The right icon is expected only on tabs 2 and 4 (index % 2 == 0); tab 1 has no
            // stored networks here because setUp leaves the scan empty.
            assertEquals(index % 2 == 0, activity.baseActionbar.getIvRight().isShown());
        }
        assertSame(speed, tab(2));
        // Expects eight logged full-screen ad requests, one more than the seven tab() calls this
        // test makes.
        assertEquals(1 + 7, ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("AdsFullScreen")).count());
        // With tab changes disabled, a click on the fifth button must leave it unselected.
        activity.setEnableChangeTab(false);
        assertFalse(click(BUTTONS[4]).isSelected());
    }

    /* Robolectric draws nothing: the drawer's slide is ended by hand. */
    private boolean drawerOpen() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Advancing the clock by a second lets the drawer's settle time pass before computeScroll
        // applies the final position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        return drawer.isDrawerOpen(activity.findViewById(R.id.sliderMenuLeft));
    }

    /**
     * The left menu icon must open the drawer, and its fifth item (child 4, tab 5) must close the
     * drawer and select the fifth button.
     */
    @Test
    public void menuIconOpensDrawerWhoseItemSelectsTab() {
        launch();
        click(R.id.ivMenuLeft);
        assertTrue(drawerOpen());
        ((ViewGroup) activity.findViewById(R.id.sliderMenuLeft)).getChildAt(4).performClick();
        assertFalse(drawerOpen());
        assertTrue(activity.findViewById(BUTTONS[4]).isSelected());
    }

    /**
     * At the root, back must show the exit dialog: cancel keeps the activity and OK finishes it.
     * With a second fragment on the Wi-Fi Pass stack, back must instead return to the root
     * fragment.
     */
    @Test
    public void backConfirmsExitAtRootAndPopsDeeperStack() {
        launch();
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        // Reads MainActivity's private stack by reflection; its top is the tab's root fragment.
        Stack<BaseFragment> stack = ReflectionHelpers.getField(activity, "stackFragmentWifiPass");
        BaseFragment root = stack.peek();
        // Pushes a bare BaseFragment and shows it in the tab-1 container, so the stack is two
        // deep.
        activity.getSupportFragmentManager().beginTransaction().replace(CONTAINERS[0], stack.push(new BaseFragment())).commit();
        idle();
        activity.onBackPressed();
        idle();
        assertSame(root, fragment(1));
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * Clicking the close icon must hide both the icon and the thumbnail.
     */
    @Test
    public void closeHidesThumbnail() {
        launch();
        assertFalse(click(R.id.ivClose).isShown() || activity.thumbnail.isShown());
    }

    /**
     * Two scanned networks must be stored, listed in name order with their security, and filtered
     * by substring search.
     */
    @Test
    public void wifiPassTabStoresListsAndSearchesNetworks() {
        scanResults("Home", "Cafe");
        launch();
        View list = tab(1);
        assertEquals("[Cafe - open, Home - secured]", items(list));
        assertEquals(2, DatabaseUtils.queryNumEntries(activity.getWifiApplication().getDatabase(), "networks"));
        // The right icon is shown because networks are stored; clicking it toggles the search
        // field to visible.
        activity.baseActionbar.getIvRight().performClick();
        TextView search = activity.findViewById(R.id.etSearch);
        assertTrue(search.isShown());
        // Each text change runs a search: om matches only Home, and clearing the text lists both
        // networks again.
        search.setText("om");
        assertEquals("[Home - secured]", items(list));
        search.setText("");
        assertEquals("[Cafe - open, Home - secured]", items(list));
    }

    @Test
    public void wifiPassTabSaysWhenWifiIsOff() {
        // Wi-Fi is switched off before launch, and the test expects the list to hold only the
        // Wi-Fi-off message.
        app.getSystemService(WifiManager.class).setWifiEnabled(false);
        launch();
        assertEquals("[Wi-Fi is off]", items(tab(1)));
    }

    /**
     * Tab 3 must list the scanner's results when opened and again after activity.update() with new
     * results.
     */
    @Test
    public void wifiListTabShowsAccessPointsOnUpdate() {
        scanResults("Home");
        launch();
        View list = tab(3);
        assertEquals("[Home -40 dBm]", items(list));
        scanResults("Cafe", "Shop");
        // After the new shadow results, update must refresh the list with levels -40 and -41.
        activity.update();
        assertEquals("[Cafe -40 dBm, Shop -41 dBm]", items(list));
    }

    /**
     * Formats the configured pair as its first and second channel numbers joined by a dash, e.g.
     * 36-64.
     */
    private static String channelPair() {
        return MainContext.INSTANCE.getConfiguration().getWiFiChannelPair().first.getChannel() + "-"
                + MainContext.INSTANCE.getConfiguration().getWiFiChannelPair().second.getChannel();
    }

    @Test
    public void preferenceChangeSetsCountryChannelPairAndUpdatesScanner() {
        launch();
        View list = tab(3);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // ID is the only code in the upper-group list of WiFiChannels, so the last group, 149 to
        // 165, applies.
        preferences.edit().putString("country_code", "ID").commit();
        assertEquals("149-165", channelPair());
        preferences.edit().putString("country_code", "FR").commit();
        scanResults("Cafe");
        // Even a change to an unrelated key must refresh the scanner-fed list with the new Cafe
        // result.
        preferences.edit().putString("other", "x").commit();
        // FR is not in that list, so the first group, 36 to 64, applies.
        assertEquals("36-64", channelPair());
        assertEquals("[Cafe -40 dBm]", items(list));
    }

    private static String result(View speed) throws InterruptedException {
        // Polls up to 400 times, 25 ms apart (about 10 s), while the text still reads Testing…,
        // and flushes the looper so the result posted to the UI thread can arrive.
        for (int i = 0; i < 400 && text(speed).equals("Testing…"); i++) {
            Thread.sleep(25);
            idle();
        }
        return text(speed);
    }

    private String measure(View speed, SpeedTestServer server) throws InterruptedException {
        // Waits for any test still running, so the click below starts a fresh run with the new URL
        // instead of being ignored.
        result(speed);
        SharedPreferencesGlobalUtil.setValue(app, "speed_test_url", server.getUrl());
        activity.baseActionbar.getIvRight().performClick();
        String result = result(speed);
        server.stop();
        return result;
    }

    /**
     * Downloads of 512 KiB and then 256 KiB must each report their size; after the server has
     * stopped, the third run must report failure.
     */
    @Test
    public void speedTabMeasuresDownloadAgainOnReload() throws Exception {
        launch();
        View speed = tab(2);
        // The expected format is a decimal Mbit/s figure followed by the size in KB in
        // parentheses.
        assertTrue(measure(speed, new SpeedTestServer(0, 512 * 1024)).matches("[0-9.]+ Mbit/s \\(512 KB\\)"));
        SpeedTestServer server = new SpeedTestServer(0, 256 * 1024);
        assertTrue(measure(speed, server).endsWith("(256 KB)"));
        // The server was stopped by the previous measure call, so the download fails.
        assertEquals("The speed test failed", measure(speed, server));
    }

    /**
     * Sets the usage-stats app-op mode for this app's uid and package, then flushes the looper.
     */
    private void setUsageAccess(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:get_usage_stats",
                Process.myUid(), app.getPackageName(), mode);
        idle();
    }

    /**
     * Without usage access, the data usage button must stay unselected, show a toast and open the
     * usage access settings. After access is granted and the activity restarts, the tab must show
     * today's figures and then the last-7-days figures from the shadow.
     */
    @Test
    public void dataUsageTabWaitsForUsageAccessAndShowsPeriods() {
        setUsageAccess(AppOpsManager.MODE_ERRORED);
        launch();
        assertFalse(click(BUTTONS[3]).isSelected());
        assertEquals("Allow usage access to see your data usage", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        controller.pause().stop();
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        controller.start().resume();
        View usage = fragment(4).getView();
        // Today is one day, so Wi-Fi shows 1 MiB and mobile half that, each to two decimals.
        assertEquals("Today\nWi-Fi: 1.00 MB\nMobile: 0.50 MB", text(usage));
        activity.baseActionbar.getIvRight().performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Picks the second item (id 1, the last-7-days period) by calling the popup's listener
        // directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(1));
        // Seven days give 7 MiB over Wi-Fi and 3.5 MiB over mobile.
        assertEquals("Last 7 days\nWi-Fi: 7.00 MB\nMobile: 3.50 MB", text(usage));
    }

    /**
     * Collects the views added to the window manager and keeps only TextViews, which is how the
     * traffic overlay shows up.
     */
    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        List<View> overlays = new ArrayList<>(windowManager.getViews());
        overlays.removeIf(view -> !(view instanceof TextView));
        return overlays;
    }

    /**
     * The overlay must appear only after overlay permission is granted and the activity resumes,
     * and its text must show per-second KB deltas. Turning the monitor switch off must remove the
     * overlay, store false and keep it closed on later resumes.
     */
    @Test
    public void networkMonitorWindowFollowsPermissionTrafficAndSwitch() {
        ShadowTrafficStats.setTotalRxBytes(10000);
        launch();
        assertTrue(overlays().isEmpty());
        ShadowSettings.setCanDrawOverlays(true);
        // Two resumes after permission is granted must still leave exactly one overlay.
        controller.pause().resume().pause().resume();
        assertEquals(1, overlays().size());
        // Relative to the baseline, 4096 received and 2048 sent bytes over the one-second tick
        // give 4 and 2 KB.
        ShadowTrafficStats.setTotalRxBytes(10000 + 4096);
        ShadowTrafficStats.setTotalTxBytes(2048);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("↓ 4 KB/s ↑ 2 KB/s", text(overlays().get(0)));
        Switch monitor = (Switch) tab(5);
        // No monitor preference is stored yet, so the switch starts checked.
        assertTrue(monitor.isChecked());
        monitor.setChecked(false);
        assertTrue(overlays().isEmpty());
        assertEquals("false", SharedPreferencesGlobalUtil.getValue(app, "network_monitor"));
        // With false stored, resuming must not reopen the overlay.
        controller.pause().resume();
        assertTrue(overlays().isEmpty());
    }
}
