/*
 * Supplies the username and password that ApiClient sends when authenticating.
 */
package unnamed;

public interface Credentials {
	String getUsername();

	String getPassword();
}
