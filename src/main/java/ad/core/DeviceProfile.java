/*
 * Plain holder of screen width, height and scale; the no-argument constructor leaves all three at
 * zero. widCode is read and written by Gson under the name "wid".
 */
package ad.core;

import com.google.gson.annotations.SerializedName;

public class DeviceProfile {
    @SerializedName("wid")
    private String widCode;

    public DeviceProfile() {
        this.width = 0;
        this.height = 0;
    }

    public DeviceProfile(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public int width;
    public int height;
    public int scale;
}
