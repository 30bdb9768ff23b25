package com.lorbevo.android.cantonese2;

import android.app.Application;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorbevo.android.cantonese2.dao.manage.DBManage;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/**
 * Each test starts from the shipped database, copied into place as the start screen does, and
 * closes ORMLite's shared helper afterwards so that the next test opens its own copy.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Application app;

	@Before
	public void importDatabase() {
		app = RuntimeEnvironment.getApplication();
		DBManage.importDB(app);
	}

	@After
	public void closeDatabase() {
		// releaseHelper decrements this count and closes the helper only at zero. Forcing the
		// count to 1 closes it however many times the test took it.
		ReflectionHelpers.setStaticField(OpenHelperManager.class, "instanceCount", 1);
		OpenHelperManager.releaseHelper();
	}

	protected DataHelper helper() {
		return OpenHelperManager.getHelper(app, DataHelper.class);
	}

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// A real-time limit of 10 s.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			// The sleep gives background threads time to post before the main looper runs what
			// they posted.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}
}
