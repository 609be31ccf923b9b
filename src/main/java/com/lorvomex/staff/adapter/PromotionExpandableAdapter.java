/*
 * Feeds an expandable list of promotion records: each record is a group headed by its month, and
 * the entries of its lists are the children. A child row loads the promotion image from a fixed
 * URL prefix joined with promote_img, shows create_dt through DateUtil, and turns the audit code
 * into a status label. Group and child views are reused through holders kept in each view's tag.
 * Ids are plain positions: the group index, and the child index within its group.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.PromotionBean;
import com.lorvomex.staff.bean.PromotionRecordResultBean;
import com.lorvomex.staff.utils.DateUtil;
import com.lorvomex.staff.utils.ImageUtil;

import java.util.ArrayList;

public class PromotionExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<PromotionRecordResultBean> records;

    public PromotionExpandableAdapter(Context context, ArrayList<PromotionRecordResultBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getGroupCount() {
        return records.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each record's lists must be non-null, since the count is read straight from it.
        return records.get(i).lists.size();
    }

    @Override
    public Object getGroup(int i) {
        return records.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return records.get(i).lists.get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if(view == null) {
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.promotion_record_group_layout, null);
            holder = new GroupViewHolder();
            holder.monthText = (TextView) view.findViewById(R.id.record_group_item_tv);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        holder.monthText.setText(records.get(i).month);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.promotion_record_child_layout, null);
            holder = new ChildViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.record_child_img);
            holder.timeText = (TextView) view.findViewById(R.id.record_child_time_tv);
            holder.typeText = (TextView) view.findViewById(R.id.record_child_type_tv);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }
        PromotionBean.DataBean.ListsBean listsBean = records.get(groupPosition).lists.get(childPosition);
        // promote_img is appended to the fixed prefix as it stands.
        ImageUtil.loadImage(context, "http://www.service.example/img_app/userimage/" + listsBean.promote_img, holder.image);
        holder.timeText.setText(DateUtil.transLognToShortTime(listsBean.create_dt));
        // Audit codes map to labels: "0" is in review, "1" is passed and "2" is failed. The failed
        // label is drawn in its own colour, the others in the row's plain text colour.
        holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.text_main_color));
        // audit must be non-null, as equals is called on it.
        if(listsBean.audit.equals("0")) {
            holder.typeText.setText(context.getResources().getString(R.string.review_in_str));
        } else if(listsBean.audit.equals("1")) {
            holder.typeText.setText(context.getResources().getString(R.string.review_by_str));
        } else if(listsBean.audit.equals("2")) {
            holder.typeText.setText(context.getResources().getString(R.string.review_fail_str));
            holder.typeText.setTextColor(ContextCompat.getColor(context, R.color.back_check_color));
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    class GroupViewHolder {
        TextView monthText;
    }

    class ChildViewHolder {
        ImageView image;
        TextView timeText;
        TextView typeText;
    }
}
