/*
 * Renders directory rows of the tree view. For each TreeNode whose content is a VideoNode, it
 * fills the item_dir layout with the node name, rotates the arrow by expansion state, and shows or
 * hides the arrow, folder icon and device marker. The device marker comes from a recursive search
 * of the already loaded childsList, so a folder shows it when any descendant reports a device. Row
 * height is set per position, which makes the first row taller than the rest.
 */
package com.solvivo.qianliyan.bean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.qianliyan.R;
import com.solvivo.qianliyan.utils.ScreenUtil;

import java.util.List;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {

    @Override
    public DirectoryNodeBinder.ViewHolder provideViewHolder(View itemView) {
        return new DirectoryNodeBinder.ViewHolder(itemView);
    }

    @Override
    public void bindView(DirectoryNodeBinder.ViewHolder holder, int position, TreeNode node) {
        // Views are recycled, so the arrow image and rotation are reset before the expanded state
        // sets them: a collapsed node gets 0 degrees and an expanded one 90.
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.mipmap.node_17);
        int rotateDegree = node.isExpand() ? 90 : 0;
        holder.ivArrow.setRotation(rotateDegree);
        // The content must be a VideoNode; any other type fails this cast.
        VideoNode dirNode = (VideoNode) node.getContent();
        holder.tvName.setText(dirNode.name);

        if (node.isLeaf()) {
            holder.ivArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.ivArrow.setVisibility(View.VISIBLE);
        }
        // Only a node without a parent, meaning a top-level entry, hides its folder icon.
        if (node.getParent() == null) {
            holder.ivDirIcon.setVisibility(View.GONE);
        } else {
            holder.ivDirIcon.setVisibility(View.VISIBLE);
        }
        if (hasDevice(dirNode)) {
            holder.deviceIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.deviceIndicator.setVisibility(View.GONE);
        }

        // The row at adapter position 0 is 60 dp high and every other row is 40 dp, each converted
        // to pixels by ScreenUtil.dip2px.
        if (position == 0) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(60));
            holder.itemView.setLayoutParams(lp);
        } else {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(40));
            holder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * Returns true if the node has hasDevice 1, or if it has hasChild 1 and some child in
     * childsList does, searching depth first. A null childsList counts as no device. Example: a
     * folder whose grandchild has hasDevice 1 returns true.
     */
    private boolean hasDevice(VideoNode node) {
        if (node.hasDevice == 1) {
            return true;
        }
        if (node.hasChild == 1) {
            List<VideoNode> list = node.childsList;
            if (list == null) {
                return false;
            }
            for (VideoNode n : list) {
                if (hasDevice(n)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dir;
    }

    public static class ViewHolder extends TreeViewBinder.ViewHolder {
        private ImageView ivArrow;
        private TextView tvName;
        private ImageView ivDirIcon;
        private View deviceIndicator;

        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.ivDirIcon = (ImageView) rootView.findViewById(R.id.iv_dir);
            this.deviceIndicator = rootView.findViewById(R.id.device_indicator);
        }

        public ImageView getIvArrow() {
            return ivArrow;
        }

        public TextView getTvName() {
            return tvName;
        }
    }
}
