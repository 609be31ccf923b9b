/*
 * Builds a contact card preview from the CardChooseBean sent by the previous screen, then saves it
 * as a JPEG or shares it. The bean's position picks the big background image and one of two info
 * layouts, which is filled with the bean's text and placed with per-template margins. Save and
 * share both go through requestStoragePermission. It throttles clicks, asks for storage write
 * permission, records whether to share, and calls startSaveThread. That captures card_layout into
 * cardBitmap on the UI thread and writes it in saveCardImage on a worker thread, which posts
 * message 277 to handler. handler then shares the file or shows a success toast. cardBitmap is
 * shared by the save thread and onDestroy, which both lock the activity.
 */
package com.lorvomex.staff.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.bean.CardChooseBean;
import com.lorvomex.staff.http.AppStorage;
import com.lorvomex.staff.utils.ClickThrottle;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.ImageUtil;
import com.lorvomex.staff.utils.MediaUtil;
import com.lorvomex.staff.utils.PermissionHelper;
import com.lorvomex.staff.utils.PreferencesHelper;
import com.lorvomex.staff.utils.ToastUtil;
import com.lorvomex.staff.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Description  : app手机名片制作与保存
 */
public class CardChooseItemActivity extends BaseActivity {

    /**
     * The whole view captured by MediaUtil.captureView, so what it shows at capture time is what
     * the saved picture contains.
     */
    @BindView(R.id.card_layout)RelativeLayout card_layout;

    @BindView(R.id.card_item_img)ImageView card_item_img;

    /**
     * Receives the inflated info layout; its margins are set per template in inflateCardLayout.
     */
    @BindView(R.id.card_info_layout)RelativeLayout card_info_layout;

    @BindView(R.id.carditem_back_img)ImageView carditem_back_img;

    @BindView(R.id.carditem_share_img)ImageView carditem_share_img;

    @BindView(R.id.card_save_tv)TextView card_save_tv;

    /**
     * Set on the UI thread by startSaveThread, read by the save thread in saveCardImage, and
     * recycled and nulled in onDestroy; it is null before the first capture.
     */
    private Bitmap cardBitmap;

    /**
     * Written in the permission callback and read and cleared in handleMessage, so it tells the
     * finished save whether the user asked for share or save.
     */
    private boolean shareAfterCapture=false;

    private CardChooseBean cardBean;

