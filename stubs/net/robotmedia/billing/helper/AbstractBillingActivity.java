// Stand-in for the billing library's activity, which no registry serves. It has no store to ask:
// billing counts as supported only where the store app is installed, there are no transactions
// to restore, and a purchase request is answered as not bought.
package net.robotmedia.billing.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

import net.robotmedia.billing.BillingController.BillingStatus;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingActivity extends Activity {

	public abstract void onBillingChecked(boolean supported);

	public abstract String getPublicKey();

	public abstract byte[] getObfuscationSalt();

	public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);

	public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);

	public BillingStatus checkBillingSupported() {
		boolean supported = true;
		try {
			getPackageManager().getPackageInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			supported = false;
		}
		onBillingChecked(supported);
		return supported ? BillingStatus.SUPPORTED : BillingStatus.UNSUPPORTED;
	}

	public void restoreTransactions() {
	}

	public void requestPurchase(String itemId) {
		onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_USER_CANCELED);
	}
}
