/*
 * Replaces the stock ListPreference dialog with a CustomDialog that has one radio row per entry
 * and a single cancel button. The stored value is looked up among the entry values to decide which
 * row starts checked. Checking a row, or a row click reported through the setAdapter listener,
 * stores the matching entry value under the preference key with commit(). Only the radio path also
 * closes the dialog.
 */
package com.galvanor.ramazontaqvimi.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.dialogs.CustomDialog;

import java.util.Arrays;

public class CustomListPreference extends ListPreference {
	
	/**
	 * Row to pre-check: the index of the stored value among the entry values. It is 0 when nothing
	 * is stored and -1 when the stored value matches no entry, which leaves every row unchecked.
	 */
	private int currentSelectionIndex;
	private CustomDialog dialog;
	
	public CustomListPreference(Context context) {
		super(context);
	}
	
	private SimpleListAdapter adapter;
	RadioButton prevSelected;
	
	@Override
	protected void showDialog(Bundle state) {
		dialog = new CustomDialog(getContext(), 
				new String[]{
						getContext().getString(R.string.BekorQil)
						},
						new CustomDialog.OnButtonClick() {
							
							@Override
							public void buttonClick(CustomDialog dialog, int iindex) {
								dialog.dismiss();
							}
						});
		dialog.setTitle(getTitle());
		adapter = new SimpleListAdapter(getContext(), getEntries());
		dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = getSharedPreferences().edit();
				editor.putString(getKey(), getEntryValues()[which].toString());
				editor.commit();
			}
		});
		dialog.show();
		// Read by getView to decide which row starts checked.
		String cValue = getSharedPreferences().getString(getKey(), null);
		currentSelectionIndex = cValue != null ? Arrays.asList(getEntryValues()).indexOf(cValue) : 0;
	}
	
	public class SimpleListAdapter extends BaseAdapter {

		CharSequence[] mTitle;
		Context context;
		LayoutInflater inflater;

		public SimpleListAdapter(Context context, CharSequence[] title) {
			this.context = context;
			mTitle = title;
		}

		@Override
		public int getCount() {
			return mTitle.length;
		}

		@Override
		public Object getItem(int position) {
			return mTitle[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are inflated fresh on every call, so the checked state comes only from
			// currentSelectionIndex.
			View itemView = inflater.inflate(R.layout.my_preference_list_item, parent, false);
			RadioButton txtTitle = (RadioButton) itemView.findViewById(R.id.title);
			txtTitle.setText(mTitle[position]);
			// The position travels in the tag so the listener can map the row back to its entry
			// value.
			txtTitle.setTag(position);
			// Checked before the listener is attached, so pre-checking the current row neither
			// stores anything nor closes the dialog.
			if(currentSelectionIndex == position){
				txtTitle.setChecked(true);
				prevSelected = txtTitle;
			}
			txtTitle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
						SharedPreferences.Editor editor = getSharedPreferences().edit();
						editor.putString(getKey(), getEntryValues()[((Integer)buttonView.getTag())].toString());
						editor.commit();
						dialog.dismiss();
					}
				}
			});
			return itemView;
		}

	}
	
}
