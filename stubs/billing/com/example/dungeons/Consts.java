// Plain stand-in for Android Market's in-app billing, not the real service.
package com.example.dungeons;

/**
 * Fewer states and codes than the real Consts.
 */
public class Consts {
	public enum PurchaseState { PURCHASED }

	public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED, RESULT_ITEM_UNAVAILABLE }
}
