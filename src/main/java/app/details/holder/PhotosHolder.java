/*
 * Looks up three photo views, a count text with its container, and the enclosing photos area from
 * one view, keeping them for callers to fill. Any id absent from the view leaves its field null,
 * since findViewById returns null when nothing matches.
 */
package app.details.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriria.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class PhotosHolder {
    public SimpleDraweeView photo1;
    public SimpleDraweeView photo2;
    public SimpleDraweeView photo3;
    public LinearLayout countLayout;
    public TextView countText;
    public View photosLayout;

    public PhotosHolder(View view) {
        photo1 = view.findViewById(R.id.img4);
        photo2 = view.findViewById(R.id.img5);
        photo3 = view.findViewById(R.id.img6);
        countText = view.findViewById(R.id.image_count);
        countLayout = view.findViewById(R.id.layout_images_count);
        photosLayout = view.findViewById(R.id.photos_layout);
    }
}
