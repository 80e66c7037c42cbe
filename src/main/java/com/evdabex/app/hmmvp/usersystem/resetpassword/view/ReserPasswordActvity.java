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

/**
 * Multi-step password reset. currentStatus holds the shown step ("1", "2", "3") and decides which
 * fields the submit button reads. The presenter moves between steps through showCurrentStep.
 */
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
    private String currentStatus;
    private TextView forgetgosingup;
    private User user;

    @Override
    protected void initView() {
        setContentView(2131492917);
        // The status must be "1" before configCurrentStatus runs at the end of initView. That call
        // reads the views bound below, so it has to come after every findViewById.
        currentStatus = "1";
        typeface = FontUtil.getTypeface();

        ivBlack = (ImageView) findViewById(2131296875);
        ivBlack.setOnClickListener(this);

        tvTite = findViewById(2131298065);
        tvTite.setTypeface(typeface);
        tvTite.setText(getResources().getString(2131886154));

        findViewById(2131296451).setVisibility(View.GONE);
        findViewById(2131296721).setVisibility(View.GONE);

        setpTitleDes = (TextView) findViewById(2131297808);
        setpTitleDes.setTypeface(typeface);
        setpTitleDes.setOnClickListener(this);

        llSetpone = (FrameLayout) findViewById(2131297037);

        Username = (TextView) findViewById(2131296271);
        Username.setTypeface(typeface);

        etName = (EditText) findViewById(2131296683);
        etName.setTypeface(typeface);

        llSetptwo = (LinearLayout) findViewById(2131297039);

        emailaddress = (TextView) findViewById(2131296667);
        emailaddress.setTypeface(typeface);

        etEmailaddress = (EditText) findViewById(2131296682);
        etEmailaddress.setTypeface(typeface);

        phone = (TextView) findViewById(2131297329);
        phone.setTypeface(typeface);

        etPhone = (EditText) findViewById(2131296685);
        etPhone.setTypeface(typeface);

        llSetpthree = (LinearLayout) findViewById(2131297038);

        password = (TextView) findViewById(2131297315);
        password.setTypeface(typeface);

        etWord = (EditText) findViewById(2131296686);
        etWord.setTypeface(typeface);

        passwordAgain = (TextView) findViewById(2131297316);
        passwordAgain.setTypeface(typeface);

        etWordAgain = (EditText) findViewById(2131296687);
        etWordAgain.setTypeface(typeface);

        error_des = (TextView) findViewById(2131296676);
        error_des.setTypeface(typeface);
        error_des.setVisibility(View.GONE);

        btSubmit = (Button) findViewById(2131296493);
        btSubmit.setTypeface(typeface);
        btSubmit.setOnClickListener(this);

        forgetgosingup = (TextView) findViewById(2131296750);
        forgetgosingup.setTypeface(typeface);
        forgetgosingup.setOnClickListener(this);

        loginpb = (ProgressBar) findViewById(2131297074);
        loginpb.setVisibility(View.GONE);

        // One User object lives for the whole flow. Step 1 sets the user name and step 2 adds
        // e-mail and phone, so later submissions still carry the values from earlier steps.
        user = new User();

        presenter = new ResetPasswordPresenterImpl(this);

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
            case 2131296875:
                finishHaveAnimation();
                break;
            case 2131296493:

                // Progress is shown and the button disabled before submitting. Unlike a focus
                // change, this does not hide an old error here; configCurrentStatus or a new
                // errorDes replaces it.
                presenter.showProgress(true);
                presenter.setButtonEnabled(false);
                // Only steps "1" and "2" copy fields into user. In step "3" the same user is
                // resent unchanged, and only the two password fields are new.
                if ("1".equals(currentStatus)) {
                    user.setUsername(etName.getText().toString());
                } else if ("2".equals(currentStatus)) {
                    user.setEmail(etEmailaddress.getText().toString());
                    user.setPhone(etPhone.getText().toString());
                }
                // The password fields are sent at every step, even while their section is hidden
                // in steps 1 and 2.
                presenter.submit(currentStatus, user, etWord.getText().toString(), etWordAgain.getText().toString());

                break;
            // The sign-up link is only visible in step 2. It opens SignUpActivity and closes this
            // screen, so going back does not return here.
            case 2131296750:
                Intent intent = new Intent(ReserPasswordActvity.this, SignUpActivity.class);
                startActivity(intent);
                finishHaveAnimation();
                break;
            case 2131297808:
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
        // An unlisted code leaves error_des visible with its previous text. Progress and the
        // button are already reset above.
        switch (what) {
            case 93:
                error_des.setText(getString(2131886595));
                break;
            case 94:
                error_des.setText(getString(2131886600));
                break;
            case 95:
                error_des.setText(getString(2131886166));
                break;
            case 96:
                error_des.setText(getString(2131886155));
                break;
            case 108:
                error_des.setText(getString(2131886594));
                break;
        }
    }

    @Override
    public void showCurrentStep(String currentStep) {
        // The step string from the presenter is applied as is; see configCurrentStatus for values
        // it ignores.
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
            presenter.destroy();
            presenter = null;
            System.gc();
        }
    }

    // Steps: "1" user name, "2" e-mail and phone, "3" new password, "ok" done
    private void configCurrentStatus(String status) {
        // The error is hidden on every call, even for a status not matched below. An unmatched
        // status changes nothing else and keeps currentStatus as it was.
        error_des.setVisibility(View.GONE);
        switch (status) {
            case "1":
                currentStatus = status;
                llSetpone.setVisibility(View.VISIBLE);
                llSetptwo.setVisibility(View.GONE);
                llSetpthree.setVisibility(View.GONE);
                forgetgosingup.setVisibility(View.GONE);
                // Step 1 never sets setpTitleDes text. It keeps the layout text, or step 2's text
                // if the flow ever returns to step 1.
                btSubmit.setText(getString(2131886579));
                setpTitleDes.setVisibility(View.VISIBLE);
                break;
            case "2":
                currentStatus = status;
                llSetpone.setVisibility(View.GONE);
                llSetptwo.setVisibility(View.VISIBLE);
                llSetpthree.setVisibility(View.GONE);
                forgetgosingup.setVisibility(View.VISIBLE);
                setpTitleDes.setVisibility(View.VISIBLE);
                setpTitleDes.setText(getString(2131886626));
                btSubmit.setText(getString(2131886579));
                break;
            case "3":
                currentStatus = status;
                llSetpone.setVisibility(View.GONE);
                llSetptwo.setVisibility(View.GONE);
                llSetpthree.setVisibility(View.VISIBLE);
                forgetgosingup.setVisibility(View.GONE);
                // Step 3 hides the uid-copy text, so it can only be tapped in steps 1 and 2.
                setpTitleDes.setVisibility(View.GONE);
                btSubmit.setText(getString(2131886164));
                break;
            // "ok" does not update currentStatus. It logs the event once and closes the screen.
            case "ok":
                EventLogger.logEvent("ReserPassword_ok");
                ReserPasswordActvity.this.finishHaveAnimation();
                break;
        }
    }
}
