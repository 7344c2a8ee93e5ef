/*
 * Carries one int through a preference's saved-state parcel. The parcel constructor reads it after
 * the superclass state, and writeToParcel writes it after the superclass state, so both must keep
 * that same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

public final class IntSavedState extends Preference.BaseSavedState
{
	// ******************************
	// *	CONSTRUCTORS
	// ******************************

	public IntSavedState(Parcelable superState)
	{
		super(superState);
	}

	public IntSavedState(Parcel parcel)
	{
		super(parcel);
	    value = parcel.readInt();
	}

	/**
	 * Stays at zero after the superState constructor until the caller sets it before the state is
	 * written.
	 */
	public int value;

	@Override
	public final void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeInt(value);
	}

	public static final Parcelable.Creator<IntSavedState> CREATOR = new Parcelable.Creator<IntSavedState>()
	{
		public IntSavedState createFromParcel(Parcel in)
		{
			return new IntSavedState(in);
		}

		public IntSavedState[] newArray(int size)
		{
			return new IntSavedState[size];
		}
	};
}
