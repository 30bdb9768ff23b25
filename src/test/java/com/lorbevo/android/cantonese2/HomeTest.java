package com.lorbevo.android.cantonese2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lorbevo.android.cantonese2.activity.CharacterSearchActivity;
import com.lorbevo.android.cantonese2.activity.InsterestTypeActivity;
import com.lorbevo.android.cantonese2.activity.MainActivity;
import com.lorbevo.android.cantonese2.activity.NetworkExceptionActivity;
import com.lorbevo.android.cantonese2.activity.QuestionListActivity;
import com.lorbevo.android.cantonese2.activity.WordTypeActivity;
import com.quabelor.cantonese.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Jobs 2 (home menu), 11 (feedback), 17 (network error screen) and 18 (back). */
public class HomeTest extends AppTest {

	@Test
	public void menuEntriesOpenTheirScreens() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
		GridView menu = (GridView) main.findViewById(R.id.main_menu);
		Class<?>[] screens = { CharacterSearchActivity.class, WordTypeActivity.class,
				InsterestTypeActivity.class, QuestionListActivity.class };
		assertEquals(screens.length + 1, menu.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			clickEntry(menu, i);
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		clickEntry(menu, screens.length);
		assertFalse(ShadowLog.getLogsForTag("FeedbackAgent").isEmpty());
	}

	@Test
	public void networkErrorScreenShowsItsTitle() {
		Activity screen = Robolectric.setupActivity(NetworkExceptionActivity.class);
		assertEquals("网络异常", ((TextView) screen.findViewById(R.id.header_title)).getText());
	}

	@Test
	public void backButtonAndRightSwipeCloseAScreen() {
		Activity byButton = Robolectric.setupActivity(WordTypeActivity.class);
		byButton.findViewById(R.id.header_back_button).performClick();
		assertTrue(byButton.isFinishing());

		Activity bySwipe = Robolectric.setupActivity(WordTypeActivity.class);
		View list = bySwipe.findViewById(R.id.global_list);
		swipe(list, 10, 100, 60, 400); // mostly downwards: a scroll, not a swipe
		assertFalse(bySwipe.isFinishing());
		swipe(list, 10, 100, 300, 130);
		assertTrue(bySwipe.isFinishing());
	}

	private static void clickEntry(GridView menu, int position) {
		menu.getAdapter().getView(position, null, menu).findViewById(R.id.menu_button).performClick();
	}

	private static void swipe(View view, float fromX, float fromY, float toX, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, toY, 0));
	}
}
