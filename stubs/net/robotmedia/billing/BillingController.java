// Stand-in for the billing library's controller, which no registry serves. There is no store
// behind it: nothing is ever purchased.
package net.robotmedia.billing;

import android.content.Context;

public class BillingController {

	public enum BillingStatus {
		SUPPORTED, UNSUPPORTED
	}

	public static boolean isPurchased(Context context, String itemId) {
		return false;
	}
}
