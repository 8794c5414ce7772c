/*
 * Gson-mapped model of one ad asset: an integer id plus its raw JSON data, with nested static
 * classes for typed asset shapes such as images, video, text, buttons, tags and links, each read
 * from the keys named in its @SerializedName annotations. Image and ImageList also implement
 * Parcelable so image data can cross Android parcels, and their writeToParcel methods and Parcel
 * constructors must keep the same field order. The other nested classes are plain Gson targets
 * with getters and toString only, and no setters or parceling.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AdElement {

    /**
     * Mapped from the JSON key id. It stays 0 when the key is absent, because Gson leaves
     * primitive fields it does not set at their default.
     */
    @SerializedName("id")
    private int id;

    /**
     * Asset payload kept as an untyped JsonObject. getData returns this same instance, so changes
     * a caller makes to it show up in this element.
     */
    @SerializedName("data")
    private JsonObject data;

    @Override
    public String toString() {
        return "AdAsset(id=" + this.id + ", data=" + this.data + ")";
    }

    public JsonObject getData() {
        return this.data;
    }

    public int getId() {
        return id;
    }

    /**
     * Carries only the value of the key interval, which is 0 when the key is missing.
     */
    public static class TimeCountElement {

        @SerializedName("interval")
        private int interval;

        @Override
        public String toString() {
            return "AdAsset.TimeCount(interval=" + this.interval + ")";
        }

        public int getInterval() {
            return this.interval;
        }
    }

    /**
     * Holds an image URL with width and height from keys url, w and h. It is the only nested type
     * with setters, so code can build or adjust one after parsing.
     */
    public static class Image implements Parcelable {
        @SerializedName("url")
        private String url;

        @SerializedName("h")
        private int h;

        @SerializedName("w")
        private int w;

        @Override
        public String toString() {
            return "AdAsset.Image(url=" + this.url + ", w=" + this.w + ", h=" + this.h + ")";
        }

        public int getH() {
            return this.h;
        }

        public void setH(final int h) {
            this.h = h;
        }

        /**
         * No-argument constructor for building an Image in code, and the one Gson uses when it
         * deserializes one.
         */
        public Image() {
        }

        /**
         * Reads in the order url, w, h, which must match writeToParcel exactly; reading in another
         * order would swap width and height or misread the string.
         */
        public Image(Parcel in) {
            url = in.readString();
            w = in.readInt();
            h = in.readInt();
        }

        public void setUrl(final String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public void setW(final int w) {
            this.w = w;
        }

        public int getW() {
            return this.w;
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(w);
            dest.writeInt(h);
        }

        /**
         * Parcel readers look up this public static CREATOR field to rebuild an Image through the
         * Parcel constructor.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                return new Image[size];
            }
        };
    }

    public static class Link {
        @SerializedName("link")
        private String link;

        @Override
        public String toString() {
            return "AdAsset.Link(link=" + this.link + ")";
        }

        public String getLink() {
            return this.link;
        }
    }

    /**
     * Wrapper around the Image array from the key images, parceled as a typed array of Image
     * entries.
     */
    public static class ImageList implements Parcelable {
        @SerializedName(value = "images")
        private Image[] images;

        @Override
        public String toString() {
            return "AdAsset.Images(images=" + Arrays.deepToString(this.images) + ")";
        }

        public Image[] getImages() {
            return images;
        }

        /**
         * Returns the same array as getImages, not a copy, so both getters share one array with
         * this object.
         */
        public Image[] getItems() {
            return images;
        }

        /**
         * Rebuilds the array through Image.CREATOR. A null array written by writeTypedArray comes
         * back as null rather than empty.
         */
        public ImageList(Parcel in) {
            images = in.createTypedArray(Image.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each element is written with its own writeToParcel, so the layout of each entry
            // follows Image's url, w, h order.
            dest.writeTypedArray(images, flags);
        }

        public static final Creator<ImageList> CREATOR = new Creator<ImageList>() {
            @Override
            public ImageList createFromParcel(Parcel in) {
                return new ImageList(in);
            }

            @Override
            public ImageList[] newArray(int size) {
                return new ImageList[size];
            }
        };
    }

    /**
     * Only cover, url, w and h have getters. autoplay, duration and the rest are visible only
     * through toString.
     */
    public static class VideoElement {
        @SerializedName("url")
        private String url;

        @SerializedName("h")
        private int h;

        @SerializedName("w")
        private int w;

        @SerializedName("cover")
        private String cover;

        @SerializedName("autoplay")
        private boolean autoplay;

        @SerializedName("duration")
        private int duration;

        @Override
        public String toString() {
            return "AdAsset.Video(duration=" + this.duration + ", autoplay=" + this.autoplay + ", cover=" + this.cover + ", url=" + this.url + ", w=" + this.w + ", h=" + this.h + ")";
        }

        public String getCover() {
            return this.cover;
        }

        public int getH() {
            return h;
        }

        public String getUrl() {
            return this.url;
        }

        public int getW() {
            return w;
        }
    }

    /**
     * Holds text and color, but only text is exposed through a getter.
     */
    public static class TextElement {
        @SerializedName("color")
        private String color;

        @SerializedName("text")
        private String text;

        @Override
        public String toString() {
            return "AdAsset.Text(text=" + this.text + ", color=" + this.color + ")";
        }

        public String getText() {
            return this.text;
        }
    }

    /**
     * Holds text, color and stroke, but only text has a getter.
     */
    public static class ButtonElement {

        @SerializedName("color")
        private String color;

        @SerializedName("text")
        private String text;

        @SerializedName("stroke")
        private String stroke;

        @Override
        public String toString() {
            return "AdAsset.Button(text=" + this.text + ", color=" + this.color + ", stroke=" + this.stroke + ")";
        }

        public String getText() {
            return this.text;
        }
    }

    public static class TagElement {
        @SerializedName("color")
        private String color;

        @SerializedName("text")
        private String text;

        @Override
        public String toString() {
            return "AdAsset.Tag(text=" + this.text + ", color=" + this.color + ")";
        }

        public String getText() {
            return this.text;
        }
    }

    /**
     * AdChoicesElement and SponsorElement have no getters, so their fields can be read only
     * through their toString output.
     */
    public static class AdChoicesElement {
        @SerializedName("text")
        private String text;

        @SerializedName("color")
        private String color;

        @SerializedName("url")
        private String url;

        @SerializedName("img")
        private String img;

        @Override
        public String toString() {
            return "AdAsset.AdChoices(text=" + this.text + ", color=" + this.color + ", url=" + this.url + ", img=" + this.img + ")";
        }
    }

    public static class SponsorElement {
        @SerializedName("text")
        private String text;

        @SerializedName("color")
        private String color;

        @Override
        public String toString() {
            return "AdAsset.Sponsor(text=" + this.text + ", color=" + this.color + ")";
        }
    }

    /**
     * Holds a single string from the key image, returned by getImage.
     */
    public static class AvatarElement {

        @SerializedName(value = "image")
        private String image;

        @Override
        public String toString() {
            return "AdAsset.Icon(image=" + this.image + ")";
        }

        public String getImage() {
            return this.image;
        }

    }

    public static class PopupLinkElement {

        @SerializedName(value = "url")
        private String url;

        @Override
        public String toString() {
            return "AdAsset.PopupLink(url=" + this.url + ")";
        }

        public String getUrl() {
            return this.url;
        }
    }
}
