package com.caltenex.huihua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltenex.huihua.dao.Db;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * The host's part under Robolectric, for the start command and the tests: runs the API server
 * stand-in where huihua.http.host points, gives the device an id, and starts the activities and
 * services that the app starts, the way Android would.
 */
public final class AppHost {
    /**
     * Created on the first server() call and then kept for the whole JVM.
     */
    private static ApiServer sServer;

    /** Services that the app started and the host ran, by class. */
    public static final List<Class<?>> sServices = new ArrayList<>();
    /** Started activity intents that no class of the app answers (installer, other apps, SMS). */
    public static final List<Intent> sOutside = new ArrayList<>();

    private AppHost() {
    }

    public static synchronized ApiServer server() {
        if (sServer == null) {
            try {
                // The port comes from the app's configured host URI, so the app reaches this
                // server without further setup.
                sServer = ApiServer.start(URI.create(AppConfiguration.HTTP_HOST).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    /** After server().stop() (the server is down): a new, empty stand-in on the same port. */
    public static synchronized ApiServer restartServer() {
        // Dropping the reference makes server() start a new one.
        sServer = null;
        return server();
    }

    /**
     * Calls the stand-in's API as another phone would, e.g. api("POST /pub/login", "mobile=..",
     * session); session[0] carries its cookie. Returns the body; a failure status throws.
     */
    public static String api(String call, String form, String[] session) {
        try {
            // The call is "METHOD path"; e.g. "POST /pub/login" sends POST to the base URL plus
            // "/api/pub/login".
            String[] parts = call.split(" ");
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(server().getBaseUrl() + "/api" + parts[1]).openConnection();
            c.setRequestMethod(parts[0]);
            // session[0] is both input and output: a cookie there is sent, and a cookie set by the
            // server replaces it.
            if (session[0] != null) {
                c.setRequestProperty("Cookie", session[0]);
            }
            if (form != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request; any 3xx, 4xx or 5xx throws before the body is
            // read.
            if (c.getResponseCode() >= 300) {
                throw new IllegalStateException(call + ": " + c.getResponseCode());
            }
            if (c.getHeaderField("Set-Cookie") != null) {
                // Only the name=value part before the first ";" is kept, which is what a Cookie
                // header takes.
                session[0] = c.getHeaderField("Set-Cookie").split(";")[0];
            }
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An account made on the stand-in through its API (another phone): the device's user, bound to
     * the mobile with the password unless mobile is null. Returns its JSON (id, inCode, ...).
     */
    public static com.google.gson.JsonObject account(String deviceId, String mobile, String password, String[] session) {
        // The device's user always comes first; with a mobile, the body of the code call is used
        // as the SMS code, and the register response becomes the returned JSON.
        String user = api("POST /pub/bind/device", "code=" + deviceId, session);
        if (mobile != null) {
            String code = api("POST /pub/mobile/reg/code", "mobile=" + mobile, session);
            user = api("POST /me/reg", "mobile=" + mobile + "&passwd=" + password + "&code=" + code, session);
        }
        return com.google.gson.JsonParser.parseString(user).getAsJsonObject();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A cold start: starts the server, clears what a new process would not have, gives the device
     * the id and launches the launcher activity.
     */
    public static Activity launch(String deviceId) {
        // The server is started before the app can make its first request.
        server();
        Db.close();
        sServices.clear();
        sOutside.clear();
        // The device id is set before the launcher activity starts and reads it.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return follow(start(intent));
    }

    /**
     * A fresh install reaching the new-user tasks as the app does: intro to its last page, then a
     * drag there that moves nowhere.
     */
    public static Activity newUserTasks(String deviceId) {
        Activity intro = launch(deviceId);
        android.support.v4.view.ViewPager pager = intro.findViewById(R.id.introVp);
        // false skips the smooth scroll, so the pager is on its last page before the fake drag.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        pager.beginFakeDrag();
        pager.endFakeDrag();
        return follow(intro);
    }

    /** A fresh install reaching Home as the app does: the new-user tasks, then "skip". */
    public static Activity home(String deviceId) {
        return click(newUserTasks(deviceId), R.id.skipBt);
    }

    /** Home (see home) showing its More tab. */
    public static Activity moreTab(String deviceId) {
        Activity home = home(deviceId);
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.contentVp)).setCurrentItem(3);
        return follow(home);
    }

    /** More tab, Profile, its mobile row: binds the mobile (password "secret"); back on Profile. */
    public static Activity profileWithMobile(String deviceId, String mobile) {
        Activity profile = click(moreTab(deviceId), R.id.profileSettingView);
        return bindMobile(profile, click(profile, R.id.mobileBindView), mobile);
    }

    /** Set-mobile in bind mode, started by caller for a result: binds the mobile (password "secret"); back on caller. */
    public static Activity bindMobile(Activity caller, Activity bind, String mobile) {
        ((android.widget.EditText) bind.findViewById(R.id.mobileEt)).setText(mobile);
        click(bind, R.id.sendCodeIv);
        ((android.widget.EditText) bind.findViewById(R.id.codeEt)).setText(server().smsCode(mobile));
        ((android.widget.EditText) bind.findViewById(R.id.pwdEt)).setText("secret");
        ((android.widget.EditText) bind.findViewById(R.id.confirmPwdEt)).setText("secret");
        click(bind, R.id.completeBt);
        // Completion goes through the server and finishes the screen later, so the looper is run
        // until then.
        waitFor(bind::isFinishing);
        return result(caller, bind);
    }

    /** Hands the finished activity's result to the one that started it for a result. */
    public static Activity result(Activity caller, Activity finished) {
        // The result is handed over by hand, using the finished activity's intent, code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        return follow(caller);
    }

    public static Activity start(Intent intent) {
        try {
            // The activity class is read from the intent's component; setup() takes it through
            // create, start and resume.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, the started services and the started activities until nothing new
     * happens for a while; returns the newest activity.
     */
    public static Activity follow(Activity current) {
        // follow ends 1.5 s after the last thing it saw happen, or 30 s after it began; e.g. an
        // activity started at 1 s keeps it running until at least 2.5 s.
        long quiet = System.currentTimeMillis() + 1500;
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < quiet && System.currentTimeMillis() < deadline) {
            // Idling first runs posted work, so intents it starts are picked up in this pass.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null) {
                runService(service);
            }
            // Only intents naming a component in this package are started here; ones without a
            // component or for other packages go to sOutside.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
                current = start(next);
            } else if (next != null) {
                sOutside.add(next);
            } else if (service == null) {
                // Nothing happened: a short sleep lets background work catch up without extending
                // the quiet window.
                sleep(20);
                continue;
            }
            quiet = System.currentTimeMillis() + 1500;
        }
        return current;
    }

    public static void runService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Recorded before running, so a service that throws is still listed.
            sServices.add(type);
            // Runs onCreate then onStartCommand with flags 0 and start id 1; the service is never
            // destroyed here.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // AssertionError, so a wait that never ends fails the test itself.
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Clicks the view with this id on the activity, then follows what the app does. */
    public static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return follow(activity);
    }

    /** The texts of the visible text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view not VISIBLE is skipped with its whole subtree; the walk is depth-first in child
        // order, so texts come in layout order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
