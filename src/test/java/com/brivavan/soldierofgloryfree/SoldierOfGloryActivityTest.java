/*
 * Robolectric tests that launch SoldierOfGloryActivity, drive it through the calls the game makes,
 * and check its views, dialogs, toasts, started intents, notifications, and the files and
 * databases it writes. launch runs before each test, and create() then performs the game's create
 * and waits for the promotion executor, so most tests call it first. The helpers idle the main
 * looper because dialogs, toasts and clicks post work there. started() pops one recorded intent
 * per call.
 */
package com.brivavan.soldierofgloryfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;

import org.brivavan.promo.PromoteLoader;
import org.brivavan.promo.ServiceStarter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.opengl.GLSurfaceView;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IMarketBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.brivavan.common.PromoteActivity;
import com.brivavan.common.Storage;
import com.brivavan.engine.Global;
import com.brivavan.payment.PurchaseDatabase;
import com.brivavan.soldierofglory.WWIIDefenseMain;

@RunWith(RobolectricTestRunner.class)
public class SoldierOfGloryActivityTest {
	SoldierOfGloryActivity activity;
	WWIIDefenseMain.Cover cover;

	@Before
	public void launch() {
		// Lets libGDX classes load on the JVM without native libraries.
		GdxNativesLoader.disableNativesLoading = true;
		// Set before the activity starts, so PromoteLoader reads this two-game file and resolves
		// the thumbnails next to it.
		System.setProperty(PromoteLoader.FEED, new File("stubs/promo/promo.txt").toURI().toString());
		// setup takes the activity through create, start and resume.
		activity = Robolectric.buildActivity(SoldierOfGloryActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// Flushes work posted during startup, such as the billing toast.
		idle();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the game's create() as the renderer would, then waits for the promotion service. */
	void create() throws Exception {
		// Called on the test thread; idle then flushes whatever it posted to the main looper.
		WWIIDefenseMain.instance.create();
		idle();
		// The executor has one thread, so this empty job finishes only after the loader and
		// notification jobs queued before it.
		ServiceStarter.service.submit(() -> {}).get();
		cover = WWIIDefenseMain.instance.game.cover;
	}

	void addLauncher(String pkg) {
		// Registers a launcher activity for pkg, so getLaunchIntentForPackage finds it and
		// PromoteItem.isInstalled returns true.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = pkg + ".Main";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
	}

	AlertDialog alert() {
		// Dialogs may be shown from posted work, so the looper is flushed first.
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	Intent started() {
		// Each call consumes one recorded intent.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsGameViewBannersAndNoMarket() {
		ViewGroup game = activity.findViewById(R.id.gameView);
		assertTrue(game.getChildAt(0) instanceof GLSurfaceView);
		assertNotNull(activity.findViewById(R.id.tapjoyAd));
		assertNotNull(activity.findViewById(R.id.wapsAd));
		// No Market service is bound in the default setup, so billing is reported as unsupported.
		assertEquals(activity.getString(R.string.billing_not_supported_message), ShadowToast.getTextOfLatestToast());
		System.out.println("Shows: " + game.getChildAt(0) + " in gameView, banners tapjoyAd and wapsAd; toast: "
				+ ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void createInitsTheGameThenWapsAndPromotions() throws Exception {
		assertFalse(activity.isInited());
		create();
		// After create, the storage root is set and the English texts are loaded; with no Market
		// launcher, the useTapJoy branch stays off.
		assertEquals("sog/rpg/", Global.getRoot());
		assertEquals("Shop", Global.text.get("state11"));
		assertTrue(activity.isInited());
		assertFalse(SoldierOfGloryActivity.useTapJoy);
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.wapsAd)).getChildCount());
		// Both feed games are loaded with thumbnails, and the first unoffered one got the
		// notification.
		assertEquals(2, PromoteLoader.promoteItems.size());
		assertNotNull(PromoteLoader.promoteItems.get(0).thumbBitmap);
		NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notes).size());
	}

