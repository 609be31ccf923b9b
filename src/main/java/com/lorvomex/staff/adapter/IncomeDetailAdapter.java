/*
 * Feeds an ExpandableListView with income records grouped by month. Each IncomeDetailBean is a
 * group headed by its month, and the entries in its list are that group's children. A null list
 * counts as zero children. A child whose order_type is 0 is shown as a withdrawal with a minus
 * sign and fixed labels, and any other type is shown as earned income with the order name, a plus
 * sign and the VIN.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.IncomeDetailBean;

import java.util.ArrayList;

public class IncomeDetailAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<IncomeDetailBean> details;

    public IncomeDetailAdapter(Context context, ArrayList<IncomeDetailBean> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group whose list is null yields null here instead of throwing.
        if (details.get(groupPosition).list != null) {
            return details.get(groupPosition).list.get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        ChildViewHolder holder = null;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.income_detail_content_layout, null);
            holder = new ChildViewHolder();

            holder.nameText = (TextView) view.findViewById(R.id.income_detail_name_tv);
            holder.priceText = (TextView) view.findViewById(R.id.income_detail_price_tv);
            holder.dateText = (TextView) view.findViewById(R.id.income_detail_data_tv);
            holder.typeText = (TextView) view.findViewById(R.id.income_detail_type_tv);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChildViewHolder) view.getTag();
        }

        // This guards a group with a null list. getChildrenCount reports 0 for such a group, so
        // the list does not normally request its children.
        if (details.get(groupPosition).list == null)
            return view;

        IncomeDetailBean.ListBean listBean = details.get(groupPosition).list.get(childPosition);
        holder.dateText.setText(listBean.create_dt);
        // With order_type 0 and price 50, the row reads as a withdrawal with "-50". With
        // order_type 1 and price 30, it shows the order name, "+30" and the VIN.
        if (listBean.order_type == 0) {
            holder.nameText.setText(context.getResources().getString(R.string.money_withdraw_str));
            holder.priceText.setText("-" + listBean.price);
            holder.typeText.setText(context.getResources().getString(R.string.already_money_withdraw_str));
        } else {
            holder.nameText.setText(listBean.order_name);
            holder.priceText.setText("+" + listBean.price);
            holder.typeText.setText(listBean.vin);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A month whose list is null gets zero children, so expanding it shows nothing.
        if (details == null || details.get(groupPosition).list == null)
            return 0;
        return details.get(groupPosition).list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return details.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return details.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        GroupViewHolder holder = null;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.income_detail_month_layout, null);

            holder = new GroupViewHolder();

            holder.monthText = (TextView) view.findViewById(R.id.detail_one_item_tv);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupViewHolder) view.getTag();
        }
        // The group row shows only the month string of its record.
        holder.monthText.setText(details.get(groupPosition).month);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events.
        return true;
    }

    class GroupViewHolder {
        TextView monthText;
    }

    class ChildViewHolder {
        TextView nameText;
        TextView priceText;
        TextView dateText;
        TextView typeText;
    }
}
