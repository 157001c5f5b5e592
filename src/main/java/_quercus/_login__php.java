/*
 * Renders an administration login page through the Quercus runtime. It loads a shared include,
 * calls the header function with a title, prints any error, and writes a username/password POST
 * form. It then includes digest.php, and when $digest is non-empty it prints a configuration
 * sample carrying the user name and digest, plus a continue link, before calling the footer
 * function. The header and footer functions are called by numeric id: init(QuercusContext)
 * resolves those ids once into static fields, and init(Env) copies the matching function objects
 * into each environment that execute reads. Includes resolve against the static selfDirectory,
 * which quercus_setSelfPath sets. isModified reports a change when the runtime version id differs
 * or any recorded dependency changed.
 */
package _quercus;

import com.caucho.make.VersionDependency;
import com.caucho.quercus.QuercusContext;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.LongValue;
import com.caucho.quercus.env.NullValue;
import com.caucho.quercus.env.StringBuilderValue;
import com.caucho.quercus.env.Value;
import com.caucho.quercus.env.Var;
import com.caucho.quercus.lib.VariableModule;
import com.caucho.quercus.page.QuercusPage;
import com.caucho.quercus.function.AbstractFunction;
import com.caucho.server.util.CauchoSystem;
import com.caucho.vfs.Depend;
import com.caucho.vfs.Dependency;
import com.caucho.vfs.Path;
import com.caucho.vfs.Vfs;

public class _login__php extends QuercusPage
{
  /**
   * Static, so every instance shares one self path, and each quercus_setSelfPath call replaces it.
   */
  static Path selfPath;
  static Path selfDirectory;
  
  /**
   * Stores the parent directory too, because execute resolves both of its includes relative to
   * selfDirectory rather than selfPath.
   */
  public static void quercus_setSelfPath(Path path)
  {
    selfPath = path;
    selfDirectory = path.getParent();
  }

  public Path getSelfPath(Env env)
  {
    return selfPath;
  }

