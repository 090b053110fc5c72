/*
 * The start, not app code: plays the Dart side of the app. main runs DriverRun (MainActivity under
 * Robolectric) through JUnit with the calls given on the command line; see README.
 */
package driver;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class Driver {
    public static void main(String[] args) {
        // Robolectric loads DriverRun in its own class loader, so the calls travel as a property.
        System.setProperty("driver.calls", String.join("\u0001", args));
        Result result = new JUnitCore().run(DriverRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
