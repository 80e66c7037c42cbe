/*
 * Builds the account-and-settings screen: it binds the views, applies one shared typeface, fills
 * the nickname and favourite badge from the logged-in user or visitor held on HMApplication, and
 * routes every tap through one onClick switch to other screens or external browser views. Login
 * changes arrive as UserEvent on the main thread through EventBus. onStart registers for them and,
 * when a user is logged in, posts its own UserEvent so the same handler refreshes the header and
 * reloads the unread message count; onDestroy unregisters. The update check keeps a progress
 * dialog open from start until a result or failure arrives.
 */
package com.evdabex.app.hmmvp.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.bean.UpdateInfo;
import com.evdabex.app.bean.User;
import com.evdabex.app.customview.CircleImageView;
import com.evdabex.app.hmmvp.allfunction.SettingActivity;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.community.myreplies.view.MyreplyActivity;
import com.evdabex.app.hmmvp.usersystem.collect.MyCollectActivity;
import com.evdabex.app.hmmvp.usersystem.login.view.LogInActivity;
import com.evdabex.app.hmmvp.usersystem.message.MessageCountLoader;
import com.evdabex.app.hmmvp.usersystem.message.MessagesActivity;
import com.evdabex.app.hmmvp.usersystem.user.view.MyReviewsActivity;
import com.evdabex.app.hmmvp.usersystem.user.view.UserActivity;

import updater.NewVersionCallback;
import updater.AppUpdater;

import event.UserEvent;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FontUtil;
import util.ImageLoader;
import app.util.LayoutUtil;
import app.util.PermissionUtil;

import feedback.FeedbackCallback;
import feedback.FeedbackHelper;

import tools.EventLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.evdabex.app.hmmvp.allfunction.ResultCallback;

public class MeAndSetActivity extends HappyBaseActivity implements View.OnClickListener {
	private LinearLayout ll_unreviewed;//未评论
	private LinearLayout ll_downloaded;//已下载
	private LinearLayout ll_downloading;//下载中
	private LinearLayout ll_xbapk;
	private ImageView iv_settings,iv_black;
	private TextView tv_nickname,tv_message_count,tv_collect_count,tv_checkupdate;
	private Button bt_go_login;

	/**
	 * Favourite count read once in initView from the login user or visitor; only a value above
	 * zero shows the badge.
	 */
	private int favouriteUpdate=0;

	private CircleImageView iv_login;

	private ImageView iv_nologin;
	
	private FrameLayout fl_official;
	private TextView tv_hmcom, tv_official,tv_feedback,tv_share,tv_dmca, tv_privacy_policy;

