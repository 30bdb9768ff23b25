/*
 * Stand-in for unknown outside start-up code (a plug-in installer): does nothing.
 */
package plugin.loader.core;

import android.content.Context;

public class PluginInstaller {

	public static void install(Context context) {
	}
}
