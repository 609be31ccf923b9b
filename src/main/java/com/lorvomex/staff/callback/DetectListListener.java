/*
 * WaitDetectActivity implements this and passes itself to DetectListPresenter to receive the list.
 */
package com.lorvomex.staff.callback;

import com.lorvomex.staff.bean.DetectListDataBean;

/**
 * 请求检测列表数据回调
 */

public interface DetectListListener {
    void onDetectListLoaded(DetectListDataBean data);
}
