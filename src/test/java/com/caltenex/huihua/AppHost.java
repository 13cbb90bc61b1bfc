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
                sServer = ApiServer.start(URI.create(AppConfiguration.HTTP_HOST).getPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A cold start: starts the server, clears what a new process would not have, gives the device
     * the id and launches the launcher activity.
     */
    public static Activity launch(String deviceId) {
        server();
        Db.close();
        sServices.clear();
        sOutside.clear();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return follow(start(intent));
    }

    public static Activity start(Intent intent) {
        try {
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
        long quiet = System.currentTimeMillis() + 1500;
        long deadline = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < quiet && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            Intent service = shadowOf(app()).getNextStartedService();
            if (next != null && next.getComponent() != null) {
                current = start(next);
            } else if (next != null) {
                sOutside.add(next);
            } else if (service != null) {
                runService(service);
            } else {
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
            sServices.add(type);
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
            Thread.currentThread().interrupt();
        }
    }
}
