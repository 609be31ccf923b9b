package com.lorvomex.staff.callback;

/**
 * 提交position数据
 */
public interface PositionListener {
    /**
     * The upload and pdf actions of a row both pass that row's position.
     */
    public void onUploadClick(int position);

    public void onPdfClick(int position);
}
