package com.xm.lib.googlepay;

/**
 * 资源类
 */
public final class R {
  private R() {}
  public static final class string {
    private string() {}
    public static final int app_name = 2131624060;
  }

}
