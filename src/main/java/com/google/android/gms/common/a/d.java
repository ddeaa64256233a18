package com.google.android.gms.common.a;

import android.support.v4.util.SimpleArrayMap;

/**
 * Holds a map from string keys to long values together with a time period and a size.
 */
public final class d {
  private final SimpleArrayMap<String, Long> c;
  private final long a;
  private final int b;

  /**
   * Uses a period of 60000 ms and a map created with a size of 10.
   */
  public d() {
    // The no-argument form keeps the map at size 10, while the other constructor records 1024 in b
    // but builds the map with no size.
    this.a = 60000L;
    this.b = 10;
    this.c = new SimpleArrayMap<>(b);
  }

  public d(long a) {
    this.a = a;
    this.b = 1024;
    this.c = new SimpleArrayMap<>();
  }
}
