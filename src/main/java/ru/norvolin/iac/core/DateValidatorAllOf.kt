package ru.norvolin.iac.core

import android.os.Parcel
import android.os.Parcelable
import com.google.android.material.datepicker.CalendarConstraints

/**
 * Date picker validator that accepts only dates that each of its validators accepts, since a
 * picker holds a single validator.
 */
public class DateValidatorAllOf(private val validators: List<CalendarConstraints.DateValidator>): CalendarConstraints.DateValidator {

	public companion object {

		@JvmField
		public val CREATOR: Parcelable.Creator<DateValidatorAllOf> = object : Parcelable.Creator<DateValidatorAllOf> {

			// Reads the list written by writeToParcel; each validator is restored by its own creator.
			@Suppress("UNCHECKED_CAST")
			override fun createFromParcel(source: Parcel) =
				DateValidatorAllOf(source.readArrayList(DateValidatorAllOf::class.java.classLoader) as List<CalendarConstraints.DateValidator>)

			override fun newArray(size: Int): Array<DateValidatorAllOf?> =
				arrayOfNulls(size)
		}
	}

	public override fun isValid(date: Long): Boolean {
		return validators.all { it.isValid(date) }
	}

	public override fun describeContents(): Int {
		return 0
	}

	public override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeList(validators)
	}
}
