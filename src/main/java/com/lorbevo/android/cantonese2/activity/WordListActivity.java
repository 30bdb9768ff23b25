/*
 * Shows the words of one word type as a scrolling list. More pages load when the user stops
 * scrolling at the bottom, and tapping a word opens its detail screen. onCreate builds the
 * service, inputWordTypeId copies the type id from the launching intent into wordType, and
 * outputWordList then fetches rows with wordType and the shared Page. The scroll listener advances
 * that same Page in place and appends to the same list the adapter displays.
 */
package com.lorbevo.android.cantonese2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorbevo.android.cantonese2.model.WordType;
import com.lorbevo.android.cantonese2.service.CantoneseService;
import com.lorbevo.android.cantonese2.service.impl.CantoneseServiceImpl;
import com.lorbevo.android.cantonese2.util.AndroidUIUtil;
import com.lorbevo.android.cantonese2.util.FuncUtil;
import com.lorbevo.android.cantonese2.util.Page;
import com.quabelor.cantonese.R;

import java.util.List;
import java.util.Map;

public class WordListActivity extends BaseActivity {

	private CantoneseService cantoneseService;
	private SimpleAdapter simpleAdapter;
	private Page page = new Page();
	private List<Map<String, Object>> list;

	private WordType wordType;
	private int typeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_list_main);
		setHeaderTitle(context.getResources().getString(R.string.word), R.id.body);
		setOnTouch(R.id.body);
		cantoneseService = new CantoneseServiceImpl(getHelper());
		// inputWordTypeId must run first because outputWordList queries with wordType, which stays
		// null until it is set.
		inputWordTypeId();
		outputWordList();
	}

	void inputWordTypeId() {
		Bundle bundle = getIntent().getExtras();
		typeId = bundle.getInt("typeId");
		wordType = new WordType();
		wordType.setId(typeId);
	}

	void outputWordList() {
		// A null result is treated as a fetch failure and an empty one as no records. Only a
		// non-empty first page gets an adapter and listeners, so otherwise no paging can start.
		list = FuncUtil.toMapList(cantoneseService.getCantoneses(wordType, page));
		if (list == null) {
			AndroidUIUtil.toast(context, "获取数据失败");
		} else if (list.isEmpty()) {
			AndroidUIUtil.toast(context, "没有相关记录");
		} else {
			ListView listView = (ListView) findViewById(R.id.global_list);
			simpleAdapter = new SimpleAdapter(context, list, R.layout.global_item,
					new String[] { "cantonese" }, new int[] { R.id.global_text });
			listView.setAdapter(simpleAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(context, CharacterResultActivity.class);

					Bundle bundle = new Bundle();
					// Each row map must hold an Integer under "id"; unboxing a missing value
					// throws. WORD_DETAIL tells CharacterResultActivity that the id is a word id.
					bundle.putInt("wordId", (Integer) list.get(position).get("id"));
					bundle.putInt("type", CharacterResultActivity.WORD_DETAIL);

					intent.putExtras(bundle);
					context.startActivity(intent);
				}

			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// Paging fires only when scrolling settles with the last loaded row on
						// screen: with 20 rows loaded, getLastVisiblePosition must be 19.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							if (page.getPageNo() < page.getPageCount()) {
								page.setPageNo(page.getPageNo() + 1);
								List<Map<String, Object>> nextList = FuncUtil
										.toMapList(cantoneseService.getCantoneses(wordType, page));
								if (nextList == null) {
									AndroidUIUtil.toast(context, "获取数据失败");
								} else {
									// The adapter holds this same list, so notifyDataSetChanged
									// redraws it with the appended rows; an empty next page adds
									// nothing.
									list.addAll(nextList);
									simpleAdapter.notifyDataSetChanged();
								}
							}
						}
					}
				}

			});
			listView.setOnTouchListener(this);
			listView.setLongClickable(true);
		}
	}

}
