package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

import com.dorlavia.android.util.graphics.GraphicsUtil;

/** A color picker view. */
public final class ColorPickerView extends View
{
	// ******************************
	// *	CONSTRUCTORS
	// ******************************

	/** Creates a new instance.
	 * @param context			the associated context
	 * @param listener			the listener to notify about color changes
	 * @param highlightColor	the color shown in the first swatch
	 * @param currentColor		the initial color
	 * @param baseColor			the base color
	 * @param tintFactor		the factor to apply when tinting colors */
	public ColorPickerView(Context context, OnColorChangedListener listener, int highlightColor, int currentColor, int baseColor, float tintFactor)
	{
		// Tint is applied to the highlight, current and slider colours, but the base colour is
		// kept as given.
		super(context);
		basePaint.setColor(baseColor);
		this.listener   = listener;
		ringPaint       = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setStyle(Paint.Style.STROKE);
		centerPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
		// SRC_ATOP draws only over pixels already present, so these paints need a base fill
		// underneath them.
		centerPaint    .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		sliderPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
		sliderPaint    .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		swatchPaint     .setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		this.highlightColor = ColorUtil.applyFactor(highlightColor, tintFactor);
		this.currentColor = ColorUtil.applyFactor(currentColor, tintFactor);
		this.tintFactor   = tintFactor;
		this.baseColor    = baseColor;
		// The middle slider stop starts transparent and is replaced by the current colour when the
		// gradient is built in onDraw.
		for (int i = 0; i < sliderColors.length; i++) sliderColors[i] = ColorUtil.applyFactor(sliderColors[i], tintFactor);
		DialogWrapper.setupView(this);
	}

	// ******************************
	// *	PUBLIC METHODS
	// ******************************

	/** Update the current color and if {@link #autoSelect} is enabled, invoke the listener as well.
	 * @param color	the new color */
	public final void setCurrentColor(int color)
	{
		// The listener is notified before the redraw, and only in auto-selection mode.
		currentColor = color;
		if (autoSelect) notifyListener();
		invalidate();				// Force re-draw of the picker
	}

	/** Updates the auto-selection mode.
	 * @param enabled	indicates whether to enabled or not to auto selection */
	public final void setAutoSelection(boolean enabled)
	{
		autoSelect = enabled;
	}

	/** Updates the advanced mode.
	 *
	 * This mode shows two color swatches next to the color picker. */
	public final void setAdvancedMode(boolean enabled)
	{
		// Layout is computed in onSizeChanged, so a change takes effect only at the next size
		// change.
		advancedMode = enabled;
	}

	private final Paint ringPaint;
	private final Paint centerPaint;
	private final Paint basePaint = new Paint();
	private final Paint sliderPaint;
	private final Paint swatchPaint = new Paint();
	private final Paint textPaint = new Paint();
	private Rect swatchRect;
	private final Rect secondSwatchRect = new Rect();
	private int cellWidth;
	private int cellHeight;
	private int rowTop;
	private float radius;
	private float originX;
	private float originY;
	private float centerX;
	private float centerY;
	private int   centerRadius;
	private static final int[] HUE_COLORS = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
	public boolean pressed;
	private boolean highlighted;
	private final RectF      sliderRect = new RectF();
	private float sliderTop;
	private float sliderLeft;
	private float indicatorWidth;
	private int   unit;		// The unit of space to use to populate the margins and distance between the color wheel and the indicator
	private final int[] sliderColors = { 0xFF000000, 0x00000000, 0xFFFFFFFF };
	private float tintFactor;
	private final int highlightColor;
	private final int baseColor;
	private int currentColor;
	private boolean       gradientStale  = true;			// Whether the slider gradient should be rebuilt on the next draw
	private boolean autoSelect;
	private boolean advancedMode = false;
	private final RectF ringRect = new RectF();
	private final OnColorChangedListener listener;

