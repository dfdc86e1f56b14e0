package com.belrozo.videobox.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * Starts the example meeting host outside the test suite: Robolectric needs its JUnit runner, so
 * main() runs {@link MeetingHostScreens} through JUnitCore.
 */
public final class MeetingHostLauncher {
    private MeetingHostLauncher() {
    }

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(MeetingHostScreens.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println("MeetingHostLauncher: run=" + r.getRunCount() + " failed=" + r.getFailureCount());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
