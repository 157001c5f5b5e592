/*
 * Runs the password-digest page: it includes a shared script, prints a header, reads the submitted
 * form from $_REQUEST, validates it, and when the passwords match and a username is present asks a
 * Java PasswordDigest object for the digest, then prints the result, the form, or both, and a
 * footer. State lives in PHP variables held by env, not in Java fields, so Java locals that stay
 * null on a first visit are looked up again before printing. Setup order matters:
 * init(QuercusContext) loads modules and resolves the header and footer function ids, init(Env)
 * installs those functions, and only then can execute call them.
 */
package _quercus;

import com.caucho.quercus.QuercusContext;
import com.caucho.quercus.env.BooleanValue;
import com.caucho.quercus.env.DefaultValue;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.LongValue;
import com.caucho.quercus.env.NullValue;
import com.caucho.quercus.env.StringBuilderValue;
import com.caucho.quercus.env.Value;
import com.caucho.quercus.lib.HtmlModule;
import com.caucho.quercus.lib.VariableModule;
import com.caucho.quercus.lib.file.FileModule;
import com.caucho.quercus.function.AbstractFunction;

public class _digest__php  extends com.caucho.quercus.page.QuercusPage {
  static com.caucho.vfs.Path quercus_selfPath;
  static com.caucho.vfs.Path quercus_selfDirectory;

  public static void quercus_setSelfPath(com.caucho.vfs.Path path)
  {
    quercus_selfPath = path;
    // The parent directory is the base against which execute resolves inc.php.
    quercus_selfDirectory = path.getParent();
  }

  public com.caucho.vfs.Path getSelfPath(Env env)
  {
    return quercus_selfPath;
  }

