/*
 * A form screen for changing a user's account details: user name, e-mail, phone and a password
 * typed twice. It reads an optional "fb_username" intent extra, and that value decides two things:
 * whether the user name is prefilled with the no-login block hidden, and which form of changeUser
 * the submit button sends. Submitting hands the field text to ChangeFbPresenter, and progress and
 * button state are also requested through the presenter. The outcome comes back through the
 * ChangeFbView callbacks: showOrHidePb, buttonEnable and errorDes, with changeSuccess closing the
 * screen. Tapping the step description copies a UID from UidManager to the clipboard.
 */
package com.evdabex.app.hmmvp.usersystem.changefb.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.customview.ProgressWheel;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import k5.ClipboardUtils;
import app.util.FontUtil;

import l5.UidManager;
import l5.UidListener;

import z4.ChangeFbPresenter;
import z4.ChangeFbPresenterImpl;

public class ChangeFbUserActvity extends HappyBaseActivity implements View.OnClickListener, ChangeFbView {
    private ImageView ivBlack;
    private TextView tvTite;
    private Typeface typeface;
    private TextView setpTitleDes;
    private TextView Username;
    private EditText etName;
    private LinearLayout llNoLogin;
    private TextView emailaddress;
    private EditText etEmailaddress;
    private TextView phone;
    private EditText etPhone;
    private TextView password;
    private EditText etWord;
    private TextView passwordAgain;
    private EditText etWordAgain;
    private TextView error_des;
    private Button btSubmit;
    private ProgressWheel loginpb;
    private ChangeFbPresenter presenter;
    /**
     * Stays null unless the intent carries "fb_username"; when it is non-null, submit passes true
     * with this stored name instead of the typed one.
     */
    private String FBUsername = null;

    @Override
    protected void initView() {
        // The layout has to be inflated before any of the findViewById calls below, or they would
        // find nothing.
        setContentView(R.layout.activity_change_fb_user);
        typeface = FontUtil.getTypeface();

        ivBlack = (ImageView) findViewById(R.id.iv_black);
        ivBlack.setOnClickListener(this);

        tvTite = findViewById(R.id.tv_title);
        tvTite.setTypeface(typeface);
        tvTite.setText("have no");
        tvTite.setSelected(true);

        findViewById(R.id.bt_facebook_login).setVisibility(View.GONE);
        findViewById(R.id.bt_google_login).setVisibility(View.GONE);

        setpTitleDes = (TextView) findViewById(R.id.setp_title_des);
        setpTitleDes.setTypeface(typeface);
        setpTitleDes.setOnClickListener(this);

        Username = (TextView) findViewById(R.id.Username);
        Username.setTypeface(typeface);

        etName = (EditText) findViewById(R.id.et_name);
        etName.setTypeface(typeface);

        llNoLogin = (LinearLayout) findViewById(R.id.ll_no_login);

        emailaddress = (TextView) findViewById(R.id.emailaddress);
        emailaddress.setTypeface(typeface);

        etEmailaddress = (EditText) findViewById(R.id.et_emailaddress);
        etEmailaddress.setTypeface(typeface);

        phone = (TextView) findViewById(R.id.phone);
        phone.setTypeface(typeface);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etPhone.setTypeface(typeface);

        password = (TextView) findViewById(R.id.password);
        password.setTypeface(typeface);

        etWord = (EditText) findViewById(R.id.et_word);
        etWord.setTypeface(typeface);

        passwordAgain = (TextView) findViewById(R.id.password_again);
        passwordAgain.setTypeface(typeface);

        etWordAgain = (EditText) findViewById(R.id.et_word_again);
        etWordAgain.setTypeface(typeface);

        error_des = (TextView) findViewById(R.id.error_des);
        error_des.setTypeface(typeface);
        // Starts hidden and becomes visible only in errorDes; focusing any field or tapping submit
        // hides it again.
        error_des.setVisibility(View.GONE);

        btSubmit = (Button) findViewById(R.id.bt_submit_account);
        btSubmit.setTypeface(typeface);
        btSubmit.setOnClickListener(this);

        loginpb = (ProgressWheel) findViewById(R.id.loginpb);
        loginpb.setVisibility(View.GONE);

        // Built only after every view it reaches through the ChangeFbView callbacks has been
        // bound.
        presenter = new ChangeFbPresenterImpl(this);

        // One listener is shared by all five fields, so focusing any of them clears the current
        // error message.
        etName.setOnFocusChangeListener(changeListener);
        etEmailaddress.setOnFocusChangeListener(changeListener);
        etPhone.setOnFocusChangeListener(changeListener);
        etWord.setOnFocusChangeListener(changeListener);
        etWordAgain.setOnFocusChangeListener(changeListener);
    }

    @Override
    protected void initData() {
        // Uses etName and llNoLogin, so it depends on initView having already bound them.
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            FBUsername = intent.getStringExtra("fb_username");
        }
        if (FBUsername != null) {
            etName.setText(FBUsername);
            llNoLogin.setVisibility(View.GONE);
        } else {
            llNoLogin.setVisibility(View.VISIBLE);
        }
    }

    private final View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus hides the error, so losing focus leaves any shown message in
            // place.
            if (hasFocus) {
                error_des.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_black:
                finishHaveAnimation();
                break;
            case R.id.bt_submit_account:
                // The old error is cleared, progress turned on and the button disabled before
                // sending, so a second tap cannot fire while a request is pending.
                error_des.setVisibility(View.GONE);
                presenter.showProgress(true);
                presenter.setButtonEnabled(false);
                if (FBUsername == null) {
                    presenter.changeUser(false, etName.getText().toString(), etEmailaddress.getText().toString(), etPhone.getText().toString(), etWord.getText().toString(), etWordAgain.getText().toString());
                } else {
                    // In this branch any edit the user made to etName is ignored; the name sent is
                    // always the one taken from the intent.
                    presenter.changeUser(true, FBUsername, etEmailaddress.getText().toString(), etPhone.getText().toString(), etWord.getText().toString(), etWordAgain.getText().toString());
                }

                break;
            case R.id.setp_title_des:
                // The UID is delivered to copyUidListener, which puts it on the clipboard.
                UidManager.requestUid(copyUidListener);
                break;
        }
    }

    private UidListener copyUidListener = new UidListener() {
        @Override
        public void onUid(String uid) {
            ClipboardUtils.copyText(ChangeFbUserActvity.this, uid);
        }
    };

    @Override
    public void showOrHidePb(boolean isShow) {
        if (isShow) {
            loginpb.setVisibility(View.VISIBLE);
        } else {
            loginpb.setVisibility(View.GONE);
        }
    }

    public void changeSuccess() {
        finishHaveAnimation();
    }

    @Override
    public void buttonEnable(boolean enable) {
        btSubmit.setEnabled(enable);
    }

    @Override
    public void errorDes(int what) {
        // Progress is hidden and the button re-enabled first, so the user can correct the input
        // and submit again. For example, what = 95 shows the password-mismatch text. A code with
        // no case still makes error_des visible, carrying whatever text it held before.
        presenter.showProgress(false);
        presenter.setButtonEnabled(true);
        error_des.setVisibility(View.VISIBLE);
        switch (what) {
            case 93:
                error_des.setText(getString(R.string.error_username));
                break;
            case 108:
                error_des.setText(getString(R.string.error_email_invalid));
                break;
            case 95:
                error_des.setText(getString(R.string.error_password_mismatch));
                break;
            case 96:
                error_des.setText(getString(R.string.error_password_short));
                break;
        }
    }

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

        // The null check and the reset to null make a repeated onDestroy a no-op.
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
            System.gc();
        }
    }
}
