/*
 * Shows the vehicle details of one offline inspection report and, in editable mode, validates them
 * and posts them back to the server. onCreate reads a mode flag and the report record from the
 * launching intent. initViews wires the listeners and builds the checkbox list of extra options,
 * and fillViews then locks the form in read-only mode and copies the record into the views. The
 * extra options live in selectedOther, a pipe-separated string of list positions that the load
 * path and the checkbox listener both edit and saveInfo sends. A VIN lookup can overwrite several
 * text fields before saving, and a successful save returns RESULT_OK and closes the page.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.adapter.CheckBoxAdapter2;
import com.lorvomex.staff.bean.CheckBoxClickBean;
import com.lorvomex.staff.bean.DataNullBean;
import com.lorvomex.staff.bean.DetectCenterDataBean;
import com.lorvomex.staff.bean.VinAnalyzeBean;
import com.lorvomex.staff.http.ResultObserver;
import com.lorvomex.staff.http.RetrofitClient;
import com.lorvomex.staff.http.SchedulerTransformer;
import com.lorvomex.staff.utils.CheckBoxNames;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.view.MyScrollView;
import com.lorvomex.staff.view.RelativeRadioGroup;
import com.lorvomex.staff.view.SpacingItemDecoration;
import com.lorvomex.staff.view.UpperCaseTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
* 离线检测  基本信息录入页面
* */
public class BasicInfoActivity extends BaseActivity {

    // 1：可编辑并保存   2：只读查看
    private int classType;
    /**
     * Report record from the intent; may be null. Its reportid is needed by both network calls, so
     * the VIN lookup and the save do nothing without it.
     */
    private DetectCenterDataBean.DataBean dataBean;

    @BindView(R.id.basic_info_save_tv)
    TextView basic_info_save_tv;
    @BindView(R.id.basic_info_back_img)
    ImageView basic_info_back_img;
    @BindView(R.id.vin_analyze_tv)
    TextView vin_analyze_tv;
    @BindView(R.id.basic_info_scroll)
    MyScrollView basic_info_scroll;

    @BindView(R.id.speed_model_at_rb)
    RadioButton speed_model_at_rb;
    @BindView(R.id.speed_model_mt_rb)
    RadioButton speed_model_mt_rb;
    @BindView(R.id.speed_model_rg)
    RadioGroup speed_model_rg;
    @BindView(R.id.drive_model_two_rb)
    RadioButton drive_model_two_rb;
    @BindView(R.id.drive_model_four_rb)
    RadioButton drive_model_four_rb;
    @BindView(R.id.drive_model_rg)
    RadioGroup drive_model_rg;
    @BindView(R.id.use_nature_operation_rb)
    RadioButton use_nature_operation_rb;
    @BindView(R.id.use_nature_no_operation_rb)
    RadioButton use_nature_no_operation_rb;
    @BindView(R.id.use_nature_rg)
    RadioGroup use_nature_rg;
    @BindView(R.id.air_system_manual_rb)
    RadioButton air_system_manual_rb;
    @BindView(R.id.air_system_contrant_rb)
    RadioButton air_system_contrant_rb;
    @BindView(R.id.air_system_rg)
    RadioGroup air_system_rg;
    @BindView(R.id.petrol_rb)
    RadioButton petrol_rb;
    @BindView(R.id.diesel_rb)
    RadioButton diesel_rb;
    @BindView(R.id.electric_rb)
    RadioButton electric_rb;
    @BindView(R.id.mixing_rb)
    RadioButton mixing_rb;
    @BindView(R.id.other_rb)
    RadioButton other_rb;
    @BindView(R.id.fuel_type_rg)
    RelativeRadioGroup fuel_type_rg;
    @BindView(R.id.other_recycle)
    RecyclerView other_recycle;

