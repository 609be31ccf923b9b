/*
 * Binds a list of CheckBoxClickBean items to rows that each hold one checkbox, keeping every
 * bean's isCheck flag equal to its box. Each user toggle is written into the bean and then
 * reported to an optional listener with the item's name, position and new state. The enabled flag
 * is read only in getView, so setEnabled takes effect on rows bound after it is called.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.CheckBoxClickBean;

import java.util.List;

public class CheckBoxAdapter extends BaseAdapter {
    /**
     * Defaults to true, and getView only acts when it is false.
     */
    private boolean enabled = true;
    private Context context;
    private List<CheckBoxClickBean> items;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public CheckBoxAdapter(Context context, List<CheckBoxClickBean> items) {
        this.context = context;
        this.items = items;
    }

    public interface OnCheckChangeListener {
        void onCheckChanged(String checkName, int position, boolean isChecked);
    }

    private OnCheckChangeListener listener;

    public void setListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_radio_layout, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.checkBox.setText(items.get(i).checkBoxName);
        // Detach the recycled row's listener so setChecked does not write into the previous item
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(items.get(i).isCheck);
        // A fresh listener captures this bind's position. It stores the new state in the bean
        // before notifying, so the callback sees the updated model.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                items.get(i).isCheck = isChecked;
                if (listener != null)
                    listener.onCheckChanged(items.get(i).checkBoxName, i, isChecked);
            }
        });

        // While enabled is false, every bound box is disabled; for example, calling
        // setEnabled(false) and then refreshing the list locks every visible row.
        if (!enabled) {
            holder.checkBox.setEnabled(false);
        }
        return view;
    }

    public class ViewHolder {
        CheckBox checkBox;
    }
}
