/*
 * Receives each permission's outcome from the requester: true when granted, false otherwise.
 */
package unnamed;

public interface PermissionCallback
{
    public void onResult (String permission, boolean granted);
}
