/*
 * Requests runtime permissions in stages. Permissions already granted, and audio recording the
 * device cannot do, are answered at once through the callback and dropped from the list. The rest
 * are either requested directly or, when any of them needs a rationale, first explained in a
 * PermissionRationaleDialog. Callbacks are kept in a static map by request code, so that
 * dispatchResult, when given the system's results, can route each answer back.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PermissionRequester
{
    private static final HashMap<Integer, PermissionCallback> callbacks = new HashMap<Integer, PermissionCallback> ();
    private static final String TAG = LogUtil.tagFor (PermissionRequester.class);

    public static void dispatchResult (final int requestCode, String[] permissions, int[] grantResults)
    {
        // An unknown request code gives a null callback, and the results are then only logged.
        final PermissionCallback callback = callbacks.get (requestCode);

        // Each index pairs a permission with its grant result and yields one onResult call, so
        // grantResults must be at least as long as permissions.
        for (int i = 0; i < permissions.length; i++)
        {
            Log.i (TAG, "request permissions result : " + permissions[i] + " -> " + (grantResults[i] == PackageManager.PERMISSION_GRANTED) + " " + callback);
            if (callback != null) callback.onResult (permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static void requestPermissions (final Activity activity, PermissionCallback callback)
    {
        ArrayList<String> permissions = new ArrayList<String> ();
        permissions.add (Manifest.permission.CAMERA);
        // The random request code lies in 0 to Integer.MAX_VALUE - 1; for example, 0.5 gives
        // 1073741823. It serves as the key in the callbacks map.
        requestPermissions (activity, callback, (int) (Math.random () * Integer.MAX_VALUE), permissions);
    }

    /**
     * The list is edited in place, with early-answered entries removed, so a list passed to the
     * public overload shrinks.
     */
    private static void requestPermissions (final Activity activity, final PermissionCallback callback, final int requestCode, final List<String> permissions)
    {
        for (Iterator<String> iterator = permissions.iterator (); iterator.hasNext ();)
        {
            String permission = iterator.next ();

            // Audio recording that the device cannot do is reported as refused
            if (Manifest.permission.RECORD_AUDIO.equals (permission) && !ActivityUtil.canRecordAudio (activity))
            {
                callback.onResult (permission, false);
                iterator.remove ();
            }
            else
            {
                int status = PermissionStatus.check (activity, permission);

                // Denied permissions match no case and stay in the list to be requested.
                switch (status)
                {
                    case PackageManager.PERMISSION_GRANTED:
                        callback.onResult (permission, true);
                        iterator.remove ();
                        break;
                }
            }
        }

        // If every permission was answered early, neither the dialog nor a request follows.
        if (!permissions.isEmpty ())
        {
            boolean rationale = false;

            for (String permission : permissions)
            {
                // The OR keeps any true, so one permission needing a rationale makes the dialog
                // cover all the remaining ones.
                rationale = PermissionPrompt.shouldShowRationale (activity, permission) || rationale;
            }

            if (rationale)
            {
                final PermissionRationaleDialog message = new PermissionRationaleDialog (activity, permissions)
                {
                    @Override
                    public final void onConfirm ()
                    {
                        // Registered only on confirm. If the user refuses, no request is made and
                        // onRefuse answers for the remaining permissions.
                        callbacks.put (requestCode, callback);

                        Log.i (TAG, "request permissions : " + String.valueOf (permissions));
                        PermissionPrompt.request (activity, permissions.toArray (new String[permissions.size ()]), requestCode);
                    }

                    @Override
                    public final void onRefuse ()
                    {
                        for (String permission : permissions) callback.onResult (permission, false);
                    }
                };
                // show() is needed because the dialog's constructor only builds it.
                message.dialog.show ();
            }
            else
            {
                // The callback is stored before the request, so the map already holds it when
                // dispatchResult is called.
                callbacks.put (requestCode, callback);

                Log.i (TAG, "request permissions : " + String.valueOf (permissions));
                PermissionPrompt.request (activity, permissions.toArray (new String[permissions.size ()]), requestCode);
            }
        }
    }

    public static void requestPermissions (final Activity activity, PermissionCallback callback, List<String> permissions)
    {
        requestPermissions (activity, callback, (int) (Math.random () * Integer.MAX_VALUE), permissions);
    }

    public static boolean hasCameraPermission (Context context)
    {
        int status = PermissionStatus.check (context, Manifest.permission.CAMERA);
        return (status == PackageManager.PERMISSION_GRANTED);
    }
}
