/*
 * Lists interest types a page at a time and opens InsterestListActivity with the tapped row's id
 * as "typeId". The shared page object drives both the first load and later loads: when scrolling
 * stops at the last row and more pages remain, the next page of types is appended to the list the
 * adapter already holds and the adapter is notified.
 */
package com.lorbevo.android.cantonese2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorbevo.android.cantonese2.service.InterestService;
import com.lorbevo.android.cantonese2.service.impl.InterestServiceImpl;
import com.lorbevo.android.cantonese2.util.AndroidUIUtil;
import com.lorbevo.android.cantonese2.util.FuncUtil;
import com.lorbevo.android.cantonese2.util.Page;
import com.quabelor.cantonese.R;

import java.util.List;
import java.util.Map;

public class InsterestTypeActivity extends BaseActivity {
	private InterestService insterestService;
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
		outputInterestType();
	}

	void outputInterestType() {
		// Each map row needs a "name" key for display and an Integer "id" passed on as the type
		// id.
		list = FuncUtil.toMapList(insterestService.getTypes(page));
		// A null result shows a failure toast, an empty one a no-records toast; in both cases no
		// adapter or listeners are set.
		if (list == null) {
			AndroidUIUtil.toast(context, "获取数据失败");
		} else if (list.isEmpty()) {
			AndroidUIUtil.toast(context, "没有相关记录");
		} else {
			ListView listView = (ListView) findViewById(R.id.global_list);
			simpleAdapter = new SimpleAdapter(context, list,
					R.layout.global_item, new String[] { "name" },
					new int[] { R.id.global_text });
			listView.setAdapter(simpleAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(context, InsterestListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("typeId",
							(Integer) list.get(position).get("id"));// 类型ID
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
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// The last visible position equals count minus one only when the final row
						// is on screen, and pageNo must still be below pageCount; for example page
						// 2 of 2 loads nothing more.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							if (page.getPageNo() < page.getPageCount()) {
								page.setPageNo(page.getPageNo() + 1);
								List<Map<String, Object>> nextList = FuncUtil
										.toMapList(insterestService
												.getTypes(page));
								if (nextList == null) {
									AndroidUIUtil.toast(context, "获取数据失败");
								} else {
									// The adapter is backed by this same list, so addAll followed
									// by notifyDataSetChanged shows the new rows.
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
		}// endif
	}
}
