/*
 * Shows an interior-inspection checklist with one row per interior part, each with its own
 * checkboxes, built from CheckBoxNames. The classType extra picks the mode: 1 shows the save
 * button, and 2 hides it and disables the adapter. restoreCheckedState ticks the boxes recorded in
 * the passed dataBean, matching rows by title. The save button posts each row's result by position
 * and closes with RESULT_OK once the server accepts. restoreCheckedState must run after initView,
 * since it uses the rows and adapter that initView creates.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内饰检查
 */
public class InteriorDamageActivity extends BaseActivity {

    @BindView(R.id.interior_back_img)
    ImageView interior_back_img;
    @BindView(R.id.interior_save_tv)
    TextView interior_save_tv;
    @BindView(R.id.interior_listview)
    ListView interior_listview;
    private List<OutwardDamageDataBean> damageList;
    private OutwardDamageAdapter adapter;
    private int mode;
    private DetectCenterDataBean.DataBean detectData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interior_damage_activity);

        Intent intent = getIntent();
        // Any other value, including the default 0 when the extra is absent, leaves the save
        // button as the layout sets it and keeps the adapter enabled.
        mode = intent.getIntExtra("classType", 0);
        // When this extra is absent, every row starts unchecked (read-only still applies) and
        // submitDamage sends nothing.
        detectData = (DetectCenterDataBean.DataBean) intent.getSerializableExtra("dataBean");

        initView();
        restoreCheckedState();
    }

    /**
     * 根据position 获取对应的检测结果
     */
    private String getCheckResult(List<OutwardDamageDataBean> list, int pos) {
        // Positions past the end of the list give an empty result, so a shorter title list still
        // sends every key. For a result such as "1|3|", one trailing separator is cut to give
        // "1|3". A value without a trailing "|" is returned as is.
        if (pos >= list.size()) return "";

        String checkResult;
        if (list.get(pos).checkResult.endsWith("|")) {
            checkResult = list.get(pos).checkResult.substring(0, list.get(pos).checkResult.length() - 1);
        } else {
            checkResult = list.get(pos).checkResult;
        }

        return checkResult;
    }

    private void restoreCheckedState() {
        if (detectData == null) {
            if (mode == 2) {
                adapter.setEnabled(false);
            }
            return;
        }

        // Rows are matched to stored fields by title text. A title with no case here, or an empty
        // stored value, keeps the row's initial "", and no box is ticked.
        for (OutwardDamageDataBean bean : damageList) {
            switch (bean.titleName) {
                case "主驾驶座椅":
                    if (!CommonUtil.isTextNull(detectData.zjszy)) {
                        bean.checkResult = detectData.zjszy;
                    }
                    break;
                case "副驾驶座椅":
                    if (!CommonUtil.isTextNull(detectData.fjszy)) {
                        bean.checkResult = detectData.fjszy;
                    }
                    break;
                case "右后排座椅":
                    if (!CommonUtil.isTextNull(detectData.yhpzy)) {
                        bean.checkResult = detectData.yhpzy;
                    }
                    break;
                case "右A柱内饰":
                    if (!CommonUtil.isTextNull(detectData.yazns)) {
                        bean.checkResult = detectData.yazns;
                    }
                    break;
                case "右前门内饰":
                    if (!CommonUtil.isTextNull(detectData.yqmns)) {
                        bean.checkResult = detectData.yqmns;
                    }
                    break;
                case "右后门内饰":
                    if (!CommonUtil.isTextNull(detectData.yhmns)) {
                        bean.checkResult = detectData.yhmns;
                    }
                    break;
                case "左后排座椅":
                    if (!CommonUtil.isTextNull(detectData.zhpzy)) {
                        bean.checkResult = detectData.zhpzy;
                    }
                    break;
                case "左A柱内饰":
                    if (!CommonUtil.isTextNull(detectData.zazns)) {
                        bean.checkResult = detectData.zazns;
                    }
                    break;
                case "左前门内饰":
                    if (!CommonUtil.isTextNull(detectData.zqmns)) {
                        bean.checkResult = detectData.zqmns;
                    }
                    break;
                case "左后门内饰":
                    if (!CommonUtil.isTextNull(detectData.zhmns)) {
                        bean.checkResult = detectData.zhmns;
                    }
                    break;
                case "顶棚":
                    if (!CommonUtil.isTextNull(detectData.dp)) {
                        bean.checkResult = detectData.dp;
                    }
                    break;
                case "仪表台":
                    if (!CommonUtil.isTextNull(detectData.ybt)) {
                        bean.checkResult = detectData.ybt;
                    }
                    break;
                case "中控台":
                    if (!CommonUtil.isTextNull(detectData.zkt)) {
                        bean.checkResult = detectData.zkt;
                    }
                    break;
                case "方向盘":
                    if (!CommonUtil.isTextNull(detectData.fxp)) {
                        bean.checkResult = detectData.fxp;
                    }
                    break;
                case "换挡杆套":
                    if (!CommonUtil.isTextNull(detectData.hdgt)) {
                        bean.checkResult = detectData.hdgt;
                    }
                    break;
                case "地毯":
                    if (!CommonUtil.isTextNull(detectData.dt)) {
                        bean.checkResult = detectData.dt;
                    }
                    break;
            }

            if (!CommonUtil.isTextNull(bean.checkResult)) {
                String[] checkResults;
                // split takes a regular expression, so the bar is escaped, since a bare "|" would
                // match the empty string and split between characters. Each piece is read as an
                // index into that row's options: "0|2" ticks the first and third boxes.
                if (bean.checkResult.contains("|")) {
                    checkResults = bean.checkResult.split("\\|");
                } else {
                    checkResults = new String[1];
                    checkResults[0] = bean.checkResult;
                }

                for (int i = 0; i < checkResults.length; i++) {
                    CheckBoxClickBean checkBoxClickBean = bean.mDatas.get(Integer.valueOf(checkResults[i]));
                    checkBoxClickBean.isCheck = true;
                    bean.mDatas.set(Integer.valueOf(checkResults[i]), checkBoxClickBean);
                }
            }
        }

        // Read-only mode is applied after the boxes are ticked, so the saved answers show in the
        // disabled list.
        if (mode == 2) {
            adapter.setEnabled(false);
        }

        // Redraws the rows after their checkbox states were changed in place.
        adapter.notifyDataSetChanged();
    }

    private void submitDamage(List<OutwardDamageDataBean> list) {
        if (detectData == null) return;
        // Each result is sent under a fixed key chosen by its position. Which part's answer lands
        // under which key therefore depends on the order of CheckBoxNames.interiorTitles, unlike
        // restoreCheckedState, which matches by title. The action and reportid entries travel in
        // the same map as the sixteen results.
        Map<String, String> map = new HashMap<>();
        map.put("action", "do_updateofflinereportin");
        map.put("reportid", detectData.reportid);
        map.put("zjszy", getCheckResult(list, 0));
        map.put("fjszy", getCheckResult(list, 1));
        map.put("zhpzy", getCheckResult(list, 2));
        map.put("yhpzy", getCheckResult(list, 3));
        map.put("dp", getCheckResult(list, 4));
        map.put("ybt", getCheckResult(list, 5));
        map.put("zkt", getCheckResult(list, 6));
        map.put("fxp", getCheckResult(list, 7));
        map.put("hdgt", getCheckResult(list, 8));
        map.put("dt", getCheckResult(list, 9));
        map.put("zqmns", getCheckResult(list, 10));
        map.put("zhmns", getCheckResult(list, 11));
        map.put("yqmns", getCheckResult(list, 12));
        map.put("yhmns", getCheckResult(list, 13));
        map.put("zazns", getCheckResult(list, 14));
        map.put("yazns", getCheckResult(list, 15));

        RetrofitClient.getInstance().getApiService()
                .queryStaffRecord(map)
                .compose(SchedulerTransformer.<DataNullBean>create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(DataNullBean result) {
                        ToastUtil.show(InteriorDamageActivity.this, getResources().getString(R.string.save_success_str));
                        // RESULT_OK tells the starting screen the save succeeded before this one
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                        CommonUtil.exitActivity(InteriorDamageActivity.this);
                    }

                    @Override
                    public void onFailure(String error, Throwable e) {
                        // A failure with an empty message shows nothing, and the screen stays open
                        // for another try.
                        if (!CommonUtil.isTextNull(error)) {
                            ToastUtil.show(InteriorDamageActivity.this, error);
                        }
                    }

                });
    }

    private void initView() {
        if (mode == 1) {
            interior_save_tv.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            interior_save_tv.setVisibility(View.GONE);
        }

        interior_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                CommonUtil.exitActivity(InteriorDamageActivity.this);
            }
        });

        interior_save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves from the adapter's current data rather than re-reading the rows built
                // here.
                submitDamage(adapter.getData());
            }
        });

        damageList = new ArrayList<>();
        // Row i takes its title from interiorTitles and its option names from interiorOptions at
        // the same index, so both lists must line up. Each checkbox records its row index in
        // position. checkResult starts as "" so the later string checks never meet null.
        for (int i = 0; i < CheckBoxNames.interiorTitles.size(); i++) {
            OutwardDamageDataBean damageDataBean = new OutwardDamageDataBean();
            damageDataBean.titleName = CheckBoxNames.interiorTitles.get(i);
            damageDataBean.mDatas = new ArrayList<>();
            damageDataBean.checkResult = "";

            for (int j = 0; j < CheckBoxNames.interiorOptions.get(i).size(); j++) {
                CheckBoxClickBean checkBoxClickBean = new CheckBoxClickBean();
                checkBoxClickBean.checkBoxName = CheckBoxNames.interiorOptions.get(i).get(j);
                checkBoxClickBean.isCheck = false;
                checkBoxClickBean.position = i;
                damageDataBean.mDatas.add(checkBoxClickBean);
            }

            damageList.add(damageDataBean);
        }

        adapter = new OutwardDamageAdapter(this, damageList);
        interior_listview.setAdapter(adapter);
    }
}
