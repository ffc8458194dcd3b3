/*
 * Lets the user edit one shipping address and save it to the server. On open, the form is filled
 * from an address cached on the application context; if there is none, getShippingAddress is
 * called. When no address comes back, the district list is loaded from the root id "0" to
 * preselect a default province and city. Tapping the name, phone, province, city or county rows
 * starts a picker with request codes 0 to 4, and onActivityResult writes the choice back. District
 * ids are kept as view tags. Saving checks each field in order and sends ADDRESS_SAVE; on success
 * the address is rebuilt from the sent parameters, cached on the application context, and the
 * screen closes.
 */
package com.evlevel.mowscreenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.evlevel.mowscreenlock.AHSActivity;
import com.evlevel.mowscreenlock.AHSHttpInformation;
import com.evlevel.mowscreenlock.AHSNetTask;
import com.evlevel.mowscreenlock.R;
import com.evlevel.mowscreenlock.model.DistrictInfo;
import com.evlevel.mowscreenlock.model.ShippingAddressInfo;

import java.util.HashMap;

import org.json.JSONObject;

import xtom.frame.exception.DataParseException;
import xtom.frame.util.XtomToastUtil;

/**
 * 送货地址修改
 */
public class ShippingAddressSetActivity extends AHSActivity {
    private TextView title;
    private Button title_left;
    private Button title_right;
    /**
     * Address being edited. It stays null until one is found in the cache or from the server, or
     * until a save succeeds and creates it.
     */
    private ShippingAddressInfo address;
    private LinearLayout layout_city, layout_name, layout_province, layout_county, layout_tel;
    /**
     * tv_province, tv_city and tv_county also hold their district id as the view tag. saveAddress
     * sends these tags as the *_id values, and the city and county pickers pass the parent's tag
     * as the id to list under.
     */
    private TextView tv_city, tv_name, tv_province, tv_county, tv_tel;
    private EditText et_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first because findView and setListener look up views in it.
        setContentView(R.layout.activity_shipingpingaddressset);
        super.onCreate(savedInstanceState);
        // Loads the address only after the views exist, since setValue and the district callbacks
        // write into them.
        getAddress();
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                if (baseResult.isSuccess()) {
                    if (address == null) {
                        address = new ShippingAddressInfo();
                    }
                    // The address is rebuilt from the request's own parameter map, not from the
                    // reply, so the cached copy matches exactly what was sent.
                    address.setAddress(netTask.getParams()
                            .get("address"));
                    address.setCity(netTask.getParams().get("city"));
                    address.setCity_id(netTask.getParams().get(
                            "city_id"));
                    address.setProvince_id(netTask.getParams().get(
                            "province_id"));
                    address.setProvince(netTask.getParams().get(
                            "province"));
                    address.setCounty_id(netTask.getParams()
                            .get("county_id"));
                    address.setCounty(netTask.getParams()
                            .get("county"));
                    address.setName(netTask.getParams().get("name"));
                    address.setPhone(netTask.getParams()
                            .get("phone"));
                    // Caching here lets the next getAddress call take the cached branch and skip
                    // the network.
                    getApplicationContext().setAddress(address);
                    finish();
                }
                // The server message is shown whether the save succeeded or not.
                XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
                break;
            case ADDRESS_GET:
                if (baseResult.isSuccess()) {
                    HemaArrayResult<ShippingAddressInfo> rlt = (HemaArrayResult<ShippingAddressInfo>) baseResult;
                    // Only the first returned address is used. An empty or null list falls through
                    // to the default province lookup.
                    if (rlt.getObjects() != null && rlt.getObjects().size() > 0) {
                        address = rlt.getObjects().get(0);
                        setValue(address);
                        getApplicationContext().setAddress(address);
                    } else {
                        // "0" is the parent id of top-level districts, so this asks for the
                        // province list.
                        getDistrictList("0");
                    }
                } else {
                    XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
                    // A failed address load also falls back to the default province and city
                    // lookup.
                    getDistrictList("0");
                }
                break;
            case GET_DISTRICT_LIST:
                if (baseResult.isSuccess()) {
                    HemaPageArrayResult<DistrictInfo> rlt = (HemaPageArrayResult<DistrictInfo>) baseResult;
                    if (rlt.getObjects() != null && rlt.getObjects().size() > 0) {
                        // The two district requests share one callback. A list whose first entry
                        // has parent id "0" is the top-level list, so it is read as provinces; any
                        // other list came from the request made with a province id, so it is read
                        // as cities.
                        if ("0".equals(rlt.getObjects().get(0).getParentid())) {
                            // 获取省份信息
                            for (DistrictInfo district : rlt.getObjects()) {
                                // Each entry whose name starts with "山东" sets the fixed text
                                // "山东省", stores that entry's id as the tag, and requests its
                                // children. The city list then arrives as a second
                                // GET_DISTRICT_LIST reply.
                                if (!isNull(district.getName())
                                        && district.getName().startsWith("山东")) {
                                    tv_province.setText("山东省");
                                    tv_province.setTag(district.getId());
                                    // 获取城市信息
                                    getDistrictList(district.getId());
                                }
                            }
                        } else {
                            // In the child list, an entry whose name starts with "泰安" fills the
                            // city text and id. The county is left empty for the user to pick.
                            for (DistrictInfo district : rlt.getObjects()) {
                                if (!isNull(district.getName())
                                        && district.getName().startsWith("泰安")) {
                                    tv_city.setText("泰安市");
                                    tv_city.setTag(district.getId());
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        // Only save failures produce a toast here. Failed address or district loads are not
        // reported in this method.
        switch (information) {
            case ADDRESS_SAVE:
                XtomToastUtil.showShortToast(mContext, baseResult.getMsg());
                break;
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            // The blocking progress dialog is used only for saves. The address and district loads
            // run without it.
            case ADDRESS_SAVE:
                showProgressDialog("");
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        AHSHttpInformation information = (AHSHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                // Closes the dialog opened in callBeforeDataBack for the same ADDRESS_SAVE
                // request.
                cancelProgressDialog();
                break;
        }
    }

    @Override
    protected void findView() {
        title = (TextView) findViewById(R.id.text_title);
        title_left = (Button) findViewById(R.id.btn_title_left);
        title_right = (Button) findViewById(R.id.button_title_right);
        layout_city = (LinearLayout) findViewById(R.id.layout_city);
        tv_city = (TextView) findViewById(R.id.tv_city);
        //姓名
        layout_name = (LinearLayout) findViewById(R.id.layout_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        layout_province = (LinearLayout) findViewById(R.id.layout_province);
        tv_province = (TextView) findViewById(R.id.tv_province);
        layout_county = (LinearLayout) findViewById(R.id.layout_country);
        tv_county = (TextView) findViewById(R.id.tv_country);
        layout_tel = (LinearLayout) findViewById(R.id.layout_tel);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        et_detail = (EditText) findViewById(R.id.et_detail);
    }

    /**
     * Reads no intent extras; the screen takes all its data from the cache or the server.
     */
    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        title.setText(R.string.shippingaddressedit);
        title_left.setVisibility(View.VISIBLE);
        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        title_right.setVisibility(View.VISIBLE);
        title_right.setText(R.string.save);
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAddress();
            }
        });
        //姓名
        layout_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 edits the name and 1 edits the phone. The picker receives the
                // "type" and the current text as "value", and onActivityResult reads "value" back.
                startActivityForResult(new Intent(mContext,ShippingNameAndTelephoneSetActivity.class)
                        .putExtra("type","name").putExtra("value",tv_name.getText().toString()),0);
            }
        });
        // 电话
        layout_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext,ShippingNameAndTelephoneSetActivity.class)
                        .putExtra("type","tel").putExtra("value",tv_tel.getText().toString()),1);
            }
        });
        //省份
        layout_province.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 opens the district picker at parent id "0" with type "0", which
                // lists provinces. Its result carries "value" (name) and "id".
                startActivityForResult(new Intent(mContext,ShippingAddressDistrictSelActivity.class)
                        .putExtra("id","0").putExtra("type","0"),2);
            }
        });
        layout_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cities need a chosen province. Its tag is passed as the parent id with type "1",
                // and the result arrives under request code 3.
                if(tv_province.getText().toString().length()==0){
                    XtomToastUtil.showShortToast(mContext,"请先选择省份");
                }else {
                    startActivityForResult(new Intent(mContext, ShippingAddressDistrictSelActivity.class)
                            .putExtra("id", ((String) tv_province.getTag())).putExtra("type", "1"), 3);
                }
            }
        });
        layout_county.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counties need a chosen city. Its tag is the parent id with type "2", and the
                // result arrives under request code 4.
                if(tv_city.getText().toString().length()==0){
                    XtomToastUtil.showShortToast(mContext,"请先选择城市");
                }else {
                    startActivityForResult(new Intent(mContext, ShippingAddressDistrictSelActivity.class)
                            .putExtra("id", ((String) tv_city.getTag())).putExtra("type", "2"), 4);
                }
            }
        });

    }

    private void saveAddress() {
        // Checks run in order and stop at the first failure, showing a toast and focusing that
        // field. A logged-out user is sent to LoginActivity and nothing is saved.
        if (getUser_2() == null) {
            XtomToastUtil.showShortToast(mContext, R.string.needlogin);
            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
        } else if (tv_name.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext,"收件人姓名不能为空!");
            tv_name.requestFocus();
        }else if (tv_tel.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "电话不能为空!");
            tv_tel.requestFocus();
        } else if (tv_province.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "省份不能为空!");
            tv_province.requestFocus();
        } else if (tv_city.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "城市不能为空!");
            tv_city.requestFocus();
        } else if (!(tv_province.getText().toString().contains("行政区") ||
                tv_province.getText().toString().contains("台湾省") ||
                tv_province.getText().toString().contains("海外") ||
                tv_province.getText().toString().contains("其他") ) && tv_county.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "区县不能为空!");
            tv_county.requestFocus();
        } else if (et_detail.getText().toString().trim().length() == 0) {
            XtomToastUtil.showShortToast(mContext, "详细地址不能为空!");
            et_detail.requestFocus();
        } else {// 保存地址
            // Keys here are the same ones the ADDRESS_SAVE success branch reads back from
            // getParams to rebuild the cached address.
            HashMap<String, String> params = new HashMap<String, String>();
            // 用户认证信息
            params.put("token", getUser_2().getToken());
            // Tags are cast straight to String. A tag cleared to null, such as the county after a
            // province change, is sent as a null value.
            params.put("province_id", (String) tv_province.getTag());
            params.put("province", tv_province.getText().toString());
            params.put("city_id", (String) tv_city.getTag());
            params.put("city", tv_city.getText().toString());
            params.put("county_id", (String) tv_county.getTag());
            params.put("county", tv_county.getText().toString());
            params.put("address", et_detail.getText().toString());
            params.put("name", tv_name.getText().toString());
            params.put("phone", tv_tel.getText().toString());
            // "id" is the logged-in user's id, not an address id.
            params.put("id",getUser_2().getId().toString());
            getNetWorker().executeTask(
                    new AHSNetTask(AHSHttpInformation.ADDRESS_SAVE, params) {

                        @Override
                        public Object parse(JSONObject jsonObject)
                                throws DataParseException {
                            // A save reply is parsed only as a base result; the success branch
                            // needs just isSuccess and getMsg.
                            return new HemaBaseResult(jsonObject);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no data intent, such as a cancelled picker, change nothing, and
        // super.onActivityResult is not called for them either.
        if(data!=null) {
            switch (requestCode) {
                case 0:     tv_name.setText(data.getStringExtra("value"));   break;
                case 1:     tv_tel.setText(data.getStringExtra("value"));    break;
                // A new province clears both text and tag of city and county. This keeps child ids
                // from the old province from being saved and forces the city and county to be
                // picked again.
                case 2:
                    tv_province.setText(data.getStringExtra("value"));
                    tv_province.setTag(data.getStringExtra("id"));
                    tv_city.setText("");
                    tv_city.setTag(null);
                    tv_county.setText("");
                    tv_county.setTag(null);
                    break;
                // A new city clears only the county, since the province is still valid.
                case 3:
                    tv_city.setText(data.getStringExtra("value"));
                    tv_city.setTag(data.getStringExtra("id"));
                    tv_county.setText("");
                    tv_county.setTag(null);
                    break;
                case 4:     tv_county.setText(data.getStringExtra("value")); tv_county.setTag(data.getStringExtra("id"));  break;
                default:break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies every field into the form, including the three district ids into the view tags that
     * saveAddress and the pickers later read.
     */
    private void setValue(ShippingAddressInfo info) {
        tv_name.setText(info.getName());
        tv_tel.setText(info.getPhone());
        tv_province.setText(info.getProvince());
        tv_province.setTag(info.getProvince_id());
        tv_city.setText(info.getCity());
        tv_city.setTag(info.getCity_id());
        tv_county.setText(info.getCounty());
        tv_county.setTag(info.getCounty_id());
        et_detail.setText(info.getAddress());
    }

    /**
     * Prefers the address cached on the application context and only asks the server when none is
     * cached.
     */
    private void getAddress() {
        address = getApplicationContext().getAddress();
        if (address == null) {
            getShippingAddress();
        } else {
            setValue(address);
        }
    }

    /**
     * Asks for the children of the given district id. Each item of the paged reply is built with
     * DistrictInfo(jsonObject), and the result is handled in the GET_DISTRICT_LIST case of
     * callBackForServerSuccess.
     */
    private void getDistrictList(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("parentid",id);
        getNetWorker().executeTask(
                new AHSNetTask(AHSHttpInformation.GET_DISTRICT_LIST, params) {

                    @Override
                    public Object parse(JSONObject jsonObject)
                            throws DataParseException {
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
