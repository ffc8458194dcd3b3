/*
 * Turns a raw payment result string into a status number and a memo, both found by the same key
 * lookup. getResult prefers the memo and otherwise maps the status to a text.
 */
package com.evlevel.mowscreenlock.alipay;

/**
 * 支付宝支付结果，解析 AliPay.pay 返回的 "resultStatus={9000};memo={...};result={...}"
 */
public class Result {
	private int resultStatus;
	private String memo;

	public Result(String rawResult) {
		String status = getValue(rawResult, "resultStatus");
		try {
			// A missing or non-numeric status becomes 0, which getResult turns into the 支付失败 text
			// when there is no memo.
			resultStatus = Integer.parseInt(status);
		} catch (NumberFormatException e) {
			resultStatus = 0;
		}
		memo = getValue(rawResult, "memo");
	}

	private static String getValue(String rawResult, String key) {
		if (rawResult == null) {
			return null;
		}
		// The value starts right after "key={" and ends at the first '}'. For "memo={}" and key
		// "memo", start moves 4 + 2 = 6 past the match and the result is the empty string.
		int start = rawResult.indexOf(key + "={");
		if (start < 0) {
			return null;
		}
		start += key.length() + 2;
		int end = rawResult.indexOf("}", start);
		return end < 0 ? null : rawResult.substring(start, end);
	}

	public int getResultStatus() {
		return resultStatus;
	}

	/**
	 * @return the memo, or a text for the status when the memo is empty
	 */
	public String getResult() {
		if (memo != null && memo.length() > 0) {
			return memo;
		}
		switch (resultStatus) {
		case 9000:
			return "支付成功";
		case 8000:
			return "正在处理中";
		case 6001:
			return "您取消了支付";
		case 6002:
			return "网络连接出错";
		default:
			return "支付失败";
		}
	}
}
