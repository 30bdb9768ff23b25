/*
 * Lists questions and, in a slide-out drawer, the answers to a chosen question, loading both a
 * page at a time from QuestionServiceJson on background tasks. A search, a return to the screen or
 * a scroll to the bottom runs QuestionList, whose rows are appended to questionAdapter. Tapping a
 * question stores its id in questionId, resets answerPage, opens mDrawer and runs AnswerList.
 * Recordings and full-size images are fetched by PlaySound and ShowImage, and the task field keeps
 * the latest task so onPause can cancel it.
 */
package com.lorbevo.android.cantonese2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorbevo.android.cantonese2.service.json.BaseService;
import com.lorbevo.android.cantonese2.service.json.QuestionServiceJson;
import com.lorbevo.android.cantonese2.util.AndroidUIUtil;
import com.lorbevo.android.cantonese2.util.ConnectionUtil;
import com.lorbevo.android.cantonese2.util.FileUtil;
import com.lorbevo.android.cantonese2.util.FuncUtil;
import com.lorbevo.android.cantonese2.util.Page;
import com.lorbevo.android.cantonese2.util.PhotoUtil;
import com.lorbevo.android.cantonese2.util.SoundUtil;
import com.lorbevo.android.cantonese2.widget.MultiDirectionSlidingDrawer;
import com.quabelor.cantonese.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionListActivity extends BaseActivity {

	private QuestionServiceJson questionServiceJson = new QuestionServiceJson();

	private ListView questionView;

	private ListView answerView;

	/**
	 * The page number in each Page is sent with every request; scroll listeners advance it, while
	 * a new search, a restart or a question tap resets it to 1.
	 */
	private Page questionPage = new Page();

	private Page answerPage = new Page();

	private AnswerAdapter answerAdapter;

	private QuestionAdapter questionAdapter;

	/**
	 * Last submitted search text; it stays in effect for later pages and for the reload in
	 * onRestart until another search replaces it.
	 */
	private String keyword = "";

	/**
	 * Id of the question whose answers are shown; -1 until a question row is tapped, and read at
	 * click time by the answer button.
	 */
	private int questionId = -1;

	/**
	 * Only the most recently started task is kept, so onPause can cancel that one but no earlier
	 * ones.
	 */
	private AsyncTask<?, ?, ?> task;

	private List<JSONObject> questionList = new ArrayList<JSONObject>();

	private List<JSONObject> answerList = new ArrayList<JSONObject>();

	private MultiDirectionSlidingDrawer mDrawer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.question_list);
		this.setHeader(context.getResources().getString(R.string.question),
				"我要提问", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, AddQuestionActivity.class);
						context.startActivity(intent);

					}
				}, R.id.body);

		// The first question page is requested inside initQuestionList; the answer list is only
		// prepared here and stays empty until a question is tapped.
		searchKeyword();
		initQuestionList();
		initAnswerList();
		setDrawer();

	}

	@Override
	protected void onRestart() {
		// Page 1 is reloaded after returning (for example from the add-question screen).
		this.questionPage.setPageNo(1);
		// Clearing before the request makes the reloaded page replace the old rows instead of
		// following them; the current keyword is kept.
		this.questionAdapter.clear();
		this.getQuestionList();
		super.onRestart();
	}

	/**
	 * Only the close icon is wired here; the drawer is opened by a question row's click handler
	 * and can also be closed with the back key.
	 */
	void setDrawer() {
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		((ImageView) findViewById(R.id.button_close))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDrawer.animateClose();
					}
				});

	}

	void initQuestionList() {

		questionView = (ListView) context
				.findViewById(R.id.global_list);
		questionAdapter = new QuestionAdapter(context, questionList);
		questionView.setAdapter(this.questionAdapter);
		questionView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// For example, with 20 rows loaded the last index is 19; when scrolling
					// settles with row 19 visible, page 2 is requested and its rows are appended
					// below.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 已滚动到列表底部，加载下一页
						questionPage.setPageNo(questionPage.getPageNo() + 1);
						getQuestionList();

					}
				}

			}
		});

		getQuestionList();

	}

	/**
	 * Without a connection only a toast is shown, and a page number already advanced by the scroll
	 * listener stays advanced.
	 */
	void getQuestionList() {
		if (ConnectionUtil.haveConnection(context)) {
			task = new QuestionList().execute(new String[] { keyword });
		} else {
			AndroidUIUtil.toast(context, "网络不可用");
		}
	}

	void initAnswerList() {
		answerView = (ListView) findViewById(R.id.answer_list);
		answerAdapter = new AnswerAdapter(context, answerList);
		answerView.setAdapter(answerAdapter);
		answerView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 停止滚动时
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						// 已滚动到列表底部，加载下一页
						answerPage.setPageNo(answerPage.getPageNo() + 1);
						getAnswerList();

					}
				}

			}
		});
		// Passing the activity compiles only because it is a View.OnTouchListener through
		// BaseActivity.
		answerView.setOnTouchListener(this);
		answerView.setLongClickable(true);
	}

	/**
	 * Rebinds the answer button on each call; the listener reads questionId when clicked, so
	 * AddAnswerActivity gets the open question's id under the extra key "questionId". No
	 * connection check is made before this task starts.
	 */
	void getAnswerList() {
		Button button = (Button) findViewById(R.id.answer_button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, AddAnswerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("questionId", questionId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

		});
		task = new AnswerList().execute();
	}

	/**
	 * 按关键字搜索按键处理
	 */
	void searchKeyword() {
		Button button = (Button) findViewById(R.id.searchform_submit);
		final EditText editText = (EditText) findViewById(R.id.searchform_text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = editText.getText().toString();
				// keyword is overwritten before this check, so after an empty entry a later scroll
				// or restart loads with the empty keyword.
				if (!keyword.equals("")) {
					questionPage.setPageNo(1);
					questionAdapter.clear();
					getQuestionList();
				} else {
					AndroidUIUtil.toast(context, "请输入关键字");
				}

			}

		});
	}

	@Override
	protected void onPause() {
		// cancel(true) may also interrupt the worker thread; stopping the sound keeps playback
		// from continuing after the screen is left.
		if (task != null) {
			task.cancel(true);
		}
		SoundUtil.stopSound();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDeal = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// While the drawer is open, a first back press only closes it and super.onKeyDown is
			// not called; key repeats and other keys go to the superclass.
			if (mDrawer.isOpened()) {
				mDrawer.animateClose();
			} else {
				isDeal = super.onKeyDown(keyCode, event);
			}
		} else {
			isDeal = super.onKeyDown(keyCode, event);
		}
		return isDeal;
	}

	/**
	 * Builds each question row from its JSONObject: description text, a reply line from
	 * "resolved", and a play button and thumbnail shown only when "record" or "picture" is
	 * present.
	 */
	class QuestionAdapter extends ArrayAdapter<JSONObject> {

		protected LayoutInflater mInflater;

		private static final int mResource = R.layout.question_item;

		public QuestionAdapter(Context context, List<JSONObject> question) {
			super(context, mResource);
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call instead of reusing convertView, so a view made
			// visible for one item never carries over to another.
			View v = this.mInflater.inflate(mResource, parent, false);
			TextView text = (TextView) v.findViewById(R.id.question_text);

			text.setText((String) FuncUtil.getValues(getItem(position),
					"description"));
			View questionlayout = v.findViewById(R.id.question_item);
			questionlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showProcessDialog("加载中...");
					// The cast requires "id" to come back as an Integer; clearing the adapter and
					// resetting to page 1 make the drawer show only this question's answers.
					questionId = (Integer) FuncUtil.getValues(getItem(position),
							"id");
					answerPage.setPageNo(1);
					answerAdapter.clear();
					if (!mDrawer.isOpened())
						mDrawer.animateOpen();
					getAnswerList();
				}
			});
			final String fileName = (String) FuncUtil.getValues(
					getItem(position), "record");
			if (fileName != null) {
				Button button = (Button) v.findViewById(R.id.play_record);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Playback needs both a connection and an SD card; each missing one gets
						// its own toast and no download starts.
						if (!ConnectionUtil.haveConnection(context)) {
							AndroidUIUtil.toast(context, "网络不可用");
						} else if (!FileUtil.hasSdCard()) {
							AndroidUIUtil.toast(context, "SD卡不可用");
						} else {
							task = new PlaySound().execute(new String[] { fileName });
						}
					}

				});
				button.setVisibility(View.VISIBLE);

			}
			Integer replay = (Integer) FuncUtil.getValues(getItem(position),
					"resolved");
			TextView size = (TextView) v.findViewById(R.id.textView1);
			size.setText("回复: " + replay);

			final String picfileName = (String) FuncUtil.getValues(
					getItem(position), "picture");
			if (picfileName != null) {
				ImageView imageButton = (ImageView) v
						.findViewById(R.id.show_image);
				v.findViewById(R.id.image_border)
						.setVisibility(View.VISIBLE);
				// When no thumbnail URI comes back, the image view is still shown and clickable
				// but empty, and a tap still downloads the full image through ShowImage.
				Uri imageUri = PhotoUtil.getFileUri("/cantonese2/images/small/"+ picfileName);
				if (imageUri != null) {
					imageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageButton.setImageURI(imageUri);
				}
				imageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						task = new ShowImage().execute(new String[] { picfileName });
					}

				});
				imageButton.setVisibility(View.VISIBLE);
			}
			return v;

		}
	}

	/**
	 * Answer rows show "descript", an optional play button for "record" and "createTime" as plain
	 * text, each on a freshly inflated row.
	 */
	class AnswerAdapter extends ArrayAdapter<JSONObject> {

		protected LayoutInflater mInflater;

		private static final int mResource = R.layout.answer_item;

		public AnswerAdapter(Context context, List<JSONObject> question) {
			super(context, mResource);
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = this.mInflater.inflate(mResource, parent, false);
			TextView text = (TextView) v.findViewById(R.id.answer_description);
			text.setText((String) FuncUtil.getValues(getItem(position),
					"descript"));

			final String fileName = (String) FuncUtil.getValues(getItem(position), "record");
			if (fileName != null) {
				Button button = (Button) v.findViewById(R.id.answer_play_button);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!ConnectionUtil.haveConnection(context)) {
							AndroidUIUtil.toast(context, "网络不可用");
						} else if (!FileUtil.hasSdCard()) {
							AndroidUIUtil.toast(context, "SD卡不可用");
						} else {
							task = new PlaySound().execute(new String[] { fileName });
						}
					}
				});
				button.setVisibility(View.VISIBLE);

			}
			String time = (String) FuncUtil.getValues(getItem(position), "createTime");
			TextView create = (TextView) v.findViewById(R.id.answer_time);
			create.setText(time);			
			return v;

		}
	}

	class PlaySound extends AsyncTask<String, Object, File> {
		@Override
		protected File doInBackground(String... recordName) {
			// getFile receives BaseService.RECORD_PATH joined with the record name, the bare name
			// and the folder label "records".
			return questionServiceJson.getFile(
					BaseService.RECORD_PATH + recordName[0],
					recordName[0], "records");
		}

		@Override
		protected void onPreExecute() {
			showProcessDialog("加载中...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(File result) {
			// These four error types are only printed, so the dialog is hidden afterwards either
			// way.
			try {
				SoundUtil.playSound(Uri.fromFile(result), QuestionListActivity.this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			hideProcessDialog();
			super.onPostExecute(result);
		}

	}

	/**
	 * 问题列表加载
	 *
	 */
	class QuestionList extends AsyncTask<String, Object, List<JSONObject>> {
		@Override
		protected List<JSONObject> doInBackground(String... keyword) {
			// questionPage is read when the task runs, so the request uses whatever number the
			// listener or a reset set just before execute.
			return questionServiceJson.getQuestionList(questionPage, keyword[0]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog("加载中...");
		}

		@Override
		protected void onPostExecute(List<JSONObject> result) {
			super.onPostExecute(result);
			hideProcessDialog();
			// A null or empty result adds no rows and the list keeps what it has; the dialog is
			// hidden first in every case.
			if (result != null && !result.isEmpty()) {
				for (JSONObject object : result) {
					questionAdapter.add(object);
				}
				questionAdapter.notifyDataSetChanged();
			}

		}
	}

	/**
	 * Fetches the answerPage page of answers for questionId, appends them, then notifies the
	 * adapter and hides the dialog.
	 */
	class AnswerList extends AsyncTask<Object, Object, List<JSONObject>> {
		@Override
		protected List<JSONObject> doInBackground(Object... params) {
			return questionServiceJson.getAnswers(answerPage, questionId);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProcessDialog("加载中...");
		}

		@Override
		protected void onPostExecute(List<JSONObject> result) {
			super.onPostExecute(result);
			if (!result.isEmpty()) {
				for (JSONObject object : result) {
					answerAdapter.add(object);
				}

			}
			answerAdapter.notifyDataSetChanged();
			hideProcessDialog();
		}
	}
	
	/**
	 * 显示图片
	 *
	 */
	class ShowImage extends AsyncTask<String, Object, File>{
		@Override
		protected File doInBackground(String... params) {
			// Passes BaseService.IMG_PATH joined with the picture name, the bare name and the
			// folder label "images".
			return questionServiceJson.getFile(
					BaseService.IMG_PATH + params[0],
					params[0],
					"images");
		}
		
		@Override
		protected void onPreExecute() {
			showProcessDialog("加载中...");
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(File result) {
			hideProcessDialog();
			// The picture is shown in a full-screen dialog with no title; tapping the picture
			// dismisses it.
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			dialog.setContentView(R.layout.image_layout);
			ImageView iamge = (ImageView) dialog.findViewById(R.id.image);
			try {
				InputStream inputStream = new FileInputStream(result);
				Bitmap bmp = BitmapFactory.decodeStream(inputStream);
				inputStream.close();
				if (bmp != null) {
					iamge.setImageBitmap(bmp);
				}
				iamge.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}	
					}					
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog.show();
			super.onPostExecute(result);
		}
	}
}
