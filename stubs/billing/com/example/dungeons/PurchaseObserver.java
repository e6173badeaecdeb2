// Plain stand-in for Android Market's in-app billing, not the real service.
package com.example.dungeons;

import android.app.Activity;
import android.os.Handler;

import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;

public abstract class PurchaseObserver {
	final Handler mHandler;

	/**
	 * The activity argument is dropped here; the real observer keeps it.
	 */
	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			ResponseCode responseCode);
}
