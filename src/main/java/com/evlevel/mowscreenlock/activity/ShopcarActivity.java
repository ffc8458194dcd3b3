/*
 * Shows the signed-in user's shopping cart as a paged list with pull-to-refresh and load-more, and
 * lets the user clear the cart, check all rows and go on to payment with the checked rows.
 * Requests go through getNetWorker(), and the page field picks which page is asked for. The
 * framework callbacks below sort each reply by its AHSHttpInformation type and by the request's
 * own params, change the shared carts list in place and then refresh the adapter. A failed
 * load-more steps the page back, so the next load-more asks for the same page again.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.CartAdapter;
import com.evlevel.mowscreenlock.model.Cart;
import com.evlevel.mowscreenlock.model.User;

import java.util.ArrayList;

import xtom.frame.util.XtomToastUtil;
import xtom.frame.view.XtomListView;
import xtom.frame.view.XtomRefreshLoadmoreLayout;

public class ShopcarActivity extends AHSActivity implements
		CompoundButton.OnCheckedChangeListener {
	private ImageButton titleLeft;
	private Button titleRight;
	private TextView titleText;
	private XtomListView listView;

	private CheckBox checkBox;
	private Button buyButton;

	private CartAdapter cartAdapter;
	/**
	 * Handed to CartAdapter as is and never reassigned, so every change here must be followed by
	 * an adapter notify for the list to show it.
	 */
	private ArrayList<Cart> carts = new ArrayList<Cart>();
	private View allView;
	private XtomRefreshLoadmoreLayout layout;
	/**
	 * Zero-based page index, sent as a string; 0 means a full refresh and any higher value means
	 * load-more.
	 */
	private Integer page = 0;
	private ProgressBar progressBar;
	private HemaButtonDialog clearDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shopcar);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Each return reloads the cart from its first page, which replaces the rows shown.
		page = 0;
		cartList();
		super.onResume();
	}

	private void cartList() {
		String token = getApplicationContext().getUser_2().getToken();
		getNetWorker().cartList(token, page.toString());
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_OPERATE:
			// keytype "1" is a single-row delete and "2" is the clear-all that the dialog sends,
			// so the progress text matches the operation.
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showProgressDialog("正在删除");
			} else if ("2".equals(keytype)) {
				showProgressDialog("正在清空");
			}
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
		case CART_LIST:
			// The list reply, whether it succeeds or fails, reveals the content and hides the
			// initial spinner.
			allView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			break;
		case CART_OPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				cancelProgressDialog();
			} else if ("2".equals(keytype)) {
				cancelProgressDialog();
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_LIST:
			// Read from the request's params rather than the field, so the reply is handled as the
			// page it was actually asked for.
			String page = netTask.getParams().get("page");

			HemaPageArrayResult<Cart> cResult = (HemaPageArrayResult<Cart>) baseResult;
			ArrayList<Cart> carts = cResult.getObjects();

			if ("0".equals(page)) {
				layout.refreshSuccess();
				// Carries each row's checked state over a refresh; contains and indexOf depend on
				// Cart's equals, so a row checked before that comes back again stays checked.
				for (Cart cart : carts) {
					if (this.carts.contains(cart)) {
						int index = this.carts.indexOf(cart);
						cart.setChecked(this.carts.get(index).isChecked());
					}
				}
				this.carts.clear();
				this.carts.addAll(carts);

				int sysPagesize = getApplicationContext().getSysInitInfo()
						.getSys_pagesize();

				// A short first page means there is nothing more to load, e.g. with a page size of
				// 10, a reply of 7 rows turns load-more off.
				if (carts.size() < sysPagesize) {
					layout.setLoadmoreable(false);
				} else {
					layout.setLoadmoreable(true);
				}
			} else {
				layout.loadmoreSuccess();
				// An empty later page is the end of the data, so load-more is switched off and a
				// toast is shown.
				if (carts.size() > 0) {
					this.carts.addAll(carts);
				} else {
					layout.setLoadmoreable(false);
					XtomToastUtil.showShortToast(this, "已经到最后啦");
				}
			}
			freshData();
			break;
		case CART_OPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				// Removes the row the adapter stored in its cart field, so the adapter must set
				// that field before it sends a delete.
				this.carts.remove(cartAdapter.cart);
				cartAdapter.notifyDataSetChanged();
			} else if ("2".equals(keytype)) {
				this.carts.clear();
				cartAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the adapter on the first reply, bound to the carts list, and later only re-notifies
	 * it.
	 */
	private void freshData() {
		if (cartAdapter == null) {
			cartAdapter = new CartAdapter(mContext, carts, listView);
			cartAdapter.setEmptyString("没有符合条件的数据");
			listView.setAdapter(cartAdapter);
		} else {
			cartAdapter.setEmptyString("没有符合条件的数据");
			cartAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CART_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();

			} else {
				// Undoes the page++ from onStartLoadmore, so a retry asks for the same page.
				this.page--;
				layout.loadmoreFailed();
			}
			freshData();
			break;
		case CART_OPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showTextDialog(baseResult.getMsg());
			} else if ("2".equals(keytype)) {
				showTextDialog(baseResult.getMsg());
			}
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
		case CART_LIST:
			String page = netTask.getParams().get("page");
			if ("0".equals(page)) {
				layout.refreshFailed();

			} else {
				this.page--;
				layout.loadmoreFailed();
			}
			freshData();
			break;
		case CART_OPERATE:
			String keytype = netTask.getParams().get("keytype");
			if ("1".equals(keytype)) {
				showTextDialog("删除失败");
			} else if ("2".equals(keytype)) {
				showTextDialog("清空失败");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {

		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (ImageButton) findViewById(R.id.button_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		allView = findViewById(R.id.allitem);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		layout = (XtomRefreshLoadmoreLayout) findViewById(R.id.refreshLoadmoreLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// The list view is looked up inside the refresh layout, not the whole activity.
		listView = (XtomListView) layout.findViewById(R.id.listview);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		buyButton = (Button) findViewById(R.id.buy);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		titleText.setText("购物车");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopcarActivity.this.finish();
			}
		});
		titleRight.setText("清空");
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showClearDialog();
			}
		});
		layout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

			@Override
			public void onStartRefresh(XtomRefreshLoadmoreLayout v) {
				page = 0;
				cartList();
			}

			@Override
			public void onStartLoadmore(XtomRefreshLoadmoreLayout v) {
				// Moves to the next page before the request; the failure callbacks step it back.
				page++;
				cartList();
			}
		});
		checkBox.setOnCheckedChangeListener(this);
		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toPay();
			}
		});
	}

	/**
	 * Sums the prices of the checked rows and joins their ids with commas. For example, checked
	 * rows with ids 7 and 9 priced "12.5" and "3" give total_fee "15.5" and buyno_list "7,9". A
	 * row whose price does not parse adds neither its price nor its id, because both steps sit
	 * inside the try.
	 */
	private void toPay() {
		String buyno_list = null;

		Float nf = 0f;
		for (Cart cart : carts) {
			if (cart.isChecked()) {
				String needfee = cart.getPrice();
				try {
					nf += Float.parseFloat(needfee);
					if (isNull(buyno_list)) {
						buyno_list = cart.getId();
					} else {
						buyno_list += "," + cart.getId();
					}
				} catch (Exception e) {
				}
			}
		}

		String total_fee = nf.toString();

		// No checked row with a price that parses leaves the list null, so the user is asked to
		// pick one instead of going to payment.
		if (isNull(buyno_list)) {
			showTextDialog("请选择要购买的订单");
		} else {
			log_i("total_fee=" + total_fee);
			log_i("buyno_list=" + buyno_list);
			Intent it = new Intent(mContext, PayOrderActivity.class);
			it.putExtra("total_fee", total_fee);
			it.putExtra("buyno_list", buyno_list);
			startActivity(it);
		}
	}

	private void showClearDialog() {
		// The dialog is built once and then reused on every later click.
		if (clearDialog == null) {
			clearDialog = new HemaButtonDialog(mContext);
			clearDialog.setText("您确定要清空吗？");
			clearDialog.setLeftButtonText("取消");
			clearDialog.setRightButtonText("清空");
			clearDialog.setButtonListener(new ButtonListener());
		}
		clearDialog.show();
	}

	private class ButtonListener implements
			HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			User user = getApplicationContext().getUser_2();
			// keytype "2" is the clear-all request; on success the whole carts list is emptied
			// locally, without a reload.
			getNetWorker().cartOperate(user.getToken(), "无", "2");
		}
	}

	/**
	 * Sets the box without calling onCheckedChanged, by detaching the listener first, so the
	 * adapter's selectAll or deselectAll does not run.
	 */
	public void setSelectAll(boolean isCheck) {
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(isCheck);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// cartAdapter is created only in freshData, which runs after the first list reply.
			cartAdapter.selectAll();
		} else {
			cartAdapter.deselectAll();
		}
	}
}
