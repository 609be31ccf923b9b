/*
 * Lists damage categories: each row is a title above a grid of checkboxes built from the row
 * bean's mDatas, and each grid's checked positions are kept in that bean's checkResult string.
 * getView fills a recycled or freshly inflated row, aligns the title width through updateWidth,
 * and gives the grid a new CheckBoxAdapter whose listener edits checkResult. The rows share
 * maxWidth, which only grows, and the enabled flag, which getView passes on to each grid it
 * builds. getData returns the same list the adapter edits, so callers read checkResult from it.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.OutwardDamageDataBean;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.view.MyGridView;

import java.util.List;

public class OutwardDamageAdapter extends BaseAdapter {
    private Context context;
    private List<OutwardDamageDataBean> data;
    /**
     * Widest title measured so far. Every title bound afterwards is set to this width, while rows
     * bound earlier keep theirs until they are rebound.
     */
    private int maxWidth = 0;
    private boolean enabled = true;

    public OutwardDamageAdapter(Context context, List<OutwardDamageDataBean> data) {
        this.context = context;
        this.data = data;
    }

    private void updateWidth(TextView view) {
        if(CommonUtil.getViewWidth(view) > maxWidth) {
            maxWidth = CommonUtil.getViewWidth(view);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = maxWidth;
        view.setLayoutParams(params);
    }

    public List<OutwardDamageDataBean> getData() {
        return data;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OutwardViewHolder holder;
        if(convertView == null) {
            holder = new OutwardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.outward_item_layout, null);
            holder.title = (TextView) convertView.findViewById(R.id.outward_item_tv);
            holder.recycler = (MyGridView) convertView.findViewById(R.id.outward_item_recycle);
            convertView.setTag(holder);
        } else {
            holder = (OutwardViewHolder) convertView.getTag();
        }
        holder.title.setText(data.get(position).titleName);
        updateWidth(holder.title);
        // A new inner adapter per call lets its listener capture this row's position.
        CheckBoxAdapter adapter = new CheckBoxAdapter(context, data.get(position).mDatas);
        adapter.setListener(new CheckBoxAdapter.OnCheckChangeListener() {
            // checkResult holds the checked positions, each followed by '|'
            @Override
            public void onCheckChanged(String checkBoxName, int checkBoxPosition, boolean isCheck) {
                if(isCheck) {
                    // Checking appends the position and a bar: an empty value plus 2 gives "2|",
                    // then 5 gives "2|5|", and a value "3" without a trailing bar plus 5 gives
                    // "3|5|".
                    if(CommonUtil.isTextNull(data.get(position).checkResult)) {
                        data.get(position).checkResult = checkBoxPosition + "|";
                    } else {
                        if(data.get(position).checkResult.endsWith("|")) {
                            data.get(position).checkResult = data.get(position).checkResult + checkBoxPosition + "|";
                        } else {
                            data.get(position).checkResult = data.get(position).checkResult + "|" + checkBoxPosition + "|";
                        }
                    }
                } else {
                    // Unchecking rebuilds the string without the position, and checkResult must be
                    // non-null here. For "2|5|" and position 2, split drops the trailing empty
                    // token, yielding ["2","5"] and then "5|".
                    if(data.get(position).checkResult.contains("|")) {
                        String[] tokens = data.get(position).checkResult.split("\\|");
                        // One token, as in "2|", empties the result.
                        if(tokens.length <= 1) {
                            data.get(position).checkResult = "";
                        } else {
                            data.get(position).checkResult = "";

                            for(int i = 0; i < tokens.length; i++) {
                                if(!tokens[i].equals(checkBoxPosition+"")) {
                                    data.get(position).checkResult = data.get(position).checkResult + tokens[i] + "|";
                                }
                            }
                        }
                    } else {
                        data.get(position).checkResult = "";
                    }
                }
            }
        });
        // The grid is told only when rows are disabled.
        if(!enabled) {
            adapter.setEnabled(enabled);
        }
        holder.recycler.setAdapter(adapter);
        return convertView;
    }

    class OutwardViewHolder {
        TextView title;
        MyGridView recycler;
    }
}
