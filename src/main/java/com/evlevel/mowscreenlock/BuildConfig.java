package com.evlevel.mowscreenlock;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
