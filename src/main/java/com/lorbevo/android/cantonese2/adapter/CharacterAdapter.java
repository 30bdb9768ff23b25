/*
 * Renders each search result group as one row showing the first Character's name and spell. A
 * marker appears only when the group holds more than one Character.
 */
package com.lorbevo.android.cantonese2.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorbevo.android.cantonese2.model.Character;
import com.quabelor.cantonese.R;

import java.util.List;

public class CharacterAdapter extends ArrayAdapter<List<Character>> {

	/**
	 * Static because the constructor passes it to super, where instance fields cannot yet be used.
	 */
	private static int mResource = R.layout.character_item;
	protected LayoutInflater mInflater;

	private Character character;

	public CharacterAdapter(Activity context, List<List<Character>> objects) {
		super(context, mResource, objects);
		mInflater = context.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = mInflater.inflate(mResource, parent, false);
		} else {
			view = convertView;
		}

		// Each group must be non-empty; CharacterDAO.findByKeyword ensures this by inserting a
		// placeholder when no record matches.
		character = getItem(position).get(0);
		TextView name = (TextView) view.findViewById(R.id.character_name);
		name.setText(character.getName());
		TextView spell = (TextView) view.findViewById(R.id.character_spell);
		spell.setText(character.getSpell());
		TextView muliti = (TextView) view.findViewById(R.id.character_muliti);
		// Visibility is set in both branches because a recycled convertView keeps whatever state
		// its previous row left.
		if (this.getItem(position).size() > 1) {
			muliti.setVisibility(View.VISIBLE);
		} else {
			muliti.setVisibility(View.GONE);
		}
		return view;
	}

}
