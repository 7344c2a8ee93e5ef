/*
 * Static bitmap helpers that decode resources at their stored pixel size, scale them, flip them
 * into frame sets, make them mutable, and draw them into a rectangle or fitted and centred in a
 * container. decodeBitmap feeds scaleBitmap and loadFrames. fitBitmap computes a FitInfo that
 * drawFitted, like drawBitmapAt, hands to drawRectBitmap. That drawing path and getScreenSize
 * reuse static Rect, RectF, Paint and Point objects, so each call overwrites what the previous one
 * left.
 */
package com.dorlavia.android.util.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

import unnamed.AppConfig;

public class GraphicsUtil {

	/**
	 * Returns 1 when the image already fits. Otherwise it doubles while either half dimension
	 * still reaches the request, then caps the result at 2, so only 1 or 2 come back. For
	 * 4000×3000 into 1000×750 the loop reaches 4 and the cap returns 2.
	 */
	public static int sampleSize(int w , int h , int reqw , int reqh){
		int sampleSize = 1;
		if (h > reqh || w > reqw) {
			final int halfHeight = h / 2;
			final int halfWidth = w / 2;
			while ((halfHeight / sampleSize) >= reqh || (halfWidth / sampleSize) >= reqw) {
				sampleSize *= 2;
			}
			if (sampleSize > 2) {
				sampleSize = 2;
			}
		}
		return sampleSize;
	}

