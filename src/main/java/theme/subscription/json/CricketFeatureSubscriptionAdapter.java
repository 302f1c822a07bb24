package theme.subscription.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.CricketFeatureSubscription;
import com.lorlemex.keyboard.model.themeFeatureSubscriptions.FeatureSubscription;

import java.lang.reflect.Type;

/**
 * This class would take care of serializing and deserializing the feature subscriptions
 */
public class CricketFeatureSubscriptionAdapter implements JsonSerializer<FeatureSubscription>, JsonDeserializer<FeatureSubscription> {
    /**
     * To serialize a FeatureSubscription to json
     * @param src Source object
     * @param typeOfSrc type of Object
     * @param context context
     * @return JsonElement
     */
    @Override
    public JsonElement serialize(FeatureSubscription src, Type typeOfSrc, JsonSerializationContext context) {
        // Only CricketFeatureSubscription instances are written. Any other subtype, or any failure
        // while building the object, yields null.
        try {
            if (src instanceof CricketFeatureSubscription) {
                final JsonObject cricketFeatureObject = new JsonObject();
                // Both fields are written as JSON strings under the keys "identifier" and
                // "teamId", the same keys deserialize reads.
                cricketFeatureObject.add("identifier", context.serialize(src.identifier, String.class));
                cricketFeatureObject.add("teamId", context.serialize(((CricketFeatureSubscription) src).teamId, String.class));
                return cricketFeatureObject;
            }
        } catch (Exception ignore) { }
        return null;
    }

    /**
     * To deserialize a json to FeatureSubscription
     * @param json Json to deserialize
     * @param typeOfT Type of object
     * @param context context
     * @return FeatureSubscription
     */
    @Override
    public FeatureSubscription deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context){
        try {
            final JsonObject cricketFeatureJsonObject = json.getAsJsonObject();
            // The identifier match ignores case. A non-object element, a missing identifier or any
            // other identifier falls through to null.
            if ("live_cricket_score_bar".equalsIgnoreCase(cricketFeatureJsonObject.get("identifier").getAsString())) {
                final JsonElement identifierJson = cricketFeatureJsonObject.get("teamId");
                // A missing teamId still yields a subscription, built with an empty string.
                return identifierJson != null ? new CricketFeatureSubscription(identifierJson.getAsString()) : new CricketFeatureSubscription("");
            }
        } catch (Exception ignore) { }
        return null;
    }
}
