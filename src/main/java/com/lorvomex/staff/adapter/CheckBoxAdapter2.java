/*
 * Shows one checkbox per bean of the given list in a RecyclerView, writes each toggle back into
 * the bean's isCheck, and passes it on to an optional listener. onCreateViewHolder and
 * onBindViewHolder only delegate: createItemHolder inflates item_radio_layout, and bindItem fills
 * the holder. The listener field is read when a box changes, so setListener takes effect at any
 * time. The enabled flag is read during binding, so setEnabled affects only rows bound after the
 * call.
 */
package com.lorvomex.staff.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.CheckBoxClickBean;

import java.util.List;

public class CheckBoxAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private List<CheckBoxClickBean> items;
    /**
     * Read only in bindItem. A false value disables each checkbox as it is bound, while true
     * leaves the checkbox's enabled state untouched.
     */
    private boolean enabled = true;
    private OnCheckBoxClickListener listener;

    public CheckBoxAdapter2(Context context, List<CheckBoxClickBean> items) {
        this.context = context;
        this.items = items;
    }

    public interface OnCheckBoxClickListener {
        void onCheckChanged(String checkBoxName, int checkBoxPosition, boolean isCheck);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only source of holders and always builds
        // an ItemViewHolder.
        bindItem((ItemViewHolder) holder, position);
    }

    /**
     * The bean update uses position as captured at bind time. The name and position given to the
     * listener are read through holder.getAdapterPosition() when the change happens.
     */
    public void bindItem(final ItemViewHolder holder, final int position) {
        holder.checkBox.setText(items.get(position).checkBoxName);
        // A recycled holder still has the previous item's listener: drop it before setting the state.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(items.get(position).isCheck);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes into the bean at the bound position, so the list holds the state that the
                // next bind restores.
                items.get(position).isCheck = isChecked;
                if(listener != null) {
                    listener.onCheckChanged(items.get(holder.getAdapterPosition()).checkBoxName, holder.getAdapterPosition(), isChecked);
                }
            }
        });
        if(!enabled) {
            holder.checkBox.setEnabled(false);
        }
    }

    public void setListener(OnCheckBoxClickListener listener) {
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        public ItemViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
        }
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_radio_layout, parent, false));
    }
}
