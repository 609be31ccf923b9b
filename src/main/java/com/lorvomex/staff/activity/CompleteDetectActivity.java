/*
 * Lists finished detection reports loaded by a DetectListPresenter, which reports back through
 * onDetectListLoaded. Each row offers three paths. Tapping it opens DetectionCenterActivity for
 * that report, and the PDF action opens a print page in an external viewer. The upload action
 * opens UploadDetectCertifiActivity and reloads the list when that screen returns RESULT_OK. The
 * loaded rows are kept in items, which all three paths index by position.
 */
package com.lorvomex.staff.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.lorvomex.staff.R;
import com.lorvomex.staff.adapter.DetectListAdapter;
import com.lorvomex.staff.callback.DetectListListener;
import com.lorvomex.staff.callback.PositionListener;
import com.lorvomex.staff.bean.DetectListDataBean;
import com.lorvomex.staff.utils.CommonUtil;
import com.lorvomex.staff.utils.DetectListPresenter;

import java.util.List;

public class CompleteDetectActivity extends BaseActivity implements DetectListListener, PositionListener
{
    @BindView(R.id.complete_detect_back_img)
    ImageView complete_detect_back_img;

    @BindView(R.id.complete_detect_list)
    ListView complete_detect_list;

    private DetectListPresenter loader;

    /**
     * Null until the first load that returns data; the click handlers read rows from it by list
     * position.
     */
    private List<DetectListDataBean.DataBean> items;

    @Override
    public void onDetectListLoaded(DetectListDataBean bean)
    {
        // A response without data leaves the previous items and adapter in place.
        if (bean.data != null)
        {
            items = bean.data;

            DetectListAdapter adapter = new DetectListAdapter(this, bean.data);
            complete_detect_list.setAdapter(adapter);
        }
    }

    @Override
    public void onPdfClick(int position)
    {
        // Appends the row's reportid to the print URL, so a reportid of 42 ends the URL with
        // offlinereportid=42. ACTION_VIEW lets a browser or another installed viewer open it.
        Uri uri = Uri.parse("http://www.staff-app.example/index.php/admin/yprint/y_print.html?offlinereportid=" + items.get(position).reportid);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        CommonUtil.skipActivity(this);
    }

    @Override
    public void onUploadClick(int position)
    {
        Intent intent = new Intent(CompleteDetectActivity.this, UploadDetectCertifiActivity.class);
        // Passes the whole row to the upload screen under the key DataBean.
        intent.putExtra("DataBean", items.get(position));
        startActivityForResult(intent, 0x109);
        CommonUtil.skipActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the upload screen, matched by request code 0x109, triggers
        // a reload.
        if (requestCode == 0x109 && resultCode == Activity.RESULT_OK)
        {
            loader.fetchDetectList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_detect_activity);

        complete_detect_back_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
                CommonUtil.exitActivity(CompleteDetectActivity.this);
            }
        });

        // The presenter gets this activity as its listener and the type string "1".
        loader = new DetectListPresenter(this, "1");
        loader.fetchDetectList();

        complete_detect_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                if (items != null)
                {
                    Intent intent = new Intent(CompleteDetectActivity.this, DetectionCenterActivity.class);
                    // Sends the report id and classType 2 but no orderid, so
                    // DetectionCenterActivity reads its order id as null.
                    intent.putExtra("offlinereportid", items.get(position).reportid);
                    intent.putExtra("classType", 2);
                    startActivity(intent);
                    CommonUtil.skipActivity(CompleteDetectActivity.this);
                }
            }
        });
    }
}
