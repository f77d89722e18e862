/*
 * A dialog in the dialog style that shows a loading layout with a changeable message and is not
 * closed by a tap outside.
 */
package com.velrania.medicalleaders.common.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.velrania.medicalleaders.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.tv_loading_message);
        // Only the request's onFinish closes it; a tap outside does not.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置提示信息
     */
    public void setMessage(String message) {
        // Guards against a layout without the message view, where findViewById returned null.
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
