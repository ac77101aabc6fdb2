package com.prilerex.bingo.luckybingo.wonderland.resources;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int notificationColorAccent = 2131099922;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int new_noti_icon = 2131689476;
  }

  public static final class xml {
    private xml() {}

    public static final int network_security_config = 2132082691;
  }
}
