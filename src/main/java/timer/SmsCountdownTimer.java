/*
 * Both send methods call the UserApi sender with the same code type. Each wraps the caller's
 * callback in one built by countdownOnSuccess, which updates the screen first and then forwards
 * the original result unchanged.
 */
package timer;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;

import app.common.TickCallbackTimer;
import callback.ResponseCallback;

/**
 * 发送验证码（短信或邮件，类型 30：更换手机号/邮箱）并在按钮上倒计时。
 * 发送成功后按钮不可点击，countdownView 显示"N秒"，结束后显示"重新获取"；发送失败时提示错误信息。
 */
public class SmsCountdownTimer {

    private static final String CODE_TYPE_CHANGE = "30";

    private final Context context;
    private final TextView sendButton;
    private final TextView countdownView;

    public SmsCountdownTimer(Context context, TextView sendButton, TextView countdownView) {
        this.context = context;
        this.sendButton = sendButton;
        this.countdownView = countdownView;
    }

    public void sendSmsCode(int seconds, String phone, ResponseCallback callback) {
        UserApi.sendSmsCodeByType(phone, CODE_TYPE_CHANGE, countdownOnSuccess(seconds, R.string.sms_send, callback));
    }

    public void sendEmailCode(int seconds, String email, ResponseCallback callback) {
        UserApi.sendEmailCode(email, CODE_TYPE_CHANGE, countdownOnSuccess(seconds, R.string.email_sms_send, callback));
    }

    /**
     * On success it shows the sent toast, disables the button and ticks once a second; on failure
     * it shows the server's result text in a toast. In both cases the caller's callback, if any,
     * runs afterwards.
     */
    private ResponseCallback countdownOnSuccess(final int seconds, final int sentText, final ResponseCallback callback) {
        return new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String result, Boolean success) {
                if (success) {
                    Toast.makeText(context, sentText, Toast.LENGTH_SHORT).show();
                    sendButton.setClickable(false);
                    // The total time is seconds × 1000 ms with a 1000 ms tick, e.g. 60 gives 60000
                    // ms.
                    new TickCallbackTimer(seconds * 1000L, 1000L, new TimerCallback() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Shows whole seconds left, rounded down, e.g. 59400 ms shows 59秒.
                            countdownView.setText(millisUntilFinished / 1000L + "秒");
                        }

                        @Override
                        public void onFinish() {
                            // The button becomes clickable again only when the countdown ends.
                            sendButton.setClickable(true);
                            countdownView.setText("重新获取");
                        }
                    }).start();
                } else {
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
                if (callback != null) {
                    callback.onResponse(requestCode, result, success);
                }
            }
        };
    }
}
