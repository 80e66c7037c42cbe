/*
 * Lets a user change either their nickname or their password on one screen, chosen by the
 * "updatewho" extra, with the user record supplied by the "upload_user" extra. initView builds the
 * presenter and wires every view, and initData then shows only the section for the chosen mode.
 * Submitting passes the user's token, username and typed text to the presenter. The UserInfoView
 * callbacks then re-enable the button, show an error in the shared error label, or close the
 * screen with the result.
 */
package com.evdabex.app.hmmvp.usersystem.user.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdabex.app.R;
import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import h5.UserInfoPresenter;
import h5.UserInfoPresenterImpl;

import app.util.AppUtils;
import app.util.FontUtil;

public class UserUploadInfoActivity extends HappyBaseActivity implements View.OnClickListener, UserInfoView {

    private FrameLayout llNicknamee;
    private LinearLayout llPassword;
    private TextView errorDes;
    private TextView nickname;
    private EditText etNickname;
    private TextView password;
    private EditText etWord;
    private TextView passwordAgain;
    private EditText etWordAgain;
    private Button btSubmit;
    private ProgressBar loginpb;
    private UserInfoPresenter infoP;
    private Typeface typeface;//字体
    /**
     * Read from the intent in initView; its token and username go with every update request, and
     * its nickname pre-fills the field in nickname mode.
     */
    private User upload_user;//传入的用户信息
    private ImageView del_nickname;
    private ImageView del_word;
    private ImageView del_word_again;
    /**
     * 用来判断是更新密码还是更新昵称
     */
    private String updatewho;//toupdate nickname && password


    @Override
    protected void initView() {
        setContentView(R.layout.activity_userupdate);

        Intent intent = getIntent();
        upload_user = intent.getParcelableExtra("upload_user");
        updatewho = intent.getStringExtra("updatewho");
        // Without a mode the presenter and all view fields stay null and no click listeners are
        // set, so initData exits at its null check and onDestroy skips the detach.
        if (updatewho == null) return;

        // The activity hands itself to the presenter as its UserInfoView.
        infoP = new UserInfoPresenterImpl(this);
        typeface = FontUtil.getTypeface();

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView bar_title = (TextView) findViewById(R.id.bar_title);
        bar_title.setTypeface(typeface);
        bar_title.setText(getResources().getString(R.string.action_settings));

        findViewById(R.id.white_bar).setVisibility(View.GONE);
        findViewById(R.id.pb).setVisibility(View.GONE);

        errorDes = (TextView) findViewById(R.id.error);
        errorDes.setTypeface(typeface);
        errorDes.setVisibility(View.GONE);

        llNicknamee = findViewById(R.id.ll_nickname);
        nickname = (TextView) findViewById(R.id.nickname);
        nickname.setTypeface(typeface);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        etNickname.setTypeface(typeface);

        llPassword = findViewById(R.id.ll_password);
        password = (TextView) findViewById(R.id.password);
        password.setTypeface(typeface);
        etWord = (EditText) findViewById(R.id.et_word);
        etWord.setTypeface(typeface);
        passwordAgain = (TextView) findViewById(R.id.password_again);
        passwordAgain.setTypeface(typeface);
        etWordAgain = (EditText) findViewById(R.id.et_word_again);
        etWordAgain.setTypeface(typeface);

        btSubmit = (Button) findViewById(R.id.bt_submit);
        btSubmit.setTypeface(typeface);
        btSubmit.setOnClickListener(this);
        loginpb = (ProgressBar) findViewById(R.id.loginpb);
        loginpb.setVisibility(View.GONE);
        del_nickname = (ImageView) findViewById(R.id.del_nickname);
        del_nickname.setOnClickListener(this);
        del_word = (ImageView) findViewById(R.id.del_word);
        del_word.setOnClickListener(this);
        del_word_again = (ImageView) findViewById(R.id.del_word_again);
        del_word_again.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // These fields are null only when initView returned early for a missing mode.
        if (llNicknamee == null || llPassword == null) return;
        if ("nickname".equals(updatewho)) {
            llNicknamee.setVisibility(View.VISIBLE);
            llPassword.setVisibility(View.GONE);
            // Pre-fills only a non-empty nickname and puts the cursor at its end, so "Tom" gives
            // selection 3, then focuses the field and opens the keyboard.
            if (upload_user.getNickname() != null && !"".equals(upload_user.getNickname())) {
                etNickname.setText(upload_user.getNickname());
                etNickname.setSelection(upload_user.getNickname().length());
                etNickname.setFocusable(true);
                etNickname.requestFocus();
                AppUtils.showKeyboardDelayed(this, etNickname);
            }
        } else {
            llNicknamee.setVisibility(View.GONE);
            llPassword.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 对返回进行监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed here so the screen closes with its animation; returning
            // true keeps it from reaching super, while other keys still go there.
            case KeyEvent.KEYCODE_BACK:
                finishHaveAnimation();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                //点击返回
                AppUtils.hideKeyboard(this);
                finishHaveAnimation();
                break;
            case R.id.bt_submit:
                //提交
                loginpb.setVisibility(View.VISIBLE);
                btSubmit.setEnabled(false);
                if ("nickname".equals(updatewho)) {
                    // The text goes as typed; this class does no length or format check itself.
                    infoP.updateNickname(upload_user.getToken(), upload_user.getUsername(), etNickname.getText().toString());

                } else {
                    //updata password

                    infoP.updatePassword(upload_user.getToken(), upload_user.getUsername(), etWord.getText().toString(), etWordAgain.getText().toString());
                }
                break;
            case R.id.del_nickname:
                // Each clear icon empties only its own field.
                etNickname.setText("");
                break;
            case R.id.del_word:
                etWord.setText("");
                break;
            case R.id.del_word_again:
                etWordAgain.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the early-return case in initView; detaching and clearing the
        // field releases the presenter's hold on this activity.
        if (infoP != null) {
            infoP.detachView();
            infoP = null;
            System.gc();
        }
    }

    @Override
    public void hidePbAndBtCicked() {
        // Restores the submit state set in onClick.
        loginpb.setVisibility(View.GONE);
        btSubmit.setEnabled(true);
    }

    @Override
    public void nickNameInputError() {
        // All three error callbacks share errorDes, so each overwrites the previous message;
        // nothing in this class hides it again after it is shown.
        errorDes.setText(getString(R.string.sign_nickname_error));
        errorDes.setVisibility(View.VISIBLE);
    }

    @Override
    public void passWordInputError() {
        errorDes.setText(getString(R.string.sign_password_error));
        errorDes.setVisibility(View.VISIBLE);
    }

    @Override
    public void nickNameIsHave() {
        errorDes.setText(getString(R.string.sign_nickname_have));
        errorDes.setVisibility(View.VISIBLE);
    }

    @Override
    public void getNewNickName(String nickname) {
        Intent intent = new Intent();
        // Returns the new nickname to the caller under "newnickname" with result code 4.
        intent.putExtra("newnickname", nickname);
        setResult(4, intent);
        AppUtils.hideKeyboard(this);
        finishHaveAnimation();
    }

    @Override
    public void getPassWord() {
        // No result is set for a password change, so the caller gets only the default result when
        // the screen finishes.
        Toast.makeText(this, getString(R.string.upload_succeed), Toast.LENGTH_SHORT).show();
        AppUtils.hideKeyboard(this);
        finishHaveAnimation();
    }

}
