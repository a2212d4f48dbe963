/*
 * Hosts the game's libGDX view inside an Android activity and acts as the platform bridge that the
 * game calls through the reward, game-handler and ad-notifier interfaces. Calls that may arrive
 * off the UI thread post a message code to handler, which builds dialogs and toasts and changes ad
 * visibility on the UI thread. onCreate sets up the game view and in-app billing; the game later
 * calls laterInit, which picks one offer-wall SDK and sets inited, after which point balances are
 * refreshed on every resume. Purchases are credited by the inner observer into the game's shop
 * points, while the offer-wall balance is cached in tapPoints and overwritten by each SDK
 * callback.
 */
package com.brivavan.soldierofgloryfree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.brivavan.common.GameBean;
import com.brivavan.common.PromoteActivity;
import com.brivavan.common.RewardHandler;
import com.brivavan.common.Storage;
import com.brivavan.engine.Global;
import com.brivavan.payment.BillingService;
import com.brivavan.payment.Consts;
import com.brivavan.payment.PurchaseDatabase;
import com.brivavan.payment.PurchaseObserver;
import com.brivavan.payment.ResponseHandler;
import com.brivavan.soldierofglory.IWWIIDefenseHandler;
import com.brivavan.soldierofglory.WWIIDefenseMain;
import com.brivavan.soldierofglory.lan.EN;
import com.brivavan.util.AndroidTools;
import com.brivavan.util.Share;
import com.mobclick.android.MobclickAgent;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyDisplayAdNotifier;
import com.tapjoy.TapjoyDisplayAdSize;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.MiniAdView;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.brivavan.exitpromo.ExitPromoListInitializer;
import org.brivavan.exitpromo.PromoGameBean;
import org.brivavan.promo.PromoStorage;
import org.brivavan.promo.PromoteItem;
import org.brivavan.promo.PromoteLoader;
import org.brivavan.promo.PromoteNotification;
import org.brivavan.promo.ServiceStarter;
import org.brivavan.tool.Tool;
import org.brivavan.vendor.Vendor;

