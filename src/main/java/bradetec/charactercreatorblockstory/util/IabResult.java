package bradetec.charactercreatorblockstory.util;

/** The outcome of a billing call: the store's response code and a message. */
public class IabResult {

	// the store's response codes, 0 to 8
	static final String[] RESPONSES = { "OK", "User canceled", "Service unavailable", "Billing unavailable",
			"Item unavailable", "Developer error", "Error", "Item already owned", "Item not owned" };

	int mResponse;

	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		String name = mResponse >= 0 && mResponse < RESPONSES.length ? RESPONSES[mResponse] : "Unknown";
		return "IabResult: " + mMessage + " (response: " + mResponse + ":" + name + ")";
	}
}
