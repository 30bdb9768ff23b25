/*
 * Shows the home screen as a grid of menu buttons and sends each tap to a feature screen or the
 * feedback screen. onCreate sets the layout, asks the Umeng update agent to check for updates,
 * then calls setButton, which fills menuList and hands it to MyAdpter. Each MainMenu pairs a label
 * string id with a background drawable id, and the click handler switches on that string id, so
 * the label id also serves as the menu key.
 */
package com.lorbevo.android.cantonese2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quabelor.cantonese.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	private GridView gridView;

	private List<MainMenu> menuList;

	/**
	 * Holds two resource ids, not literal text or images: name is an R.string id used both for the
	 * label and as the switch key in the click handler, and image is an R.drawable id.
	 */
	class MainMenu {

		public MainMenu(int name, int image) {
			this.name = name;
			this.image = image;
		}

		int name;

		int image;

		public int getName() {
			return name;
		}

		public int getImage() {
			return image;
		}

	}

	class MyAdpter extends ArrayAdapter<MainMenu> {

		protected LayoutInflater mInflater;

		private static final int mResource = R.layout.main_item;

		public MyAdpter(Context context, List<MainMenu> main) {
			super(context, mResource, main);
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Reuses convertView when the grid offers one and inflates main_item otherwise; text,
		 * background and click listener are reset on every call, so a recycled cell never keeps
		 * the previous item's settings.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			if (convertView == null) {
				v = this.mInflater.inflate(mResource, parent, false);
			}
			TextView text = (TextView) v.findViewById(R.id.menu_name);
			text.setText(getResources()
					.getString(getItem(position).getName()));

			Button button = (Button) v.findViewById(R.id.menu_button);
			button.setBackgroundDrawable(getResources().getDrawable(
					getItem(position).getImage()));
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Entries are matched by the label's string resource id, so a new entry needs
					// a case here as well as an item in setButton; an id with no case falls to
					// default and the tap does nothing. context is the field the activity
					// inherits, not the adapter constructor's parameter.
					switch (getItem(position).getName()) {
					case R.string.charcter:
						context.startActivity(new Intent(context,
								CharacterSearchActivity.class));						
						break;
					case R.string.word:
						context.startActivity(new Intent(context,
								WordTypeActivity.class));											
						break;
					case R.string.insterest:
						context.startActivity(new Intent(context,
								InsterestTypeActivity.class));						
						break;				
					case R.string.advice:
						// Logs a "click_feedback" analytics event before opening the Umeng
						// feedback screen.
						MobclickAgent.onEvent(context, "click_feedback");
						FeedbackAgent agent = new FeedbackAgent(context);
						agent.startFeedbackActivity();
						break;
					case R.string.question:
						context.startActivity(new Intent(context,
								QuestionListActivity.class));						
						break;
					default:
						break;
					}
				}

			});
			return v;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		UmengUpdateAgent.update(this);

		setButton();

	}

	/**
	 * The order of the add calls below is the order of the cells in the grid.
	 */
	void setButton() {

		gridView = (GridView) findViewById(R.id.main_menu);
		menuList = new ArrayList<MainMenu>();
		menuList.add(new MainMenu(R.string.charcter,
				R.drawable.main_char_button));
		menuList.add(new MainMenu(R.string.word, R.drawable.main_word_button));
		menuList.add(new MainMenu(R.string.insterest,
				R.drawable.main_inster_button));		
		menuList.add(new MainMenu(R.string.question,
				R.drawable.main_question_button));
		menuList.add(new MainMenu(R.string.advice,
				R.drawable.main_advice_button));
		gridView.setAdapter(new MyAdpter(this, menuList));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