	@Test
	public void tapjoyBranchShowsAndHidesBannerAndSpendsPoints() throws Exception {
		// A Market launcher switches the activity to the useTapJoy branch.
		addLauncher("com.android.vending");
		create();
		assertTrue(SoldierOfGloryActivity.useTapJoy);
		activity.setEnableAdRequest(true);
		// Advances the looper clock so work the activity posted with a delay runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		View tapjoyAd = activity.findViewById(R.id.tapjoyAd);
		assertEquals(View.VISIBLE, tapjoyAd.getVisibility());
		assertEquals(1, ((ViewGroup) tapjoyAd).getChildCount());
		activity.setEnableAdRequest(false);
		idle();
		assertEquals(View.INVISIBLE, tapjoyAd.getVisibility());
		activity.addTapPoints(30);
		activity.spendTapPoints(10);
		// 30 added minus 10 spent leaves 20.
		assertEquals(20, activity.getTapPoints());
		activity.enterTapJoyOffers();
		assertEquals("Tapjoy offer wall", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wapsPointsOffersAndBanners() throws Exception {
		create();
		activity.buy(0);
		// buy(0) opens the offer wall; the billing toast comes only after the looper runs.
		assertTrue(ShadowToast.showedToast("Waps offer wall"));
		idle();
		assertEquals(activity.getString(R.string.billing_not_supported_message), ShadowToast.getTextOfLatestToast());
		activity.tapPoints = 7;
		// After resuming, getTapPoints reads 0, not the 7 set by hand.
		activity.onResume();
		assertEquals(0, activity.getTapPoints());
		// Alpha 255, red 255, green 0 and blue 0 give the banner the background 0xffff0000.
		activity.setMiniBackColor(255, 255, 0, 0);
		activity.showWapsAd();
		ViewGroup wapsAd = activity.findViewById(R.id.wapsAd);
		assertEquals(0xffff0000, ((android.graphics.drawable.ColorDrawable) wapsAd.getChildAt(0).getBackground()).getColor());
		activity.hideWapsAd();
		assertEquals(View.INVISIBLE, wapsAd.getVisibility());
		activity.getPushAd();
		assertEquals("Waps push ad", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameDialogsReachTheCover() throws Exception {
		create();
		WWIIDefenseMain.instance.game.mm.score = 900;
		// The name dialog's positive button stores the score first in the table, with the typed
		// name at the end of its line.
		activity.submitScore(900, 0);
		AlertDialog dialog = alert();
		((EditText) shadowOf(dialog).getView()).setText("Ann");
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(cover.scores.get(0).startsWith("900\t") && cover.scores.get(0).endsWith("\tAnn"));
		activity.showEnterShopDialog("No points");
		// Positive switches the cover to state 11, the Shop screen in EN; neutral starts
		// PromoteActivity.
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(11, cover.state);
		activity.showEnterShopDialog("No points");
		click(alert(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(PromoteActivity.class.getName(), started().getComponent().getClassName());
		activity.addRewardPoints(500);
		activity.addRewardPoints(-10);
		assertEquals(700, cover.point);
		assertEquals(200, WWIIDefenseMain.instance.game.mm.money);
		// A fresh game reloads both files, which shows that the points and scores were saved.
		new WWIIDefenseMain(activity).create();
		assertEquals(700, WWIIDefenseMain.instance.game.cover.point);
		assertEquals(cover.scores, WWIIDefenseMain.instance.game.cover.scores);
	}

	/**
	 * marketState is the purchaseState the Market binder below reports, and orders gives each of
	 * its orders a new number.
	 */
	int marketState, orders;

	@Test
	public void marketPurchaseAddsItsPointsAndRestoreIsRemembered() throws Exception {
		// Answers every request with code 0, RESULT_OK. Purchases also carry one order with a new
		// id, the requested item and marketState, written as single-quoted JSON, which org.json
		// accepts.
		IMarketBillingService.Stub market = new IMarketBillingService.Stub() {
			public Bundle sendBillingRequest(Bundle request) {
				Bundle response = new Bundle();
				response.putInt("RESPONSE_CODE", 0);
				if ("REQUEST_PURCHASE".equals(request.getString("BILLING_REQUEST"))) {
					response.putString("inapp_signed_data", "{'orders':[{'orderId':'" + ++orders + "','productId':'"
							+ request.getString("ITEM_ID") + "','purchaseState':" + marketState + ",'purchaseTime':1}]}");
				}
				return response;
			}
		};
		// Binding the Market intent now returns this binder; launch runs again so that a new
		// activity binds to it.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "Billing"), market);
		launch();
		assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));
		create();
		// Order 1 is PURCHASED and adds 10000 points. Order 2 is CANCELED and adds none, so
		// purchased holds one row with quantity 1.
		activity.buy(1);
		marketState = 1; // canceled
		activity.buy(1);
		idle();
		assertEquals(10000, cover.point);
		new WWIIDefenseMain(activity).create();
		assertEquals(10000, WWIIDefenseMain.instance.game.cover.point);
		Cursor items = new PurchaseDatabase(activity).queryAllPurchasedItems();
		assertTrue(items.moveToFirst());
		assertEquals("buy_10000_points", items.getString(0));
		assertEquals(1, items.getInt(1));
	}

	@Test
	public void scoreTableKeepsTheBestTenBestFirst() throws Exception {
		create();
		// The scores run from 10 to 60, then 0, then 10 to 50. The best ten keep 60 down to one
		// 10, dropping the other 10 and the 0.
		for (int score = 1; score <= 12; score++) cover.putScore("p" + score, score * 10 % 70, 0, 1, 1);
		assertEquals(10, cover.scores.size());
		assertTrue(cover.scores.get(0).startsWith("60\t"));
		assertTrue(cover.scores.get(9).startsWith("10\t"));
	}

	@Test
	public void confirmAndDailyDialogs() {
		// The titles are the title, the message, and the positive and negative button texts, in
		// that order.
		activity.showConfirmDialog("Title", "Sure?", "OK", "Back");
		AlertDialog dialog = alert();
		assertEquals("Sure?", shadowOf(dialog).getMessage());
		assertEquals("Back", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		activity.showDailyDialog();
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		// The daily dialog opens the reward view under the key its Storage file is named after.
		assertEquals("soldierofglory_free", started().getStringExtra("app_key"));
	}

	@Test
	public void rewardIsTakenOnceADay() throws Exception {
		create();
		activity.showRewardView();
		// Builds the reward view from the intent showRewardView started.
		PromoteActivity view = Robolectric.buildActivity(PromoteActivity.class, started()).setup().get();
		ListView list = (ListView) shadowOf(view).getContentView();
		assertTrue(activity.dailyAvailable(0));
		list.performItemClick(null, 0, 0);
		// The second tap on the same day only shows a toast, so the first reward's 500 points
		// arrive once.
		list.performItemClick(null, 0, 0);
		assertEquals(500, cover.point);
		assertFalse(activity.dailyAvailable(0));
		assertTrue(activity.dailyAvailable(1));
		Storage storage = new Storage();
		storage.init("soldierofglory_free");
		// A fresh Storage reads today's stamp back from the file for the first reward.
		assertEquals(PromoteActivity.today(), storage.values[0]);
	}

	@Test
	public void screenShotIsSharedAndGameTextToo() throws Exception {
		// Every getter returns 2, giving a 2 by 2 frame of 16 RGBA bytes.
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Graphics.class },
				(proxy, method, args) -> method.getName().startsWith("get") ? 2 : null);
		Gdx.gl = (GLCommon) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { GLCommon.class },
				(proxy, method, args) -> {
					// args[6] is the buffer passed to glReadPixels. Bytes 0 to 7 are GL's bottom
					// row and are all 0xff; the rest keep only alpha, which gives black. The row
					// flip puts the white pixels in bitmap row 1.
					ByteBuffer pixels = (ByteBuffer) args[6];
					for (int i = 0; i < 16; i++) pixels.put(i, (byte) (i < 8 || i % 4 == 3 ? 0xff : 0)); // bottom row white
					return null;
				});
		activity.makeScreenShot("shot.png");
		File shot = new File("/sdcard/shot.png");
		Bitmap png = BitmapFactory.decodeFile(shot.getPath());
		assertEquals(Color.BLACK, png.getPixel(1, 0));
		assertEquals(Color.WHITE, png.getPixel(1, 1));
		assertTrue(shot.delete());
		// The share dialog appears only after the looper runs, so it is looked up again.
		Dialog dialog = ShadowDialog.getLatestDialog();
		idle();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(shot.getPath(), ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
		((EditText) dialog.findViewById(R.id.editText1)).setText("Look");
		// imageButton1 shares the picture with the typed text; imageButton2 closes the dialog.
		dialog.findViewById(R.id.imageButton1).performClick();
		Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("file:///sdcard/shot.png", share.getParcelableExtra(Intent.EXTRA_STREAM).toString());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Look"));
		dialog.findViewById(R.id.imageButton2).performClick();
		assertFalse(dialog.isShowing());
		activity.shareGame();
		share = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.str_share)));
	}

