package velvitec.model;

import static org.junit.Assert.assertEquals;

import com.quadarix.bobblesdk.core.BobbleCoreSDK;
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModel;
import com.quadarix.smart_suggestions.data.ad_models.CampaignAdModelJsonAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CampaignAdItemTest {

    /**
     * A campaign ad fires the campaign's impression urls when shown and its click urls when
     * tapped.
     */
    @Test
    public void trackersFollowTheirKinds() throws Exception {
        CampaignAdModel model = new CampaignAdModelJsonAdapter(BobbleCoreSDK.INSTANCE.getMoshi()).fromJson(
                "{\"id\":7,\"trackers\":{\"click\":[{\"type\":\"click\",\"url\":\"https://ads.example/click\"}],"
                        + "\"impression\":[{\"type\":\"impression\",\"url\":\"https://ads.example/impression\"}]}}");
        CampaignAdItem item = new CampaignAdItem(model, "kb_top_bar", "request-1");

        assertEquals("https://ads.example/impression", item.getImpressionTrackers().get(0).getUrl());
        assertEquals("https://ads.example/click", item.getClickTrackers().get(0).getUrl());
    }
}
