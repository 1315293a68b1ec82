// Stand-in for the billing library's activity, which no registry serves. It has no store to ask:
// there are no transactions to restore, and a purchase request is answered as not bought.
package net.robotmedia.billing.helper;

import android.app.Activity;

import net.robotmedia.billing.BillingController;
import net.robotmedia.billing.BillingRequest;
import net.robotmedia.billing.model.Transaction;

public abstract class AbstractBillingActivity extends Activity {

	public abstract void onBillingChecked(boolean supported);

	public abstract String getPublicKey();

	public abstract byte[] getObfuscationSalt();

	public abstract void onPurchaseStateChanged(String itemId, Transaction.PurchaseState state);

	public abstract void onRequestPurchaseResponse(String itemId, BillingRequest.ResponseCode response);

	public BillingController.BillingStatus checkBillingSupported() {
		BillingController.BillingStatus status = BillingController.checkBillingSupported(this);
		onBillingChecked(status == BillingController.BillingStatus.SUPPORTED);
		return status;
	}

	public void restoreTransactions() {
	}

	public void requestPurchase(String itemId) {
		onRequestPurchaseResponse(itemId, BillingRequest.ResponseCode.RESULT_USER_CANCELED);
	}
}
