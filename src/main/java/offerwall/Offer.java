/*
 * Offer as Gson reads it from JSON; only instructions is public, and toString prints the three
 * stored fields.
 */
package offerwall;

import com.google.gson.annotations.SerializedName;

public class Offer {
	public String instructions;
	/**
	 * The explicit JSON name overrides the naming policy that OfferMerger's Gson applies.
	 */
	@SerializedName("iconURL")
	private String iconUrl;
	@SerializedName("redirectURL")
	private String redirectUrl;

	@Override
	public String toString() {
		return "TapjoyOffer(type=" + null
				+ ", title=" + null
				+ ", summary=" + null
				+ ", sha1Id=" + null
				+ ", redirectURL=" + redirectUrl
				+ ", payout=" + null
				+ ", iconURL=" + iconUrl
				+ ", itemType=" + null
				+ ", id=" + null
				+ ", instructions=" + instructions + ")";
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
