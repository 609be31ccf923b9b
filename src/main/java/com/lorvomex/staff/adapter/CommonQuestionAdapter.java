/*
 * Shows common questions as rows with an always-visible title and a content section that opens or
 * closes according to each bean's isClick flag. The adapter changes no state itself. A title tap
 * only passes the position to the listener, and a row opens or closes only when isClick changes
 * and the list is redrawn.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.CommonQuestionBean;

import java.util.ArrayList;

public class CommonQuestionAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<CommonQuestionBean> questions;

    public interface OnQuestionClickListener {
        void onQuestionClick(int pos);
    }

    /**
     * setListener must be called before any title can be tapped, because the click handler calls
     * this field without a null check.
     */
    private OnQuestionClickListener listener;

    public void setListener(OnQuestionClickListener listener) {
        this.listener = listener;
    }

    public CommonQuestionAdapter(Context context, ArrayList<CommonQuestionBean> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int i) {
        return questions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        View view = null;
        ViewHolder holder = null;

        // Rows are reused through the holder stored in the view's tag; a new row is inflated only
        // when none is recycled.
        if(convertView == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.question_item_layout, null);

            holder.titleLayout  = (RelativeLayout)view.findViewById(R.id.question_title_layout);
            holder.titleText = (TextView)view.findViewById(R.id.question_title_tv);
            holder.signImage = (ImageView)view.findViewById(R.id.question_sign_img);
            holder.contentLayout = (LinearLayout)view.findViewById(R.id.question_content_layout);
            holder.contentText = (TextView)view.findViewById(R.id.question_content_tv);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }

        CommonQuestionBean bean = questions.get(position);
        holder.titleText.setText(bean.title);
        // The content is parsed as HTML, so markup in bean.content is rendered as styled text
        // instead of being shown literally.
        holder.contentText.setText(Html.fromHtml(bean.content));
        // A new click listener is attached on every bind so that a recycled title reports its
        // current position, not the position of the item it showed before.
        holder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onQuestionClick(position);
            }
        });

        // Both branches set the icon and the visibility, because a recycled row keeps whichever
        // state it last had.
        if(bean.isClick){
            holder.signImage.setImageResource(R.drawable.question_open_img);
            holder.contentLayout.setVisibility(View.VISIBLE);
        }else{
            holder.contentLayout.setVisibility(View.GONE);
            holder.signImage.setImageResource(R.drawable.question_close_img);
        }
        return view;
    }

    class ViewHolder{
        RelativeLayout titleLayout;
        TextView titleText;
        ImageView signImage;
        LinearLayout contentLayout;
        TextView contentText;
    }
}
