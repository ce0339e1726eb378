/*
 * Drives a two-page account screen shared by phone and email registration and by password reset,
 * change and set, with the subclass choosing the flow through getMode and its own class. Page one
 * takes an account and a verification code: the captcha or the agreementChecked flag gates
 * requestVerifyCode, which sends an SMS or email code and starts a 60-second resend countdown. The
 * next-step click checks that code with the server and swaps page one for page two. Page two's
 * submit runs submitRegist, which validates the password and registers or resets. For modes 10 and
 * 20 it then logs in and leads to NewFirstActivity, or, for email registration, to phone binding
 * via onActivityResult. onCreate must call initViews before setListeners, because the listeners
 * read the views that initViews stores in fields.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.common.ClearButtonWatcher;
import app.common.ClickThrottle;
import app.common.CommonUtils;
import app.common.PasswordToggle;
import app.common.ResponseParser;
import app.common.TickCallbackTimer;
import app.storage.SettingsStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.loginabout.RegistActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.sahooz.library.countrypicker.Country;

import keyboard.KeyboardHelper;
import keyboard.KeyboardListener;
import timer.TimerCallback;

import zuo.biao.library.base.BaseActivity;

/**
 * Subclasses supply getMode, and the class checks at run time (MailFindPsdActivity,
 * EmailRegistActivity, RegistActivity) choose between the phone and email variants of every step,
 * so a new subclass takes the phone path unless it is one of the two email classes.
 */
public abstract class RegistAndForgetBase extends XieYiCheckActivity implements View.OnClickListener {
   private ImageView clearAccountButton;
   private ImageView clearSmsButton;
   protected EditText accountInput;
   private EditText smsInput;
   private ImageView passwordEyeButton;
   private ImageView passwordConfirmEyeButton;
   private EditText passwordInput;
   private EditText passwordConfirmInput;
   private ImageView clearPasswordButton;
   private ImageView clearPasswordConfirmButton;
   private View registHeaderView;
   private TextView page1Title;
   private TextView page2Title;
   private View page1Layout;
   private View page2Layout;
   private View phoneTabLine;
   private View emailTabLine;
   private ImageView phoneTabIcon;
   private ImageView emailTabIcon;
   private TextView phoneTabButton;
   private TextView emailTabButton;
   private ViewGroup keyboardChangeLayout;
   private Button nextButton;
   protected AppCompatButton registButton;
   private RelativeLayout getSmsButton;
   private TextView countdownText;
   private View progressView;
   private TextView countryCodeSelect;
   private Animation loadingAnimation;
   /**
    * Becomes true after the first captcha pass, so later taps on the get-code button call
    * requestVerifyCode directly instead of showing the captcha again; it is never reset while the
    * activity lives.
    */
   private boolean agreementChecked = false;

