/*
 * Shows a login screen that collects a user name and password, passes them to a LoginPresenter and
 * reacts to the numeric result the presenter reports back. initView inflates the layout, reads the
 * caller's extras, applies the shared typeface, wires every click and focus listener and creates
 * the presenter; the other methods rely on the fields assigned there. Pressing login disables the
 * button and shows the progress bar, and onLoginResult hides it and re-enables the button before
 * acting on the result code. Other clicks close the screen, open the password-reset or sign-up
 * screens, or open the terms and cookie pages in a browser.
 */
package com.evdabex.app.hmmvp.usersystem.login.view;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.usersystem.resetpassword.view.ReserPasswordActvity;
import com.evdabex.app.hmmvp.usersystem.signup.view.SignUpActivity;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FontUtil;

import tools.EventLogger;

import presenter.LoginPresenter;
import presenter.LoginPresenterContract;

public class LogInActivity extends HappyBaseActivity implements View.OnClickListener, LoginView {

    /**
     * Hides the error tip when either the name or the password field gains focus, so the message
     * shown after a rejected login goes away once the user starts correcting input; losing focus
     * changes nothing.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.et_name:
                    if (hasFocus) {
                        error_tip.setVisibility(View.GONE);
                    }
                    break;
                case R.id.et_word:
                    if (hasFocus) {
                        error_tip.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Taken from the "select_uname" extra; a non-empty value pre-fills the name field.
     */
    private String tp_u_name;
    private Button btLogin;
    private TextView forgetPword;
    private EditText etName;
    private EditText etWord;
    private TextView Username;
    private TextView password;
    private TextView signup;
    private TextView privacypolicy;
    private TextView temmmm;
    private TextView error_tip;
    /**
     * Assigned in initView; onDestroy releases it and sets it back to null.
     */
    private LoginPresenterContract iLoginPresenter;
    private TextView tv_showaccount;
    private LinearLayout ll_account;
    private ImageView iv_black;
    /**
     * Taken from the "bindvip_visotorname" extra and null when the caller omits it; passed to
     * every login call and forwarded to the sign-up screen under another key.
     */
    private String visitorName;
    private ProgressBar loginpb;

