/*
 * Extracts pieces of an offerwall page's script and merges offer instructions into a stored JSON
 * file of offers keyed by locale. The patterns pull the config object, the locale and the custom
 * offer data out of page text through findGroup. loadOffer reads /sdcard/offers.json into one
 * OfferResponse per locale, matches the incoming offer by icon file name, and writes the whole
 * file back only when a stored offer was updated.
 */
package offerwall;

import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

public class OfferMerger {
	/**
	 * DOTALL lets the object span lines; the greedy .+ runs to the last closing brace before a
	 * semicolon.
	 */
	public static final Pattern configPattern = Pattern.compile("window.config\\s*=\\s*(\\{.+\\}).*;", Pattern.DOTALL);
	/**
	 * Lazy match: captures the text between the first pair of single quotes after "locale:".
	 */
	public static final Pattern localePattern = Pattern.compile("locale:\\s*'(.+?)',", Pattern.DOTALL);
	public static final Pattern offerDataPattern = Pattern.compile("customOfferwallData:\\s*(\\{.+\\}),", Pattern.DOTALL);

	/**
	 * Returns capture group 1 of the first match, or null when the pattern does not match.
	 */
	public static String findGroup(String data, Pattern pattern) {
		Matcher matcher = pattern.matcher(data);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

	/**
	 * Parses the offer from the given JSON and copies its instructions into the stored offer of the
	 * given locale whose icon has the same file name, rewriting the stored offers when one matched.
	 */
	public static Offer loadOffer(String targetLocale, String data) {
		if (data == null) {
			return null;
		}
		Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
		// data must hold a JSON object; malformed input makes the parser throw out of this method.
		JsonObject offerJsonObject = new JsonParser().parse(data).getAsJsonObject();
		Offer targetOffer = gson.fromJson(offerJsonObject.get("offer"), Offer.class);
		if (targetOffer == null) {
			return null;
		}
		ArrayList<OfferResponse> responses = new ArrayList<>();
		JsonObject offerData = null;
		File offerFile = new File("/sdcard/offers.json");
		// With no stored file, responses stays empty and nothing is written back.
		if (offerFile.exists()) {
			JsonReader offerReader = null;
			try {
				offerReader = new JsonReader(new InputStreamReader(new FileInputStream(offerFile)));
				offerData = new JsonParser().parse(offerReader).getAsJsonObject();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (offerReader != null) {
					try {
						offerReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if (offerData != null) {
				Gson gson2 = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
				// Each top-level key is a locale whose value is an array of offers, kept in order
				// so index below addresses the same element in offerData.
				for (String locale : offerData.keySet()) {
					OfferResponse response = new OfferResponse();
					response.locale = locale;
					response.offers = gson2.fromJson(offerData.get(locale), Offer[].class);
					responses.add(response);
				}
			}
		}
		responses.toString();
		boolean update = false;
		for (OfferResponse r : responses) {
			if (TextUtils.equals(r.locale, targetLocale)) {
				targetOffer.toString();
				int index = -1;
				for (Offer o : r.offers) {
					// index is bumped before the test so it equals the position of o in the array.
					index++;
					Objects.requireNonNull(o);
					if (TextUtils.equals(null, null)) {
						try {
							if (TextUtils.equals(FilenameUtils.getName(new URL(o.getIconUrl()).getPath()), FilenameUtils.getName(new URL(targetOffer.getIconUrl()).getPath()))) {
								o.instructions = targetOffer.instructions;
								// Mirrors the change into the parsed JSON tree, which is what gets
								// written back; break keeps it to the first match per locale.
								offerData.getAsJsonArray(r.locale).get(index).getAsJsonObject().add("instructions", gson.toJsonTree(targetOffer.instructions));
								update = true;
								break;
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		if (update) {
			// The whole file is overwritten (append false) from the updated tree.
			String json = gson.toJson(offerData);
			try {
				File file = new File("/sdcard/offers.json");
				FileOutputStream outputStream = new FileOutputStream(file, false);
				try {
					OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream);
					streamWriter.write(json);
					streamWriter.flush();
					streamWriter.close();
				} finally {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The parsed offer is returned whether or not any stored offer matched.
		return targetOffer;
	}
}
