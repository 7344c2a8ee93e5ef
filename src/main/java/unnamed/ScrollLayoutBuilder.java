/*
 * Builds a vertical, centered LinearLayout inside a ScrollView and wraps it with DialogWrapper.
 * Callers add their children to the public container and put the result of getView on screen. The
 * two public key fields hold style keys for button text size and colour.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.graphics.GraphicsUtil;

public final class ScrollLayoutBuilder {

	public final LinearLayout container;
	
	private final View rootView;
	private final Context context;
	
	private FrameLayout contentFrame;
	
	public String textSizeKey = "style.button.text.size";
	public String textColorKey = "style.button.text.color";
	
	private String pressedTextColorKey = "style.button.pressed.text.color"; 
	
	public ScrollLayoutBuilder(final Context context) {
		this.context = context;

		container = Style.createLinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.CENTER);
		
		// Padding is 10dp top and bottom and 20dp left and right, converted to pixels for the
		// current density.
		int paddingV = GraphicsUtil.dpToPx(context, 10);
		int paddingH = GraphicsUtil.dpToPx(context, 20);

		container.setPadding(paddingH, paddingV, paddingH, paddingV);
        // A 500dp minimum width keeps the content at least that wide, even with few or narrow
        // children.
        container.setMinimumWidth(GraphicsUtil.dpToPx(context, 500));

		ScrollView scrollView = new ScrollView(context);
		// The scroll view wraps its content in both directions, so its size follows the container
		// up to the space the wrapper gives it.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		scrollView.addView(container);

        rootView = DialogWrapper.wrap(scrollView);
	}
	
	public final View getView() {
		// Returns contentFrame when it is set, otherwise the wrapped scroll view built in the
		// constructor.
		return contentFrame != null ? contentFrame : rootView;
	}
	
}