	@Test
	public void marketLinksAndTheirToast() {
		activity.getFullVersion();
		assertEquals("market://details?id=com.brivavan.soldierofglory", started().getDataString());
		// Starting an unresolvable intent now throws, so showVendor falls back to a toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.showVendor();
		idle();
		assertEquals("Need Android Market.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitListsUninstalledGamesThenRemembersDontShow() throws Exception {
		create();
		activity.exitGame();
		AlertDialog dialog = alert();
		ViewGroup list = dialog.findViewById(R.id.exitPromoList);
		// ExitPromoListInitializer's single column holds one row per uninstalled game.
		assertEquals(2, ((ViewGroup) list.getChildAt(0)).getChildCount());
		((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(true);
		// Checking the box and pressing nobtn is remembered, so the next exit dialog has no list.
		dialog.findViewById(R.id.nobtn).performClick();
		assertFalse(dialog.isShowing());
		activity.exitGame();
		assertNull(alert().findViewById(R.id.exitPromoList));
		activity.showPromoteDialog();
		click(alert(), AlertDialog.BUTTON_POSITIVE);
		// The promote dialog ignores the notification's offered mark and offers the first
		// uninstalled game.
		assertEquals("market://details?id=com.brivavan.example.tanks", started().getDataString());
	}

	@Test
	public void exitShowsTheTeamWhenAllGamesAreInstalled() throws Exception {
		addLauncher("com.brivavan.example.tanks");
		addLauncher("com.brivavan.example.airraid");
		create();
		activity.exitGame();
		ViewGroup list = alert().findViewById(R.id.exitPromoList);
		// With both games installed, the column holds a single row.
		assertEquals(1, ((ViewGroup) list.getChildAt(0)).getChildCount());
	}

	@Test
	public void eventsAndPlainAnswers() {
		activity.notifyEvents("level_won", "3");
		activity.onPause();
		activity.onResume();
		String log = ShadowLog.getLogsForTag("MobclickAgent").toString();
		// Events and lifecycle calls are logged under the MobclickAgent tag.
		assertTrue(log.contains("event level_won 3") && log.contains("pause") && log.contains("resume"));
		assertTrue(activity.isLiteVersion() && activity.enableComment() && activity.networkEnable());
		assertEquals(0, activity.getChannel());
		assertEquals("1.5.5", activity.getVersionName());
	}
}
