/*
 * Holds the building blocks of an ad as plain beans. An AdAsset pairs an int id with an untyped
 * Gson JsonObject. The static nested classes give typed shapes: text, tag, button, sponsor,
 * ad-choices, icon, image, GIF, video, VAST and an interval counter. Ad objects such as
 * FlowGifAdObject and FlowImgBAdObject hold these shapes as fields. Only Image and Images
 * implement Parcelable; the other nested classes have no Parcel form. Each toString builds its
 * dump from the getters, so changing a getter also changes what gets logged.
 */
package com.talriria.app.net.bean.ad.attri;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Generic asset whose payload stays raw JSON; nothing in this class converts data into one of the
 * typed nested classes, so callers must read the JsonObject themselves.
 */
public class AdAsset {
    /**
     * There is no setter and no constructor here, so id stays 0 unless it is filled by field
     * mapping.
     */
    private int id;
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // data is printed through JsonObject.toString, which gives its JSON text, or the word null
        // when data was never set.
        return "AdAsset(" +
                "id=" + getId() +
                ", data=" + getData() +
                ")";
    }

    /**
     * Colour and text are kept as raw strings; no colour format is parsed or checked here.
     */
    public static class Tag {
        private String color;
        private String text;

        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "AdAsset.Tag(" +
                    "text=" + getText() +
                    ", color=" + getColor() +
                    ")";
        }
    }

    /**
     * Gif has only getters, so its values must come from field mapping. autoplay reads false and w
     * and h read 0 when the source omits them.
     */
    public static class Gif {
        private boolean autoplay;
        private String cover;
        private String url;
        /**
         * Width and height are plain ints with no unit or range check; 0 is the value when unset.
         */
        private int w;
        private int h;

        public String getCover() {
            return cover;
        }

        public int getH() {
            return h;
        }

        public String getUrl() {
            return url;
        }

        public int getW() {
            return w;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        @Override
        public String toString() {
            // Prints autoplay first, then cover, url and the size, matching the field order.
            return "AdAsset.Gif(" +
                    "autoplay=" + isAutoplay() +
                    ", cover=" + getCover() +
                    ", url=" + getUrl() +
                    ", w=" + getW() +
                    ", h=" + getH() +
                    ")";
        }
    }

    /**
     * Wraps one int interval; the code gives it no unit or lower bound, and it is 0 when unset.
     */
    public static class TimeCount {
        private int interval;

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        @Override
        public String toString() {
            return "AdAsset.TimeCount(" +
                    "interval=" + getInterval() +
                    ")";
        }
    }

    /**
     * Holds a single image reference string and nothing else, unlike Image, which also carries a
     * size.
     */
    public static class Icon {
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public String toString() {
            return "AdAsset.Icon(" +
                    "image=" + getImage() +
                    ")";
        }
    }

    /**
     * Same text-plus-colour shape as Tag and Text, kept as its own type so fields can say which
     * role they fill.
     */
    public static class Sponsor {
        private String text;
        private String color;

        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "AdAsset.Sponsor(" +
                    "text=" + getText() +
                    ", color=" + getColor() +
                    ")";
        }
    }

    /**
     * Adds a stroke string beside text and colour; all three are free-form strings.
     */
    public static class Button {
        private String text;
        private String color;
        private String stroke;

        public String getColor() {
            return color;
        }

        public String getStroke() {
            return stroke;
        }

        public String getText() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setStroke(String stroke) {
            this.stroke = stroke;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "AdAsset.Button(" +
                    "text=" + getText() +
                    ", color=" + getColor() +
                    ", stroke=" + getStroke() +
                    ")";
        }
    }

    /**
     * Carries a label, a colour, a link url and an image reference, all as strings with no
     * validation.
     */
    public static class AdChoices {
        private String text;
        private String color;
        private String url;
        private String img;

        public String getColor() {
            return color;
        }

        public String getImg() {
            return img;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public String toString() {
            return "AdAsset.AdChoices(" +
                    "text=" + getText() +
                    ", color=" + getColor() +
                    ", url=" + getUrl() +
                    ", img=" + getImg() +
                    ")";
        }
    }

    /**
     * Parcelable image reference. The Parcel constructor and writeToParcel must keep the same
     * order, url then w then h; swapping any two would put the values into the wrong fields.
     */
    public static class Image implements Parcelable {
        private String url;
        private int w;
        private int h;

        /**
         * Reads in exactly the order writeToParcel writes: string, then int width, then int
         * height.
         */
        public Image(Parcel in) {
            url = in.readString();
            w = in.readInt();
            h = in.readInt();
        }

        /**
         * Android uses this CREATOR to rebuild Image objects; Images also passes it to
         * createTypedArray to rebuild each array element.
         */
        public static final Creator<Image> CREATOR = new Creator<Image>() {
            @Override
            public Image createFromParcel(Parcel in) {
                return new Image(in);
            }

            @Override
            public Image[] newArray(int size) {
                // Returns an array of nulls for the Parcel framework to fill.
                return new Image[size];
            }
        };

        public int getH() {
            return h;
        }

        public String getUrl() {
            return url;
        }

        public int getW() {
            return w;
        }

        @Override
        public String toString() {
            return "AdAsset.Image(" +
                    "url=" + getUrl() +
                    ", w=" + getW() +
                    ", h=" + getH() +
                    ")";
        }

        @Override
        public int describeContents() {
            // 0 means the Parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(w);
            dest.writeInt(h);
        }
    }

    /**
     * Wraps an array of Image so that a whole image list can cross a Parcel as one object.
     */
    public static class Images implements Parcelable {
        private Image[] images;

        public Images(Parcel in) {
            // createTypedArray reads a length and then one Image per slot using Image.CREATOR; a
            // null array written by writeTypedArray comes back as null.
            images = in.createTypedArray(Image.CREATOR);
        }

        public static final Creator<Images> CREATOR = new Creator<Images>() {
            @Override
            public Images createFromParcel(Parcel in) {
                return new Images(in);
            }

            @Override
            public Images[] newArray(int size) {
                return new Images[size];
            }
        };

        public Image[] getImages() {
            return images;
        }

        @Override
        public String toString() {
            // Arrays.deepToString calls each Image's toString and prints null for a null array,
            // for example images=[AdAsset.Image(url=..., w=0, h=0)].
            return "AdAsset.Images(" +
                    "images=" + Arrays.deepToString(getImages()) +
                    ")";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // flags are passed through to each element's writeToParcel.
            dest.writeTypedArray(images, flags);
        }
    }

    public static class Text {
        private String text;
        private String color;

        public String getColor() {
            return color;
        }

        public String getText() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "AdAsset.Text(" +
                    "text=" + getText() +
                    ", color=" + getColor() +
                    ")";
        }
    }

    /**
     * Unlike Gif, Video has setters for every field, so callers can build or adjust one in code.
     * duration is a plain int with no unit fixed here.
     */
    public static class Video {
        private boolean autoplay;
        private String cover;
        private String url;
        private int duration;
        private int w;
        private int h;

        public String getCover() {
            return cover;
        }

        public int getDuration() {
            return duration;
        }

        public int getH() {
            return h;
        }

        public String getUrl() {
            return url;
        }

        public int getW() {
            return w;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setW(int w) {
            this.w = w;
        }

        @Override
        public String toString() {
            return "AdAsset.Video(" +
                    "duration=" + getDuration() +
                    ", autoplay=" + isAutoplay() +
                    ", cover=" + getCover() +
                    ", url=" + getUrl() +
                    ", w=" + getW() +
                    ", h=" + getH() +
                    ")";
        }
    }

    /**
     * VAST-based video: a vasttag string takes the place of a media url, and two separate autoplay
     * flags are kept.
     */
    public static class Vast {
        private int duration;
        private boolean autoplay;
        /**
         * Gson reads this field from the JSON key always_autoplay; the other fields are matched by
         * their own names.
         */
        @SerializedName("always_autoplay")
        private boolean alwaysAutoplay;
        private String vasttag;
        private String cover;
        private int w;
        private int h;

        public String getCover() {
            return cover;
        }

        public int getDuration() {
            return duration;
        }

        public int getH() {
            return h;
        }

        public String getVasttag() {
            return vasttag;
        }

        public int getW() {
            return w;
        }

        public boolean isAlwaysAutoplay() {
            return alwaysAutoplay;
        }

        public boolean isAutoplay() {
            return autoplay;
        }

        public void setAlwaysAutoplay(boolean alwaysAutoplay) {
            this.alwaysAutoplay = alwaysAutoplay;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setH(int h) {
            this.h = h;
        }

        public void setVasttag(String vasttag) {
            this.vasttag = vasttag;
        }

        public void setW(int w) {
            this.w = w;
        }

        @Override
        public String toString() {
            // vasttag is printed last, after the size fields.
            return "AdAsset.Vast(" +
                    "duration=" + getDuration() +
                    ", autoplay=" + isAutoplay() +
                    ", alwaysAutoplay=" + isAlwaysAutoplay() +
                    ", cover=" + getCover() +
                    ", w=" + getW() +
                    ", h=" + getH() +
                    ", vasttag=" + getVasttag() +
                    ")";
        }
    }
}
