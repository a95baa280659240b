// Stand-in for the Play Store's in-app billing v3 service (a store is not rebuilt): it describes the
// products it is given and answers every purchase unpaid (billing unavailable); nothing is ever bought.
package stubs.billing;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
    /** Google's response code for "billing unavailable". */
    public static final int BILLING_UNAVAILABLE = 3;

    private final Map<String, JSONObject> products = new LinkedHashMap<>();

    /** Offers a one-time product with its title, price and description. */
    public InAppBillingStandIn offer(String productId, String title, String price, String description) {
        try {
            products.put(productId, new JSONObject().put("productId", productId).put("type", "inapp")
                    .put("title", title).put("price", price).put("description", description));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = products.get(id);
            if (product != null && type.equals(product.optString("type"))) details.add(product.toString());
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>());
        return result;
    }
}
