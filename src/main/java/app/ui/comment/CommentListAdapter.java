/*
 * Shows top-level comments as groups of a two-level expandable list, with each comment's loaded
 * replies as its children. getGroupView and getChildView reuse or inflate rows, write the row's
 * group position (and child position, or -1 for a group row) as tags on its action views, and fill
 * them through CommentViewHolder.bind. The shared clickListener reads those tags back to find the
 * comment. It then acts through actionListener, cast to ActivityRefHolder to reach the popup: it
 * toggles likes optimistically, confirms deletes, opens the report dialog, and requests more
 * replies.
 */
package app.ui.comment;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.api.ApiService;
import app.details.video.ActivityRefHolder;
import app.details.video.CommentErrorCallback;
import app.details.video.DeleteClickListener;
import app.details.video.ReplysLoadCallback;
import com.talriria.app.net.bean.Comment;
import com.talriria.app.net.bean.User;
import com.talriria.app.statsevent.VideoDetailStat;
import app.ui.common.CommentActionDialog;
import com.talriria.app.ui.details.video.CommentListPopup;
import com.talriria.app.ui.view.HeadPortraitView;
import app.util.AppSession;
import app.util.AppUtils2;
import com.fyber.fairbid.sdk.R;

import java.util.List;

public class CommentListAdapter extends BaseExpandableListAdapter {
    /**
     * Passed to bind for group rows as the id compared with a reply target's id; child rows pass
     * their parent comment's id instead.
     */
    public long videoId;
    /**
     * Held by reference; group positions index straight into it, so changes made elsewhere appear
     * after notifyDataSetChanged.
     */
    public List<Comment> comments;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.avatar || view.getId() == R.id.name) {
                // Clicks on the avatar and the name are ignored
            } else if (view.getId() == R.id.like) {
                // tag1 is always the group position; tag2 is the child position, or -1 on a group
                // row, as written by getGroupView and getChildView on every bind.
                int groupPosition = (Integer) view.getTag(R.id.tag1);
                int childPosition = (Integer) view.getTag(R.id.tag2);
                Comment comment;
                // A tag2 of -1 selects the top-level comment, e.g. tags (3, -1) give
                // comments.get(3) and tags (3, 0) give its first reply.
                if (childPosition >= 0) {
                    comment = getChild(groupPosition, childPosition);
                } else {
                    comment = getCommentAt(groupPosition);
                }
                // Nothing happens without a listener; when one is set it must be an
                // ActivityRefHolder or the cast throws ClassCastException.
                if (CommentListAdapter.this.actionListener != null)
                {
                    ActivityRefHolder handler = (ActivityRefHolder) actionListener;
                    // Local state and the list update before the request is sent, and the request
                    // gets no callback, so nothing here reverts the change.
                    if (!comment.isLiked()) {
                        comment.setLiked(true);
                        comment.setLikeNum(comment.getLikeNum() + 1);
                        handler.activity.adapter.notifyDataSetChanged();
                        ApiService.likeComment(comment.getId(), true, null);
                        VideoDetailStat.VideoPlayInfo info = handler.activity.playInfo;
                        if (info != null) {
                            // Only liking records commentAction 2 on the play info; unliking
                            // leaves it unchanged.
                            info.commentAction = 2;
                        }
                    } else {
                        comment.setLiked(false);
                        // Clamped so a count already at 0 stays 0: max(0 - 1, 0) = 0.
                        comment.setLikeNum(Math.max(comment.getLikeNum() - 1, 0));
                        handler.activity.adapter.notifyDataSetChanged();
                        ApiService.likeComment(comment.getId(), false, null);
                    }
                }
            } else if (view.getId() == R.id.delete) {
                int groupPosition = (Integer) view.getTag(R.id.tag1);
                int childPosition = (Integer) view.getTag(R.id.tag2);
                Comment comment;
                if (childPosition >= 0) {
                    comment = getChild(groupPosition, childPosition);
                } else {
                    comment = getCommentAt(groupPosition);
                }
                if (CommentListAdapter.this.actionListener != null)
                {
                    CommentListPopup popup = ((ActivityRefHolder) actionListener).activity;
                    // The id is read now, so the confirm listener deletes this comment even if the
                    // list changes while the dialog is open.
                    long id = comment.getId();
                    // Ask for confirmation before deleting the comment
                    new AlertDialog.Builder(popup.context).setTitle(2131886237)
                            .setPositiveButton(2131886236, new DeleteClickListener(popup, id))
                            .setNegativeButton(R.string.cancel, null).show();
                }
            } else if (view.getId() == R.id.report) {
                int groupPosition = (Integer) view.getTag(R.id.tag1);
                int childPosition = (Integer) view.getTag(R.id.tag2);
                Comment comment;
                if (childPosition >= 0) {
                    comment = getChild(groupPosition, childPosition);
                } else {
                    comment = getCommentAt(groupPosition);
                }
                if (CommentListAdapter.this.actionListener != null)
                {
                    CommentListPopup popup = ((ActivityRefHolder) actionListener).activity;
                    // Only this path checks for null; getChild returns null when the group has no
                    // reply list.
                    if (comment != null) {
                        new CommentActionDialog(popup.context, comment, new CommentErrorCallback(popup)).show();
                    }
                }
            } else if (view.getId() ==R.id.replies) {
                // The replies view carries only tag1, so the comment is always the parent
                // top-level comment.
                int groupPosition = (Integer) view.getTag(R.id.tag1);
                Comment comment = getCommentAt(groupPosition);
                if (CommentListAdapter.this.actionListener != null)
                {
                    CommentListPopup popup = ((ActivityRefHolder) actionListener).activity;
                    // Only one replies request at a time
                    if (!popup.paused) {
                        // Set before the request is sent, so taps while it is pending are ignored.
                        popup.paused = true;
                        // The cursor cached under this comment's id goes with the request, so
                        // paging continues from the replies already loaded.
                        String cursor = popup.tokenCache.get(comment.getId());
                        ApiService.getCommentReplies(comment.getId(), cursor, new ReplysLoadCallback(popup, comment));
                    }
                }
            }
        }
    };
    /**
     * Must be an ActivityRefHolder at runtime, because the click handler casts it to reach the
     * popup.
     */
    public CommentActionListener actionListener;
    /**
     * VIDEO selects the video group layout and white reply text; null or OTHER uses the defaults.
     */
    public CommentSceneType sceneType;

    /**
     * Declares no methods; it only types actionListener.
     */
    public interface CommentActionListener {
    }

    public CommentListAdapter(long videoId, List<Comment> comments, CommentSceneType sceneType) {
        this.videoId = videoId;
        this.comments = comments;
        this.sceneType = sceneType;
    }

    @Override
    public int getGroupCount() {
        return comments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null reply list counts as zero children.
        List<Comment> replys = comments.get(groupPosition).getReplys();
        return (replys != null) ? replys.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return comments.get(groupPosition);
    }

    @Override
    public Comment getChild(int groupPosition, int childPosition) {
        List<Comment> replys = comments.get(groupPosition).getReplys();
        // Returns null when the group has no reply list; an out-of-range childPosition still
        // throws.
        return (replys != null) ? replys.get(childPosition) : null;
    }

    public Comment getCommentAt(int groupPosition) {
        return comments.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, and child ids repeat across groups, which is why hasStableIds reports
        // false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // A recycled row keeps its holder in the view tag; a missing tag means the row must be
        // inflated.
        if (convertView != null && convertView.getTag() != null) {
            holder = (CommentViewHolder) convertView.getTag();
        }
        else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // VIDEO gets its own group layout; any other value, including null, uses the general
            // one.
            if (this.sceneType != null && this.sceneType.equals(CommentSceneType.VIDEO))
                convertView = inflater.inflate(R.layout.layout_video_comment_group, parent, false);
            else
                convertView = inflater.inflate(R.layout.layout_comment_group, parent, false);
            holder = new CommentViewHolder(convertView);
            // Listeners are attached once per inflated row, because the shared listener finds its
            // target through tags rather than captured positions.
            holder.avatarView.setOnClickListener(clickListener);
            holder.likeView.setOnClickListener(clickListener);
            holder.deleteView.setOnClickListener(clickListener);
            holder.reportView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        }
        // Tags are rewritten on every call because a recycled row may now show a different
        // position.
        holder.avatarView.setTag(R.id.tag1, groupPosition);
        holder.avatarView.setTag(R.id.tag2, -1);
        holder.likeView.setTag(R.id.tag1, groupPosition);
        holder.likeView.setTag(R.id.tag2, -1);
        holder.deleteView.setTag(R.id.tag1, groupPosition);
        holder.deleteView.setTag(R.id.tag2, -1);
        holder.reportView.setTag(R.id.tag1, groupPosition);
        holder.reportView.setTag(R.id.tag2, -1);
        Comment comment = comments.get(groupPosition);
        // Content is capped at four lines.
        holder.bind(videoId, comment, 4, true);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (CommentViewHolder) convertView.getTag();
        }
        else {
            // Reply rows use one layout for every scene, and they also wire the replies link.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_child_comment_group, parent, false);
            holder = new CommentViewHolder(convertView);
            holder.avatarView.setOnClickListener(clickListener);
            holder.likeView.setOnClickListener(clickListener);
            holder.deleteView.setOnClickListener(clickListener);
            holder.reportView.setOnClickListener(clickListener);
            holder.replyCountView.setOnClickListener(clickListener);
            convertView.setTag(holder);
        }
        holder.avatarView.setTag(R.id.tag1, groupPosition);
        holder.avatarView.setTag(R.id.tag2, childPosition);
        holder.likeView.setTag(R.id.tag1, groupPosition);
        holder.likeView.setTag(R.id.tag2, childPosition);
        holder.deleteView.setTag(R.id.tag1, groupPosition);
        holder.deleteView.setTag(R.id.tag2, childPosition);
        holder.reportView.setTag(R.id.tag1, groupPosition);
        holder.reportView.setTag(R.id.tag2, childPosition);
        holder.replyCountView.setTag(R.id.tag1, groupPosition);
        Comment comment = comments.get(groupPosition);
        Comment child = getChild(groupPosition, childPosition);
        // The parent's id is passed as bind's first argument, so a reply to the parent shows only
        // its own text.
        holder.bind(comment.getId(), child, 4, true);
        // White text is applied only in the VIDEO scene.
        if (this.sceneType == CommentSceneType.VIDEO)
            holder.contentView.setTextColor(Color.WHITE);
        int repliesSize = getChildrenCount(groupPosition);
        // The link shows under the last loaded reply only while more remain. Example: replyNum 10,
        // 3 loaded, not all loaded: child 2 passes 2 >= 2 and 3 < 10, so it shows the count of 10;
        // children 0 and 1 hide it.
        if (childPosition >= repliesSize - 1 && repliesSize < comment.getReplyNum() && !comment.isAllReplysLoaded()) {
            holder.replyCountView.setVisibility(View.VISIBLE);
            holder.replyCountView.setText(holder.replyCountView.getResources().getString(R.string.all_replies, comment.getReplyNum()));
        } else {
            holder.replyCountView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public enum CommentSceneType {
        // Video Detail Comment
        VIDEO,
        // Other Comment
        OTHER
    }

    /**
     * Looks up each row's views once per inflation so binding does not search the hierarchy again.
     */
    public static class CommentViewHolder {
        public HeadPortraitView avatarView;
        public TextView nameView;
        public TextView likeView;
        public TextView contentView;
        public TextView replyCountView;
        public ImageView reportView;
        public TextView locationView;
        public TextView timeView;
        public TextView deleteView;

        public CommentViewHolder(View convertView) {
            this.avatarView = (HeadPortraitView) convertView.findViewById(R.id.avatar);
            this.nameView = (TextView) convertView.findViewById(R.id.name);
            this.likeView = (TextView) convertView.findViewById(R.id.like);
            this.contentView = (TextView) convertView.findViewById(R.id.content);
            this.locationView = (TextView) convertView.findViewById(R.id.location);
            this.timeView = (TextView) convertView.findViewById(R.id.time);
            // Don't use this TextView
            TextView replyView = (TextView) convertView.findViewById(R.id.reply);
            this.deleteView = (TextView) convertView.findViewById(R.id.delete);
            this.replyCountView = (TextView) convertView.findViewById(R.id.replies);
            this.reportView = (ImageView) convertView.findViewById(R.id.report);
        }

        /**
         * The first argument is the id compared with the reply target's id. maxLines caps the
         * content, and highlight is passed to the avatar loader.
         */
        public void bind(long videoId ,Comment comment, int maxLines, boolean highlight) {
            User user = comment.getUser();
            if (user != null) {
                this.avatarView.loadAvatar(user, highlight);
                this.nameView.setText(user.getNickname());
                User localUser = AppSession.getUser();
                // -1 when no one is signed in; together with the > 0 check below, a signed-out
                // session never matches an author.
                long localUserId = (localUser != null) ? localUser.getId() : -1;
                // The author sees delete and everyone else sees report; INVISIBLE keeps both slots
                // in the layout so rows line up.
                if (localUserId > 0 && user.getId() == localUserId) {
                    this.deleteView.setVisibility(View.VISIBLE);
                    this.reportView.setVisibility(View.INVISIBLE);
                } else {
                    this.deleteView.setVisibility(View.INVISIBLE);
                    this.reportView.setVisibility(View.VISIBLE);
                }
            } else {
                // A comment without a user shows an empty avatar and name and offers only report.
                this.avatarView.loadAvatar(null, true);
                this.nameView.setText("");
                this.deleteView.setVisibility(View.INVISIBLE);
                this.reportView.setVisibility(View.VISIBLE);
            }
            if (comment.isLiked()) {
                this.likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_red, 0, 0, 0);
                this.likeView.setTextColor(ContextCompat.getColor(likeView.getContext(), R.color.red));
            } else {
                this.likeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_grey, 0, 0, 0);
                this.likeView.setTextColor(ContextCompat.getColor(likeView.getContext(), R.color.grey2));
            }
            // A negative count leaves the previous text in place.
            if (comment.getLikeNum() >= 0)
                this.likeView.setText(AppUtils2.formatCount(comment.getLikeNum()));
            this.contentView.setMaxLines(maxLines);
            this.contentView.setMovementMethod(null);
            Comment replyComment = comment.getReplyComment();
            // When the comment replies to a comment other than the one whose id was passed, both
            // texts are joined, e.g. "agreed" and "nice clip" become "agreed//: nice clip".
            if (replyComment != null && replyComment.getId() != videoId) {
                User replyUser = replyComment.getUser();
                String replyUserName = (replyUser != null && replyUser.getNickname() != null) ? replyUser.getNickname() : "";
                String comment1 = comment.getContent();
                String content = replyComment.getContent();
                this.contentView.setText(comment1 + "//: " + content);
            } else {
                this.contentView.setText(comment.getContent());
            }
            // An empty or null location hides the view entirely, so it takes no space.
            if (!TextUtils.isEmpty(comment.getLocation())) {
                this.locationView.setText(comment.getLocation());
                this.locationView.setVisibility(View.VISIBLE);
            } else {
                this.locationView.setVisibility(View.GONE);
            }
            // The creation time is shown relative to now.
            this.timeView.setText(AppUtils2.formatShortTimeAgo(this.timeView.getContext(), comment.getCreateTime()));
        }
    }
}
