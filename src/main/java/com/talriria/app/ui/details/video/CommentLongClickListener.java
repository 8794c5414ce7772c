/*
 * On a long press, converts the list's flat position into a packed group/child position and
 * fetches the matching top-level comment or reply from the panel's adapter. It then asks the
 * panel's action listener to show comment options. With no listener set it returns false, so the
 * press is left unconsumed.
 */
package com.talriria.app.ui.details.video;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.talriria.app.net.bean.Comment;

public class CommentLongClickListener implements AdapterView.OnItemLongClickListener {
	public final CommentListPopup panel;

	public CommentLongClickListener(CommentListPopup panel) {
		this.panel = panel;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
	                               long id) {
		// The listener gets a flat index over all visible rows; the panel's list view maps it to a
		// packed position so group and child can be told apart.
		long packedPosition = this.panel.listView.getExpandableListPosition(position);
		int type = ExpandableListView.getPackedPositionType(packedPosition);
		int group = ExpandableListView.getPackedPositionGroup(packedPosition);
		Comment comment = null;
		if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
			comment = this.panel.adapter.getCommentAt(group);
		} else if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			int child = ExpandableListView.getPackedPositionChild(packedPosition);
			comment = this.panel.adapter.getChild(group, child);
		}
		// If the packed type is neither group nor child, comment stays null and is passed on as
		// null.
		if (this.panel.actionListener != null) {
			this.panel.actionListener.startCommentOptions(comment);
			// Returning true consumes the long click once the options open, so the item's normal
			// click does not also fire.
			return true;
		}
		return false;
	}
}
