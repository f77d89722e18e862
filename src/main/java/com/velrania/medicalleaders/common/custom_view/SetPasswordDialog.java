/*
 * A result dialog with an icon, a title, a message and one button, each set by the caller. The
 * content view is set in the constructor, so the setters work before show(). setTitle is
 * overridden so that it also fills the layout's own title view.
 */
package com.velrania.medicalleaders.common.custom_view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrania.medicalleaders.R;

/**
 * 密码设置成功的提示对话框
 */
public class SetPasswordDialog extends Dialog {

    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView ensureView;

    public SetPasswordDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_set_password);
        iconView = (ImageView) findViewById(R.id.img_set_pass_icon);
        titleView = (TextView) findViewById(R.id.tv_set_pass_title);
        messageView = (TextView) findViewById(R.id.tv_set_pass_message);
        ensureView = (TextView) findViewById(R.id.tv_set_pass_ensure);
    }

    /**
     * 设置标题(写入对话框自己的标题控件，无标题样式不显示窗口标题)
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The null check covers a call made before the constructor has looked up the title view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置提示信息
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * 设置图标
     */
    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * 设置按钮文字
     */
    public void setLeftButtonText(String text) {
        // The text goes to the ensure view, the one button the layout is looked up for, which
        // setOnConfirmClickListener also wires.
        ensureView.setText(text);
    }

    /**
     * 确定按钮的点击监听
     */
    public void setOnConfirmClickListener(View.OnClickListener listener) {
        ensureView.setOnClickListener(listener);
    }
}
