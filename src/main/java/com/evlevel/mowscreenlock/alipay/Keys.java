/*
 * Holds the fixed Alipay key and account string constants that this package reads.
 */
package com.evlevel.mowscreenlock.alipay;

public final class Keys {

	public static final String DEFAULT_PARTNER = "";
	public static final String DEFAULT_SELLER = "";
	public static final String PRIVATE = "";
	/**
	 * The three literals are joined into one compile-time constant string.
	 */
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN"
			+ "1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxp"
			+ "LQIDAQAB";

}
