/*
 * Lists calendars with check boxes in three row kinds: a select-all row (kind 1, sortOrder 0),
 * group headers (kind 0) and calendar rows showing a circle in todayColor and the display name.
 * getItemViewType keeps these kinds apart, so a recycled row is reused only for its own layout,
 * and isEnabled disables the select-all and header rows. Each check box change is passed to the
 * listener given to the constructor, and the row's position is stored in the box's tag.
 */
package com.quavilia.android.caros2diarymain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.quavilia.android.caros2diarylib.LayoutIds;

import java.util.ArrayList;

/**
 * Description: カレンダー表示のアダプタークラスです.
 *
 */
public class DisplayCalendarAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener {
	

	private LayoutInflater inflater;
	private int layoutResId;

	/**
	 * Receives every check box event from every row, since this adapter registers itself on the
	 * boxes and forwards each event.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	
	/**
	 * コンストラクタです.
	 * 
	 * @param context コンテキスト
	 * @param checkedChangeListener チェックボックス状態変更リスナー
	 * @param layoutResId レイアウトID
	 * @param adapterInfos 表示アイテム情報
	 */
	public DisplayCalendarAdapter(Context context, CompoundButton.OnCheckedChangeListener checkedChangeListener, int layoutResId, ArrayList adapterInfos) {
		super(context, layoutResId, adapterInfos);
		this.layoutResId = layoutResId;
		inflater = LayoutInflater.from(context);
		this.checkedChangeListener = checkedChangeListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Holder pattern
		ViewHolder holder;
		
		ListItem displayItem = (ListItem) getItem(position);
		
		// A new row is inflated with the layout for its kind and keeps its ViewHolder as the tag;
		// a reused row takes the holder back from the tag, which works because the view type
		// limits reuse to rows of the same kind.
		if (convertView == null) {

			holder = new ViewHolder(this);
			
			if (displayItem.kind == 1 && displayItem.sortOrder == 0) {
				convertView = inflater.inflate(LayoutIds.displaycalendar_list_items_wholeselection, null);
				holder.setRootView(convertView);
				holder.getCheckBox().setOnCheckedChangeListener(this);
			}
			else {
				if (displayItem.kind == 0) {
					convertView = inflater.inflate(LayoutIds.displaycalendar_list_items_group, null);
					holder.setRootView(convertView);
				}
				else {
					convertView = inflater.inflate(LayoutIds.displaycalendar_list_items_layout, null);
					holder.setRootView(convertView);
					holder.getCheckBox().setOnCheckedChangeListener(this);
				}
			}
			convertView.setTag(holder);
		} else {
			
			// Get holder
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (displayItem.kind == 1 && displayItem.sortOrder == 0) {

			holder.getTextView().setText(displayItem.title);

			holder.getCheckBox().setTag(position);

			// 全選択以外の全アイテムがチェック済みなら全選択もチェックする
			boolean wholeCalendar = true;
			boolean _foundItem = false;
			for ( int i=0; i<getCount(); ++i ) {
				ListItem _item = (ListItem) getItem(i);
				if ( _item.kind == 1 && _item.sortOrder == 0 ) {
					continue;
				}
				else if ( _item.kind == 0 ) {
					continue;
				}

				_foundItem = true;
				if ( _item.color.showWeekNumbers ) {
					continue;
				}
				wholeCalendar = false;
				break;
			}

			// With no calendar rows in the list, the box shows the select-all row's own stored
			// value instead.
			if ( _foundItem ) {
				// The listener is removed around setChecked so that binding a row does not report
				// a change to the outer listener.
				holder.getCheckBox().setOnCheckedChangeListener(null);
				holder.getCheckBox().setChecked(wholeCalendar);
				displayItem.color.showWeekNumbers = wholeCalendar;
				holder.getCheckBox().setOnCheckedChangeListener(this);
			}
			else {
				holder.getCheckBox().setOnCheckedChangeListener(null);
				holder.getCheckBox().setChecked(displayItem.color.showWeekNumbers);
				holder.getCheckBox().setOnCheckedChangeListener(this);
			}
		}
		else if (displayItem.kind == 0) {
			holder.getTextView().setText(displayItem.title);
		}
		else {

			holder.getCircleView().setCircleColor(displayItem.color.todayColor);
			holder.getTextView().setText(displayItem.color.displayName);

			holder.getCheckBox().setTag(position);

			holder.getCheckBox().setOnCheckedChangeListener(null);
			holder.getCheckBox().setChecked(displayItem.color.showWeekNumbers);
			holder.getCheckBox().setOnCheckedChangeListener(this);
		}
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {

		ListItem displayItem = (ListItem) getItem(position);
		// Type numbers must stay below getViewTypeCount, which is 3, and follow the same kind
		// tests as the layout choice in getView.
		if ( displayItem.kind == 1 && displayItem.sortOrder == 0 ) {
			return 0;
		}
		else if ( displayItem.kind == 0 ) {
			return 1;
		}
		return 2;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public boolean isEnabled(int position) {

		ListItem displayItem = (ListItem) getItem(position);
		if ( displayItem.kind == 1 && displayItem.sortOrder == 0 ) {
			return false;
		}
		else if ( displayItem.kind == 0 ) {
			return false;
		}
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		checkedChangeListener.onCheckedChanged( buttonView, isChecked );
	}
}
