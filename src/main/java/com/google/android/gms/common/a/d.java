package com.google.android.gms.common.a;

import android.support.v4.util.SimpleArrayMap;

/**
 * Holds a map from string keys to long values together with a time period and a size.
 */
public final class d {
  private final SimpleArrayMap<String, Long> map;
  private final long periodMillis;
  private final int size;

  /**
   * Uses a period of 60000 ms and a map created with a size of 10.
   */
  public d() {
    // The no-argument form keeps the map at size 10, while the other constructor records 1024 in
    // size but builds the map with no size.
    this.periodMillis = 60000L;
    this.size = 10;
    this.map = new SimpleArrayMap<>(size);
  }

  public d(long periodMillis) {
    this.periodMillis = periodMillis;
    this.size = 1024;
    this.map = new SimpleArrayMap<>();
  }
}