public class SoldierOfGloryActivity extends AndroidApplication implements 
RewardHandler,Application,IWWIIDefenseHandler,TapjoyNotifier
,TapjoySpendPointsNotifier,TapjoyDisplayAdNotifier
,TapjoyAwardPointsNotifier,TapjoyEarnedPointsNotifier
,UpdatePointsNotifier{ 
	/**
	 * Tag for the activity's Log calls; the inner purchase observer declares its own TAG, which
	 * shadows this one inside it.
	 */
	private static final String TAG="SoldierOfGlory";
	
	/**
	 * Static so that the static _enterAppOffers can read it. It starts true and is settled in
	 * _laterInit; until then every branch on it takes the Tapjoy path.
	 */
	public static boolean useTapJoy=true;
	/**
	 * Set in onCreate and null before that; static helpers, SDK callbacks and the retry threads
	 * reach the activity through it.
	 */
	private static SoldierOfGloryActivity instance;
	/**
	 * storage and beans are the fallback source for dailyAvailable when PromoteActivity has no
	 * beans of its own.
	 */
	public Storage storage = new Storage();
	public Vector<GameBean> beans = new Vector<GameBean>();
	/**
	 * Message codes for handler. They must stay distinct because handleMessage switches on them;
	 * the same values are posted by the wrapper methods further down.
	 */
	public final int SHOW_AD=1,HIDE_AD=2;
	private final int SHOW_UPGRADE=3;
	private final int SHOW_TOAST=4;
	private final int REC_SCORE=5;
	private final int SHOW_SHOP_INFO=6;
	private final int SHOW_CAP=7;
	private final int SHOW_EXIT=9;
	private final int SHOW_COMFIRM_DIALOG=10;
	private final int SHOW_DAILY_DIALOG=11;
	private final int LATER_INIT=13;		
	
	/**
	 * The libGDX listener; the score and shop cases read and change game state through main.game.
	 */
	private WWIIDefenseMain main;
	/**
	 * Becomes true only at the very end of _laterInit, so onResume never asks an SDK for points
	 * before that SDK has been set up.
	 */
	private boolean inited;
	/**
	 * Tracks whether the banner should be visible; getDisplayAdResponse attaches a freshly
	 * delivered ad only while this is true.
	 */
	private boolean showAd;
	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, which is the main thread. Game code can therefore post here from any thread and
	 * have the dialogs and view changes made on the UI thread.
	 */
	protected Handler handler=new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case SHOW_AD:
				// Only the Tapjoy banner is toggled; in Waps mode the mini ad is shown once in
				// _laterInit and these messages do nothing.
				if(useTapJoy){
					showTapJoyAd();
				}
				break;
			case HIDE_AD:
				if(useTapJoy){
					hideTapJoyAd();
				}
				break;
			// Accepted but does nothing, so posting SHOW_UPGRADE is harmless.
			case SHOW_UPGRADE:
				break;
			case LATER_INIT:
				_laterInit();
				break;				
			case SHOW_EXIT:
				showExitDialog();
				break;
			case SHOW_COMFIRM_DIALOG:{
				// msg.obj is the varargs array from showConfirmDialog: title, message, first
				// button label and an optional second label. An array with fewer than three
				// strings throws here.
				String[]ss=(String[])msg.obj;
				AlertDialog dlg=new AlertDialog.Builder(SoldierOfGloryActivity.this).create();
				dlg.setTitle(ss[0]);
				dlg.setMessage(ss[1]);
				DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() { 					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};						
				dlg.setButton(ss[2], lis);
				// A second button is added only when a fourth string is supplied; both buttons
				// just close the dialog.
				if(ss.length>=4){
					DialogInterface.OnClickListener lis2 = new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					};					
					dlg.setButton2(ss[3], lis2);
				}		
				dlg.show();
				break; }
			case SHOW_DAILY_DIALOG:{
				AlertDialog dlg=new AlertDialog.Builder(SoldierOfGloryActivity.this).create();
				dlg.setTitle(getString(R.string.str_gift));
				dlg.setMessage(getString(R.string.str_rate));
				DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() { 					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// "Yes" opens the reward screen through showRewardView; "No" only cancels.
						showRewardView();
					}
				};						
				dlg.setButton(getString(R.string.str_yes), lis);
				DialogInterface.OnClickListener lis2 = new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};					
				dlg.setButton2(getString(R.string.str_no), lis2);
				dlg.show();						
				break; }
			case SHOW_CAP:{
				// obj is the capture file from makeScreenShot; when it is null no dialog is shown
				// at all.
				final File file=(File) msg.obj;
				if(file!=null){
					Dialog dialog = new Dialog(SoldierOfGloryActivity.this);
					dialog.setTitle(R.string.share_title);
					RelativeLayout layout = (RelativeLayout) View.inflate(
							SoldierOfGloryActivity.this, R.layout.cap_share, null);
					dialog.setContentView(layout);
					
					TextView txt=(TextView) layout.findViewById(R.id.textView1);
					txt.setText(file.getPath());
					
					ImageView img=(ImageView) layout.findViewById(R.id.imageView1);
					// The capture is decoded at full size for the preview.
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					img.setImageBitmap(bitmap);
	
					final EditText editText = (EditText) layout.findViewById(R.id.editText1);
	
					ImageButton btn = (ImageButton) layout.findViewById(R.id.imageButton1);
					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Sends the picture with the text the user typed, followed by the
							// device model.
							Share.sharePic(SoldierOfGloryActivity.this, file,
									getString(R.string.share_title), getString(R.string.share_email_title),
									editText.getText().toString()+" \n Send By "+android.os.Build.MODEL, 
									getString(R.string.email));
						}
					});
	
					ImageButton btn2 = (ImageButton) layout.findViewById(R.id.imageButton2);
					btn2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
	
					dialog.show();
				}
				break;
			}
			case SHOW_TOAST:{
				// arg1 carries the toast duration: LENGTH_LONG from showToast, LENGTH_SHORT from
				// the failed link launches.
				Toast.makeText(SoldierOfGloryActivity.this, msg.obj.toString(), msg.arg1).show();
				break;
			}
			case REC_SCORE:{
				// The values are read when the message is handled, not when submitScore was
				// called. Round is wave plus one, so wave 0 is saved as round 1.
				final int level=main.game.mm.level;
				final int diff=main.game.mm.diff;	
				final int round=main.game.mm.handler.wave+1;
				final int score=main.game.mm.score;
				EditText dialogEditText=new EditText(SoldierOfGloryActivity.this);
				dialogEditText.setText(getString(R.string.str_player));
				// Limits the width of the name field only, not the length of the text.
				dialogEditText.setMaxEms(8);
				new AlertDialog.Builder(SoldierOfGloryActivity.this).setTitle(getString(R.string.str_entername)).setIcon(android.R.drawable.ic_dialog_info).setView(
						dialogEditText).setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String name=dialogEditText.getText().toString();
						// The score is saved only on OK; the cancel button has a null listener and
						// just dismisses.
						main.game.cover.putScore(name, score, diff, round, level);
					}
				}).setNegativeButton(getString(R.string.str_cancel), null).show();						
				break; }			
			case SHOW_SHOP_INFO:{
				// obj is the text passed to showEnterShopDialog. The dialog offers three choices:
				// go to the shop, close, or open the free-points reward screen.
				String info=(String) msg.obj;
				AlertDialog dlg=new AlertDialog.Builder(SoldierOfGloryActivity.this).create();
				dlg.setTitle(getString(R.string.str_tips));
				dlg.setMessage(info);
				DialogInterface.OnClickListener lis = new DialogInterface.OnClickListener() { 					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// switch the cover to the shop screen
						main.game.cover.setState(11);
					}
				};						
				dlg.setButton(getString(R.string.str_buypoints), lis);
				DialogInterface.OnClickListener lis2 = new DialogInterface.OnClickListener() {						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				};					
				dlg.setButton2(getString(R.string.str_knowthat), lis2);
				DialogInterface.OnClickListener lis3 = new DialogInterface.OnClickListener() { 					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the reward screen first, then closes this dialog.
						showRewardView();						
						dialog.cancel();
					}
				};						
				dlg.setButton3(getString(R.string.str_freePoints), lis3);
				dlg.show();
				break; }
				
			default:break;
			}
		};
	};
	
	
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// super.onCreate must run first so AndroidApplication is ready before initializeForView is
		// used below.
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before any content is set, which is why this
		// precedes setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// Keeps the screen awake while the activity is in the foreground.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		// The layout holds the game frame and the two ad containers laid over it.
		RelativeLayout layout=(RelativeLayout) LayoutInflater.from(SoldierOfGloryActivity.this).inflate(R.layout.game,null);
		setContentView(layout);			
		game = (FrameLayout) findViewById(R.id.gameView);
		tapjoyAd=(LinearLayout) findViewById(R.id.tapjoyAd);
		wapsAd=(LinearLayout) findViewById(R.id.wapsAd);
		// 添加显示游戏界面
		main=new WWIIDefenseMain(this);
		// initializeForView returns the view without making it the content, so it is added into
		// the game frame and the ad containers stay on top of it.
		gameView = initializeForView(main, false);
		game.addView(gameView);
		// The GL view is kept so onPause and onResume can forward to it; it stays null if the
		// backend returns another view type.
		if (gameView instanceof GLSurfaceView)
			gameSurfaceView = (GLSurfaceView) gameView;
		instance=this;
		setContentView(layout);	
		instance=this;
		// The reward screen calls back into this activity through this static field.
		PromoteActivity.handler=this;
		// Separate UI-thread handler handed to the purchase observer for its callbacks.
		mHandler = new Handler();
		mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(this);
		mPurchaseDatabase = new PurchaseDatabase(this);
		// Registered before the billing check so any response has a receiver; onStart registers
		// again and onStop unregisters.
		ResponseHandler.register(mDungeonsPurchaseObserver);
		// When billing is unavailable cantPurchase is set, so buy later skips the purchase request
		// and opens the offer wall instead.
		if (!mBillingService.checkBillingSupported()) {
			cantPurchase=true;
			showToast(getString(R.string.billing_not_supported_message));
			System.out.println("=========================!mBillingService.checkBillingSupported()");
		}else{
			System.out.println("=========================++++mBillingService.checkBillingSupported()");
		}
	}

	private LinearLayout wapsAd;
	private LinearLayout tapjoyAd;
	
	@Override
	public void laterInit() {
		// laterInit may be called from the game thread, so the SDK setup is posted to run on the
		// UI thread.
		handler.sendEmptyMessage(LATER_INIT);
	}

	public void _laterInit(){
		// Tapjoy is chosen only when a launcher activity of the Market app package is installed
		// and Tool.getSPInChina returns false; otherwise Waps is used.
		if(checkPackage("com.android.vending","")&&!Tool.getSPInChina(this)){
			//inited Tap Joy
			useTapJoy=true;
			TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");				
			TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
			// Fetches the balance; the result arrives in getUpdateTapPoints or its failure
			// callback.
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);		
			TapjoyConnect.getTapjoyConnectInstance().enableBannerAdAutoRefresh(true);
			TapjoyConnect.getTapjoyConnectInstance().setBannerAdSize(TapjoyDisplayAdSize.TJC_AD_BANNERSIZE_640X100);
			TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(this);
		}else{
			//inited Waps
			useTapJoy=false;
			AppConnect.getInstance(this);
			// Fetches the Waps balance; the result arrives in getUpdatePoints or
			// getUpdatePointsFailed.
			AppConnect.getInstance(instance).getPoints(this);
			showMiniAd();
		}
		// The promotion service, loader and notification are started whichever SDK was chosen.
		ServiceStarter.start(this, this.getPackageName(), true);
		PromoteLoader.init(this,this.getPackageName(), true);
		PromoteNotification.init(this);
		// Set last so onResume only refreshes points after an SDK instance exists.
		inited=true;
	}
	
	@Override
	public void showPromoteDialog() {
		PromoteNotification.showDialog(getInstance());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Re-registered on every start because onStop unregisters it.
		ResponseHandler.register(mDungeonsPurchaseObserver);
		initializeOwnedItems();
	}
	
	private void initializeOwnedItems() {
        // A null cursor ends the scan without doing anything.
        Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
        if (cursor == null) {
            return;
        }

        // The collected ids are logged only; nothing is kept once the method returns.
        Vector<String> ownedItems = new Vector<String>();
        try {
            int productIdCol = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                String productId = cursor.getString(productIdCol);
                ownedItems.add(productId);
                Log.i(TAG, "own item: "+ productId);
            }
        } finally {
            // The cursor is closed in finally, so it is released even if the _id column is missing
            // and getColumnIndexOrThrow throws.
            cursor.close();
        }
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ResponseHandler.unregister(mDungeonsPurchaseObserver);
	}
	
	/**
	 * Asks Android Market to restore past transactions, unless that has
	 * already been done once.
	 */
	private void restoreDatabase() {
		// getPreferences is private to this activity. The flag is written only by
		// onRestoreTransactionsResponse on success, so a failed restore is retried on the next
		// supported-billing callback.
		boolean initialized = getPreferences(MODE_PRIVATE).getBoolean(DB_INITIALIZED,
				false);
		if (!initialized) {
			mBillingService.restoreTransactions();
		}
	}
	
	// A handler on the UI thread.
	private Handler mHandler;
	/**
	 * Preference key marking that past transactions have already been restored.
	 */
	private static final String DB_INITIALIZED = "db_initialized";
	/**
	 * Set when billing is unsupported or a purchase request fails, and never cleared in this
	 * class, so the offer-wall fallback lasts for the life of the activity.
	 */
	private boolean cantPurchase;
	private BillingService mBillingService;
	private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
	private PurchaseDatabase mPurchaseDatabase;
	private static final String LOG_TEXT_KEY = "SoldierOfGlory_LOG_TEXT";
	
	/**
	 * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
	 * messages to this application.
	 */
	private class DungeonsPurchaseObserver extends PurchaseObserver {
		private static final String TAG = "DungeonsPurchaseObserver";

		public DungeonsPurchaseObserver(Handler handler) {
			// Passing the handler means the observer's callbacks are delivered through mHandler.
			super(SoldierOfGloryActivity.this, handler);
		}

		@Override
		public void onBillingSupported(boolean supported) {
			if (supported) {
				restoreDatabase();
			} else {
				cantPurchase=true;
				showToast(getString(R.string.billing_not_supported_message));
				System.out
						.println("showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);//TODO 弹出不可购买的菜单");
			}
		}

		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity,
				long purchaseTime, String developerPayload) {
			Log.i(TAG, "itemId: "+ itemId+" "+purchaseState.toString());
			// Only the PURCHASED state credits points; other states are only logged.
			if (purchaseState == Consts.PurchaseState.PURCHASED) {
				int buyPts=0;
				// The sku is matched by position in CATALOG: for example "buy_18000_points" is
				// CATALOG[2] and adds 18000. An unknown sku adds 0 but still saves and fires the
				// success event.
				if(itemId!=null){
					if(itemId.equals(CATALOG[0].sku)){
						buyPts=3000;
					}else if(itemId.equals(CATALOG[1].sku)){
						buyPts=10000;
					}else if(itemId.equals(CATALOG[2].sku)){
						buyPts=18000;
					}else if(itemId.equals(CATALOG[3].sku)){
						buyPts=35000;
					}else if(itemId.equals(CATALOG[4].sku)){
						buyPts=52000;
					}
					// Goes through the static WWIIDefenseMain.instance, which has to exist when a
					// purchase arrives.
					WWIIDefenseMain.instance.game.cover.point+=buyPts;
					WWIIDefenseMain.instance.game.cover.saveShopRMS();
					Log.i(TAG, "TowerDefenseDesktop.buy()"+buyPts);
					notifyEvents("buy_points_success", "英文付费版");
				
				}
			}
		}

		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
				Consts.ResponseCode responseCode) {
			// Purchase-request responses are only logged; points are credited in
			// onPurchaseStateChange.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				Log.i(TAG, request.mProductId + " sending purchase request");
			} else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
				Log.i(TAG, request.mProductId + " dismissed purchase dialog");
			} else {
				Log.i(TAG, request.mProductId + " request purchase returned ");
			}
		}

		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
				Consts.ResponseCode responseCode) {
			// The flag is written only on RESULT_OK, so any other response leaves restoreDatabase
			// free to try again later.
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				// Update the shared preferences so that we don't perform
				// a RestoreTransactions again.
				SharedPreferences prefs = getPreferences(MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				edit.putBoolean(DB_INITIALIZED, true);
				edit.commit();
			}
		}
	}
	
	/** The products that can be purchased. */
	private static final CatalogEntry[] CATALOG = new CatalogEntry[] {
		  	new CatalogEntry("buy_3000_points", R.string.buy_3000_points,Managed.UNMANAGED),
		  	new CatalogEntry("buy_10000_points", R.string.buy_10000_points,Managed.UNMANAGED),
		  	new CatalogEntry("buy_18000_points", R.string.buy_18000_points,Managed.UNMANAGED),
		  	new CatalogEntry("buy_35000_points", R.string.buy_35000_points,Managed.UNMANAGED),
		  	new CatalogEntry("buy_52000_points", R.string.buy_52000_points,Managed.UNMANAGED),
		  };
	  
	  /**
	   * Name and sku of the most recent purchase request, set in buy.
	   */
	  private String mItemName;
	  private String mSku;

	  /**
	   * Pairs a billing sku with the string resource that names it.
	   */
	  private static class CatalogEntry {
		    public String sku;
		    public int nameId;
		    public Managed managed;

		    public CatalogEntry(String sku, int nameId, Managed managed) {
		      this.sku = sku;
		      this.nameId = nameId;
		      this.managed = managed;
		    }
		  }
	  
	  private enum Managed { MANAGED, UNMANAGED }
	  
	@Override
	public void buy(int level)  {
		if(!cantPurchase){
			mItemName=getString(CATALOG[level].nameId);
			mSku=CATALOG[level].sku;
			Log.d(TAG, "buying: " + mItemName + " sku: " + mSku);
			// A false return means the request could not be sent, so purchases are disabled from
			// then on.
			if (!mBillingService.requestPurchase(mSku, null)) {
				cantPurchase=true;
				showToast(getString(R.string.billing_not_supported_message));
			}
		}else{
			// With billing unavailable the player is told so and sent to the offer wall of
			// whichever SDK is active.
			showToast(getString(R.string.billing_not_supported_message));
			enterTapJoyOffers();
		}
	}
	
	public static SoldierOfGloryActivity getInstance() {return instance;}

	@Override
	public int getChannel() {return 0;}

	@Override
	public String getModel() {return Build.MODEL;}
	
	@Override
	public void showRewardView() {
		// Opens PromoteActivity with the app key it uses to look up this game's rewards.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("app_key", "soldierofglory_free");
		intent.putExtras(bundle);
		intent.setClass(this, PromoteActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean dailyAvailable(int which) {
		// today() supplies the value that a stored bean is compared against.
		int value = PromoteActivity.today();

		// PromoteActivity's list takes priority and is copied into beans on every call while it
		// has items.
		if (PromoteActivity.beans.size() != 0) {
			beans.clear();
			for (int i = 0; i < PromoteActivity.beans.size(); i++)
				beans.add(PromoteActivity.beans.get(i));
		} else {
			// Storage is read only when both lists are empty, so it is loaded at most once while
			// beans keeps its contents.
			if (beans.size() == 0) {
				storage.init("soldierofglory_free");
				for (int i = 0; i < storage.values.length; i++) {
					GameBean bean = new GameBean();
					bean.value = storage.values[i];
					beans.add(bean);
				}
			}
		}

		// True when the stored value for slot which differs from today's value. which must be a
		// valid index or get throws.
		return beans.get(which).value != value;
	}
	
	@Override
	public void addRewardPoints(int value) {
		// Positive values are added to shop points and saved; zero and other negative values are
		// ignored.
		if (value > 0) {
			WWIIDefenseMain.instance.game.cover.point += value;
			WWIIDefenseMain.instance.game.cover.saveShopRMS();
		}else if(value==-10){
			WWIIDefenseMain.instance.game.mm.addMoney(200);
			WWIIDefenseMain.instance.game.cover.point += 200;
			WWIIDefenseMain.instance.game.cover.saveShopRMS();
		}
	}
	
	@Override
	public String getVersionName() {
		// Returned only if the package manager cannot find this package.
		String ver = "1.5.5";
		try {
			ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ver;
	}
	
	@Override
	public void checkinSDK(int refer) {
	}
	
	@Override
	public void showDailyDialog() {
		// Posted so the dialog is built on the UI thread whichever thread calls.
		Message msg = new Message();
		msg.what = SHOW_DAILY_DIALOG;
		handler.sendMessage(msg);
	}
	
	@Override
	public void showEnterShopDialog(String info){
	Message msg = new Message();
	msg.what = SHOW_SHOP_INFO;
	msg.obj = info;
	handler.sendMessage(msg);
}	
	@Override
	public void setEnableAdRequest(boolean enable) {
		// true posts SHOW_AD and false posts HIDE_AD.
		handler.sendEmptyMessage(enable?SHOW_AD:HIDE_AD);
	}
	
	@Override
	public void shareGame() {
		// Shares a text invitation with the device model appended.
		Share.shareText(this,
			 getString(R.string.share_game_title), getString(R.string.share_email_title), getString(R.string.str_share)+" \n Send By "+ android.os.Build.MODEL, "");
	}
	
	@Override
	public void makeScreenShot(String fileName) {
		try{
			// The capture is written under /sdcard using the given name; any exception is printed
			// and no dialog is shown.
			File file = AndroidTools.makeCapture("/sdcard/" + fileName);
			Message msg = new Message();
			msg.what = SHOW_CAP;
			msg.obj = file;
			handler.sendMessage(msg);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void showConfirmDialog(String... titles) {
		Message msg = new Message();
		msg.what = SHOW_COMFIRM_DIALOG;
		msg.obj = titles;
		handler.sendMessage(msg);
	}

	@Override
	public boolean isLiteVersion() {return true;}

	@Override
	public void checkVendor() {}

	@Override
	public void showDetails(String url) {
		// If no activity can open the URI, startActivity throws, and a short toast is posted
		// instead; the next three methods follow the same pattern.
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = SHOW_TOAST;
			msg.arg1 = Toast.LENGTH_SHORT;
			msg.obj = "Need Android Market.";
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void getFullVersion() {
		try {
			Uri uri = Uri.parse(Vendor.sog);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = SHOW_TOAST;
			msg.arg1 = Toast.LENGTH_SHORT;
			msg.obj = "Need Android Market.";
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void getLiteVersion() {
		try {
			Uri uri = Uri.parse(Vendor.sogfree);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = SHOW_TOAST;
			msg.arg1 = Toast.LENGTH_SHORT;
			msg.obj = "Need Android Market.";
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void openFeint() {
	}
	
	@Override
	public void showLeaderBoards() {
	}
	
	@Override
	public void showToast(String str) {
		Message msg = new Message();
		msg.what = SHOW_TOAST;
		msg.arg1=Toast.LENGTH_LONG;
		msg.obj = str;
		handler.sendMessage(msg);
	}
	
	@Override
	public void showVendor() {
		try {
			Uri uri = Uri.parse(Vendor.vendor);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = SHOW_TOAST;
			msg.arg1 = Toast.LENGTH_SHORT;
			msg.obj = "Need Android Market.";
			handler.sendMessage(msg);
		}
	}
	
	@Override
	public void init() {
		// Sets the engine's root suffix and loads the EN strings; called by the game.
		Global.setRootSuffix("sog/rpg/");
		EN.init();
	}
	
	@Override
	public boolean isInited() {
		return inited;
	}
	
	private GLSurfaceView gameSurfaceView;
	@Override
	public void submitScore(int score,int mode) {
		// Posts REC_SCORE so the name prompt is built on the UI thread; the recorded values come
		// from the game's current state.
		Message msg = new Message();
		msg.what = REC_SCORE;
		handler.sendMessage(msg);
		if(!networkEnable()){
			return;
		}
	}
	
	@Override
	public void achievement(int id) {
		if(!networkEnable()){
			return;
		}
	}
	
	@Override
	public void achievement(int id, float progress, int gameMode) {
		if(!networkEnable()){
			return;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to MobclickAgent and pauses the GL view when there is one.
		MobclickAgent.onPause(this);
		if(gameSurfaceView!=null){
			gameSurfaceView.onPause();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(gameSurfaceView!=null){
			gameSurfaceView.onResume();
		}
		// Balances are refreshed on every resume, but only after _laterInit has set up an SDK.
		if(inited){
			if(useTapJoy){
				TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
			}else{
				AppConnect.getInstance(instance).getPoints(this);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process, so statics such as instance and useTapJoy start fresh on the
		// next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void exit() {
		// Exits by killing the process rather than finishing the activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	
	public boolean networkEnable(){
		// Returns true whenever an active network is reported, without checking that it is
		// actually connected.
		ConnectivityManager connectivityManager=(ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetInfo =	connectivityManager.getActiveNetworkInfo();
		if(activeNetInfo==null){
			return false;
		}
		return true;
	}
	
	@Override
	public void exitGame() {
		// Posted so the exit dialog is built on the UI thread.
		handler.sendEmptyMessage(SHOW_EXIT );
	}
	
	private FrameLayout game;
	private View gameView;
	private void showExitDialog(){
	
		// Holds the day number saved by the exit checkbox. When nothing is saved, parsing fails,
		// the value stays -9999 and the difference is far above 7.
		int savedate=-9999;
		try{savedate=Integer.parseInt(PromoStorage.getValue(getApplicationContext(),getApplicationContext().getPackageName(),"dont_show_exit"));
		}catch(Exception e){
		
		}
		// Day numbers come from milliseconds divided by a day's length. A save on day 100 read on
		// day 104 gives 4, which selects the plain dialog; on day 107 it gives 7, which brings the
		// promo list back.
		int diff=Math.abs((int)(new Date().getTime()/DateUtils.DAY_IN_MILLIS)-savedate);
		if(diff<7){
			// The dialog is shown first and then its window content is replaced, so the custom
			// layout takes the place of the AlertDialog's own.
			AlertDialog dlg = new AlertDialog.Builder(SoldierOfGloryActivity.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(SoldierOfGloryActivity.this).inflate(
					R.layout.exit2, null);
			window.setContentView(layout);
			Button yes  = (Button) layout.findViewById(R.id.yesbtn);
			yes.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					exit();
				}	
			});
			Button no   = (Button) layout.findViewById(R.id.nobtn);
			no.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					dlg.dismiss();
				}	
			});
		}else{
			AlertDialog dlg = new AlertDialog.Builder(SoldierOfGloryActivity.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(SoldierOfGloryActivity.this).inflate(
					R.layout.exit, null);
			window.setContentView(layout);
			RelativeLayout layout2 = (RelativeLayout) this.findViewById(R.id.exitPromoList); 
	        Vector<PromoGameBean> gameBeans=new Vector<PromoGameBean>();
	        // addSum counts promo games that are not installed and were listed; installSum counts
	        // installed ones, starting from 1.
	        int addSum=0,installSum=1;
			for(int i=0;i<PromoteLoader.promoteItems.size();i++){
				PromoteItem item=PromoteLoader.promoteItems.get(i);
				if(addGame(gameBeans,
				Html.fromHtml(item.name+"(<font color=\"#ff0000\">"+item.price+"</font>)"),
				Html.fromHtml(item.descript1),
				item.url,
				item.thumbBitmap)){
					addSum++;
				}else{
					installSum++;
				}
			}
			notifyEvents("install_sum", installSum+"");
			// When every promoted game is already installed, a single fallback entry pointing at
			// the vendor page is listed so the promo area is never empty.
			if(addSum==0){
				addGame(gameBeans,
				Html.fromHtml("The most popular customer"),
				Html.fromHtml("Seems that you have installed all the Cat Studio Games! Wow! that's amazing!"),
				Vendor.vendor,R.drawable.promo_team);
			}
			// Fills the exit layout's promo list from gameBeans.
			ExitPromoListInitializer initializer=new ExitPromoListInitializer(this,layout,gameBeans);
			final CheckBox check=(CheckBox) layout.findViewById(R.id.checkBox1);
			System.out.println("========================================check="+check);
			Button yes  = (Button) layout.findViewById(R.id.yesbtn);
			yes.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// When the box is ticked, today's day number is saved, so the plain dialog
					// replaces the promo one for the next seven days; both buttons do this.
					if(check.isChecked()){
						Date date=new Date();
						int today=(int)(date.getTime()/DateUtils.DAY_IN_MILLIS);
						PromoStorage.save(SoldierOfGloryActivity.this, SoldierOfGloryActivity.this.getPackageName(), "dont_show_exit",today+"");						
					}
					exit();
				}	
			});
			Button no   = (Button) layout.findViewById(R.id.nobtn);
			no.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(check.isChecked()){
						Date date=new Date();
						int today=(int)(date.getTime()/DateUtils.DAY_IN_MILLIS);
						PromoStorage.save(SoldierOfGloryActivity.this, SoldierOfGloryActivity.this.getPackageName(), "dont_show_exit",today+"");						
					}
					dlg.dismiss();
				}	
			});
		}
	}

	/**
	 * Adds a promo entry only when its package is not installed, returning true when it was added.
	 */
	public boolean addGame(Vector<PromoGameBean> gameBeans,Spanned names,Spanned infos,String url,Bitmap icon){
		PromoGameBean bean=new PromoGameBean();
		bean.name=names;
		bean.descript=infos;
		bean.url=url;
		bean.icon=icon;
		// The package name is the url with the market details prefix removed; a url without that
		// prefix is checked as it is.
		String pkg=bean.url.replace("market://details?id=", "");
		if(!checkPackage(pkg, "")){
			gameBeans.add(bean);
			return true;
		}
		return false;
	}
	
	/**
	 * Same as the Bitmap overload, but the icon comes from a drawable resource.
	 */
	public boolean addGame(Vector<PromoGameBean> gameBeans,Spanned names,Spanned infos,String url,int icon){
		PromoGameBean bean=new PromoGameBean();
		bean.name=names;
		bean.descript=infos;
		bean.url=url;
		Bitmap bitmapIcon=BitmapFactory.decodeResource(getResources(), icon);
		// A resource that does not decode falls back to a generic marketplace icon.
		if(bitmapIcon==null){
			bean.icon=BitmapFactory.decodeResource(getResources(), R.drawable.ic_marketplace_apps);
		}else{
			bean.icon=bitmapIcon;
		}
		String pkg=bean.url.replace("market://details?id=", "");
		if(!checkPackage(pkg, "")){
			gameBeans.add(bean);
			return true;
		}
		return false;
	}

	/**
	 * Scans only activities that show in the launcher, so a package with no launcher activity
	 * counts as not installed. A match on either the package or the activity class name is enough.
	 */
	public boolean checkPackage(String packName,String actvityName){
		PackageManager manager = this.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = manager.queryIntentActivities(mainIntent, 0);   
        for (ResolveInfo app :apps ){       
        	String pkg=app.activityInfo.packageName;
            String cls=app.activityInfo.name;
            if(pkg.equals(packName)||cls.equals(actvityName)){
        	    return true;
            }
        }
        return false;
	}
	
	@Override
	public boolean enableComment() {
		return true;
	}
	
	@Override
	public void notifyEvents(String...strings){
		// One argument sends a plain MobclickAgent event and two send an event with a value; any
		// other count is dropped.
		if(strings.length==1){
			System.out.println("SoldierOfGloryActivity.notifyEvents()"+strings[0]);
			MobclickAgent.onEvent(this,strings[0]);
		}else if(strings.length==2){
			System.out.println("SoldierOfGloryActivity.notifyEvents()"+strings[0]+" "+strings[1]);
			MobclickAgent.onEvent(this,strings[0],strings[1]);
		}
	}
	
	/**
	 * Cached offer-wall balance; every SDK balance callback overwrites it with the reported total.
	 */
	public int tapPoints;
	@Override
	public int getTapPoints() {
		return tapPoints;
	}

	@Override
	public void spendTapPoints(int sum) {
		if(useTapJoy){
			TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(sum, this);
		}else{
			AppConnect.getInstance(instance).spendPoints(sum, instance);
		}
		tapPoints-=sum;
	}

	@Override
	public void addTapPoints(int sum) {
		// Changes only the local cache; nothing is sent to either SDK.
		tapPoints+=sum;
	}

	@Override
	public void enterTapJoyOffers() {
		// Opens the offer wall of the SDK chosen in _laterInit.
		if(useTapJoy){
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		}else{
			AppConnect.getInstance(instance).showOffers(instance);
		}
	}
	
	/**
	 * Static form for callers without an activity reference; it depends on instance having been
	 * set in onCreate.
	 */
	public static void _enterAppOffers()
	{
		if(useTapJoy){
			TapjoyConnect.getTapjoyConnectInstance().showOffers();
		}else{
			AppConnect.getInstance(instance).showOffers(instance);			
		}	
	}
	
	@Override
	public void getAwardPointsResponse(String currencyName, int pointTotal) {
		// Stores the total reported by the SDK in place of the local value.
		tapPoints=pointTotal;
		System.out.println("EpicDefenseActivity.getAwardPointsResponse() "+currencyName+": "+pointTotal);
	}

	@Override
	public void getAwardPointsResponseFailed(String error) {
		// Waits 10 seconds on a background thread and then asks Tapjoy for the balance again; a
		// failure repeats the cycle.
		new Thread(new Runnable(){
		    public void run() {
		    	try {  
		    		Thread.sleep(10000);  
		    	} catch (InterruptedException e) {  
		    		e.printStackTrace();  
		    	}
		    	TapjoyConnect.getTapjoyConnectInstance().getTapPoints(instance);
		    }
		}).start();
	}
	
	@Override
	public void getSpendPointsResponse(String currencyName, final int pointTotal) {
		tapPoints=pointTotal;
		System.out.println("EpicDefenseActivity.getSpendPointsResponse()"+pointTotal);
	}

	@Override
	public void getSpendPointsResponseFailed(String error) {
		System.out.println("EpicDefenseActivity.getSpendPointsResponseFailed()"+error);
	}

	@Override
	public void getUpdateTapPoints(String currencyName, int pointTotal) {
		tapPoints=pointTotal;
		System.out.println("EpicDefenseActivity.getUpdateTapPoints()"+pointTotal);
	}

	@Override
	public void getUpdateTapPointsFailed(String error) {
		// Retries the Tapjoy balance request after 10 seconds, off the UI thread.
		new Thread(new Runnable(){
		    public void run() {
		    	try {  
		    		Thread.sleep(10000);  
		    	} catch (InterruptedException e) {  
		    		e.printStackTrace();  
		    	}
		    	TapjoyConnect.getTapjoyConnectInstance().getTapPoints(instance);
		    }
		}).start();
	}	
	
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// Waps balance callback; it stores the total the same way as the Tapjoy callbacks.
		tapPoints=pointTotal;
		System.out.println("EpicDefenseActivity.getUpdatePoints()"+pointTotal);
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// Retries the Waps balance request after 10 seconds on a background thread.
		new Thread(new Runnable(){
			public void run() {
				try {  
					Thread.sleep(10000);  
				} catch (InterruptedException e) {  
					e.printStackTrace();  
				}
				AppConnect.getInstance(instance).getPoints(instance);
		    }
		}).start();
	}

	@Override
	public void earnedTapPoints(int amount) {
		System.out.println("EpicDefenseActivity.earnedTapPoints()"+amount);
	}

	/**
	 * The last banner view delivered while showAd was true; the show and hide methods toggle it.
	 */
	public View tapJoyAdView;
	@Override
	public void getDisplayAdResponse(final View adView) {
		// An ad that arrives while showAd is false is not kept, so showTapJoyAd has nothing to
		// show until the next response arrives.
		if(showAd){
			tapJoyAdView=adView;
			// These layout parameters are in pixels.
			LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(320, 50);
			adView.setLayoutParams(param);
			adView.getBackground().setAlpha(0xc0);
			// The container changes are posted to handler so they run on the thread that owns the
			// views.
			handler.post(new Runnable(){
				@Override
				public void run() {
					tapjoyAd.setVisibility(View.VISIBLE);
					tapjoyAd.removeAllViews();
					tapjoyAd.addView(adView);					
				}		
			});
		}
		System.out.println("EpicDefenseActivity.getDisplayAdResponse()");
	}
	
	public void showTapJoyAd(){
		// Records the wish first, so an ad delivered later is attached even if none exists yet.
		showAd=true;
		if(tapJoyAdView!=null){
			tapjoyAd.setVisibility(View.VISIBLE);
			tapJoyAdView.setVisibility(View.VISIBLE);
		}
	}

	public void hideTapJoyAd(){
		// Clearing showAd also stops later ad responses from being attached.
		showAd=false;
		if(tapJoyAdView!=null){
			tapjoyAd.setVisibility(View.INVISIBLE);
			tapJoyAdView.setVisibility(View.INVISIBLE);					
		}
	}
	
	@Override
	public void getDisplayAdResponseFailed(String error) {
		System.out.println("EpicDefenseActivity.getDisplayAdResponseFailed()"+error);
		// Asks Tapjoy for another banner after 10 seconds on a background thread.
		new Thread(new Runnable(){
		    public void run() {
		    	try {  
		    		Thread.sleep(10000);  
		    	} catch (InterruptedException e) {  
		    		e.printStackTrace();  
		    	}
		    	TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(instance);
		    }
		}).start();
	}

	public void showWapsAd(){
		// Makes the Waps container visible and loads a standard ad into it.
		wapsAd.setVisibility(View.VISIBLE);
		AdView adView = new AdView(getInstance(), wapsAd);
		adView.DisplayAd();
	}
	
	public void hideWapsAd(){
		wapsAd.setVisibility(View.INVISIBLE);
	}
	
	static public void setPushIcon(int Res_Id ) 
	{
		AppConnect.getInstance(instance).setPushIcon(Res_Id);
	}
	
	public void setPushAudio(boolean isOpen) 
	{
		AppConnect.getInstance(instance).setPushAudio(isOpen);
	}
	
	public void getPushAd() 
	{
		AppConnect.getInstance(instance).getPushAd();
	}
	
	public void setMiniBackColor(int alpha, int color_r, int color_g, int color_b) 
	{
		// Color.argb packs the four 0 to 255 components into one color int.
		AppConnect.getInstance(instance).setAdBackColor(Color.argb(alpha, color_r, color_g, color_b));
	}
	
	public void setMiniForeColor(int alpha, int color_r, int color_g, int color_b) 
	{
		AppConnect.getInstance(instance).setAdForeColor(Color.argb(alpha, color_r, color_g, color_b));
	}
	
	public void showMiniAd() {
		// Makes the Waps container visible and loads a mini ad into it; this is the ad used on the
		// Waps path of _laterInit.
		wapsAd.setVisibility(View.VISIBLE);
		MiniAdView adView = new MiniAdView(getInstance(), wapsAd);
		adView.DisplayAd(30);
	}
	
	public void hideMiniAd() {
		wapsAd.setVisibility(View.INVISIBLE);
		MiniAdView adView = new MiniAdView(getInstance(), wapsAd);
		adView.DisplayAd(30);
	} 
}
