/*
 * Plays the "activity_enter" and "activity_exit" animation resources on a view, or uses them as an
 * activity transition, but only when both resources resolve. The ids are looked up once and cached
 * in static fields. While animationsChecked is null no lookup has happened yet; after that its
 * value decides every call.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class AnimationHelper {

	private static int enterAnimRes = -1;
	private static int exitAnimRes = -1;
	private static Boolean animationsChecked;
	
	public static void animateIn(Context context, View view) {
		if(loadAnimationIds(context)) {
			startAnimation(context, view, enterAnimRes);
		}
	}
	
	private static void startAnimation(Context context, View view, int animationId) {
		Animation animation = AnimationUtils.loadAnimation(context, animationId);
		// Fill-after keeps the view in the animation's end state, so after animateOut it stays as
		// the exit animation left it.
		animation.setFillAfter(true);
		animation.reset();
        view.clearAnimation();
		view.startAnimation(animation);
	}

	public static boolean overrideTransition(Activity activity) {
		if(loadAnimationIds(activity)) {
			activity.overridePendingTransition(enterAnimRes, exitAnimRes);
			return true;
		}
		return false;
	}
	
	private static boolean loadAnimationIds(Context context) {
		// The lookup runs once per process, and a failed result is cached too, so missing
		// resources are not searched for again.
		if(animationsChecked == null) {
			enterAnimRes = ResourceHelper.getAnimId(context, "activity_enter");
			// The exit id is looked up only when the enter id was found; otherwise it stays -1 and
			// animationsChecked becomes false.
			if(enterAnimRes >= 0) {
				exitAnimRes = ResourceHelper.getAnimId(context, "activity_exit");
			}
			animationsChecked = enterAnimRes >= 0 && exitAnimRes >= 0;
		}
		return animationsChecked.booleanValue();
	}

	public static void animateOut(Context context, View view) {
		if(loadAnimationIds(context)) {
			startAnimation(context, view, exitAnimRes);
		}
	}

}
