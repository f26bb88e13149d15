/*
 * Callback for the two buttons of a DialogParent; each method receives the dialog whose button was
 * clicked.
 */
package com.example.adialogjar.imple;

import com.example.adialogjar.dialog.DialogParent;

/**
 * OK and Cancel of DialogQuery and DialogTpEdit; the dialog itself is passed, and the callback
 * dismisses it when it should close.
 */
public interface IBtnCallBack {

	public void onClickOK(DialogParent dialog);

	public void onClickCancel(DialogParent dialog);

}
