/*
 * Shows up to three usernames from the launching intent's "signupulist" string array, lets the
 * user pick one, and passes the pick to LogInActivity as the "select_uname" extra. initView reads
 * the array and wires the views, configLl shows one row per name, and onClick stores the tapped
 * row's name in select_username and shows only that row's marker. The Next button does nothing
 * until a row has been tapped, because select_username starts empty.
 */
package com.evdabex.app.hmmvp.usersystem.signup.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.usersystem.login.view.LogInActivity;

import app.util.FontUtil;

public class SignUpLimiActivity extends HappyBaseActivity implements View.OnClickListener {

    private TextView tvOne, tvTwo, tvThree, tvTite, tvDes;
    private Button btNext;
    private ImageView ivBlack, selectOne, selectTwo, selectThree;
    private LinearLayout llOne, llTwo, llThree;
    private Typeface typeface;
    private String[] userNameList;
    /**
     * Stays empty until a row is tapped; the Next handler treats the empty string as meaning no
     * name has been picked.
     */
    private String select_username = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_signup_limi);
        // Checked before any listener is set, so a missing or empty list returns early with no
        // rows wired and none of the array reads in onClick can run.
        userNameList = getIntent().getStringArrayExtra("signupulist");
        if (userNameList == null || userNameList.length == 0) {
            finishHaveAnimation();
            return;
        }
        typeface = FontUtil.getTypeface();
        ivBlack = findViewById(R.id.iv_black);
        ivBlack.setOnClickListener(this);
        tvTite = findViewById(R.id.tv_title);
        tvTite.setTypeface(typeface);
        tvTite.setText(getResources().getString(R.string.su_limi1));
        findViewById(R.id.logo).setVisibility(View.GONE);
        findViewById(R.id.iv_charge).setVisibility(View.GONE);
        tvDes = findViewById(R.id.su_des);
        tvDes.setTypeface(typeface);
        llOne = findViewById(R.id.ll_one);
        llOne.setOnClickListener(this);
        selectOne = findViewById(R.id.select_one);
        tvOne = findViewById(R.id.username_one);
        tvOne.setTypeface(typeface);
        llTwo = findViewById(R.id.ll_two);
        llTwo.setOnClickListener(this);
        selectTwo = findViewById(R.id.select_two);
        tvTwo = findViewById(R.id.username_two);
        tvTwo.setTypeface(typeface);
        llThree = findViewById(R.id.ll_three);
        llThree.setOnClickListener(this);
        selectThree = findViewById(R.id.select_three);
        tvThree = findViewById(R.id.username_three);
        tvThree.setTypeface(typeface);
        btNext = findViewById(R.id.bt_next);
        btNext.setTypeface(typeface);
        btNext.setOnClickListener(this);
        // All three markers start hidden so no name looks picked before a tap, which keeps them in
        // step with the empty select_username.
        selectOne.setVisibility(View.GONE);
        selectTwo.setVisibility(View.GONE);
        selectThree.setVisibility(View.GONE);

        configLl();
    }

    // Shows one row per suggested username (up to three)
    private void configLl() {
        // Only lengths 1 to 3 have a case. For example, a two-name array shows rows one and two
        // and hides row three, so taps can reach only indexes 0 and 1. Any other length leaves
        // each row's visibility as the layout set it.
        switch (userNameList.length) {
            case 1:
                llOne.setVisibility(View.VISIBLE);
                llTwo.setVisibility(View.GONE);
                llThree.setVisibility(View.GONE);

                tvOne.setText(userNameList[0]);
                break;
            case 2:
                llOne.setVisibility(View.VISIBLE);
                llTwo.setVisibility(View.VISIBLE);
                llThree.setVisibility(View.GONE);
                tvOne.setText(userNameList[0]);
                tvTwo.setText(userNameList[1]);

                break;
            case 3:
                llOne.setVisibility(View.VISIBLE);
                llTwo.setVisibility(View.VISIBLE);
                llThree.setVisibility(View.VISIBLE);
                tvOne.setText(userNameList[0]);
                tvTwo.setText(userNameList[1]);
                tvThree.setText(userNameList[2]);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_black:
                finishHaveAnimation();

                break;
            case R.id.bt_next:

                // With no row chosen, the tap is ignored. Otherwise the chosen name goes to the
                // login screen and this activity finishes, so going back does not return here.
                if (!"".equals(select_username)) {
                    Intent signin = new Intent(SignUpLimiActivity.this, LogInActivity.class);
                    signin.putExtra("select_uname", select_username);
                    startActivity(signin);
                    startActivityAnimation();
                    finish();
                }

                break;
            // Each row tap replaces the earlier choice and shows only its own marker, so exactly
            // one marker matches select_username after any tap.
            case R.id.ll_one:
                select_username = userNameList[0];
                selectOne.setVisibility(View.VISIBLE);
                selectTwo.setVisibility(View.GONE);
                selectThree.setVisibility(View.GONE);
                break;
            case R.id.ll_two:
                select_username = userNameList[1];
                selectOne.setVisibility(View.GONE);
                selectTwo.setVisibility(View.VISIBLE);
                selectThree.setVisibility(View.GONE);
                break;
            case R.id.ll_three:
                select_username = userNameList[2];
                selectOne.setVisibility(View.GONE);
                selectTwo.setVisibility(View.GONE);
                selectThree.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only calls the base class, as onPause below does.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