	public static int dpToPx(Context context , int dps){
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
		// 5 px.
		return (int ) (dps * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap decodeBitmap(Resources r , final int id) {
		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inDither = true;
		// With inScaled false the decoder keeps the resource's stored pixel size instead of
		// rescaling it for screen density.
		o.inScaled = false;
		o.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeResource(r , id , o);
	}

	/**
	 * Decodes a resource, redraws it stretched to w2×h2 and recycles the decoded source; returns
	 * null when decoding fails. For a 200×100 source and a 100×100 target, the matrix scales by
	 * 0.5 and 1, and the mapped rectangle gives a 100×100 output.
	 */
	public static Bitmap scaleBitmap(Resources r , int id , final int w2 , final int h2) {
		final Bitmap src = decodeBitmap(r , id);
		Bitmap bitmap = null;
		if(src!=null){
			Matrix m = new Matrix();
			final int w = src.getWidth();
			final int h = src.getHeight();
			m.setScale((float) w2 / w , (float) h2 / h);
			final int x = 0;
			final int y = 0;
			if (x + w > src.getWidth()) {
				throw new IllegalArgumentException("x + width must be <= bitmap.width()");
			}
			if (y + h > src.getHeight()) {
				throw new IllegalArgumentException("y + height must be <= bitmap.height()");
			}
			// Applies only in debug builds: an immutable source already at the requested size is
			// rejected rather than copied.
			if (AppConfig.isDebug() && !src.isMutable() && x == 0 && y == 0 && w == src.getWidth() && h == src.getHeight() && m.isIdentity()) {
				throw new IllegalArgumentException("new bitmap is same as source");
			}
			final Canvas canvas = new Canvas();
			Paint pa = null;
			final Rect rectSrc = new Rect(x , y , x + w , y + h);
			final RectF rectDst = new RectF(0 , 0 , w , h);
			boolean alphaChange = false;
			if (m.isIdentity()) {
				bitmap = Bitmap.createBitmap(w , h , Bitmap.Config.ARGB_8888);
				canvas.setBitmap(bitmap);
			} else {
				// The output starts transparent when the source has alpha or when the matrix would
				// leave corners uncovered.
				alphaChange = src.hasAlpha() || !m.rectStaysRect();
				final RectF deviceR = new RectF();
				m.mapRect(deviceR , rectDst);
				bitmap = Bitmap.createBitmap(Math.round(deviceR.width()) , Math.round(deviceR.height()) , Bitmap.Config.ARGB_8888);
				if (alphaChange) {
					bitmap.eraseColor(0);
				}
				// Set before the matrix, since setBitmap resets the canvas state.
				canvas.setBitmap(bitmap);
				canvas.translate(-deviceR.left , -deviceR.top);
				canvas.concat(m);
				pa = new Paint();
				pa.setFilterBitmap(true);
				if (!m.rectStaysRect()) {
					pa.setAntiAlias(true);
				}
			}
			canvas.drawBitmap(src , rectSrc , rectDst , pa);
		}

		// The decoded source is only an intermediate, so it is released once drawn; callers own
		// the returned bitmap.
		if (src != null) {
			src.recycle();
		}
		return bitmap;
	}

	/**
	 * First tries to set the private mIsMutable flag in place. If reflection fails, the pixels
	 * pass through a direct buffer into a new bitmap of the same size and config. Callers must use
	 * the return value, since the argument may by then be recycled.
	 */
	public static Bitmap makeMutable(Bitmap bitmap){
		try {
			Field f=bitmap.getClass().getDeclaredField("mIsMutable");
			f.setAccessible(true);
			f.set(bitmap, true);
		} catch (Exception e) {
			// Reflection failed: copy the pixels into a freshly created bitmap instead
			Logger.getLogger(GraphicsUtil.class.getName()).log(Level.INFO , e.getMessage());
			final int w = bitmap.getWidth();
			final int h = bitmap.getHeight();
			final Bitmap.Config bc = bitmap.getConfig();
			final ByteBuffer buf = ByteBuffer.allocateDirect(h * bitmap.getRowBytes());
			buf.order(ByteOrder.nativeOrder());
			bitmap.copyPixelsToBuffer(buf);
			bitmap.recycle();
			System.gc();
			bitmap = Bitmap.createBitmap(w , h , bc);
			((Buffer) buf).position(0);
			bitmap.copyPixelsFromBuffer(buf);
		}
		return bitmap;
	}

	private static final Paint drawPaint = createPaint();

	/**
	 * drawRectBitmap reuses these on every draw instead of allocating new ones. srcRect's left and
	 * top stay zero, so the whole bitmap is always the source, and a null bitmap updates dstRect
	 * but draws nothing.
	 */
	private static final RectF dstRect = new RectF();
	private static final Rect srcRect = new Rect();

	public static void drawBitmapAt(Canvas c , Bitmap bitmap , final float left , final float top , final float right , final float bottom) {
		drawRectBitmap(c , bitmap , left , top , right , bottom);
	}

	public static Paint createPaint() {
		return new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	private static void drawRectBitmap(final Canvas c , final Bitmap bitmap , final float left , final float top , final float right , final float bottom) {
		dstRect.left = left;
		dstRect.top = top;
		dstRect.right = right;
		dstRect.bottom = bottom;
		if (bitmap != null) {
			srcRect.right = bitmap.getWidth();
			srcRect.bottom = bitmap.getHeight();
			c.drawBitmap(bitmap , srcRect , dstRect , drawPaint);
		}
	}

	private static final Paint defaultPaint = createPaint();

	public static void drawCenteredText(final Canvas c , final Paint paint , final String content , final String sizeMod , final int x , final int y , final int width , final int height) {
		final Rect bounds = new Rect();
		// Bounds are measured on sizeMod, not on content, so strings drawn with the same sizeMod
		// share one placement whatever their own width.
		paint.getTextBounds(sizeMod , 0 , sizeMod.length() , bounds);
		int boundWidth = bounds.width();
		boundWidth = boundWidth < 0 ? boundWidth * -1 : boundWidth;
		int boundHeight = bounds.height();
		boundHeight = boundHeight < 0 ? boundHeight * -1 : boundHeight;
		final Point textDim = new Point(boundWidth , boundHeight);
		final int shiftX = x + (width - textDim.x) / 2;
		// drawText takes the baseline, so the text height is added. A 20 px high sample in a 100
		// px box at y 0 gets baseline 20 + 40 = 60 and spans 40 to 60.
		final int shiftY = y + textDim.y + (height - textDim.y) / 2;
		c.drawText(content , shiftX , shiftY , paint);
	}

	/**
	 * Going by the flip helpers used, VERTICAL mirrors left to right and HORIZONTAL flips top to
	 * bottom; the MULTI forms keep the originals and add flipped copies.
	 */
	public enum Transformation {
		HORIZONTAL , VERTICAL , MULTI_HORIZONTAL , MULTI_VERTICAL , NONE;
	}

	/**
	 * Decodes the first six ids into slots 0 to 5. The MULTI transformations double the array to
	 * twelve and place each flipped copy six slots after its original. A null decode or running
	 * out of memory stops the loop, and the array is returned with its remaining slots null.
	 */
	public static Bitmap[] loadFrames(final Transformation transformation , final Resources r , final int ... frames) {
		int size = 6;
		if (transformation != null) {
			switch (transformation) {
			case MULTI_HORIZONTAL:
			case MULTI_VERTICAL:
				size = 12;
				break;
			}
		}
		Bitmap[] bitmaps = new Bitmap[size];
		try {
			for (int i = 0 ; i < 6 ; i++) {
				Bitmap bitmap = decodeBitmap(r , frames[i]);
				if (transformation != null) {
					switch (transformation) {
					case VERTICAL:
						bitmaps[i] = flipHorizontal(bitmap);
						bitmap.recycle();
						break;
					case HORIZONTAL:
						bitmaps[i] = flipVertical(bitmap);
						bitmap.recycle();
						break;
					case MULTI_HORIZONTAL:
						bitmaps[i] = bitmap;
						bitmaps[i + 6] = flipVertical(bitmap);
						break;
					case MULTI_VERTICAL:
						bitmaps[i] = bitmap;
						bitmaps[i + 6] = flipHorizontal(bitmap);
						break;
					default:
						bitmaps[i] = bitmap;
						break;
					}
				} else {
					bitmaps[i] = bitmap;
				}
			}
		} catch (NullPointerException e) {
			Logger.getLogger(GraphicsUtil.class.getName()).log(Level.INFO , null , e);
		} catch (OutOfMemoryError e) {
			Logger.getLogger(GraphicsUtil.class.getName()).log(Level.INFO , null , e);
		}

		return bitmaps;
	}

	private static Bitmap flipHorizontal(Bitmap src) {
		Matrix m = new Matrix();
		m.setScale(-1 , 1); //Horizontal
		m.postTranslate(src.getWidth() , 0);
		return Bitmap.createBitmap(src , 0 , 0 , src.getWidth() , src.getHeight() , m , true);
	}

	private static Bitmap flipVertical(Bitmap src) {
		Matrix m = new Matrix();
		m.setScale(1 , -1);
		m.postTranslate(src.getWidth() , 0);
		return Bitmap.createBitmap(src , 0 , 0 , src.getWidth() , src.getHeight() , m , true);
	}

	private static final DisplayMetrics	displayMetrics	= new DisplayMetrics();
	private static final Point screenSize = new Point();

	/**
	 * Returns the shared screenSize Point, which the next call overwrites; copy it to keep the
	 * values.
	 */
	public static Point getScreenSize(Activity activity) {
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenSize.x = displayMetrics.widthPixels;
		screenSize.y = displayMetrics.heightPixels;
		return screenSize;
	}

	/**
	 * Result of fitBitmap: the source, scaled and container sizes, the centring offsets and the
	 * scale factor used.
	 */
	public static final class FitInfo {
		public final int	originalWidth;
		public final int	originalHeight;
		public final int	scaledWidth;
		public final int	scaledHeight;
		public final int	containerWidth;
		public final int	containerHeight;
		public final int	offsetX;
		public final int	offsetY;
		public final float scale;

		public FitInfo(final int originalWidth , final int originalHeight , final int scaledWidth , final int scaledHeight , final int containerWidth , final int containerHeight , final int offsetX , final int offsetY , final float scale) {
			super();
			this.originalWidth = originalWidth;
			this.originalHeight = originalHeight;
			this.scaledWidth = scaledWidth;
			this.scaledHeight = scaledHeight;
			this.containerWidth = containerWidth;
			this.containerHeight = containerHeight;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
			this.scale = scale;
		}
	}


	/**
	 * Scales by the smaller of the two ratios so the whole bitmap fits with its aspect kept, then
	 * centres it. A 540×540 bitmap in a 1080×1920 container gives ratios 2 and about 3.56, so
	 * scale 2, size 1080×1080 and offsets 0 and 420.
	 */
	public static  FitInfo fitBitmap(final int containerWidth , final int containerHeight , final Bitmap b) {
		final float originalWidth = b.getWidth();
		final float originalHeight = b.getHeight();
		final float wRatio = containerWidth / originalWidth;
		final float hRatio = containerHeight / originalHeight;
		final float scale = Math.min(wRatio , hRatio);
		final int scaledWidth = (int) (originalWidth * scale);
		final int scaledHeight = (int) (originalHeight * scale);
		final int offsetX = (containerWidth - scaledWidth) / 2;
		final int offsetY = (containerHeight - scaledHeight) / 2;
		return new FitInfo((int) originalWidth , (int) originalHeight , scaledWidth , scaledHeight , containerWidth , containerHeight , offsetX , offsetY , scale);
	}

	public static void drawFitted(final Canvas c , final Bitmap b , final FitInfo fi){
		final int x = fi.offsetX;
		final int y = fi.offsetY;
		drawRectBitmap(c , b , x , y , x + fi.scaledWidth , y + fi.scaledHeight);
	}

}
