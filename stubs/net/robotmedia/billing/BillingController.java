// Stand-in for the billing library's controller, which no registry serves. There is no store
// behind it: billing counts as supported only where the store app is installed, and nothing is
// ever purchased.
package net.robotmedia.billing;

import android.content.Context;
import android.content.pm.PackageManager;

public class BillingController {

	public enum BillingStatus {
		SUPPORTED, UNSUPPORTED
	}

	public static BillingStatus checkBillingSupported(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return BillingStatus.SUPPORTED;
		} catch (PackageManager.NameNotFoundException e) {
			return BillingStatus.UNSUPPORTED;
		}
	}

	public static boolean isPurchased(Context context, String itemId) {
		return false;
	}
}