    /**
     * Indexed by cardBean.position; the order matches the small images on the previous screen.
     */
    private int[] cardImages = {R.drawable.card_big1_img, R.drawable.card_big2_img, R.drawable.card_big3_img};

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so handleMessage runs there even though 277 is sent from the save thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 277 is sent only at the end of saveCardImage, when the SD card is mounted and the
            // picture was written. The flag is reset so that a later plain save shows the toast
            // instead of sharing.
            if (msg.what==277){//生成名片成功
                if (shareAfterCapture){
                    shareAfterCapture=false;
                    openSavedImage();
                }else {
                    ToastUtil.show(CardChooseItemActivity.this, getResources().getString(R.string.card_save_success_str));
                }

            }

        }
    };

    private void requestStoragePermission(final boolean isShare){
        // The interval is reset to 3 × 1000 = 3000 ms on every call before isRepeatClick is asked;
        // a repeat only shows the toast matching the button and requests nothing.
        ClickThrottle.setIntervalMillis(1000 * 3);
        if (ClickThrottle.isRepeatClick()) {
            if (isShare){
                ToastUtil.show(this, getResources().getString(R.string.card_share_not_continus_click_str));
            }else {
                ToastUtil.show(this, getResources().getString(R.string.card_save_not_continus_click_str));
            }
        } else {
            PermissionHelper helper=new PermissionHelper(this);
            helper.setCallback(new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean allPermissionsGranted) {
                    // When permission is refused nothing happens, and shareAfterCapture keeps its
                    // earlier value, because it is only assigned on a grant.
                    if (allPermissionsGranted){
                        shareAfterCapture=isShare;
                        startSaveThread();
                    }

                }
            });
            helper.requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    //sd卡是否是挂载的
    public static boolean isSdCardMounted() {
        // Only the exact MEDIA_MOUNTED state counts; a read-only mount or no external storage
        // returns false, and saveCardImage then writes nothing.
        return android.os.Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED) ? true : false;
    }

    @SuppressLint("NewApi")
    private void inflateCardLayout(){
        // The background image changes only for indices 0 to 2; any other value keeps the image
        // the layout file sets.
        if (cardBean.position>=0&&cardBean.position<cardImages.length){
            card_item_img.setImageResource(cardImages[cardBean.position]);
        }

        LayoutInflater inflater=LayoutInflater.from(this);
        View CardItemLayout=null;
        RelativeLayout.LayoutParams params=null;
        // Positions 0 and 2 both inflate card_choose_item_one_layout with the same margins, and 2
        // only recolors the text; position 1 uses the second layout, which also shows the user's
        // avatar.
        switch (cardBean.position){
            case 0:
                CardItemLayout= inflater.inflate(R.layout.card_choose_item_one_layout, null);
                TextView card1_name_tv = (TextView) CardItemLayout.findViewById(R.id.card1_name_tv);
                TextView card1_partid_tv = (TextView) CardItemLayout.findViewById(R.id.card1_partid_tv);
                TextView card1_weixin_tv = (TextView) CardItemLayout.findViewById(R.id.card1_weixin_tv);
                TextView card1_phone_tv = (TextView) CardItemLayout.findViewById(R.id.card1_phone_tv);
                card1_name_tv.setText(cardBean.name);
                card1_partid_tv.setText("车主好伙伴ID："+cardBean.partid);
                card1_weixin_tv.setText("微信："+cardBean.weixin);
                card1_phone_tv.setText("电话："+cardBean.phone);
                params= (RelativeLayout.LayoutParams) card_info_layout.getLayoutParams();
                // Margins are given in dp and converted to pixels for this device: left 65, top
                // 398, right 0, bottom 66.
                params.setMargins(CommonUtil.dpToPx(this,65.0F),CommonUtil.dpToPx(this,398.0F),0,CommonUtil.dpToPx(this,66.0F));
                card_info_layout.setLayoutParams(params);
                break;
            case 1:
                CardItemLayout= inflater.inflate(R.layout.card_choose_item_two_layout, null);
                CircleImageView card2_img=(CircleImageView)CardItemLayout.findViewById(R.id.card2_img);
                // The avatar address is a fixed prefix plus the image name stored at login, or an
                // empty string if none was stored; avatar_img is handed to ImageUtil.loadImage
                // along with it.
                String loadImgUrl="http://img.staffapp.example/userimage/"+ PreferencesHelper.getInstance(this, PreferencesHelper.fileName).getString("sp_login_user_image","");
                ImageUtil.loadImage(this,loadImgUrl,card2_img, R.drawable.avatar_img);
                TextView card2_name_tv = (TextView) CardItemLayout.findViewById(R.id.card2_name_tv);
                TextView card2_partid_tv = (TextView) CardItemLayout.findViewById(R.id.card2_partid_tv);
                TextView card2_weixin_tv = (TextView) CardItemLayout.findViewById(R.id.card2_weixin_tv);
                TextView card2_phone_tv = (TextView) CardItemLayout.findViewById(R.id.card2_phone_tv);
                card2_name_tv.setText(cardBean.name);
                card2_partid_tv.setText("车主好伙伴ID："+cardBean.partid);
                card2_weixin_tv.setText("微信："+cardBean.weixin);
                card2_phone_tv.setText("电话："+cardBean.phone);
                params= (RelativeLayout.LayoutParams) card_info_layout.getLayoutParams();
                params.setMargins(CommonUtil.dpToPx(this,34.0F),CommonUtil.dpToPx(this,276.0F),0,0);
                card_info_layout.setLayoutParams(params);
                break;
            case 2:
                // This case inflates the same layout as case 0, so it looks up the card1_* ids.
                CardItemLayout= inflater.inflate(R.layout.card_choose_item_one_layout, null);
                TextView card3_name_tv = (TextView) CardItemLayout.findViewById(R.id.card1_name_tv);
                TextView card3_partid_tv = (TextView) CardItemLayout.findViewById(R.id.card1_partid_tv);
                TextView card3_weixin_tv = (TextView) CardItemLayout.findViewById(R.id.card1_weixin_tv);
                TextView card3_phone_tv = (TextView) CardItemLayout.findViewById(R.id.card1_phone_tv);
                card3_name_tv.setText(cardBean.name);
                card3_name_tv.setTextColor(ContextCompat.getColor(this,R.color.card_name_tv_color));
                card3_partid_tv.setText("车主好伙伴ID："+cardBean.partid);
                card3_partid_tv.setTextColor(ContextCompat.getColor(this,R.color.card_weixin_tv_color));
                card3_weixin_tv.setText("微信："+cardBean.weixin);
                card3_weixin_tv.setTextColor(ContextCompat.getColor(this,R.color.card_weixin_tv_color));
                card3_phone_tv.setText("电话："+cardBean.phone);
                card3_phone_tv.setTextColor(ContextCompat.getColor(this,R.color.card_weixin_tv_color));
                params= (RelativeLayout.LayoutParams) card_info_layout.getLayoutParams();
                params.setMargins(CommonUtil.dpToPx(this,65.0F),CommonUtil.dpToPx(this,398.0F),0,CommonUtil.dpToPx(this,66.0F));
                card_info_layout.setLayoutParams(params);
                break;
        }
        // The layout was inflated with a null parent, so its root's layout_ attributes from XML
        // are not applied; addView gives it card_info_layout's default layout params.
        card_info_layout.addView(CardItemLayout);

    }

    private void initListeners() {
        carditem_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                CommonUtil.exitActivity(CardChooseItemActivity.this);

            }
        });

        carditem_share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set when the save starts and read when message 277 arrives, after
                // the save thread finishes.
                requestStoragePermission(true);

            }
        });

        card_save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain save: the handler will show the success toast instead of sharing.
                requestStoragePermission(false);


            }
        });

    }

    /**
     * Shares the first file in ROOT_DIR whose name without extension equals imageName(), which
     * is the JPEG saveCardImage writes. If nothing matches, nothing is shared.
     */
    private void openSavedImage(){
        File AppDir= new File(AppStorage.ROOT_DIR);
        if (!AppDir.exists()){
            try {
                AppDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        boolean exist=false;
        File cacheImage=null;
        if (AppDir.isDirectory()){
            File[] files=AppDir.listFiles();
            if (files!=null){
                for (int i=0;i<files.length;i++){
                    File imagefile=files[i];
                    // The file's path is reduced to its base name and compared with imageName, so
                    // a card named "a/b" matches the file "a_b.jpg" that saveCardImage wrote.
                    String fileName = CommonUtil.getFileNameWithoutExtension(Uri.fromFile(imagefile).getPath());
                    if (fileName.equals(imageName())){
                        exist=true;
                        cacheImage=imagefile;
                        break;
                    }

                }
            }


        }
        // Sharing happens only when a match was found; otherwise the call returns without any
        // message.
        if (exist&&cacheImage!=null){
            CommonUtil.shareFile(this,cacheImage);
        }
    }

    // The card's picture is named after cardBean.name, a path separator made '_' so it stays in ROOT_DIR.
    private String imageName(){
        return cardBean.name.replace(File.separatorChar,'_');
    }

    /**
     * The view is captured on the calling (UI) thread; the file is written off it, and completion
     * comes back through handler.
     */
    private void startSaveThread(){
        cardBitmap= MediaUtil.captureView(card_layout);
        // Writing runs on a new thread so the UI thread is not blocked by compression and disk
        // I/O; each save starts its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveCardImage();
            }
        }).start();
    }

    //保存名片到本地sd卡
    // Synchronized with onDestroy, so the bitmap is not recycled while it is being written.
    public synchronized void saveCardImage() {
        if (CardChooseItemActivity.isSdCardMounted()) {  // 验证SDcard是否挂载
            //如果App文件夹不存在，创建
            File AppDir= new File(AppStorage.ROOT_DIR);
            if (!AppDir.exists()){
                // mkdirs also creates any missing parent directories of ROOT_DIR.
                AppDir.mkdirs();
            }
            //如果图片存在 删除原图
            File imageFile=new File(AppStorage.ROOT_DIR,imageName()+".jpg") ; // 存放路径
            if (imageFile.exists()){ // 判断文件是否存在
                imageFile.delete();  // 删除之前的文件
            }
            try {
                imageFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fos=null;
            boolean saved=false;
            try {
                fos=new FileOutputStream(imageFile);// 实例化文件输出流
                // Quality 100 is the highest JPEG setting; a null bitmap or a false result from
                // compress leaves saved false, so no message is sent.
                if (cardBitmap!=null&&cardBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)){ // 尝试将文件保存到指定位置
                    fos.flush(); // 释放缓冲
                    saved=true;
                }
            } catch (FileNotFoundException e) {
                // On an exception the partly written file is removed.
                imageFile.delete();
                e.printStackTrace();
            }catch (IOException e){
                imageFile.delete();
                e.printStackTrace();
            }finally{
                // The stream is closed whether or not writing succeeded; a failure while closing
                // is only printed.
                try {
                    if (fos!=null){
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only a written picture goes to the gallery and is reported as saved or shared.
            if (saved){
                //通知系统相册刷新
                MediaUtil.saveImageToGallery(this,imageFile);
                // This is the only place message 277 is sent, and it is posted to the main-thread
                // handler.
                handler.sendEmptyMessage(277);
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        // cardBean must be read before inflateCardLayout, which reads its position and text
        // fields.
        cardBean=(CardChooseBean)intent.getSerializableExtra("CardChooseBean");
        setContentView(R.layout.card_choose_item_activity);
        // Listeners are attached before the card content is built; the views are used directly
        // after setContentView.
        initListeners();
        inflateCardLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the captured bitmap's pixels when the screen goes away, once a running save has
        // written it. Nulling the field keeps the recycled bitmap from being used again.
        synchronized (this) {
            if (cardBitmap!=null){
                cardBitmap.recycle();
                cardBitmap=null;
            }
        }
    }
}
