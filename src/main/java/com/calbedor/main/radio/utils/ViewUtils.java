/*
 * Builds two-button AHAlertDialog prompts and reports clicks through PromptListener. The negative
 * button reports LEFT and the positive button reports RITHT. Each method only creates the dialog
 * and returns it, without calling show.
 */
package com.calbedor.main.radio.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calbedor.mainlib.business.view.dialog.AHAlertDialog;

/**
 *@ClassName ViewUtils
 */
public class ViewUtils{
	
	/**
	 * Button identities passed to PromptListener; the methods here report only LEFT and RITHT.
	 */
	public static enum CLICK_LISTENER{
		LEFT,CEBTER,RITHT;
	}
	
	public interface PromptListener{
		public abstract void onClick(CLICK_LISTENER button);
	}
	/**
	 * 两个按钮 + 标题和正文 
	 * @return
	 */
	public static Dialog showDialogPrompt(Context mContext,String title,String message,String leftButton,String rightButton,final PromptListener mListener){
		// The listener is final because the anonymous click handlers capture it. It is called on
		// every button click, so a null listener throws at click time.
		AHAlertDialog mDialog = new AHAlertDialog.Builder(mContext).setTitle(title).setMessage(message)
		.setNegativeButton(leftButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mListener.onClick(CLICK_LISTENER.LEFT);
			}
		}).setPositiveButton(rightButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mListener.onClick(CLICK_LISTENER.RITHT);
			}
		}).create();
		
		return mDialog;

	}
	
	/**
	 * 最多两个按钮 + 正文 
	 * @return
	 */
	public static Dialog showDialogPrompt(Context mContext,String message,String leftButton,String rightButton,final PromptListener mListener){
		// Same as the titled version but with no title set; the message and both buttons are wired
		// the same way.
		AHAlertDialog mDialog = new AHAlertDialog.Builder(mContext).setMessage(message)
		.setNegativeButton(leftButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mListener.onClick(CLICK_LISTENER.LEFT);
			}
		}).setPositiveButton(rightButton, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mListener.onClick(CLICK_LISTENER.RITHT);
			}
		}).create();
		
		return mDialog;

	}
}
