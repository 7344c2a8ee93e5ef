/*
 * Holds the state of one gun: its skin name, bitmaps and animation frames, the knob's position
 * within boundsRect, sound ids, and the charge, drag, lock and rest flags, most of them package
 * fields that other code sets and reads. The few methods move the knob to an edge of its bounds,
 * pick an animation frame and put the flags back to their starting values.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.dorlavia.android.util.graphics.GraphicsUtil;

public final class ShotGun
{
	/**
	 * Both points are final and changed in place, so code holding a reference to them sees every
	 * move.
	 */
	final Point position  = new Point();
	final Point anchor  = new Point();
    boolean charging;
    boolean dragging;
    public boolean autoReload;
	public  boolean locked;
	boolean pressed;
    Bitmap currentFrame;				// The currently selected animation frame
	Bitmap knobBitmap;
    Bitmap onBitmap;

    int shotCount;
	Bitmap cartridgeBitmap;

	int shotSound;
	Bitmap skinBitmap;					// The skin image that is fitted to the screen
    String skinName;
	Bitmap[] frames;
	Rect frameRect;
	GraphicsUtil.FitInfo transform;
    int emptySound;
	boolean atRest = true;
	Rect        boundsRect;

	int chargeSound;
	int releaseSound;
    int shotsPerCharge = 1;

    public ShotGun(String skinName)
	{
		this.skinName =skinName;
	}

	/** Moves the knob to the left or right edge of its bounding rectangle. */
    public final void alignLeft () { position.x = boundsRect.left ; }
	/**
	 * The scaled bitmap width is subtracted so the knob's right side meets the bound. Needs
	 * boundsRect, knobBitmap and transform to be set.
	 */
	public final void alignRight() { position.x = (int)(boundsRect.right - knobBitmap.getWidth() * transform.scale); }

    /** Switch the animation to a specific frame; an out-of-range index clears it. */
	public final void setFrame(int frame)
	{
		// Example: with 4 frames, index 3 shows the last one while 4 or -1 shows none; frames must
		// be set before this is called.
		if (frame >= 0 && frame < frames.length) currentFrame = frames[frame];
		else                                     currentFrame = null;
	}

	public final void setLocked(boolean locked)
	{
		this.locked = locked;
		// Any lock change marks the knob as no longer at rest.
		atRest	    = false;
	}

	public final void reset()
	{
		// setLocked clears atRest, so atRest must be set again after it.
		setLocked(false);
		charging  = false;
        atRest 	   = true;
		// After reset the lock is off and the shot count is 0; the bitmaps, position, drag and
		// press flags keep their values.
		shotCount = 0;
	}
}
