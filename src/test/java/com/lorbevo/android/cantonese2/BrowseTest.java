/*
 * Tests the word and interest-phrase screens against the shipped database. Each list shows type
 * rows; tapping one opens that type's entries, which load ten at a time when scrolled to the end.
 * Tapping an entry opens the result screen. Helpers tap rows and check which screen was started,
 * then build that screen from the same intent. They also drive a scroll to the last row by calling
 * the list's scroll listener directly.
 */
package com.lorbevo.android.cantonese2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevo.android.cantonese2.activity.CharacterResultActivity;
import com.lorbevo.android.cantonese2.activity.InsterestListActivity;
import com.lorbevo.android.cantonese2.activity.InsterestTypeActivity;
import com.lorbevo.android.cantonese2.activity.WordListActivity;
import com.lorbevo.android.cantonese2.activity.WordTypeActivity;
import com.lorbevo.android.cantonese2.dao.impl.InterestSentenceDAO;
import com.lorbevo.android.cantonese2.dao.impl.InterestTypeDAO;
import com.lorbevo.android.cantonese2.dao.impl.WordTypeDAO;
import com.lorbevo.android.cantonese2.model.InterestSentence;
import com.lorbevo.android.cantonese2.model.InterestType;
import com.lorbevo.android.cantonese2.model.WordType;
import com.quabelor.cantonese.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 (words) and 10 (interest phrases): types, a type's entries paged on scroll, one entry. */
public class BrowseTest extends AppTest {

	@Test
	public void wordsByTypePageOnScrollAndOpenOne() {
		Activity types = Robolectric.setupActivity(WordTypeActivity.class);
		ListView typeList = list(types);
		// The shipped database has four word types.
		assertEquals(4, typeList.getAdapter().getCount());
		Activity words = open(types, typeList, 0, WordListActivity.class);
		ListView wordList = list(words);
		// The first page shows 10 rows; scrolling to the end loads the remaining 2 of this type's
		// 12 words.
		assertEquals(10, wordList.getAdapter().getCount());
		scrollToEnd(wordList);
		assertEquals(12, wordList.getAdapter().getCount());
		scrollToEnd(wordList);
		// A further scroll at the real end adds nothing and must not duplicate rows.
		assertEquals(12, wordList.getAdapter().getCount());

		// Row 11 is the last word of the second page.
		Activity word = open(words, wordList, 11, CharacterResultActivity.class);
		assertEquals("坐车", text(word, R.id.word_chinese));
		assertEquals("词汇", text(word, R.id.header_title));
		assertEquals(2, ((GridView) word.findViewById(R.id.character_list)).getAdapter().getCount());
	}

	@Test
	public void anEmptyTypeSaysSo() {
		// Type 4 has no words in the shipped data, so the list screen must report an empty result.
		Intent intent = new Intent(app, WordListActivity.class).putExtra("typeId", 4);
		Robolectric.buildActivity(WordListActivity.class, intent).setup();
		assertEquals("没有相关记录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void interestPhrasesByTypeOpenOne() throws Exception {
		Activity types = Robolectric.setupActivity(InsterestTypeActivity.class);
		assertEquals(3, list(types).getAdapter().getCount());
		Activity phrases = open(types, list(types), 0, InsterestListActivity.class);
		assertEquals(4, list(phrases).getAdapter().getCount());
		Activity phrase = open(phrases, list(phrases), 0, CharacterResultActivity.class);
		assertEquals("有空一起喝茶（客套话）", text(phrase, R.id.word_chinese));
		assertEquals(4, ((GridView) phrase.findViewById(R.id.character_list)).getAdapter().getCount());
		// The keyword query takes a LIKE pattern with its own wildcards and a row limit.
		assertEquals("湿湿碎", new InterestSentenceDAO(helper()).findByKeyWord("%湿%", 10).get(0).getContent());
	}

	/**
	 * Adds 8 rows to the word types, interest types and phrases of interest type 1, so that each
	 * of the four lists holds more than one page of 10.
	 */
	@Test
	public void aFailedNextPageSaysSoAndKeepsTheRowsShown() throws Exception {
		InterestType saying = new InterestType();
		saying.setId(1);
		for (int i = 0; i < 8; i++) {
			WordType wordType = new WordType();
			wordType.setName("类" + i);
			new WordTypeDAO(helper()).save(wordType);
			InterestType interestType = new InterestType();
			interestType.setName("类" + i);
			new InterestTypeDAO(helper()).save(interestType);
			InterestSentence sentence = new InterestSentence();
			sentence.setContent("句" + i);
			sentence.setInterestType(saying);
			new InterestSentenceDAO(helper()).save(sentence);
		}
		Activity wordTypes = Robolectric.setupActivity(WordTypeActivity.class);
		Activity words = open(wordTypes, list(wordTypes), 0, WordListActivity.class);
		Activity types = Robolectric.setupActivity(InsterestTypeActivity.class);
		Activity phrases = open(types, list(types), 0, InsterestListActivity.class);
		// Closing the shared helper makes every query after the first pages throw.
		helper().close(); // every later fetch fails
		for (Activity screen : new Activity[] { wordTypes, words, types, phrases }) {
			scrollToEnd(list(screen));
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
			// A failed page load must keep the 10 rows already shown.
			assertEquals(10, list(screen).getAdapter().getCount());
		}
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.global_list);
	}

	/** Taps a row and starts the screen it asks for. */
	private static <T extends Activity> T open(Activity from, ListView list, int row, Class<T> screen) {
		// A null view with position and id both set to the row is enough for the click listener.
		list.performItemClick(null, row, row);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Builds the next screen from the exact intent the tap produced, so its extras are tested
		// too.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void scrollToEnd(ListView list) {
		// Selecting the last row, then idling the looper, lays the list out at its end before the
		// idle-scroll callback checks whether to load more.
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		// Calling the listener directly stands in for a finished fling, since the test cannot
		// scroll by touch.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
