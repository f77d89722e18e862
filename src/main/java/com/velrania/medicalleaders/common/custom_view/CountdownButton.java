/*
 * A button that, once start() is called, disables itself and counts down sixty seconds, with its
 * label showing the seconds left. When the count ends it puts back its earlier label and enables
 * itself. At most one CountDownTimer is kept in timer. reset cancels and clears it, and runs both
 * when the count ends and when the view leaves the window.
 */
package com.velrania.medicalleaders.common.custom_view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码的倒计时按钮
 */
public class CountdownButton extends Button {

    /**
     * 倒计时总时长(秒)
     */
    private static final int COUNTDOWN_SECONDS = 60;

    /**
     * Non-null only while a countdown runs, which is how start() recognises and ignores repeated
     * calls.
     */
    private CountDownTimer timer;
    /**
     * The text shown before start(), put back when the countdown ends.
     */
    private CharSequence originalText;

    public CountdownButton(Context context) {
        super(context);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时：按钮不可点击，显示剩余秒数，结束后恢复原文字
     */
    public void start() {
        // Already counting: the running countdown is kept.
        if (timer != null) {
            return;
        }
        originalText = getText();
        setEnabled(false);
        showSeconds(COUNTDOWN_SECONDS);
        // 60 * 1000L gives 60000 ms with a tick every 1000 ms, and the long literal keeps the
        // product a long.
        timer = new CountDownTimer(COUNTDOWN_SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the first tick still shows 60 and the last one 1.
                showSeconds((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        timer.start();
    }

    private void showSeconds(int seconds) {
        setText(seconds + "s后重新获取");
    }

    /**
     * 停止倒计时并恢复按钮
     */
    private void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (originalText != null) {
            setText(originalText);
        }
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 关闭对话框或页面时取消计时
        if (timer != null) {
            // Cancelling here stops ticks from updating a detached view. The label and enabled
            // state are restored, so a reattached button can start again.
            reset();
        }
        super.onDetachedFromWindow();
    }
}
