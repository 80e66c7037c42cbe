/*
 * Handles an incoming link whose data string contains "happymodnew:", pulling url_id and type out
 * of it and asking ProtocolApi for the target's details. A reply with status 1 is copied into an
 * EvdaBex and sent in a bundle to APPMainActivity or OriginalActivity; other cases open
 * HomeActivity or just close. The activity finishes itself on each branch, and onDestroy cancels
 * the fetch task if the screen goes away first.
 */
package com.evdabex.app.hmmvp.allfunction;

import android.content.Intent;
import android.os.Bundle;

import com.evdabex.app.R;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.main.HappyBaseActivity;
import com.evdabex.app.hmmvp.main.HomeActivity;
import com.evdabex.app.hmmvp.pdt.OriginalActivity;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;

import protocol.ProtocolApi;
import protocol.ProtocolCallback;

import org.json.JSONObject;

import tools.EventLogger;

public class JumpProtocolActivity extends HappyBaseActivity {

    private ProtocolApi.ProtocolTask jumpProtocolTask;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_jump_protocol);
        String datastring=getIntent().getDataString();
        String type;
        String url_id;
        try {
            if(datastring==null || !datastring.contains("happymodnew:")){
                startActivity(new Intent(JumpProtocolActivity.this, HomeActivity.class));
                finish();
                return;
            }
            EventLogger.logEvent("jumpprotocol_count");
            // url_id must come before the first "&": "…?url_id=42&type=mod" gives "url_id=42",
            // then "42". A missing key or "&", or an "&" earlier than url_id, makes substring
            // throw, and the outer catch opens HomeActivity.
            url_id = datastring.substring(datastring.indexOf("url_id="), datastring.indexOf("&"));
            url_id = url_id.replace("url_id=", "");
            // type runs to the end of the string, so it has to be the last parameter; "type=mod"
            // becomes "mod".
            type = datastring.substring(datastring.indexOf("type="));
            type = type.replace("type=", "");
            // A "home" type or an empty url_id or type skips the request and opens HomeActivity.
            if (!"home".equals(type) && url_id != null && !"".equals(url_id) && !"".equals(type) && type != null) {
                // The task is kept so onDestroy can cancel a request that is still running.
                jumpProtocolTask=ProtocolApi.fetchJumpInfo(url_id, type, new ProtocolCallback() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            JSONObject jo = new JSONObject(body);
                            // getInt throws when "status" is absent, landing in the catch below,
                            // which opens no screen but still reaches finish.
                            if(jo.getInt("status")==1){
                                // These shadow the link's type and url_id, so the routing below
                                // uses the server's values.
                                String type =jo.optString("type");
                                String url_id=jo.optString("url_id");

                                // is_gomain is set on every hand-off object, and both target
                                // screens receive it under the same bundle key "hotapp".
                                EvdaBex dh = new EvdaBex();
                                dh.setIs_gomain(true);
                                dh.setPackagename(url_id);
                                String name=jo.optString("name");
                                String icon=jo.optString("icon");
                                String author = jo.optString("author");
                                String video_url = jo.optString("update_flag_image");
                                String has_faq= jo.optString("has_faq");
                                dh.setOverwriteDes(video_url);
                                dh.setHasFAQ(has_faq);

                                dh.setAppname(name);
                                dh.setIcon(icon);
                                dh.setAuthor(author);
                                // APPMainActivity opens for a type that ends with "mod". Every other
                                // type opens OriginalActivity.
                                if(type.endsWith("mod")){
                                    Intent intent=new Intent(JumpProtocolActivity.this, APPMainActivity.class);
                                    Bundle bundle =new Bundle();
                                    bundle.putParcelable("hotapp",dh);
                                    intent.putExtra("bundle",bundle);
                                    startActivity(intent);
                                    EventLogger.logEvent("jumpprotocol_topdt_count");
                                }else{
                                    Intent intent=new Intent(JumpProtocolActivity.this, OriginalActivity.class);
                                    Bundle bundle =new Bundle();
                                    bundle.putParcelable("hotapp",dh);
                                    intent.putExtra("bundle",bundle);
                                    startActivity(intent);
                                    EventLogger.logEvent("jumpprotocol_toapppdtcount");
                                }
                            }else{
                                startActivity(new Intent(JumpProtocolActivity.this, HomeActivity.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after every outcome of the block above, including a caught
                        // exception.
                        finish();
                        overridePendingTransition(R.anim.app_activity_in_translate_back, R.anim.app_activity_out_translate_back);
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed request closes this screen without opening HomeActivity.
                        finish();
                    }
                });
            } else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                overridePendingTransition(R.anim.app_activity_in_translate_back, R.anim.app_activity_out_translate_back);
            }
        }catch (Exception e){
            e.printStackTrace();
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (jumpProtocolTask != null) {
            jumpProtocolTask.cancel(true);
        }
    }

}
