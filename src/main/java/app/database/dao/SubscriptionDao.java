/*
 * Subscription rows keyed by sku; SubscriptionDaoImpl implements each method as SQL on the
 * SubscriptionModel table.
 */
package app.database.dao;

import com.lorlemex.keyboard.database.room.model.SubscriptionModel;

import java.util.List;

public interface SubscriptionDao {

    Long[] insertAll(List<SubscriptionModel> subscriptionModels);

    boolean hasSku(String id);

    int getPurchasedState(String id);

    int updatePurchased(boolean purchased, String orderId, String sku);
}
