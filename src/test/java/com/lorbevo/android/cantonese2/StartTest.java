package com.lorbevo.android.cantonese2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.lorbevo.android.cantonese2.activity.MainActivity;
import com.lorbevo.android.cantonese2.activity.StartActivity;
import com.lorbevo.android.cantonese2.dao.manage.DataHelper;
import com.quabelor.cantonese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * Job 1: starts the app as the launcher does and prints the home screen it lands on (the README's
 * start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startCopiesDatabaseAndOpensHome() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		long deadline = System.currentTimeMillis() + 10000;
		while (!start.isFinishing() && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue("splash closed", start.isFinishing());
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app.getDatabasePath(DataHelper.DATABASE_NAME).length() > 0);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "cantonese2").isDirectory());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		GridView menu = (GridView) main.findViewById(R.id.main_menu);
		StringBuilder entries = new StringBuilder();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			TextView name = (TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.menu_name);
			entries.append(i == 0 ? "" : " | ").append(name.getText());
		}
		System.out.println(main.getString(R.string.app_name) + " home screen: " + entries);
		assertEquals(5, menu.getAdapter().getCount());
	}
}