	/**
	 * Exists only while an update check runs: onCheckStart replaces it, the check callbacks
	 * dismiss it, and onDestroy dismisses any dialog still held.
	 */
	private ProgressDialog mProgressDialog=null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		HMApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_meandset);
		// One typeface is fetched here and applied to the labels below, some with bold style.
		Typeface typeface= FontUtil.getTypeface();
		TextView tv_usernamet=findViewById(R.id.tv_title);
		tv_usernamet.setTypeface(typeface, Typeface.BOLD);

		 tv_nickname=findViewById(R.id.tv_nickname);
		 tv_nickname.setTypeface(typeface, Typeface.BOLD);
		 tv_nickname.setOnClickListener(this);

		//messages
		LinearLayout ll_messages=findViewById(R.id.ll_messages);
		ll_messages.setOnClickListener(this);

		tv_message_count=findViewById(R.id.tv_message_count);
		tv_message_count.setTypeface(typeface);
 		TextView tv_me = findViewById(R.id.tv_me);
		tv_me.setTypeface(typeface);

		//我的评论
		LinearLayout ll_reviews=findViewById(R.id.ll_reviews);
		ll_reviews.setOnClickListener(this);
		TextView tv_comment_and_reply = findViewById(R.id.tv_comment_and_reply);
		tv_comment_and_reply.setTypeface(typeface);

		LinearLayout ll_myreply=findViewById(R.id.ll_myreply);
		ll_myreply.setOnClickListener(this);

		TextView tv_settings = findViewById(R.id.tv_settings);
		tv_settings.setTypeface(typeface);

		iv_settings = findViewById(R.id.iv_settings);
		iv_settings.setOnClickListener(this);

		iv_black = findViewById(R.id.iv_back);
		iv_black.setOnClickListener(this);

		//account
		iv_login=findViewById(R.id.iv_login);
		iv_login.setOnClickListener(this);

		tv_nickname=findViewById(R.id.tv_nickname);
		tv_nickname.setTypeface(typeface, Typeface.BOLD);
		tv_nickname.setOnClickListener(this);

		bt_go_login = findViewById(R.id.bt_login);
		bt_go_login.setOnClickListener(this);

		iv_nologin = findViewById(R.id.iv_nologin);

		//官方网站
		fl_official = findViewById(R.id.fl_official);
		fl_official.setOnClickListener(this);

		tv_hmcom = findViewById(R.id.tv_hmcom);
		tv_hmcom.setTypeface(typeface, Typeface.BOLD);
		tv_hmcom.setText(AppConfig.getBaseUrl());

		tv_official = findViewById(R.id.tv_official);
		tv_official.setTypeface(typeface);

		tv_feedback = findViewById(R.id.tv_feedback);
		tv_feedback.setTypeface(typeface);
		tv_feedback.setOnClickListener(this);

		tv_share = findViewById(R.id.tv_share);
		tv_share.setTypeface(typeface);
		tv_share.setOnClickListener(this);

		tv_dmca = findViewById(R.id.tv_dmca);
		tv_dmca.setTypeface(typeface);
		tv_dmca.setOnClickListener(this);

		tv_dmca = findViewById(R.id.tv_dmca);
		tv_dmca.setTypeface(typeface);
		tv_dmca.setOnClickListener(this);

		tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
		tv_privacy_policy.setTypeface(typeface);
		tv_privacy_policy.setOnClickListener(this);
		// 支持 点击 事件之后 跳转
		TextView tvFacebook = findViewById(R.id.tv_facebook);
		tvFacebook.setTypeface(typeface);
		tvFacebook.setOnClickListener(this);

		TextView tvTwitter = findViewById(R.id.tv_twitter);
		tvTwitter.setTypeface(typeface);
		tvTwitter.setOnClickListener(this);

		TextView tvTelegram = findViewById(R.id.tv_telegram);
		tvTelegram.setTypeface(typeface);
		tvTelegram.setOnClickListener(this);

		TextView tv_count = findViewById(R.id.tv_count);
		tv_count.setTypeface(typeface);
		tv_count.setVisibility(View.GONE);
		Intent intent = getIntent();

		// A caller can pass "showUnreview_tip" to show a count, e.g. 3 shows "3"; a missing extra
		// reads as 0 and leaves the label gone.
		if(intent!=null){
			int num=intent.getIntExtra("showUnreview_tip",0);
			if(num>0){
				tv_count.setVisibility(View.VISIBLE);
				tv_count.setText(num + "");

			}
		}

		TextView tv_hmversion = findViewById(R.id.tv_hmversion);
		tv_hmversion.setTypeface(typeface);

		// The label joins a fixed prefix, the app's version name and a trailing "~".
		tv_hmversion.setText("EvdaBex version: " +  AppUtils.getVersionName(HMApplication.getInstance())+"~");

		//下载管理
		TextView tv_dloader=findViewById(R.id.tv_dloader);
		tv_dloader.setTypeface(typeface, Typeface.BOLD);

		//检查版本
		tv_checkupdate=findViewById(R.id.tv_checkupdate);
		tv_checkupdate.setTypeface(typeface);

		tv_checkupdate.setOnClickListener(this);

		ll_xbapk=findViewById(R.id.ll_xbapk);
		//下载中
		ll_downloading =findViewById(R.id.ll_downloading);
		//已下载
		ll_downloaded=findViewById(R.id.ll_downloaded);

		ll_unreviewed=findViewById(R.id.ll_unreviewed);

		ll_xbapk.setOnClickListener(this);
		ll_downloading.setOnClickListener(this);
		ll_downloaded.setOnClickListener(this);
		ll_unreviewed.setOnClickListener(this);

		// A login user takes priority over a visitor, and a visitor's name gets a "(Guest)"
		// suffix; with neither, the nickname keeps its layout text and favouriteUpdate stays 0, so
		// the badge is hidden.
		if (HMApplication.loginUser!=null){
			favouriteUpdate= HMApplication.loginUser.getFavourite();
			String userName = HMApplication.loginUser.getUsername();
			tv_nickname.setText(userName);
		}else if(HMApplication.visitor !=null){
			favouriteUpdate= HMApplication.visitor.getFavCount();
			String userName =  HMApplication.visitor.getNickName();
			tv_nickname.setText(userName+"(Guest)");
		}

		//收藏

		FrameLayout fl_myfav=findViewById(R.id.fl_myfav);
		fl_myfav.setOnClickListener(this);
		tv_collect_count=findViewById(R.id.tv_collect_count);
		TextView tv_myfav= findViewById(R.id.tv_myfav);
		tv_myfav.setTypeface(typeface);
		tv_collect_count.setTypeface(typeface);

		// For example a favourite count of 5 shows "5"; 0 or less hides the badge.
		if(favouriteUpdate>0){
			tv_collect_count.setText(favouriteUpdate+"");
			tv_collect_count.setVisibility(View.VISIBLE);
		}else{
			tv_collect_count.setVisibility(View.GONE);
		}
		// Runs last so that ll_xbapk already has its click listener when xapkCallback may click
		// it.
		xapkCallback(intent);
	}

	/**
	 * Any non-null "autoenter" extra opens the bundle installer entry at once by simulating a tap
	 * on ll_xbapk, so the same permission checks as a real tap apply.
	 */
	private void xapkCallback(Intent intent) {
		if (intent==null){
			return;
		}
		String autoEnter=intent.getStringExtra("autoenter");
		if (autoEnter==null){
			return;
		}
		if (ll_xbapk!=null){
			ll_xbapk.performClick();
		}
	}


	/**
	 * The callback receives onCheckStart first, then either onCheckResult or onCheckFailed.
	 */
	public void checkIsHaveNewVersion() {
		AppUpdater.checkNewVersion(new NewVersionCallback() {
			@Override
			public void onCheckFailed() {
				if (mProgressDialog != null && AppUtils.isActivityAlive(MeAndSetActivity.this)) {
					mProgressDialog.dismiss();
				}
			}

			@Override
			public void onCheckResult(UpdateInfo updateInfo) {
				// Each callback checks that the activity is still alive before touching the dialog
				// or starting screens, since the answer may arrive after this screen has closed.
				if (mProgressDialog != null && AppUtils.isActivityAlive(MeAndSetActivity.this)) {
					mProgressDialog.dismiss();
				}
				int have=updateInfo.getHaveNewVersion();
				if(AppUtils.isActivityAlive(MeAndSetActivity.this)){
					// Only a value of 1 counts as a new version: the UpdateInfo goes to
					// HomeActivity under "uodate_bean" and this screen finishes without animation;
					// any other value shows the no-update notice.
					if(have==1){
						Intent intent=new Intent(MeAndSetActivity.this,HomeActivity.class);
						intent.putExtra("uodate_bean",updateInfo);
						MeAndSetActivity.this.startActivity(intent);
						MeAndSetActivity.this.finishNoAnimation();
					}else {
						AppUpdater.showNoUpdate(MeAndSetActivity.this);
					}
				}
			}

			@Override
			public void onCheckStart() {
				//自动调起弹框
				if (mProgressDialog != null && AppUtils.isActivityAlive(MeAndSetActivity.this)) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				if(AppUtils.isActivityAlive(MeAndSetActivity.this)){
					mProgressDialog = ProgressDialog.show(MeAndSetActivity.this, null, getString(R.string.checkingupdatetips));
				}
			}
		});
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		// Each case starts a screen or opens a web page; app screens use either
		// startActivityAnimation or the activity_in/activity_out transition.
		switch (v.getId()) {
			case R.id.iv_back:
				this.finishHaveAnimation();
				break;
			case R.id.ll_messages:
				// The shared unread count is reset and the badge hidden before the messages screen
				// opens, so the badge does not reappear when returning.
				HMApplication.getInstance().messageCount=0;
				if(tv_message_count!=null){
					tv_message_count.setVisibility(View.INVISIBLE);
				}
				intent = new Intent(this, MessagesActivity.class);
				startActivity(intent);
				startActivityAnimation();
				break;
			case R.id.ll_reviews:
				// 设置页面，可以跳转到我的评论列表
				intent = new Intent(this, MyReviewsActivity.class);
				startActivity(intent);
				startActivityAnimation();
				break;
			case R.id.ll_myreply:
				intent = new Intent(this, MyreplyActivity.class);
				startActivity(intent);
				startActivityAnimation();
				break;
			case R.id.iv_settings:
				intent = new Intent(HMApplication.getInstance(), SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				break;
			// Avatar and login button share one action: a logged-in user opens the profile with
			// the user passed as "tp_user", otherwise the login screen opens, each with its own
			// logged event.
			case R.id.iv_login:
			case R.id.bt_login:
				if (HMApplication.loginUser != null) {
					intent = new Intent(HMApplication.getInstance(), UserActivity.class);
					intent.putExtra("tp_user", HMApplication.loginUser);
					EventLogger.logEvent("leftside_user_click");
					startActivity(intent);
					overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				} else {
					intent = new Intent(HMApplication.getInstance(), LogInActivity.class);
					EventLogger.logEvent("leftside_login_click");
					startActivity(intent);
					overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				}
				break;
			case R.id.ll_downloading:
				EventLogger.logEvent("leftside_manager_click");
				// Clears the shared download count before opening the download manager.
				HMApplication.getInstance().downloadCount=0;
				intent = new Intent(HMApplication.getInstance(), DownloadActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				break;
			case R.id.ll_downloaded:
				// Both this case and ll_unreviewed open DownloadActivity; they differ only by the
				// boolean extra set, "comlpeted" or "install_ed".
				intent = new Intent(MeAndSetActivity.this .getApplicationContext(), DownloadActivity.class);
				intent.putExtra("comlpeted", true);
				startActivity(intent);
				startActivityAnimation();
				break;
			case R.id.ll_unreviewed:
				intent = new Intent(MeAndSetActivity.this .getApplicationContext(), DownloadActivity.class);
				intent.putExtra("install_ed", true);
				startActivity(intent);
				startActivityAnimation();
				break;
			case R.id.ll_xbapk:
				EventLogger.logEvent("xapks_click_installer");
				// From API 30 on, the installer list needs all-files access plus
				// PermissionUtil.hasRequiredPermissions; below it only storage permission. Without
				// them XBapkListBeforeActivity opens instead, and "xapks_enter_installer" is
				// logged only when the list itself opens.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
					if (Environment.isExternalStorageManager() && PermissionUtil.hasRequiredPermissions(this)) {
						intent=new Intent(HMApplication.getInstance(), XBapkListActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
						EventLogger.logEvent("xapks_enter_installer");
					}else{
						intent=new Intent(HMApplication.getInstance(), XBapkListBeforeActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
					}
				}else{
					if(PermissionUtil.hasStoragePermission(HMApplication.getInstance())){
						intent=new Intent(HMApplication.getInstance(), XBapkListActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
						EventLogger.logEvent("xapks_enter_installer");
					}else{
						intent=new Intent(HMApplication.getInstance(), XBapkListBeforeActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
					}
				}
				break;
			case R.id.fl_myfav:
				intent = new Intent(this, MyCollectActivity.class);
				startActivity(intent);
				startActivityAnimation();
				break;
			case R.id.fl_official:
				EventLogger.logEvent("leftside_website_click");
				// Any exception from starting the view intent, such as no activity able to handle
				// it, is swallowed, so the tap just does nothing.
				try{
					Intent data2Intent = new Intent();
					data2Intent.setAction(Intent.ACTION_VIEW);
					data2Intent.setData(Uri.parse(AppConfig.getBaseUrl()));
					startActivity(data2Intent);
				}catch (Exception e){

				}
				break;
			case R.id.tv_feedback:
				// The feedback address is loaded through a callback; the feedback action starts
				// only once it arrives.
				FeedbackHelper.loadFeedbackEmail(new FeedbackCallback() {
					@Override
					public void onResult(String email) {
						LayoutUtil.sendFeedback(MeAndSetActivity.this, email);
					}
				});
				break;
			case R.id.tv_checkupdate:
				checkIsHaveNewVersion();
				break;
			case R.id.tv_share:
				EventLogger.logEvent("leftside_share_click");
				LayoutUtil.shareApp(this);
				break;
			case R.id.tv_dmca:

				try{
					Intent data2Intent = new Intent();
					data2Intent.setAction(Intent.ACTION_VIEW);
					// The DMCA and privacy pages are paths appended to the configured base URL.
					data2Intent.setData(Uri.parse(AppConfig.getBaseUrl()+"/dmca.html"));
					startActivity(data2Intent);
				}catch (Exception e){

				}
				break;
			case R.id.tv_privacy_policy:
				try{
					Intent data2Intent = new Intent();
					data2Intent.setAction(Intent.ACTION_VIEW);
					data2Intent.setData(Uri.parse(AppConfig.getBaseUrl()+"/cookie-policy.html"));
					startActivity(data2Intent);
				}catch (Exception e){

				}
				break;
			// The click event is logged after startActivity returns, so a launch that throws logs
			// nothing.
			case R.id.tv_facebook:
				try{
					Intent data2Intent = new Intent();
					data2Intent.setAction(Intent.ACTION_VIEW);
					data2Intent.setData(Uri.parse("https://www.facebook.com/sampleapp"));
					startActivity(data2Intent);
					EventLogger.logEvent("leftside_facebook_click");
				}catch (Exception e){

				}

				break;
			case R.id.tv_twitter:
				try{
					Intent data2Intent = new Intent();
					data2Intent.setAction(Intent.ACTION_VIEW);
					data2Intent.setData(Uri.parse("https://x.com/sampleapp"));
					startActivity(data2Intent);
					EventLogger.logEvent("leftside_twitter_click");
				}catch (Exception e){

				}
				break;
			case R.id.tv_telegram:
				try{
					Intent data2Intent = new Intent();
					data2Intent.setAction(Intent.ACTION_VIEW);
					data2Intent.setData(Uri.parse("https://t.me/sampleapp"));
					startActivity(data2Intent);
					EventLogger.logEvent("leftside_telegream_click");
				}catch (Exception e){

				}
				break;

			case R.id.tv_nickname:
				// Shows the same "Guest" tip whether or not a user is logged in.
				LayoutUtil.showTip("Guest", HMApplication.getInstance().getResources().getString(R.string.laws98));
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so only the animated finish runs, not the default back
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MeAndSetActivity.this.finishHaveAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// Registration happens only in onStart, hence the check before unregistering; the held
		// dialog is dismissed so it does not outlive the activity window.
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * A non-null user shows its name, avatar and the logged-in button text; a null user restores
	 * the guest header and also clears HMApplication.loginUser. Either way the unread count is
	 * reset and reloaded.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UserEvent userEvent) {
		if (userEvent != null) {
			final User user = userEvent.getUser();
			if (user != null) {
				tv_nickname.setText(user.getUsername());
				bt_go_login.setText(getResources().getText(R.string.laws48));
				iv_nologin.setVisibility(View.GONE);
				iv_login.setVisibility(View.VISIBLE);

				ImageLoader.loadImage(this, user.getPhoto(), iv_login);

			} else {
				iv_nologin.setVisibility(View.VISIBLE);
				iv_login.setVisibility(View.GONE);
				// With no visitor the label shows "(Guest)" alone.
				String userName = "";
				if (HMApplication.visitor != null) {
					userName = HMApplication.visitor.getNickName();
				}
				tv_nickname.setText(userName + "(Guest)");
				bt_go_login.setText(getResources().getText(R.string.laws46));
				HMApplication.loginUser = null;
			}
			HMApplication.getInstance().messageCount=0;
			tv_message_count.setVisibility(View.INVISIBLE);
			// The badge is updated only when the load reports success; e.g. a loaded count of 2
			// shows "2", while 0 keeps it hidden.
			MessageCountLoader.loadMessageCount(new ResultCallback() {
				@Override
				public void onResult(boolean b) {
					if(b){
						if(tv_message_count!=null){
							if(HMApplication.getInstance().messageCount>0){
								tv_message_count.setVisibility(View.VISIBLE);
								tv_message_count.setText(HMApplication.getInstance().messageCount+"");
							}else{
								tv_message_count.setVisibility(View.INVISIBLE);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * The block inside runs only when this activity is not yet registered; since only onDestroy
	 * unregisters, it runs on the first start of each instance and is skipped on later restarts.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
			if (HMApplication.loginUser != null) {
				EventBus.getDefault().post(new UserEvent(HMApplication.loginUser));
			} else {
				// With no login user nothing is posted, so only the message badge is reset and
				// reloaded here; the header keeps what initView set.
				HMApplication.getInstance().messageCount=0;
				tv_message_count.setVisibility(View.INVISIBLE);
				MessageCountLoader.loadMessageCount(new ResultCallback() {
					@Override
					public void onResult(boolean b) {
						if(b){
							if(tv_message_count!=null){
								if(HMApplication.getInstance().messageCount>0){
									tv_message_count.setVisibility(View.VISIBLE);
									tv_message_count.setText(HMApplication.getInstance().messageCount+"");
								}else{
									tv_message_count.setVisibility(View.INVISIBLE);
								}
							}
						}
					}
				});
			}
		}
	}

}
