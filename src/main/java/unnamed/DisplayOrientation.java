package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Helpers for the rotation of the default display and for remapping sensor axes to it.
 */
public final class DisplayOrientation {
	
    /**
     * Cached from the first context passed. Later calls reuse it whatever their context.
     */
    private static Display display = null;
    
    /**
     * Returns the rotation of the default display (cached on first call), or -1 on failure.
     */
    public static int getRotation(Context context)
    {
    	int rotation = -1;
        try 
        {
        	if (DisplayOrientation.display==null)
        	{
        		DisplayOrientation.display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        	}
            // Gives a Surface.ROTATION_* value.
            rotation = DisplayOrientation.display.getOrientation();
        }
        catch (Exception e)
        {
            // Any failure, a missing window service included, is printed and gives -1.
            e.printStackTrace();   
        }
        return rotation;
    }
    
    /**
     * Rotates the x and y values by the given display rotation; z is copied as is.
     */
    public static void remapAxes (int rotation, float[] srcValues, float[] dstValues)
    {
    	// Index 0 is x, 1 is y, 2 is z. Both arrays need at least three entries.
    	final int Z_AXIS = 2;
        // src and dst must be different arrays. With 90, dst[0] is written before src[0] is read.
        switch (rotation)
        {
            // For example, src (1, 2, 3) gives dst (-2, 1, 3).
            case Surface.ROTATION_90:
                dstValues[0] = -srcValues[1];
                dstValues[1] = srcValues[0];
                dstValues[Z_AXIS] = srcValues[Z_AXIS];
                break;
               
            case Surface.ROTATION_180:
                dstValues[0] = -srcValues[0];
                dstValues[1] = -srcValues[1];
                dstValues[Z_AXIS] = srcValues[Z_AXIS];
                break;
               
            // For example, src (1, 2, 3) gives dst (2, -1, 3).
            case Surface.ROTATION_270:
                dstValues[0] = srcValues[1];
                dstValues[1] = -srcValues[0];
                dstValues[Z_AXIS] = srcValues[Z_AXIS];
                break;
               
            // Unknown rotations, including -1 from getRotation, copy the values unchanged.
            case Surface.ROTATION_0:
            default:
                dstValues[0] = srcValues[0];
                dstValues[1] = srcValues[1];
                dstValues[Z_AXIS] = srcValues[Z_AXIS];
                break;
        }
    }
}
