package com.example.huiyin.pay;

/**
 * Stand-in for the Alipay payment service, which can't be had here. It moves no money: every
 * order it is handed answers unpaid, unless a test's own call to setPaid(true) says otherwise.
 */
public class AlipayStandIn {
	private static volatile boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Hands an order to the service; true when it was paid. */
	public static boolean pay(String orderNumber, String money) {
		return paid;
	}
}
