/*
 * Gson-mapped choice entry whose identify and title fields come from JSON keys of the same names;
 * a missing key leaves its field null.
 */
package app.rewardedvideo;

import com.google.gson.annotations.SerializedName;

public class ChoiceOption {
    @SerializedName("identify")
    private String identify;
    @SerializedName("title")
    private String title;

    public String getIdentify() {
        return identify;
    }

    public String getTitle() {
        return title;
    }
}
