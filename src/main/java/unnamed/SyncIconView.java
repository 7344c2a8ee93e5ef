package unnamed;

import android.content.Context;
import android.widget.ImageView;

/** A view that displays a synchronization icon. */
public final class SyncIconView extends ImageView
{
	/** Creates a new instance.
	 * @param context the associated context */
	public SyncIconView(Context context)
	{
		super(context);
		// Uses the platform's built-in sync icon, so no app drawable is needed.
		setImageResource(android.R.drawable.ic_popup_sync);
	}
}
