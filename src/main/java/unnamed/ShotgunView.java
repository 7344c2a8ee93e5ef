/*
 * Draws a virtual shotgun and turns touches into its charge, fire and reload cycle. A ShotGun
 * object holds the shared state: charging (charger pulled back), locked (armed), pressed (firing
 * animation running), the knob position and the fitted transform. setupSkin creates or re-lays out
 * that object when the size changes and when the window becomes visible. A touch inside the gun
 * frame calls fire, which plays the shot and starts animationTick, a self-reposting Runnable that
 * steps through the spark frames; dragging the knob to the right end and back to the left calls
 * startCharge and then releaseCharge, and both are needed in that order to arm the gun.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.shotgun.Preferences;
import com.dorlavia.shotgun.free.R;

/**
 * The view hosting the virtual shot gun and requiring the user interaction.
 */
public final class ShotgunView extends View {

    private final Paint bitmapPaint;

    /**
     * Stays null until setupSkin first runs with a nonzero size.
     */
    private ShotGun shotGun;

    private final SkinLayoutHelper skinHelper;

    /**
     * Last touch x, in the same mirrored coordinates as the drawing; ACTION_MOVE moves the knob by
     * the difference from it, and ACTION_UP sets it to zero.
     */
    private float touchX;

    private final ShotSoundPlayer chargerSound;

    /**
     * Holds the shot player; fire reads and writes its players and paused maps directly.
     */
    private final SoundEffectPool soundPool;

    private final SharedPreferences preferences;

    private final Vibrator vibrator;

    /**
     * Set by onDraw when the left-handed layout flips the canvas, so that onTouchEvent can flip
     * touch x the same way.
     */
    boolean mirrored;

    private final Paint textPaint = new Paint();

    /**
     * Index of the next spark frame for animationTick; fire sets it back to 0.
     */
    private int animationStep = 0;

    /**
     * Set once an ACTION_MOVE lands in the knob area, and read by ACTION_UP to decide whether to
     * snap the knob. It is separate from shotGun.dragging, which only picks the bitmap that onDraw
     * shows.
     */
    private boolean dragging = false;

    /**
     * Animates the flash representing firing.
     */
    private final Runnable animationTick = new Runnable() {

        public void run() {

            // A null handler means the view is not attached, so the animation stops without
            // reposting.
            Handler h = getHandler();

            if (h != null) {

                // Runs on every tick, so each frame step gives another 50 ms buzz.
                if (Preferences.isVibratorEnabled(preferences)) {

                    if (vibrator != null) {

                        try {

                            vibrator.vibrate(50L);

                        } catch (final NullPointerException e) {

                            e.printStackTrace();
                        }
                    }
                }

                // The torch that fire turns on is switched off by the first tick, about 2 ms after
                // the shot, and again on each later tick.
                FlashControllerHolder.getFlashController(
                        getContext()).setTorch(false);

                // The post-increment shows the step value from before the increment. With 3
                // frames, ticks 0, 1 and 2 show frames 0 to 2, and tick 3 ends the animation.
                int step = animationStep++;

                if (shotGun.frames.length > step) {

                    shotGun.setFrame(step);

                    // Reposts itself 8 ms later on the uptime clock, the same clock that
                    // postAtTime uses.
                    h.postAtTime(this, SystemClock.uptimeMillis() + 8);

                } else {

                    // Frame -1 clears the spark, and clearing pressed is what lets ACTION_DOWN
                    // fire again.
                    shotGun.setFrame(-1);
                    shotGun.dragging = false;
                    shotGun.pressed = false;
                }

                invalidate();
            }
        }
    };

    /**
     * Pushes the charger forward after a pull, arming the gun.
     */
    private final Runnable releaseRunnable = new Runnable() {

        // Posted after a successful pull by fire and by ACTION_UP. The knob moves back left only
        // if releaseCharge succeeds, that is, the charger was pulled and the gun was not yet
        // armed.
        public void run() {
            if (releaseCharge()) {
                getShotGun().alignLeft();
                invalidate();
            }
        }
    };

    /**
     * Handedness used at the last layout done in onDraw.
     */
    private boolean lastRightHanded;