  //public method
  public Value execute(Env env)
  {
    env.getOut();
    env.getThis();

    RETURN: {
    env.includeOnce(quercus_selfDirectory, incPhpPath, true);

    // Calls display_header through the slot whose id init(QuercusContext) resolved, passing the
    // page name, the title and an empty string.
    env._fun[displayHeaderId].callRef(
      env,
      digestPhpPath,
      calculatePageTitle,
      StringBuilderValue.EMPTY);

    // digest, validation_error and both password variables start as null on every request, so a
    // first visit shows no result and no error.
    Value digest;
    digest = env.getVar("digest");
    digest.set(NullValue.NULL);

    Value validation_error;
    validation_error = env.getVar("validation_error");
    validation_error.set(NullValue.NULL);

    Value digest_password1;
    digest_password1 = env.getVar("digest_password1");
    digest_password1.set(NullValue.NULL);

    Value digest_password2;
    digest_password2 = env.getVar("digest_password2");
    digest_password2.set(NullValue.NULL);

    Value digest_attempt;
    digest_attempt = env.getVar("digest_attempt");
    Value _values = env.getGlobalVar("_REQUEST");
    digest_attempt.set(_values.get(digestAttemptKey).copy());

    Value digest_username = null;

    // Processing starts only when both digest_username and digest_attempt are non-empty in
    // $_REQUEST; with either missing, the Java local digest_username stays null and the PHP
    // variables keep their null defaults.
    if (VariableModule.empty(_values.get(digestUsernameKey))
        || VariableModule.empty(digest_attempt.toValue())) {
      // do nothing on first pass...
    } else {
      digest_username = env.getVar("digest_username");
      // ENT_COMPAT escapes ampersand, angle brackets and double quotes but not single quotes, so
      // a"b becomes a&quot;b; this escaped form is what the value attributes print later.
      digest_username.set(htmlModule.htmlspecialchars(
        env,
        _values.get(digestUsernameKey).toStringValue(),
        (int) env.getConstant("ENT_COMPAT").toLong(),
        DefaultValue.DEFAULT.toJavaString(),
        true));
      
      digest_password1.set(_values.get(digestPassword1Key).copy());
      digest_password2.set(_values.get(digestPassword2Key).copy());

      Value digest_realm;
      digest_realm = env.getVar("digest_realm");
      digest_realm.set(htmlModule.htmlspecialchars(
        env,
        _values.get(digestRealmKey).toStringValue(),
        (int) env.getConstant("ENT_COMPAT").toLong(),
        DefaultValue.DEFAULT.toJavaString(),
        true));

      // Checks run in order: mismatched passwords first, then a missing username, else the digest
      // is computed; passwords x and y give Passwords do not match even with an empty username,
      // and a username with both passwords empty gives Password is required.
      if (!VariableModule.empty(digest_password1.toValue())
          || !VariableModule.empty(digest_password2.toValue())) {

        if (!digest_password1.eql(digest_password2)) {
          validation_error.set(passwordMismatchMessage);
        } else if (VariableModule.empty(digest_username.toValue())) {
          validation_error.set(usernameRequiredMessage);
        } else {
          Value passwordDigest;
          passwordDigest = env.getVar("passwordDigest");

          // The username and realm passed on are the escaped forms, so user a&b is digested as
          // a&amp;b.
          passwordDigest.set(env.findAbstractClass("Java").callNew(env, new Value[] { passwordDigestClassName }));

          // getPasswordDigest receives the username, the first password and the realm in that
          // order.
          digest.set(passwordDigest.callMethod(env, getPasswordDigestName, digest_username, digest_password1, digest_realm).copyReturn());
        }
      } else if (!VariableModule.empty(digest_username.toValue())) {
        validation_error.set(passwordRequiredMessage);
      }
    }

    Value digest_realm;
    digest_realm = env.getVar("digest_realm");

    // An empty or missing realm is shown as resin in the result text and in the form.
    if (VariableModule.empty(digest_realm.toValue())) {
      digest_realm.set(resinValue);
    }

    env.print("\n");

    Value show_form;
    show_form = env.getVar("show_form");
    show_form.set(showFormTrue);

    if (!VariableModule.empty(digest.toValue())) {
      env.print("\n"
        + "<p>\n"
        + "The digest for user <b><i>");
      // Looked up again by name, since the Java local may still be null from the skipped
      // first-pass branch.
      digest_username = env.getVar("digest_username");
      digest_username.print(env);
      env.print("</i></b>\n"
        + "in realm <b><i>");
      digest_realm.print(env);
      env.print("</i></b>\n"
        + "is <b><i>");
      digest.print(env);
      env.print("</i></b>\n"
        + "</p>\n"
        + "\n");

      // If the basename of PHP_SELF is calculate-digest.php, the username is cleared and the form
      // is offered again; under any other name, such as digest.php, show_form becomes false and
      // only the result appears.
      _values = env.getGlobalVar("_SERVER");
      if (fileModule.basename(_values.get(phpSelfKey).toStringValue(), DefaultValue.DEFAULT.toStringValue())
          .eql(calculateDigestScript)) {
        digest_username.set(NullValue.NULL);
      } else {
        show_form.set(showFormFalse);
      }
    }
    if (show_form.toBoolean()) {
      // The explanatory paragraph appears only without a validation error; with one, the table
      // opens with an error row instead.
      if (VariableModule.empty(validation_error.toValue())) {
        env.print("\n"
        + "<p>\n"
        + "Enter a Username and a Password and then calculate a digest.\n"
        + "A digest is the result of passing a password through a one way function,\n"
        + "it cannot be used to reverse-engineer the original password.\n"
        + "</p>\n"
        + "\n");
      }
      env.print("\n"
        + "<form method=\"post\">\n"
        + "<table>\n");
      if (!VariableModule.empty(validation_error.toValue())) {
        env.print("\n"
        + "<tr><td colspan='2' class='error'>");
        validation_error.print(env);
        env.print("</td></tr>\n"
        + "\n");
      }
      env.print("\n"
        + "<tr>\n"
        + "<th>Username:</th>\n"
        + "<td><input name=\"digest_username\" size=\"50\" value=\"");
      // Printed without further escaping because the variable holds the htmlspecialchars result,
      // or null, which prints as empty.
      digest_username = env.getVar("digest_username");
      digest_username.print(env);
      env.print("\"></td>\n"
        + "</tr>\n"
        + "\n"
        + "<tr>\n"
        + "<th>Password:</th>\n"
        + "<td><input name=\"digest_password1\" type=\"password\" size=\"50\" value=\"\"></td>\n"
        + "</tr>\n"
        + "\n"
        + "<tr>\n"
        + "<th>Re-enter password:</th>\n"
        + "<td><input name=\"digest_password2\" type=\"password\" size=\"50\" value=\"\"></td>\n"
        + "</tr>\n"
        + "\n"
        + "<tr>\n"
        + "<th>Realm:</th>\n"
        + "<td><input name=\"digest_realm\" size=\"50\" value=\"");
      digest_realm.print(env);
      // The hidden digest_attempt=true field makes the next submission pass the first-pass check;
      // both password inputs are always emitted empty.
      env.print("\"></td>\n"
        + "</tr>\n"
        + "\n"
        + "<tr><td colspan='2' class='buttons'><input type=\"submit\" value=\"Calculate Digest\"></td></tr>\n"
        + "</table>\n"
        + "\n"
        + "  <input name=\"digest_attempt\" type=\"hidden\" value=\"true\">\n"
        + "</form>\n"
        + "\n");
    }
    env.print("\n");

    env._fun[displayFooterId].callRef(
      env,
      digestPhpPath);

    env.print("\n");

    // Returns 1 as the script's result after the footer is printed.
    return LongValue.ONE;
    }
  }
  
