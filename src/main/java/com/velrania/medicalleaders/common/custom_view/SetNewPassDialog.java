/*
 * The new-password step of changing a password: a dialog with a new-password field and a confirm
 * field, which the caller reads through the getters, and a complete text whose click listener the
 * caller supplies. The dialog compares nothing itself, so checking that the two fields match is
 * left to that listener.
 */
package com.velrania.medicalleaders.common.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrania.medicalleaders.R;

/**
 * 修改密码：设置新密码对话框
 */
public class SetNewPassDialog extends Dialog {

    private EditText newPassEdit;
    private EditText confirmPassEdit;
    private TextView completeView;

    public SetNewPassDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_set_new_pass);
        newPassEdit = (EditText) findViewById(R.id.et_new_pass);
        confirmPassEdit = (EditText) findViewById(R.id.et_confirm_pass);
        completeView = (TextView) findViewById(R.id.tv_complete);
    }

    public EditText getNewPassEdit() {
        return newPassEdit;
    }

    public EditText getConfirmPassEdit() {
        return confirmPassEdit;
    }

    /**
     * 完成按钮的点击监听
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Only the complete view gets the listener. With no cancel view of its own, the dialog
        // closes only by the back key or when the caller dismisses it.
        completeView.setOnClickListener(listener);
    }
}
