package com.caltenex.huihua;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The README's start command: launches the app from its launcher activity under Robolectric
 * against the API server stand-in, prints the screen that waits for the user and draws it to
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws IOException {
        System.out.println("API server stand-in: " + AppHost.server().getBaseUrl());
        // A fixed device id, so every run is the same new device.
        Activity activity = AppHost.launch("start-device");
        View decor = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : AppHost.texts(decor)) {
            System.out.println("  " + text);
        }
        // The bitmap is the decor view's laid-out size, so the picture covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        // Creates target if it is not there yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