	@Override
	protected final void onSizeChanged(int w, int h, int ow, int oh)
	{
		super.onSizeChanged(w, h, ow, oh);
		if (w > 0 && h > 0)									// Size can be zero in case of dynamic layout
		{
			int xpadTotal = getPaddingLeft() + getPaddingRight();
			int ypadTotal = getPaddingTop () + getPaddingBottom();		// Offsets of the full paddings
			if (advancedMode)
			{
				final int height;
				// Views taller than 80% of their width put the swatch row above the wheel.
				// Otherwise the row takes the left half.
				if (h > w * .80)														// Vertical mode
				{
					// The swatch row is 7 cells wide: one margin cell, a two-cell swatch, an arrow
					// cell, a second two-cell swatch and one margin cell.
					cellWidth  = (w - xpadTotal) / 7;
					height = (h - ypadTotal) / 4;
					cellHeight = height / 2;
					if (cellHeight >  cellWidth) cellHeight = cellWidth;
					ypadTotal  = ypadTotal + height;									// Leave room for the swatches
				}
				else																	// Horizontal mode
				{
					// With w=700 and h=500 and no padding, width is 350 and cellWidth is 50.
					// cellHeight would be 250 but is capped at 50, and rowTop becomes 225.
					final int width = (w - xpadTotal) / 2;
					xpadTotal  = xpadTotal + width;										// Leave room for the swatches
					cellWidth  = width / 7;
					height   = h - ypadTotal;
					cellHeight = height / 2;
					if (cellHeight > cellWidth) cellHeight = cellWidth;
				}
				rowTop =  getPaddingTop() + (height - cellHeight) / 2;			// Use the space top&bottom
			}
			// For the same 700x500 view outside advanced mode, unit is 70. Radius is min(245,
			// 450*0.5) = 225, and centerRadius is 75.
			unit = (w - xpadTotal) / 10;													// Divide the available width into 10 units
			radius = (float) Math.min(3.5 * unit, ((int) ((h - ypadTotal) * 0.90F) * 0.5));	// Radius is constrained by the available vertical or horizontal space
			// Wheel centre measured from originX/originY, which is the top-left of the wheel's
			// bounding square.
			centerX = radius;
			centerY = radius;				// Centered in the middle
			centerRadius = (int) (radius / 3);
			if (advancedMode)																// Hue ring blended with a radial base-colour gradient
			{
				final SweepGradient sg = new SweepGradient(0, 0, HUE_COLORS, null);

				// The radial gradient runs from the base colour at the centre to its tinted form
				// at the rim. SCREEN blends it over the hue sweep.
				final RadialGradient rg = new RadialGradient(0, 0, radius, ColorUtil.applyFactor(baseColor, 1), ColorUtil.applyFactor(baseColor, 1 - tintFactor), Shader.TileMode.CLAMP);

				final ComposeShader gradient = new ComposeShader(sg, rg, PorterDuff.Mode.SCREEN);
				ringPaint.setShader(gradient);
				// The stroke is as wide as the radius and is drawn at radius/2, so it fills a
				// solid disc from 0 to radius.
				ringPaint.setStrokeWidth(radius);
			}
			else
			{
				final SweepGradient s = new SweepGradient(0, 0, HUE_COLORS, null);
				ringPaint.setShader(s);
				// The stroke is half the radius and is drawn at 3/4 radius, leaving a ring from
				// radius/2 to radius around the centre circle.
				ringPaint.setStrokeWidth(radius / 2.0f);
			}
			indicatorWidth = unit * 2.0f;										// Reserve 2 units of space for the slider indicator
			if (indicatorWidth > radius) indicatorWidth = radius;				// Constrain the indicator size so that it doesn't look big
			// The 10 pixels are the gap between wheel and slider. For 700x500: (700 - 450 - 10 -
			// 140) / 2 = 50.
			originX = (xpadTotal-getPaddingLeft()) + (w - xpadTotal - radius * 2.0f - 10 - indicatorWidth) / 2.0f;	// Center the picker as a whole
			originY = (ypadTotal-getPaddingTop()) + ((h - ypadTotal) - radius * 2.0f) / 2.0f;						//

			sliderLeft = originX + radius * 2.0f + 10 ;
			sliderTop  = originY;

		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int preferredWidth  = getDefaultSize(getSuggestedMinimumWidth (), widthMeasureSpec);
		int preferredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// A 400x800 request becomes 400x500.
		if (preferredHeight > preferredWidth) setMeasuredDimension(preferredWidth, Math.min(preferredHeight, (int)(preferredWidth * 1.25f)));		// Height should never be larger than 125% of width
		else                                  setMeasuredDimension(preferredWidth,                             preferredHeight              );
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		// Draw the two swatches in advanced mode
		if (advancedMode)																	// Advanced mode
		{
			canvas.save();
			swatchPaint.setColor(highlightColor);
			final int xPos = getPaddingLeft() + cellWidth;								// One cell of margin
			final int yPos = rowTop;
			if (swatchRect == null) swatchRect = new Rect();
			swatchRect.left   = xPos;
			swatchRect.top    = yPos;
			swatchRect.right  = xPos + cellWidth * 2;
			swatchRect.bottom = yPos + cellHeight;
			// The base fill comes first because the SRC_ATOP swatch paint only draws over existing
			// pixels.
			canvas.drawRect(swatchRect, basePaint);
			canvas.drawRect(swatchRect, swatchPaint);
			textPaint.setTextSize(cellWidth);
			GraphicsUtil.drawCenteredText(canvas, textPaint, ">", "A", xPos + cellWidth * 2, yPos, cellWidth, cellHeight);				// Arrow between the two swatches
			swatchPaint.setColor(currentColor);
			final int xPosSec = xPos + cellWidth * 2 + cellWidth;
			secondSwatchRect.left  =	xPosSec;
			secondSwatchRect.top   =	yPos;
			secondSwatchRect.right = 	xPosSec + cellWidth * 2;
			secondSwatchRect.bottom=	yPos + cellHeight;
			canvas.drawRect(secondSwatchRect , basePaint);
			canvas.drawRect(secondSwatchRect, swatchPaint);
			canvas.restore();

		}

		// Draw the ring
		canvas.save();
		canvas.translate(originX + centerX, originY + centerY);

		centerPaint.setColor(currentColor);
		final float r;													// The radius of the colour wheel
		if (advancedMode)
		{
			r = radius / 2.0f;
		}
		else
		{
			r = radius - ringPaint.getStrokeWidth() * 0.5f;		// Inner radius of the ring
			// The centre circle showing the current colour is drawn only outside advanced mode,
			// where it can also be tapped.
			canvas.drawCircle(0, 0, centerRadius, centerPaint);
		}
		ringRect.left = -r;
		ringRect.top = -r;
		ringRect.right = r;
		ringRect.bottom = r;
		canvas.drawOval(ringRect, ringPaint);

		// Draw the pressed outline around the center circle
		if (pressed)
		{
			centerPaint.setStyle (Paint.Style.STROKE);
			// Full alpha while the finger stays on the centre circle, half alpha once it has slid
			// off.
			if (highlighted) centerPaint.setAlpha(0xFF);
			else             centerPaint.setAlpha(0x80);
			// Drawn one stroke width outside the filled centre so the outline does not cover it.
			canvas.drawCircle(0, 0, centerRadius + centerPaint.getStrokeWidth(), centerPaint);
			centerPaint.setStyle (Paint.Style.FILL);
		}
		canvas.restore();

		// Draw the slider
		canvas.save();
		final float  h       = radius * 2.0f;
		final float  topY    = sliderTop  ;
		final float  leftX   = sliderLeft ;
		final int    width   = (int) indicatorWidth;

		// A slider pick clears this flag, so the next draw keeps the old gradient. Otherwise the
		// middle stop would move to the colour just picked under the finger.
		if (gradientStale)															// Invalidate the slider's gradient when necessary
		{
			sliderColors[1] = currentColor;
			sliderPaint.setShader(new LinearGradient(0, topY, 0, (topY + h), sliderColors	, null, Shader.TileMode.CLAMP));		// Refresh the gradient
		}

		// onTouchEvent reads this rectangle under the same lock.
		synchronized (sliderRect) 		// Lock to avoid AsyncModifications
		{
		sliderRect.left =  leftX;
		sliderRect.top  =  topY;
		sliderRect.right=  leftX + width;
		sliderRect.bottom= topY  + h;
		}
		canvas.drawRect(sliderRect, basePaint);
		canvas.drawRect(sliderRect, sliderPaint);
		// The gradient is rebuilt on every draw except the one right after a slider pick.
		gradientStale   = true;										// Refresh the slider gradient on the next draw
		canvas.restore();
	}

	@Override
	public final boolean onTouchEvent(@SuppressWarnings("NullableProblems") MotionEvent event)
	{
		if (swatchRect != null || !advancedMode)												// In advanced mode, ignore events until the swatches have been drawn
		{
			final float xCenter = event.getX() - originX;								// Relative to the picker origin
			final float yCenter = event.getY() - originY;

			final boolean centerTouched;
			final float    dx = (xCenter - centerX);										// Relative to the wheel center
			final float    dy = (yCenter - centerY);
			final float    dist = (float) Math.sqrt(dx * dx + dy * dy);
			// The centre circle is only a target outside advanced mode, where it is drawn.
			if (dist <= (centerRadius) && !advancedMode) centerTouched = true;		// Check the distance of the touch event from the center of the view : Is it in the colour ring, or is it in the center circle?
			else                                           centerTouched = false;
			final boolean coloredRingTouched;
			// This also covers the centre circle. A touch there sets pressed, and the ring branch
			// below is then skipped.
			if (Math.sqrt(dx*dx + dy*dy) <= radius)
			{
				coloredRingTouched = true;
			}
			else coloredRingTouched =	false;
			boolean sliderTouched;
			synchronized (sliderRect)
			{
				sliderTouched = sliderRect.contains(event.getX(), event.getY());			// Check whether the slider was touched
			}
			final boolean swatchTouched;
			if (advancedMode && swatchRect.contains((int) event.getX(), (int) event.getY())) swatchTouched = true;	// Check whether the first swatch was touched
			else                      swatchTouched = false;

			switch (event.getAction())
			{
				// When neither the centre nor the swatch is hit, this falls through to ACTION_MOVE
				// so a press on the ring or slider picks at once.
				case MotionEvent.ACTION_DOWN:				// Occurs when pressure is placed on the touchscreen
					pressed = centerTouched;
					if (centerTouched)
					{
						highlighted = true;
						invalidate();
						return true;
					}

					if (swatchTouched)
					{
						currentColor = highlightColor;
						invalidate();
						return true;
					}
				case MotionEvent.ACTION_MOVE:				// Occurs when pressure is moved along the touchscreen
					if (pressed)
					{
						if (highlighted != centerTouched)				// Highlight is only used in this case
						{
							highlighted = centerTouched;
							invalidate();
						}
					}
					else if (coloredRingTouched)
					{
						// The angle is turned into a fraction of a full turn. -0.25 becomes 0.75
						// so it fits the 0..1 range that interpolateColor expects.
						float rad = (float) Math.atan2(dy, dx) / 6.283185F;
						if (rad < 0) rad += 1;
						currentColor = interpolateColor(HUE_COLORS, rad);
						final float[] hsv = new float[3];
						Color.colorToHSV(currentColor, hsv);
						// Saturation grows from 0 at the centre to 1 at the rim. dist never
						// exceeds radius here.
						hsv[1 ] = dist / radius;
						currentColor = Color.HSVToColor(hsv);
						currentColor = ColorUtil.applyFactor(currentColor, tintFactor);
						invalidate();
					}
					else if (sliderTouched)			// Determine whether the upper or lower half of the slider was touched
					{
						final int    centerPoint;
						final int    color1;
						final int    color2;
						final float  ratio;
						// For a 300-pixel slider, centerPoint is 150. A touch 75 pixels down gives
						// ratio 0.5, halfway between black and the current colour.
						centerPoint = (int)(sliderRect.height() / 2.0f);									// If the event was on the slider, get a proportional color value using the slider rectangle
						if ((int)(event.getY()-sliderRect.top) < centerPoint)								// If an event occured in the top-half of the slider
						{
							color1 = sliderColors[0];
							color2 = sliderColors[1];
							ratio  = (event.getY() - sliderRect.top) / centerPoint;							// Get a value that goes from 0 to 1
																											// (y - top) gives you the y value within the rectangle ; dividing by centerPoint converts this to a value from 0 to 1
						}
						else																				// The event occured in the bottom-half of the slider
						{
							// The bottom half blends from the current colour to white.
							color1 = sliderColors[1];
							color2 = sliderColors[2];
							ratio  = (event.getY() - sliderRect.top - centerPoint) / centerPoint;			// Subtracting centerPoint makes the event y value relative to centerPoint and means that we now get
																											// a value that goes from 0 to 1
						}
						final int a1 = Color.alpha(color1);
						final int r1 = Color.red  (color1);
						final int g1 = Color.green(color1);
						final int b1 = Color.blue (color1);
						final int a2 = Color.alpha(color2);
						final int r2 = Color.red  (color2);
						final int g2 = Color.green(color2);
						final int b2 = Color.blue (color2);
						final int B = ave(b1, b2, ratio);
						final int G = ave(g1, g2, ratio);
						final int R = ave(r1, r2, ratio);
						final int A = ave(a1, a2, ratio);
						currentColor  = Color.argb(A, R, G, B);
						// Keeps the slider gradient from being rebuilt around the colour just
						// picked.
						gradientStale = false;
						invalidate();
					}
					break;
				case MotionEvent.ACTION_UP	:
				    if (pressed)				// Occurs when pressure is removed from the touchscreen
					{
						// Releasing away from the centre outside auto-selection cancels the press
						// without notifying.
						if (autoSelect || centerTouched) notifyListener();			// Notify when released over the center or in auto-selection mode
						pressed = false;
						invalidate();
					}
					else if (autoSelect) notifyListener();
					break;
			}
		}
		// Every event is consumed so the view keeps receiving the rest of the gesture.
		return true;
	}

	private void notifyListener()
	{
		listener.onColorChanged(this, currentColor);
	}

	/** An observer of events from the {@link ColorPickerView} class are required to implement this interface. */
	public interface OnColorChangedListener
	{
		/** notified color changed.
		 * @param view	the origin view
		 * @param color	the new color */
		void onColorChanged(ColorPickerView view, int color);
	}

	/**
	 * With 7 stops, unit 0.25 gives p=1.5: halfway between stops 1 and 2. unit stays below 1 here,
	 * so i+1 is always a valid index.
	 */
	private static int interpolateColor(int[] colors, float unit)			// Interpolates a color along the given gradient stops
	{
		if (unit <= 0) return colors[0];
		if (unit >= 1) return colors[colors.length - 1];
		final float p  = unit * (colors.length - 1);
		final int   i  = (int) p;
		final  int   c0 = colors[i];
				final int   c1 = colors[i + 1];
		final int   a  = ave(Color.alpha(c0), Color.alpha(c1), p - i);
		final int r	= 	 ave(Color.red  (c0), Color.red  (c1), p - i);
		final int g	=	 ave(Color.green(c0), Color.green(c1), p - i);
		final int b	=	 ave(Color.blue (c0), Color.blue (c1), p - i);
		return Color.argb(a, r,g,b);
	}

	/**
	 * Rounded linear blend: s=0, d=255, p=0.5 gives 128.
	 */
	private static int ave(int s, int d, float p)
	{
		return s + Math.round(p * (d - s));
	}
}
