/*
 * Shows the character search page, a search form plus up to 13 hot-keyword labels, and each of
 * them opens CharacterResultActivity in keyword mode. onCreate builds hotsMap and animMap before
 * outputKeywords, because that method finds each label's view id and animation by a key built from
 * its position. wordService must also exist before outputKeywords fetches the hot keywords.
 */
package com.lorbevo.android.cantonese2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevo.android.cantonese2.model.KeywordCount;
import com.lorbevo.android.cantonese2.service.WordService;
import com.lorbevo.android.cantonese2.service.impl.WordServiceImpl;
import com.lorbevo.android.cantonese2.util.AndroidUIUtil;
import com.quabelor.cantonese.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacterSearchActivity extends BaseActivity {
	/**
	 * Keys "hot0" to "hot12" map to the 13 label view ids; a position becomes its key by string
	 * concatenation.
	 */
	private Map<String, Integer> hotsMap;
	/**
	 * Uses the same positions with an "anim" prefix; -1 marks positions 4 and 9, whose labels are
	 * not animated.
	 */
	private Map<String, Integer> animMap;
	private WordService wordService;
	private List<KeywordCount> keywordList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.character_search);
		this.setHeaderTitle(
				context.getResources().getString(R.string.charcter),
				R.id.character_search);
		setOnTouch(R.id.character_search);
		setSearchForm();
		wordService = new WordServiceImpl(getHelper());
		// Both maps must be filled before outputKeywords reads them.
		putHotsMap();
		putAnimMap();
		outputKeywords();
	}

	void setSearchForm() {
		Button searchButton = (Button) findViewById(R.id.searchform_submit);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(context, "search_onclick");
				EditText searchInput = (EditText) findViewById(R.id.searchform_text);
				String keyword = searchInput.getText().toString();
				// Only an exactly empty string is rejected; text made only of spaces is still sent
				// as a keyword.
				if (keyword.equals("")) {
					AndroidUIUtil.toast(context, "请输入关键字");
				} else {
					Intent intent = new Intent();
					intent.setClass(context, CharacterResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("keyword", keyword);
					// Sets keyword mode explicitly, which also matches the result screen's
					// default.
					bundle.putInt("type", CharacterResultActivity.CHAR_RESULT);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
	}

	void outputKeywords() {
		keywordList = wordService.getHots();

		// A null result shows a failure toast, and an empty list leaves every label untouched.
		if (keywordList == null) {
			AndroidUIUtil.toast(context, "获取数据失败");
		} else if (!keywordList.isEmpty()) {
			// Only 13 labels exist, so this relies on getHots returning at most 13 entries; a null
			// entry leaves its label unchanged.
			for (int i = 0; i < keywordList.size(); i++) {
				if (keywordList.get(i) != null) {
					// Captured as final so that each label's click listener keeps its own keyword.
					final KeywordCount keywordCount = keywordList.get(i);
					TextView textView = (TextView) findViewById(hotsMap
							.get("hot" + i));
					// Labels show at most six characters; an eight-character keyword shows its
					// first six, while a click still searches the full keyword.
					textView
							.setText(keywordCount.getKeyword().length() > 6 ? keywordCount
									.getKeyword().substring(0, 6)
									: keywordCount.getKeyword());
					// The -1 sentinel skips loading an animation for that position.
					if (animMap.get("anim" + i) != -1) {
						Animation animation = AnimationUtils.loadAnimation(
								this, animMap.get("anim" + i));
						textView.startAnimation(animation);
					}
					textView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String keyword = keywordCount.getKeyword();
							Intent intent = new Intent();
							intent.setClass(context,
									CharacterResultActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("keyword", keyword);
							bundle.putInt("type",
									CharacterResultActivity.CHAR_RESULT);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
					});
				}

			}
		}
	}

	void putHotsMap() {
		hotsMap = new HashMap<String, Integer>();
		hotsMap.put("hot0", R.id.txt1);
		hotsMap.put("hot1", R.id.txt2);
		hotsMap.put("hot2", R.id.txt3);
		hotsMap.put("hot3", R.id.txt4);
		hotsMap.put("hot4", R.id.txt5);
		hotsMap.put("hot5", R.id.txt6);
		hotsMap.put("hot6", R.id.txt7);
		hotsMap.put("hot7", R.id.txt8);
		hotsMap.put("hot8", R.id.txt9);
		hotsMap.put("hot9", R.id.txt10);
		hotsMap.put("hot10", R.id.txt11);
		hotsMap.put("hot11", R.id.txt12);
		hotsMap.put("hot12", R.id.txt13);
	}

	void putAnimMap() {
		animMap = new HashMap<String, Integer>();
		animMap.put("anim0", R.anim.anim1);
		animMap.put("anim1", R.anim.anim2);
		animMap.put("anim2", R.anim.anim3);
		animMap.put("anim3", R.anim.anim4);
		animMap.put("anim4", -1);
		animMap.put("anim5", R.anim.anim6);
		animMap.put("anim6", R.anim.anim7);
		animMap.put("anim7", R.anim.anim8);
		animMap.put("anim8", R.anim.anim9);
		animMap.put("anim9", -1);
		animMap.put("anim10", R.anim.anim11);
		animMap.put("anim11", R.anim.anim12);
		animMap.put("anim12", R.anim.anim13);
	}

}
