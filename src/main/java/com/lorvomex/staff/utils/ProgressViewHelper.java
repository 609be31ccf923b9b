/*
 * Inflates the upload progress layout, sizes its round progress bar from
 * CommonUtil.getScreenWidth, and then forwards progress values to that bar. setProgress only has
 * an effect after createView has run.
 */
package com.lorvomex.staff.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvomex.staff.R;
import com.lorvomex.staff.view.XCRoundProgressBar;

public class ProgressViewHelper {

    private Context context;
	private int size;

	private XCRoundProgressBar progressBar;

    public ProgressViewHelper(Context context) {
        this.context = context;
		// Read once here; every view this instance creates uses the same size.
		size = CommonUtil.getScreenWidth(context);
    }

    public View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.upload_progress_view, null);
		progressBar = (XCRoundProgressBar) view.findViewById(R.id.upload_progressbar);
		// The cast requires the bar's parent in upload_progress_view to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
		// A square one fifth of the stored size: 1080 gives 216 by 216.
		layoutParams.width = size / 5;
		layoutParams.height = size / 5;
		progressBar.setLayoutParams(layoutParams);
        return view;
    }

	public void setProgress(int progress){
		// Before createView, progress updates are dropped; after repeated createView calls, only
		// the most recently created bar receives them.
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}
}
