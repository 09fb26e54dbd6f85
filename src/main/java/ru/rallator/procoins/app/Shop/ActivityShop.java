/*
 * Runs the subscription shop screen. On create it asks the app's API for a base64 key, referral
 * counters and a discount per plan, then binds the in-app billing service and starts an IabHelper
 * with the decoded key. Once the service connects, getPricesDev picks one product per plan by its
 * discount and queries store prices for those and the three base products. The list adapter is
 * then built from the discounted and original prices. Static fields such as discount, price,
 * product_id, purchase and currencyPost are shared with BuyClasses, whose BuyListener callback
 * success() sends the purchase to the server through Upgrade.
 */
package ru.rallator.procoins.app.Shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ru.rallator.procoins.app.API.Api;
import ru.rallator.procoins.app.API.JSON.JSON_BUY;
import ru.rallator.procoins.app.API.JSON.JSON_KEY64;
import ru.rallator.procoins.app.API.RESTapi.Item.BuySend;
import ru.rallator.procoins.app.API.RESTapi.Item.Key;
import ru.rallator.procoins.app.Dialog.Share.DialogShare;
import ru.rallator.procoins.app.Dialog.ShopError.DialogShopError;
import ru.rallator.procoins.app.Items.User.Account;
import ru.rallator.procoins.app.Items.User.User;
import ru.rallator.procoins.app.MyApplication;
import ru.rallator.procoins.app.R;
import ru.rallator.procoins.app.Shop.Adapter.Adapter;
import ru.rallator.procoins.app.Shop.Adapter.ItemBuy;
import ru.rallator.procoins.app.Shop.Adapter.ItemCelebration;
import ru.rallator.procoins.app.Shop.Adapter.item;
import ru.rallator.procoins.app.Shop.util.IabHelper;
import ru.rallator.procoins.app.Welcom.splashscreen.ActivityWelcom;
import ru.rallator.procoins.app.core.ProCoinsAppCompatActivity;

public class ActivityShop extends ProCoinsAppCompatActivity implements BuyClasses.BuyListener{
	
	/**
	 * Created once the key arrives; while it is still null, onActivityResult returns early without
	 * passing the result on.
	 */
	public static IabHelper mHelper;
	// (arbitrary) request code for the purchase flow
	public static final int RC_REQUEST = 10001;
	private static final String TAG = "in_app_billing";
	public static final String productID_1 = "full_in_app_month";//подписка на 1 месяц
	public static final String productID_2 = "full_in_app_year";//подписка 1 год
	public static final String productID_3 = "full_in_app_forever";//подписка навсегда
	public static final String productID_10_1 = "full_in_app_month_10";//подписка на 1 месяц со скидкой
	public static final String productID_10_2 = "full_in_app_year_10";//подписка 1 год со скидкой
	public static final String productID_10_3 = "full_in_app_forever_10";//подписка навсегда со скидкой
	public static final String productID_20_1 = "full_in_app_month_20";//подписка на 1 месяц со скидкой
	public static final String productID_20_2 = "full_in_app_year_20";//подписка 1 год со скидкой
	public static final String productID_20_3 = "full_in_app_forever_20";//подписка навсегда со скидкой
	public static final String productID_30_1 = "full_in_app_month_30";//подписка на 1 месяц со скидкой
	public static final String productID_30_2 = "full_in_app_year_30";//подписка 1 год со скидкой
	public static final String productID_30_3 = "full_in_app_forever_30";//подписка навсегда со скидкой
	public static final String productID_40_1 = "full_in_app_month_40";//подписка на 1 месяц со скидкой
	public static final String productID_40_2 = "full_in_app_year_40";//подписка 1 год со скидкой
	public static final String productID_40_3 = "full_in_app_forever_40";//подписка навсегда со скидкой
	public static final String productID_50_1 = "full_in_app_month_50";//подписка на 1 месяц со скидкой
	public static final String productID_50_2 = "full_in_app_year_50";//подписка 1 год со скидкой
	public static final String productID_50_3 = "full_in_app_forever_50";//подписка навсегда со скидкой
	/**
	 * Plan index read by success() and the buy handlers: 1 selects the "month" discount, 2 selects
	 * "year", and any other value selects "unlim".
	 */
	static int product_id;
	/**
	 * Set when the billing service connects and cleared when it disconnects; onDestroy unbinds
	 * only while it is non-null.
	 */
	private IInAppBillingService mService;
	
