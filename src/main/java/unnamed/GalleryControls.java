/*
 * Top bar of four equal-width buttons for previous, share, delete and next; a subclass gives them
 * actions by implementing the four abstract callbacks. The constructor sizes the bar and builds
 * the buttons through createButton, which tags each one with an id from 1 to 4. One shared touch
 * listener maps those ids back to the callbacks. The outer two buttons start hidden, and owners
 * show them through setVisibleLeft and setVisibleRight.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.graphics.GraphicsUtil;

public abstract class GalleryControls extends RelativeLayout {

    /**
     * 50 dp in pixels, used for the bar height and the largest image size. It is assigned before
     * the first createButton call, which reads it.
     */
    private final int buttonSize;
    private View leftButton;
    private View rightButton;

    public GalleryControls(final Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Shared by all buttons. The action fires on the press (ACTION_DOWN), not on release, and
        // ids other than 1 to 4 are ignored. Returning true for every event keeps the whole
        // gesture on the touched button.
        final View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public final boolean onTouch(final View view, final MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    switch (view.getId()) {
                    case 1:
                        onPrevious();
                        break;
                    case 2:
                        onShare();
                        break;
                    case 3:
                        onDelete();
                        break;
                    case 4:
                        onNext();
                        break;
                    }
                }
                return true;
            }
        };

        buttonSize = GraphicsUtil.dpToPx(getContext(), 50);

        final LinearLayout buttonBar = Style.createLinearLayout(context);
        buttonBar.setBackgroundColor(ColorUtil.withAlpha(Color.GRAY, 0.3f));
        leftButton = createButton(buttonBar, 1, android.R.drawable.ic_media_rew, listener);
        createButton(buttonBar, 2, android.R.drawable.ic_menu_share, listener);
        createButton(buttonBar, 3, android.R.drawable.ic_menu_delete, listener);
        rightButton = createButton(buttonBar, 4, android.R.drawable.ic_media_ff, listener);
        // The outer buttons stay hidden until the owner reports a neighbouring item.
        setVisibleLeft(false);
        setVisibleRight(false);

        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonSize);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(buttonBar, layoutParams);
    }

    private View createButton(final LinearLayout buttonBar,
                                    final int id,
                                    final int imageResource,
                                    final View.OnTouchListener buttonListener) {

        final ImageView image = new ImageView(getContext());
        image.setImageResource(imageResource);
        image.setAdjustViewBounds(true);
        image.setMaxHeight(buttonSize);
        image.setMaxWidth(buttonSize);

        final LinearLayout sizedButton = Style.createLinearLayout(getContext());
        // This id is what the shared listener switches on to pick the callback.
        sizedButton.setId(id);
        sizedButton.setOnTouchListener(buttonListener);
        sizedButton.setGravity(Gravity.CENTER);
        sizedButton.addView(image);

        // Full width with weight 1 lets the four buttons split the bar width equally.
        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        buttonBar.addView(sizedButton, layoutParams);

        return sizedButton;
    }

    private static void setViewVisible(final View view, final boolean visible) {
        if (visible) {
            view.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hidden button's slot, so the middle buttons do
            // not shift.
            view.setVisibility(INVISIBLE);
        }
    }

    public abstract void onPrevious();

    public abstract void onNext();

    public abstract void onShare();

    public abstract void onDelete();

    public void setVisibleLeft(final boolean value) {
        setViewVisible(leftButton, value);
    }

    public void setVisibleRight(final boolean value) {
        setViewVisible(rightButton, value);
    }
}
