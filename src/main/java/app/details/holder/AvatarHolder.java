/*
 * Finds the avatar image view in a given layout and keeps it for callers that load an image into
 * it.
 */
package app.details.holder;

import android.view.View;

import com.talriria.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AvatarHolder {

    public SimpleDraweeView avatar;

    public AvatarHolder(View view) {
        avatar = (SimpleDraweeView) view.findViewById(R.id.content_video_play_icon);
    }
}
