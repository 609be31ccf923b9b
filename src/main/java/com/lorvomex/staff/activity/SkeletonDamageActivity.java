/*
 * Shows a checklist of damage options, one group per title in CheckBoxNames.SKELETON_TITLE_LIST,
 * lets the user tick options and sends the result to the server. onCreate reads the mode and the
 * record from the Intent. initView then builds one OutwardDamageDataBean per title, with every
 * option unchecked, and hands the list to OutwardDamageAdapter. restoreCheckedState then marks the
 * options stored in the record; it must run after initView because it needs damageList and adapter
 * to exist. Each group's choice is kept as checkResult, a string of option indexes joined by "|",
 * and the save button reads it back by list position into fifteen request keys.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.adapter.OutwardDamageAdapter;
import com.lorvomex.staff.bean.CheckBoxClickBean;
import com.lorvomex.staff.bean.DataNullBean;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.bean.OutwardDamageDataBean;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CheckBoxNames;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.view.MyListView;
import com.lorvomex.staff.view.MyScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkeletonDamageActivity extends BaseActivity {

    @BindView(R.id.skeleton_back_img)
    ImageView skeleton_back_img;
    @BindView(R.id.skeleton_listview)
    MyListView skeleton_listview;
    @BindView(R.id.skeleton_save_tv)
    TextView skeleton_save_tv;
    @BindView(R.id.skeleton_other_et)
    EditText skeleton_other_et;
    @BindView(R.id.skeleton_scroll)
    MyScrollView skeleton_scroll;

    private OutwardDamageAdapter adapter;
    private List<OutwardDamageDataBean> damageList; //数据源

    private int classType; //1：查看并修改 2：只看不改
    /**
     * Record whose fields supply the stored choices and the report id. It is null when the Intent
     * has no "dataBean" extra; then nothing is restored and the save button does nothing.
     */
    private DetectCenterDataBean.DataBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.skeleton_damage_activity);

        Intent intent = getIntent();
        // A missing extra gives 0, which matches neither branch in initView, so the save button
        // keeps its layout visibility and nothing is locked.
        classType = intent.getIntExtra("classType", 0);
        dataBean = (DetectCenterDataBean.DataBean) intent.getSerializableExtra("dataBean");

        initView();

        restoreCheckedState();
    }

    private void initView() {
        skeleton_scroll.setIsCanZoom(false);

        if (classType == 1) {
            skeleton_save_tv.setVisibility(View.VISIBLE);
        } else if (classType == 2) {
            skeleton_save_tv.setVisibility(View.GONE);
        }

        skeleton_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.exitActivity(SkeletonDamageActivity.this);
            }
        });

        skeleton_save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the adapter's current data, so whatever checkResult each group holds at
                // tap time is what gets saved.
                saveDamageReport(adapter.getData());
            }
        });

        // Every option starts unchecked and every group starts with an empty checkResult; position
        // records the group index i, not the option index j.
        damageList = new ArrayList<>();
        // SKELETON_OPTION_LIST needs at least as many entries as SKELETON_TITLE_LIST, since get(i)
        // is read for each title.
        for (int i = 0; i < CheckBoxNames.SKELETON_TITLE_LIST.size(); i++) {
            OutwardDamageDataBean bean = new OutwardDamageDataBean();
            bean.titleName = CheckBoxNames.SKELETON_TITLE_LIST.get(i);
            bean.mDatas = new ArrayList<>();
            bean.checkResult = "";
            for (int j = 0; j < CheckBoxNames.SKELETON_OPTION_LIST.get(i).size(); j++) {
                CheckBoxClickBean checkBoxClickBean = new CheckBoxClickBean();
                checkBoxClickBean.checkBoxName = CheckBoxNames.SKELETON_OPTION_LIST.get(i).get(j);
                checkBoxClickBean.isCheck = false;
                checkBoxClickBean.position = i;
                bean.mDatas.add(checkBoxClickBean);
            }
            damageList.add(bean);
        }

        adapter = new OutwardDamageAdapter(this, damageList);
        skeleton_listview.setAdapter(adapter);
    }

    //恢复上次选中的按钮状态
    private void restoreCheckedState() {
        // Without a record nothing is restored, but view-only mode still locks the screen.
        if (dataBean == null) {
            if (classType == 2) {
                skeleton_other_et.setFocusable(false);
                adapter.setEnabled(false);
            }
            return;
        }

        // Groups are matched by title string, not by position; a title not listed here leaves type
        // at -1, so its checkResult stays empty and none of its options is checked.
        for (OutwardDamageDataBean bean : damageList) {
            int type = -1; //默认没有
            switch (bean.titleName) {
                case "发动机1级":
                    type = 0;
                    break;
                case "发动机2级":
                    type = 1;
                    break;
                case "发动机3级":
                    type = 2;
                    break;
                case "驱动2级":
                    type = 3;
                    break;
                case "驱动3级":
                    type = 4;
                    break;
                case "悬挂2级":
                    type = 5;
                    break;
                case "悬挂3级":
                    type = 6;
                    break;
                case "转向2级":
                    type = 7;
                    break;
                case "转向3级":
                    type = 8;
                    break;
                case "制动1级":
                    type = 9;
                    break;
                case "制动2级":
                    type = 10;
                    break;
                case "制动3级":
                    type = 11;
                    break;
                case "电器设备1级":
                    type = 12;
                    break;
                case "电器设备2级":
                    type = 13;
                    break;
                case "电器设备3级":
                    type = 14;
                    break;
            }

            // Types 0 to 14 pick the record field whose key sits at the same position in
            // saveDamageReport. Only a field that passes the isTextNull check replaces the empty
            // checkResult.
            switch (type) {
                case 0:
                    if (!CommonUtil.isTextNull(dataBean.fdj1)) {
                        bean.checkResult = dataBean.fdj1;
                    }
                    break;
                case 1:
                    if (!CommonUtil.isTextNull(dataBean.fdj2)) {
                        bean.checkResult = dataBean.fdj2;
                    }
                    break;
                case 2:
                    if (!CommonUtil.isTextNull(dataBean.fdj3)) {
                        bean.checkResult = dataBean.fdj3;
                    }
                    break;
                case 3:
                    if (!CommonUtil.isTextNull(dataBean.qd2)) {
                        bean.checkResult = dataBean.qd2;
                    }
                    break;
                case 4:
                    if (!CommonUtil.isTextNull(dataBean.qd3)) {
                        bean.checkResult = dataBean.qd3;
                    }
                    break;
                case 5:
                    if (!CommonUtil.isTextNull(dataBean.xg2)) {
                        bean.checkResult = dataBean.xg2;
                    }
                    break;
                case 6:
                    if (!CommonUtil.isTextNull(dataBean.xg3)) {
                        bean.checkResult = dataBean.xg3;
                    }
                    break;
                case 7:
                    if (!CommonUtil.isTextNull(dataBean.zx2)) {
                        bean.checkResult = dataBean.zx2;
                    }
                    break;
                case 8:
                    if (!CommonUtil.isTextNull(dataBean.zx3)) {
                        bean.checkResult = dataBean.zx3;
                    }
                    break;
                case 9:
                    if (!CommonUtil.isTextNull(dataBean.zd1)) {
                        bean.checkResult = dataBean.zd1;
                    }
                    break;
                case 10:
                    if (!CommonUtil.isTextNull(dataBean.zd2)) {
                        bean.checkResult = dataBean.zd2;
                    }
                    break;
                case 11:
                    if (!CommonUtil.isTextNull(dataBean.zd3)) {
                        bean.checkResult = dataBean.zd3;
                    }
                    break;
                case 12:
                    if (!CommonUtil.isTextNull(dataBean.dqsb1)) {
                        bean.checkResult = dataBean.dqsb1;
                    }
                    break;
                case 13:
                    if (!CommonUtil.isTextNull(dataBean.dqsb2)) {
                        bean.checkResult = dataBean.dqsb2;
                    }
                    break;
                case 14:
                    if (!CommonUtil.isTextNull(dataBean.dqsb3)) {
                        bean.checkResult = dataBean.dqsb3;
                    }
                    break;
            }

            String[] result;
            if (!CommonUtil.isTextNull(bean.checkResult)) {
                // split takes a regular expression, so the bar is escaped. For example "0|2" gives
                // ["0","2"], and a value without a bar, such as "3", becomes a one-element array.
                if (bean.checkResult.contains("|")) {
                    result = bean.checkResult.split("\\|");
                } else {
                    result = new String[1];
                    result[0] = bean.checkResult;
                }

                for (int i = 0; i < result.length; i++) {
                    // Each piece must be a decimal option index below bean.mDatas.size(). With
                    // "0|2", options 0 and 2 of this group are ticked; a non-numeric piece throws
                    // NumberFormatException and an index past the end throws
                    // IndexOutOfBoundsException.
                    CheckBoxClickBean checkBoxClickBean = bean.mDatas.get(Integer.valueOf(result[i]));
                    checkBoxClickBean.isCheck = true;
                    bean.mDatas.set(Integer.valueOf(result[i]), checkBoxClickBean);
                }
            }
        }

        // Locking comes after the checks are restored, so view-only mode still shows the stored
        // choices but cannot change them or the text field.
        if (classType == 2) {
            skeleton_other_et.setFocusable(false);
            adapter.setEnabled(false);
        }
        // Refreshes the list so the isCheck changes made above become visible.
        adapter.notifyDataSetChanged();
        // ggss fills the free-text field here and is also the key that field is sent under in
        // saveDamageReport.
        skeleton_other_et.setText(dataBean.ggss);
    }

    //拿到选中的checkbox结果 15个
    private void saveDamageReport(List<OutwardDamageDataBean> list) {
        // Without report data there is no report to save to.
        if (dataBean == null) return;

        // Keys fdj1 through dqsb3 are read from list positions 0 to 14, in the same order
        // restoreCheckedState maps titles to types. SKELETON_TITLE_LIST must keep that order so
        // each group is saved under the key it was restored from.
        Map<String, String> params = new HashMap<>();
        params.put("action", "do_updateofflinereportgarage");
        params.put("reportid", dataBean.reportid); //报告id
        params.put("ggss", skeleton_other_et.getText().toString()); //其他损伤
        params.put("fdj1", getCheckResult(list, 0));
        params.put("fdj2", getCheckResult(list, 1));
        params.put("fdj3", getCheckResult(list, 2));

        params.put("qd2", getCheckResult(list, 3));
        params.put("qd3", getCheckResult(list, 4));

        params.put("xg2", getCheckResult(list, 5));
        params.put("xg3", getCheckResult(list, 6));

        params.put("zx2", getCheckResult(list, 7));
        params.put("zx3", getCheckResult(list, 8));

        params.put("zd1", getCheckResult(list, 9));
        params.put("zd2", getCheckResult(list, 10));
        params.put("zd3", getCheckResult(list, 11));

        params.put("dqsb1", getCheckResult(list, 12));
        params.put("dqsb2", getCheckResult(list, 13));
        params.put("dqsb3", getCheckResult(list, 14));

        // No progress dialog is shown and onFinish does nothing; only onSuccess closes the screen.
        RetrofitClient.getInstance().getApiService()
                .queryStaffRecord(params)
                .compose(SchedulerTransformer.create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(DataNullBean result) {
                        ToastUtil.show(SkeletonDamageActivity.this, getResources().getString(R.string.save_success_str));
                        // RESULT_OK is set before finishing, so an activity that started this
                        // screen for a result learns that the save went through.
                        setResult(RESULT_OK);
                        finish();
                        CommonUtil.exitActivity(SkeletonDamageActivity.this);
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        // A failure with an empty message shows nothing, and the screen stays open
                        // for another try.
                        if (!CommonUtil.isTextNull(msg)) {
                            ToastUtil.show(SkeletonDamageActivity.this, msg);
                        }
                    }
                });
    }

    /**
     * Returns the group's checkResult with one trailing bar removed, so "0|2|" becomes "0|2" and
     * "1" is sent unchanged. A position at or past the list size yields the empty string.
     */
    private String getCheckResult(List<OutwardDamageDataBean> list, int position) {
        String result = "";

        if (position < list.size()) {
            if (list.get(position).checkResult.endsWith("|")) {
                result = list.get(position).checkResult.substring(0, list.get(position).checkResult.length() - 1);
            } else {
                result = list.get(position).checkResult;
            }
        }

        return result;
    }
}
