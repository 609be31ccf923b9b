/*
 * Lets the user pick one of three card templates in a horizontal slider and enter a name, partner
 * ID, phone and WeChat, which are prefilled from stored login values. Pressing start checks that
 * all four fields are filled. It then packs them with the slider's current item into a
 * CardChooseBean and opens CardChooseItemActivity with it. onCreate sets the layout before
 * initViews, which reads the bound view fields straight away.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.CardBean;
import com.lorvomex.staff.bean.CardChooseBean;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.view.slidview.CardSlideView;
import com.lorvomex.staff.view.slidview.CardSnapHelper;
import com.lorvomex.staff.view.slidview.OnPageChangeListener;
import com.lorvomex.staff.view.slidview.SlideAdapter;
import com.lorvomex.staff.view.slidview.SlideViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Description  : app手机名片选择
 */
public class CardChooseActivity extends BaseActivity {

    @BindView(R.id.card_back_img)ImageView card_back_img;

    @BindView(R.id.card_pager)CardSlideView card_pager;

    @BindView(R.id.personal_name_et)EditText personal_name_et;

    @BindView(R.id.partner_id_et)EditText partner_id_et;

    @BindView(R.id.personal_phone_et)EditText personal_phone_et;

    @BindView(R.id.weixin_number_et)EditText weixin_number_et;

    @BindView(R.id.start_make_tv)TextView start_make_tv;

    private int currentPosition=-1;

    private void initViews() {
        card_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.exitActivity(CardChooseActivity.this);

            }
        });
        // The next screen is opened only when validateInput passes; otherwise validateInput has
        // already shown a toast for the first empty field.
        start_make_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()){
                    CardChooseBean cardBean=new CardChooseBean();
                    cardBean.name=personal_name_et.getText().toString();
                    cardBean.partid=partner_id_et.getText().toString();
                    cardBean.weixin=weixin_number_et.getText().toString();
                    cardBean.phone=personal_phone_et.getText().toString();
                    // The slider's current item becomes the template index; CardChooseItemActivity
                    // uses it to pick its big image and its info layout, where 0, 1 and 2 are the
                    // handled values.
                    cardBean.position=card_pager.getCurrentItem();
                    Intent intent = new Intent(CardChooseActivity.this, CardChooseItemActivity.class);
                    // The next screen reads this bean back with getSerializableExtra under the
                    // same "CardChooseBean" key, so the two key strings must stay equal.
                    intent.putExtra("CardChooseBean", cardBean);
                    startActivity(intent);
                    CommonUtil.skipActivity(CardChooseActivity.this);
                }

            }
        });
        // Each field is prefilled from the stored login value, or left empty when the key is
        // absent; an empty field then blocks validateInput until the user types something.
        PreferencesHelper preferencesHelper = PreferencesHelper.getInstance(this, PreferencesHelper.fileName);
        personal_name_et.setText(preferencesHelper.getString("sp_login_username",""));
        partner_id_et.setText(preferencesHelper.getString("sp_login_user_partnerid",""));
        personal_phone_et.setText(preferencesHelper.getString("sp_login_user_phone",""));
        weixin_number_et.setText(preferencesHelper.getString("sp_login_user_wechat",""));

        // The order must match card_big1..3 in CardChooseItemActivity: slider item i here shows
        // small image i, and the next screen shows big image i for the same index.
        final int[] cardImages = {R.drawable.card_small1_img,R.drawable.card_small2_img,R.drawable.card_small3_img};

        // One CardBean per small image, so the slider has exactly as many pages as cardImages has
        // entries.
        List<CardBean>cardlist=new ArrayList<CardBean>();
        for (int j=0;j<cardImages.length;j++){
            CardBean cardBean=new CardBean();
            cardBean.drawableitem=cardImages[j];
            cardlist.add(cardBean);
        }

        card_pager.setOrientation(LinearLayoutManager.HORIZONTAL);
        card_pager.setSnapHelper(new CardSnapHelper());
        card_pager.setLooper(true);
        card_pager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
               currentPosition=position;
            }
        });

        // Item views are inflated with attachToRoot false, so the returned view is not yet added
        // to parent and the slider adds it itself; bindItemView then puts that page's drawable
        // into its card_tv ImageView.
        card_pager.setAdapter(cardlist, new SlideAdapter<CardBean>() {
            @Override
            public View createItemView(LayoutInflater inflater, ViewGroup parent) {
                return inflater.inflate(R.layout.card_viewitem_layout,parent,false);
            }

            @Override
            public void bindItemView(SlideViewHolder holder, CardBean bean, int position) {
                ImageView card_image_tv = (ImageView) holder.findView(R.id.card_tv);
                card_image_tv.setImageResource(bean.drawableitem);
            }
        });
    }

    /**
     * Checks the fields in this order: name, partner ID, phone, WeChat. It stops at the first one
     * that CommonUtil.isTextNull reports as empty, shows that field's prompt and returns false.
     */
    private boolean validateInput() {
        if (CommonUtil.isTextNull(personal_name_et.getText().toString())) {
            ToastUtil.show(this, getResources().getString(R.string.please_input_personal_name_str));
            return false;
        } else if (CommonUtil.isTextNull(partner_id_et.getText().toString())) {
            ToastUtil.show(this, getResources().getString(R.string.please_input_partner_id_str));
            return false;
        } else if (CommonUtil.isTextNull(personal_phone_et.getText().toString())) {
            ToastUtil.show(this, getResources().getString(R.string.please_input_personal_phone_str));
            return false;
        } else if (CommonUtil.isTextNull(weixin_number_et.getText().toString())) {
            ToastUtil.show(this, getResources().getString(R.string.please_input_weixin_str));
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews uses the bound views without
        // null checks.
        setContentView(R.layout.card_choose_activity);
        initViews();
    }

}
