package com.example.huiyin.pay;

/**
 * Stand-in for the cloud-loan payment service (惠银云贷), which can't be had here. It lends and
 * moves no money: every order it is handed answers unpaid, unless a test's own call to
 * setPaid(true) says otherwise.
 */
public class CloudLoanPayStandIn {
	private static volatile boolean paid;

	public static void setPaid(boolean value) {
		paid = value;
	}

	/** Hands an order and the payer's card to the service; true when it was paid. */
	public static boolean pay(String orderNumber, String money, String name,
			String idCard, String bankNo) {
		return paid;
	}
}
