/*
 * Drives one in-app purchase session on the billing library: initialize stores the SKU list,
 * listeners and mode flags, builds a client and connects, and the setup callback branches on
 * isRestoring. When it is false, owned purchases are acknowledged, their SKUs are appended to
 * pendingSkus, and all details are saved as SubscriptionModel rows. When it is true, details are
 * loaded and, unless alreadyPurchased, the flow launches for the first SKU; a completed purchase
 * is acknowledged, recorded in the database and preferences, and posted to the server with the
 * stage timestamps. disconnectBillingClient drops the client, listeners and context, so each new
 * session begins with initialize.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.lorlemex.keyboard.api.ApiEndPoint;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.database.room.model.SubscriptionModel;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.date.DateFormats;
import app.dictionary.DictionaryRepository;
import app.identity.AnonymousIdManager;
import app.prefs.AiUiPrefs;
import app.prefs.AppPrefs;
import app.util3.AppUtils;
import app.util3.Logger;
import app.util3.NetworkUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Manages the billing client connection, queries purchases and SKU details,
 * stores SKU details in the database, launches the purchase flow and reports
 * completed transactions to the server.
 */
public class BillingLifecycle implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener, PurchasesResponseListener {

    /**
     * Single shared instance created lazily by getInstance; it is volatile so the double-checked
     * locking there hands other threads a fully built object.
     */
    private static volatile BillingLifecycle instance = null;
    private final String tag = "BillingLifecycle";
    private BillingClient billingClient;
    /**
     * Holds the caller's list from initialize, not a copy: processPurchases appends owned SKUs to
     * it, so the list passed in must be mutable, and querySkuDetails sends whatever it holds.
     */
    private List<String> pendingSkus;
    private BillingListener listener;
    private Context context;
    /**
     * Set when the purchase flow is launched; sendTransactionToServer reads its price and
     * currency, so it has to be set before a purchase is reported.
     */
    private SkuDetails lastSkuDetails;
    /**
     * Stage timestamps sent with the server report; initialize resets each one to empty, and each
     * stays empty if its stage never happens in the session.
     */
    private String transactionStartedAt = "";
    private String transactionPaymentIssueAt = "";
    private String transactionOnHoldAt = "";
    private String transactionCompletedAt = "";
    /**
     * Selects the session path: false means look up owned purchases and then load details; true
     * means load details and start a purchase.
     */
    private boolean isRestoring = false;
    private boolean alreadyPurchased = false;
    private SkuDetailsListener skuListener;

    private BillingLifecycle() {

    }

