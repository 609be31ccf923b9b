/*
 * Binds MyAccountBean list entries to two-text rows that use the same item layout as the user
 * performance list. Items are read from the list on each call, so a change to it appears after the
 * adapter is notified.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.MyAccountBean;

import java.util.List;

public class MyAccountAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list passed to the constructor is kept by reference, not copied.
     */
    private List<MyAccountBean.ListsBean> items;

    public MyAccountAdapter(Context context, List<MyAccountBean.ListsBean> items) {
        this.context = context;
        this.items = items;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The parameter view is the recycled row, and the local convertView is the row that is
        // returned.
        View convertView = null;
        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.main_user_perfor_item, null);

            holder.titleText = (TextView) convertView.findViewById(R.id.user_perfor_title_tv);
            holder.valueText = (TextView) convertView.findViewById(R.id.user_perfor_value_tv);

            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ViewHolder) convertView.getTag();
        }

        MyAccountBean.ListsBean bean = items.get(i);
        // The title view shows the amount (money) and the value view shows the name.
        holder.titleText.setText(bean.money);
        holder.valueText.setText(bean.name);

        return convertView;
    }

    class ViewHolder {
        TextView titleText;
        TextView valueText;
    }
}
