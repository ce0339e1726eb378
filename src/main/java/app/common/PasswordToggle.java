/*
 * Switches a password field between masked and plain text each time an icon is tapped, swapping
 * the icon to match. The object assumes the field starts masked, so the first tap reveals the
 * text.
 */
package app.common;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.am1105.sdkx.R;

import zuo.biao.library.base.BaseActivity;

public class PasswordToggle {
    private HideReturnsTransformationMethod showMethod;
    private boolean passwordVisible;
    private EditText passwordField;
    private ImageView toggleButton;
    private BaseActivity activity;

    public PasswordToggle(BaseActivity activity,EditText passwordField, ImageView toggleButton) {
        passwordVisible=false;
        this.activity=activity;
        this.passwordField=passwordField;
        this.toggleButton=toggleButton;
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                togglePasswordVisibility();
            }
        });
    }


    protected void togglePasswordVisibility() {
        if (passwordVisible){
            // The closed-eye icon marks the masked state and the open-eye icon the visible one.
            toggleButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.eye_close));
            passwordVisible=false;
            PasswordTransformationMethod method=PasswordTransformationMethod.getInstance();
            passwordField.setTransformationMethod(method);
        }else {
            toggleButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.eye_open));
            passwordVisible=true;
            // HideReturnsTransformationMethod shows the characters as typed.
            showMethod = HideReturnsTransformationMethod.getInstance();
            passwordField.setTransformationMethod(showMethod);
        }
        // This uses the trimmed length, so for "ab  " the cursor lands after "ab". Text made only
        // of spaces leaves the cursor wherever the field put it.
        if (!passwordField.getText().toString().trim().equals("")){
            // 切换后将 EditText 光标置于末尾
            passwordField.setSelection(passwordField.getText().toString().trim().length());
        }

    }
}
