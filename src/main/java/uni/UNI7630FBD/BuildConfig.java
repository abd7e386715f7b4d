package uni.UNI7630FBD;

// Field from default config.

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNI7630FBD";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 22221217;
  public static final String VERSION_NAME = "2.4.17";
}