    /**
     * Loads the charger sounds and preloads the shot sound before any skin exists; the gun itself
     * is created later, on the first nonzero size.
     */
    public ShotgunView(final Context context,
            final SharedPreferences preferences) {

        super(context);

        this.preferences = preferences;

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setFilterBitmap(true);

        chargerSound = new ShotSoundPlayer(context);
        chargerSound.loadSounds(R.raw.charger_1, R.raw.charger_2, R.raw.empty);

        soundPool = new SoundEffectPool(context);

        // preload the shot sound
        MediaPlayer shotPlayer = soundPool.players.get(R.raw.shotgun);
        // Reuses a shot player already in the pool and otherwise creates one. MediaPlayer.create
        // returns null on failure, and the result is stored either way, so fire then logs an empty
        // pool.
        if (shotPlayer == null) {
            shotPlayer = MediaPlayer.create(soundPool.context, R.raw.shotgun);
            if (shotPlayer != null) {
                shotPlayer.setAudioStreamType(soundPool.audioStreamType);
            }
        }
        soundPool.players.put(R.raw.shotgun, shotPlayer);
        // Marks the shot player as not paused.
        soundPool.paused.put(R.raw.shotgun, Boolean.FALSE);

        skinHelper = new SkinLayoutHelper(this);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(36);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Configures the skin if has changed. Configures the layout.
     *
     * @param width
     *            of the view.
     * @param height
     *            of the view.
     */
    private void setupSkin(final int width, final int height) {

        final String skin = Preferences.getSkin(preferences);

        // The gun is rebuilt only on the first call or when the skin preference names a different
        // skin; otherwise the existing one is only laid out again.
        if (shotGun == null || !skin.equals(shotGun.skinName)) {

            if (shotGun != null) {

                // free the bitmaps of the previous skin
                final ShotGun previous = shotGun;

                // The previous skin's bitmaps are recycled before the new skin's bitmaps are
                // decoded.
                if (previous.skinBitmap != null) {
                    previous.skinBitmap.recycle();
                }
                if (previous.onBitmap != null) {
                    previous.onBitmap.recycle();
                }
                if (previous.cartridgeBitmap != null) {
                    previous.cartridgeBitmap.recycle();
                }
                if (previous.knobBitmap != null) {
                    previous.knobBitmap.recycle();
                }
            }

            final ShotGun created = new ShotGun(skin);

            final int chargerId;
            final int onId;
            final int offId;

            // Any skin name other than skin.1 or skin.2 falls back to the third skin's drawables.
            if ("skin.1".equals(skin)) {
                chargerId = R.drawable.skin_1_charger;
                onId = R.drawable.skin_1_on;
                offId = R.drawable.skin_1_off;
            } else if ("skin.2".equals(skin)) {
                chargerId = R.drawable.skin_2_charger;
                onId = R.drawable.skin_2_on;
                offId = R.drawable.skin_2_off;
            } else {
                chargerId = R.drawable.skin_3_charger;
                onId = R.drawable.skin_3_on;
                offId = R.drawable.skin_3_off;
            }

            final Bitmap charger = GraphicsUtil.decodeBitmap(skinHelper.resolveResources(), chargerId);
            final Bitmap on = GraphicsUtil.decodeBitmap(skinHelper.resolveResources(), onId);
            final Bitmap off = GraphicsUtil.decodeBitmap(skinHelper.resolveResources(), offId);

            created.shotSound = R.raw.shotgun;
            created.chargeSound = R.raw.charger_1;
            created.releaseSound = R.raw.charger_2;
            created.emptySound = R.raw.empty;

            // The cartridge image is the same for every skin; onDraw shows it above the gun while
            // the gun is armed.
            final Bitmap cartridge = GraphicsUtil.decodeBitmap(skinHelper.resolveResources(), R.drawable.cartridge);

            created.skinBitmap = off;
            created.onBitmap = on;
            created.frames = skinHelper.loadSparks();
            created.knobBitmap = charger;
            created.cartridgeBitmap = cartridge;

            shotGun = created;

            SkinLayoutHelper.layoutSkin(shotGun, width, height);

        } else {

            SkinLayoutHelper.layoutSkin(shotGun, width, height);
        }

        // Every call drops any drag and frame state and rereads the mode. With the mode on, the
        // gun starts locked (armed) with one shot per charge.
        shotGun.dragging = false;
        shotGun.setFrame(-1);
        shotGun.reset();

        final boolean modeEnabled = Preferences.isModeEnabled(preferences);

        shotGun.autoReload = modeEnabled;

        if (modeEnabled) {
            shotGun.setLocked(true);
            shotGun.shotsPerCharge = 1;
        }
    }

    /**
     * Pulls the charger back if allowed.
     */
    public boolean startCharge() {

        // Step one of arming: allowed only while not already pulled back (charging) and not armed
        // (locked).
        final boolean allowed = !shotGun.charging && !shotGun.locked;
        // Sound plays and state changes only when allowed, so a repeated pull while charging or
        // armed does nothing and returns false. postInvalidate also works when called from off the
        // UI thread.
        if (allowed) {
            chargerSound.play(shotGun.chargeSound);
            shotGun.charging = true;
            postInvalidate();
        }
        return allowed;
    }

    /**
     * Pushes the charger forward, arming the gun.
     */
    public boolean releaseCharge() {

        // Step two of arming needs the charger pulled and the gun not yet armed. Setting locked
        // then blocks startCharge for as long as it stays set.
        final boolean allowed = shotGun.charging && !shotGun.locked;

        if (allowed) {
            chargerSound.play(shotGun.releaseSound);
            shotGun.setLocked(true);
            postInvalidate();
        }

        return allowed;
    }

    /**
     * Fires the gun if it is armed, otherwise plays the empty sound.
     *
     * @return true if we were allowed to fire, false else.
     */

    public boolean fire() {

        boolean fired = false;

        if (shotGun != null) {

            // An unarmed gun only plays the empty click and returns false.
            if (shotGun.locked) {

                // cancel any pending post of animationTick
                removeCallbacks(animationTick);

                // Restarts the spark animation from frame 0.
                animationStep = 0;
                shotGun.pressed = true;

                if (Preferences.isFlashEnabled(preferences)) {

                    FlashControllerHolder.getFlashController(getContext())
                            .setTorch(true);
                }

                // The first tick runs 2 ms later and switches the torch off again.
                postDelayed(animationTick, 2);

                final int resourceId = shotGun.shotSound;

                // A shot sound that is still playing is paused and marked paused first, so that
                // the block below restarts it instead of overlapping it.
                if (soundPool.enabled) {

                    final MediaPlayer player = soundPool.players
                            .get(resourceId);

                    if (player == null) {

                        Log.e(SoundEffectPool.tag,
                                "Pool is empty for resource " + resourceId);

                    } else {

                        if (player.isPlaying()) {

                            player.pause();
                            soundPool.paused.put(resourceId, Boolean.TRUE);
                        }
                    }
                }

                // restart the shot sound from the beginning
                if (soundPool.enabled) {

                    final MediaPlayer player = soundPool.players
                            .get(resourceId);

                    if (player == null) {

                        Log.e(SoundEffectPool.tag,
                                "Pool is empty for resource " + resourceId);

                    } else {

                        player.setLooping(false);
                        soundPool.paused.get(resourceId);
                        // Seeking to 0 before start plays every shot from the beginning, whether
                        // the player finished or was paused partway.
                        player.seekTo(0);
                        player.start();
                        soundPool.paused.put(resourceId, Boolean.FALSE);
                    }
                }

                shotGun.shotCount++;

                // With one shot per charge, as set by the mode, every shot reaches the limit and
                // calls reset().
                if (shotGun.shotCount >= shotGun.shotsPerCharge) {
                    shotGun.reset();
                }

                invalidate();

                // In the mode, a count of zero after the shot re-arms the gun. startCharge pulls
                // the knob right and releaseRunnable arms it 100 ms later; if the charger was
                // already pulled, releaseCharge arms at once.
                if (shotGun.autoReload && shotGun.shotCount == 0) {

                    if (startCharge()) {
                        getShotGun().alignRight();
                        postDelayed(releaseRunnable, 100);

                    } else {

                        if (releaseCharge()) {
                            getShotGun().alignLeft();
                        }
                    }
                }

                fired = true;

            } else {

                chargerSound.play(shotGun.emptySound);
            }
        }
        return fired;
    }

    public ShotGun getShotGun() {
        return shotGun;
    }

    protected void onDraw(final Canvas canvas) {

        super.onDraw(canvas);

        // The left-handed layout flips the canvas: scaling by -1 and then shifting by the width
        // maps x to width - x, so for a width of 1080, x 100 lands at 980.
        final boolean rightHanded = Preferences.isRightHanded(preferences, getContext());

        if (rightHanded) {
            mirrored = false;
        }else {
	        canvas.scale(-1, 1);
	        canvas.translate(-canvas.getWidth(), 0);
	        mirrored = true;
        }

        // lastRightHanded starts false, so the first right-handed draw also redoes the layout.
        if (rightHanded != lastRightHanded) {
            SkinLayoutHelper.layoutSkin(shotGun, getWidth(), getHeight());
            lastRightHanded = rightHanded;
        }

        // With no transform, nothing is drawn.
        final GraphicsUtil.FitInfo fitInfo = shotGun.transform;

        if (fitInfo != null) {

            final float scale = fitInfo.scale;

            if (shotGun.locked) {

                final Bitmap cartridge = shotGun.cartridgeBitmap;

                // The cartridge is scaled like the gun, centred horizontally and placed 10 scaled
                // units below the top. A 200-pixel-wide cartridge at scale 0.5 is 100 wide and
                // starts at width/2 - 50.
                final int w = (int) (cartridge.getWidth() * scale);
                final int h = (int) (cartridge.getHeight() * scale);

                final int x = getWidth() / 2 - w / 2;

                canvas.save();
                canvas.translate(x, 0);
                canvas.translate(0, (int) (scale * 10));
                GraphicsUtil.drawBitmapAt(canvas, cartridge, 0, 0, w, h);
                canvas.restore();
            }

            // While firing, the canvas is tilted 5 degrees about the fitted gun's top-right
            // corner. The rotation is not restored, so the knob drawn below is tilted too.
            if (shotGun.pressed) {

                final float dx = fitInfo.offsetX + fitInfo.scaledWidth;
                canvas.rotate(5, dx, fitInfo.offsetY);

                GraphicsUtil.drawFitted(canvas, shotGun.onBitmap, fitInfo);

                final Bitmap currentFrame = shotGun.currentFrame;

                if (currentFrame != null) {

                    final Point offset = shotGun.anchor;

                    // The spark frame is drawn at the gun's anchor, scaled by the same fit scale.
                    GraphicsUtil.drawBitmapAt(canvas, currentFrame, offset.x, offset.y, offset.x + currentFrame.getWidth() * scale, offset.y + currentFrame.getHeight() * scale);
                }

            } else {

                // When not firing, the on bitmap shows while a touch is on the gun, and the off
                // bitmap otherwise.
                final Bitmap target = shotGun.dragging ? shotGun.onBitmap : shotGun.skinBitmap;
                GraphicsUtil.drawFitted(canvas, target, fitInfo);
            }

            // draw the position indicator, properly scaled and positioned
            final Bitmap knob = shotGun.knobBitmap;

            // The knob is drawn at its current position along the track, scaled like the gun.
            final Point pos = shotGun.position;

            GraphicsUtil.drawBitmapAt(canvas, knob, pos.x, pos.y, pos.x + knob.getWidth() * scale, pos.y + knob.getHeight() * scale);
        }
    }

    protected void onSizeChanged(final int w, final int h, final int oldw,
            final int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped, so setupSkin never lays out an empty view.
        if (w > 0 && h > 0) {
            setupSkin(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        final int x = (int) event.getX(), y = (int) event.getY();

        // touches are mirrored like the drawing
        final int tx = mirrored ? getWidth() - x : x;

        // Touches are ignored until setupSkin has built and fitted the gun.
        if (shotGun != null && shotGun.transform != null) {

            final boolean inBounds = shotGun.frameRect.contains(tx, y);

            switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Skipping this while pressed means a tap during the spark animation does nothing.
                if (inBounds && !shotGun.pressed) {

                    fire();

                    shotGun.dragging = true;
                    invalidate();
                }

                // Every press sets the starting point for the move deltas.
                touchX = tx;

                break;

            case MotionEvent.ACTION_UP:

                touchX = 0f;

                // Lifting the finger always brings back the off bitmap.
                shotGun.dragging = false;

                if (dragging) {

                    dragging = false;

                    // The knob snaps right (charge) if it is past one third of the track. The
                    // bounds are in screen pixels already: a track 300 wide gives left + 100.
                    final int delta = (shotGun.boundsRect.right - shotGun.boundsRect.left) / 3;

                    if (shotGun.position.x > shotGun.boundsRect.left + delta) {
                        startCharge();
                        getShotGun().alignRight();
                        // The charge is released 200 ms later by releaseRunnable, which arms the
                        // gun.
                        postDelayed(releaseRunnable, 200);

                    } else {

                        // Below one third of the track the knob snaps back left, and releaseCharge
                        // arms the gun if the charger had been pulled.
                        releaseCharge();
                        getShotGun().alignLeft();
                    }
                }
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:

                if (inBounds) {
                    shotGun.dragging = true;
                    invalidate();
                }

                // The knob can be dragged only while the gun reports atRest.
                if (shotGun.atRest) {

                    // The hit box is the knob track widened by 20 and heightened by 100 scaled
                    // units on each side. At scale 0.5, a track from x 100 to 400 accepts x 90 to
                    // 409 and y from 50 above to 50 below.
                    final int d = (int) (20 * shotGun.transform.scale);
                    final int yFudge = (int) (100 * shotGun.transform.scale);
                    final int gunFudge = (int) (20 * shotGun.transform.scale);

                    final Rect rect = shotGun.boundsRect;

                    final int l = rect.left - d;
                    final int r = rect.right + d;
                    final int b = rect.bottom + yFudge;
                    final int t = rect.top - yFudge;

                    // The l < r and t < b checks reject an empty box, just as Rect.contains does.
                    final boolean hit = l < r && t < b && tx >= l && tx < r && y >= t && y < b;

                    if (hit) {

                        dragging = true;

                        // The knob moves by how far the finger travelled since the last event, not
                        // to the finger's position.
                        final float delta = tx - touchX;
                        touchX = tx;

                        // move the charger, clamped to the bounds
                        final int newX = (int) (delta + shotGun.position.x);

                        // The knob is clamped to the track by aligning it to the nearer end.
                        if (newX < shotGun.boundsRect.left) {
                            shotGun.alignLeft();
                        } else if (newX + shotGun.knobBitmap.getWidth() * shotGun.transform.scale > shotGun.boundsRect.right) {
                            shotGun.alignRight();
                        } else {
                            shotGun.position.x = newX;
                        }

                        invalidate();

                        final int positionx = shotGun.position.x;

                        // Within 20 scaled units of the right end the charger is pulled, and near
                        // the left end it is released, so a full right-then-left swipe arms the
                        // gun.
                        if (positionx + shotGun.knobBitmap.getWidth() * shotGun.transform.scale > shotGun.boundsRect.right - gunFudge) {

                            startCharge();

                        } else if (positionx < shotGun.boundsRect.left + gunFudge) {

                            releaseCharge();
                        }
                    }
                }
                break;
            }
        }

        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        super.onTouchEvent(event);

        return true;
    }

    @Override
    protected void onWindowVisibilityChanged(final int visibility) {

        super.onWindowVisibilityChanged(visibility);

        // When the window becomes visible again, setupSkin rereads the skin and mode preferences
        // and also resets the gun state.
        if (shotGun != null && visibility == View.VISIBLE) {

            final int w = getWidth();
            final int h = getHeight();

            setupSkin(w, h);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // The view leaves the window only when its activity is destroyed: its sounds go with it.
        chargerSound.release();
        soundPool.release();
    }
}
