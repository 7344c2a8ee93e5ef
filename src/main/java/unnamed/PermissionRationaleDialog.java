/*
 * Builds an alert dialog whose body lists a bold title and an explanation for each permission
 * name, both looked up through Strings under the name and under the name plus ".msg". Both buttons
 * share one listener that routes to onConfirm or onRefuse, and a cancel also routes to onRefuse,
 * so a subclass hooks every outcome by overriding those two methods. The constructor builds the
 * dialog but does not show it; the caller shows it through the package-visible dialog field.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.R;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.graphics.GraphicsUtil;

import java.util.List;

/**
 * Dialog listing each permission with its explanation. Subclasses override onConfirm to act on the
 * positive button, and onRefuse to act on the negative one or a cancel.
 */
public class PermissionRationaleDialog
{
    /**
     * Package-visible so the creator can call show() once construction is done.
     */
    AlertDialogBuilder dialog;

    /**
     * Any other which value, such as a neutral button, matches no case and does nothing.
     */
    private final OnClickListener dismissListener = new OnClickListener ()
    {
        @Override
        public final void onClick (DialogInterface dialog, int which)
        {
            // The positive button calls onConfirm, the negative one onRefuse.
            switch (which)
            {
                case DialogInterface.BUTTON_POSITIVE:
                    onConfirm ();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    onRefuse ();
                    break;
            }
        }
    };

    public PermissionRationaleDialog (Context context, List<String> permissions)
    {
        dialog = new AlertDialogBuilder (context, Strings.get ("android.permission.title"), R.style.ThemePDialogLight);

        final LinearLayout layout = Style.createLinearLayout (dialog.getContext ());

        // A null list yields a dialog with only the title and the two buttons.
        if (permissions != null)
        {
            for (int i = 0; i < permissions.size (); i++)
            {
                String permission = permissions.get (i);

                TextView title = new TextView (dialog.getContext ());
                title.setText (Strings.get (permission));
                title.setTypeface (Typeface.DEFAULT_BOLD);
                // Only the first title gets 15 dp top padding; later entries are spaced by the
                // previous message's 15 dp bottom padding, so gaps are not doubled.
                title.setPadding (GraphicsUtil.dpToPx (dialog.getContext (), 15), i == 0 ? GraphicsUtil.dpToPx (context, 15) : 0, GraphicsUtil.dpToPx (context, 15), 0);
                layout.addView (title, new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                TextView message = new TextView (dialog.getContext ());
                message.setText (Strings.get (permission + ".msg"));
                message.setPadding (GraphicsUtil.dpToPx (dialog.getContext (), 15), 0, GraphicsUtil.dpToPx (context, 15), GraphicsUtil.dpToPx (context, 15));
                layout.addView (message, new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        layout.setGravity (Gravity.LEFT);
        layout.setOrientation (LinearLayout.VERTICAL);
        dialog.setView (layout);

        dialog.setPositiveButton (Strings.get ("authorized"), dismissListener);
        dialog.setNegativeButton (Strings.get ("refused"), dismissListener);
        // Backing out of the dialog refuses as well.
        dialog.setOnCancelListener (new DialogInterface.OnCancelListener ()
        {
            @Override
            public final void onCancel (DialogInterface dialog)
            {
                onRefuse ();
            }
        });
    }

    /**
     * Empty by default, so an instance that does not override it ignores the positive button.
     */
    public void onConfirm ()
    {
    }

    public void onRefuse ()
    {
    }
}
