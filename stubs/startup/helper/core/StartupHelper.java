/*
 * Stand-in for unknown outside start-up code: does nothing.
 */
package startup.helper.core;

public class StartupHelper {

	public static void prepare() {
	}
}
