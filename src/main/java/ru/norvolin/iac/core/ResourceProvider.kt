package ru.norvolin.iac.core

import android.content.Context

class ResourceProvider(private val context: Context) {

  /**
   * Возвращает строку ресурса или пустую строку в случае ошибки
   */
  fun getString(resId: Int): String =
      try {
        // Any exception, such as a missing resource id, yields "" instead of propagating.
        context.getString(resId)
      } catch (e: Exception) {
        ""
      }
}
