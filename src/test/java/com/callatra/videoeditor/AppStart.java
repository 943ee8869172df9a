/*
 * A single Robolectric test prepares the host, resolves the launcher activity from the package
 * manager's launch intent and brings it to the resumed state. It then drains the main looper and
 * prints the visible texts and the screenshot path.
 */
package com.callatra.videoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command: boots the app under Robolectric, launches the manifest's LAUNCHER activity,
 * prints the texts on its screen and writes target/screens/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // This must come before the activity is built, because it registers the providers and
        // grants the permissions.
        TestHost.setUp();
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // If the manifest has no launcher activity, launch is null and this throws a
        // NullPointerException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs posted work so that the texts and the screenshot reflect it.
        ShadowLooper.idleMainLooper();
        System.out.println("Started " + launcher.getName() + ", on screen:\n" + TestHost.texts(activity));
        System.out.println("Screen: " + TestHost.shot(activity, "launcher").getAbsolutePath());
    }
}
