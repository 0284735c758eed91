/*
 * Helpers for building Android Uri values, appending query parameters and testing for null or
 * Uri.EMPTY.
 */
package ru.norvolin.iac.core

import android.net.Uri
import java.net.URLEncoder

fun uri(scheme: UriScheme, ssp: String, fragment: String? = null): Uri =
  Uri.fromParts(scheme.unwrap(), ssp, fragment)

fun Uri.appendQuery(key: String, value: String): Uri =
  if (isHierarchical) buildUpon().appendQueryParameter(key, value)
  else {
    // The builder ignores a query on opaque URIs such as mailto, so the UTF-8 URL-encoded pair is
    // spliced into the opaque part.
    buildUpon().encodedOpaquePart("$encodedSchemeSpecificPart?$key=${URLEncoder.encode(value, "UTF-8")}")
  }.build()

fun Uri.isEmpty() = this == Uri.EMPTY
fun Uri?.isNullOrEmpty() = this == null || this == Uri.EMPTY
