/*
 * Finds one image view in a given layout and keeps it so an image can be loaded into it later.
 */
package app.details.holder;

import android.view.View;

import com.talriria.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageHolder {

    public SimpleDraweeView image;

    public ImageHolder(View view) {
        image = view.findViewById(R.id.content_img_collection);
    }
}
