/*
 * Gathers the author row's views from one layout (avatar, name, time, follow button, divider and
 * row container) and stores them with a click listener the caller passes in. The constructor only
 * stores that listener and attaches it to no view, so code using this holder must wire it up
 * itself.
 */
package app.details.holder;

import android.view.View;
import android.widget.TextView;

import com.talriria.app.R;
import com.talriria.app.ui.view.FollowButton;
import com.talriria.app.ui.view.HeadPortraitView;

public class UserInfoHolder {
    public View.OnClickListener clickListener;

    public View divider;
    public HeadPortraitView headPortrait;
    public TextView nameView;
    public TextView timeView;
    public FollowButton followButton;
    public View userLayout;

    public UserInfoHolder(View view, View.OnClickListener clickListener) {
        this.clickListener = clickListener;

        divider = view.findViewById(R.id.content_divider);
        headPortrait = view.findViewById(R.id.author_avatar);
        nameView = view.findViewById(R.id.author_name);
        timeView = view.findViewById(R.id.news_time);
        followButton = view.findViewById(R.id.follow_button);
        userLayout = view.findViewById(R.id.user_layout);
    }
}
