// Plain stand-in for Android Market's in-app billing, not the real service.
package com.example.dungeons;

import java.util.function.Consumer;

import com.example.dungeons.Consts.PurchaseState;

public class ResponseHandler {
	private static PurchaseObserver sObserver;

	public static void register(PurchaseObserver observer) {
		sObserver = observer;
	}

	static void post(Consumer<PurchaseObserver> answer) {
		// Throws when no observer is registered, where the real handler skips the call.
		PurchaseObserver observer = sObserver;
		observer.mHandler.post(() -> answer.accept(observer));
	}

	public static void purchaseResponse(PurchaseState purchaseState, String itemId) {
		post(o -> o.onPurchaseStateChange(purchaseState, itemId, 1, System.currentTimeMillis(), null));
	}
}
