/*
 * Holds the row layout and three image views found in one view. A row's three picture slots and
 * their container can then be set without repeated lookups.
 */
package app.details.holder;

import android.view.View;
import android.widget.LinearLayout;

import com.talriria.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class GalleryHolder {

    public LinearLayout layout;
    public SimpleDraweeView image1;
    public SimpleDraweeView image2;
    public SimpleDraweeView image3;

    public GalleryHolder(View view) {
        this.layout = view.findViewById(R.id.images_layout);
        image1 = view.findViewById(R.id.img1);
        image2 = view.findViewById(R.id.img2);
        image3 = view.findViewById(R.id.img3);
    }
}
