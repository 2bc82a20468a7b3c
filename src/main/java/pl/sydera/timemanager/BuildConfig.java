package pl.sydera.timemanager;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
