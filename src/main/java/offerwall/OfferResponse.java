/*
 * Holds one locale's offers from the stored offers file, printed in full by toString.
 */
package offerwall;

import java.util.Arrays;

public class OfferResponse {
	public String locale;
	public Offer[] offers;

	@Override
	public String toString() {
		return "TapjoyOfferResponse("
				+ "locale=" + locale
				+ ", offers=" + Arrays.deepToString(offers)
				+ ")";
	}
}
