// Plain stand-in for Android Market's in-app billing, answering unpaid.
package com.example.dungeons;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;

public class BillingService {
	// Set by a run or a test; only a test sets paid.
	public static boolean unreachable, paid;
	public static final Set<String> unsupported = new HashSet<>();

	public static class RequestPurchase {
	}

	public static class RestoreTransactions {
	}

	/**
	 * The context is ignored here; the real service attaches it as its base context.
	 */
	public void setContext(android.content.Context context) {
	}

	public boolean checkBillingSupported() {
		return checkBillingSupported(null);
	}

	public boolean checkBillingSupported(String type) {
		boolean supported = !unsupported.contains(type == null ? "inapp" : type);
		return answer(o -> o.onBillingSupported(supported, type));
	}

	/**
	 * Answers at once from the static flags through the handler, where the real service binds to
	 * the market.
	 */
	public boolean requestPurchase(String productId, String type, String payload) {
		ResponseCode code = productId == null || productId.isEmpty() ? ResponseCode.RESULT_ITEM_UNAVAILABLE
				: paid ? ResponseCode.RESULT_OK : ResponseCode.RESULT_USER_CANCELED;
		boolean sent = answer(o -> o.onRequestPurchaseResponse(new RequestPurchase(), code));
		if (sent && code == ResponseCode.RESULT_OK) {
			ResponseHandler.purchaseResponse(PurchaseState.PURCHASED, productId);
		}
		return sent;
	}

	public boolean restoreTransactions() {
		return answer(o -> o.onRestoreTransactionsResponse(new RestoreTransactions(), ResponseCode.RESULT_OK));
	}

	// Nothing answers while the market can't be reached.
	private static boolean answer(Consumer<PurchaseObserver> answer) {
		if (!unreachable) {
			ResponseHandler.post(answer);
		}
		return !unreachable;
	}
}
