/*
 * Implemented by the game activity; PromoteActivity calls only addRewardPoints.
 */
package com.brivavan.common;

/** What the reward view and the game ask of the running game activity. */
public interface RewardHandler {
	public void addRewardPoints(int value);
	public boolean dailyAvailable(int which);
	public void showRewardView();
	public void showDailyDialog();
}
