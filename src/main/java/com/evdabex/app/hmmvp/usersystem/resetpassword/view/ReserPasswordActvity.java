/*
 * A password-reset screen that walks the user through steps held in the string currentStatus. "1"
 * asks for a user name, "2" for e-mail and phone, "3" for the new password, and "ok" closes the
 * screen. configCurrentStatus shows the matching panel, button text and links. On submit, the
 * visible step's fields are copied into one User object kept for the whole flow. That object, the
 * step and both password fields then go to ResetPasswordPresenter. The screen moves through
 * showCurrentStep, and problems are reported through errorDes as error codes shown in error_des.
 * Step two also offers a link to sign-up, and the step description copies a UID to the clipboard.
 */
package com.evdabex.app.hmmvp.usersystem.resetpassword.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.usersystem.signup.view.SignUpActivity;

import d5.ResetPasswordPresenter;
import d5.ResetPasswordPresenterImpl;

import k5.ClipboardUtils;
import app.util.FontUtil;

import l5.UidManager;
import l5.UidListener;

import tools.EventLogger;

public class ReserPasswordActvity extends HappyBaseActivity implements View.OnClickListener, ResetPasswordView {
    private ImageView ivBlack;
    private TextView tvTite;
    private Typeface typeface;
    private TextView setpTitleDes;
    private FrameLayout llSetpone;
    private TextView Username;
    private EditText etName;
    private LinearLayout llSetptwo;
    private TextView emailaddress;
    private EditText etEmailaddress;
    private TextView phone;
    private EditText etPhone;
    private LinearLayout llSetpthree;
    private TextView password;
    private EditText etWord;
    private TextView passwordAgain;
    private EditText etWordAgain;
    private TextView error_des;
    private Button btSubmit;
    private ProgressBar loginpb;
    private ResetPasswordPresenter presenter;
    /**
     * Holds the step the screen is on. It is assigned only in initView and in configCurrentStatus
     * for "1", "2" and "3", so "ok" or an unknown value leaves it unchanged.
     */
    private String currentStatus;
    private TextView forgetgosingup;
    /**
     * One instance lives for the whole flow. The name set in step 1 is still in it when step 2
     * adds e-mail and phone, and both are sent again with step 3.
     */
    private User user;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_reset_password);
        // Must be set before configCurrentStatus(currentStatus) runs at the end of initView.
        currentStatus = "1";
        typeface = FontUtil.getTypeface();

        ivBlack = (ImageView) findViewById(R.id.iv_black);
        ivBlack.setOnClickListener(this);

        tvTite = findViewById(R.id.tv_title);
        tvTite.setTypeface(typeface);
        tvTite.setText(getResources().getString(R.string.reset_password_title));

        findViewById(R.id.bt_facebook_login).setVisibility(View.GONE);
        findViewById(R.id.bt_google_login).setVisibility(View.GONE);

        setpTitleDes = (TextView) findViewById(R.id.setp_title_des);
        setpTitleDes.setTypeface(typeface);
        setpTitleDes.setOnClickListener(this);

        llSetpone = (FrameLayout) findViewById(R.id.ll_step_one);

        Username = (TextView) findViewById(R.id.Username);
        Username.setTypeface(typeface);

        etName = (EditText) findViewById(R.id.et_name);
        etName.setTypeface(typeface);

        llSetptwo = (LinearLayout) findViewById(R.id.ll_step_two);

        emailaddress = (TextView) findViewById(R.id.emailaddress);
        emailaddress.setTypeface(typeface);

        etEmailaddress = (EditText) findViewById(R.id.et_emailaddress);
        etEmailaddress.setTypeface(typeface);

        phone = (TextView) findViewById(R.id.phone);
        phone.setTypeface(typeface);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etPhone.setTypeface(typeface);

        llSetpthree = (LinearLayout) findViewById(R.id.ll_step_three);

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
        error_des.setVisibility(View.GONE);

        btSubmit = (Button) findViewById(R.id.bt_submit_account);
        btSubmit.setTypeface(typeface);
        btSubmit.setOnClickListener(this);

        forgetgosingup = (TextView) findViewById(R.id.forgetgosingup);
        forgetgosingup.setTypeface(typeface);
        forgetgosingup.setOnClickListener(this);

        loginpb = (ProgressBar) findViewById(R.id.loginpb);
        loginpb.setVisibility(View.GONE);

        // Created before the first submit, which writes into it without a null check.
        user = new User();

        presenter = new ResetPasswordPresenterImpl(this);

        // Called only after every panel, button, link and error_des is bound, because every step
        // it shows touches several of them.
        configCurrentStatus(currentStatus);

        etName.setOnFocusChangeListener(changeListener);
        etEmailaddress.setOnFocusChangeListener(changeListener);
        etPhone.setOnFocusChangeListener(changeListener);
        etWord.setOnFocusChangeListener(changeListener);
        etWordAgain.setOnFocusChangeListener(changeListener);
    }

    private final View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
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

                // The button is disabled while the request is pending. It comes back only through
                // buttonEnable or errorDes.
                presenter.showProgress(true);
                presenter.setButtonEnabled(false);
                // Step "3" copies nothing into user. The passwords always travel as separate
                // arguments, even in steps 1 and 2 where their panel is hidden.
                if ("1".equals(currentStatus)) {
                    user.setUsername(etName.getText().toString());
                } else if ("2".equals(currentStatus)) {
                    user.setEmail(etEmailaddress.getText().toString());
                    user.setPhone(etPhone.getText().toString());
                }
                presenter.submit(currentStatus, user, etWord.getText().toString(), etWordAgain.getText().toString());

                break;
            case R.id.forgetgosingup:
                // Opens sign-up and closes this screen, so going back does not return to the reset
                // flow.
                Intent intent = new Intent(ReserPasswordActvity.this, SignUpActivity.class);
                startActivity(intent);
                finishHaveAnimation();
                break;
            case R.id.setp_title_des:
                UidManager.requestUid(copyUidListener);
                break;
        }
    }

    private UidListener copyUidListener = new UidListener() {
        @Override
        public void onUid(String uid) {
            ClipboardUtils.copyText(ReserPasswordActvity.this, uid);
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

    @Override
    public void buttonEnable(boolean enable) {
        btSubmit.setEnabled(enable);
    }

    @Override
    public void errorDes(int what) {
        presenter.showProgress(false);
        presenter.setButtonEnabled(true);
        error_des.setVisibility(View.VISIBLE);
        // Codes map to messages. For example, 94 shows the e-mail/phone text used in step 2. A
        // code with no case leaves the previous text but still shows the view.
        switch (what) {
            case 93:
                error_des.setText(getString(R.string.error_username));
                break;
            case 94:
                error_des.setText(getString(R.string.error_email_phone));
                break;
            case 95:
                error_des.setText(getString(R.string.error_password_mismatch));
                break;
            case 96:
                error_des.setText(getString(R.string.error_password_short));
                break;
            case 108:
                error_des.setText(getString(R.string.error_email_invalid));
                break;
        }
    }

    /**
     * Moves the screen to another step. For example, showCurrentStep("2") hides the name panel,
     * shows the e-mail and phone panel and the sign-up link, and keeps the next-step label.
     */
    @Override
    public void showCurrentStep(String currentStep) {
        configCurrentStatus(currentStep);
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

        if (presenter != null) {
            // The null check and the reset to null make a repeated onDestroy a no-op.
            presenter.destroy();
            presenter = null;
            System.gc();
        }
    }

    // Steps: "1" user name, "2" e-mail and phone, "3" new password, "ok" done
    private void configCurrentStatus(String status) {
        // Every step change hides the old error, so a message from one step never carries into the
        // next.
        error_des.setVisibility(View.GONE);
        switch (status) {
            case "1":
                currentStatus = status;
                llSetpone.setVisibility(View.VISIBLE);
                llSetptwo.setVisibility(View.GONE);
                llSetpthree.setVisibility(View.GONE);
                forgetgosingup.setVisibility(View.GONE);
                btSubmit.setText(getString(R.string.next_step));
                setpTitleDes.setVisibility(View.VISIBLE);
                break;
            case "2":
                currentStatus = status;
                llSetpone.setVisibility(View.GONE);
                llSetptwo.setVisibility(View.VISIBLE);
                llSetpthree.setVisibility(View.GONE);
                forgetgosingup.setVisibility(View.VISIBLE);
                setpTitleDes.setVisibility(View.VISIBLE);
                // Step 2 replaces the description text. Step 1 sets no text, so it keeps what the
                // layout or an earlier step gave it.
                setpTitleDes.setText(getString(R.string.reset_step_two_des));
                btSubmit.setText(getString(R.string.next_step));
                break;
            case "3":
                currentStatus = status;
                llSetpone.setVisibility(View.GONE);
                llSetptwo.setVisibility(View.GONE);
                llSetpthree.setVisibility(View.VISIBLE);
                forgetgosingup.setVisibility(View.GONE);
                // Hiding the description in step 3 also removes the tap target that copies the
                // UID.
                setpTitleDes.setVisibility(View.GONE);
                btSubmit.setText(getString(R.string.reset_password_done));
                break;
            case "ok":
                // The success event is logged before the screen closes. currentStatus is left at
                // its previous value.
                EventLogger.logEvent("ReserPassword_ok");
                ReserPasswordActvity.this.finishHaveAnimation();
                break;
        }
    }
}