    /**
     * Runs the repository lookup on the io scheduler and delivers on the main thread. onSuccess
     * fires whether the SKU was found (the callable returns sku) or not (it returns empty), so in
     * both cases the listener is told and the completion time is stamped.
     */
    private void markPurchasedInDatabase(final String sku, final String orderId) {

        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                boolean isSkuPresent = DictionaryRepository.getInstance().exists(sku);

                if (isSkuPresent) {
                    DictionaryRepository.getInstance().countFiltered(true, orderId, sku);
                    return sku;
                } else
                    return "";
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        listener.onDatabaseUpdated();
                        transactionCompletedAt = DateFormats.getCurrentIsoTimestamp();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                });
    }


    /**
     * The unsynchronized null check avoids locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each creating one.
     */
    public static BillingLifecycle getInstance() {
        if (instance == null) {
            synchronized (BillingLifecycle.class) {
                if (instance == null) {
                    instance = new BillingLifecycle();
                }
            }
        }
        return instance;
    }


    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        // Result of queryPurchasesAsync started by queryPurchases; the response code is not
        // checked, and processPurchases returns at once on a null list.
        processPurchases(purchases);
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    /**
     * Connection callback from startConnection in initialize; only an OK result continues the
     * session, and any other code ends the chain here with no query.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // The billing client is ready.
                if (!isRestoring) {
                    queryPurchases();
                } else {
                    querySkuDetails();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives the result from {@link #querySkuDetails()} and stores the returned {@link SkuDetails}.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                  List<SkuDetails> skuDetails) {
        if (billingResult == null) {
            Log.wtf(tag, "onSkuDetailsResponse: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // Counted at response time, so it includes any SKUs that processPurchases appended
                // before it queried.
                int expectedSkuDetailsCount = pendingSkus.size();
                if (skuDetails != null) {
                    handleSkuDetails(skuDetails, expectedSkuDetailsCount);
                }

                break;
            // These failure codes are absorbed without logging or notifying listeners; only codes
            // not listed reach the wtf log.
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // Do nothing.
                break;
            default:
                Log.wtf(tag, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            Log.wtf(tag, "onPurchasesUpdated: null BillingResult");

            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            // Already owned, code 5, user cancel and item unavailable all end the session the same
            // way. Cancellation is reported first because disconnectBillingClient then nulls the
            // listener; then the on-hold time is stamped and the connection dropped.
            case  BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED :

                if (listener != null)
                    listener.onPurchaseCancelled();

                transactionOnHoldAt = DateFormats.getCurrentIsoTimestamp();
                disconnectBillingClient();
                break;
            case 5:

                if (listener != null)
                    listener.onPurchaseCancelled();

                transactionOnHoldAt = DateFormats.getCurrentIsoTimestamp();
                disconnectBillingClient();
                break;
            // Purchases made through launchBillingFlow arrive here; a null list reaches
            // processPurchases and is ignored there.
            case BillingClient.BillingResponseCode.OK:

                if (purchases == null) {
                    processPurchases(purchases);
                    break;
                }
                processPurchases(purchases);

                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:

                if (listener != null)
                    listener.onPurchaseCancelled();

                transactionOnHoldAt = DateFormats.getCurrentIsoTimestamp();
                disconnectBillingClient();
                break;
            // Service and availability errors leave the connection and listener in place and
            // notify no one.
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponseCode.ERROR:
                // Do nothing.
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                // This response code is not expected.

                if (listener != null)
                    listener.onPurchaseCancelled();

                transactionOnHoldAt = DateFormats.getCurrentIsoTimestamp();
                disconnectBillingClient();
                break;
            default:
                break;
        }
    }

    /**
     * Sends an acknowledgement for one token; it is skipped when disconnectBillingClient has
     * dropped the client, and the response is read but not acted on.
     */
    public void acknowledgePurchase(final String purchaseToken) {
        if (billingClient == null) {
            return;
        }

        AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
            }
        });
    }

    /**
     * Clears state only when the client is connected; if it is not ready, the client, listeners
     * and context are all kept. getInstance still returns this object afterwards, so initialize
     * must run again before any query.
     */
    public void disconnectBillingClient() {
        try {
            if (billingClient != null && billingClient.isReady()) {
                billingClient.endConnection();
                listener = null;
                skuListener = null;
                billingClient = null;
                context = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize billing for fetching details or complete purchase.
     */
    public void initialize(List<String> listOfSkus, boolean isRestoring, boolean alreadyPurchased, BillingListener billingListener, Context context) {
        Logger.logTagged(tag, "ON_CREATE");
        this.pendingSkus = listOfSkus;
        this.listener = billingListener;
        this.isRestoring = isRestoring;
        this.alreadyPurchased = alreadyPurchased;
        this.context = context;
        // Clearing the stage timestamps here keeps values from an earlier session out of this
        // session's server report.
        transactionStartedAt = "";
        transactionOnHoldAt = "";
        transactionPaymentIssueAt = "";
        transactionCompletedAt = "";

        // Each call builds a new client with this object as purchase listener, so purchase results
        // arrive in onPurchasesUpdated. A client that is not yet connected starts its connection
        // here, and that moment is stamped as transactionStartedAt.
        this.billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .enablePendingPurchases()
                .build();


        if (!billingClient.isReady()) {
            transactionStartedAt = DateFormats.getCurrentIsoTimestamp();
            billingClient.startConnection(this);
        }

    }



    /**
     * Returns only the launch response code; the outcome of the purchase itself arrives later in
     * onPurchasesUpdated.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        billingClient.isReady();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        return responseCode;
    }


    public void queryPurchases() {
        billingClient.isReady();
        // Only in-app purchases are queried, and the result goes to onQueryPurchasesResponse.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, this);
    }

    /**
     * Requests in-app details for every SKU in pendingSkus; the result goes to
     * onSkuDetailsResponse and from there to handleSkuDetails.
     */
    public void querySkuDetails() {

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(pendingSkus)
                .build();

        billingClient.querySkuDetailsAsync(params, this);

    }


    /**
     * Handles both owned purchases found by queryPurchases and new ones from onPurchasesUpdated;
     * for each purchase only the first entry of getSkus is used.
     */
    private void processPurchases(List<Purchase> purchasesList) {

        if (purchasesList == null) {
            return;
        }

        if (shouldSkipProcessing(purchasesList)) return;

        for (Purchase purchase : purchasesList) {

            // acknowledge all purchases
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase.getPurchaseToken());
            }

            // In purchase mode each purchase is recorded as a database update, the purchased flag
            // (only when its state is PURCHASED, not pending) and a server report. Otherwise its
            // SKU is queued so its details load with the rest.
            if (isRestoring) {

                transactionCompletedAt = DateFormats.getCurrentIsoTimestamp();

                markPurchasedInDatabase(purchase.getSkus().get(0), purchase.getOrderId());

                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    AiUiPrefs.getInstance().setPurchased(true);
                    AiUiPrefs.getInstance().applyChanges();
                }

                // sending transaction status to the server
                sendTransactionToServer(purchase);
            } else {
                pendingSkus.add(purchase.getSkus().get(0));
            }

        }

        logAcknowledgementStatus(purchasesList);

        // Details are queried after the loop, so one query covers all appended SKUs; in purchase
        // mode no new query runs.
        if (!isRestoring) {
            querySkuDetails();
        }
    }


    private boolean shouldSkipProcessing(List<Purchase> purchasesList) {
        return false;
    }

    public void setSkuListener(SkuDetailsListener skuListener) {
        this.skuListener = skuListener;
    }


    /**
     * Maps each detail to a SubscriptionModel with isSubscribed set to !isRestoring, so every row
     * is true in lookup mode and false in purchase mode; all rows are written in one insertAll on
     * the io thread.
     */
    private void handleSkuDetails(final List<SkuDetails> skuDetails, final int expectedSkuDetailsCount) {
        final List<SubscriptionModel> models = new ArrayList<>();

        Single.fromCallable(new Callable<String>() {
            @Override
            public String call() {

                for (SkuDetails details : skuDetails) {
                    boolean isSubscribed = !isRestoring;
                    models.add(new SubscriptionModel(details.getSku(), details.getPrice(), details.getPriceCurrencyCode(), details.getTitle(), details.getOriginalPrice(), isSubscribed, details.getSku(), ""));
                }
                if (models.size() != 0)
                    AppDatabase.getInstance().subscriptionDao().insertAll(models);

                // onPriceLoaded runs on the io thread, not the main thread, and receives the first
                // model's price; it is skipped when no details came back.
                if (listener != null && models.size() != 0)
                    listener.onPriceLoaded(models.get(0).getSkuPrice());
                return "";
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(String s) {
                // skuListener is notified once and then cleared, so a later detail response
                // reaches it only if setSkuListener is called again.
                if (skuListener != null) {
                    if (skuDetails.size() != 0)
                        skuListener.onSkuDetailsFound();
                    else
                        skuListener.onNoSkuDetails();

                    skuListener = null;
                }


                // Only purchase mode without an existing purchase starts the flow. It uses the
                // first detail, needs the context given to initialize to be an Activity, and keeps
                // that detail for the price in sendTransactionToServer.
                if (isRestoring && !alreadyPurchased) {
                    transactionPaymentIssueAt = DateFormats.getCurrentIsoTimestamp();
                    BillingFlowParams billingParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails.get(0))
                            .build();
                    launchBillingFlow((Activity) context, billingParams);
                    lastSkuDetails = skuDetails.get(0);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });


    }


    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : purchasesList) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }
    }

    private void sendTransactionToServer(Purchase purchase) {
        // No report is made while offline, and this method does not retry it.
        if (!NetworkUtils.isConnected(context)) {
            return;
        }
        // Converts micros to units, e.g. 1990000 micros becomes 1.99; the price is that of the
        // detail last launched, not one read from the purchase.
        float price = lastSkuDetails.getPriceAmountMicros() / 1000000f;

        // LinkedHashMap keeps the body fields in insertion order; the key spellings are the field
        // names the endpoint receives.
        AbstractMap<String, String> map = new LinkedHashMap<>();
        map.put("email", AppUtils.getGoogleAccountName(context));
        map.put("deviceId", AnonymousIdManager.getAnonymousId(context));
        map.put("productSku", purchase.getSkus().get(0));
        map.put("purchaseToken", purchase.getPurchaseToken());
        map.put("orderId", purchase.getOrderId());
        map.put("amount", Float.toString(price));
        map.put("currency", lastSkuDetails.getPriceCurrencyCode());
        map.put("appVersion", String.valueOf(AppPrefs.getInstance().getAppVersion()));
        map.put("sdkVersion", Build.VERSION.RELEASE);
        map.put("appId", "com.example.app");
        map.put("transactionStartedAt", transactionStartedAt);
        map.put("transacationPaymentIssueAt", transactionPaymentIssueAt);
        map.put("transactionOnHoldAt", transactionOnHoldAt);
        map.put("transactionCompletedAt", transactionCompletedAt);

        // Tagging the request with the class name lets it be cancelled by that tag through the
        // networking library.
        AndroidNetworking.post(ApiEndPoint.backend("https://api.service.example/v1/users/transactions"))
                .setContentType("application/json")
                .addBodyParameter(map)
                .setTag("BillingLifecycle")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        Logger.logError("BillingLifecycle", "transaction api error" + error.getErrorBody(), error);
                        AppUtils.handleKnownError(error);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Any JSON response, whatever its content, triggers
                        // AppUtils.ensureEnabled.
                        AppUtils.ensureEnabled();
                    }
                });
    }

    /**
     * Told by handleSkuDetails whether any details came back; it is set through setSkuListener and
     * cleared after one use or on disconnect.
     */
    public interface SkuDetailsListener {

        public void onNoSkuDetails();

        public void onSkuDetailsFound();

    }

    /**
     * onPriceLoaded comes from handleSkuDetails, onDatabaseUpdated after markPurchasedInDatabase,
     * and onPurchaseCancelled from the ending codes in onPurchasesUpdated.
     */
    public interface BillingListener {

        public void onPriceLoaded(String price);

        public void onDatabaseUpdated();

        public void onPurchaseCancelled();

    }


}
