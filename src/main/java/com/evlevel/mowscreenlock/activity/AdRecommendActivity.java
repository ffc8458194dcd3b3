/*
 * Shows a swipeable group of recommended ads fetched from the server, each offering a point
 * reward, and lets the user view, download or share an ad to earn points. getAd sends a LOCK_LIST
 * request carrying the current group_id. The success callback replaces adRecommends, remembers the
 * first ad's group id, installs a fresh adapter and binds page 0 through setData. Page swipes and
 * the two arrow buttons move between pages and rebind the score label and action button. Some
 * actions call addScore, and its LOCK_OPERATE reply adds the returned points to the stored user
 * score.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.AHSUtil;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.adapter.AdRecommendAdapter;
import com.evlevel.mowscreenlock.model.AdRecommend;
import com.evlevel.mowscreenlock.model.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

/**
 * 锁屏积分省钱-广告推荐
 */
public class AdRecommendActivity extends AHSActivity{
	private TextView title,tv_score;
	private Button title_left,title_right,btn_share;
	private ViewPager viewpager;
	private ImageButton img_button_fore,img_button_back;
	private List<AdRecommend> adRecommends = new ArrayList<AdRecommend>();
	/**
	 * Sent as id_list. After each list reply it becomes the first ad's group id, or "0" when that
	 * is empty, so the "other group" button passes the group currently shown.
	 */
	private String group_id="0";//第一次进入此界面，请求id为0
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_adrecommend);
		super.onCreate(savedInstanceState);
		// Requests the first group as soon as the screen is created.
		getAd();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		// Each reply replaces the whole list instead of appending, so the adapter and the arrow
		// logic only ever see the current group.
		case LOCK_LIST://广告接口调用
			HemaArrayResult<AdRecommend> rlt = (HemaArrayResult<AdRecommend>) baseResult;
			adRecommends.clear();
			adRecommends.addAll(rlt.getObjects());
			if(!adRecommends.isEmpty()){
				group_id=isNull(adRecommends.get(0).getGroup_id())?"0":adRecommends.get(0).getGroup_id();
			}
			AdRecommendAdapter adapter = new AdRecommendAdapter(this, adRecommends);
			viewpager.setAdapter(adapter);
			// Keeps every page of the group built, since the limit equals the page count.
			viewpager.setOffscreenPageLimit(adapter.getCount());
			//仅一个时不显示按钮
			if(adRecommends.size()==1){
				img_button_back.setVisibility(View.INVISIBLE);
				img_button_fore.setVisibility(View.INVISIBLE);
			}else{
				// img_button_back moves forward and img_button_fore moves backward. Page 0 is
				// shown next, so only the forward arrow is visible. An empty list also lands here,
				// and clicking that arrow then hides itself.
				img_button_back.setVisibility(View.VISIBLE);
				img_button_fore.setVisibility(View.INVISIBLE);
			}
			// setData(0) binds the first ad directly rather than relying on the page listener to
			// fire for position 0.
			viewpager.setCurrentItem(0);
			setData(0);
			//本次获取的group_id为本次获取的第一个组id
			break;
		case LOCK_OPERATE://广告操作，给用户增加积分
			ArrayList<Point> points = ((HemaArrayResult<Point>)baseResult).getObjects();
			if(points!=null&&!points.isEmpty()){
				String point=points.get(0).getScore();
				XtomToastUtil.showShortToast(mContext, "金币+"+point);
				if(!isNull(point)){
					// Both the stored score and the returned point must parse as numbers. For
					// example, "12" plus "5" gives 17.0, whose string "17.0" is passed to
					// endZeroRemove.
					double score=Double.parseDouble(getUser_2().getScore())+Double.parseDouble(point);
					getUser_2().setScore(AHSUtil.endZeroRemove(score+""));
				}
			}else{
				// An empty or null point list shows the server's message instead of a reward.
				XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation infor = ((AHSNetTask) netTask).getHttpInformation();
		switch (infor) {
		case LOCK_LIST:
			// Only list failures are toasted; a failed LOCK_OPERATE shows nothing.
			showShortToast(baseResult.getMsg());
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		title = (TextView) findViewById(R.id.text_title);
		title_left = (Button) findViewById(R.id.btn_title_left);
		title_right = (Button) findViewById(R.id.button_title_right);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		img_button_fore = (ImageButton) findViewById(R.id.img_button_fore);
		img_button_back = (ImageButton) findViewById(R.id.img_button_back);
		btn_share = (Button) findViewById(R.id.btn_share);
		tv_score = (TextView) findViewById(R.id.tv_score);
	}

	@Override
	protected void getExras() {
	}

	@Override
	protected void setListener() {
		title.setText(R.string.adrecommend);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setText(R.string.othergroup);
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the next group; group_id still holds the group id recorded from the
				// last list reply.
				getAd();
			}
		});
		// Recomputes arrow visibility on every page change. With 3 ads, position 0 shows only
		// back, position 1 shows both, and position 2 shows only fore.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if(adRecommends.size()==1){//数据仅一个，不显示按钮
					img_button_back.setVisibility(View.INVISIBLE);
					img_button_fore.setVisibility(View.INVISIBLE);
				}else{
					if(position==0){//首页
						img_button_fore.setVisibility(View.INVISIBLE);
						img_button_back.setVisibility(View.VISIBLE);
					}else if(position==adRecommends.size()-1){//尾页
						img_button_back.setVisibility(View.INVISIBLE);
						img_button_fore.setVisibility(View.VISIBLE);
					}else{
						img_button_back.setVisibility(View.VISIBLE);
						img_button_fore.setVisibility(View.VISIBLE);
					}
				}
				setData(position);
			}
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}
			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		img_button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adRecommends==null||adRecommends.isEmpty()){
					img_button_back.setVisibility(View.INVISIBLE);
				}else{
					// Advances one page unless already on the last one, so the position never goes
					// past count-1.
					if(viewpager.getCurrentItem()<(viewpager.getAdapter().getCount()-1)){
						viewpager.setCurrentItem(viewpager.getCurrentItem()+1);
					}
				}
			}
		});
		img_button_fore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one page, stopping at 0.
				if(viewpager.getCurrentItem()>0){
					viewpager.setCurrentItem(viewpager.getCurrentItem()-1);
				}
			}
		});
	}
	
	/**
	 * 广告推荐接口调用
	 * 
	 */
	private void getAd(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2().getToken());
		params.put("client_id", getUser_2().getId());
		// The group id from the last reply, or "0" on the first request.
		params.put("id_list", group_id);
		params.put("cityName", "");
		getNetWorker().executeTask( 
				new AHSNetTask(AHSHttpInformation.LOCK_LIST, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<AdRecommend>(jsonObject){
							@Override
							public AdRecommend parse(JSONObject jsonObject)
									throws DataParseException {
								return new AdRecommend(jsonObject);
							}
						};
					}
				});
	}
	/**
	 * 
	 * 操作广告推荐接口调用
	 */
	private void addScore(String id){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", getUser_2()==null?"":getUser_2().getToken());
		params.put("client_id",getUser_2().getId());
		params.put("id", id);
		params.put("oper", "1");//操作
		// Sends the device IMEI with each scoring operation.
		params.put("IMEI", AHSUtil.getDeviceImei(getApplicationContext()));
		getNetWorker().executeTask( 
				new AHSNetTask(AHSHttpInformation.LOCK_OPERATE, params) {
					@Override
					public Object parse(JSONObject jsonObject)
							throws DataParseException {
						return new HemaArrayResult<Point>(jsonObject){
							@Override
							public Point parse(JSONObject jsonObject)
									throws DataParseException {
								return new Point(jsonObject);
							}
						};
					}
				});
	}
	/**
	 * 设置数据
	 * @param position
	 */
	private void setData(int position){
		// position must index into adRecommends. Callers pass 0 after a load or a ViewPager
		// position from the same list.
		if(!adRecommends.isEmpty()){
			final AdRecommend ad=adRecommends.get(position);
			// Any "-" in the remaining points hides the number: "-3" shows "+?", while "20" shows
			// "+20".
			if(ad.getLeft_point().contains("-")){//所剩积分为负，则显示“+?”
				tv_score.setText("+"+"?");
			}else{
				tv_score.setText("+"+ad.getLeft_point());
			}
			
			// The ad type string picks the button label and action. Type "4" awards points at once
			// and opens NewsActivity. Types "2" and "1" open AdScanActivity with the ad id and
			// url. Type "3" awards points only after a completed share.
			if("4".equals(ad.getAd_type())){//查看资讯
				btn_share.setText("查看");
				btn_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// addScore runs before the news screen opens, so the request is sent on
						// every tap whatever happens next.
						addScore(ad.getId());
						startActivity(new Intent(mContext,NewsActivity.class));
					}
				});
			}else if("2".equals(ad.getAd_type())){//下载应用
				btn_share.setText("下载");
				btn_share.setOnClickListener(new View.OnClickListener() {//下载应用
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, AdScanActivity.class);
						intent.putExtra("id", ad.getId());
						intent.putExtra("url", ad.getLeftUrl());
						startActivity(intent);
					}
				});
			}else if("3".equals(ad.getAd_type())){//分享
				btn_share.setText("分享");
				btn_share.setOnClickListener(new View.OnClickListener() {//分享应用
					@Override
					public void onClick(View v) {
						// The share text falls back to "分享" followed by the large image value when
						// the ad has no share text.
						showShare(ad.getId(),"2",ad.getName(),isNull(ad.getShare())?"分享"+ad.getImage_large():ad.getShare(),
								new PlatformActionListener() {//1.回调
							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
								log_i("-------share error-------");
							}
							
							@Override
							public void onComplete(Platform arg0, int arg1,
									HashMap<String, Object> arg2) {
								// Points are requested only on a completed share; error and cancel
								// only log.
								addScore(ad.getId());
								log_i("-------share complete-------");
							}
							
							@Override
							public void onCancel(Platform arg0, int arg1) {
								log_i("-------share cancel-------");
							}
						}, new ShareContentCustomizeCallback() {//2.分享内容本地化
							
							@Override
							public void onShare(Platform arg0, Platform.ShareParams arg1) {
								log_i("-------share onshare-------");
							}
						});
					}
				});
			}else if("1".equals(ad.getAd_type())){//查看广告
				btn_share.setText("查看");
				btn_share.setOnClickListener(new View.OnClickListener() {//查看广告
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,AdScanActivity.class)
						.putExtra("id", ad.getId()).putExtra("url", ad.getLeftUrl()));
					}
				});
			}else{
				// For an unknown type the button keeps the previous ad's label but does nothing
				// when tapped.
				btn_share.setOnClickListener(null);
			}
		}
	}
}
