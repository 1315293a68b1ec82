// Stand-in for the billing library's request, which no registry serves: only the response code
// that the stand-in answers with.
package net.robotmedia.billing;

public class BillingRequest {

	public enum ResponseCode {
		RESULT_USER_CANCELED
	}
}
