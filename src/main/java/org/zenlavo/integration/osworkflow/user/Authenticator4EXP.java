/*
 * Logs users in by checking their name and password against a database table, delegating each
 * login to a newly built JDBC credentials provider; the request-taking overload ignores the
 * request.
 */
package org.zenlavo.integration.osworkflow.user;

import com.opensymphony.user.authenticator.AbstractAuthenticator;
import com.opensymphony.user.authenticator.AuthenticationException;

import java.util.Properties;

public class Authenticator4EXP extends AbstractAuthenticator {

	public boolean login(String username, String password)
			throws AuthenticationException {
		JDBCCredentialsProvider4EXP provider = new JDBCCredentialsProvider4EXP();
		// The provider's init ignores these properties and reads its own configuration.
		provider.init(properties);
		return provider.authenticate(username, password);
	}

	public boolean login(String username, String password, javax.servlet.http.HttpServletRequest request)
			throws AuthenticationException {
		return login(username, password);
	}

	public boolean init(Properties config) {
		return true;
	}

}
