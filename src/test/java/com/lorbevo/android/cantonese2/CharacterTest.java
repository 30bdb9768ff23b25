/*
 * Tests the search form, the character result screen, single and play-all clip playback,
 * text-to-speech reading and screenshot sharing. Robolectric's media player is set up so that
 * every clip lasts 1000 ms. Each clip's data source is reduced to its offset in the asset data, so
 * the clip a tap played can be checked by position. Clip n is expected to start at the asset's
 * start offset plus (n - 1) * CLIP bytes.
 */
package com.lorbevo.android.cantonese2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevo.android.cantonese2.activity.CharacterResultActivity;
import com.lorbevo.android.cantonese2.activity.CharacterSearchActivity;
import com.lorbevo.android.cantonese2.dao.impl.KeywordCountDAO;
import com.lorbevo.android.cantonese2.model.KeywordCount;
import com.lorbevo.android.cantonese2.util.FileUtil;
import com.quabelor.cantonese.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs 3-8: search, result, hearing one or all characters, cloud voice and share. */
public class CharacterTest extends AppTest {

	/**
	 * Byte distance between two consecutive clips in the asset data, as the offset checks below
	 * expect.
	 */
	private static final int CLIP = 7680;

	/** Where each clip the app played starts in the APK's asset data. */
	private final List<DataSource> played = new ArrayList<DataSource>();

	@Before
	public void recordPlayedClips() {
		// Reduces a file-descriptor source to its offset text, so a played clip equals
		// toDataSource("offset " + n) for the same offset.
		DataSource.setFileDescriptorTransform((fd, offset) -> "offset " + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			// Every clip lasts 1000 ms and prepares with no delay, so idling the looper for one
			// second lets exactly one clip finish.
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
	}

	@Test
	public void searchFormAndHotKeywordsOpenResults() {
		CharacterSearchActivity search = Robolectric.setupActivity(CharacterSearchActivity.class);
		assertEquals("饮茶", text(search, R.id.txt1));
		assertEquals("早晨", text(search, R.id.txt2));
		search.findViewById(R.id.searchform_submit).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// An empty keyword shows a toast and starts no screen.
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.searchform_text)).setText("唔该");
		search.findViewById(R.id.searchform_submit).performClick();
		assertEquals("唔该", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
		search.findViewById(R.id.txt2).performClick();
		Intent hot = shadowOf(search).getNextStartedActivity();
		assertEquals("早晨", hot.getStringExtra("keyword"));
		// Tapping a hot keyword passes both the keyword and the CHAR_RESULT type.
		assertEquals(CharacterResultActivity.CHAR_RESULT, hot.getIntExtra("type", 0));
	}

