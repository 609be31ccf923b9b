/*
 * Binds completed inspection records to list rows showing order number, time, car model, VIN,
 * address and update time, with string-resource prefixes on three of them. Each row wires three
 * actions. Upload and pdf are forwarded by position to the hosting context through
 * PositionListener, and signing shows a QR code dialog for the record's VIN. The pdf and signing
 * actions first check the VIN and show a toast when it is empty.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.DetectListDataBean;
import com.lorvomex.staff.callback.PositionListener;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.DialogUtil;
import com.lorvomex.staff.utils.ToastUtil;

import java.util.List;

public class DetectListAdapter extends BaseAdapter {

    private Context context;
    private List<DetectListDataBean.DataBean> data;
    /**
     * The listener is always the context passed to the constructor, so the same object receives
     * every row's upload and pdf callbacks.
     */
    private PositionListener listener;

    public DetectListAdapter(Context context, List<DetectListDataBean.DataBean> data) {
        this.context = context;
        this.data = data;
        // The cast throws ClassCastException at construction if the context does not implement
        // PositionListener.
        listener = (PositionListener)context;
    }

    /**
     * Appends the VIN as a query parameter to a fixed page address and encodes that URL into an
     * 800 by 800 black-on-white QR bitmap. It then places the bitmap in an inflated layout and
     * shows it through DialogUtil.showUpdateDialog.
     */
    private void showQrCode(DetectListDataBean.DataBean dataBean) {
        Bitmap qrcodeBitmap = CommonUtil.createQRCode("http://h5.carcheck.example/index.html?vin=" + dataBean.vin,
                800, 800, "UTF-8", "H", "1", Color.BLACK, Color.WHITE);

        View view = LayoutInflater.from(context).inflate(R.layout.car_list_qrcode_layout, null);
        ImageView img = (ImageView)view.findViewById(R.id.car_qrcode_img);
        img.setImageBitmap(qrcodeBitmap);

        DialogUtil.showUpdateDialog(context, view, true);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        ViewHolder holder = null;
        // A new row is inflated only when nothing is recycled, and the holder in the tag caches
        // its nine text views.
        if (convertView == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.complete_detect_item_layout, null);

            holder.orderNumberText = (TextView) view.findViewById(R.id.complete_order_number_tv);
            holder.timeText = (TextView) view.findViewById(R.id.order_time_tv);
            holder.carModelText = (TextView) view.findViewById(R.id.complete_item_name_tv);
            holder.vinText = (TextView) view.findViewById(R.id.complete_item_vin_tv);
            holder.addressText = (TextView) view.findViewById(R.id.complete_item_address_tv);
            holder.updateTimeText = (TextView) view.findViewById(R.id.complete_item_time_tv);
            holder.signingText = (TextView) view.findViewById(R.id.car_item_signing_tv);
            holder.uploadText = (TextView) view.findViewById(R.id.car_item_upload_tv);
            holder.pdfText = (TextView) view.findViewById(R.id.car_item_pdf_tv);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // The bean is final so that the click handlers below act on the record bound now, not on
        // whatever the recycled row shows later.
        final DetectListDataBean.DataBean bean = data.get(position);
        // The prefix string from resources is concatenated directly in front of the value, for
        // example the order-number label followed by orderid.
        holder.orderNumberText.setText(context.getResources().getString(R.string.order_number_str) + bean.orderid);
        holder.timeText.setText(bean.time);
        holder.carModelText.setText(bean.carmodel);
        holder.vinText.setText(bean.vin);
        holder.addressText.setText(context.getResources().getString(R.string.detect_address_front_str) + bean.address);
        holder.updateTimeText.setText(context.getResources().getString(R.string.detect_time_front_str) + bean.updatedt);
        // Upload runs no VIN check and passes the position straight to the listener.
        holder.uploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUploadClick(position);
            }
        });

        holder.pdfText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the list holds a null entry at this position, the tap does nothing.
                if (bean == null)
                    return;
                // The pdf action refuses to run when CommonUtil.isTextNull reports the VIN as
                // empty, and shows a toast instead.
                if (CommonUtil.isTextNull(bean.vin)) {
                    ToastUtil.show(context, context.getResources().getString(R.string.vin_null_str));
                    return;
                }
                listener.onPdfClick(position);
            }
        });

        // Signing applies the same null and VIN checks as pdf, but shows the QR dialog itself
        // instead of calling the listener.
        holder.signingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean == null)
                    return;
                if (CommonUtil.isTextNull(bean.vin)) {
                    ToastUtil.show(context, context.getResources().getString(R.string.vin_null_str));
                    return;
                }

                showQrCode(bean);
            }
        });

        return view;
    }

    class ViewHolder {
        TextView orderNumberText;
        TextView timeText;
        TextView carModelText;
        TextView vinText;
        TextView addressText;
        TextView updateTimeText;
        TextView signingText;
        TextView uploadText;
        TextView pdfText;
    }
}