    @BindView(R.id.vin_et)
    EditText vin_et;
    @BindView(R.id.car_number_et)
    EditText car_number_et;
    @BindView(R.id.guide_price_et)
    EditText guide_price_et;
    @BindView(R.id.register_date_et)
    EditText register_date_et;
    @BindView(R.id.annual_time_et)
    EditText annual_time_et;
    @BindView(R.id.make_vendor_et)
    EditText make_vendor_et;
    @BindView(R.id.car_name_et)
    EditText car_name_et;
    @BindView(R.id.car_model_et)
    EditText car_model_et;
    @BindView(R.id.level_config_et)
    EditText level_config_et;
    @BindView(R.id.driving_distance_et)
    EditText driving_distance_et;
    @BindView(R.id.displacement_et)
    EditText displacement_et;
    @BindView(R.id.car_type_et)
    EditText car_type_et;
    @BindView(R.id.approve_passenge_et)
    EditText approve_passenge_et;
    @BindView(R.id.car_body_color_et)
    EditText car_body_color_et;
    @BindView(R.id.interior_color_et)
    EditText interior_color_et;

    /**
     * One entry per name in CheckBoxNames.NAMES, in the same order, so an entry's index equals its
     * position field and the numbers stored in selectedOther.
     */
    private List<CheckBoxClickBean> checkBoxItems;
    /**
     * Created in initViews and also used by fillViews, which is why onCreate must call initViews
     * first.
     */
    private CheckBoxAdapter2 otherAdapter;
    /**
     * Positions of the checked extra options, each normally followed by "|", for example "2|5|".
     * Values loaded from the record may lack the trailing bar, for example "1|4". saveInfo strips
     * one trailing bar before sending.
     */
    private String selectedOther = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_info_activity);
        Intent intent = getIntent();
        // The default 0 matches neither mode, so fillViews then changes neither the save button
        // nor field focus, and the views keep their layout settings.
        classType = intent.getIntExtra("classType", 0);
        dataBean = (DetectCenterDataBean.DataBean) intent.getSerializableExtra("dataBean");

        // Order matters: fillViews reads checkBoxItems and otherAdapter, which exist only after
        // initViews has run.
        initViews();
        fillViews();
    }

    // 数据填充
    private void fillViews() {
        // Mode 1 shows the save button and enables the VIN lookup. Mode 2 hides both, stops every
        // text field from taking focus and disables every radio button and the checkbox adapter,
        // so the form can only be viewed.
        if (classType == 1) {
            basic_info_save_tv.setVisibility(View.VISIBLE);
            vin_analyze_tv.setEnabled(true);
        } else if (classType == 2) {
            vin_analyze_tv.setVisibility(View.GONE);
            basic_info_save_tv.setVisibility(View.GONE);
            vin_analyze_tv.setEnabled(false);

            vin_et.setFocusable(false);
            car_number_et.setFocusable(false);
            guide_price_et.setFocusable(false);
            register_date_et.setFocusable(false);
            annual_time_et.setFocusable(false);
            make_vendor_et.setFocusable(false);
            car_name_et.setFocusable(false);
            level_config_et.setFocusable(false);
            car_model_et.setFocusable(false);
            driving_distance_et.setFocusable(false);
            displacement_et.setFocusable(false);
            car_type_et.setFocusable(false);
            approve_passenge_et.setFocusable(false);
            car_body_color_et.setFocusable(false);
            interior_color_et.setFocusable(false);

            speed_model_at_rb.setEnabled(false);
            speed_model_mt_rb.setEnabled(false);
            drive_model_two_rb.setEnabled(false);
            drive_model_four_rb.setEnabled(false);
            use_nature_operation_rb.setEnabled(false);
            use_nature_no_operation_rb.setEnabled(false);
            air_system_manual_rb.setEnabled(false);
            air_system_contrant_rb.setEnabled(false);
            petrol_rb.setEnabled(false);
            diesel_rb.setEnabled(false);
            electric_rb.setEnabled(false);
            mixing_rb.setEnabled(false);
            other_rb.setEnabled(false);
            otherAdapter.setEnabled(false);
        }

        // Without a record the form stays empty, but the mode settings above still apply.
        if (dataBean == null) return;

        vin_et.setText(dataBean.vin);
        car_number_et.setText(dataBean.licenseplate);
        guide_price_et.setText(dataBean.guideprice);
        register_date_et.setText(dataBean.registerdt);
        annual_time_et.setText(dataBean.limiteddt);
        make_vendor_et.setText(dataBean.manufacturer);
        car_name_et.setText(dataBean.vehiclename);
        level_config_et.setText(dataBean.level);
        car_model_et.setText(dataBean.vehiclemodel);
        driving_distance_et.setText(dataBean.mileage);
        displacement_et.setText(dataBean.displacement);
        car_type_et.setText(dataBean.vehicletype);
        approve_passenge_et.setText(dataBean.passenger);
        car_body_color_et.setText(dataBean.bodycolor);
        interior_color_et.setText(dataBean.interiorcolor);

        // Each group below is checked only for a known code. An empty, null or unknown code leaves
        // the group as the layout set it. saveInfo writes the same codes back, so a loaded
        // selection survives a save unchanged.
        if (!CommonUtil.isTextNull(dataBean.transmissionmode)) {
            // 变速 0：自动挡 1：手动挡
            if (dataBean.transmissionmode.equals("0")) {
                speed_model_rg.check(R.id.speed_model_at_rb);
            } else if (dataBean.transmissionmode.equals("1")) {
                speed_model_rg.check(R.id.speed_model_mt_rb);
            }
        }

        if (!CommonUtil.isTextNull(dataBean.drivingmode)) {
            // 驱动方式 0：两驱  1：四驱
            if (dataBean.drivingmode.equals("0")) {
                drive_model_rg.check(R.id.drive_model_two_rb);
            } else if (dataBean.drivingmode.equals("1")) {
                drive_model_rg.check(R.id.drive_model_four_rb);
            }
        }

        if (!CommonUtil.isTextNull(dataBean.useproperty)) {
            // 使用性质 0：营运  1：非营运
            if (dataBean.useproperty.equals("0")) {
                use_nature_rg.check(R.id.use_nature_operation_rb);
            } else if (dataBean.useproperty.equals("1")) {
                use_nature_rg.check(R.id.use_nature_no_operation_rb);
            }
        }

        if (!CommonUtil.isTextNull(dataBean.airsystem)) {
            // 空调系统 0：手动空调
            if (dataBean.airsystem.equals("0")) {
                air_system_rg.check(R.id.air_system_manual_rb);
            } else if (dataBean.airsystem.equals("1")) {
                air_system_rg.check(R.id.air_system_contrant_rb);
            }
        }

        // Five codes map to the five buttons of the custom RelativeRadioGroup, the same mapping
        // saveInfo uses when writing.
        if (!CommonUtil.isTextNull(dataBean.fueltype)) {
            // 燃油类型 0：汽油  1：柴油  2：电动  3：混合  4：其他
            if (dataBean.fueltype.equals("0")) {
                fuel_type_rg.check(R.id.petrol_rb);
            } else if (dataBean.fueltype.equals("1")) {
                fuel_type_rg.check(R.id.diesel_rb);
            } else if (dataBean.fueltype.equals("2")) {
                fuel_type_rg.check(R.id.electric_rb);
            } else if (dataBean.fueltype.equals("3")) {
                fuel_type_rg.check(R.id.mixing_rb);
            } else if (dataBean.fueltype.equals("4")) {
                fuel_type_rg.check(R.id.other_rb);
            }
        }

        // With no stored options every checkbox stays unchecked and selectedOther stays "".
        if (CommonUtil.isTextNull(dataBean.other)) return;
        // Seeds the listener's string with the stored value so later ticks and unticks edit it
        // instead of starting over.
        selectedOther = dataBean.other;

        String[] tokens;
        // A single option is stored with no bar at all, for example "3", and becomes a one-element
        // array here. "3|7" splits into "3" and "7".
        if (dataBean.other.contains("|")) {
            tokens = dataBean.other.split("\\|");
        } else {
            tokens = new String[]{dataBean.other};
        }

        for (int i = 0; i < tokens.length; i++) {
            // Each token must parse as an integer that indexes into checkBoxItems. Item 3 and then
            // item 7 are marked checked for "3|7".
            CheckBoxClickBean clickBean = checkBoxItems.get(Integer.valueOf(tokens[i]));
            clickBean.isCheck = true;
            checkBoxItems.set(Integer.valueOf(tokens[i]), clickBean);
        }
        // One full refresh after all flags are set, so the grid redraws with the loaded ticks.
        otherAdapter.notifyDataSetChanged();
    }

    // vin码解析数据填充
    private void fillVinData(VinAnalyzeBean vinAnalyzeBean) {
        // Only non-empty values from the lookup overwrite a field. Empty ones keep what is already
        // typed, and fields the lookup does not return, such as the plate, are never touched.
        if (vinAnalyzeBean.data == null) return;

        // The returned data fields fill the views in this fixed pairing: cjmc the maker, pp the
        // car name, cx the model, pl the displacement, zdjg the guide price.
        if (!CommonUtil.isTextNull(vinAnalyzeBean.data.vin)) {
            vin_et.setText(vinAnalyzeBean.data.vin);
        }

        if (!CommonUtil.isTextNull(vinAnalyzeBean.data.cjmc)) {
            make_vendor_et.setText(vinAnalyzeBean.data.cjmc);
        }
        if (!CommonUtil.isTextNull(vinAnalyzeBean.data.pp)) {
            car_name_et.setText(vinAnalyzeBean.data.pp);
        }
        if (!CommonUtil.isTextNull(vinAnalyzeBean.data.cx)) {
            car_model_et.setText(vinAnalyzeBean.data.cx);
        }
        if (!CommonUtil.isTextNull(vinAnalyzeBean.data.pl)) {
            displacement_et.setText(vinAnalyzeBean.data.pl);
        }
        if (!CommonUtil.isTextNull(vinAnalyzeBean.data.zdjg)) {
            guide_price_et.setText(vinAnalyzeBean.data.zdjg);
        }
    }

    private void initViews() {
        // Uppercasing is applied to the VIN field, and both network calls still call toUpperCase
        // on its text, so the request carries capitals.
        UpperCaseTransformation upperCaseTransformation = new UpperCaseTransformation();
        vin_et.setTransformationMethod(upperCaseTransformation);

        basic_info_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                CommonUtil.exitActivity(BasicInfoActivity.this);
            }
        });
        // Passes false to the custom scroll view's setIsCanZoom for this page.
        basic_info_scroll.setIsCanZoom(false);

        basic_info_save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving starts only after every required field passes checkInput. Otherwise a
                // toast names the first empty field.
                if (!checkInput()) return;

                saveInfo();
            }
        });

        // vin 码解析
        vin_analyze_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three guards run before any request: the VIN is not empty, it is exactly 17
                // characters long, and a record exists to supply reportid. The first two show a
                // toast, while the last returns silently.
                if (CommonUtil.isTextNull(vin_et.getText().toString())) {
                    ToastUtil.showToast(BasicInfoActivity.this, getResources().getString(R.string.please_input_vin_str));
                    return;
                }

                if (vin_et.getText().toString().length() != 17) {
                    ToastUtil.showToast(BasicInfoActivity.this, getResources().getString(R.string.please_input_correct_vin_code_str));
                    return;
                }

                if (dataBean == null) return;

                analyzeVin();
            }
        });

        checkBoxItems = new ArrayList<>();
        // Builds the option list from the shared name list; every option starts unchecked before
        // fillViews applies the stored selection.
        for (int i = 0; i < CheckBoxNames.NAMES.size(); i++) {
            CheckBoxClickBean clickBean = new CheckBoxClickBean();
            clickBean.checkBoxName = CheckBoxNames.NAMES.get(i);
            clickBean.isCheck = false;
            clickBean.position = i;

            checkBoxItems.add(clickBean);
        }
        otherAdapter = new CheckBoxAdapter2(this, checkBoxItems);
        // Keeps selectedOther in step with each tick. Only the string changes here, since the
        // adapter is assumed to hold its own checked state for display.
        otherAdapter.setListener(new CheckBoxAdapter2.OnCheckBoxClickListener() {
            @Override
            public void onCheckChanged(String checkBoxName, int position, boolean isCheck) {
                if (isCheck) {
                    // Appends position plus "|", adding a separating bar first when the string
                    // lacks a trailing one. From "" ticking 2 gives "2|", then ticking 5 gives
                    // "2|5|". From a loaded "1|4", ticking 6 gives "1|4|6|".
                    selectedOther = CommonUtil.isTextNull(selectedOther) ? (position + "|") :
                            (selectedOther.endsWith("|") ? (selectedOther + position + "|") : (selectedOther + "|" + position + "|"));
                } else {
                    // Unticking rebuilds the string from all tokens except the unticked position.
                    // "2|5|" splits to "2" and "5" (Java drops the trailing empty token), so
                    // unticking 2 gives "5|".
                    if (selectedOther.contains("|")) {
                        String[] tokens = selectedOther.split("\\|");
                        // A single token such as "3|" clears the whole string without comparing it
                        // to the position.
                        if (tokens.length <= 1) {
                            selectedOther = "";
                        }else {
                            selectedOther = "";
                            for (int i = 0; i < tokens.length; i++) {
                                if (!tokens[i].equals(position + "")) {
                                    selectedOther = selectedOther + tokens[i] + "|";
                                }
                            }
                        }
                    } else {
                        // A string with no bar holds at most one stored option, for example a
                        // loaded "3", so unticking empties it.
                        selectedOther = "";
                    }
                }
            }
        });
        // Three columns with spacing 10. Nested scrolling is turned off so the grid moves with the
        // outer scroll view rather than scrolling on its own.
        other_recycle.setLayoutManager(new GridLayoutManager(this, 3));
        other_recycle.setAdapter(otherAdapter);
        other_recycle.addItemDecoration(new SpacingItemDecoration(10));
        other_recycle.setNestedScrollingEnabled(false);
    }

    // 保存信息
    private void saveInfo() {
        // All values are read from the views at click time, and reportid comes from the record
        // passed in. Without a record the save does nothing, as the analysis click does.
        if (dataBean == null) return;
        Map<String, String> map = new HashMap<>();
        // The action name tells the server which update to run; the same map then carries every
        // field.
        map.put("action", "do_updateofflinereportbase");
        map.put("reportid", dataBean.reportid);
        // Text fields are sent as typed, including empty strings for the optional ones.
        map.put("vin", vin_et.getText().toString().toUpperCase());
        map.put("licenseplate", car_number_et.getText().toString());
        map.put("guideprice", guide_price_et.getText().toString());
        map.put("registerdt", register_date_et.getText().toString());
        map.put("limiteddt", annual_time_et.getText().toString());
        map.put("manufacturer", make_vendor_et.getText().toString());
        map.put("vehiclename", car_name_et.getText().toString());
        map.put("vehiclemodel", car_model_et.getText().toString());
        map.put("level", level_config_et.getText().toString());
        map.put("mileage", driving_distance_et.getText().toString());
        map.put("displacement", displacement_et.getText().toString());
        map.put("vehicletype", car_type_et.getText().toString());
        map.put("passenger", approve_passenge_et.getText().toString());
        map.put("bodycolor", car_body_color_et.getText().toString());
        map.put("interiorcolor", interior_color_et.getText().toString());
        // These three keys are always sent empty; the page has no inputs for them.
        map.put("accidentcar", "");
        map.put("watercar", "");
        map.put("firecar", "");

        // A group with nothing checked adds no key at all, so the request then omits that field
        // rather than sending an empty value.
        if (speed_model_rg.getCheckedRadioButtonId() == R.id.speed_model_at_rb) {  // 变速 0：自动挡 1：手动挡
            map.put("transmissionmode", "0");
        } else if (speed_model_rg.getCheckedRadioButtonId() == R.id.speed_model_mt_rb) {
            map.put("transmissionmode", "1");
        }

        if (drive_model_rg.getCheckedRadioButtonId() == R.id.drive_model_two_rb) {  // 驱动方式 0：两驱  1：四驱
            map.put("drivingmode", "0");
        } else if (drive_model_rg.getCheckedRadioButtonId() == R.id.drive_model_four_rb) {
            map.put("drivingmode", "1");
        }

        if (use_nature_rg.getCheckedRadioButtonId() == R.id.use_nature_operation_rb) {  // 使用性质 0：营运  1：非营运
            map.put("useproperty", "0");
        } else if (use_nature_rg.getCheckedRadioButtonId() == R.id.use_nature_no_operation_rb) {
            map.put("useproperty", "1");
        }

        if (air_system_rg.getCheckedRadioButtonId() == R.id.air_system_manual_rb) {  // 空调系统 0：手动空调
            map.put("airsystem", "0");
        } else if (air_system_rg.getCheckedRadioButtonId() == R.id.air_system_contrant_rb) {
            map.put("airsystem", "1");
        }

        if (fuel_type_rg.getCheckedRadioButtonId() == R.id.petrol_rb) {  // 燃油类型 0：汽油  1：柴油  2：电动  3：混合  4：其他
            map.put("fueltype", "0");
        } else if (fuel_type_rg.getCheckedRadioButtonId() == R.id.diesel_rb) {
            map.put("fueltype", "1");
        } else if (fuel_type_rg.getCheckedRadioButtonId() == R.id.electric_rb) {
            map.put("fueltype", "2");
        } else if (fuel_type_rg.getCheckedRadioButtonId() == R.id.mixing_rb) {
            map.put("fueltype", "3");
        } else if (fuel_type_rg.getCheckedRadioButtonId() == R.id.other_rb) {
            map.put("fueltype", "4");
        }

        // 其他
        selectedOther = selectedOther.endsWith("|") ? selectedOther.substring(0, selectedOther.length() - 1) : selectedOther;
        // Sends the options without the trailing bar, for example "2|5|" becomes "2|5", matching
        // the form fillViews parses. Because the field itself is trimmed, a failed save followed
        // by ticking another option still builds a valid string.
        map.put("other", selectedOther);

        // The request goes through the API service's queryStaffRecord with the assembled map, and
        // SchedulerTransformer is applied before subscribing.
        RetrofitClient.getInstance().getApiService().queryStaffRecord(map)
                .compose(SchedulerTransformer.create())
                .subscribe(new ResultObserver<DataNullBean>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(DataNullBean dataNullBean) {
                        ToastUtil.showToast(BasicInfoActivity.this, getResources().getString(R.string.save_success_str));
                        // RESULT_OK lets the launching screen know the record changed before this
                        // page closes.
                        setResult(RESULT_OK);
                        finish();
                        CommonUtil.exitActivity(BasicInfoActivity.this);
                    }

                    @Override
                    public void onFailure(String msg, Throwable throwable) {
                        // On failure the page stays open with the entered data, so the user can
                        // retry. A failure with an empty message shows nothing.
                        if (!CommonUtil.isTextNull(msg)) {
                            ToastUtil.showToast(BasicInfoActivity.this, msg);
                        }
                    }
                });
    }

    /**
     * Checks the required fields in screen order and stops at the first empty one with its own
     * toast. Plate, inspection date, level, vehicle type, passengers and both colours may be left
     * empty.
     */
    private boolean checkInput() {
        if (CommonUtil.isTextNull(vin_et.getText().toString())) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_vin_str));
            return false;
        }
        if (CommonUtil.isTextNull(guide_price_et.getText().toString())) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_guide_price_str));
            return false;
        }
        if (CommonUtil.isTextNull(register_date_et.getText().toString())) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_register_date_str));
            return false;
        }
        if (CommonUtil.isTextNull(make_vendor_et.getText().toString())) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_make_vendor_str));
            return false;
        }
        if (CommonUtil.isTextNull(car_name_et.getText().toString())) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_car_name_str));
            return false;
        }
        if (CommonUtil.isTextNull(car_model_et.getText().toString())) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_car_model_str));
            return false;
        }
        if (CommonUtil.isTextNull(driving_distance_et.getText().toString())) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_driving_distance_str));
            return false;
        }
        if (CommonUtil.isTextNull(displacement_et.getText().toString())) {
            ToastUtil.showToast(this, getResources().getString(R.string.please_input_displacement_str));
            return false;
        }
        // All eight required fields are non-empty; no format or range is checked here.
        return true;
    }

    // vin 码解析
    private void analyzeVin() {
        // Called only after the click guards, which ensure dataBean is non-null and the VIN has 17
        // characters.
        RetrofitClient.getInstance().getApiService().analyzeVin(dataBean.reportid, vin_et.getText().toString().toUpperCase())
                .compose(SchedulerTransformer.create())
                .subscribe(new ResultObserver<VinAnalyzeBean>() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(VinAnalyzeBean vinAnalyzeBean) {
                        // A null result ends the call quietly, without the success toast or any
                        // field changes.
                        if (vinAnalyzeBean == null) return;

                        ToastUtil.showToast(BasicInfoActivity.this, getResources().getString(R.string.analyze_success_str));

                        // The success toast appears before the fields are filled, even when data
                        // turns out to be null and nothing changes.
                        fillVinData(vinAnalyzeBean);
                    }

                    @Override
                    public void onFailure(String msg, Throwable throwable) {
                        // Lookup failures leave the form untouched and show only a non-empty
                        // server message.
                        if (!CommonUtil.isTextNull(msg)) {
                            ToastUtil.showToast(BasicInfoActivity.this, msg);
                        }
                    }
                });

    }
}
