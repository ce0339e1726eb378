/*
 * Ties a clear button and an optional underline to a text field. The button appears only while the
 * field has focus and holds text, and tapping it empties the field. The underline's selected state
 * follows focus. One object listens for both focus and text changes, remembering the last focus
 * state in a field.
 */
package app.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.am1105.sdkx.R;

import zuo.biao.library.base.BaseActivity;

public class ClearButtonWatcher implements View.OnFocusChangeListener, TextWatcher {

    private EditText editText;
    private ImageView clearButton;
    /**
     * Holds the last value passed to onFocusChange; text edits made while the field is unfocused
     * leave the button as it is.
     */
    private boolean hasFocus;
    private View underline;

    public ClearButtonWatcher(BaseActivity activity, EditText editText, ImageView clearButton, View underline) {
        this.editText=editText;
        this.clearButton = clearButton;
        this.underline=underline;
        if (this.underline!=null){
            this.underline.setBackgroundResource(R.drawable.new_login_input_focus_selector);
        }
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearText();
            }
        });
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        // The button starts hidden, and GONE also frees its layout space.
        setClearButtonVisible(false);
    }


    private void setClearButtonVisible(boolean visible) {
        clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void clearText() {
        // Setting empty text fires onTextChanged, which hides the button while the field is
        // focused.
        editText.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus && editText.getText().length() > 0) {
            setClearButtonVisible(true);
        } else {
            setClearButtonVisible(false);
        }
        if (underline!=null){
            underline.setSelected(hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (hasFocus) {
            setClearButtonVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