   /**
    * Validates the account, then the password, and stops at the first failure. On success it shows
    * the progress view and sends either a registration (mode 10) or a password reset (modes 20, 30
    * and 40). The account comes from getFullPhoneNumber for phone flows, or from the raw input for
    * the two email activities.
    */
   private void submitRegist() {
      String phoneNumber;
      if (!(this instanceof MailFindPsdActivity) && !(this instanceof EmailRegistActivity)) {
         phoneNumber = this.getFullPhoneNumber();
         // isValidPhone receives the country code and the full number (code plus digits unless
         // +86), so the check sees the same string that is sent to the server.
         if (!CommonUtils.isValidPhone(this.countryCodeSelect.getText().toString(), phoneNumber)) {
            if (this.countryCodeSelect.getText().toString().equals("+86")) {
               this.g0(R.string.phone_not_complete_local);
            } else {
               this.g0(R.string.phone_not_complete);
            }

            return;
         }
      } else {
         phoneNumber = this.accountInput.getText().toString();
         if (!CommonUtils.isValidEmail(phoneNumber)) {
            this.g0(R.string.email_format_error);
            return;
         }
      }

      String smsCode = this.smsInput.getText().toString();
      String password = this.passwordInput.getText().toString();
      String passwordConfirm = this.passwordConfirmInput.getText().toString();
      // Checks run in order (length, then letter-and-digit mix, then equality with the
      // confirmation field), so only the first failing rule is reported. For example "abc12" fails
      // on length before the mix or match is checked.
      if (password.length() < 6) {
         this.h0("密码长度不符合要求，请输入6~18位密码");
      } else if (!CommonUtils.isAlphanumericMixed(password)) {
         this.h0("密码必须包含字母和数字，请重新输入");
      } else if (!password.equals(passwordConfirm)) {
         this.h0("两次输入的密码不一致");
      } else {
         // Every result branch below must clear the animation and hide this view. In modes 10 and
         // 20 it stays visible through the follow-up login request and is hidden only in that
         // request's callback.
         this.progressView.setVisibility(View.VISIBLE);
         this.progressView.startAnimation(this.loadingAnimation);
         String account = phoneNumber;
         ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String response, Boolean success) {
               // Modes 30 and 40 only save the new password and close the screen, with mode 40
               // also broadcasting ACTION_REFRESH_USER. Modes 10 and 20 continue with an automatic
               // password login using the same account and password.
               if (success) {
                  if (RegistAndForgetBase.this.getMode() != 10 && RegistAndForgetBase.this.getMode() != 20) {
                     RegistAndForgetBase.this.progressView.clearAnimation();
                     RegistAndForgetBase.this.progressView.setVisibility(View.INVISIBLE);
                     SettingsStore.getInstance().setPsd(RegistAndForgetBase.this.passwordInput.getText().toString());
                     if (RegistAndForgetBase.this.getMode() == 40) {
                        RegistAndForgetBase.this.h0("设置密码成功");
                        CommonUtils.sendBroadcastAction(RegistAndForgetBase.this.b, "ACTION_REFRESH_USER");
                     } else {
                        RegistAndForgetBase.this.h0("修改密码成功");
                     }

                     RegistAndForgetBase.this.finish();
                  } else {
                     // Request code 1003 is passed through but not checked in the callback. Both
                     // the login success and the failure paths end the progress display.
                     UserApi.loginByPassword(account, password, 1003, new ResponseCallback() {
                        @Override
                        public void onResponse(int requestCode, String response, Boolean success) {
                           RegistAndForgetBase.this.progressView.clearAnimation();
                           RegistAndForgetBase.this.progressView.setVisibility(View.INVISIBLE);
                           if (success) {
                              if (RegistAndForgetBase.this.getMode() == 10) {
                                 if (RegistAndForgetBase.this instanceof EmailRegistActivity) {
                                    RegistAndForgetBase.this.h0("注册成功，请绑定手机号");
                                 } else {
                                    RegistAndForgetBase.this.g0(R.string.regist_succeed);
                                 }
                              } else {
                                 RegistAndForgetBase.this.h0("您已重置密码，已为您自动登录");
                              }

                              // Email registration goes on to phone binding: LoginActivity's bind
                              // intent is started for result with code 12345, and onActivityResult
                              // routes that result to bindPhoneNumber. Every other flow goes
                              // straight to NewFirstActivity.
                              if (RegistAndForgetBase.this instanceof EmailRegistActivity) {
                                 RegistAndForgetBase.this.k0(LoginActivity.getBindIntent(O(), true), 12345);
                              } else {
                                 // Inside this else branch the instance is not an
                                 // EmailRegistActivity, so the test only excludes
                                 // MailFindPsdActivity. The country code, password and phone are
                                 // stored just for phone flows, where they are known to be a phone
                                 // number.
                                 if (!(RegistAndForgetBase.this instanceof MailFindPsdActivity) && !(RegistAndForgetBase.this instanceof EmailRegistActivity)) {
                                    SettingsStore.getInstance().setCountryCode(RegistAndForgetBase.this.countryCodeSelect.getText().toString());
                                    SettingsStore.getInstance().setPsd(RegistAndForgetBase.this.passwordInput.getText().toString());
                                    SettingsStore.getInstance().setPhone(RegistAndForgetBase.this.accountInput.getText().toString());
                                 }

                                 RegistAndForgetBase.this.gotoNewFirstActivity();
                              }
                           } else {
                              RegistAndForgetBase.this.h0(response);
                           }

                        }
                     });
                  }
               } else {
                  RegistAndForgetBase.this.progressView.clearAnimation();
                  RegistAndForgetBase.this.progressView.setVisibility(View.INVISIBLE);
                  RegistAndForgetBase.this.h0(response);
               }

            }
         };
         // Only mode 10 registers. Modes 20, 30 and 40 all go through resetPassword with the SMS
         // or email code as proof, and all share the callback above.
         if (this.getMode() == 10) {
            UserApi.registerByPhone(phoneNumber, password, smsCode, "", callback);
         } else {
            UserApi.resetPassword(phoneNumber, password, smsCode, "", callback);
         }
      }

   }

   /**
    * Drops the prefix for +86 and otherwise joins the country code directly to the digits. For
    * example "+1" and "5551234" give "+15551234", while "+86" and "13800000000" give
    * "13800000000".
    */
   private String getFullPhoneNumber() {
      String phoneNumber = this.countryCodeSelect.getText().toString().equals("+86") ? this.accountInput.getText().toString() : this.countryCodeSelect.getText().toString() + this.accountInput.getText().toString();
      return phoneNumber;
   }

   /**
    * On success it starts a 60-second timer ticking every second and makes the get-code button
    * unclickable until onFinish restores it. On failure the server response is passed to h0 and
    * the button stays usable.
    */
   private void sendEmailCode(String codeType) {
      UserApi.sendEmailCode(this.accountInput.getText().toString(), codeType, new ResponseCallback() {
         @Override
         public void onResponse(int requestCode, String response, Boolean success) {
            if (success) {
               RegistAndForgetBase.this.g0(R.string.email_sms_send);
               (new TickCallbackTimer(60000L, 1000L, new TimerCallback() {
                  @Override
                  public void onTick(long ms) {
                     // Integer division truncates, so a tick with 59500 ms left shows 59.
                     RegistAndForgetBase.this.countdownText.setText(ms / 1000L + "秒");
                  }

                  @Override
                  public void onFinish() {
                     RegistAndForgetBase.this.getSmsButton.setClickable(true);
                     RegistAndForgetBase.this.countdownText.setText("重新获取");
                  }
               })).start();
               RegistAndForgetBase.this.getSmsButton.setClickable(false);
            } else {
               RegistAndForgetBase.this.h0(response);
            }

         }
      });
   }

   /**
    * Maps the mode to the first page's title, and any unknown mode yields an empty title. In mode
    * 10 this title is hidden anyway in favour of the registration header (see initViews).
    */
   private String getPage1Title() {
      int mode = this.getMode();
      String title;
      switch(mode) {
      case 10:
         title = "注册_绑定手机号";
         break;
      case 20:
         title = "重置密码_验证身份";
         break;
      case 30:
         title = "修改密码_验证身份";
         break;
      case 40:
         title = "设置密码_验证身份";
         break;
      default:
         title = "";
      }

      return title;
   }

   /**
    * Same mapping for the password page. Modes 30 and 40 have single-step titles because their
    * first page is only identity verification.
    */
   private String getPage2Title() {
      int mode = this.getMode();
      String title;
      switch(mode) {
      case 10:
         title = "注册_设置密码";
         break;
      case 20:
         title = "重置密码_设置新密码";
         break;
      case 30:
         title = "修改密码";
         break;
      case 40:
         title = "设置密码";
         break;
      default:
         title = "";
      }

      return title;
   }

   /**
    * Mirrors sendEmailCode for phone numbers, sending the full number from getFullPhoneNumber and
    * the given type string. It has the same 60-second countdown and the same button locking.
    */
   private void sendSmsCode(String mode) {
      UserApi.sendSmsCodeByType(this.getFullPhoneNumber(), mode, new ResponseCallback() {
         @Override
         public void onResponse(int requestCode, String response, Boolean success) {
            if (success) {
               RegistAndForgetBase.this.g0(R.string.sms_send);
               (new TickCallbackTimer(60000L, 1000L, new TimerCallback() {
                  @Override
                  public void onTick(long ms) {
                     RegistAndForgetBase.this.countdownText.setText(ms / 1000L + "秒");
                  }

                  @Override
                  public void onFinish() {
                     RegistAndForgetBase.this.getSmsButton.setClickable(true);
                     RegistAndForgetBase.this.countdownText.setText("重新获取");
                  }
               })).start();
               RegistAndForgetBase.this.getSmsButton.setClickable(false);
            } else {
               RegistAndForgetBase.this.h0(response);
            }

         }
      });
   }

   /**
    * Picks how to deliver a code. Email reset and email registration first ask the server whether
    * the address is registered, under request code 1027. Every other case sends an SMS of type
    * "10" for mode 10 or "20" otherwise, so modes 30 and 40 also use type "20".
    */
   private void requestVerifyCode() {
      if (this.getMode() == 20 && this instanceof MailFindPsdActivity) {
         this.e0("");
         UserApi.sendEmailVerification(this.accountInput.getText().toString(), 1027, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String response, Boolean success) {
               if (requestCode == 1027) {
                  RegistAndForgetBase.this.H();
                  JSONObject data;
                  if (success) {
                     data = ResponseParser.parseObjectContent(response);
                     // The flow stops only when the response parses, contains flagRegisted, and
                     // that flag is false. A failed request or a missing flag still goes on to
                     // send the code.
                     if (data != null && data.containsKey("flagRegisted") && !data.getBooleanValue("flagRegisted")) {
                        RegistAndForgetBase.this.h0("此邮箱未注册");
                        return;
                     }
                  }

                  RegistAndForgetBase.this.sendEmailCode("20");
               }

            }
         });
      } else if (this.getMode() == 10 && this instanceof EmailRegistActivity) {
         this.e0("");
         UserApi.sendEmailVerification(this.accountInput.getText().toString(), 1027, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String response, Boolean success) {
               if (requestCode == 1027) {
                  RegistAndForgetBase.this.H();
                  JSONObject data;
                  if (success) {
                     data = ResponseParser.parseObjectContent(response);
                     // The reverse of the reset check: the flow stops only when flagRegisted is
                     // present and true, that is, when the address is already taken.
                     if (data != null && data.containsKey("flagRegisted") && data.getBooleanValue("flagRegisted")) {
                        RegistAndForgetBase.this.h0("该邮箱已经被注册");
                        return;
                     }
                  }

                  RegistAndForgetBase.this.sendEmailCode("10");
               }

            }
         });
      } else if (this.getMode() == 10) {
         this.sendSmsCode("10");
      } else {
         this.sendSmsCode("20");
      }

   }

   /**
    * Uses two launch paths. When b is null, the intent is started from the DemoApplication
    * instance with FLAG_ACTIVITY_NEW_TASK, which Android requires when the starting context is not
    * an Activity. Otherwise the intent goes through j0, followed by X on the activity returned by
    * O.
    */
   private void gotoNewFirstActivity() {
      if (this.b == null) {
         Intent intent = NewFirstActivity.createNotifyIntent(DemoApplication.getInstance(), true);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         DemoApplication.getInstance().startActivity(intent);
      } else {
         this.j0(NewFirstActivity.createNotifyIntent(this, true));
         ((BaseActivity)this.O()).X();
      }

   }

   /**
    * Runs after email registration with the phone and code returned from the bind screen.
    * NewFirstActivity opens only when the server's boolean content is true; a false value or a
    * failed request stops at a message.
    */
   private void bindPhoneNumber(String phone, String sms) {
      this.e0("");
      UserApi.checkPhoneSmsCode(phone, sms, 1036, new ResponseCallback() {
         @Override
         public void onResponse(int requestCode, String response, Boolean success) {
            RegistAndForgetBase.this.H();
            if (success) {
               boolean value = ResponseParser.parseBooleanContent(response);
               if (value) {
                  RegistAndForgetBase.this.h0("绑定手机号成功,已为您自动登录");
                  RegistAndForgetBase.this.gotoNewFirstActivity();
               } else {
                  RegistAndForgetBase.this.h0("绑定失败,您可在登陆后自行在设置中更新手机号");
               }
            } else {
               RegistAndForgetBase.this.h0(response);
            }

         }
      });
   }

   // 10: register, 20: reset password, 30: change password, 40: set password
   protected abstract int getMode();

   /**
    * Turns the account field into an email field: it hides the country code and its arrow, shifts
    * the input's left margin to where the country picker stood, and switches the input type, hint
    * and padding.
    */
   private void showEmailMode() {
      this.phoneTabIcon.setBackgroundResource(R.drawable.sms_icon);
      this.emailTabIcon.setBackgroundResource(R.drawable.email_icon);
      this.countryCodeSelect.setVisibility(View.GONE);
      this.I(R.id.quhaoDownArrow).setVisibility(View.GONE);
      ((RelativeLayout.LayoutParams)this.accountInput.getLayoutParams()).leftMargin = (int)this.getResources().getDimension(R.dimen.login_input_left_blue_width);
      this.accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
      this.accountInput.setHint(this.getResources().getString(R.string.mail_hint));
      this.accountInput.setPadding((int)this.getResources().getDimension(R.dimen.login_input_left_padding_width), 0, 0, 0);
   }

   /**
    * Only checks that both password fields are non-empty; length, content and match are checked
    * later in submitRegist.
    */
   void updateRegistButtonState() {
      String password = this.passwordInput.getText().toString();
      String passwordConfirm = this.passwordConfirmInput.getText().toString();
      if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordConfirm)) {
         this.registButton.setEnabled(true);
      } else {
         this.registButton.setEnabled(false);
      }

   }

   /**
    * The isEmpty test on the code is covered by the length test. For example "12345" keeps the
    * button disabled and "123456" enables it, as long as the account field is non-empty.
    */
   void updateNextButtonState() {
      String phoneNumber = this.accountInput.getText().toString();
      String smsCode = this.smsInput.getText().toString();
      if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(smsCode) && smsCode.length() >= 6) {
         this.nextButton.setEnabled(true);
      } else {
         this.nextButton.setEnabled(false);
      }

   }

   /**
    * Depends on initViews having filled every field used here, since the anonymous listeners read
    * them directly.
    */
   public void setListeners() {
      KeyboardHelper.attach(this.O(), new KeyboardListener() {
         @Override
         public void onVisibilityChanged(boolean show) {
            // While the keyboard is shown, the form is pinned below a top margin instead of
            // centred. When it hides, centring returns, Q is called with the window, and all four
            // inputs lose focus.
            android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams)RegistAndForgetBase.this.keyboardChangeLayout.getLayoutParams();
            if (show) {
               params.topMargin = (int)RegistAndForgetBase.this.getResources().getDimension(R.dimen.login_input_margin_top);
               params.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
               params.topMargin = 0;
               params.addRule(RelativeLayout.CENTER_VERTICAL);
               RegistAndForgetBase.this.Q(RegistAndForgetBase.this.getWindow());
               RegistAndForgetBase.this.accountInput.clearFocus();
               RegistAndForgetBase.this.smsInput.clearFocus();
               RegistAndForgetBase.this.passwordInput.clearFocus();
               RegistAndForgetBase.this.passwordConfirmInput.clearFocus();
            }

            RegistAndForgetBase.this.keyboardChangeLayout.setLayoutParams(params);
         }
      });
      // Attached only to the code input; the account input gets its own watcher below, which also
      // enables countdownText.
      TextWatcher phoneLoginTextWatcher = new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            RegistAndForgetBase.this.updateNextButtonState();
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      };
      this.accountInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            RegistAndForgetBase.this.updateNextButtonState();
            String phoneNumber = RegistAndForgetBase.this.accountInput.getText().toString();
            // countdownText is enabled only while the account field has text. Clickability of the
            // get-code button is handled separately by the countdown.
            RegistAndForgetBase.this.countdownText.setEnabled(!phoneNumber.isEmpty());
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });
      this.smsInput.addTextChangedListener(phoneLoginTextWatcher);
      TextWatcher registTextWatcher = new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            RegistAndForgetBase.this.updateRegistButtonState();
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      };
      this.passwordInput.addTextChangedListener(registTextWatcher);
      this.passwordConfirmInput.addTextChangedListener(registTextWatcher);
      // The 500 ms delay lets the layout settle before the account field takes focus. The cursor
      // is placed at the trimmed text length and showKeyboardAction is called on the field.
      this.passwordInput.postDelayed(new Runnable() {
         @Override
         public void run() {
            RegistAndForgetBase.this.accountInput.requestFocus();
            RegistAndForgetBase.this.accountInput.setSelection(RegistAndForgetBase.this.accountInput.getText().toString().trim().length());
            RegistAndForgetBase.this.showKeyboardAction(RegistAndForgetBase.this.accountInput);
         }
      }, 500L);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only successful results that carry data are handled. Code 12345 is the phone-binding
      // screen started after email registration, and code 111 is the country picker started from
      // quhaoSelect.
      if (resultCode == RESULT_OK) {
         if (data != null) {
            if (requestCode == 12345) {
               String phone = data.getStringExtra("phone");
               String sms = data.getStringExtra("sms");
               this.bindPhoneNumber(phone, sms);
            } else if (requestCode == 111) {
               Country country = Country.fromJson(data.getStringExtra("country"));
               // The picker's code is stored without a sign, so "+" is prepended. For example,
               // code 44 becomes "+44", the form that getFullPhoneNumber and isValidPhone expect.
               this.countryCodeSelect.setText("+" + country.code);
            }
         }
      }

   }

   /**
    * Looks up and stores every view, sets the initial page one state, and then adapts the layout
    * to the mode and subclass.
    */
   public void initViews() {
      super.initViews();
      this.J(R.id.login, new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            RegistAndForgetBase.this.finish();
         }
      });
      // For the "jdf" channel the country-code arrow is hidden, and the quhaoSelect click is
      // ignored in onClick, so the country code stays at whatever the layout provides.
      boolean jdfChannel = "jdf".equals(CommonUtils.getChannelName());
      this.I(R.id.quhaoDownArrow).setVisibility(jdfChannel ? View.GONE : View.VISIBLE);
      this.emailTabLine = this.I(R.id.emailLine);
      this.emailTabButton = this.J(R.id.emailRegistBtn, this);
      this.phoneTabLine = this.I(R.id.phoneLine);
      this.phoneTabButton = this.J(R.id.phoneRegistBtn, this);
      this.registHeaderView = this.I(R.id.registHeader);
      this.phoneTabIcon = this.I(R.id.phoneIcon);
      this.emailTabIcon = this.I(R.id.smsIcon);
      this.clearAccountButton = this.I(R.id.clearTextBtn);
      this.clearSmsButton = this.I(R.id.clearTextBtn1);
      this.clearPasswordButton = this.I(R.id.clearTextBtn2);
      this.clearPasswordConfirmButton = this.I(R.id.clearTextBtn3);
      this.keyboardChangeLayout = this.I(R.id.keybordChangeLayout);
      this.accountInput = this.I(R.id.phoneinput);
      this.smsInput = this.I(R.id.smsinput);
      this.nextButton = this.J(R.id.nextstep, this);
      this.passwordInput = this.I(R.id.psdinput);
      this.passwordConfirmInput = this.I(R.id.psdinputConfirm);
      this.passwordEyeButton = this.I(R.id.eyeBtn1);
      this.passwordConfirmEyeButton = this.I(R.id.eyeBtn2);
      // Each PasswordToggle ties one eye button to its password field. Nothing here keeps the
      // instances, so only the objects themselves hold any state they need.
      new PasswordToggle(this, this.passwordInput, this.passwordEyeButton);
      new PasswordToggle(this, this.passwordConfirmInput, this.passwordConfirmEyeButton);
      this.page1Title = this.I(R.id.page1Text);
      this.page2Title = this.I(R.id.page2Text);
      this.page1Layout = this.I(R.id.page1);
      this.page2Layout = this.I(R.id.page2);
      this.progressView = this.I(R.id.progressBar);
      this.page1Layout.setVisibility(View.VISIBLE);
      this.page2Layout.setVisibility(View.GONE);
      this.progressView.setVisibility(View.INVISIBLE);
      this.registButton = this.J(R.id.resistBtn, this);
      this.getSmsButton = this.J(R.id.getSmsBtn, this);
      this.countryCodeSelect = this.J(R.id.quhaoSelect, this);
      this.countdownText = this.I(R.id.cutdownText);
      this.page1Title.setText(this.getPage1Title());
      this.page2Title.setText(this.getPage2Title());
      // The agreement area is shown only in modes 10 and 20, matching the ensureAgreed gate on the
      // submit click.
      this.I(R.id.xieyiLayoutParent).setVisibility(this.getMode() != 10 && this.getMode() != 20 ? View.GONE : View.VISIBLE);
      this.loadingAnimation = AnimationUtils.loadAnimation(this.b, R.anim.base_loading_ani);
      new ClearButtonWatcher(this.b, this.accountInput, this.clearAccountButton, this.I(R.id.phoneEditParent));
      new ClearButtonWatcher(this.b, this.smsInput, this.clearSmsButton, this.I(R.id.smsEditParent));
      new ClearButtonWatcher(this.b, this.passwordInput, this.clearPasswordButton, this.I(R.id.psdEditParent));
      new ClearButtonWatcher(this.b, this.passwordConfirmInput, this.clearPasswordConfirmButton, this.I(R.id.psd1EditParent));
      // A passed captcha both sends the code and sets agreementChecked, so the captcha appears at
      // most once per screen. A failed captcha is ignored.
      this.initCaptcha(new CaptchaListener() {
         @Override
         public void onPassed(long timestamp) {
            RegistAndForgetBase.this.requestVerifyCode();
            RegistAndForgetBase.this.agreementChecked = true;
         }

         @Override
         public void onFailed(int count) {
         }
      });
      if (this.getMode() == 20 && this instanceof MailFindPsdActivity) {
         this.showEmailMode();
      }

      // Registration shows the phone and email tab header instead of the page-one title, with the
      // current variant's tab in bold (style 1) and its underline visible.
      if (this.getMode() == 10) {
         this.registHeaderView.setVisibility(View.VISIBLE);
         this.page1Title.setVisibility(View.GONE);
         if (this instanceof EmailRegistActivity) {
            this.emailTabButton.setTypeface(null, 1);
            this.phoneTabButton.setTypeface(null, 0);
            this.emailTabLine.setVisibility(View.VISIBLE);
            this.phoneTabLine.setVisibility(View.GONE);
            this.showEmailMode();
         } else {
            this.phoneTabButton.setTypeface(null, 1);
            this.emailTabButton.setTypeface(null, 0);
            this.phoneTabLine.setVisibility(View.VISIBLE);
            this.emailTabLine.setVisibility(View.GONE);
         }
      } else {
         this.registHeaderView.setVisibility(View.GONE);
         this.page1Title.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Empty hook that onCreate calls between initViews and setListeners.
    */
   public void onPostInit() {
   }

   @Override
   public void onClick(View view) {
      // When isFastClick returns true the whole click is dropped, so rapid repeat taps cannot send
      // duplicate requests.
      if (!ClickThrottle.isFastClick()) {
         Intent intent;
         String countryCode;
         final String phoneNumber;
         final String smsCode;
         switch (view.getId()) {
            case R.id.emailRegistBtn:
               if (this instanceof EmailRegistActivity) {
                  return;
               }

               // Switching to the email tab starts the other activity and finishes this one, so
               // only one registration screen stays on the back stack.
               intent = new Intent(this.O(), EmailRegistActivity.class);
               this.j0(intent);
               this.finish();
               break;
            case R.id.getSmsBtn:
               // countryCode holds the account text here, and smsCode holds the hint text used as
               // the empty-field message.
               countryCode = this.accountInput.getText().toString();
               if (this instanceof MailFindPsdActivity || this instanceof EmailRegistActivity) {
                  smsCode = this.getResources().getString(R.string.mail_hint);
                  if (TextUtils.isEmpty(countryCode)) {
                     this.h0(smsCode);
                     return;
                  }

                  if (!CommonUtils.isValidEmail(countryCode)) {
                     this.g0(R.string.email_format_error);
                     return;
                  }
               } else {
                  smsCode = this.getResources().getString(R.string.phone_hint);
                  if (TextUtils.isEmpty(countryCode)) {
                     this.h0(smsCode);
                     return;
                  }

                  if (!CommonUtils.isValidPhone(this.countryCodeSelect.getText().toString(), countryCode)) {
                     if (this.countryCodeSelect.getText().toString().equals("+86")) {
                        this.g0(R.string.phone_not_complete_local);
                     } else {
                        this.g0(R.string.phone_not_complete);
                     }

                     return;
                  }
               }

               // The first tap goes through the captcha, whose onPassed callback calls
               // requestVerifyCode. Later taps skip it.
               if (this.agreementChecked) {
                  this.requestVerifyCode();
               } else {
                  this.showCaptcha();
               }
               break;
            case R.id.nextstep:
               // phoneNumber holds the entered verification code, not a phone number.
               phoneNumber = this.smsInput.getText().toString();
               this.progressView.setVisibility(View.VISIBLE);
               this.progressView.startAnimation(this.loadingAnimation);
               if (!(this instanceof MailFindPsdActivity) && !(this instanceof EmailRegistActivity)) {
                  UserApi.loginBySmsCode(this.getFullPhoneNumber(), phoneNumber, 1035, new ResponseCallback() {
                     @Override
                     public void onResponse(int requestCode, String response, Boolean success) {
                        if (requestCode == 1035) {
                           RegistAndForgetBase.this.progressView.clearAnimation();
                           RegistAndForgetBase.this.progressView.setVisibility(View.INVISIBLE);
                           if (success) {
                              JSONObject jsonObject = JSON.parseObject(response);
                              // Page two opens only when the request succeeded, the message is
                              // "OK", and the boolean content is true. Every other outcome,
                              // including a response from a different request code being ignored,
                              // leads to the same failure message.
                              if (jsonObject != null && "OK".equals(jsonObject.getString("message"))) {
                                 boolean value = ResponseParser.parseBooleanContent(response);
                                 if (value) {
                                    RegistAndForgetBase.this.page2Layout.setVisibility(View.VISIBLE);
                                    RegistAndForgetBase.this.page1Layout.setVisibility(View.GONE);
                                    return;
                                 }
                              }
                           }

                           RegistAndForgetBase.this.h0("验证码校验失败");
                        }

                     }
                  });
               } else {
                  // Email variants verify the code against the raw address, with the same 1035
                  // request code and the same page-switch rule.
                  UserApi.checkVerificationCode(this.accountInput.getText().toString(), phoneNumber, 1035, new ResponseCallback() {
                     @Override
                     public void onResponse(int requestCode, String response, Boolean success) {
                        if (requestCode == 1035) {
                           RegistAndForgetBase.this.progressView.clearAnimation();
                           RegistAndForgetBase.this.progressView.setVisibility(View.INVISIBLE);
                           JSONObject jsonObject;
                           if (success) {
                              jsonObject = JSON.parseObject(response);
                              if (jsonObject != null && "OK".equals(jsonObject.getString("message"))) {
                                 boolean value = ResponseParser.parseBooleanContent(response);
                                 if (value) {
                                    RegistAndForgetBase.this.page2Layout.setVisibility(View.VISIBLE);
                                    RegistAndForgetBase.this.page1Layout.setVisibility(View.GONE);
                                    return;
                                 }
                              }
                           }

                           RegistAndForgetBase.this.h0("验证码校验失败");
                        }

                     }
                  });
               }
               break;
            case R.id.phoneRegistBtn:
               if (this instanceof RegistActivity) {
                  return;
               }

               intent = new Intent(this.O(), RegistActivity.class);
               this.j0(intent);
               this.finish();
               break;
            case R.id.quhaoSelect:
               if ("jdf".equals(CommonUtils.getChannelName())) {
                  return;
               }

               intent = new Intent(this.O(), PickActivity1.class);
               this.k0(intent, 111);
               break;
            case R.id.resistBtn:
               // Modes other than 10 and 20 submit at once. In modes 10 and 20, submitRegist runs
               // immediately when ensureAgreed returns true; otherwise it runs from the
               // AgreementCallback's onAgreed.
               if (this.getMode() != 10 && this.getMode() != 20 || this.ensureAgreed(new AgreementCallback() {
                  @Override
                  public void onAgreed() {
                     RegistAndForgetBase.this.submitRegist();
                  }
               })) {
                  this.submitRegist();
               }
         }
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The activity_regist layout must be set before initViews looks up its views, and
      // setListeners needs the fields that initViews assigns.
      this.setContentView(R.layout.activity_regist);
      this.initViews();
      this.onPostInit();
      this.setListeners();
   }
}