  private void initFunctions()
  {

  }
  
  public void importDefinitions(Env env)
  {
  }

  public boolean isModified(Env env)
  {
    return _caucho_is_modified();
  }

  static final StringBuilderValue resinValue = new StringBuilderValue("resin");
  static final Value showFormFalse = BooleanValue.FALSE;
  static final StringBuilderValue digestUsernameKey = new StringBuilderValue("digest_username");
  static final StringBuilderValue passwordRequiredMessage = new StringBuilderValue("Password is required");
  static final StringBuilderValue phpSelfKey = new StringBuilderValue("PHP_SELF");
  static final StringBuilderValue digestPhpPath = new StringBuilderValue("digest.php");
  static final StringBuilderValue digestRealmKey = new StringBuilderValue("digest_realm");
  static final Value showFormTrue = BooleanValue.TRUE;
  static final StringBuilderValue digestPassword2Key = new StringBuilderValue("digest_password2");
  static final StringBuilderValue calculateDigestScript = new StringBuilderValue("calculate-digest.php");
  static final StringBuilderValue digestPassword1Key = new StringBuilderValue("digest_password1");
  static final StringBuilderValue digestAttemptKey = new StringBuilderValue("digest_attempt");
  static final StringBuilderValue usernameRequiredMessage = new StringBuilderValue("Username is required");
  static final StringBuilderValue calculatePageTitle = new StringBuilderValue("Calculate a password digest");
  static final StringBuilderValue passwordDigestClassName = new StringBuilderValue("com.caucho.server.security.PasswordDigest");
  static final StringBuilderValue passwordMismatchMessage = new StringBuilderValue("Passwords do not match");
  static HtmlModule htmlModule;
  static VariableModule variableModule;
  static FileModule fileModule;

  static final StringBuilderValue getPasswordDigestName = new StringBuilderValue("getPasswordDigest");
  static final StringBuilderValue incPhpPath = new StringBuilderValue("WEB-INF/php/inc.php");
  static final StringBuilderValue displayFooterName = new StringBuilderValue("display_footer");
  static final StringBuilderValue displayHeaderName = new StringBuilderValue("display_header");

  static int displayFooterId;
  static int displayHeaderId;
  static int functionNameMax;
  static int classNameMax;

  /**
   * Copies the global function entries for both ids into this environment, which execute reaches
   * through env._fun; both ids are 0 until init(QuercusContext) resolves them.
   */
  public void init(Env env)
  {
    AbstractFunction []funs = env.getQuercus().getFunctionMap();

    env.updateFunction(displayFooterId, funs[displayFooterId]);
    env.updateFunction(displayHeaderId, funs[displayHeaderId]);
  }

  /**
   * Must run before any init(Env): it fills the dependency array, finds the three library modules
   * by class name, and turns display_footer and display_header into function ids.
   */
  public void init(QuercusContext quercus)
  {
    _caucho_init(com.caucho.vfs.Vfs.lookup());

    htmlModule = (HtmlModule) quercus.findModule("com.caucho.quercus.lib.HtmlModule");
    variableModule = (VariableModule) quercus.findModule("com.caucho.quercus.lib.VariableModule");
    fileModule = (FileModule) quercus.findModule("com.caucho.quercus.lib.file.FileModule");

    displayFooterId = quercus.getFunctionId(displayFooterName);
    displayHeaderId = quercus.getFunctionId(displayHeaderName);

    functionNameMax = quercus.getFunctionIdCount();
    classNameMax = quercus.getClassIdCount();

    initFunctions();
  }

  private static com.caucho.vfs.Dependency []_caucho_depend;

  public static void _caucho_init(com.caucho.vfs.Path path)
  {
    // Two dependencies, the runtime version and the source digest.php relative to the given path;
    // a change in either makes _caucho_is_modified return true.
    _caucho_depend = new com.caucho.vfs.Dependency[2];
    
    _caucho_depend[0] = new com.caucho.make.VersionDependency("Resin-3.1.12 (built Mon, 29 Aug 2011 03:22:08 PDT)");
    _caucho_depend[1] = new com.caucho.vfs.Depend(path.lookup(".//digest.php"), -7942640271792004647L, true);
  }

  /**
   * Relies on _caucho_init having filled the array; checks the runtime version id first, then each
   * dependency from last to first.
   */
  public static boolean _caucho_is_modified()
  {
    if (com.caucho.server.util.CauchoSystem.getVersionId() != 7170261747151080670L)
      return true;

    for (int i = _caucho_depend.length - 1; i >= 0; i--) {
      if (_caucho_depend[i].isModified())
        return true;
    }

    return false;
  }
}
