/*
 * Language picker: initViews binds a row, a label and a check-mark image for each language,
 * applies the shared typeface and marks the saved language. Tapping a row passes its code to
 * setLanguage, which acts only when the code differs from HMApplication.language. It then persists
 * the code, sets AppUtils.backToHome and AppUtils.localeChanged, opens a fresh SettingActivity,
 * finishes itself and calls applyLanguage. Back, from either the arrow or the key, also starts a
 * new SettingActivity before finishing, so the settings screen is recreated rather than resumed
 * from the stack.
 */
package com.evdabex.app.hmmvp.allfunction;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

import app.util.AppConfig;
import app.util.FontUtil;
import app.util.AppUtils;

public class SwitchLanguageActivity extends HappyBaseActivity implements View.OnClickListener {

    private TextView set_tite;
    private ImageView back;

    /**
     * Check-mark images, one per language. SetImageViewShow makes the saved language's mark
     * visible.
     */
    private ImageView iv_english, iv_yinni, iv_eluosi, iv_tuerqi, iv_jianzhong, iv_alabo, iv_xibanya, iv_putaoya, iv_yindu, iv_deyu, iv_taiyu, iv_yidali;

    /**
     * Labels that only receive the shared typeface.
     */
    private TextView tv_en, tv_yinni, tv_jianzhong, tv_alabo, tv_xibanya, tv_putaoya, tv_eluosi, tv_tuerqi, tv_deyu, tv_yindu, tv_taiyu, tv_yidali;

    /**
     * Clickable rows. onClick maps each id to a language code, for example ib_yinni to "in" and
     * ib_deyu to "de".
     */
    private FrameLayout ib_english, ib_yinni, ib_jianzhong, ib_eluosi, ib_tuerqi, ib_alabo, ib_xibanya, ib_putaoya, ib_yindu, ib_deyu, ib_taiyu, ib_yidali;

