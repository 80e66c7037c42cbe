/*
 * Shows the profile of the User passed in the intent and routes each editable row to its edit
 * screen. Nickname and password open UserUploadInfoActivity with request code 1; email and phone
 * open UpdateEmailAndPhoneActivity with request code 2. Each screen is told the field through an
 * extra. Results are dispatched by result code, not request code, written into the held User and
 * redrawn by show().
 */
package com.evdabex.app.hmmvp.usersystem.user.view;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.bean.User;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;

/**
 * The logged-in user's profile (extra "tp_user"): name, nickname, email and phone; each of the
 * last three, and the password, opens its edit screen, and what it gives back is shown.
 */
public class UserActivity extends HappyBaseActivity implements View.OnClickListener {
    /**
     * Set from the intent in initView and changed in place by onActivityResult; it is the object
     * handed to the edit screens.
     */
    private User user;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user);
        // The extra must be present, because the next line dereferences the result and a missing
        // user throws.
        user = getIntent().getParcelableExtra("tp_user");
        ((TextView) findViewById(R.id.user_name)).setText(user.getUsername());
        // The user name is set only once above; show() covers just the three editable fields, so
        // it can run again after an edit.
        show();
        for (int id : new int[]{R.id.user_back, R.id.user_nickname, R.id.user_password, R.id.user_email, R.id.user_phone}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void show() {
        ((TextView) findViewById(R.id.user_nickname)).setText(user.getNickname());
        ((TextView) findViewById(R.id.user_email)).setText(user.getEmail());
        ((TextView) findViewById(R.id.user_phone)).setText(user.getPhone());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.user_back) {
            finishHaveAnimation();
        } else if (id == R.id.user_nickname || id == R.id.user_password) {
            startActivityForResult(new Intent(this, UserUploadInfoActivity.class).putExtra("upload_user", user)
                    .putExtra("updatewho", id == R.id.user_nickname ? "nickname" : "password"), 1);
        } else {
            startActivityForResult(new Intent(this, UpdateEmailAndPhoneActivity.class).putExtra("my_user", user)
                    .putExtra("whoupdate", id == R.id.user_email ? "email" : "phone"), 2);
        }
    }

    /** 4: a new nickname, 5: a new email, 6: a new phone number. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return that carries no data changes nothing and skips the redraw.
        if (data == null) {
            return;
        }
        if (resultCode == 4) {
            user.setNickname(data.getStringExtra("newnickname"));
        } else if (resultCode == 5) {
            user.setEmail(data.getStringExtra("email"));
        } else if (resultCode == 6) {
            user.setPhone(data.getStringExtra("phonenum"));
        }
        // Runs for any result code, so an unknown code just redraws the unchanged values.
        show();
    }
}
