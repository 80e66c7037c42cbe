/*
 * Runs the sign-up screen: it collects a username, password, email, phone number and nickname and
 * passes them to a presenter, then shows whatever the presenter reports back. Username and
 * password are checked locally when their fields lose focus; a username that passes, and any
 * non-empty nickname, is handed to the presenter for its own check. Pressing the sign-up button
 * submits every field together with the visitor name from the launching intent. The presenter
 * answers through the view callbacks for loading state, field errors by code, suggested usernames,
 * restriction lists and a final result code. Leaving the screen by the back arrow or the back key
 * always opens the login screen.
 */
package com.evdabex.app.hmmvp.usersystem.signup.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import presenter.SignUpPresenterContract;
import presenter.SignUpPresenterImpl;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.usersystem.login.view.LogInActivity;

import app.util.AppUtils;
import app.util.FontUtil;

import java.util.ArrayList;

import tools.EventLogger;

/**
 * Acts as the view of the sign-up presenter and as the click listener for the button, delete
 * icons, back arrow and the three username suggestion buttons.
 */
public class SignUpActivity extends HappyBaseActivity implements View.OnClickListener, SignUpView {

    private TextView Username;
    private EditText etName;
    private TextView password;
    private EditText etWord;
    private TextView emailaddress;
    private EditText etEmailaddress;
    private TextView phone;
    private EditText etPhone;
    private Button btSignup;
    private EditText et_nickname;
    private TextView nickname;
    private ImageView del_username;
    private ImageView del_password;
    private TextView signup_error;
    private TextView passwordtip;
    private TextView passwordtip_show;
    private TextView emailtip;
    private TextView phonetip;
    private TextView username_tip;
    /**
     * Guidance text shown while the username field has focus, as opposed to username_tip, which
     * carries error messages.
     */
    private TextView username_tipshow;
    private ProgressBar signuppb;
    /**
     * Created in initView and set to null in onDestroy, so callbacks that use it assume the
     * activity has not been destroyed.
     */
    private SignUpPresenterContract signupPresenter;
    private RadioButton rb_nameone;
    private RadioButton rb_nametwo;
    private RadioButton rb_namethree;
    private TextView nicknametip;
    private ImageView ivBlack;
    /**
     * Suggestion panel that is shown only when the presenter reports the username as taken, and
     * hidden again once a suggestion is picked or the username field regains focus.
     */
    private LinearLayout ll_tipsUsername;
    /**
     * Read from the launching intent and passed unchanged into signUp; getStringExtra gives null
     * when the extra is absent.
     */
    private String visitorName;
    @Override
    protected void initView() {
        // The layout must be set before any findViewById call below, or each lookup returns null.
        setContentView(R.layout.activity_sign_up);
        visitorName = getIntent().getStringExtra("bindvip_visotorname_sigup");
        Typeface typeface = FontUtil.getTypeface();
        rb_nameone = findViewById(R.id.rb_nameone);
        rb_nametwo = findViewById(R.id.rb_nametwo);
        rb_namethree = findViewById(R.id.rb_namethree);
        rb_nameone.setOnClickListener(this);
        rb_nametwo.setOnClickListener(this);
        rb_namethree.setOnClickListener(this);
        ll_tipsUsername = findViewById(R.id.ll_tips);
        // Every tip view starts hidden so that messages appear only after a field is left or the
        // presenter reports an error.
        ll_tipsUsername.setVisibility(View.GONE);
        del_username = findViewById(R.id.del_username);
        del_password = findViewById(R.id.del_password);
        del_username.setOnClickListener(this);
        del_password.setOnClickListener(this);
        ivBlack = findViewById(R.id.iv_black);
        ivBlack.setOnClickListener(this);
        Username = findViewById(R.id.tv_username);
        etName = findViewById(R.id.et_name);
        password = findViewById(R.id.tv_password);
        etWord = findViewById(R.id.et_word);
        emailaddress = findViewById(R.id.tv_emailaddress);
        etEmailaddress = findViewById(R.id.et_emailaddress);
        phone = findViewById(R.id.tv_phone);
        etPhone = findViewById(R.id.et_phone);
        btSignup = findViewById(R.id.bt_signup);
        signuppb = findViewById(R.id.pb_signup);
        nickname = findViewById(R.id.nickname);
        nickname.setTypeface(typeface);
        signup_error = findViewById(R.id.tv_signup_error);
        signup_error.setTypeface(typeface);
        signup_error.setVisibility(View.GONE);
        et_nickname = findViewById(R.id.et_nickname);
        et_nickname.setTypeface(typeface);
        passwordtip = findViewById(R.id.tv_passwordtip);
        passwordtip.setTypeface(typeface);
        passwordtip.setVisibility(View.GONE);
        emailtip = findViewById(R.id.tv_emailtip);
        phonetip = findViewById(R.id.tv_phonetip);
        emailtip.setTypeface(typeface);
        phonetip.setTypeface(typeface);
        emailtip.setVisibility(View.GONE);
        phonetip.setVisibility(View.GONE);
        username_tip = findViewById(R.id.tv_username_tip);
        username_tip.setVisibility(View.GONE);
        username_tip.setTypeface(typeface);
        username_tipshow = findViewById(R.id.tv_username_tipshow);
        username_tipshow.setVisibility(View.GONE);
        passwordtip_show = findViewById(R.id.tv_passwordtipshow);
        passwordtip_show.setVisibility(View.GONE);
        nicknametip = findViewById(R.id.tv_nicknametip);
        nicknametip.setVisibility(View.GONE);
        nicknametip.setTypeface(typeface);
        Username.setTypeface(typeface);
        etName.setTypeface(typeface);
        password.setTypeface(typeface);
        etWord.setTypeface(typeface);
        emailaddress.setTypeface(typeface);
        etEmailaddress.setTypeface(typeface);
        phone.setTypeface(typeface);
        etPhone.setTypeface(typeface);
        btSignup.setTypeface(typeface);
        ivBlack.setOnClickListener(this);
        btSignup.setOnClickListener(this);
        TextView tvLoginTip = findViewById(R.id.tv_logintip);
        tvLoginTip.setTypeface(typeface);
        // The presenter is created before the focus listeners are attached, because leaving the
        // username or nickname field calls into it.
        signupPresenter = new SignUpPresenterImpl(SignUpActivity.this);
        signupPresenter.setLoading(false);
        etName.setOnFocusChangeListener(onFocusChangeListener);
        etWord.setOnFocusChangeListener(onFocusChangeListener);
        et_nickname.setOnFocusChangeListener(onFocusChangeListener);
        etEmailaddress.setOnFocusChangeListener(onFocusChangeListener);
        etPhone.setOnFocusChangeListener(onFocusChangeListener);
    }

    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing any field clears the general sign-up error, so a stale message does not
            // stay on screen while the user corrects input.
            if (hasFocus) {
                signup_error.setVisibility(View.GONE);
            }
            switch (v.getId()) {
                case R.id.et_name:
                    if(!hasFocus){
                        String strName = etName.getText().toString();
                        username_tipshow.setVisibility(View.GONE);
                        username_tip.setVisibility(View.GONE);
                        // A username is rejected locally when it is shorter than four characters
                        // or contains characters AppUtils reports as illegal; for example "abc"
                        // shows the error, while "abcd" with no illegal characters goes to the
                        // presenter.
                        if ("".equals(strName)||strName.length()<4||AppUtils.containsIllegalChars(strName)) {
                            username_tip.setText(getString(R.string.username_error));
                            username_tip.setVisibility(View.VISIBLE);
                        } else {
                            signupPresenter.checkUsername(strName);
                        }
                    }else {
                        // On focus the guidance text replaces the error only when no error is
                        // showing, so an earlier validation message stays visible until the user
                        // fixes it.
                        if (username_tip.getVisibility() != View.VISIBLE) {
                            //只有当前没有提示时才显示用户名提示信息
                            username_tipshow.setVisibility(View.VISIBLE);
                            username_tip.setVisibility(View.GONE);
                        }
                        // Refocusing the username field dismisses the suggestion panel and its
                        // message, on the assumption the user will type a name instead of picking
                        // one.
                        if (ll_tipsUsername.getVisibility() == View.VISIBLE) {
                            ll_tipsUsername.setVisibility(View.GONE);
                            username_tip.setVisibility(View.GONE);
                        }
                        showHideDelImageView(1);
                    }
                    break;
                case R.id.et_word:
                    if (hasFocus) {
                        if (passwordtip.getVisibility() != View.VISIBLE) {
                            //只有当前没有提示时才显示密码输入提示信息
                            passwordtip_show.setVisibility(View.VISIBLE);
                            passwordtip.setVisibility(View.GONE);
                        }
                        showHideDelImageView(2);
                    } else {
                        String strPassword = etWord.getText().toString();
                        // A password passes when it has at least six characters and no special
                        // characters; "12345" shows the error tip, while "123456" hides both tips.
                        if (!"".equals(strPassword) && strPassword.length() >= 6&&!AppUtils.containsSpecialChars(strPassword)) {
                            passwordtip_show.setVisibility(View.GONE);
                            passwordtip.setVisibility(View.GONE);
                        } else {
                            passwordtip.setVisibility(View.VISIBLE);
                            passwordtip_show.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.et_emailaddress:
                    // Email and phone are not validated on blur; their error tips only appear
                    // through inputError codes 40 and 50, and focusing the field hides them.
                    if (hasFocus) {
                        emailtip.setVisibility(View.GONE);
                        showHideDelImageView(3);
                    }
                    break;
                case R.id.et_phone:
                    if (hasFocus) {
                        phonetip.setVisibility(View.GONE);
                        showHideDelImageView(4);
                    }
                    break;
                case R.id.et_nickname:
                    if (hasFocus) {
                        nicknametip.setVisibility(View.GONE);
                    } else {
                        String strnicknameTip = et_nickname.getText().toString();
                        // An empty nickname is not sent for checking, so no nickname error can
                        // appear until the form is submitted.
                        if (!"".equals(strnicknameTip)) {
                            signupPresenter.checkNickname(strnicknameTip);
                        }
                    }
                    break;
            }
        }
    };

