package com.it.prepbuddies;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: Robolectric needs its JUnit runner, so main() runs this class through JUnitCore.
 * It starts the app as its users do, writes target/screenshots/start.png and prints the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(StartApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppDriver app = new AppDriver();
        try {
            MainActivity main = app.start();
            System.out.println("SCREEN " + AppDriver.shown(main).getClass().getSimpleName());
            System.out.println("SCREENSHOT " + AppDriver.screenshot(main, "start").getAbsolutePath());
        } finally {
            app.stop();
        }
    }
}
