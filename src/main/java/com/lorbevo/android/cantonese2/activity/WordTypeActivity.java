/*
 * Lists word types page by page and opens WordListActivity for the tapped type, passing its id as
 * "typeId". onCreate creates the service and calls outputWordType, which fetches the first page of
 * getLv2Types with the shared Page. Only if rows come back does it wire the adapter, the click
 * listener and a scroll listener that appends later pages to the list the adapter shows.
 */
package com.lorbevo.android.cantonese2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorbevo.android.cantonese2.service.CantoneseService;
import com.lorbevo.android.cantonese2.service.impl.CantoneseServiceImpl;
import com.lorbevo.android.cantonese2.util.AndroidUIUtil;
import com.lorbevo.android.cantonese2.util.FuncUtil;
import com.lorbevo.android.cantonese2.util.Page;
import com.quabelor.cantonese.R;

import java.util.List;
import java.util.Map;

public class WordTypeActivity extends BaseActivity {

	private CantoneseService cantoneseService;

	private SimpleAdapter simpleAdapter;
	private Page page = new Page();
	private List<Map<String, Object>> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.global_list_main);
		setHeaderTitle(context.getResources().getString(R.string.word), R.id.body);
		setOnTouch(R.id.body);
		cantoneseService = new CantoneseServiceImpl(getHelper());
		outputWordType();
	}

	void outputWordType() {
		list = FuncUtil.toMapList(cantoneseService.getLv2Types(page));
		if (list == null) {
			AndroidUIUtil.toast(context, "获取数据失败");
		} else if (list.isEmpty()) {
			AndroidUIUtil.toast(context, "没有相关记录");
		} else {
			ListView listView = (ListView) findViewById(R.id.global_list);
			// Each row map shows its "name" value and must also hold an Integer under "id", which
			// the click handler unboxes; a missing id throws.
			simpleAdapter = new SimpleAdapter(context, list, R.layout.global_item,
					new String[] { "name" }, new int[] { R.id.global_text });
			listView.setAdapter(simpleAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					intent.setClass(context, WordListActivity.class);

					Bundle bundle = new Bundle();
					// This key must match the one WordListActivity reads in inputWordTypeId, or
					// that screen gets type id 0.
					bundle.putInt("typeId", (Integer) list.get(position).get("id"));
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
						// When scrolling stops with the last loaded row visible and the Page's
						// number is still below its page count, the next page is requested after
						// the number is advanced in place.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							if (page.getPageNo() < page.getPageCount()) {
								page.setPageNo(page.getPageNo() + 1);
								List<Map<String, Object>> nextList = FuncUtil
										.toMapList(cantoneseService.getLv2Types(page));
								if (nextList == null) {
									AndroidUIUtil.toast(context, "获取数据失败");
								} else {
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
