/*
 * Drives the InAppModule activity through Robolectric against the billing stubs and checks what it
 * reports back. Static flags on BillingService pick each market answer, the stub posts those
 * answers to the observer's handler, and ShadowInAppModule.calls records which native callback
 * fired. Every test starts the activity through start, and reset clears the shared static state
 * first.
 */
package com.ZenroLio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.stream.Collectors;

import android.app.AlertDialog;
import android.widget.Toast;

import com.example.dungeons.BillingService;
import com.example.dungeons.Consts.PurchaseState;
import com.example.dungeons.ResponseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InAppModuleTest {
	/**
	 * The flags and the call list are static, so without this one test's paid flag or recorded
	 * calls would leak into the next.
	 */
	@Before
	public void reset() {
		BillingService.unreachable = BillingService.paid = false;
		BillingService.unsupported.clear();
		ShadowInAppModule.calls.clear();
	}

	// Starts the activity as the game does.
	private static InAppModule start(String pid) {
		InAppModule.zPID = pid;
		return Robolectric.buildActivity(InAppModule.class).setup().get();
	}

	private static void assertReported(String pid, String call) {
		// Cleared again so that each start within one test is checked alone; List.of demands
		// exactly one callback.
		ShadowInAppModule.calls.clear();
		assertTrue(start(pid).isFinishing());
		assertEquals(List.of(call), ShadowInAppModule.calls);
	}

	private static boolean restored() {
		return start("gem").getPreferences(android.app.Activity.MODE_PRIVATE).getBoolean("db_initialized", false);
	}

	@Test
	public void buyReportsTheResultAndFinishes() {
		// Unpaid gives RESULT_USER_CANCELED (cancel), an empty id gives RESULT_ITEM_UNAVAILABLE
		// (error), and paid gives RESULT_OK plus a PURCHASED for gem (complete).
		assertReported("gem", "cancel");
		assertReported("", "error");
		BillingService.paid = true;
		assertReported("gem", "complete");
	}

	@Test
	public void purchaseOfAnotherItemIsIgnored() {
		// With the market unreachable the stub posts nothing, so only the purchase of other
		// reaches the observer.
		BillingService.unreachable = true;
		InAppModule activity = start("gem");
		ResponseHandler.purchaseResponse(PurchaseState.PURCHASED, "other");
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowInAppModule.calls.isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void restoreSetsDbInitialized() {
		assertTrue(restored());
	}

	@Test
	public void billingProblemsShowTheirDialogs() {
		BillingService.unreachable = true;
		start("gem");
		BillingService.unreachable = false;
		BillingService.unsupported.add("inapp");
		assertFalse(restored());
		// Dialogs from both starts count, in the order they were shown.
		assertEquals(List.of("Cannot connect", "Subscriptions not supported", "Billing not supported"),
				ShadowDialog.getShownDialogs().stream()
						.map(d -> shadowOf((AlertDialog) d).getTitle().toString()).collect(Collectors.toList()));
	}

	@Test
	public void showToastShowsTheTextLong() {
		InAppModule activity = start("gem");
		activity.ShowToast(activity, "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
