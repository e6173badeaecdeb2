/*
 * Runs one in-app purchase for native code: on creation it connects a billing service, registers
 * an observer for its replies and requests the product whose id is in the static zPID, so that id
 * must be set before the activity starts. The observer turns the replies into native calls for
 * complete, cancel or error, then finishes the activity. When billing is supported, past
 * transactions are restored until a successful restore sets a flag in the activity's private
 * preferences.
 */
package com.ZenroLio.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.example.dungeons.BillingService;
import com.example.dungeons.BillingService.RequestPurchase;
import com.example.dungeons.BillingService.RestoreTransactions;
import com.example.dungeons.Consts;
import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.Consts.ResponseCode;
import com.example.dungeons.PurchaseDatabase;
import com.example.dungeons.PurchaseObserver;
import com.example.dungeons.ResponseHandler;

public class InAppModule extends Activity {

	// Product id requested when the activity is created
	public static String zPID;

	private PurchaseDatabase mPurchaseDatabase;
	private BillingService mBillingService;
	private InAppModulePurchaseObserver mInAppModulePurchaseObserver;
	/**
	 * Created in onCreate and given to the observer, so its callbacks are posted to the thread
	 * that created the activity.
	 */
	private Handler mHandler;

	private static final int DIALOG_CANNOT_CONNECT_ID = 1;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
	private static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;

	/**
	 * A {@link PurchaseObserver} is used to get callbacks when Android
	 * Market sends messages to this application so that the result can
	 * be passed on to the native code.
	 */
	private class InAppModulePurchaseObserver extends PurchaseObserver 
	{
		public InAppModulePurchaseObserver(Handler handler) {
			super(InAppModule.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported, String type) {
			// A null type counts as in-app billing; support restores transactions, no support
			// shows the billing dialog.
			if (type == null || type.equals("inapp")) {
				if (supported) {
					restoreDatabase();
				} else {
					showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
				}
			} else if (type.equals("subs")) {
				// Subscriptions need no handling here.
			} else {
				// Any type other than in-app or subscriptions shows the subscriptions dialog.
				showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
			}
		}

		@Override
		public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
				int quantity, long purchaseTime, String developerPayload) {
			if (purchaseState == PurchaseState.PURCHASED) {
				// Only a purchase of the requested product completes the flow; purchased states
				// for other item ids are ignored and the activity stays open.
				if (itemId != null && itemId.equals(zPID)) {
					nativePurchaseComplete();
					finish();
				}
			}
		}

		@Override
		public void onRequestPurchaseResponse(RequestPurchase request,
				ResponseCode responseCode) {
			// No finish here, so the activity waits for the state change that calls
			// nativePurchaseComplete.
			if (responseCode == ResponseCode.RESULT_OK) {
				// The request was sent; the purchase is completed once
				// Android Market reports the PURCHASED state change.
			} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
				nativePurchaseCancel();
				finish();
			} else {
				// Every response code other than OK or user cancel is reported to native code as
				// an error.
				nativePurchaseError();
				finish();
			}
		}

		@Override
		public void onRestoreTransactionsResponse(RestoreTransactions request,
				ResponseCode responseCode) {
			// A failed restore leaves the flag unset, so the next supported check asks for a
			// restore again.
			if (responseCode == ResponseCode.RESULT_OK) {
				// Update the shared preferences so that we don't perform
				// a RestoreTransactions again.
				SharedPreferences prefs = getPreferences(MODE_PRIVATE);
				Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
		}
	}

    /**
     * Preference key read by restoreDatabase and written after a successful restore.
     */
    private static final String DB_INITIALIZED = "db_initialized";

	private void restoreDatabase() {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
		if (!initialized) {
			mBillingService.restoreTransactions();
		}
	}

	private static final String TAG = "InAppModule";

    @Override
    public void onDestroy() {
        super.onDestroy();
    }    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler();
        mInAppModulePurchaseObserver = new InAppModulePurchaseObserver(mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(this);

        mPurchaseDatabase = new PurchaseDatabase(this);

        // Check if billing is supported.
        ResponseHandler.register(mInAppModulePurchaseObserver);
        // A failed support check only shows a dialog; the purchase request below is still sent.
        if (!mBillingService.checkBillingSupported()) {
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }
        if (!mBillingService.checkBillingSupported("subs")) {
            showDialog(DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID);
        }

        // Requests the product in zPID as an in-app item, with a fixed developer payload string.
        mBillingService.requestPurchase(zPID, "inapp", "REQUEST_PURCHASE");
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each dialog id maps to one message dialog; unknown ids go to the superclass.
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			return createDialog("Cannot connect", "Android Market can't be reached.");
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			return createDialog("Billing not supported", "In-app billing isn't supported here.");
		case DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID:
			return createDialog("Subscriptions not supported", "Subscriptions aren't supported here.");
		}
		return super.onCreateDialog(id);
	}

	private Dialog createDialog(String title, String message) {
		return new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).create();
	}
        
    /**
     * Shows the text for the long toast duration using the given context.
     */
    public void ShowToast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}

	private native void nativePurchaseCancel();

	private native void nativePurchaseComplete();

	private native void nativePurchaseError();

	private enum Managed {
		MANAGED, UNMANAGED, SUBSCRIPTION
	}

}
