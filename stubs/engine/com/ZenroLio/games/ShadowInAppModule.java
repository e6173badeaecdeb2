// Plain stand-in for the game's native code: records, in order, which native callback came.
package com.ZenroLio.games;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(InAppModule.class)
public class ShadowInAppModule extends ShadowActivity {
	public static final List<String> calls = new ArrayList<>();

	/**
	 * Each callback only records its name; no game code runs.
	 */
	@Implementation
	protected void nativePurchaseCancel() {
		calls.add("cancel");
	}

	@Implementation
	protected void nativePurchaseComplete() {
		calls.add("complete");
	}

	@Implementation
	protected void nativePurchaseError() {
		calls.add("error");
	}
}
