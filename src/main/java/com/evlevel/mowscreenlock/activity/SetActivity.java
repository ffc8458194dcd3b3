/*
 * Runs a settings screen. findView binds the row views, setListener gives each row its action, and
 * the network callbacks handle the one request this screen sends, the INIT version check. A
 * successful check stores the returned init info, which the update dialog's confirm button later
 * passes to the upgrader. The share panel and the update dialog are built on first use and reused
 * after that. Cache clearing runs in an AsyncTask that shows a progress dialog while the work
 * runs.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSUpGrade;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.SysInitInfo;

import java.io.File;
import java.io.FileOutputStream;

import xtom.frame.XtomConfig;
import xtom.frame.image.cache.XtomImageCache;
import xtom.frame.media.XtomVoicePlayer;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;

public class SetActivity extends AHSActivity {

	/**
	 * Row and title views filled by findView and used only in setListener.
	 */
	private Button titleLeft;
	private Button titleRight;
	private TextView titleText;
	private View xgmmView;
	private View yjfkView;
	private View rjpfView;
	private View qchcView;
	private View fxhyView;
	private View jcgxView;
	private View gyqkView;
	private View yytjView;
	private CheckBox htxzBox;
	@Override
	public void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.activity_set);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Copies the launcher icon into the app cache as images/icon.png so the share panel has a
	 * local image path. The bitmap is written only when the file does not exist yet, so later
	 * calls just return the path. Any Throwable while creating the folders or writing the file
	 * makes the method return null instead of a path.
	 */
	private String initImagePath(){
		String imagePath;
		try {
			String cachePath_internal = XtomFileUtil.getCacheDir(this)+"/images/";
			File dirFile = new File(cachePath_internal);
			if(!dirFile.exists()){
				dirFile.mkdirs();
			}
			imagePath = cachePath_internal + "icon.png";
			File file = new File(imagePath);
			if(!file.exists()){
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			imagePath = null;
		}

		log_i("imagePath=" + imagePath);
		return imagePath;
	}
	@Override
	protected void findView() {
		titleText=(TextView) findViewById(R.id.text_title);
		titleLeft=(Button) findViewById(R.id.btn_title_left);
		titleRight=(Button) findViewById(R.id.button_title_right);
		xgmmView=findViewById(R.id.xgmm);
		fxhyView=findViewById(R.id.fxhy);
		qchcView=findViewById(R.id.qchc);
		rjpfView=findViewById(R.id.rjpf);
		yjfkView=findViewById(R.id.yjfk);
		jcgxView=findViewById(R.id.jcgx);
		gyqkView=findViewById(R.id.gyqk);
		yytjView=findViewById(R.id.yytj);
		htxzBox = (CheckBox)findViewById(R.id.htxz);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("设置");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
		xgmmView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, ResetPWActivity.class);
				startActivity(it);
			}
		});
		fxhyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		qchcView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					new ClearTask().execute();
			}
		});
		rjpfView.setVisibility(View.GONE);
		yjfkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, AdviceActivity.class);
				startActivity(it);
			}
		});
		jcgxView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the INIT request. Its progress dialog, version comparison and error
				// messages are all handled in the callback methods below.
				getNetWorker().init();
			}
		});
		gyqkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, AboutUsActivity.class);
				startActivity(it);
			}
		});

		// Only the exact stored string "true" checks the box; a missing or different value leaves
		// it unchecked. The box is set before the listener is attached, so loading the saved state
		// does not write it back.
		String htxz = XtomSharedPreferencesUtil.get(mContext,"imageload_onlywifi");
		htxzBox.setChecked("true".equals(htxz));
		htxzBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each toggle updates both the XtomConfig flag, which takes effect at once, and
				// the saved preference, which the next visit to this screen reads.
				if(isChecked){
					XtomConfig.IMAGELOAD_ONLYWIFI = true;
					XtomSharedPreferencesUtil.save(mContext,"imageload_onlywifi","true");
				}else{
					XtomConfig.IMAGELOAD_ONLYWIFI = false;
					XtomSharedPreferencesUtil.save(mContext,"imageload_onlywifi","false");
				}
			}
		});
		yytjView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, AppsActivity.class);
				startActivity(it);
				
			}
		});
		
		
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		// Only INIT gets a progress dialog. Other request types pass through both this callback
		// and callAfterDataBack without any UI.
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			showProgressDialog("正在检查更新");
			break;

		default:
			break;
		}
	
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	
		
	}

	/**
	 * Null until an INIT check succeeds. It is overwritten on each success and read by
	 * ButtonListener when the user confirms the upgrade.
	 */
	private SysInitInfo sysInitInfo; // 系统初始化信息

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			// The result is treated as an array and its first entry is used as the init info. When
			// HemaUtil.isNeedUpDate returns true for the installed version against
			// sys_last_version, the update dialog opens; otherwise a text dialog says the app is
			// current.
			HemaArrayResult<SysInitInfo> sResult=(HemaArrayResult<SysInitInfo>) baseResult;
			 sysInitInfo =sResult.getObjects().get(0);
			String sysVersion=sysInitInfo.getSys_last_version();
			 String version = HemaUtil.getAppVersion(mContext);
			 if(HemaUtil.isNeedUpDate(version,sysVersion)){
				showUpdateDialog();
			 }else{
				 showTextDialog("当前已经是最新版本了哦！");
			 }
			break;

		default:
			break;
		}
		
	
		
	}

	private HemaButtonDialog updateDialog;

	public void showUpdateDialog() {
		// The dialog and its listener are built once. Later checks reuse them, and the upgrade
		// uses whatever sysInitInfo holds at click time.
		if (updateDialog == null) {
			updateDialog = new HemaButtonDialog(mContext);
			updateDialog.setText("有新的软件版本\n是否升级？");
			updateDialog.setLeftButtonText("取消");
			updateDialog.setRightButtonText("升级");
			updateDialog.setButtonListener(new ButtonListener());

		}
		updateDialog.show();
	}
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		/**
		 * One upgrader per listener, and so per dialog, created when the dialog is first built.
		 */
		private AHSUpGrade upGrade = new AHSUpGrade(mContext);

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			upGrade.upGrade(sysInitInfo);
		}

	}
	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			// A server-side rejection shows the server's message. callBackForGetDataFailed below
			// covers requests that produced no result and shows a fixed text instead.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case INIT:
			showTextDialog("检查更新失败");
			break;

		default:
			break;
		}
	
		
	}
	private OnekeyShare oks;
	public void showShare() {
		// The share config is assembled only on the first call and reused afterwards, so the
		// invite text and URL reflect the init info as it was at that first call.
		if (oks == null) {
			oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// 分享时Notification的图标
			oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
			// title标题
			oks.setTitle("分享帖子");

			SysInitInfo initInfo=getApplicationContext().getSysInitInfo();
			String sys_plugins=initInfo.getSys_plugins();
			// The share URL is the plugins base plus a fixed share page with id 0. The same string
			// serves as title link, content URL and site URL.
			String path=sys_plugins+"/share/index.php?id="+"0";
			// titleUrl是标题的网络链接
			oks.setTitleUrl(path);
			String text=getApplicationContext().getSysInitInfo().getMsg_invite();
			// text是分享文本
			oks.setText(text);
			oks.setText(text);
			
			// imagePath是图片的本地路径
			oks.setImagePath(initImagePath());
			// This second initImagePath call finds the file already written and returns the same
			// path without redrawing the icon.
			oks.setFilePath(initImagePath());
			oks.setUrl(path);
			// comment是我对这条分享的评论
			oks.setComment("给力，相当给力！");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));

			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(path);

			 Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.logo_other);
			 // The extra custom entry closes the share panel and opens ShareActivity with the same
			 // id "0" that the share URL uses.
			 oks.setCustomerLogo(logo, "其他",
			 new View.OnClickListener() {
			 public void onClick(View v) {
			 oks.cancel();
			 Intent it=new Intent(mContext, ShareActivity.class);
				
				it.putExtra("id", "0");
				startActivity(it);
			 }
			 });
		}
		oks.show(mContext);

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread before and after doInBackground, so the
	 * progress dialog stays up for the whole deletion. Each click on the clear row starts a new
	 * task.
	 */
	private class ClearTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Clears the image cache, then the voice player's cache, and releases the player last.
			XtomImageCache.getInstance(mContext).deleteCache();
			XtomVoicePlayer player = XtomVoicePlayer.getInstance(mContext);
			player.deleteCache();
			player.release();
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在清除缓存");
		}

		@Override
		protected void onPostExecute(Void result) {
			cancelProgressDialog();
			showTextDialog("清除完成");
		}
	}
}
