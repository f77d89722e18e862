/*
 * The send-code step of changing a password. The dialog shows a phone number, a code field, a
 * countdown send button and a message line, and its cancel text dismisses it. Callers reach the
 * views through the getters and pass one click listener for both the send button and the next
 * text, so that listener must tell the two apart by the clicked view.
 */
package com.velrania.medicalleaders.common.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrania.medicalleaders.R;

/**
 * 修改密码：发送验证码对话框
 */
public class PassSendCodeDialog extends Dialog {

    private TextView phoneView;
    private EditText codeEdit;
    private CountdownButton countdownButton;
    private TextView messageView;
    private TextView nextView;

    public PassSendCodeDialog(Context context) {
        super(context, R.style.dialog);
        // The content is set here, because the getters are called before show().
        setContentView(R.layout.dialog_pass_send_code);
        phoneView = (TextView) findViewById(R.id.tv_send_code_phone);
        codeEdit = (EditText) findViewById(R.id.et_send_code);
        countdownButton = (CountdownButton) findViewById(R.id.bt_send_code);
        messageView = (TextView) findViewById(R.id.tv_send_code_message);
        nextView = (TextView) findViewById(R.id.tv_next);
        // Cancel is wired here and only closes this dialog. setOnClickListener does not cover it.
        findViewById(R.id.tv_send_code_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示手机号(已隐藏中间四位)
     */
    public void setPhone(String phone) {
        phoneView.setText(phone);
    }

    public CountdownButton getCountdownButton() {
        return countdownButton;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public EditText getCodeEdit() {
        return codeEdit;
    }

    /**
     * 发送验证码和下一步按钮共用的点击监听
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // Both views get the same listener, so its onClick should branch on v.getId() or compare v
        // with getCountdownButton().
        countdownButton.setOnClickListener(listener);
        nextView.setOnClickListener(listener);
    }
}