    /**
     * Falls back to "en" if AppConfig.getLanguage throws. At most one branch can match because the
     * codes are distinct. It only makes a mark visible and never hides any, so the layout decides
     * the others' visibility. A code outside the list marks nothing.
     */
    private void SetImageViewShow() {//Mark the selected language
        String lang = "en";
        try {
            lang = AppConfig.getLanguage();

        } catch (Exception e) {

        }

        if (lang.equals("en")) {
            iv_english.setVisibility(View.VISIBLE);
        }

        if (lang.equals("ru")) {
            iv_eluosi.setVisibility(View.VISIBLE);
        } else if (lang.equals("tr")) {
            iv_tuerqi.setVisibility(View.VISIBLE);
        } else if (lang.equals("in")) {
            iv_yinni.setVisibility(View.VISIBLE);
        } else if (lang.equals("zh")) {
            iv_jianzhong.setVisibility(View.VISIBLE);
        } else if (lang.equals("ar")) {
            iv_alabo.setVisibility(View.VISIBLE);
        } else if (lang.equals("pt")) {
            iv_putaoya.setVisibility(View.VISIBLE);
        } else if (lang.equals("es")) {
            iv_xibanya.setVisibility(View.VISIBLE);
        } else if (lang.equals("hi")) {
            iv_yindu.setVisibility(View.VISIBLE);
        } else if (lang.equals("de")) {
            iv_deyu.setVisibility(View.VISIBLE);
        } else if (lang.equals("it")) {
            iv_yidali.setVisibility(View.VISIBLE);
        } else if (lang.equals("th")) {
            iv_taiyu.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Every iv_ field must be assigned before SetImageViewShow runs, which is why that call comes
     * last; calling it earlier would dereference unassigned fields.
     */
    private void initViews() {
        Typeface face = FontUtil.getTypeface();
        // Hides the parts of the shared title layout that this screen does not use.
        View allaic = findViewById(R.id.nf_notation_tv);
        allaic.setVisibility(View.GONE);
        View dawn = findViewById(R.id.setting_download_bar);
        dawn.setVisibility(View.GONE);


        set_tite = findViewById(R.id.nf_history_dtitle_tv);
        set_tite.setTypeface(face);
        set_tite.setText(getResources().getString(R.string.nf_language));

        tv_en = findViewById(R.id.tv_english);
        tv_en.setTypeface(face);

        tv_yinni = findViewById(R.id.tv_yinni);
        tv_yinni.setTypeface(face);

        tv_jianzhong = findViewById(R.id.tv_jianzhong);
        tv_jianzhong.setTypeface(face);

        tv_alabo = findViewById(R.id.tv_alabo);
        tv_alabo.setTypeface(face);

        tv_xibanya = findViewById(R.id.tv_xibanya);
        tv_xibanya.setTypeface(face);

        tv_putaoya = findViewById(R.id.tv_putaoya);
        tv_putaoya.setTypeface(face);

        tv_eluosi = findViewById(R.id.tv_eluosi);
        tv_eluosi.setTypeface(face);

        tv_tuerqi = findViewById(R.id.tv_tuerqi);
        tv_tuerqi.setTypeface(face);

        back = findViewById(R.id.nf_history_dtitle_back);
        back.setOnClickListener(this);

        iv_english = findViewById(R.id.iv_english);
        iv_yinni = findViewById(R.id.iv_yinni);
        iv_eluosi = findViewById(R.id.iv_eluosi);
        iv_tuerqi = findViewById(R.id.iv_tuerqi);
        iv_jianzhong = findViewById(R.id.iv_jianzhong);
        iv_alabo = findViewById(R.id.iv_alabo);
        iv_xibanya = findViewById(R.id.iv_xibanya);
        iv_putaoya = findViewById(R.id.iv_putaoya);


        ib_english = findViewById(R.id.ib_english);
        ib_yinni = findViewById(R.id.ib_yinni);
        ib_eluosi = findViewById(R.id.ib_eluosi);
        ib_tuerqi = findViewById(R.id.ib_tuerqi);
        ib_jianzhong = findViewById(R.id.ib_jianzhong);
        ib_alabo = findViewById(R.id.ib_alabo);
        ib_xibanya = findViewById(R.id.ib_xibanya);
        ib_putaoya = findViewById(R.id.ib_putaoya);

        ib_english.setOnClickListener(this);
        ib_yinni.setOnClickListener(this);
        ib_eluosi.setOnClickListener(this);
        ib_tuerqi.setOnClickListener(this);
        ib_jianzhong.setOnClickListener(this);
        ib_alabo.setOnClickListener(this);
        ib_xibanya.setOnClickListener(this);
        ib_putaoya.setOnClickListener(this);

        ib_yindu = findViewById(R.id.ib_yindu);
        iv_yindu = findViewById(R.id.iv_yindu);
        tv_yindu = findViewById(R.id.tv_yindu);
        tv_yindu.setTypeface(face);


        ib_deyu = findViewById(R.id.ib_deyu);
        ib_taiyu = findViewById(R.id.ib_taiyu);
        ib_yidali = findViewById(R.id.ib_yidali);


        ib_yindu.setOnClickListener(this);
        ib_deyu.setOnClickListener(this);
        ib_taiyu.setOnClickListener(this);
        ib_yidali.setOnClickListener(this);

        tv_deyu = findViewById(R.id.tv_deyu);
        tv_deyu.setTypeface(face);

        tv_taiyu = findViewById(R.id.tv_taiyu);
        tv_taiyu.setTypeface(face);

        tv_yidali = findViewById(R.id.tv_yidali);
        tv_yidali.setTypeface(face);

        iv_deyu = findViewById(R.id.iv_deyu);
        iv_taiyu = findViewById(R.id.iv_taiyu);
        iv_yidali = findViewById(R.id.iv_yidali);

        SetImageViewShow();
    }


    /**
     * Example: if the current language is "en", setLanguage("en") from ib_english does nothing,
     * while ib_deyu saves "de". backToHome makes the next SettingActivity's back action go to
     * HomeActivity. The code is saved and the in-memory copy updated before the new
     * SettingActivity starts. applyLanguage is called last, after finishHaveAnimation.
     */
    private void setLanguage(String m) {
        if (!m.equals(HMApplication.getInstance().language)) {
            AppUtils.backToHome = true;
            AppConfig.saveLanguage(m);
            HMApplication.getInstance().language = m;
            AppUtils.localeChanged = true;
            startActivity(new Intent(this, SettingActivity.class));
            startActivityAnimation();
            finishHaveAnimation();
            HMApplication.getInstance().applyLanguage();
        }
    }

    @Override
    protected void initView() {
        // initViews looks up views in nf_activity_web, so setContentView must come first.
        setContentView(R.layout.nf_activity_web);

        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ib_english:
                setLanguage("en");
                break;

            case R.id.ib_yinni:
                setLanguage("in");
                break;

            case R.id.ib_jianzhong:
                setLanguage("zh");
                break;

            case R.id.ib_eluosi:
                setLanguage("ru");
                break;

            case R.id.ib_yindu:
                setLanguage("hi");
                break;

            case R.id.ib_deyu:
                setLanguage("de");
                break;


            case R.id.ib_alabo:
                setLanguage("ar");
                break;

            case R.id.ib_xibanya:
                setLanguage("es");
                break;

            case R.id.ib_putaoya:
                setLanguage("pt");
                break;


            case R.id.ib_tuerqi:
                setLanguage("tr");
                break;


            case R.id.ib_taiyu:
                setLanguage("th");
                break;


            case R.id.ib_yidali:
                setLanguage("it");
                break;

            case R.id.nf_history_dtitle_back:
                // Starts a new SettingActivity instead of returning to the previous one, which
                // finished itself when it opened this screen.
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                finishHaveAnimation();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same as the back arrow; returning true consumes the key so the default back handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(getApplicationContext(), SettingActivity.class));
            finishHaveAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
