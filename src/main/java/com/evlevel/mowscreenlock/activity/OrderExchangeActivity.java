/*
 * Shows the details of one item redeemable for points, fetched by the id passed in the launching
 * intent, and lets a logged-in user go on to redeem it or open the order list. getDetail sends a
 * SCORE_GOODS_GET request with that id, and the response is parsed into a list of GoodsDetailInfo.
 * callBackForServerSuccess keeps the first entry in goods, and setValue copies it into the views.
 * A progress dialog opens before the request and is cancelled in callAfterDataBack. The goods
 * field is shared state that stays null until a load succeeds, and the click handlers check it
 * before using it.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.GoodsDetailInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;

public class OrderExchangeActivity extends AHSActivity {
	private TextView title, tv_stock, tv_score, tv_name,tv_introduce,tv_oldprice,tv_notice;
	private Button title_left, title_right,btn_exchange;
	/**
	 * id and name come from the launching intent and are forwarded unchanged to
	 * OrderExchange1Activity.
	 */
	private String id, name, score;
	private ImageView iv_image;
	/**
	 * Null until the first successful SCORE_GOODS_GET, so the exchange and image taps do nothing
	 * before then.
	 */
	private GoodsDetailInfo goods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and getDetail runs after it, relying on id
		// having been read by getExras.
		setContentView(R.layout.activity_orderexchange);
		super.onCreate(savedInstanceState);
		getDetail();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Only the detail request shows a progress dialog; any other task passes through silently.
		case SCORE_GOODS_GET:
			showProgressDialog("正在获取商品详情...");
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
		case SCORE_GOODS_GET:
			// Closes the dialog opened for the same request in callBeforeDataBack.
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
		case SCORE_GOODS_GET:
			HemaArrayResult<GoodsDetailInfo> rlt = (HemaArrayResult<GoodsDetailInfo>) baseResult;
			// A null or empty list leaves goods null and the views untouched.
			if (rlt.getObjects() != null && !rlt.getObjects().isEmpty()) {
				// Only the first object is used, even if the server returns several.
				goods = rlt.getObjects().get(0);
				setValue();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information = (AHSHttpInformation) netTask
				.getHttpInformation();
		// Failures of any task reach only the default branch, so nothing is shown to the user
		// here.
		switch (information) {
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_oldprice = (TextView) findViewById(R.id.tv_oldprice);
		tv_stock = (TextView) findViewById(R.id.tv_stock);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_introduce = (TextView) findViewById(R.id.tv_introduce);
		tv_notice= (TextView) findViewById(R.id.tv_notice);
		btn_exchange=(Button) findViewById(R.id.btn_withdraw);
		iv_image = (ImageView) findViewById(R.id.iv_image);
	}

	@Override
	protected void getExras() {
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
	}

	@Override
	protected void setListener() {
		title.setText(R.string.storeexchange);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.order);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null result from getUser_2 is treated as not logged in, and a "please log in
				// first" toast is shown instead of navigating.
				if(getUser_2()==null){
					showShortToast("请先登录");
				}else{
					startActivity(new Intent(mContext,
							ExchangeOrderActivity.class));
				}
		
			}
		});
		btn_exchange.setOnClickListener(new View.OnClickListener() {

		
			@Override
			public void onClick(View v) {
				if(getUser_2()==null){
					showShortToast("请先登录");
				}else{
					if(goods!=null){
						// The score passed on is read from the loaded goods, not from the score
						// field.
						startActivity(new Intent(mContext, OrderExchange1Activity.class).putExtra("id", id).putExtra("name", name).putExtra("score", goods.getScore()));
	
					}
					
				}
			}
		});
		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(goods!=null){
					startActivity(new Intent(mContext, LookBigImageViewActivity.class).putExtra("image_large", goods.getImgurl_big()));
				}
			}
		});
	}

	private void getDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		// If the intent carried no id, a null value is put into the map as it is.
		params.put("id", id);
		getNetWorker().executeTask(
				new AHSNetTask(AHSHttpInformation.SCORE_GOODS_GET, params) {

					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						// The response is read as an array result, and each element is built by
						// the GoodsDetailInfo constructor.
						return new HemaArrayResult<GoodsDetailInfo>(jsonObject) {

							@Override
							public GoodsDetailInfo parse(JSONObject jsonObject)
									throws DataParseException {
								return new GoodsDetailInfo(jsonObject);
							}
						};
					}
				});
	}

	private void setValue() {
		tv_name.setText(goods.getName());
		// Prefixes a minus sign, so a score of 500 displays as "-500".
		tv_score.setText("-" + goods.getScore());
		tv_oldprice.setText(goods.getPrice() + "元");
		Paint paint = tv_oldprice.getPaint();
		paint.setAntiAlias(true);
		// Strikes through the old price shown with the 元 suffix.
		paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 划掉效果
		tv_stock.setText(goods.getNum());
		tv_notice.setText(goods.getWarning());
		tv_introduce.setText(goods.getIntro());

		loadImage(iv_image, goods.getImgurl());
	}

}