	private ProgressBar progressBar;
	private RecyclerView rv;
	/**
	 * Prices shown in the list. They start at these defaults and are replaced by the store price
	 * of the product chosen for each plan, in whole currency units.
	 */
	static double price1 = 50;
	static double price2 = 239;
	static double price3 = 599;
	/**
	 * Undiscounted prices taken from the three base products; each list row receives one of them
	 * as its second price.
	 */
	private double priceOriginal1 = 50;
	private double priceOriginal2 = 239;
	private double priceOriginal3 = 599;
	/**
	 * Referral counters copied from a successful key response; they stay -1 otherwise and are
	 * passed to the Adapter unchanged.
	 */
	private int interval_ref = -1, count_pay_ref = -1, referrals_all = -1, referrals_count = -1;
	
	/**
	 * Discount percentage per plan under the keys "month", "year" and "unlim", filled from the
	 * celebration list. Only 10, 20, 30, 40 and 50 select a discounted product; any other value
	 * selects the base one.
	 */
	public static Map<String, Integer> discount = new HashMap<>();
	/**
	 * Decoded key text handed to IabHelper; it stays empty if UTF-8 decoding throws.
	 */
	private String koko = "";
	/**
	 * Holds the key request so onDestroy can dispose of it.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();
	/**
	 * Overwritten with each product's price_currency_code, so it ends up as the code of the last
	 * entry in the details list.
	 */
	static String currency = "RUB";
	static String currencyPost = "";
	static double price;
	/**
	 * Purchase data that Upgrade sends to the server and that the buy handlers save with
	 * writeCashPay when sending fails.
	 */
	static String purchase = "";
	public static BuyClasses buyClasses;
	
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		((TextView) findViewById(R.id.toolbar_title)).setText(getResources().getString(R.string.title_activity_activity_shop));
		setSupportActionBar(toolbar);
		
		ActionBar supportActionBar = getSupportActionBar();
		supportActionBar.setDisplayShowTitleEnabled(false);
		supportActionBar.setHomeButtonEnabled(true);
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		
		progressBar = findViewById(R.id.progress_bar);
		rv = findViewById(R.id.rv_list);
		
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		
		rv.setLayoutManager(llm);
		rv.setHasFixedSize(true);
		
		if (MyApplication.getSTOCK() != -1)
			MyApplication.setShowSTOCK(MyApplication.getSTOCK());
		
		// Must exist before the key response arrives, because the setup callback in
		// handleResponseKey passes buyClasses.mGotInventoryListener.
		buyClasses = new BuyClasses(this, this);
		
