/*
 * Supplies the rows of a memo list for the aceMemoViewFrame activity. A MemoInfo with a
 * non-negative id is drawn as a memo row (view type 0), and one with a negative id is drawn as an
 * add-memo row (view type 1). Row widgets carry their position in their tags, and the click and
 * check listeners read that tag back to call toggleSelection or to save the memo through
 * activity.dataManager.dao. DeleteMemoListener also removes entries from the memos list directly.
 */
package com.quavilia.android.caros2diarymain;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavilia.android.caros2diarylib.ColorResources;
import com.quavilia.android.caros2diarylib.LayoutIds;
import com.quavilia.android.caros2diarylib.PlusShape;
import com.quavilia.android.caros2diarylib.ViewIds;
import com.quavilia.android.graphiclib.ColorUtils;
import com.quavilia.android.plannerbasedef.MemoInfo;

import java.util.ArrayList;

public class MemoListAdapter extends BaseAdapter {

    aceMemoViewFrame activity;
    /**
     * The caller's list itself, holding MemoInfo entries in row order.
     */
    ArrayList memos;
    private LayoutInflater inflater = null;

    /**
     * Read only when a memo row is first inflated, so a reused row keeps the move-image visibility
     * it got at inflation.
     */
    private boolean moveMode = false;

    public MemoListAdapter(aceMemoViewFrame activity, ArrayList d) {
        this.activity = activity;
        memos = d;
        inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        return memos.size();
    }

    public Object getItem(int position) {
        // Returns the position as an Integer, not the memo; code that needs the memo reads memos.
        return Integer.valueOf(position);
    }

    public long getItemId(int position) {
        return Integer.valueOf(position).longValue();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MemoViewHolder holder = null;

        int visibleColor = Color.BLACK;
        // The title and content of memos not marked done use black run through
        // ColorUtils.withAlpha with 30; done memos use plain black.
        int hiddenColor = ColorUtils.withAlpha(visibleColor, 30);
        Resources r = activity.getResources();

        MemoInfo aMemo = (MemoInfo)memos.get(position);

        // getViewTypeCount returns 2, so the ListView only passes back a convertView that was
        // inflated for the same type.
        int type = this.getItemViewType(position);
        if (type==0) { // 일반 메시지
            // Listeners are attached once per inflated row and find their memo through the
            // position tag, so each bind below writes the current position into every tag again.
            if (view == null) {
                holder = new MemoViewHolder(this);
                view = inflater.inflate(LayoutIds.memo_listview, null);
                holder.setView(view);

                // title click handling
                TextView titleView = holder.getTitleView();
                titleView.setTag(position);
                titleView.setOnClickListener(new MemoTitleClickListener(this));
                activity.registerForContextMenu(titleView);

                // content click handling
                TextView contentView = holder.getContentView();
                contentView.setTag(position);
                contentView.setOnClickListener(new MemoContentClickListener(this));
                activity.registerForContextMenu(contentView);

                // checkbox handling
                CheckBox checkBox = (CheckBox)view.findViewById(ViewIds.gray_checkbox);
                checkBox.setTag(position);
                checkBox.setOnCheckedChangeListener(new MemoCheckedListener(this));

                // move image
                if ( moveMode==true )
                {
                    ImageView iv = (ImageView)view.findViewById(ViewIds.move_image);
                    iv.setVisibility(View.VISIBLE);
                }
                else
                {
                    ImageView iv = (ImageView)view.findViewById(ViewIds.move_image);
                    iv.setVisibility(View.GONE);
                }
                // The holder goes into the row's tag, so a reused row gets it back without new
                // lookups.
                view.setTag(holder);
            }
            else {
                holder = (MemoViewHolder)view.getTag();
            }

            // set title and done flag
            int holdercolor = visibleColor;
            if (!aMemo.done) {
                holdercolor = hiddenColor;
            }

            TextView v = holder.getTitleView();
            v.setTextColor(holdercolor);
            v.setTag(position);
            v.setText(aMemo.title);
            // The tag is updated before setChecked, so if that call fires MemoCheckedListener, the
            // listener resolves to this row's memo and saves its current done value.
            CheckBox checkBox = (CheckBox)view.findViewById(ViewIds.gray_checkbox);
            checkBox.setTag(position);
            checkBox.setChecked(aMemo.done);
            // set content, date and done flag
            if (aMemo.alarmOn) {
                // set layout visibility
                holder.getContentsContainer().setVisibility(View.VISIBLE);
                // Here alarmOn works as the expanded flag that toggleSelection flips: when it is
                // set, the content and modification date are shown, colored the same way as the
                // title.
                holdercolor = visibleColor;
                if (!aMemo.done) {
                    holdercolor = hiddenColor;
                }

                v = holder.getContentView();
                v.setTextColor(holdercolor);
                v.setTag(position);
                v.setText(aMemo.content);

                v = holder.getUpdatedDateView();
                // Start and end are both modifiedAt, so a single moment is formatted.
                v.setText(DateUtils.formatDateRange(activity, aMemo.modifiedAt, aMemo.modifiedAt, 0x00000011));
            }
            else {
                // Collapsed memos hide the whole content section.
                holder.getContentsContainer().setVisibility(View.GONE);
            }
        } // 일반 메시지 (type==0)
        else if (type==1)
        {// 기본 메시지 추가 메뉴
            if (view==null) {
                holder = new MemoViewHolder(this);
                view = inflater.inflate(LayoutIds.memo_listview_add_item, null);
                holder.setView(view);

                LinearLayout titleContainer = holder.getTitleContainer();
                titleContainer.setTag(position);
                // Clicks on the add row go to AddMemoClickListener, which calls toggleSelection,
                // where the row's negative id leads to activity.addMemo.
                titleContainer.setOnClickListener(new AddMemoClickListener(this));
                view.setTag(holder);
            }
            else {
                holder = (MemoViewHolder)view.getTag();
            }
            PlusShape plusImg = (PlusShape)view.findViewById(ViewIds.memo_plusimage);
            plusImg.setColor(r.getColor(ColorResources.color_gray));

            // Reset on each bind, because a reused add row may sit at a new position.
            holder.getTitleContainer().setTag(position);
        }

        return view;
    }

    /**
     * Handles a click on a row. The add item is passed on to the activity;
     * for any other memo the content section is shown or hidden and the memo is saved.
     *
     * @param position Position of the clicked item
     */
    public void toggleSelection(int position) {
        MemoInfo d = (MemoInfo)memos.get(position);
        // A negative id marks the add row, the same test that getItemViewType uses.
        if ( d.id<0 )
        {
            activity.addMemo();
        }
        else
        {
            d.alarmOn = !d.alarmOn;

            // The flipped flag is saved before the redraw, and getView then reads it to show or
            // hide the content section.
            activity.dataManager.dao.updateMemo(d);

            notifyDataSetChanged();
        }
    }

    public boolean toggleMoveMode()
    {
        // Only flips the flag: the list is not redrawn here, and even after a redraw only newly
        // inflated memo rows read it.
        moveMode = !moveMode;
        return moveMode;
    }

    public boolean isMoveMode()
    {
        return moveMode;
    }

    @Override
    public int getItemViewType(int position)
    {
        // A null entry or a non-negative id gives type 0, and a negative id gives type 1: id 0 is
        // a memo row and id -1 is the add row.
        MemoInfo d = (MemoInfo)memos.get(position);
        if ( d==null )
            return 0;
        else if ( d.id>=0 )
            return 0;
        else
            return 1;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must stay equal to the number of values getItemViewType can return.
        return 2;
    }
}
