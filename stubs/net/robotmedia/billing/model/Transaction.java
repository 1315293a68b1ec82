// Stand-in for the billing library's transaction, which no registry serves: only the purchase
// state that the app checks.
package net.robotmedia.billing.model;

public class Transaction {

	public enum PurchaseState {
		PURCHASED
	}
}
