/*
 * When a reply row in the comment panel's expandable list is tapped, looks the comment up in the
 * panel's adapter. It then either warns that the comment was deleted or hands it to the panel's
 * action listener to open the reply editor. Every path returns true, so the list never runs its
 * default child handling.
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
public class CommentChildClickListener implements ExpandableListView.OnChildClickListener {
	public final CommentListPopup panel;

	public CommentChildClickListener(CommentListPopup panel) {
		this.panel = panel;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
	                            int childPosition, long id) {
		Comment child = this.panel.adapter.getChild(groupPosition, childPosition);
		if (child == null) {
			return true; // true表示吃掉了点击事件，父容器会忽略
		}
		if (child.isDeleted()) {
			Toast.makeText(panel.context, R.string.detail_comment_is_deleted,
					Toast.LENGTH_SHORT).show();
			return true;
		}
		// With no action listener set, the tap is still consumed but nothing opens.
		if (this.panel.actionListener != null) {
			this.panel.actionListener.startCommentEditor(child);
		}
		return true;
	}
}
