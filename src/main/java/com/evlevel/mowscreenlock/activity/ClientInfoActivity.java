/*
 * Shows another user's profile and lets the viewer add, remove or chat with them. On creation it
 * requests the profile for the id passed in the intent. The network callbacks route every reply by
 * its request type. A successful profile fetch stores the user and calls showData, which fills the
 * fields, masks contact details and picks which buttons to show. Removing a friend first asks for
 * confirmation in a dialog; on success the stored user is changed locally and redrawn, so that
 * path depends on the profile having loaded first.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.ShowLargeImageView;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.User;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;

/**
 * 用户信息显示界面
 * 
 */
public class ClientInfoActivity extends AHSActivity {
	/**
	 * Target user id from the "id" intent extra; used for the profile request, friend add and
	 * remove, and the own-profile check.
	 */
	private String idExra;
	/**
	 * Set only by a successful CLIENT_GET and null before that, yet toChat, ImageListener and the
	 * FRIEND_REMOVE success branch all dereference it.
	 */
	private User user;
	private HemaButtonDialog deleteDialog;
	private TextView titleText;
	private Button titleLeft;
	private Button titleRight;
	private View rootView;
	private ScrollView scrollView;
	private ProgressBar progressBar;
	private ImageView avatarImageView;
	private TextView selfsignTextView;
	private TextView nicknameTextView;
	private TextView districTextView;
	private TextView sexTextView;
	private TextView usernameTextView;
	private TextView emailTextView;
	private TextView realnameTextView;
	private TextView companyTextView;
	private TextView deptTextView;
	private TextView workerTextView;
	private Button deleteButton, button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_clientinfo);
		super.onCreate(savedInstanceState);
		// idExra must already hold the intent value here, since it is sent unchanged as the
		// profile to fetch.
		String token = getApplicationContext().getUser_2().getToken();
		getNetWorker().clientGet(token, idExra);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		// Only friend removal and addition open a progress dialog; the profile fetch uses the
		// inline progressBar instead.
		switch (information) {
		case FRIEND_REMOVE:
			showProgressDialog("正在删除好友");
			break;
		case FRIEND_ADD:
			showProgressDialog("正在发送好友添加请求");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		// CLIENT_GET is cancelled too although no dialog was opened for it, so all three request
		// types end the same way.
		switch (information) {
		case CLIENT_GET:
		case FRIEND_REMOVE:
		case FRIEND_ADD:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:// 获取用户资料成功
			progressBar.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			// Assumes the array result holds at least one user; only the first is displayed.
			HemaArrayResult<User> sResult = (HemaArrayResult<User>) baseResult;
			user = sResult.getObjects().get(0);
			showData(user);
			break;
		case FRIEND_REMOVE:
			showTextDialog(baseResult.getMsg());
			// Clears the friend flag locally so showData switches the buttons to "add friend"
			// without fetching the profile again.
			user.setFriendflag("0");
			showData(user);
			break;
		case FRIEND_ADD:
			// friendflag is left unchanged here, so the buttons keep offering "add friend" after
			// the request succeeds.
			showTextDialog(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	private void showData(User user) {
		// A malformed avatar URL skips both the image load and the enlarge-on-click listener, but
		// the text fields below are still filled.
		try {
			String avatar = user.getAvatar();
			URL url = new URL(avatar);
			// Requests a 180x180 image; ImageTask rounds its corners before it is shown.
			imageWorker.loadImage(new ImageTask(avatarImageView, url, mContext,
					new XtomImageTask.Size(180, 180)));
			avatarImageView.setOnClickListener(new ImageListener());
		} catch (MalformedURLException e) {
		}

		String selfsign = user.getSelfsign();
		selfsignTextView.setText(selfsign);
		String nickname = user.getNickname();
		nicknameTextView.setText(nickname);
		String district = user.getDistrict_name();
		districTextView.setText(district);

		String sex = user.getSex();
		sexTextView.setText(sex);
		String username = user.getUsername();
		// The username and the email are both passed through HemaUtil.hide, each with a different
		// mode argument.
		usernameTextView.setText(HemaUtil.hide(username, "1"));
		String email = user.getEmail();
		// The placeholder "无" is shown as it is, without masking.
		if (!"无".equals(email)) {
			email = HemaUtil.hide(email, "2");
		}
		emailTextView.setText(email);

		String sealflag = user.getSealflag();
		// Only the exact value "0" reveals the real name, company, department and worker fields;
		// any other value, null included, shows the placeholder text.
		if ("0".equals(sealflag)) {
			String realname = user.getRealname();
			realnameTextView.setText(realname);
			String company = user.getCompanyname();
			companyTextView.setText(company);
			String dept = user.getDeptname();
			deptTextView.setText(dept);
			String worker = user.getWorker();
			workerTextView.setText(worker);
		} else {
			realnameTextView.setText("信息未公开");
			companyTextView.setText("信息未公开");
			deptTextView.setText("信息未公开");
			workerTextView.setText("信息未公开");
		}
		// myid must be non-null because equals is called on it; when it matches idExra, both
		// action buttons are hidden.
		String myid = getApplicationContext().getUser_2().getId();
		if (myid.equals(idExra)) {
			deleteButton.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
		} else {
			String friendflag = user.getFriendflag();
			// Any friendflag other than "0", null included, is treated as already a friend.
			if ("0".equals(friendflag)) {// 显示加为好友
				deleteButton.setVisibility(View.GONE);
				button.setText("加为好友");
				button.setVisibility(View.VISIBLE);
				// Listeners are replaced on each showData call, so the last redraw decides what a
				// click does.
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String token = getApplicationContext().getUser_2()
								.getToken();
						getNetWorker().friendAdd(token, idExra);
					}
				});
			} else {// 显示删除好友
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						showDeleteDialog();
					}
				});
				button.setText("聊天");
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						toChat();
					}
				});

			}
		}
	}

	// 进入聊天界面
	private void toChat() {
		log_i("聊天");
		// Passes the displayed user's id, nickname and avatar to the chat screen through intent
		// extras.
		Intent it = new Intent(mContext, FakeChatActivity.class);
		it.putExtra("to_id", user.getId());
		it.putExtra("to_nickname", user.getNickname());
		it.putExtra("to_avatar", user.getAvatar());
		startActivity(it);
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		// Server-side failures show the message returned by the server for every handled request
		// type.
		switch (information) {
		case CLIENT_GET:
			showTextDialog(baseResult.getMsg());
			break;
		case FRIEND_REMOVE:
			showTextDialog(baseResult.getMsg());
			break;
		case FRIEND_ADD:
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
		// Transport failures carry no server message, so a fixed text is shown for each request
		// type.
		switch (information) {
		case CLIENT_GET:
			showTextDialog("获取用户资料失败");
			break;
		case FRIEND_REMOVE:
			showTextDialog("删除好友失败");
			break;
		case FRIEND_ADD:
			showTextDialog("好友添加失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);

		rootView = findViewById(R.id.father);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		avatarImageView = (ImageView) findViewById(R.id.avatar);
		selfsignTextView = (TextView) findViewById(R.id.selfsign);
		nicknameTextView = (TextView) findViewById(R.id.nickname);
		districTextView = (TextView) findViewById(R.id.district);
		sexTextView = (TextView) findViewById(R.id.sex);
		usernameTextView = (TextView) findViewById(R.id.username);
		emailTextView = (TextView) findViewById(R.id.email);
		realnameTextView = (TextView) findViewById(R.id.realname);
		companyTextView = (TextView) findViewById(R.id.company);
		deptTextView = (TextView) findViewById(R.id.dept);
		workerTextView = (TextView) findViewById(R.id.worker);
		deleteButton = (Button) findViewById(R.id.delete);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// Stays null if the intent has no "id" extra.
		idExra = mIntent.getStringExtra("id");
		log_i("id = " + idExra);
	}

	@Override
	protected void setListener() {
		titleText.setText("用户资料");
		titleLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setVisibility(View.GONE);
	}

	private void showDeleteDialog() {
		// The dialog and its listener are built once and reused on later taps.
		if (deleteDialog == null) {
			deleteDialog = new HemaButtonDialog(mContext);
			deleteDialog.setText("您确定要删除该好友吗？");
			deleteDialog.setLeftButtonText("取消");
			deleteDialog.setRightButtonText("删除");
			deleteDialog.setButtonListener(new ButtonListener());
		}
		deleteDialog.show();
	}

	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// The dialog closes before the remove request is sent; callBeforeDataBack then opens
			// the progress dialog for it.
			dialog.cancel();
			String token = getApplicationContext().getUser_2().getToken();
			getNetWorker().friendRemove(token, idExra);
		}
	}

	/**
	 * 头像点击事件监听
	 * 
	 */
	private class ImageListener implements View.OnClickListener {
		/**
		 * Replaced with a new viewer on each tap.
		 */
		private ShowLargeImageView mView;
		@Override
		public void onClick(View v) {
			// Shows the large avatar, which is a different field from the thumbnail loaded in
			// showData.
			String imgurlbig = user.getAvatarbig();
			mView = new ShowLargeImageView(ClientInfoActivity.this, rootView);
			mView.show();
			mView.setImageURL(imgurlbig);
		}
	}

	private class ImageTask extends XtomImageTask {

		public ImageTask(ImageView imageView, URL url, Object context,
				Size size) {
			super(imageView, url, context, size);
		}

		@Override
		public void setBitmap(Bitmap bitmap) {
			// Each loaded bitmap is given rounded corners with radius 15 before it reaches the
			// ImageView.
			super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 15));
		}
	}
}
