// Plain stand-in for Android Market's in-app billing, not the real service.
package com.example.dungeons;

public class PurchaseDatabase {
	/**
	 * Opens no database, unlike the real class.
	 */
	public PurchaseDatabase(android.content.Context context) {
	}
}
