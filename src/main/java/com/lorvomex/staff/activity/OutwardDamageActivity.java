/*
 * Shows a list of exterior panels, each row holding its own check boxes, and saves the ticked
 * results for one report. onCreate reads the mode and the report data from the intent, initViews
 * builds one row per entry of CheckBoxNames.titles and attaches the adapter, and fillCheckedItems
 * then ticks boxes from the report's stored values. fillCheckedItems needs both damageItems and
 * adapter, so it must run after initViews. Saving sends each row's checkResult by its position in
 * the list and closes the screen only when the server call succeeds.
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

public class OutwardDamageActivity extends BaseActivity {
    @BindView(R.id.outward_back_img)
    ImageView outward_back_img;
    @BindView(R.id.outward_listview)
    ListView outward_listview;
    @BindView(R.id.outward_save_tv)
    TextView outward_save_tv;

    /**
     * Read from the intent in onCreate; 0 when the extra is missing, in which case the save button
     * keeps its layout visibility and the rows are not locked.
     */
    private int classType; //1 填写任务, 2查看任务
    private OutwardDamageAdapter adapter;
    private List<OutwardDamageDataBean> damageItems;

    /**
     * Returns the row's checkResult with one trailing "|" removed, so "0|2|" becomes "0|2". A
     * position past the end of the list gives "", so a shorter list still sends every key.
     */
    private String getCheckResult(List<OutwardDamageDataBean> checkedItems, int position){
        if (position >= checkedItems.size()){
            return "";
        } else {
            return checkedItems.get(position).checkResult.endsWith("|")? checkedItems.get(position).checkResult.substring(0, checkedItems.get(position).checkResult.length()-1) : checkedItems.get(position).checkResult;
        }
    }

    /**
     * Builds one request holding all 17 panel values and the report id. Each key takes the row at
     * a fixed index, so these indexes must follow the order of CheckBoxNames.titles.
     */
    private void submitReport(List<OutwardDamageDataBean> checkedItems) {
        // Without report data there is no report to save to.
        if (detectData == null) return;
        Map<String, String> params = new HashMap<>();
        params.put("action", "do_updateofflinereportout");
        params.put("reportid", detectData.reportid);

        params.put("qbxg", getCheckResult(checkedItems, 0));//前保险杠
        params.put("yqg", getCheckResult(checkedItems, 1));//引擎盖
        params.put("qdfbl", getCheckResult(checkedItems, 2));//前挡风玻璃
        params.put("zqyzb", getCheckResult(checkedItems, 3));//左前叶子板
        params.put("zqm", getCheckResult(checkedItems, 4));//左前门
        params.put("zcqb", getCheckResult(checkedItems, 5));//左侧裙边
        params.put("zhm", getCheckResult(checkedItems, 6));//左后门
        params.put("zhyzb", getCheckResult(checkedItems, 7));//左后叶子板
        params.put("cd", getCheckResult(checkedItems, 8));//车顶
        params.put("hdfbl", getCheckResult(checkedItems, 9));//后挡风玻璃
        params.put("wxg", getCheckResult(checkedItems, 10));//行李箱盖
        params.put("hbxg", getCheckResult(checkedItems, 11));//后保险杠
        params.put("yhyzb", getCheckResult(checkedItems, 12));//右后叶子板
        params.put("yhm", getCheckResult(checkedItems, 13));//右后门
        params.put("ycqb", getCheckResult(checkedItems, 14));//右侧裙边
        params.put("yqm", getCheckResult(checkedItems, 15));//右前门
        params.put("yqyzb", getCheckResult(checkedItems, 16));//右前叶子板

        // On success the user is told, RESULT_OK is set for the caller and the screen closes.
        // onFinish does nothing.
        RetrofitClient.getInstance().getApiService().queryStaffRecord(params).compose(SchedulerTransformer.create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(DataNullBean response) {
                        ToastUtil.show(OutwardDamageActivity.this, getResources().getString(R.string.save_success_str));
                        setResult(RESULT_OK);
                        finish();
                        CommonUtil.exitActivity(OutwardDamageActivity.this);
                    }

                    @Override
                    public void onFailure(String msg, Throwable e) {
                        // A message that isTextNull treats as empty shows nothing. The screen
                        // stays open either way.
                        if (!CommonUtil.isTextNull(msg)){
                            ToastUtil.show(OutwardDamageActivity.this, msg);
                        }
                    }
                });
    }

    /**
     * Null when the intent has no "dataBean" extra; saving then does nothing and no box is
     * pre-ticked.
     */
    private DetectCenterDataBean.DataBean detectData;
    private void fillCheckedItems(){
        // Without report data nothing is pre-ticked, but view-only mode still locks the rows.
        if (detectData == null) {
            if (classType == 2){
                adapter.setEnabled(false);
            }
            return;
        }
        // Ticks boxes whenever report data exists, in either mode; classType only decides whether
        // the rows are locked afterwards.
        for (OutwardDamageDataBean checkedItem : damageItems) {
            String checkResult = "";
            int titleId = -1;
            // Maps the row title to an internal id. A title that matches no case keeps -1, hits no
            // case below, and its checkResult stays the "" set in initViews.
            switch (checkedItem.titleName){
                case "引擎盖":
                    titleId = 0;
                    break;
                case "左前翼子板":
                    titleId = 1;
                    break;
                case "左前门":
                    titleId = 2;
                    break;
                case "左后门":
                    titleId = 3;
                    break;
                case "左侧裙边":
                    titleId = 4;
                    break;
                case "左后翼子板":
                    titleId = 5;
                    break;
                case "尾箱盖":
                    titleId = 6;
                    break;
                case "右前翼子板":
                    titleId = 7;
                    break;
                case "右前门":
                    titleId = 8;
                    break;
                case "右后门":
                    titleId = 9;
                    break;
                case "右侧裙边":
                    titleId = 10;
                    break;
                case "右后翼子板":
                    titleId = 11;
                    break;
                case "车顶":
                    titleId = 12;
                    break;
                case "前保险杠":
                    titleId = 13;
                    break;
                case "后保险杠":
                    titleId = 14;
                    break;
                case "前挡风玻璃":
                    titleId = 15;
                    break;
                case "后挡风玻璃":
                    titleId = 16;
                    break;
            }
            // Copies the matching report field into the row only when isTextNull says it has text,
            // so an empty field leaves the row unticked.
            switch (titleId){
                case 0:
                    if (!CommonUtil.isTextNull(detectData.yqg)){
                        checkResult = detectData.yqg;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 1:
                    if (!CommonUtil.isTextNull(detectData.zqyzb)){
                        checkResult = detectData.zqyzb;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 2:
                    if (!CommonUtil.isTextNull(detectData.zqm)){
                        checkResult = detectData.zqm;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 3:
                    if (!CommonUtil.isTextNull(detectData.zhm)){
                        checkResult = detectData.zhm;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 4:
                    if (!CommonUtil.isTextNull(detectData.zcqb)){
                        checkResult = detectData.zcqb;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 5:
                    if (!CommonUtil.isTextNull(detectData.zhyzb)){
                        checkResult = detectData.zhyzb;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 6:
                    if (!CommonUtil.isTextNull(detectData.wxg)){
                        checkResult = detectData.wxg;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 7:
                    if (!CommonUtil.isTextNull(detectData.yqyzb)){
                        checkResult = detectData.yqyzb;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 8:
                    if (!CommonUtil.isTextNull(detectData.yqm)){
                        checkResult = detectData.yqm;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 9:
                    if (!CommonUtil.isTextNull(detectData.yhm)){
                        checkResult = detectData.yhm;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 10:
                    if (!CommonUtil.isTextNull(detectData.ycqb)){
                        checkResult = detectData.ycqb;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 11:
                    if (!CommonUtil.isTextNull(detectData.yhyzb)){
                        checkResult = detectData.yhyzb;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 12:
                    if (!CommonUtil.isTextNull(detectData.cd)){
                        checkResult = detectData.cd;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 13:
                    if (!CommonUtil.isTextNull(detectData.qbxg)){
                        checkResult = detectData.qbxg;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 14:
                    if (!CommonUtil.isTextNull(detectData.hbxg)){
                        checkResult = detectData.hbxg;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 15:
                    if (!CommonUtil.isTextNull(detectData.qdfbl)){
                        checkResult = detectData.qdfbl;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
                case 16:
                    if (!CommonUtil.isTextNull(detectData.hdfbl)){
                        checkResult = detectData.hdfbl;
                        checkedItem.checkResult = checkResult;
                    }
                    break;
            }
            if (!CommonUtil.isTextNull(checkedItem.checkResult)){
                //需要填入结果
                String[] checkResults;
                // split takes a regex, so the pipe must be escaped; "1|3" gives ["1", "3"].
                if (checkedItem.checkResult.contains("|")) {
                    checkResults = checkedItem.checkResult.split("\\|");
                } else {
                    checkResults = new String[1];
                    checkResults[0] = checkedItem.checkResult;
                }
                for (int i = 0; i < checkResults.length; i++) {
                    // Each piece is an index into the row's check boxes, so "1|3" ticks boxes 1
                    // and 3. A piece that is not an integer, or that is out of range, throws here.
                    CheckBoxClickBean innerItem = checkedItem.mDatas.get(Integer.valueOf(checkResults[i]));
                    innerItem.isCheck = true;
                    checkedItem.mDatas.set(Integer.valueOf(checkResults[i]), innerItem);
                }
            }
        }
        if (classType == 2){
            //只能查看
            adapter.setEnabled(false);
        }
        // Redraws the list so the ticks and the lock set above appear.
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        // Only the fill mode shows the save button; view mode hides it.
        if (classType == 1){
            outward_save_tv.setVisibility(View.VISIBLE);
        } else if (classType == 2){
            outward_save_tv.setVisibility(View.GONE);
        }
        outward_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                CommonUtil.exitActivity(OutwardDamageActivity.this);
            }
        });
        outward_save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the adapter's data, so the results the user ticked in the list are what
                // gets saved.
                submitReport(adapter.getData());
            }
        });
        // Builds row i from CheckBoxNames.titles.get(i) and its boxes from
        // CheckBoxNames.items.get(i), so the two lists must match in length and order.
        damageItems = new ArrayList<>();
        for (int i = 0; i < CheckBoxNames.titles.size(); i++) {
            OutwardDamageDataBean dataBean = new OutwardDamageDataBean();
            dataBean.titleName = CheckBoxNames.titles.get(i);
            dataBean.mDatas = new ArrayList<>();
            dataBean.checkResult = "";
            for (int j = 0; j < CheckBoxNames.items.get(i).size(); j++) {
                CheckBoxClickBean checkBoxClickBean = new CheckBoxClickBean();
                checkBoxClickBean.checkBoxName = CheckBoxNames.items.get(i).get(j);
                checkBoxClickBean.isCheck = false;
                // Stores the row index i, not the box index j.
                checkBoxClickBean.position = i;
                dataBean.mDatas.add(checkBoxClickBean);
            }
            damageItems.add(dataBean);
        }
        // fillCheckedItems edits these same row objects and then calls notifyDataSetChanged on
        // this adapter.
        adapter = new OutwardDamageAdapter(this, damageItems);
        outward_listview.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.outward_damage_activity);
        Intent intent = getIntent();
        classType = intent.getIntExtra("classType", 0); //1 填写任务, 2查看任务
        // Null when the extra is missing; submitReport and fillCheckedItems both check for this.
        detectData = (DetectCenterDataBean.DataBean) intent.getSerializableExtra("dataBean");
        // initViews must come first because fillCheckedItems uses the rows and the adapter it
        // creates.
        initViews();
        fillCheckedItems();
    }
}
