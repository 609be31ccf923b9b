/*
 * Shows one row per pending detection order from the given list. getView reuses a holder kept in
 * the view's tag, or inflates wait_detect_item_layout and finds its views. It then fills the order
 * number, detection time and contact phone behind their string-resource prefixes, sets the address
 * as it stands, and loads the uploaded image from a fixed URL prefix. The status label depends
 * only on whether the order has a reportid.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.DetectListDataBean;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.ImageUtil;

import java.util.List;

public class WaitDetectAdapter extends BaseAdapter {
    private Context context;
    private List<DetectListDataBean.DataBean> items;

    public WaitDetectAdapter(Context context, List<DetectListDataBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not order ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaitDetectViewHolder holder;
        if(convertView == null) {
            // A null parent leaves the layout root's own layout_ attributes unapplied.
            convertView = LayoutInflater.from(context).inflate(R.layout.wait_detect_item_layout, null);
            holder = new WaitDetectViewHolder();
            holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number_tv);
            holder.orderTime = (TextView) convertView.findViewById(R.id.order_time_tv);
            holder.image = (ImageView) convertView.findViewById(R.id.wait_detect_img);
            holder.detectTime = (TextView) convertView.findViewById(R.id.detect_time_tv);
            holder.detectPersonal = (TextView) convertView.findViewById(R.id.detect_personal_tv);
            holder.detectAddress = (TextView) convertView.findViewById(R.id.detect_address_tv);
            holder.detectPhone = (TextView) convertView.findViewById(R.id.detect_phone_tv);
            holder.detectType = (TextView) convertView.findViewById(R.id.wait_detect_type_tv);
            convertView.setTag(holder);
        } else {
            holder = (WaitDetectViewHolder) convertView.getTag();
        }
        // Every text the row shows is rewritten here, so a reused view carries nothing over from
        // an earlier order.
        DetectListDataBean.DataBean data = items.get(position);
        holder.orderNumber.setText(context.getResources().getString(R.string.order_number_str) + data.orderid);
        // orderTime and detectTime both show data.time, and only detectTime adds a prefix.
        holder.orderTime.setText(data.time);
        holder.detectTime.setText(context.getResources().getString(R.string.detect_time_front_str) + data.time);
        holder.detectPhone.setText(context.getResources().getString(R.string.contract_infor_front_str) + data.phone);
        holder.detectAddress.setText(data.address);
        // uploadimage is appended to the fixed prefix as it stands.
        ImageUtil.loadImage(context, "http://img.service.example/" + data.uploadimage, holder.image);
        // A reportid that isTextNull treats as empty gives the wait_detect_front_str label, and
        // any other reportid gives detect_among_str.
        if(CommonUtil.isTextNull(data.reportid)) {
            holder.detectType.setText(context.getResources().getString(R.string.wait_detect_front_str));
        } else {
            holder.detectType.setText(context.getResources().getString(R.string.detect_among_str));
        }
        return convertView;
    }

    class WaitDetectViewHolder {
        TextView orderNumber;
        TextView orderTime;
        ImageView image;
        TextView detectTime;
        TextView detectPersonal;
        TextView detectAddress;
        TextView detectPhone;
        TextView detectType;
    }
}