    /**
     * Closes the screen for flags 55, 60 and 80. Flag 55 also shows the bind tip and logs
     * "facebook_ok_bind", 60 only logs "facebook_ok", and 80 shows the failure toast. Any other
     * flag does nothing, so the screen stays open, and the user argument is not read.
     */
    public void fbLogOrSingupStatus(User user, int fbInfoFlag) {
        switch (fbInfoFlag) {
            case 55:
                Toast.makeText(HMApplication.getAppContext(), getString(R.string.facebook__bind_tip), Toast.LENGTH_LONG).show();
                EventLogger.logEvent("facebook_ok_bind");
                finishHaveAnimation();
                break;
            case 60:
                EventLogger.logEvent("facebook_ok");
                finishHaveAnimation();
                break;
            case 80:
                Toast.makeText(HMApplication.getAppContext(), getString(R.string.facebook__login_failed), Toast.LENGTH_LONG).show();
                finishHaveAnimation();
                break;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so both fields can be null here.
        tp_u_name = intent.getStringExtra("select_uname");
        visitorName = intent.getStringExtra("bindvip_visotorname");

        Typeface roboto_Regular = FontUtil.getTypeface();
        temmmm = findViewById(R.id.tv_temmmm);
        temmmm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacypolicy = (TextView) findViewById(R.id.tv_privacypolicy);
        privacypolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        temmmm.setOnClickListener(this);
        privacypolicy.setOnClickListener(this);
        temmmm.setTypeface(roboto_Regular);

        privacypolicy.setTypeface(roboto_Regular);
        ((TextView) findViewById(R.id.tip_English)).setTypeface(roboto_Regular);

        Username = (TextView) findViewById(R.id.textView_Username);
        etName = (EditText) findViewById(R.id.et_name);
        error_tip = (TextView) findViewById(R.id.error_tip);
        error_tip.setTypeface(roboto_Regular);
        error_tip.setVisibility(View.GONE);

        password = (TextView) findViewById(R.id.textView_password);
        etWord = (EditText) findViewById(R.id.et_word);
        forgetPword = (TextView) findViewById(R.id.tv_forgetPassword);
        btLogin = (Button) findViewById(R.id.bt_login);
        signup = (TextView) findViewById(R.id.tv_sign_up);
        loginpb = findViewById(R.id.loginpb);
        btLogin.setOnClickListener(this);


        Username.setTypeface(roboto_Regular);
        etName.setTypeface(roboto_Regular);
        password.setTypeface(roboto_Regular);
        etWord.setTypeface(roboto_Regular);
        forgetPword.setTypeface(roboto_Regular);
        btLogin.setTypeface(roboto_Regular);
        signup.setTypeface(roboto_Regular, Typeface.BOLD);
        signup.setOnClickListener(this);
        tv_showaccount = (TextView) findViewById(R.id.tv_showaccount);
        tv_showaccount.setTypeface(roboto_Regular);
        ll_account = (LinearLayout) findViewById(R.id.ll_account);
        iv_black = (ImageView) findViewById(R.id.iv_black);
        iv_black.setOnClickListener(this);
        forgetPword.setOnClickListener(this);
        // The presenter receives this activity as its view, and the screen starts with loading
        // turned off.
        iLoginPresenter = new LoginPresenter(this);
        iLoginPresenter.showLoading(false);

        TextView continueWithoutLogin = (TextView) findViewById(R.id.content_without_login);
        continueWithoutLogin.setTypeface(roboto_Regular);
        continueWithoutLogin.setOnClickListener(this);
        // Fills in the passed name and moves focus to the password field so only the password
        // remains to type; a null or empty name leaves the field blank.
        if (tp_u_name != null && !"".equals(tp_u_name)) {
            etName.setText(tp_u_name);
            etWord.requestFocus();
        }
        ll_account.setVisibility(View.VISIBLE);
        etName.setOnFocusChangeListener(onFocusChangeListener);
        etWord.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public void isShowLoginLoading(Boolean dialogState) {
        if (dialogState) {
            loginpb.setVisibility(View.VISIBLE);
        } else {
            loginpb.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_black:
                finishHaveAnimation();
                break;
            case R.id.bt_login:
                // The button stays disabled until onLoginResult re-enables it, which blocks repeat
                // submissions while a request is pending.
                btLogin.setEnabled(false);
                iLoginPresenter.showLoading(true);
                // Sends the raw field text with no trimming or empty check here; visitorName may
                // be null.
                iLoginPresenter.login(visitorName, etName.getText().toString(), etWord.getText().toString());
                AppUtils.hideKeyboard(this);
                break;
            case R.id.content_without_login:
                finishHaveAnimation();
                break;
            case R.id.tv_forgetPassword:
                Intent intent = new Intent(LogInActivity.this, ReserPasswordActvity.class);
                startActivity(intent);
                startActivityAnimation();
                break;
            case R.id.tv_sign_up:
                Intent register = new Intent(this, SignUpActivity.class);
                register.putExtra("bindvip_visotorname_sigup", visitorName);
                startActivity(register);
                startActivityAnimation();
                // Finishing removes the login screen from the back stack, so leaving sign-up does
                // not return here.
                finish();
                break;
            case R.id.tv_temmmm:
                // Opens the terms page under the configured base URL in whatever app handles
                // ACTION_VIEW; any exception, such as no app being able to open it, is caught and
                // the click does nothing.
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(AppConfig.getBaseUrl() + "/terms-of-use.html");
                    intent2.setData(uri);
                    startActivity(intent2);
                } catch (Exception e) {

                }
                break;
            case R.id.tv_privacypolicy:
                // Same handling as the terms link, for the cookie-policy page.
                try {
                    Intent intent2 = new Intent();
                    intent2.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.parse(AppConfig.getBaseUrl() + "/cookie-policy.html");
                    intent2.setData(uri);
                    startActivity(intent2);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and the reset let the presenter be released only once.
        if (null != iLoginPresenter) {
            iLoginPresenter.destroy();
            iLoginPresenter = null;
            System.gc();
        }
    }

    @Override
    public void onLoginResult(int result) {
        iLoginPresenter.showLoading(false);
        btLogin.setEnabled(true);
        if (result == 1 || result == 4) {
            if (result == 4) {
                Toast.makeText(getApplicationContext(), getResources().getText(R.string.facebook__bind_tip), Toast.LENGTH_LONG).show();
            }
            finishHaveAnimation();
        } else if (result == 2) {
            error_tip.setVisibility(View.VISIBLE);
            etWord.setText("");
        } else if (result == 3) {
            Toast.makeText(getApplicationContext(), getResources().getText(R.string.facebook__mail_unverified), Toast.LENGTH_LONG).show();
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
}
