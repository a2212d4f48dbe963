/*
 * Implemented by the Android activity and called from the game. WWIIDefenseMain.create calls init,
 * then loads the cover files, then calls laterInit; isInited tells whether that has happened. Tap
 * points form one balance: add and spend change it, and getTapPoints reads it.
 */
package com.brivavan.soldierofglory;

/** What the game asks of the platform it runs on. */
public interface IWWIIDefenseHandler {
	public void init();
	public void laterInit();
	public boolean isInited();
	public void buy(int level);
	public void submitScore(int score, int mode);
	public void showEnterShopDialog(String info);
	public void showConfirmDialog(String... titles);
	public void showPromoteDialog();
	public void exitGame();
	public void makeScreenShot(String fileName);
	public void shareGame();
	public void setEnableAdRequest(boolean enable);
	public void showToast(String str);
	public void showDetails(String url);
	public void getFullVersion();
	public void getLiteVersion();
	public void showVendor();
	public boolean isLiteVersion();
	public void checkVendor();
	public void openFeint();
	public void showLeaderBoards();
	public void checkinSDK(int refer);
	public void achievement(int id);
	/**
	 * Progress-reporting form of achievement, tied to a game mode.
	 */
	public void achievement(int id, float progress, int gameMode);
	public boolean enableComment();
	public void notifyEvents(String... strings);
	public int getChannel();
	public String getModel();
	public String getVersionName();
	public int getTapPoints();
	public void spendTapPoints(int sum);
	public void addTapPoints(int sum);
	public void enterTapJoyOffers();
}
