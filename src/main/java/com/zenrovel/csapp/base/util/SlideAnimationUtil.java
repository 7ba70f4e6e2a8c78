/*
 * Plays the slide menu's enter and exit animations on a given view. Both public methods load an
 * animation resource and pass it through one helper, so both directions take the same duration.
 */
package com.zenrovel.csapp.base.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zenrovel.csapp.R;

/**
 * 슬라이드 메뉴 애니메이션
 */
public class SlideAnimationUtil {

	/**
	 * 오른쪽에서 들어오는 애니메이션
	 */
	public static void slideInFromRight(Context context, View view) {
		runSimpleAnimation(context, view, R.anim.anim_slide_from_right);
	}

	/**
	 * 오른쪽으로 나가는 애니메이션
	 */
	public static void slideOutToRight(Context context, View view) {
		runSimpleAnimation(context, view, R.anim.anim_slide_to_right);
	}

	private static void runSimpleAnimation(Context context, View view, int animationId) {
		Animation animation = AnimationUtils.loadAnimation(context, animationId);
		// The duration from the integer resource replaces whatever duration the animation XML
		// declares.
		animation.setDuration(context.getResources().getInteger(R.integer.slide_animation_duration));
		view.startAnimation(animation);
	}
}
