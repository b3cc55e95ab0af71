package de.melsatro.necromancy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import de.melsatro.necromancy.Activities.LoginActivity;

/**
 * Starts the game for a player in its host, Robolectric (README): mvn -B test -Dtest=Play -Dname=.. -Dpassword=..
 * Prints the texts on the screen and saves it as target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class Play {
    @Test
    public void play() throws Exception {
        String name = System.getProperty("name"), password = System.getProperty("password");
        if (name != null && password != null) {
            Host.login(name, password);
            Host.pass(Duration.ofSeconds(Long.getLong("seconds", 20)));
        } else {
            Host.startServer();
            Host.launch(LoginActivity.class);
        }
        System.out.println("---- screen: " + Host.activity.getClass().getSimpleName());
        System.out.print(Host.texts());
        View root = Host.activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- saved target/screen.png");
    }
}
