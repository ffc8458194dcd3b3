/*
 * Names every backend call the app makes and builds its full address. Each constant holds an id, a
 * relative path, a readable description and a flag marking SYS_ROOT as the base address itself.
 * getUrlPath puts a base in front of the path: SYS_ROOT for INIT, and for every other constant a
 * base read from the application's SysInitInfo, which must be available before those addresses are
 * asked for. The ALIPAY and UNIONPAY constants use the plugins base, and all others use the
 * web-service base.
 */
package com.evlevel.mowscreenlock;

import com.welvatro.HemaConfig;
import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.evlevel.mowscreenlock.model.SysInitInfo;

public enum AHSHttpInformation implements HemaHttpInfomation {
	
	/**
	 * The login id comes from HemaConfig.ID_LOGIN rather than the local numbering used by the
	 * constants below.
	 */
	CLIENT_LOGIN(HemaConfig.ID_LOGIN, "client.asmx/client_login", "登录",false),
	/**
	 * The base address is read from the mowscreenlock.server system property, with a built-in
	 * default. As a root entry its urlPath is returned unchanged.
	 */
	SYS_ROOT(0, System.getProperty("mowscreenlock.server", "http://server.example/"), "后台服务接口根路径",true),
	INIT(1, "init.asmx/initinfo", "系统初始化",false),
	
	CLIENT_VERIFY(2, "client.asmx/client_verify", "验证用户名是否合法", false),
	CODE_GET(3, "client.asmx/checkcode_send", "申请随机验证码", false),
	CODE_GETBYUSERNAME(4, "client.asmx/checkcode_sendByUserName", "用户ID申请随机验证码", false),
	CODE_VERIFYANDUPDATEUSER(5, "client.asmx/checkcode_verifyAndUpdateUser", "验证随机码", false),
	CODE_VERIFY(6, "client.asmx/checkcode_verify", "验证随机码", false),
	CODE_ONLYUPDATEUSER(7, "client.asmx/OnlyUpdateUser", "用户手机号已存在时用户资料更新", false),
	
	CLIENT_ADD(8, "client.asmx/client_add", "用户注册", false),
	FILE_UPLOAD(9, "file_upload", "上传文件（图片，音频，视频）", false),
	PASSWORD_RESET(10, "password_reset", "重设密码", false),
	CLIENT_LOGINOUT(11, "client.asmx/client_loginout", "退出登录", false),
	BLOG_ADD(12, "blog_add", "添加帖子", false),
	BLOG_LIST(13, "blog_list", "获取帖子列表", false),
	BLOG_SAVEOPERATE(14, "blog_saveoperate", "保存帖子操作", false),
	BLOG_GET(15, "blog_get", "获取帖子详情信息", false),
	CLIENT_GET(16, "client.asmx/client_get", "获取用户个人资料", false),
	CLIENT_SAVE(17, "client.asmx/client_save", "注册用户信息更新", false),
	PASSWORD_SAVE(18, "client.asmx/password_save", "修改并保存密码", false),
	PASSWORD_RETRIEVE(19, "client.asmx/retrievePassword", "使用手机号找回密码", false),
	NOTICE_LIST(20, "notice_list", "获取用户通知列表", false),
	NOTICE_SAVEOPERATE(21, "notice_saveoperate", "保存用户通知操作", false),
	DEVICE_SAVE(22, "client.asmx/device_save", "硬件注册保存", false),
/******************************************************************************/	
	/*系统模块*/

	CLIENT_LIST(23, "client_list", "获取成员列表", false),
	FRIEND_REMOVE(24, "friend_remove", "好友删除", false),
	FRIEND_ADD(25, "friend_add", "好友添加", false),

	/*相册*/
	IMG_LIST(26, "img_list", "获取相册列表信息", false),
	REPLY_LIST(27,"reply_list","获取相册列表信息",false),
	REPLY_ADD(28, "reply_add", "添加评论", false),

	/*购物*/

	//购物车
	CART_BUY(29, "cart_buy", "放入购物车", false),
	CART_LIST(30, "cart_list", "购物车列表", false),
	CART_OPERATE(31, "cart_operate", "购物车操作", false),
	/*支付*/
	ALIPAY(32, "OnlinePay/Alipay/alipaysign_get.php", "获取支付宝交易签名串", false),
	UNIONPAY(33, "OnlinePay/Unionpay/unionpay_get.php", "获取银联交易签名串", false),
	CLIENT_ACCOUNTPAY(34, "client_accountpay", "用户账户余额付款", false),

	/*系统设置*/
	ADVICE_ADD(35, "client.asmx/advice_add", "意见反馈", false),

	/*聊天*/
	MSG_ADD(36, "msg_add", "发送聊天消息", false),
	MSG_LIST(37, "msg_list", "获取聊天纪录", false),

