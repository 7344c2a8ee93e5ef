/*
 * Carries one String through a preference's saved-state parcel. The parcel constructor reads it
 * after the superclass state, and writeToParcel writes it after the superclass state, so both must
 * keep that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

public final class StringSavedState extends Preference.BaseSavedState
{
	// ******************************
	// *	CONSTRUCTORS
	// ******************************

	public StringSavedState(Parcelable superState)
	{
		super(superState);
	}

	public StringSavedState(Parcel parcel)
	{
		super(parcel);
	    value = parcel.readString();
	}

	/**
	 * May be null, since Parcel's writeString and readString carry a null value through unchanged.
	 */
	public String value;

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(value);
	}

	public static final Parcelable.Creator<StringSavedState> CREATOR = new Parcelable.Creator<StringSavedState>()
	{
		public StringSavedState createFromParcel(Parcel in)
		{
			return new StringSavedState(in);
		}

		public StringSavedState[] newArray(int size)
		{
			return new StringSavedState[size];
		}

	};
}
