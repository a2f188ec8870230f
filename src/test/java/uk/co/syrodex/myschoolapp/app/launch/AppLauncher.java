package uk.co.syrodex.myschoolapp.app.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside the unit-test suite: runs {@link LaunchAppScenario} (a Robolectric
 * JUnit class) through JUnitCore and reports. Needs the test classpath.
 */
public final class AppLauncher {
    private AppLauncher() {}

    public static void main(String[] args) {
        long start = System.nanoTime();
        // Runs in this JVM, so Robolectric and the stub server must be on the classpath.
        Result result = new JUnitCore().run(LaunchAppScenario.class);
        for (Failure failure : result.getFailures()) {
            System.err.println("FAILED: " + failure.getTestHeader());
            System.err.println(failure.getTrace());
        }
        int failed = result.getFailureCount();
        // Passed is runs minus failures. Elapsed nanoseconds divided by 1e9 give seconds:
        // 2500000000 ns prints 2.5 s.
        System.out.printf("launcher: %d passed, %d failed (%.1f s)%n",
                result.getRunCount() - failed, failed, (System.nanoTime() - start) / 1e9);
        // Robolectric leaves a non-daemon "SDK 35 Main Thread" running: without an explicit
        // exit, `java` never ends and exec:java waits for it forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
