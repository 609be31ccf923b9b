/*
 * Single-method callback passing one boolean through onToggle.
 */
package com.lorvomex.staff.callback;

/**
 * 传递boolean数据的监听器
 */
public interface BooleanListener {
	public void onToggle(boolean bool);
}
