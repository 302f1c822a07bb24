/*
 * Decides from stored campaign preferences whether the campaign is currently shown.
 */
package campaign;

import app.campaign.CampaignPrefs;

public class CampaignSchedule {

	public static boolean isActive() {

		long startTime = CampaignPrefs.getInstance().getBeginTime();
		long endTime = CampaignPrefs.getInstance().getEndTime();

		long currentTime = System.currentTimeMillis();

		// Both window ends are inclusive. A clickable time of -1 lifts the cap; otherwise a limit
		// of 3 allows view counts up to 3 and rejects 4.
		return currentTime >= startTime && currentTime <= endTime && (CampaignPrefs.getInstance().getClickableTime() == -1 || CampaignPrefs.getInstance().getViewCount() <= CampaignPrefs.getInstance().getClickableTime());
	}

	public static String getCampaignId() {
		return CampaignPrefs.getInstance().getUrl();
	}
}
