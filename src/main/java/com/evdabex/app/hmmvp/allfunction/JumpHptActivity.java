/*
 * Turns an incoming link into a launch of HomeActivity. When the intent carries a URI, its
 * packageName, icon, author and title query parameters go into an EvdaBex tagged "mod". That
 * object is logged with its whereweb source and passed to HomeActivity in a bundle under
 * "frommod_update". With no URI, or if reading it fails, HomeActivity starts with no extras. Every
 * path calls finish() at once, so this screen never stays in the back stack.
 */
package com.evdabex.app.hmmvp.allfunction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.main.HomeActivity;

import tools.EventLogger;

public class JumpHptActivity extends HappyBaseActivity {
    private ProgressBar pbpb_bar;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jump_loading);
        pbpb_bar = findViewById(R.id.pb_bar);
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            try {

                // Absent parameters come back as null and are stored as null; a URI whose query
                // can't be read throws here and falls to the plain launch in the catch below.
                String packageName = data.getQueryParameter("packageName");
                String icon = data.getQueryParameter("icon");
                String author = data.getQueryParameter("author");
                String title = data.getQueryParameter("title");
                // The source tag defaults to "noweb" so the logged event always carries a value; a
                // missing or unreadable whereweb parameter keeps that default.
                String whereweb = "noweb";
                try {
                    String web = data.getQueryParameter("whereweb");
                    if (web != null) {
                        whereweb = web;
                    }
                } catch ( Exception e) {
                }
                EventLogger.logEventWithParams("mod_update_num","pName",packageName,"whereweb",whereweb);
                EvdaBex evdaBex = new EvdaBex();
                evdaBex.setTypetitle("mod");
                evdaBex.setPackagename(packageName);
                evdaBex.setAppname(title);
                evdaBex.setAuthor(author);
                evdaBex.setIcon(icon);
                Intent homeactivity = new Intent(JumpHptActivity.this, HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("frommod_update", evdaBex);
                homeactivity.putExtra("bundle", bundle);
                startActivity(homeactivity);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }

        } else {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