		// The list stays empty with the progress bar visible until a key handler or the service
		// connection fills it.
		ServerGetKeyAndCelebration();
	}
	
	/**
	 * Builds a header row followed by three purchase rows. price must hold six values: indexes 0–2
	 * are the current prices and 3–5 their originals. For example {45, 239, 599, 50, 239, 599}
	 * gives the first row 45 with original 50.
	 */
	private List<item> getItems(double[] price, String currency){
		List<item> items = new ArrayList<>();
		String title = "";
		items.add(new ItemCelebration(title));
		items.add(new ItemBuy("" + getResources().getString(R.string.statistics_month),price[0],currency,price[3],"ic_buy1"));
		items.add(new ItemBuy("" + getResources().getString(R.string.statistics_year),price[1],currency,price[4],"ic_buy2"));
		items.add(new ItemBuy("" + getResources().getString(R.string.activity_shop_2a),price[2],currency,price[5],"ic_buy3"));
		return items;
	}
	/**
	 * Asks the billing service (API version 3, type "inapp") for details of the chosen products
	 * plus the base ones, where s is the package name. Returns productId mapped to a one-element
	 * array holding the price. The map is empty if the bundle is empty, the response code is not
	 * 0, or there is no details list. With no discount, the base products are listed twice.
	 */
	private Map<String, double[]> getPricesDev(String s) throws RemoteException, JSONException{
		Map<String , double[]> skuPrice = new HashMap<>();
		
		ArrayList<String> skuList = new ArrayList<>();
		// A discount of 20 adds full_in_app_month_20; 0, a missing-case value like 15, or any
		// other value adds the base month product.
		switch (discount.get("month")) {
			case 10: {
				skuList.add(productID_10_1);
				break;
			}
			case 20: {
				skuList.add(productID_20_1);
				break;
			}
			case 30: {
				skuList.add(productID_30_1);
				break;
			}
			case 40: {
				skuList.add(productID_40_1);
				break;
			}
			case 50: {
				skuList.add(productID_50_1);
				break;
			}
			case 0:
			default: {
				skuList.add(productID_1);
				break;
			}
		}
		switch (discount.get("year")){
			case 10:{
				skuList.add(productID_10_2);
				break;
			}
			case 20:{
				skuList.add(productID_20_2);
				break;
			}
			case 30:{
				skuList.add(productID_30_2);
				break;
			}
			case 40:{
				skuList.add(productID_40_2);
				break;
			}
			case 50:{
				skuList.add(productID_50_2);
				break;
			}
			case 0:
			default:{
				skuList.add(productID_2);
				break;
			}
		}
		
		switch (discount.get("unlim")){
			case 10:{
				skuList.add(productID_10_3);
				break;
			}
			case 20:{
				skuList.add(productID_20_3);
				break;
			}
			case 30:{
				skuList.add(productID_30_3);
				break;
			}
			case 40:{
				skuList.add(productID_40_3);
				break;
			}
			case 50:{
				skuList.add(productID_50_3);
				break;
			}
			case 0:
			default:{
				skuList.add(productID_3);
				break;
			}
		}
		
		// Base products, used for the original prices
		skuList.add(productID_1);
		skuList.add(productID_2);
		skuList.add(productID_3);
		
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		
		Bundle skuDetails = mService.getSkuDetails(3, s, "inapp", querySkus);
		int response;
		
		if (!skuDetails.isEmpty()) {
			response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				if (responseList == null)
					return skuPrice;
				for (String thisResponse : responseList) {
					JSONObject object = new JSONObject(thisResponse);
					String sku = object.getString("productId");
					currency = object.getString("price_currency_code");
					// price_amount_micros counts millionths, so 49990000 becomes 49.99.
					double price = object.getDouble("price_amount_micros")/1000000.0;
					// A repeated productId replaces the earlier entry, so a duplicated base
					// product still yields one map entry.
					skuPrice.put(sku, new double[]{price});
					
				}
			}
		}
		return skuPrice;
	}
	
	@SuppressLint("CheckResult") private void ServerGetKeyAndCelebration() {
		// A LOCAL account sends an empty session id and code; any other account sends the current
		// session's SSID and SSPC. Either request runs on the io scheduler and is handled on the
		// main thread.
		if (User.getInstance(this).isStatus() == Account.Status.LOCAL)
			disposables.add(Api.getInstance().Key64(new Key("key64.get", User.getInstance(this).getUser().getId(),
					"", ""))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							this::handleResponseKey,
							this::handleErrorKey
					));
		else
			disposables.add(Api.getInstance().Key64(new Key("key64.get", User.getInstance(this).getUser().getId(),
					User.getInstance(this).getSession().getSSID(), User.getInstance(this).getSession().getSSPC()))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							this::handleResponseKey,
							this::handleErrorKey
					));
	}
	/**
	 * On success, stores the referral counters, decodes the key and fills discount. The finally
	 * block then creates the helper and binds the service, so binding still happens when decoding
	 * throws.
	 */
	private void handleResponseKey(JSON_KEY64 response) {
		Log.d("API REQUEST: KEY64", "GOOD | ERROR = " + response.error);
		if (!response.error){
			interval_ref = response.referrals.interval_ref;
			count_pay_ref = response.referrals.count_pay_ref;
			referrals_all = response.referrals.all_sent_ref;
			referrals_count = response.referrals.approve_ref;
			try {
				byte[] data = Base64.decode(response.key.get(0).key64, Base64.DEFAULT);
				koko = new String(data, "UTF-8");

				for (int i = 0; i < response.celebration.size(); i++) {
					discount.put(response.celebration.get(i).rate,response.celebration.get(i).discount);
				}
				
			} catch (UnsupportedEncodingException ignored) {
				
			} finally {
				mHelper = new IabHelper(ActivityShop.this, koko);
				Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
				serviceIntent.setPackage("com.android.vending");
				// If bindService returns false, an error dialog is shown with the screen's current
				// system UI flags; helper setup still continues.
				if (!bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
					Dialog dialog = new DialogShopError(this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
					dialog.getWindow().getDecorView().setSystemUiVisibility
							(
									getWindow().getDecorView().getSystemUiVisibility()
							);
				}
				mHelper.enableDebugLogging(false, TAG);
				// The inventory is queried through BuyClasses' listener only after setup reports
				// success.
				mHelper.startSetup(result -> {
					if (!result.isSuccess())
						return;
					mHelper.queryInventoryAsync(buyClasses.mGotInventoryListener);
				});
			}
		} else {
			Log.d("API REQUEST: KEY64", "GOOD | MESSAGE = " + response.error_msg);
			// A message containing "403" shows the login error toast; any other error shows the
			// no-internet toast. Either way the list is built from the prices currently held in
			// the fields.
			if (response.error_msg.contains("403")){
				MyApplication.ToastShow(this,getResources().getString(R.string.login_error_api5) +
						" " + getResources().getString(R.string.login_error_api1),"");
			} else {
				MyApplication.ToastShow(this,getResources().getString(R.string.activity_authorization_no_internet),"");
			}
			Adapter adapter = new Adapter(this, getItems(new double[]{price1, price2, price3,
					priceOriginal1, priceOriginal2, priceOriginal3},currency), interval_ref, count_pay_ref, referrals_all, referrals_count);
			rv.setAdapter(adapter);
			progressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Network or parsing failure of the key request: after the toast, the list is shown with the
	 * current field prices and the referral counters still at -1.
	 */
	private void handleErrorKey(Throwable t) {
		Log.d("API REQUEST: KEY64", "FAILED | MESSAGE" + t.getMessage());
		
		MyApplication.ToastShow(this,getResources().getString(R.string.activity_authorization_no_internet),"");
		
		Adapter adapter = new Adapter(this, getItems(new double[]{price1, price2, price3,
				priceOriginal1, priceOriginal2, priceOriginal3},currency), interval_ref, count_pay_ref, referrals_all, referrals_count);
		rv.setAdapter(adapter);
		progressBar.setVisibility(View.GONE);
	}
	
	@SuppressLint("CheckResult")
	private void Upgrade(double price_u,String currency_u, String discount_u, String reason_u){
		final ProgressDialog progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(getResources().getText(R.string.activity_account_create_reg));
		
		Api.getInstance().Buy(new BuySend(User.getInstance(this).getSession().getSSID(),
				User.getInstance(this).getSession().getSSPC(),"subscription.buy",price_u,currency_u,
				reason_u,discount_u,purchase,"GooglePlay"))
				.subscribeOn(Schedulers.io())
				.timeout(10, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						this::handleResponseKeyBuy,
						this::handleErrorKeyBuy
				);
	}
	/**
	 * On a server-reported error, saves the purchase through writeCashPay with the same price,
	 * currency, plan and discount; on success opens ActivityWelcom and closes the shop.
	 */
	private void handleResponseKeyBuy(JSON_BUY response) {
		if (response.error){
			//произошла ошибка
			buyClasses.writeCashPay(price,currencyPost,String.valueOf(product_id),String.valueOf(discount.get(product_id == 1 ? "month" : product_id == 2 ? "year" : "unlim")),purchase);
		} else {
			startActivity(new Intent(this,ActivityWelcom.class));
			finish();
		}
	}
	/**
	 * A failed or timed-out request saves the purchase the same way as a server-reported error.
	 */
	private void handleErrorKeyBuy(Throwable t) {
		Log.d("API REQUEST: BUY", "FAILED");
		buyClasses.writeCashPay(price,currencyPost,String.valueOf(product_id),String.valueOf(discount.get(product_id == 1 ? "month" : product_id == 2 ? "year" : "unlim")),purchase);
	}
	
	/**
	 * IabHelper gets the first chance at every result; the superclass sees only results the helper
	 * does not handle.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		if (mHelper == null) return;
		
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	@Override protected void onDestroy() {
		super.onDestroy();
		// Disposes of a pending key request so its handlers do not run after the screen is
		// destroyed.
		disposables.clear();
		if (mService != null)
			unbindService(mServiceConn);
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_activity_shop, menu);
		return true;
	}
	/**
	 * Share opens a bottom sheet with a fixed subject and message; the home button closes the
	 * screen.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_share: {
				BottomSheetDialog dialog = new DialogShare(this,
						"RE: ProCoins - учет личных финансов"

						,
						"Приложение по учету личных финансов - ProCoins. Для скачивания перейдите по ссылке: https://play.google.com/store/apps/details?id=ru.rallator.procoins.app&hl=ru"
						,null);
				dialog.setOwnerActivity(this);
				dialog.show();
				return true;
			}
			case android.R.id.home: {
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Receives the billing service binder, which is needed before getPricesDev can query prices.
	 */
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
		@Override
		public void onServiceConnected(ComponentName name,
		                               IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
			
			Map<String, double[]> stringMap;
			try {
				// This blocking query runs inside the connection callback.
				stringMap = getPricesDev(getPackageName());
				
				// An empty result shows the error dialog and leaves every price at its previous
				// value.
				if (stringMap == null || stringMap.size() == 0) {
					Dialog dialog = new DialogShopError(ActivityShop.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
					dialog.getWindow().getDecorView().setSystemUiVisibility
							(
									getWindow().getDecorView().getSystemUiVisibility()
							);
				} else {
					// Each switch reads the same product that getPricesDev chose for that
					// discount. For example, a month discount of 20 reads full_in_app_month_20,
					// and the default case reads the base product.
					switch (discount.get("month")) {
						case 10: {
							price1 = stringMap.get(productID_10_1)[0];
							break;
						}
						case 20: {
							price1 = stringMap.get(productID_20_1)[0];
							break;
						}
						case 30: {
							price1 = stringMap.get(productID_30_1)[0];
							break;
						}
						case 40: {
							price1 = stringMap.get(productID_40_1)[0];
							break;
						}
						case 50: {
							price1 = stringMap.get(productID_50_1)[0];
							break;
						}
						case 0:
						default: {
							price1 = stringMap.get(productID_1)[0];
							break;
						}
					}
					switch (discount.get("year")) {
						case 10: {
							price2 = stringMap.get(productID_10_2)[0];
							break;
						}
						case 20: {
							price2 = stringMap.get(productID_20_2)[0];
							break;
						}
						case 30: {
							price2 = stringMap.get(productID_30_2)[0];
							break;
						}
						case 40: {
							price2 = stringMap.get(productID_40_2)[0];
							break;
						}
						case 50: {
							price2 = stringMap.get(productID_50_2)[0];
							break;
						}
						case 0:
						default: {
							price2 = stringMap.get(productID_2)[0];
							break;
						}
					}
					switch (discount.get("unlim")) {
						case 10: {
							price3 = stringMap.get(productID_10_3)[0];
							break;
						}
						case 20: {
							price3 = stringMap.get(productID_20_3)[0];
							break;
						}
						case 30: {
							price3 = stringMap.get(productID_30_3)[0];
							break;
						}
						case 40: {
							price3 = stringMap.get(productID_40_3)[0];
							break;
						}
						case 50: {
							price3 = stringMap.get(productID_50_3)[0];
							break;
						}
						case 0:
						default: {
							price3 = stringMap.get(productID_3)[0];
							break;
						}
					}
					// The base products were always requested, so these entries exist whenever the
					// store returned details for them.
					priceOriginal1 = stringMap.get(productID_1)[0];
					priceOriginal2 = stringMap.get(productID_2)[0];
					priceOriginal3 = stringMap.get(productID_3)[0];
				}
			}
			catch (RemoteException | JSONException e) {
				// prices keep their previous values
			} finally {
				// Runs on every path, so the list appears and the progress bar hides even after
				// the error dialog or an exception.
				Adapter adapter = new Adapter(ActivityShop.this, getItems(
						new double[]{price1, price2, price3,
						priceOriginal1, priceOriginal2, priceOriginal3},currency),
						interval_ref, count_pay_ref, referrals_all, referrals_count);
				rv.setAdapter(adapter);
				progressBar.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Reports the completed purchase with product_id as the reason and that plan's discount. For
	 * example, product_id 2 sends String.valueOf(discount.get("year")).
	 */
	@Override public void success() {
		Upgrade(price,currencyPost,String.valueOf(discount.get(product_id == 1 ? "month" : product_id == 2 ? "year" : "unlim")),String.valueOf(product_id));
	}
}