    private void showHideDelImageView(int intpoistion) {
    }

    /**
     * Only the progress bar follows the flag; the sign-up button is re-enabled on every call, even
     * when loading starts.
     */
    @Override
    public void isShowSignupLoading(Boolean isloading) {
        btSignup.setEnabled(true);
        if (!isloading) {
            signuppb.setVisibility(View.GONE);
        } else {
            signuppb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_signup:
                EventLogger.logAction("signup_num");
                // The button is disabled before signUp so a second tap cannot submit again while
                // the request runs; isShowSignupLoading is what turns it back on.
                signupPresenter.setLoading(true);
                btSignup.setEnabled(false);
                signupPresenter.signUp(
                        visitorName,
                        etName.getText().toString(),
                        etWord.getText().toString(),
                        etEmailaddress.getText().toString(),
                        etPhone.getText().toString(),
                        et_nickname.getText().toString());
                break;
            case R.id.del_username:
                etName.setText("");
                break;
            case R.id.del_password:
                etWord.setText("");
                break;
            // The back arrow and the back key take the same path: open the login screen, play the
            // transition and close this screen.
            case R.id.iv_black:
                Intent intent = new Intent(SignUpActivity.this, LogInActivity.class);
                startActivity(intent);
                startActivityAnimation();
                finishHaveAnimation();
                break;
            case R.id.rb_nameone:
                // Choosing a suggestion copies its trimmed label into the username field and hides
                // the panel and the "taken" message.
                etName.setText(rb_nameone.getText().toString().trim());
                ll_tipsUsername.setVisibility(View.GONE);
                username_tip.setVisibility(View.GONE);
                break;
            case R.id.rb_nametwo:
                etName.setText(rb_nametwo.getText().toString().trim());
                ll_tipsUsername.setVisibility(View.GONE);
                username_tip.setVisibility(View.GONE);
                break;
            case R.id.rb_namethree:
                etName.setText(rb_namethree.getText().toString().trim());
                ll_tipsUsername.setVisibility(View.GONE);
                username_tip.setVisibility(View.GONE);
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(SignUpActivity.this, LogInActivity.class);
            startActivity(intent);
            startActivityAnimation();
            finishHaveAnimation();
            // Returning true consumes the back key, so the default finish-only behaviour does not
            // run.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void haveNoRestion(String[] signupulist) {
        // A non-empty list is forwarded to SignUpLimiActivity under the "signupulist" extra; null
        // or empty only logs an error event. The screen closes in both cases.
        if (signupulist != null && signupulist.length > 0) {
            EventLogger.logEvent("haveNoRestion");
            Intent intent = new Intent(SignUpActivity.this, SignUpLimiActivity.class);
            intent.putExtra("signupulist", signupulist);
            startActivity(intent);
        } else {
            EventLogger.logEvent("is_error");
        }
        finishHaveAnimation();
    }

    @Override
    public void havedUserNameClearIt(ArrayList<String> arrayList) {
        EventLogger.logEvent("usernameishaved");
        username_tip.setText(getString(R.string.sign_up_username_have));
        username_tip.setVisibility(View.VISIBLE);
        ll_tipsUsername.setVisibility(View.VISIBLE);
        rb_nameone.setText(arrayList.get(0));
        rb_nametwo.setText(arrayList.get(1));
        rb_namethree.setText(arrayList.get(2));
        // The first suggestion is put into the username field and its button checked, so
        // resubmitting without a change uses that suggestion.
        if (etName != null) {
            etName.setText(rb_nameone.getText().toString().trim());
            rb_nameone.setChecked(true);
        }

    }

    @Override
    public void inputError(int index) {
        EventLogger.logEvent("inputError");
        // Loading is cleared first so the progress bar stops whichever field is reported.
        signupPresenter.setLoading(false);
        // Codes 10, 20, 30, 40 and 50 map to username, password, nickname, email and phone, and 97
        // means neither email nor phone was given; any other code changes nothing beyond stopping
        // the loading state.
        switch (index) {
            case 10:
                username_tip.setText(getString(R.string.username_error));
                username_tip.setVisibility(View.VISIBLE);
                EventLogger.logError("usernameError");
                break;
            case 20:
                passwordtip.setVisibility(View.VISIBLE);
                passwordtip_show.setVisibility(View.GONE);
                EventLogger.logError("passwordError");
                break;
            case 30:
                nicknametip.setVisibility(View.VISIBLE);
                EventLogger.logError("nicknameError");
                break;
            case 40:
                emailtip.setVisibility(View.VISIBLE);
                EventLogger.logError("emailError");
                break;
            case 50:
                phonetip.setVisibility(View.VISIBLE);
                EventLogger.logError("phonenumError");
                break;
            case 97:
                signup_error.setVisibility(View.VISIBLE);
                signup_error.setText(getString(R.string.sign_up_emailphone));
                EventLogger.logError("noEmailOrPhone");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSignupResult(int resultType) {
        // Result codes: 1 closes the screen, 0 shows a repeated-username message inline and stays,
        // 3 shows a toast and closes, 4 and 2 show a toast and go to login, 5 shows a toast and
        // stays; unlisted codes only stop loading.
        signupPresenter.setLoading(false);
        switch (resultType) {
            case 1:
                finishHaveAnimation();
                break;
            case 0:
                signup_error.setVisibility(View.VISIBLE);
                signup_error.setText(getString(R.string.signup_usernamerepeat));
                break;
            case 3:
                Toast.makeText(getApplicationContext(), getResources().getText(R.string.signup_usernameerror), Toast.LENGTH_LONG).show();
                finishHaveAnimation();
                break;
            case 4:
                Toast.makeText(getApplicationContext(), getResources().getText(R.string.signup_usernameerror), Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, LogInActivity.class));
                finishHaveAnimation();
                break;
            case 2:
                // Cases 2 and 5 build their toast from the application instance rather than this
                // activity, so the toast does not depend on this screen staying alive.
                Toast.makeText(HMApplication.getInstance(),getResources().getText(R.string.signup_userclose), Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, LogInActivity.class));
                finishHaveAnimation();
                break;
            case 5:
                Toast.makeText(HMApplication.getInstance(),getResources().getText(R.string.signup_error), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing and dropping the presenter here ends its link to this view; the null check
        // covers a destroy that happens without initView having run.
        if (signupPresenter != null) {
            signupPresenter.release();
            signupPresenter = null;
            System.gc();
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
