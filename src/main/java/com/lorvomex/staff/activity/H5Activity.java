/*
 * Shows a web page in a WebView whose address comes from the imgUrl extra, with an optional title
 * and a title bar that the CloseTitleLayout extra can hide. A list of visited addresses stands in
 * for the WebView's own history: initWebView seeds it, followed links append to it, and both the
 * title-bar back icon and the hardware back key pop from it. A link whose address contains "back"
 * closes the screen, and downloads are handed to an outside viewer.
 */
package com.lorvomex.staff.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.utils.CommonUtil;

import java.util.ArrayList;

public class H5Activity extends BaseActivity {

    @BindView(R.id.h5_webview)
    WebView h5_webview;
    @BindView(R.id.h5_back_img)
    ImageView h5_back_img;
    @BindView(R.id.h5_title_tv)
    TextView h5_title_tv;
    @BindView(R.id.h5_title_layout)
    RelativeLayout h5_title_layout;

    private String imgUrl = "";
    private String title = "";
    //设置不显示H5页面的标题
    private boolean closeTitleLayout = false;
    /**
     * Visited addresses, oldest first, with the last entry being the page on screen. With one
     * entry or none, back closes the activity.
     */
    private ArrayList<String> history = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_activity);

        Intent intent = getIntent();
        imgUrl = intent.getStringExtra("imgUrl");
        title = intent.getStringExtra("title");
        closeTitleLayout = intent.getBooleanExtra("CloseTitleLayout", false);

        h5_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With [A, B, C], B is loaded and C removed, leaving [A, B]; onKeyDown uses the
                // same logic.
                if (history.size() > 1) {
                    h5_webview.loadUrl(history.get(history.size() - 2));
                    history.remove(history.size() - 1);
                } else {
                    finish();
                    CommonUtil.exitActivity(H5Activity.this);
                }
            }
        });

        if (closeTitleLayout) {
            h5_title_layout.setVisibility(View.GONE);
        }

        if (!CommonUtil.isTextNull(title)) {
            h5_title_tv.setText(title);
        }

        // An empty or missing imgUrl leaves the WebView unconfigured and the history empty, so
        // back simply closes the screen.
        if (!CommonUtil.isTextNull(imgUrl)) {
            initWebView();
        }
    }

    private void initWebView() {
        final WebSettings settings = h5_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);

        settings.setBlockNetworkImage(true);//把图片加载放在最后来加载渲染

        settings.setJavaScriptCanOpenWindowsAutomatically(true);//打开js弹窗

        settings.setUseWideViewPort(true);//大视图模式

        settings.setLoadWithOverviewMode(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        h5_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {
                    // Reaching 100 lifts the image block set in initWebView; below 100, images
                    // stay blocked.
                    settings.setBlockNetworkImage(false);
                }
            }
        });

        h5_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An address with "back" anywhere in it ends the screen instead of navigating.
                if (url.contains("back")) {
                    finish();
                    CommonUtil.exitActivity(H5Activity.this);
                    return false;
                }
                // Each followed link is recorded before it loads, so back can return to the page
                // before it.
                history.add(url);

                view.loadUrl(url);

                return false;
            }
        });

        h5_webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // The view intent opens the address that the download reported.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                CommonUtil.skipActivity(H5Activity.this);
            }
        });

        // Clearing first makes the start address the only entry, even if this method has run
        // before.
        if (history.size() > 0) {
            history.clear();
        }
        history.add(imgUrl);
        h5_webview.loadUrl(imgUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (h5_webview != null) {  //销毁webview
            h5_webview.setVisibility(View.GONE);
            h5_webview.destroy();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back presses only on the down event and consumes them, so the default handling
        // never closes the activity on back here; other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            if (history.size() > 1) {
                h5_webview.loadUrl(history.get(history.size() - 2));
                history.remove(history.size() - 1);
            } else {
                finish();
                CommonUtil.exitActivity(this);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
