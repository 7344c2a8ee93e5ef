/*
 * Builds a Basic authorization value from the colon-joined username and password.
 */
package unnamed;

public final class BasicAuthClient extends CredentialsBase {

	public BasicAuthClient() {
		super();
	}

	public final String getAuthorization() {
		return "Basic " + Base64Encoder.encode((username + ':' + password).getBytes());
	}

}
