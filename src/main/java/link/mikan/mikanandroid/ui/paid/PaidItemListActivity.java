/*
 * Lists the in-app products for the user's current word category and lets the user buy one or
 * restore earlier purchases through the Play in-app billing service, API version 3. onCreate shows
 * a spinner and binds the service, and the connection callback then loads product details, which
 * fill the products list and the adapter before the dialog closes. Each billing call runs on an io
 * thread via RxJava, and its result is handled on the main thread. A product tap requests a buy
 * intent and launches it with request code 1001, which onActivityResult matches, while the restore
 * menu item queries owned purchases. Both paths record purchases through
 * CategoryUtils.markPurchased and close the screen on success.
 */
package link.mikan.mikanandroid.ui.paid;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import com.android.vending.billing.IInAppBillingService;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import link.mikan.mikanandroid.R;
import link.mikan.mikanandroid.utils.DebugLog;
import link.mikan.mikanandroid.utils.ErrorHandler;
import link.mikan.mikanandroid.data.local.WordCategory;
import link.mikan.mikanandroid.data.model.PaidItem;
import link.mikan.mikanandroid.data.model.PurchaseData;
import link.mikan.mikanandroid.data.repository.UserManager;
import link.mikan.mikanandroid.data.model.purchase.CategoryUtils;

public class PaidItemListActivity extends AppCompatActivity {
    /**
     * View
     */
    @BindView(R.id.list_view)
    RecyclerView listView;

    /**
     * In-App Billing
     */
    private IInAppBillingService billingService;

    /**
     * Parsed product details from the billing response; created empty in onCreate before the
     * service is bound, so it exists by the time onProductDetailsLoaded appends to it.
     */
    private List<PaidItem> products;

    /**
     * Spinner shown while a billing request runs; it is set to null after dismissal so
     * dismissProgressDialog can be called repeatedly, for example from showProductList and again
     * from onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the product last tapped in the list, set just before its purchase starts.
     */
    private PaidItem selectedProduct;

