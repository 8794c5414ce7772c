/*
 * When a top-level comment row is tapped, reads that comment by index straight from the adapter's
 * comments list. It then either warns that the comment was deleted or passes it to the panel's
 * action listener to open the reply editor. Every path returns true, so the group is never
 * expanded or collapsed by the tap.
 */
package com.talriria.app.ui.details.video;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.talriria.app.R;
import com.talriria.app.net.bean.Comment;

/**
 * 评论区 点击之后跳转回复页面
 *
 */
public class CommentGroupClickListener implements ExpandableListView.OnGroupClickListener {
	public final CommentListPopup panel;

	public CommentGroupClickListener(CommentListPopup panel) {
		this.panel = panel;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
	                            long id) {
		Comment group = this.panel.adapter.comments.get(groupPosition);
		if (group == null) {
			return true; // true表示吃掉了点击事件，父容器会忽略
		}
		if (group.isDeleted()) {
			Toast.makeText(panel.context, R.string.detail_comment_is_deleted,
					Toast.LENGTH_SHORT).show();
			return true;
		}
		if (this.panel.actionListener != null) {
			this.panel.actionListener.startCommentEditor(group);
		}
		return true;
	}
}