	/*应用宝*/
	APPS_LIST(38, "apps_list", "获取推荐应用列表", false),
	/**
	 * The action query is part of the path, so getUrlPath appends it to the base unchanged and it
	 * reaches the server as a query string.
	 */
	GET_DESK_ADRECOMMEND_LIST(39,
			"system_service.php?action=get_desk_adrecommend_list", "锁屏广告列表",
			false),
	ADD_AD_POINT(40, "system_service.php?action=add_ad_point", "广告金币获得",
			false),
	GET_ADRECOMMEND_LIST(41,"system_service.php?action=get_adrecommend_list", "广告推荐列表", false),
	
	
	/*地址*/
	ADDRESS_SAVE(42, "address.asmx/address_save", "增加收货地址", false),
	ADDRESS_GET(43, "address.asmx/address_get", "获取收货地址", false),
	GET_DISTRICT_LIST(44, "address.asmx/district_list", "获取地区", false),
	DAILY_SIGN_ADD(45, "lock.asmx/daily_sign_add", "每日签到", false),
	
	/*用户模块*/
	ADDRESS_BOOK_LIST(46, "address_book_list", "邀请好友-通讯录列表", false),
	INVITE_SAVE(47, "invite_save", "邀请加入", false),
	
	/*系统模块*/
	NEWS_TYPE_LIST(48, "news_type_list", "新闻分类", false),
	NEWS_LIST(49, "news_list", "新闻列表", false),
	LOCK_LIST(50, "lock.asmx/lock_list", "新闻列表", false),
	SCORE_GOODS_LIST(51, "score.asmx/score_goods_list", "金币商城列表", false),
	SCORE_LIST(52, "score.asmx/score_list", "金币列表", false),
	NEWS_TOP_LIST(53, "news_top_list", "新闻图片列表", false),
	NEWS_GET(54, "news_get", "新闻图片列表", false),
	LOVE_ADD(55, "love_add", "加入收藏", false),
	LOVE_LIST(56, "love_list", "收藏列表", false),
	LOVE_REMOVE(57, "love_remove", "取消收藏", false),
	
	INDEX_NEWS_LIST(58, "news.asmx/news_list", "首页列表", false),
	INDEX_LIST(59, "news.asmx/index_list", "首页列表", false),
	
	ALIPAY_SAVE(60, "alipay_save", "支付宝保存", false),
	
	SCORE_REMOVE(61, "score.asmx/score_remove", "金币购物", false),
	
	SOLD_LIST(62, "score.asmx/sold_list", "兑换订单列表", false),
	SOLD_GET(63, "score.asmx/sold_get", "兑换订单详情", false),
	SCORE_GOODS_GET(64, "score.asmx/score_goods_get", "商品详情", false),
	LOCK_OPERATE(65, "lock.asmx/lock_operate", "解锁操作", false),
	SOLD_REMOVE(66, "sold_remove", "删除订单", false),
	
	TENPAY_SAVE(67, "tenpay_save", "财付通保存", false),
	
	USER_VERIFY(68, "user_verify", "微信用户验证", false),
	CLIENT_BIND(69, "client.asmx/client_bind", "绑定", false);

	
	/**
	 * Returned unchanged by getId; every constant but CLIENT_LOGIN sets it to a literal number.
	 */
	private int id;
	/**
	 * Relative to a base address for every constant except SYS_ROOT, where it is the complete
	 * base.
	 */
	private String urlPath;
	private String description;
	/**
	 * Only SYS_ROOT sets this to true.
	 */
	private boolean isRootPath;

	private AHSHttpInformation(int id, String urlPath, String description,
			boolean isRootPath) {
		this.id = id;
		this.urlPath = urlPath;
		this.description = description;
		this.isRootPath = isRootPath;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getUrlPath() {
		// For a non-root constant this joins the SYS_ROOT base with the path. For example, a root
		// R gives R + "init.asmx/initinfo" for INIT. Only SYS_ROOT and INIT return this value.
		String prepath = isRootPath ? urlPath : (SYS_ROOT.urlPath + urlPath);
		// INIT is the only non-root constant that never reads SysInitInfo.
		if (isRootPath || equals(INIT))
			return prepath;

		// The other constants depend on this info. With web-service base W, CLIENT_GET resolves to
		// W + "client.asmx/client_get".
		SysInitInfo info = AHSApplication.getInstance().getSysInitInfo();
		String url = info.getSys_web_service() + urlPath;
		// Payment-signature paths end in .php and are resolved against the plugins base instead of
		// the web-service base.
		if (equals(ALIPAY)) {
			url = info.getSys_plugins() + urlPath;
		}
		
		if (equals(UNIONPAY)) {
			url = info.getSys_plugins() + urlPath;
		}
		return url;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean isRootPath() {
		return isRootPath;
	}

}
