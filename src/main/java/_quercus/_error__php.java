/*
 * Shows the login page with a failure message: execute sets the PHP variable error to a fixed
 * message, then includes login.php from this script's directory in the same environment, so the
 * variable is in scope while that script runs. init(QuercusContext) fills the two-entry dependency
 * array, and isModified consults it through _caucho_is_modified.
 */
package _quercus;

import com.caucho.quercus.QuercusContext;
import com.caucho.quercus.env.Env;
import com.caucho.quercus.env.LongValue;
import com.caucho.quercus.env.StringBuilderValue;
import com.caucho.quercus.env.Value;

public class _error__php  extends com.caucho.quercus.page.QuercusPage {
  static com.caucho.vfs.Path quercus_selfPath;
  static com.caucho.vfs.Path quercus_selfDirectory;

  public static void quercus_setSelfPath(com.caucho.vfs.Path path)
  {
    quercus_selfPath = path;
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
    Value error;
    error = env.getVar("error");
    // Set before the include, so the included page already sees it.
    error.set(unableToLoginMessage);

    env.include(
      quercus_selfDirectory,
      loginPhpPath,
      false,
      false);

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

  static final StringBuilderValue loginPhpPath = new StringBuilderValue("login.php");
  static final StringBuilderValue unableToLoginMessage = new StringBuilderValue("Unable to login.  Check username and password.");
  static int functionNameMax;
  static int classNameMax;

  public void init(Env env)
  {
  }

  public void init(QuercusContext quercus)
  {
    // Builds the dependency array before anything calls _caucho_is_modified, which would otherwise
    // find it null.
    _caucho_init(com.caucho.vfs.Vfs.lookup());


    functionNameMax = quercus.getFunctionIdCount();
    classNameMax = quercus.getClassIdCount();

    initFunctions();
  }

  private static com.caucho.vfs.Dependency []_caucho_depend;

  public static void _caucho_init(com.caucho.vfs.Path path)
  {
    _caucho_depend = new com.caucho.vfs.Dependency[2];
    
    _caucho_depend[0] = new com.caucho.make.VersionDependency("Resin-3.1.12 (built Mon, 29 Aug 2011 03:22:08 PDT)");
    _caucho_depend[1] = new com.caucho.vfs.Depend(path.lookup(".//error.php"), -6167196316310543650L, true);
  }

  /**
   * Reports a change when the runtime version id differs from the stored constant or when either
   * dependency, the runtime version or error.php, reports one.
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
