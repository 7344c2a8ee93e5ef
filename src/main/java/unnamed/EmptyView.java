/*
 * Placeholder layer that holds a progress icon above a centred message, both hidden at first. They
 * sit in a centred vertical holder that fills the view, and owners such as GalleryView switch
 * their visibility.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.Style;

public final class EmptyView extends LinearLayout {
    
    /**
     * A field initializer runs after the super constructor, so getContext() already returns the
     * context here.
     */
    SyncIconView progress = new SyncIconView(getContext());
    TextView messageView;
    
    public EmptyView(final Context context) {
        super(context);
        progress.setVisibility(GONE);
        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(GONE);
        final LinearLayout holder = Style.createLinearLayout(context);
        holder.setGravity(Gravity.CENTER);
        holder.setOrientation(VERTICAL);
        holder.addView(progress);
        holder.addView(messageView);
        addView(holder, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
           
    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        // Consumes touches only while the message is visible, and then blocks the views beneath
        // it; otherwise touches pass through.
        return messageView.getVisibility() == VISIBLE;
    }
}
