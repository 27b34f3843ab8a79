package com.privario.support.utils;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.database.Cursor;
import android.view.View;

public class DialogUtils {
	/**
	 * 警告对话框工具方法
	 * 
	 * @param ctx
	 * @param title
	 * @param msg
	 */
	public static void alert(Context ctx, String title, String msg) {
		Builder builder = new Builder(ctx);
		// A null listener means the button only dismisses the dialog.
		builder.setTitle(title).setMessage(msg).setPositiveButton("确定", null);
		builder.create().show();
	}

	/**
	 * 确认对话框工具方法
	 * 
	 * @param ctx
	 *            上下文对象
	 * @param title
	 *            标题
	 * @param msg
	 *            正文
	 * @param confirmClickListener
	 *            事件处理器
	 */
	public static void confirm(Context ctx, String title, String msg, OnClickListener confirmClickListener) {
		Builder builder = new Builder(ctx);
		// The same listener serves both buttons, so it must check the which argument to tell
		// confirm from cancel.
		builder.setTitle(title).setMessage(msg).setPositiveButton("确定", confirmClickListener).setNegativeButton("取消", confirmClickListener);
		builder.create().show();
	}

	/**
	 * 自定义确认对话框工具方法
	 * 
	 * @param ctx
	 * @param title
	 * @param view
	 * @param confirmClickListener
	 */
	public static void custom(Context ctx, String title, View view, OnClickListener confirmClickListener) {
		Builder builder = new Builder(ctx);
		// As in confirm, one listener handles both buttons and must check which.
		builder.setTitle(title).setView(view).setPositiveButton("确定", confirmClickListener).setNegativeButton("取消", confirmClickListener);
		builder.create().show();
	}

	/**
	 * 列表菜单工具方法
	 * 
	 * @param ctx
	 *            上下文
	 * @param title
	 *            标题
	 * @param items
	 *            菜单项
	 * @param itemClickListener
	 *            事件处理器
	 */
	public static void menu(Context ctx, String title, String[] items, OnClickListener itemClickListener) {
		Builder builder = new Builder(ctx);
		// There are no buttons; tapping an item calls the listener with its index and closes the
		// dialog.
		builder.setTitle(title).setItems(items, itemClickListener);
		builder.create().show();
	}

	public static void menu(Context ctx, String title, Cursor cursor, String labelColumn, OnClickListener itemClickListener) {
		Builder builder = new Builder(ctx);
		// The list is filled by a cursor adapter, so the cursor needs an _id column; labelColumn
		// supplies each item's text.
		builder.setTitle(title).setCursor(cursor, itemClickListener, labelColumn).setNegativeButton("取消", null);
		builder.create().show();
	}
}
