/*
 * Shows the promotion records passed in the intent as an expandable list grouped by month, with
 * the newest group first and every group kept open. groupRecordsByMonth sorts the record list in
 * place by date ascending, groups it, then reverses both the groups and the records inside each
 * group. onCreate must set promotionBean before setupListeners runs, because setupListeners calls
 * groupRecordsByMonth last.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.adapter.PromotionExpandableAdapter;
import com.lorvomex.staff.bean.PromotionBean;
import com.lorvomex.staff.bean.PromotionRecordResultBean;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class PromotionRecordListActivity extends BaseActivity {

    @BindView(R.id.record_back_img)
    ImageView record_back_img;
    @BindView(R.id.record_list)
    ExpandableListView record_list;


    private void setupListeners(){
        record_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                CommonUtil.exitActivity(PromotionRecordListActivity.this);
            }
        });

        record_list.setGroupIndicator(null); //去掉默认带的箭头
        record_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning true consumes the click, so groups never collapse once
                // groupRecordsByMonth has expanded them.
                return true;
            }
        });

        groupRecordsByMonth();
    }

    private PromotionBean promotionBean;

    /**
     * tempBean must be the record currently at index a, because a is overwritten first; callers
     * pass the record at j with b = j + 1.
     */
    private void swapRecords(int a, int b, PromotionBean.DataBean.ListsBean tempBean){
        promotionBean.data.lists.set(a, promotionBean.data.lists.get(b));
        promotionBean.data.lists.set(b, tempBean);
    }

    /**
     * Rebuilt on each grouping run; stays null when the early returns below leave no records, and
     * then no adapter is set.
     */
    public ArrayList<PromotionRecordResultBean> groupedRecords;
    private void groupRecordsByMonth(){
        //按创建时间排序, 再按月份分组
        if (promotionBean == null) return;
        if (promotionBean.data == null) return;
        if (promotionBean.data.lists == null) return;
        if (promotionBean.data.lists.size() == 0) return;

        //按创建日期升序冒泡排序
        for (int i = 0; i < promotionBean.data.lists.size() - 1; i++) {
            // Compares year, then month, then day, and swaps only when the earlier record is
            // strictly later. Time of day is ignored, so records on the same day keep their
            // relative order.
            for (int j = 0; j < promotionBean.data.lists.size()-1-i; j++) {
                PromotionBean.DataBean.ListsBean innerBean = promotionBean.data.lists.get(j);
                PromotionBean.DataBean.ListsBean tempBean = promotionBean.data.lists.get(j + 1);
                try {
                    Date createDt = DateUtil.ConverToDate2(innerBean.create_dt);
                    int createYear = Integer.valueOf(DateUtil.getYear(createDt));
                    int createMonth = Integer.valueOf(DateUtil.getMonth(createDt));
                    int createDay = Integer.valueOf(DateUtil.getDay(createDt));
                    Date tempCreateDt = DateUtil.ConverToDate2(tempBean.create_dt);
                    int tempCreateYear = Integer.valueOf(DateUtil.getYear(tempCreateDt));
                    int tempCreateMonth = Integer.valueOf(DateUtil.getMonth(tempCreateDt));
                    int tempCreateDay = Integer.valueOf(DateUtil.getDay(tempCreateDt));
                    if (createYear > tempCreateYear){
                        swapRecords(j, j+1, innerBean);
                    } else if (createYear == tempCreateYear){
                        if (createMonth > tempCreateMonth){
                            swapRecords(j, j+1, innerBean);
                        } else if (createMonth == tempCreateMonth){
                            if (createDay > tempCreateDay){
                                swapRecords(j, j+1, innerBean);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Walks the sorted list, comparing each record with the first record of the current group
        // (groupFirstRecord). A later year opens a group labelled with year and month. In the same
        // year, a month not above the group's appends to the group, and a higher month opens a
        // month-only group. Example: months 11 and 12 of year Y, then 1 of Y+1, give "11月", "12月", "Y+1年1月".
        // The first group never shows its year.
        groupedRecords = new ArrayList<>();
        PromotionRecordResultBean currentGroup = null;
        PromotionBean.DataBean.ListsBean groupFirstRecord = null;
        for (int i = 0; i < promotionBean.data.lists.size(); i++) {
            try {
                PromotionBean.DataBean.ListsBean tempBean = promotionBean.data.lists.get(i);
                Date tempCreateDt = DateUtil.ConverToDate2(tempBean.create_dt);
                int tempCreateYear = Integer.valueOf(DateUtil.getYear(tempCreateDt));
                int tempCreateMonth = Integer.valueOf(DateUtil.getMonth(tempCreateDt));
                int tempCreateDay = Integer.valueOf(DateUtil.getDay(tempCreateDt));
                // The first record with a readable date opens the first group.
                if (groupFirstRecord == null){
                    PromotionRecordResultBean newGroup = new PromotionRecordResultBean();
                    newGroup.month = tempCreateMonth+"月";
                    if (newGroup.lists == null){
                        newGroup.lists = new ArrayList<>();
                    }
                    newGroup.lists.add(tempBean);
                    currentGroup = newGroup;
                    groupedRecords.add(currentGroup);
                    groupFirstRecord = tempBean;
                } else {
                    Date createDt = DateUtil.ConverToDate2(groupFirstRecord.create_dt);
                    int createYear = Integer.valueOf(DateUtil.getYear(createDt));
                    int createMonth = Integer.valueOf(DateUtil.getMonth(createDt));
                    int createDay = Integer.valueOf(DateUtil.getDay(createDt));
                    if (tempCreateYear > createYear){
                        PromotionRecordResultBean newGroup = new PromotionRecordResultBean();
                        newGroup.month = tempCreateYear+"年" + tempCreateMonth+"月";
                        if (newGroup.lists == null){
                            newGroup.lists = new ArrayList<>();
                        }
                        newGroup.lists.add(tempBean);
                        currentGroup = newGroup;
                        groupedRecords.add(currentGroup);
                        groupFirstRecord = tempBean;
                    } else if (tempCreateMonth <= createMonth){
                        if (currentGroup.lists == null){
                            currentGroup.lists = new ArrayList<>();
                        }
                        currentGroup.lists.add(tempBean);
                    } else {
                        PromotionRecordResultBean newGroup = new PromotionRecordResultBean();
                        newGroup.month = tempCreateMonth+"月";
                        if (newGroup.lists == null){
                            newGroup.lists = new ArrayList<>();
                        }
                        newGroup.lists.add(tempBean);
                        currentGroup = newGroup;
                        groupedRecords.add(currentGroup);
                        groupFirstRecord = tempBean;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reversing turns ascending order into newest first: groups "11月", "12月", "Y+1年1月" become
        // "Y+1年1月", "12月", "11月", and each group's records run newest first too.
        Collections.reverse(groupedRecords);
        for (int i = 0; i < groupedRecords.size(); i++) {
            Collections.reverse(groupedRecords.get(i).lists);
        }
        PromotionExpandableAdapter expandableAdapter = new PromotionExpandableAdapter(this, groupedRecords);
        record_list.setAdapter(expandableAdapter);

        // Runs after setAdapter, because expandGroup needs the adapter to know the groups.
        for (int k = 0; k < groupedRecords.size(); k++) {
            record_list.expandGroup(k);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promition_list_activity);
        Intent intent = getIntent();
        // Null when the extra is missing; groupRecordsByMonth then returns early and the list
        // stays empty.
        promotionBean = (PromotionBean) intent.getSerializableExtra("PromotionBean");
        setupListeners();
    }
}
