/*
 * Robolectric tests create MainActivity and DetailActivity and check what they display, copy and
 * launch. The install helper registers a package with the shadow package manager and returns the
 * info text the activity should show for it. Each test installs packages before creating the
 * activity that reads them. Callbacks are posted to the main looper, so tests call idle before
 * asserting on their effects. The interstitial test shifts the Joda clock and puts it back on the
 * system clock at its end, so later tests see real time.
 */
package ixsaza.cu.psupdate;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.google.android.gms.ads.AdView;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.joda.time.DateTimeUtils;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    static final String GMS = "com.google.android.gms";

    /**
     * Builds the expected info text from the same string resource the app uses; the two date
     * strings must match how the activity formats firstInstallTime and lastUpdateTime, or every
     * info assertion fails.
     */
    static String install(String pkg, boolean enabled) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "v-" + pkg;
        pi.firstInstallTime = 1579089600000L; // 15 January 2020, noon UTC
        pi.lastUpdateTime = 1582545600000L; // 24 February 2020
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.enabled = enabled;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(pi);
        return app.getString(R.string.info, pi.versionName, "15 January 2020", "24 February 2020");
    }

    /**
     * Runs every task waiting on the main looper; ad load and close callbacks are posted there and
     * never fire without it.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Clicks the first view whose text matches the label and describes the intent it started as
     * action, data and component joined by spaces. An implicit intent prints its component as
     * "null". No match, or no started activity, throws.
     */
    static String click(Activity a, int label) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(label), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getAction() + " " + i.getData() + " " + i.getComponent();
    }

    @Test
    public void startUp() {
        MainActivity a = setupActivity(MainActivity.class);
        assertEquals(a.getString(R.string.interstitial_ad_unit_id), ExtraAdsManager.interstitialAd.getAdUnitId());
        assertTrue(ExtraAdsManager.interstitialAd.isLoaded());
    }

    @Test
    public void playServicesStatusAndCopy() {
        // Before any install there is no Play services package, so the status stays empty and
        // MainActivity writes to its log tag.
        assertEquals("", text(setupActivity(MainActivity.class).findViewById(R.id.status)));
        assertFalse(ShadowLog.getLogsForTag("MainActivity").isEmpty());
        // A disabled package gives the invalid status; the same package enabled gives the success
        // status, icon and info.
        install(GMS, false);
        MainActivity a = setupActivity(MainActivity.class);
        assertEquals(a.getString(R.string.status_invalid), text(a.findViewById(R.id.status)));
        String info = install(GMS, true);
        a = setupActivity(MainActivity.class);
        assertEquals(a.getString(R.string.status_success), text(a.findViewById(R.id.status)));
        ImageView icon = a.findViewById(R.id.icon);
        assertEquals(R.drawable.play_services, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(info, text(a.findViewById(R.id.info)));
        // A long press copies only versionName to the clipboard and confirms it with a toast.
        a.findViewById(R.id.info_container).performLongClick();
        idle();
        assertEquals("v-" + GMS, a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.copy_version), text(toast));
    }

    @Test
    public void buttonsOpenTheirPages() {
        MainActivity a = setupActivity(MainActivity.class);
        String view = "android.intent.action.VIEW ";
        // App info opens the settings page for the package via a package: URI; the remaining
        // buttons open web pages, and details starts DetailActivity by component.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:" + GMS + " null", click(a, R.string.app_info));
        assertEquals(view + "https://www.apkmirror.com/apk/google-inc/google-play-services/ null", click(a, R.string.download));
        assertEquals(view + "https://developers.google.com/android/guides/releases null", click(a, R.string.notes));
        assertEquals(view + "https://play.google.com/store/apps/details?id=" + GMS + " null", click(a, R.string.play_store));
        assertTrue(click(a, R.string.details).endsWith("DetailActivity}"));
    }

    @Test
    public void interstitialAtMostOnceAMinute() {
        // A one-slot array lets the lambda change the counter.
        int[] runs = {0};
        Function0<Unit> action = () -> {
            runs[0]++;
            return Unit.INSTANCE;
        };
        // Expected trace: nothing loaded, so the action runs at once (1). After idle an ad is
        // loaded, but a second call within 60 s still runs at once (2). At 61 s the ad is shown
        // and the action waits for the posted close (3 after idle).
        ExtraAdsManager.Companion.showInterstitial(action); // none loaded: at once
        assertEquals(1, runs[0]);
        idle();
        ExtraAdsManager.Companion.showInterstitial(action); // within 60 s
        assertEquals(2, runs[0]);
        DateTimeUtils.setCurrentMillisOffset(61_000);
        ExtraAdsManager.Companion.showInterstitial(action); // shown: on close
        assertEquals(2, runs[0]);
        idle();
        assertEquals(3, runs[0]);
        // At 122 s, leaving the app before the ad closes must not run the action, so the count
        // stays 3.
        DateTimeUtils.setCurrentMillisOffset(122_000);
        ExtraAdsManager.Companion.showInterstitial(action);
        ExtraAdsManager.interstitialAd.getAdListener().onAdLeftApplication();
        idle();
        assertEquals(3, runs[0]);
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void banner() {
        AdView banner = setupActivity(DetailActivity.class).findViewById(R.id.adView2);
        // A failed load hides the banner and a later successful load shows it again.
        banner.getAdListener().onAdFailedToLoad(0);
        assertEquals(View.GONE, banner.getVisibility());
        banner.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void detailsListInstalledPackagesOnly() {
        String info = install("com.android.vending", true);
        install("com.google.android.gsf.login", true);
        DetailActivity d = setupActivity(DetailActivity.class);
        ViewGroup root = d.findViewById(R.id.root);
        // Only the two installed packages get rows; known packages that are absent add none.
        assertEquals(3, root.getChildCount()); // the banner and two rows
        View store = root.getChildAt(1);
        assertEquals(d.getString(R.string.notification_title_store), text(store.findViewById(R.id.status)));
        assertEquals(info, text(store.findViewById(R.id.info)));
        assertEquals(d.getString(R.string.details_title_account_manager), text(root.getChildAt(2).findViewById(R.id.status)));
    }

    @Test
    public void ratePrompt() {
        MainActivity a = setupActivity(MainActivity.class);
        // The rating dialog appears when MainActivity starts; its positive button opens the store
        // page for this app's package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=ixsaza.cu.psupdate", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
