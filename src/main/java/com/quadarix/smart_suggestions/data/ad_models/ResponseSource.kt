/*
 * Sealed set of three response origins, each fixing its own source label: "network",
 * "okhttp_cache" or "local_cache". The last one also carries a cacheReason string.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonClass

public sealed class ResponseSource(public val source: String) {
  @JsonClass(generateAdapter = true)
  public class Network() : ResponseSource("network")

  @JsonClass(generateAdapter = true)
  public class OkHttp() : ResponseSource("okhttp_cache")

  @JsonClass(generateAdapter = true)
  public class LocalCache(
    public val cacheReason: String,
  ) : ResponseSource("local_cache")
}
