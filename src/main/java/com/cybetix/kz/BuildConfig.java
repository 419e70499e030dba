package com.cybetix.kz;

public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean(null);
}
