/*
 * Lists the interest sentences of one type, given by the "typeId" extra, a page at a time. Tapping
 * a row opens CharacterResultActivity in sentence-detail mode with that row's id. The shared page
 * object drives both the first load and later loads: when scrolling stops at the last row and more
 * pages remain, the next page is appended to the same list the adapter holds.
 */
package com.lorbevo.android.cantonese2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorbevo.android.cantonese2.model.InterestType;
import com.lorbevo.android.cantonese2.service.InterestService;
import com.lorbevo.android.cantonese2.service.impl.InterestServiceImpl;
import com.lorbevo.android.cantonese2.util.AndroidUIUtil;
import com.lorbevo.android.cantonese2.util.FuncUtil;
import com.lorbevo.android.cantonese2.util.Page;
import com.quabelor.cantonese.R;

import java.util.List;
import java.util.Map;

public class InsterestListActivity extends BaseActivity {
	private int typeId;
	private InterestService insterestService;
	/**
	 * Only the id is set on this object before it is passed to getSentences.
	 */
	private InterestType type = new InterestType();
	private Page page = new Page();
	private SimpleAdapter simpleAdapter;
	private List<Map<String, Object>> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_list_main);
		setHeaderTitle(
				context.getResources().getString(R.string.insterest),
				R.id.body);// 顶部条
		setOnTouch(R.id.body);// 页面滑动事件
		insterestService = new InterestServiceImpl(getHelper());
		inputInterestType();
		outputList();
	}

	void inputInterestType() {
		typeId = this.getIntent().getExtras().getInt("typeId");
		type.setId(typeId);
	}

	void outputList() {
		// Each map row needs a "content" key for display and an Integer "id" for the click
		// handler.
		list = FuncUtil.toMapList(insterestService.getSentences(type, page));
		if (list == null) {
			AndroidUIUtil.toast(context, "获取数据失败");
		} else if (list.isEmpty()) {
			AndroidUIUtil.toast(context, "没有相关记录");
		} else {
			ListView listView = (ListView) findViewById(R.id.global_list);
			simpleAdapter = new SimpleAdapter(context, list,
					R.layout.global_item, new String[] { "content" },
					new int[] { R.id.global_text });
			listView.setAdapter(simpleAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(context, CharacterResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("sentenceId",
							(Integer) list.get(position).get("id"));// 句子ID
					bundle.putInt("type", CharacterResultActivity.INSTER_DETAIL);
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
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Loads more only when scrolling stops with the final row visible and pageNo
					// is below pageCount, both held in the shared page; for example page 1 of 3
					// advances to 2.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (page.getPageNo() < page.getPageCount()) {
								page.setPageNo(page.getPageNo() + 1);
								List<Map<String, Object>> nextList = FuncUtil
										.toMapList(insterestService
												.getSentences(type, page));
								if (nextList == null) {
									AndroidUIUtil.toast(context, "获取数据失败");
								} else {
									// Appends into the list object the adapter already holds, so
									// notifying is enough to show the new rows.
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
