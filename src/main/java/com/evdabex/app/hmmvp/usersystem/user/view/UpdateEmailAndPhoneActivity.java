/*
 * Edits either the email or the phone number of the User passed in the "my_user" extra; the
 * "whoupdate" extra chooses the field, where "email" selects email and any other value selects
 * phone. initView reads both extras and builds the form only when a user was passed. onClick
 * checks the entered value and calls editEmailPhone, which sends it to UserInfoApi. On "SUCCESS"
 * it returns the new value with result code 5 for email or 6 for phone, then closes the screen.
 * updatewho keeps the same field chosen across setup, submit and the callback.
 */
package com.evdabex.app.hmmvp.usersystem.user.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import userapi.EmailPhoneCallback;
import userapi.UserInfoApi;

import com.evdabex.app.R;
import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.AppUtils;
import app.util.FontUtil;

public class UpdateEmailAndPhoneActivity extends HappyBaseActivity implements View.OnClickListener {
    private ImageView iv_black;
    private User upload_user;
    private LinearLayout ll_email;
    private EditText et_email;
    private LinearLayout ll_phone;
    private EditText et_phone;
    private String updatewho;
    private TextView emailtip;
    private TextView phonetip;
    private ProgressBar loginpb;

    private Button btSubmit;

    @Override
    protected void initView() {
        setContentView(R.layout.update_email_phone_activity);
        Intent intent = getIntent();

        upload_user = intent.getParcelableExtra("my_user");
        updatewho = intent.getStringExtra("whoupdate");

        // Without a user the form is never wired, so neither the back icon nor the submit button
        // gets a click listener.
        if (upload_user != null) {
            init222View();
        }


    }

    /**
     * 初始化view
     */
    private void init222View() {
        Typeface typeface = FontUtil.getTypeface();

        iv_black = (ImageView) findViewById(R.id.iv_black);
        iv_black.setOnClickListener(this);
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        findViewById(R.id.tv_search).setVisibility(View.GONE);
        findViewById(R.id.iv_more).setVisibility(View.GONE);

        TextView tvemail = (TextView) findViewById(R.id.tv_email);
        tvemail.setTypeface(typeface);

        TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone.setTypeface(typeface);

        btSubmit = (Button) findViewById(R.id.btn_submit);
        btSubmit.setOnClickListener(this);
        btSubmit.setTypeface(typeface);

        loginpb = (ProgressBar) findViewById(R.id.loginpb);
        loginpb.setVisibility(View.GONE);

        ll_email = (LinearLayout) findViewById(R.id.ll_email);
        et_email = (EditText) findViewById(R.id.et_email);
        emailtip = (TextView) findViewById(R.id.emailtip);
        emailtip.setVisibility(View.GONE);

        emailtip.setTypeface(typeface);
        et_email.setTypeface(typeface);

        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        et_phone = (EditText) findViewById(R.id.et_phone);
        phonetip = (TextView) findViewById(R.id.phonetip);

        phonetip.setVisibility(View.GONE);
        phonetip.setTypeface(typeface);
        et_phone.setTypeface(typeface);


        // Only the chosen field's row is shown. Any existing value is filled in with the cursor at
        // its end, and that field then takes focus and the keyboard.
        if ("email".equals(updatewho)) {
            ll_email.setVisibility(View.VISIBLE);
            ll_phone.setVisibility(View.GONE);
            if (upload_user.getEmail() != null && !"".equals(upload_user.getEmail())) {
                et_email.setText(upload_user.getEmail());
                et_email.setSelection(upload_user.getEmail().length());
            }
            et_email.setFocusable(true);
            et_email.requestFocus();

            AppUtils.showKeyboardDelayed(UpdateEmailAndPhoneActivity.this, et_email);
        } else {
            ll_email.setVisibility(View.GONE);
            ll_phone.setVisibility(View.VISIBLE);
            if (upload_user.getPhone() != null && !"".equals(upload_user.getPhone())) {
                et_phone.setText(upload_user.getPhone());
                et_phone.setSelection(upload_user.getPhone().length());
            }

            et_phone.setFocusable(true);
            et_phone.requestFocus();
            AppUtils.showKeyboardDelayed(UpdateEmailAndPhoneActivity.this, et_phone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_black:
                AppUtils.hideKeyboard(UpdateEmailAndPhoneActivity.this);
                finishHaveAnimation();
                break;
            case R.id.btn_submit:
                // The progress bar appears and the button is disabled before the check, so each
                // path that rejects the input must undo both.
                loginpb.setVisibility(View.VISIBLE);
                btSubmit.setEnabled(false);
                if ("email".equals(updatewho)) {
                    String emailstr = et_email.getText().toString();
                    if (!"".equals(emailstr)) {
                        if (!emailstr.contains("@")
                                || !emailstr.contains(".")) {
                            emailtip.setVisibility(View.VISIBLE);
                            btSubmit.setEnabled(true);
                            loginpb.setVisibility(View.GONE);
                            return;
                        }
                    }
                    // Only the edited field is sent, and the other one is null.
                    editEmailPhone(upload_user.getToken(), upload_user.getUsername(),
                            emailstr, null);
                } else {
                    String phonestr = et_phone.getText().toString();
                    if (!"".equals(phonestr)) {
                        // A non-empty phone number shorter than 7 characters is rejected, so
                        // "12345" shows phonetip; an empty one is sent.
                        if (phonestr.length() < 7) {
                            phonetip.setVisibility(View.VISIBLE);
                            btSubmit.setEnabled(true);
                            loginpb.setVisibility(View.GONE);
                            return;
                        }
                    }
                    editEmailPhone(upload_user.getToken(), upload_user.getUsername(),
                            null, phonestr);
                }
                break;
        }
    }

    /**
     * The callback always hides the progress bar. Any result other than "SUCCESS" only re-enables
     * the button, leaving the screen open for another try.
     */
    private void editEmailPhone(final String token, final String username, final String email, final String phone) {
        UserInfoApi.updateEmailPhone(token, username, email, phone, new EmailPhoneCallback() {
            @Override
            public void onResult(String result) {
                loginpb.setVisibility(View.GONE);
                if ("SUCCESS".equals(result)) {
                    //成功
                    if ("email".equals(updatewho)) {
                        Intent intent = new Intent();
                        intent.putExtra("email", email);
                        // The caller gets result code 5 with an "email" extra, or code 6 with a
                        // "phonenum" extra when the phone was changed.
                        setResult(5, intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("phonenum", phone);
                        setResult(6, intent);
                    }
                    AppUtils.hideKeyboard(UpdateEmailAndPhoneActivity.this);
                    UpdateEmailAndPhoneActivity.this.finishHaveAnimation();
                } else {
                    btSubmit.setEnabled(true);
                }
            }
        });
    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
