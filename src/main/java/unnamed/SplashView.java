package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavia.android.util.R;
import com.dorlavia.android.util.graphics.GraphicsUtil;

/**
 * Black view showing the logo image, at most 300 dp wide.
 */
public final class SplashView extends LinearLayout
{
    private final ImageView logo;

    public SplashView (Context context)
    {
        super (context);

        this.logo = new ImageView (context);

        // Opaque black fills the area around the logo.
        setBackgroundColor (Color.BLACK);

        logo.setImageResource (R.drawable.dorlavia);
        logo.setAdjustViewBounds (true);
        // Max width only takes effect with adjust view bounds set above; the logo is capped at 300
        // dp and keeps its aspect ratio.
        logo.setMaxWidth (GraphicsUtil.dpToPx (context, 300));

        addView (DialogWrapper.wrap (logo));
    }

    /** Starts the given animation on the logo. */
    public final void playAnimation (Animation anim)
    {
        logo.startAnimation (anim);
    }
}