	@Test
	public void resultCountsTheKeywordAndShowsItsCharacters() throws Exception {
		CharacterResultActivity result = result("行街");
		KeywordCount counted = new KeywordCount();
		counted.setKeyword("行街");
		// Opening the result once stores a count of 1 for that keyword.
		assertEquals(1, new KeywordCountDAO(helper()).findByObject(counted).get(0).getCount());
		assertEquals("逛街", text(result, R.id.word_chinese));
		GridView grid = (GridView) result.findViewById(R.id.character_list);
		assertEquals(2, grid.getAdapter().getCount());
		View first = cell(grid, 0);
		assertEquals("行", text(first, R.id.character_name));
		assertEquals("haang4", text(first, R.id.character_spell));
		// Only the first character, which has two readings, shows the several-readings marker.
		assertEquals(View.VISIBLE, first.findViewById(R.id.character_muliti).getVisibility());
		assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.character_muliti).getVisibility());

		((EditText) result.findViewById(R.id.searchform_text)).setText("湿湿碎");
		result.findViewById(R.id.searchform_submit).performClick();
		grid = (GridView) result.findViewById(R.id.character_list);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("sap1", text(cell(grid, 0), R.id.character_spell));
		((EditText) result.findViewById(R.id.searchform_text)).setText("");
		result.findViewById(R.id.searchform_submit).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// The blank search left the grid as it was, so 碎 is still cell 2; clip 46 starts at start
		// + 45 * 7680.
		grid.performItemClick(cell(grid, 2), 2, 2); // 碎 seoi3, still shown: clip 46
		long start = app.getAssets().openFd("sound.old.mp3").getStartOffset();
		assertEquals(DataSource.toDataSource("offset " + (start + 45 * CLIP)), played.get(0));

		assertEquals("小意思，小事一桩", text(result("湿湿碎"), R.id.word_chinese));
	}

	@Test
	public void tappingACharacterPlaysItsReading() throws Exception {
		ActivityController<CharacterResultActivity> controller = controller("行街");
		CharacterResultActivity result = controller.get();
		GridView grid = (GridView) result.findViewById(R.id.character_list);
		long start = app.getAssets().openFd("sound.old.mp3").getStartOffset();
		grid.performItemClick(cell(grid, 1), 1, 1); // 街 gaai1, clip 16
		assertEquals(DataSource.toDataSource("offset " + (start + 15 * CLIP)), played.get(0));
		// Lets the first clip end before the next tap.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		grid.performItemClick(cell(grid, 0), 0, 0); // 行: a menu of its two readings
		ListView readings = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(2, readings.getAdapter().getCount());
		// Row 1 of the reading menu is the second reading, clip 15 at start + 14 * CLIP.
		readings.performItemClick(null, 1, 1); // hong4, clip 15
		assertEquals(DataSource.toDataSource("offset " + (start + 14 * CLIP)), played.get(1));
		readings.getOnItemLongClickListener().onItemLongClick(readings, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A long press on a reading, then confirming, logs a wrong-reading report naming the
		// character and reading.
		assertTrue(logged("拼音错误:行|hong4"));

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Makes the clip recorded first throw when prepared, so the next tap on 街 fails.
		ShadowMediaPlayer.addException(played.get(0), new IOException("unreadable clip"));
		grid.performItemClick(cell(grid, 1), 1, 1); // 街 fails to prepare
		readings.performItemClick(null, 1, 1); // a later tap still plays
		// The second reading has now played twice (once before and once after the failure), so a
		// failed clip does not block later taps.
		assertEquals(2, Collections.frequency(played, played.get(1)));
		controller.pause().resume(); // leaving the screen stops the clip
		readings.performItemClick(null, 1, 1);
		// After pausing and resuming the screen, a tap still plays.
		assertEquals(3, Collections.frequency(played, played.get(1)));
	}

	@Test
	public void playAllHighlightsEachCharacterAndSkipsOnesWithoutSound() {
		ActivityController<CharacterResultActivity> controller = controller("食搭车");
		CharacterResultActivity result = controller.get();
		GridView grid = (GridView) result.findViewById(R.id.character_list);
		ShadowLooper.idleMainLooper();
		View play = result.findViewById(R.id.offline_play_button);
		play.performClick();
		// The button stays disabled until the whole sequence ends.
		assertFalse(play.isClickable());
		int red = result.getResources().getColor(R.color.red);
		int black = result.getResources().getColor(R.color.black);
		assertEquals(red, color(grid, 0));
		// After one clip length the first cell returns to black and 搭, which has no clip, is
		// logged and highlighted.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(black, color(grid, 0));
		assertEquals(red, color(grid, 2));
		assertTrue(logged("没有音频:daap3"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(black, color(grid, 2));
		assertTrue(play.isClickable());
		// Only 食 and 车 played; 搭 was skipped.
		assertEquals(2, played.size());

		play.performClick();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // 车 plays when the screen is left
		controller.pause().resume();
		// Leaving the screen mid-sequence must re-enable the button.
		assertTrue(play.isClickable());
		((EditText) result.findViewById(R.id.searchform_text)).setText("早晨");
		result.findViewById(R.id.searchform_submit).performClick();
		ShadowLooper.idleMainLooper();
		play.performClick();
		// After a new search, play-all starts again from the first cell.
		assertEquals(red, color(grid, 0));
	}

	@Test
	public void playAllHighlightsTheRightCellOfAScrolledGrid() {
		// A 27-character keyword, so the grid needs scrolling to reach the end.
		CharacterResultActivity result = result("我们明天一起去看电影然后去公园散步再回家休息一下吧搭车");
		GridView grid = (GridView) result.findViewById(R.id.character_list);
		ShadowLooper.idleMainLooper();
		grid.setSelection(26);
		ShadowLooper.idleMainLooper();
		int first = grid.getFirstVisiblePosition();
		assertTrue(first > 0);
		result.findViewById(R.id.offline_play_button).performClick();
		// Grid children are indexed from the first visible cell, so position 26 is child 26 -
		// first.
		assertEquals(result.getResources().getColor(R.color.red), color(grid, 26 - first));
		assertEquals(result.getResources().getColor(R.color.black), color(grid, 0));
	}

	@Test
	public void cloudVoiceReadsTheKeywordOnlyWithNetwork() {
		CharacterResultActivity result = result("早晨");
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the cloud button must only toast, and create no text-to-speech
		// engine.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		result.findViewById(R.id.online_play_button).performClick();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		result.findViewById(R.id.online_play_button).performClick();
		ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Speech starts only after the engine reports a successful init.
		speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("早晨", speech.getLastSpokenText());

		result("早晨").findViewById(R.id.online_play_button).performClick();
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
		ShadowLooper.idleMainLooper();
		// A failed init must close the waiting dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void shareSavesAScreenshotAndOffersIt() throws Exception {
		// Creates the cantonese2 directory under external storage before sharing.
		FileUtil.getSavePath("/cantonese2/");
		CharacterResultActivity result = result("饮茶");
		result.findViewById(R.id.button_share).performClick();
		// The chooser is started later from a posted result, so the test polls the main looper for
		// it.
		waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		File shot = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals("cantonese2", shot.getParentFile().getName());
		// The screenshot must be a non-empty .jpg in that directory.
		assertTrue(shot.getName().endsWith(".jpg") && shot.length() > 0);
	}

	private CharacterResultActivity result(String keyword) {
		return controller(keyword).get();
	}

	private ActivityController<CharacterResultActivity> controller(String keyword) {
		Intent intent = new Intent(app, CharacterResultActivity.class).putExtra("keyword", keyword)
				.putExtra("type", CharacterResultActivity.CHAR_RESULT);
		// setup runs the screen through create, start and resume, so its views are built before
		// the test reads them.
		return Robolectric.buildActivity(CharacterResultActivity.class, intent).setup();
	}

	private static View cell(GridView grid, int position) {
		// Builds a fresh cell through the adapter, so it works for cells not on screen but does
		// not show on-screen state such as text colour.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static int color(GridView grid, int position) {
		// Reads an on-screen child, indexed from the first visible cell, which carries the current
		// highlight.
		return ((TextView) grid.getChildAt(position).findViewById(R.id.character_name)).getCurrentTextColor();
	}

	/**
	 * Accepts either a View or an Activity and looks the id up in it.
	 */
	private static String text(Object parent, int id) {
		View view = parent instanceof View ? ((View) parent).findViewById(id)
				: ((android.app.Activity) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static boolean logged(String message) {
		// Searches every message logged in this test through Robolectric's log shadow for an exact
		// match.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (message.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}
}
