package com.lorvomex.staff.callback;

/**
 * 提交position数据
 */
public interface PositionListener {
    /**
     * Selecting and clearing both pass the affected item's position.
     */
    public void onPositionSelected(int position);

    public void onPositionCleared(int position);
}
