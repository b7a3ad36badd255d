/*
 * Stand-in for the host around the SDK under Robolectric: the game (an Activity that calls
 * OperateCenter), Android starting the SDK's screen from the intent it sent, the WebView's
 * navigation (Robolectric's WebView loads nothing), the game box app and the network state.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.m4399.common.helper.ResourceHelper;
import cn.m4399.common.model.SDKResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateConfig;
import cn.m4399.operate.controller.OpeHostActivity;

public class GameHost {
    public static final String CLIENT_ID = "40027";
    public static final String REDIRECT_URL = "https://game.example/oauth/callback";

    public final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /** What the game's listener was given. */
    public final List<SDKResult> results = new ArrayList<SDKResult>();
    public final OperateCenter.ValidateListener listener = results::add;
    public OpeHostActivity screen;
    private ActivityController<OpeHostActivity> screenController;

    /** The game sets the SDK up as a game does. */
    public GameHost init() {
        OperateCenter.getInstance().init(game,
                new OperateConfig.Builder().setClientID(CLIENT_ID).setRedirectUrl(REDIRECT_URL).build(), listener);
        return this;
    }

    /** Plays Android: starts the SDK's screen from the intent that the SDK sent. */
    public OpeHostActivity startScreen() {
        // Unlike Android, which starts an activity once startActivity is called, nothing starts
        // here until this is called. It uses only the next queued intent, so a test must call it
        // after each login or register.
        Intent intent = shadowOf(game).getNextStartedActivity();
        screenController = Robolectric.buildActivity(OpeHostActivity.class, intent).setup();
        screen = screenController.get();
        return screen;
    }

    /** Plays Android once the screen has finished: stops and destroys it. */
    public void destroyScreen() {
        // Unlike Android, which destroys a finishing activity by itself, the screen stays created
        // here until this is called.
        screenController.pause().stop().destroy();
    }

    public Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentById(ResourceHelper.getViewId("fragment_container"));
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Waits for the given screen, then returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T await(final Class<T> screenClass) throws InterruptedException {
        idleUntil(() -> screenClass.isInstance(shown()));
        return (T) shown();
    }

    public WebView webView() {
        return (WebView) shown().getView().findViewById(ResourceHelper.getViewId("webview_base_page"));
    }

    /**
     * Plays the WebView: fetches the page that the SDK loaded from the login server and hands the
     * redirect's Location to the WebView's client. Returns the URL that the SDK loaded.
     */
    public String followPage() throws Exception {
        WebView webView = webView();
        String url = shadowOf(webView).getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, location, null);
        return url;
    }

    /** Installs the game box app: an activity for its OAuth action. */
    public void installGameBox() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.m4399.gamecenter";
        info.activityInfo.name = "com.m4399.gamecenter.OauthActivity";
        info.filter = new IntentFilter("com.m4399.gamecenter.action.OAUTH");
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent("com.m4399.gamecenter.action.OAUTH"), info);
    }

    public void setNetwork(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
