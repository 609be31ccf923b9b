/*
 * Shows the static list CheckBoxNames.suggestList as a column of checkboxes separated by dividers
 * and reports each tap by position. The count, items and labels are read from that shared list on
 * every call, so a change to it appears on the next refresh.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.utils.CheckBoxNames;

public class DetectSuggestAdapter extends BaseAdapter {

    private OnSuggestClickListener listener;
    private Context context;

    public interface OnSuggestClickListener{
        void onSuggestClick(int pos);
    }

    public DetectSuggestAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnSuggestClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return CheckBoxNames.suggestList.size();
    }

    @Override
    public Object getItem(int i) {
        return CheckBoxNames.suggestList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A new row is inflated on every call and convertView is ignored, so no state from a recycled
     * row carries over and no checked state is restored.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.detect_suggest_item_layout, null);
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.detect_suggest_item_cb);
        TextView dividerText = (TextView)view.findViewById(R.id.detect_suggest_item_divider_tv);

        // Only the last row hides its divider; with four suggestions, the row at position 3 has
        // none.
        if(position == CheckBoxNames.suggestList.size()-1){
            dividerText.setVisibility(View.GONE);
        }
        checkBox.setText(CheckBoxNames.suggestList.get(position));
        // An OnClickListener is used, so only user taps are reported; a programmatic setChecked
        // does not trigger it.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener is set, taps only toggle the box.
                if(listener != null)
                    listener.onSuggestClick(position);
            }
        });
        return view;
    }
}
