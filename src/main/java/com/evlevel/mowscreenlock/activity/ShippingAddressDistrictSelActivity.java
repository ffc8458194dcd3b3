/*
 * Shows a list of districts fetched from the server for the parent id passed in the launching
 * intent, and returns the picked district's name and id to the caller. onCreate sends the
 * GET_DISTRICT_LIST request. The before and after callbacks show and hide a progress dialog around
 * that request, and the success callback refills districtList and installs a fresh adapter on the
 * list. The item click handler reads the same districtList, so row positions map directly to its
 * entries. The type extra only chooses the title text.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.DistrictInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

public class ShippingAddressDistrictSelActivity extends AHSActivity{
	private ListView listview;
	/**
	 * Filled by the success callback and read by both the adapter and the click handler; each
	 * successful response clears it and refills it rather than appending.
	 */
	private List<DistrictInfo> districtList=new ArrayList<DistrictInfo>();
	private Button title_left;
	/**
	 * Sent as the parentid request parameter in getList; type only selects the title ("0", "1" or
	 * "2") in onCreate.
	 */
	private String id;
	private String type;
	private Button title_right;
	private TextView title;
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_DISTRICT_LIST:
			if(baseResult.isSuccess()){
				// The cast holds because getList's parse builds a HemaPageArrayResult of
				// DistrictInfo for this request type.
				HemaPageArrayResult<DistrictInfo> rlt=(HemaPageArrayResult<DistrictInfo>) baseResult;
				if(districtList==null)
				{
					districtList=new ArrayList<DistrictInfo>();
				}else{
					districtList.clear();
				}
				districtList.addAll(rlt.getObjects());
				// A new adapter is set on every response instead of notifying the old one. getItem
				// and getItemId return placeholders, so the click handler looks rows up in
				// districtList by position.
				listview.setAdapter(new HemaAdapter(mContext) {
					
					@Override
					public long getItemId(int position) {
						return 0;
					}
					
					@Override
					public Object getItem(int position) {
						return null;
					}
					
					// an empty list still shows one placeholder row
					@Override
					public int getCount() {
						return isEmpty()?1:districtList.size();
					}

					@Override
					public boolean isEmpty() {
						return districtList==null||districtList.size()==0;
					}
					@Override
					public View getView(int position, View convertView,
							ViewGroup parent) {
						View view;
						// With no districts, the single placeholder row is given the list view's
						// own width and height so the empty message fills the whole list area.
						if(isEmpty()){
							view=LayoutInflater.from(mContext).inflate(R.layout.listitem_empty1, null);
							TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
							view.findViewById(R.id.iv_empty).setVisibility(View.VISIBLE);
							tv_content.setText("无地区信息");
							if(parent!=null){
								int width=parent.getWidth();
								int height=parent.getHeight();
								AbsListView.LayoutParams params=new AbsListView.LayoutParams(width,height);
								view.setLayoutParams(params);
							}
						}else{
							// The cast requires the root of listitem_district to be a TextView.
							view=(TextView) LayoutInflater.from(mContext).inflate(R.layout.listitem_district, null);
							((TextView)view).setText(districtList.get(position).getName());
						}
						return view;
					}
				});
			}else{
				// An unsuccessful response only shows the server's message and leaves the previous
				// list and adapter in place.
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
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_DISTRICT_LIST:
			XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing is done for this kind of failure, so the list keeps its previous contents and no
	 * message is shown.
	 */
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask,
			int failedType) {
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_DISTRICT_LIST:
			// The dialog opened here is closed in callAfterDataBack for the same request type.
			showProgressDialog("");
			break;

		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		AHSHttpInformation information=(AHSHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case GET_DISTRICT_LIST:
			cancelProgressDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void findView() {
		 title=(TextView) findViewById(R.id.text_title);
		 title_left=(Button) findViewById(R.id.btn_title_left);
		 title_right=(Button)  findViewById(R.id.button_title_right);
		listview=(ListView) findViewById(R.id.listview);
	}

	@Override
	protected void getExras() {
		id=getIntent().getStringExtra("id");
		type=getIntent().getStringExtra("type");
	}

	@Override
	protected void setListener() {
		// onCreate replaces this empty title for types 0, 1 and 2.
		title.setText("");
		
		title_left.setVisibility(View.VISIBLE);
		title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right.setVisibility(View.INVISIBLE);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the empty-list placeholder closes the screen without calling setResult,
				// so the caller gets RESULT_CANCELED and no value.
				if (districtList==null||districtList.size()==0) {
					finish();
				} else {
					// For example, tapping row 2 returns districtList.get(2)'s name under the
					// "value" extra and its id under the "id" extra.
					setResult(RESULT_OK,
							new Intent().putExtra("value", districtList.get(position).getName()).putExtra(
									"id", districtList.get(position).getId()));
					finish();
				}
			}

		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. getList and the title choice below depend on
		// id, type and title being filled by the time super.onCreate returns.
		setContentView(R.layout.activity_shippingaddressdistrictsel);
		super.onCreate(savedInstanceState);
		getList();
		// Any other type, including a missing extra, leaves the empty title set in setListener.
		if("0".equals(type)){
			title.setText(R.string.province);
		}else if("1".equals(type)){
			title.setText(R.string.city);
		}else if("2".equals(type)){
			title.setText(R.string.country);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void getList(){
		HashMap<String, String> params=new HashMap<String, String>();
		// If the intent carries no id extra, the map holds null for parentid.
		params.put("parentid", id);
		getNetWorker().executeTask(new AHSNetTask(AHSHttpInformation.GET_DISTRICT_LIST,params) {

			@Override
			public Object parse(JSONObject jsonObject) throws DataParseException {
				// Each JSON object in the page becomes a DistrictInfo, and these are what the
				// success callback copies into districtList.
				return new HemaPageArrayResult<DistrictInfo>(jsonObject) {

					@Override
					public DistrictInfo parse(JSONObject jsonObject)
							throws DataParseException {
						return new DistrictInfo(jsonObject);
					}
				};
			}
		});
	}
	
	
	
}
