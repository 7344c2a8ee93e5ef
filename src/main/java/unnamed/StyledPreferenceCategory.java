package unnamed;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.view.View;

import com.dorlavia.android.util.Style;

/** A styled preference category. */
public final class StyledPreferenceCategory extends PreferenceCategory
{
	/** Creates a new instance.
	 * @param context the associated context */
	public StyledPreferenceCategory(Context context)
	{
		super(context);
	}

	@Override
	protected final void onBindView(View view)
	{
		super.onBindView(view);
		// Applied after the base binding so the category's own views are styled.
		Style.styleCategory(view);
	}
}
