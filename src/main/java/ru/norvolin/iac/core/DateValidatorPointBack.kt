/*
 * Limits a Material date picker to dates at or before a fixed point in epoch milliseconds. The
 * point travels through a Parcel, so the limit survives when the picker's state is saved.
 * writeToParcel writes that single long, and CREATOR reads it back in the same order. now() fixes
 * the point at the moment it is called, so the limit does not move forward later.
 */
package ru.norvolin.iac.core

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints
import java.util.Arrays
import org.threeten.bp.ZonedDateTime

public class DateValidatorPointBack private constructor(private val point: Long): CalendarConstraints.DateValidator {

	public companion object {

		@JvmField
		public val CREATOR: Parcelable.Creator<DateValidatorPointBack> = object : Parcelable.Creator<DateValidatorPointBack> {

			override fun createFromParcel(source: Parcel) =
				DateValidatorPointBack(source.readLong())

			override fun newArray(size: Int): Array<DateValidatorPointBack?> =
				arrayOfNulls(size)
		}

		public fun from(point: Long): DateValidatorPointBack {
			return DateValidatorPointBack(point)
		}

		public fun now(): DateValidatorPointBack {
			return from(ZonedDateTime.now().toInstant().toEpochMilli())
		}
	}

	public override fun isValid(date: Long): Boolean {
		// The check is inclusive, so a date exactly at the point can still be selected.
		return (date <= point)
	}

	public override fun describeContents(): Int {
		return 0
	}

	public override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLong(point)
	}

	public override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is DateValidatorPointBack) {
			return false
		}
		return (point == other.point)
	}

	public override fun hashCode(): Int {
		return Arrays.hashCode(arrayOf<Any>(point))
	}
}
