/*
 * Sends remote service calls through the subclass's execute method and attaches the token from the
 * last authentication. setCredentials authenticates by executing an auth call and keeps the
 * returned token, clearing it if that fails. When a token is rejected and credentials are set,
 * invoke authenticates again and retries the call once.
 */
package unnamed;

import com.dorlavia.srmi.SrmiCall;
import com.dorlavia.srmi.SrmiCallAuth;
import com.dorlavia.srmi.SrmiObject;
import com.dorlavia.srmi.SrmiResult;
import com.dorlavia.srmi.auth.InvalidTokenException;

import java.util.logging.Logger;

public abstract class ApiClient implements SrmiService {

	protected SrmiEndpoint endpoint;
	protected String clientId;

	protected Credentials credentials;
	protected String token = null;

	protected final Logger logger = Logger.getLogger(getClass().getName());

	protected abstract <T> SrmiResult<T> execute(final SrmiObject srmiObject);
	
	@Override
	public final <T> T invoke(final String serviceName, final String methodName, final Object... params) {
		T result = null;
		try {
			final SrmiCall srmiCall = new SrmiCall(serviceName, methodName, params);
			srmiCall.token = token;
			result = this.<T> execute(srmiCall).result;
		} catch (final InvalidTokenException e) {
			// Without stored credentials there is nothing to authenticate again with, so the error
			// propagates.
			if (credentials == null)
				throw e;
			// authenticate again and retry once
			setCredentials(credentials);
			// A new call picks up the fresh token, and a second rejection is not caught.
			final SrmiCall srmiCall = new SrmiCall(serviceName, methodName, params);
			srmiCall.token = token;
			result = this.<T> execute(srmiCall).result;
		}
		return result;
	}

	public final void setClientId(final String clientId) {
		this.clientId = clientId;
	}

	public final void setEndpoint(final String url) {
		endpoint = EndpointFactory.create(url);
	}

	public void setCredentials(final Credentials credentials) {
		this.credentials = credentials;
		String username, password;
		if (credentials == null) {
			// Null credentials still send an auth call, with a null name and password.
			username = password = null;
		} else {
			username = credentials.getUsername();
			password = credentials.getPassword();
		}
		try {
			final SrmiCallAuth srmiCallAuth = new SrmiCallAuth(username, password);
			final SrmiResult<Object> srmiResultAuth = this.<Object> execute(srmiCallAuth);
			token = srmiResultAuth.token;
		} catch (final Throwable e) {
			token = null;
			throw e;
		}
	}
}
