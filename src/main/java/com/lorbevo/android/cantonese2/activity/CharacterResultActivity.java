/*
 * Shows the per-character breakdown of a Cantonese text, with each character's readings, in one of
 * three modes chosen by the "type" extra: a keyword search, an interest sentence or a word entry.
 * onCreate reads the mode and loads the matching text and its character lists through the matching
 * service. outputCharacters then binds those lists to the grid and wires tap-to-play, local
 * playback of the whole text and cloud playback. The fields list, keyword, word and
 * interestSentence are shared with these click listeners, so each listener reads whatever was
 * loaded last. The share button captures the screen, writes it as a JPEG off the UI thread and
 * opens a share chooser.
 */
package com.lorbevo.android.cantonese2.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorbevo.android.cantonese2.adapter.CharacterAdapter;
import com.lorbevo.android.cantonese2.model.InterestSentence;
import com.lorbevo.android.cantonese2.model.Word;
import com.lorbevo.android.cantonese2.service.WordService;
import com.lorbevo.android.cantonese2.service.impl.CantoneseServiceImpl;
import com.lorbevo.android.cantonese2.service.impl.InterestServiceImpl;
import com.lorbevo.android.cantonese2.service.impl.WordServiceImpl;
import com.lorbevo.android.cantonese2.util.AndroidUIUtil;
import com.lorbevo.android.cantonese2.util.CantoneseUtil;
import com.lorbevo.android.cantonese2.util.FileUtil;
import com.lorbevo.android.cantonese2.util.Page;
import com.quabelor.cantonese.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CharacterResultActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private String keyword = "";
	private int wordId;
	private int sentenceId;
	/**
	 * Each inner list holds the readings of one character; an inner list with more than one entry
	 * makes the grid show a reading menu instead of playing a sound.
	 */
	private List<List<com.lorbevo.android.cantonese2.model.Character>> list;
	private WordService wordService;
	private CantoneseUtil cantoneseUtil;
	private int type;
	private Word word;
	private InterestSentence interestSentence;
	private ImageButton playButton;
	/**
	 * Values of the "type" extra; the cloud play button picks its source text by the same value.
	 */
	public final static int CHAR_RESULT = 1;
	public final static int INSTER_DETAIL = 2;
	public final static int WORD_DETAIL = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.character_result);
		title = (TextView) findViewById(R.id.header_title);
		setOnTouch(R.id.body);// 页面滑动事件
		wordService = new WordServiceImpl(getHelper());
		cantoneseUtil = new CantoneseUtil(context);
		findViewById(R.id.button_share).setOnClickListener(this);
		findViewById(R.id.header_back_button).setOnClickListener(this);
		// A missing extra falls back to keyword mode.
		type = getIntent().getIntExtra("type", CHAR_RESULT);
		if (type == CHAR_RESULT) {
			inputKeyword();
			// Only keyword mode records a count for the keyword; the detail modes skip counting.
			addKeywordCount();
			list = wordService.getCharacters(keyword);
			outputChinese();
			title.setText(this.getString(R.string.charcter));
			setSearchForm();
		} else {
			// The detail modes show a fixed text, so the search form is hidden.
			findViewById(R.id.searchform).setVisibility(View.GONE);
			if (type == INSTER_DETAIL) {
				// The order matters: the id must be read before outputInsterestDetail loads
				// interestSentence, and the character list is built from that loaded sentence's
				// content.
				inputSentenceId();
				outputInsterestDetail();
				list = new InterestServiceImpl(getHelper())
						.getCharacters(interestSentence.getContent());
				title.setText(this.getString(R.string.insterest));
			} else if (type == WORD_DETAIL) {
				// The same ordering applies here: outputWordDetail fills word, whose Cantonese
				// text supplies the character list.
				inputWordId();
				outputWordDetail();
				list = new CantoneseServiceImpl(getHelper())
						.getCharacters(word.getCantonese());
				title.setText(this.getString(R.string.word));
			}
		}
		// Runs in every mode; if list is still null, for a type value other than the three
		// constants, outputCharacters does nothing.
		outputCharacters();
	}

	void setSearchForm() {
		Button searchButton = (Button) findViewById(R.id.searchform_submit);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EditText searchInput = (EditText) findViewById(R.id.searchform_text);
				keyword = searchInput.getText().toString();
				// An empty input keeps the list and grid already shown.
				if (keyword.equals("")) {
					AndroidUIUtil.toast(context, "请输入关键字");
				} else {
					// Re-queries and rebuilds the adapter and all listeners; the keyword count is
					// not incremented here and the heading text above the grid is left unchanged.
					list = wordService.getCharacters(keyword);
					outputCharacters();
				}
			}
		});
	}

	void addKeywordCount() {
		wordService.addKeywordCount(keyword);
	}

	void inputKeyword() {
		keyword = this.getIntent().getExtras().getString("keyword");
	}

	void inputSentenceId() {
		sentenceId = this.getIntent().getExtras().getInt("sentenceId");
	}

	void inputWordId() {
		wordId = this.getIntent().getExtras().getInt("wordId");
	}

	void outputInsterestDetail() {
		interestSentence = new InterestServiceImpl(getHelper())
				.getSentence(sentenceId);
		TextView description = (TextView) findViewById(R.id.word_chinese);
		description.setText(interestSentence.getDescription());
	}

	void outputWordDetail() {
		word = new CantoneseServiceImpl(getHelper()).getCantonese(wordId);
		TextView chinese = (TextView) findViewById(R.id.word_chinese);
		chinese.setText(word.getChinese());
	}

	void outputCharacters() {
		// A null list leaves the grid and both play buttons without listeners.
		if (list != null) {
			GridView listView = (GridView) findViewById(R.id.character_list);
			CharacterAdapter characterAdapter = new CharacterAdapter(context,
					list);
			listView.setAdapter(characterAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					// 如果存在多音字
					if (list.get(position).size() > 1) {
						cantoneseUtil.showSpellMenu(context, list
								.get(position));
					} else {
						// Single reading: its one entry's sound is played directly.
						cantoneseUtil.playSound(list.get(position).get(0)
								.getSound());
					}
				}
			});
			listView.setOnTouchListener(this);
			listView.setLongClickable(true);
			playButton = (ImageButton) findViewById(R.id.offline_play_button);
			// Disables the local play button while playback runs and re-enables it on completion;
			// the listener is replaced each time outputCharacters runs.
			cantoneseUtil.setOnPlayListener(new CantoneseUtil.OnPlayListener() {

				@Override
				public void onStart() {
					playButton.setClickable(false);
				}

				@Override
				public void onComplate() {
					playButton.setClickable(true);
				}

			});
			playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "play_local_audio");
					// Plays the spells gathered from every character in the current list, so a new
					// in-page search changes what is played.
					cantoneseUtil.playSounds(cantoneseUtil
							.getSpellsByCharacterList(list));
				}
			});

			ImageButton playMSCButton = (ImageButton) findViewById(R.id.online_play_button);
			playMSCButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MobclickAgent.onEvent(context, "play_cloud_audio");
					// Cloud playback sends the whole source text rather than per-character spells:
					// the keyword, the sentence content or the word's Cantonese text, depending on
					// mode.
					if (type == CHAR_RESULT) {
						cantoneseUtil.playMSCSound(keyword);
					} else if (type == INSTER_DETAIL) {
						cantoneseUtil.playMSCSound(interestSentence
								.getContent());
					} else if (type == WORD_DETAIL) {
						cantoneseUtil.playMSCSound(word.getCantonese());
					}
				}
			});
		}
	}

	void outputChinese() {
		TextView chinese = (TextView) findViewById(R.id.word_chinese);
		// The heading takes the first matching word's Chinese, then the first interest sentence's
		// description, and is otherwise blanked; each query asks only for the first page through a
		// fresh Page.
		List<Word> word = wordService.getChineses(keyword, new Page());
		if (!word.isEmpty()) {
			chinese.setText(word.get(0).getChinese());
		} else {
			List<InterestSentence> interests = wordService.getInterstings(
					keyword, new Page());
			if (!interests.isEmpty()) {
				chinese.setText(interests.get(0).getDescription());
			} else {
				chinese.setText("");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops both cloud and local playback so audio does not continue after the screen leaves
		// the foreground.
		cantoneseUtil.stopMSCSound();
		cantoneseUtil.stopPlay();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the first back press, not to key repeats, and returning the super result
		// keeps the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			cantoneseUtil.stopMSCSound();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_button:
			finish();
			break;
		case R.id.button_share:
			MobclickAgent.onEvent(context, "click_share");
			new ShareTask().execute();
			break;
		}
	}

	/**
	 * The screenshot is taken in onPreExecute on the UI thread because it reads the view
	 * hierarchy, the file write runs in doInBackground, and the chooser starts in onPostExecute
	 * back on the UI thread; uriToImage is null if saving failed.
	 */
	class ShareTask extends AsyncTask {
		Uri uriToImage;
		Bitmap bitmap;

		@Override
		protected void onPreExecute() {
			bitmap = takeScreenShot(CharacterResultActivity.this);
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			uriToImage = saveBitmap(bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
			// 设置分享出去的类型为jpeg
			shareIntent.setType("image/jpeg");
			// 设置分享列表的标题，并且每次都显示分享列表
			startActivity(Intent.createChooser(shareIntent, "分享到..."));
		}
	}

	public Uri saveBitmap(Bitmap bitmap) {
		// The current time in milliseconds makes each share a new file in the cantonese2 folder;
		// FileOutputStream fails if that folder does not exist, and null is then returned.
		File myCaptureFile = new File(FileUtil.getSavePath("/")
				+ "cantonese2/" + System.currentTimeMillis() + ".jpg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(myCaptureFile));
			// Quality 30 on the 0 to 100 JPEG scale keeps the shared file small.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return Uri.fromFile(myCaptureFile);
	}

	// 获取指定Activity的屏幕快照
	public static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height, and the crop starts
		// there. Example: a 1920-pixel-high display with a 72-pixel bar gives a 1848-row bitmap
		// starting at row 72.
		int statusBarHeight = frame.top;
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight,
				width,
				activity.getWindowManager().getDefaultDisplay().getHeight()
						- statusBarHeight);
		// finalBitmap is created before the drawing cache is released.
		view.destroyDrawingCache();
		return finalBitmap;
	}
}
