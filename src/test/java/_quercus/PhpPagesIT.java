/*
 * Checks the PHP admin pages of the running Resin. The login page must show both the login form
 * and the digest form with no error banner, and the error page adds a failure banner over the
 * login form. The digest page either prints the computed digest or reports what is wrong with the
 * input.
 */
package _quercus;

import static com.fennelin.ResinServer.get;
import static com.fennelin.ResinServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caucho.server.security.PasswordDigest;
import com.fennelin.ResinServer;
import com.fennelin.ResinServer.Answer;

import org.junit.BeforeClass;
import org.junit.Test;

/** The compiled PHP pages over HTTP, through the stand-in loader. */
public class PhpPagesIT {
	/**
	 * Form fields shared by every digest post. Tests append the two password fields, or leave them
	 * out to get the required-password message.
	 */
	private static final String FORM = "digest_username=admin&digest_realm=resin&digest_attempt=true";

	@BeforeClass
	public static void startResin() throws Exception {
		ResinServer.start();
	}

	@Test
	public void loginShowsTheLoginAndDigestForms() throws Exception {
		Answer a = get("/login.php");
		assertEquals(200, a.status);
		assertTrue(a.body.contains("<title>Resin Admin Login</title>"));
		assertTrue(a.body.contains("name=\"j_username\""));
		assertTrue(a.body.contains("name=\"digest_password1\""));
		assertFalse(a.body.contains("Error:"));
	}

	@Test
	public void errorShowsTheBannerOverTheLoginForm() throws Exception {
		Answer a = get("/error.php");
		assertTrue(a.body.contains("<h3 class='fail'>Error: Unable to login.  Check username and password.</h3>"));
		assertTrue(a.body.contains("name=\"j_username\""));
	}

	@Test
	public void digestIsCalculatedForMatchingPasswords() throws Exception {
		Answer a = post("/digest.php", FORM + "&digest_password1=secret&digest_password2=secret");
		// The expected value comes from Resin's own PasswordDigest for the same user, password and
		// realm, so the page must use that same calculation. The body is passed as the failure
		// message.
		String digest = new PasswordDigest().getPasswordDigest("admin", "secret", "resin");
		assertTrue(a.body, a.body.contains("The digest for user <b><i>admin</i></b>\nin realm <b><i>resin</i></b>\nis <b><i>"
				+ digest + "</i></b>"));
	}

	@Test
	public void digestFormReportsInputErrors() throws Exception {
		assertTrue(post("/digest.php", FORM + "&digest_password1=a&digest_password2=b").body
				.contains("<td colspan='2' class='error'>Passwords do not match</td>"));
		assertTrue(post("/digest.php", FORM).body.contains("<td colspan='2' class='error'>Password is required</td>"));
	}
}
