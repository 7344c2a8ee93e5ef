/*
 * Exposes the running SDK level and a case-insensitive substring test against the device
 * manufacturer name.
 */
package unnamed;

import android.os.Build;

public final class DeviceInfo
{
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;

    public static boolean isManufacturer (String manufacturer)
    {
        return android.os.Build.MANUFACTURER.toUpperCase().contains (manufacturer.toUpperCase());
    }
}