  @Override
  public Value execute(Env env)
  {
    env.getOut();
    env.getThis();
    // includeOnce skips inc.php if this request already loaded it; it must run before the header
    // call below.
    env.includeOnce(selfDirectory, INC_PHP, true);
    Var tmpVar0;

    (tmpVar0 = env.getVar("title")).set(TITLE);
    // $title is set just above and passed by reference to the header function, together with the
    // page name and a null third argument.
    env._fun[displayHeaderId].callRef(env, LOGIN_PHP, tmpVar0, NullValue.NULL);

    Var tmpVar1;

    // Uses PHP truthiness, so an unset, empty or "0" $error prints nothing.
    if ((tmpVar1 = env.getVar("error")).toBoolean()) {
      env.print("<h3 class='fail'>Error: ");
      tmpVar1.print(env);
      env.print("</h3>");
    }
    // j_username and j_password are the field names that servlet form login reads at
    // j_security_check, so renaming them would stop logins from reaching the container.
    env.print("<form method=\"POST\" action=\"j_security_check?j_uri=status.php\">\n");
    env.print("<table border='0'>\n");
    env.print("<tr>\n");
    env.print("  <th>Username: </th>\n");
    env.print("  <td>\n");
    env.print("    <input name=\"j_username\" width=\"40\"></input>\n");
    env.print("  </td>\n");
    env.print("</tr>\n");
    env.print("<tr>\n");
    env.print("  <th>Password: </th>\n");
    env.print("  <td>\n");
    env.print("    <input name=\"j_password\" width=\"40\" type=\"password\"></input>\n");
    env.print("  </td>\n");
    env.print("</tr>\n");
    env.print("<tr>\n");
    env.print("  <td>\n");
    env.print("    <input type=\"submit\"></input>\n");
    env.print("  </td>\n");
    env.print("  <td></td>\n");
    env.print("</tr>\n");
    env.print("</table>\n");
    env.print("</form>\n");
    env.print("\n");

    Var tmpVar2;

    (tmpVar2 = env.getVar("digest_username")).set(NullValue.NULL);

    // digest_username is cleared just before this plain include, which runs again on every
    // execute; tmpVar2 still holds that Var and is printed below.
    env.include(selfDirectory, DIGEST_PHP, false, false);

    // PHP empty() semantics apply: null, "", "0", 0, false and an empty array all skip the
    // configuration block.
    if (!VariableModule.empty((tmpVar1 = env.getVar("digest")).toValue())) {
      env.print("\n");
      env.print("\n<p>\nThe following can now be set in the resin.conf file\nto enable administration functionality. \n</p>\n");
      env.print("\n");
      // Markup is escaped as &lt; so the sample shows as text inside the pre block; the user name,
      // then the digest, are spliced into the user element.
      env.print("<pre>\n&lt;resin xmlns=\"http://caucho.com\">\n\n  &lt;management path=\"admin\">\n     &lt;user name=\"");
      tmpVar2.print(env);
      env.print("\" password=\"");
      tmpVar1.print(env);
      env.print("\"/>\n     ...\n  &lt;/management>\n\n  ...\n\n&lt;/resin>\n</pre>\n");
      env.print("\n");
      env.print("<p>\nBy default, access to the administration application is limited\nto the localhost.  The default behaviour can be changed in the \nresin.conf file.  To enable access to clients other than localhost:\n</p>\n");
      env.print("\n");
      env.print("<pre>\n  &lt;resin:set var=\"resin_admin_external\" value=\"true\"/&gt;\n</pre>\n");
      env.print("\n");
      // After this point tmpVar1 is reassigned to $login_uri, so $digest is no longer reachable
      // through it.
      env.print("<p>\nOnce the file has been updated, you can\n<a href=\"");

      (tmpVar1 = env.getVar("login_uri")).print(env);
      env.print("\">continue to the administration area</a>.\n</p>\n");
      env.print("\n");
      env.print("<p>\nWhen prompted, use the username and password you provided.\n</p>\n");
      env.print("\n");
    }

    env._fun[displayFooterId].callRef(env, LOGIN_PHP);

    // Returns 1, the value a PHP include yields when the script has no return statement.
    return LongValue.ONE;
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
  final static StringBuilderValue LOGIN_PHP = new StringBuilderValue("login.php");
  final static StringBuilderValue INC_PHP = new StringBuilderValue("WEB-INF/php/inc.php");
  final static StringBuilderValue DIGEST_PHP = new StringBuilderValue("digest.php");
  final static StringBuilderValue DISPLAY_FOOTER = new StringBuilderValue("display_footer");
  final static StringBuilderValue DISPLAY_HEADER = new StringBuilderValue("display_header");
  final static StringBuilderValue TITLE = new StringBuilderValue("Resin Admin Login");
  static VariableModule variableModule;
  static int displayFooterId;
  static int displayHeaderId;
  static int functionNameMax;
  static int classNameMax;
  // dependencies
  private static Dependency []dependencies;
  /**
   * Copies the function objects for both resolved ids from the global function map into this
   * environment, so env._fun[...] in execute finds them.
   */
  public void init(Env env)
  {
    AbstractFunction[] functionMap = env.getQuercus().getFunctionMap();

    env.updateFunction(displayFooterId, functionMap[displayFooterId]);
    env.updateFunction(displayHeaderId, functionMap[displayHeaderId]);
  }

  /**
   * _caucho_init runs first so the dependency array exists before any isModified call; the
   * function ids are then resolved by name and stored statically.
   */
  public void init(QuercusContext quercus)
  {
    // The dependency on login.php is resolved from the Vfs.lookup() path, not from the selfPath
    // set by quercus_setSelfPath.
    _caucho_init(Vfs.lookup());
    variableModule = (VariableModule) quercus.findModule("com.caucho.quercus.lib.VariableModule");
    displayFooterId = quercus.getFunctionId(DISPLAY_FOOTER);
    displayHeaderId = quercus.getFunctionId(DISPLAY_HEADER);
    functionNameMax = quercus.getFunctionIdCount();
    classNameMax = quercus.getClassIdCount();
    initFunctions();
  }

  /**
   * Records two dependencies: a version dependency, and a Depend on login.php with a fixed long
   * value and a true flag.
   */
  public static void _caucho_init(Path selfPath)
  {
    Dependency []dependencies = new Dependency[2];
    dependencies[0]
      = new VersionDependency("Resin-3.1.12 (built Mon, 29 Aug 2011 03:22:08 PDT)");
    dependencies[1]
      = new Depend(selfPath.lookup(".//login.php"),
                   -4587684007719342313L, true);
    // The fully built local array is published in one assignment, so the static field never holds
    // a half-filled array.
    _quercus._login__php.dependencies = dependencies;
  }

  /**
   * _caucho_init must have run first, because the loop reads dependencies.length.
   */
  public static boolean _caucho_is_modified()
  {
    // A runtime version id that differs from the fixed constant counts as modified, without
    // checking the files.
    if (CauchoSystem.getVersionId() != 7170261747151080670L)
      return true;

    // Walks the dependencies from last to first and stops at the first one that reports a change.
    for (int i = dependencies.length - 1; i >= 0; i--) {
      if (dependencies[i].isModified())
        return true;
    }

    return false;
  }

}