    /**
     * Product loading starts only once the service is connected, because every billing call goes
     * through billingService; on disconnect the reference is dropped.
     */
    private ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);

            loadProductList();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    /**
     * Intent の作成
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PaidItemListActivity.class);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds the ITEM_ID_LIST request from the current category and asks the billing service for
     * the details of those products off the main thread; the result goes to onProductDetailsLoaded
     * and any exception goes to onLoadError.
     */
    private void loadProductList() {
        // itemIdList に含めるProductIDのリスト
        ArrayList<String> list = new ArrayList<>();

        // プロダクトID(中身 *注意* 全部小文字になる *注意* )
        final WordCategory category = UserManager.getInstance().getCategory(this);
        String productId = category.getCode().toLowerCase();

        // Example: code "NEW_CROWN_1" lowercases to "new_crown_1" and becomes "newcrown_1"; the
        // replace has to follow lowercasing because it matches lowercase text only.
        if (productId.contains("new_crown")) {
            productId = productId.replace("new_crown", "newcrown");
        }

        // プロダクトID作成
        list.add(productId);

        // カテゴリ名に応じて追加のプロダクトIDを入れる
        if (category.getName().equals("山田 太郎")) {
            // A category with exactly this name also offers a second product whose id comes from a
            // string resource, and so does the next branch.
            list.add(getString(R.string.product_identifier_toefl3800_all));
        } else if (category.getName().equals("鈴木　花子")) {
            list.add(getString(R.string.product_identifier_word_king_all));
        }

        // リクエスト詳細のセット
        Bundle requestBundle = new Bundle();
        requestBundle.putStringArrayList("ITEM_ID_LIST", list);

        // A null from fetchProductDetails becomes a NullPointerException in RxJava 2's map, so a
        // remote failure ends in onLoadError rather than onProductDetailsLoaded.
        Observable.just(requestBundle)
                .map(
                        this::fetchProductDetails
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onProductDetailsLoaded,
                        this::onLoadError
                );

    }

    /**
     * Queries owned in-app purchases, with the empty string only seeding the chain; the dialog
     * shown by onOptionsItemSelected is closed either by the completion callback or in
     * onRestoreError.
     */
    private void restorePurchases() {
        Observable.just("")
                .map(this::fetchPurchasedItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRestoreResult, this::onRestoreError, this::dismissProgressDialog);
    }

    private Bundle fetchProductDetails(Bundle requestBundle) throws Exception {
        try {
            // Asks for one-time "inapp" products; the returned bundle carries RESPONSE_CODE and
            // DETAILS_LIST.
            return billingService.getSkuDetails(3, getPackageName(), "inapp", requestBundle);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A RESPONSE_CODE of 0 means success, and each DETAILS_LIST entry is a JSON string parsed into
     * a PaidItem. A missing list, an empty result or any other response code shows the same error
     * toast and closes the screen.
     */
    private void onProductDetailsLoaded(Bundle bundle) throws Exception {
        if (bundle.getInt("RESPONSE_CODE") == 0) {
            ArrayList<String> itemsList = bundle.getStringArrayList("DETAILS_LIST");
            if (itemsList == null) {
                Toast.makeText(this, R.string.toast_text_paid_list_error, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            for (String jsonString : itemsList) {
                DebugLog.log("item " + jsonString);
                PaidItem paidItem = new Gson().fromJson(jsonString, PaidItem.class);
                products.add(paidItem);
            }

            // Reached when DETAILS_LIST exists but holds no entries, leaving nothing to show.
            if (products.size() == 0) {
                Toast.makeText(this, R.string.toast_text_paid_list_error, Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            showProductList();
        } else {
            Toast.makeText(this, R.string.toast_text_paid_list_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Receives exceptions from the fetch, including the null-value error, and closes the screen
     * because nothing can be listed.
     */
    private void onLoadError(Throwable throwable) throws Exception {
        throwable.printStackTrace();

        Toast.makeText(this, R.string.toast_text_paid_list_error, Toast.LENGTH_LONG).show();
        finish();
    }

    private Bundle fetchPurchasedItems(String unused) throws Exception {
        try {
            // A null continuation token asks for the first page of owned purchases, and only that
            // page is read.
            return billingService.getPurchases(3, getPackageName(), "inapp", null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * A zero RESPONSE_CODE leads to each owned product being marked as bought and the screen
     * closing, while an absent or empty list only shows a no-restore toast and keeps the screen
     * open. A non-zero code does nothing here, and the dialog is closed by the subscription's
     * completion callback.
     */
    private void onRestoreResult(Bundle bundle) throws Exception {
        if (bundle.getInt("RESPONSE_CODE") == 0) {
            ArrayList<String> list = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            if (list == null || list.isEmpty()) {
                Toast.makeText(this, R.string.toast_text_paid_list_no_restore, Toast.LENGTH_LONG).show();
                return;
            }

            for (String jsonString : list) {
                // Entries of INAPP_PURCHASE_ITEM_LIST are product ids, the same kind of value
                // markPurchased receives elsewhere in this class.
                CategoryUtils.markPurchased(jsonString, this);
            }

            Toast.makeText(this, R.string.toast_text_paid_list_restore_success, Toast.LENGTH_LONG).show();

            finish();
        }
    }

    private void onRestoreError(Throwable throwable) throws Exception {
        ErrorHandler.handle(this, throwable);

        dismissProgressDialog();
    }

    /**
     * Asks the service for a purchase intent for one product. The developer payload is the user id
     * with the current epoch milliseconds appended, so user "u1" at time 1000 gives "u11000".
     */
    private Bundle requestBuyIntent(String productIdentifier) throws Exception {
        try {
            String packageName = getPackageName();
            String developerPayload = UserManager.getInstance().getUserId(this) + System.currentTimeMillis();
            return billingService.getBuyIntent(3, packageName, productIdentifier, "inapp", developerPayload);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Launches the returned BUY_INTENT. Without one, response code 7 (item already owned) records
     * the product as bought, tells the user and closes the screen, while any other code returns
     * without feedback.
     */
    private void onBuyIntentResult(PaidItem paidItem, Bundle buyIntentBundle) throws Exception {
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        if (pendingIntent == null) {
            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
            if (responseCode == 7) {
                CategoryUtils.markPurchased(paidItem.getProductId(), this);
                Toast.makeText(this, R.string.toast_text_paid_list_already, Toast.LENGTH_LONG).show();
                finish();
            }
            return;
        }

        try {
            // Request code 1001 ties the Play purchase screen's result to the check in
            // onActivityResult; the three zero arguments add no intent flags.
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void onPurchaseError(Throwable throwable) throws Exception {
        ErrorHandler.handle(this, throwable);
    }

    /**
     * Runs requestBuyIntent off the main thread; the lambda keeps paidItem so onBuyIntentResult
     * can mark it owned when the store reports it as already bought.
     */
    private void startPurchase(PaidItem paidItem) {
        Observable.just(paidItem.getProductId())
                .map(this::requestBuyIntent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (result) -> onBuyIntentResult(paidItem, result),
                        this::onPurchaseError
                );
    }

    /**
     * Builds a new adapter whose click hook remembers the product and starts its purchase, fills
     * it with every loaded product and closes the loading dialog.
     */
    private void showProductList() {
        PaidItemListAdapter paidItemListAdapter = new PaidItemListAdapter(this) {
            @Override
            protected void onProductClick(PaidItem paidItem) {
                super.onProductClick(paidItem);

                selectedProduct = paidItem;
                startPurchase(paidItem);
            }
        };
        listView.setAdapter(paidItemListAdapter);

        paidItemListAdapter.addProducts(products);

        dismissProgressDialog();
    }

    /**
     * Overwrites the reference with a new spinner dialog, so dismissProgressDialog closes only the
     * most recent one.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_paid_list_requesting));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * Only the purchase flow's request code 1001 with RESULT_OK is acted on: the
     * INAPP_PURCHASE_DATA JSON is parsed, its product id is recorded as bought and shown in the
     * success toast, and the screen closes. A cancelled purchase leaves the list open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            String purchaseDataString = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (resultCode == RESULT_OK) {
                PurchaseData purchaseData = new Gson().fromJson(purchaseDataString, PurchaseData.class);
                CategoryUtils.markPurchased(purchaseData.getProductId(), this);
                Toast.makeText(
                        this,
                        String.format(getString(R.string.toast_text_paid_list_purchase_success), purchaseData.getProductId()),
                        Toast.LENGTH_LONG
                ).show();
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase_category);
        // Binding must follow setContentView so that list_view exists to be found.
        ButterKnife.bind(this);

        products = new ArrayList<>();

        // バインド
        showProgressDialog();
        // The Play Store package is set on the binding intent; the list stays behind the spinner
        // until onServiceConnected calls loadProductList.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, BIND_AUTO_CREATE);

        // Adds 24 px left and right and 40 px top and bottom around every row.
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 余白を設定する
                outRect.set(24, 40, 24, 40);
            }
        });
    }

    // メニューを追加する
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.paid_list_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Releases the service binding and any open dialog before the activity goes away.
        if (billingConnection != null) {
            unbindService(billingConnection);
        }

        dismissProgressDialog();

        super.onDestroy();
    }

    // メニュー選択を行う
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the restore item triggers work, but returning true marks every selection as
        // handled.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.paid_list_restore) {
            showProgressDialog();
            restorePurchases();
        }

        return true;
    }

}
