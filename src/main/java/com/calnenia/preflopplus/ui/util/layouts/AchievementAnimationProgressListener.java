/*
 * Callbacks for an arc animation: angle changes, target angle, background fade-in start and
 * finish.
 */
package com.calnenia.preflopplus.ui.util.layouts;

public interface AchievementAnimationProgressListener {

	void onSweepAngleChanged(int newSweepAngle);

	void onFinishedAnimation(int targetSweepAngle);

	void onStartBackgroundFadeIn();

	void setTargetSweepAngle(int targetSweepAngle);

}
