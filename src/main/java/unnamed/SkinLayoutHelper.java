/*
 * Loads the spark animation frames through the view's resources and places a shotgun skin on
 * screen. layoutSkin picks a frame rectangle, frame height, right bound and anchor offset by skin
 * name, all in the skin bitmap's own pixels. It then maps them through the scale and offset from
 * fitting that bitmap to the screen, and finally puts the knob at its bounds.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.shotgun.free.R;

public final class SkinLayoutHelper
{
	public SkinLayoutHelper(ShotgunView layer)
	{
		this.layer = layer;
	}

	private final ShotgunView layer;
	/** Loads the spark animation frames. */
	final Bitmap[] loadSparks()
	{
		return GraphicsUtil.loadFrames(GraphicsUtil.Transformation.NONE, resolveResources(), R.drawable.spark_1, R.drawable.spark_2, R.drawable.spark_3, R.drawable.spark_4, R.drawable.spark_5, R.drawable.spark_6);
	}

	final Resources resolveResources()
	{
		// Returns null instead of throwing when the view, its context or its resources are absent,
		// and loadSparks passes that result straight to the frame loader.
		return (this.layer != null && layer.getContext() != null && layer.getContext().getResources() != null ? layer.getContext().getResources() : null);
	}

	static void layoutSkin(ShotGun shotGun, int screenWidth, int screenHeight)
	{
		final Rect frameRect;
		final int  frameHeight;
		final int  boundsRight;
		final float anchorX;
		final float anchorY;

		// Any skin name other than the two listed, including null, falls to the last branch.
		if ("skin.1".equals(shotGun.skinName))
		{
			frameRect  		= new Rect(560, 75, 670, 178);
			frameHeight = 130;
			boundsRight  		= 460;
			anchorX				= anchorY = 0;
		}
		else if ("skin.2".equals(shotGun.skinName))
		{
			frameRect  		= new Rect(640,  60, 750, 150);
			frameHeight = 98;
			boundsRight  		= 520;
			anchorX = -30;
			anchorY = -50;
		}
		else
		{
			frameRect  		= new Rect( 540,  50, 800, 256);
			frameHeight = 350;
			boundsRight  		= 520;
			anchorX = -85;
			anchorY = 105;
		}
		final GraphicsUtil.FitInfo fit = GraphicsUtil.fitBitmap(screenWidth, screenHeight, shotGun.skinBitmap);			// Get the skin fit
		shotGun.transform = fit;
		final int    offsetX   = fit.offsetX;
		final int    offsetY   = fit.offsetY;
		final float scale   = fit.scale;

		// Use the new scale factor for all measurements
		shotGun.anchor.x 		= (int) (anchorX      * scale + offsetX);              // Apply our own anchor offset
		shotGun.anchor.y 		= (int) (anchorY      * scale + offsetY);
		shotGun.frameRect  		= new Rect((int) (offsetX + frameRect.left  * scale), (int) (offsetY + frameRect.top    * scale), (int) (offsetX + frameRect.right  * scale), (int) (offsetY + frameRect.bottom * scale));
		// The bounds run from x 220 to boundsRight and end at the frame height, spanning one knob
		// height scaled like the rest.
		shotGun.boundsRect 		= new Rect((int) (offsetX + 220      * scale), (int) (offsetY + frameHeight * scale - shotGun.knobBitmap.getHeight()  * scale), (int) (offsetX + boundsRight  * scale), (int) (offsetY + (frameHeight ) * scale));
		// Place the knob at the top-left of its bounds
			shotGun.position.y = shotGun.boundsRect.top;
			// Only the vertical position is set here, from the top of the bounds, before alignLeft
			// is called.
			shotGun.alignLeft();
	}
}
