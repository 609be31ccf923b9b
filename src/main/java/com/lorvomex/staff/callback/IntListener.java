/*
 * Single-method callback passing one int through onIndexChanged.
 */
package com.lorvomex.staff.callback;

/**
 * 传递int数据的监听器
 */
public interface IntListener {
	public void onIndexChanged(int index);
}
