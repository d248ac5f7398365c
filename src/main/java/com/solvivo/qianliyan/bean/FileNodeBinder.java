/*
 * Renders leaf rows of the tree view into the item_file layout, showing the VideoNode name and a
 * device marker. Unlike the directory binder, the marker depends only on the node's own hasDevice
 * being 1, with no search of children.
 */
package com.solvivo.qianliyan.bean;

import android.view.View;
import android.widget.TextView;

import com.solvivo.qianliyan.R;

import tellh.com.recyclertreeview_lib.TreeNode;
import tellh.com.recyclertreeview_lib.TreeViewBinder;

public class FileNodeBinder extends TreeViewBinder<FileNodeBinder.ViewHolder> {
    @Override
    public FileNodeBinder.ViewHolder provideViewHolder(View itemView) {
        return new FileNodeBinder.ViewHolder(itemView);
    }

    @Override
    public void bindView(FileNodeBinder.ViewHolder holder, int position, TreeNode node) {
        // Node content must be a VideoNode, or the cast fails.
        VideoNode videoNode = (VideoNode) node.getContent();
        holder.tvName.setText(videoNode.name);
        // Any value other than 1 hides the marker with GONE, which also removes its space.
        if (videoNode.hasDevice == 1) {
            holder.deviceIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.deviceIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    public class ViewHolder extends TreeViewBinder.ViewHolder {

        public TextView tvName;
        private View deviceIndicator;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.deviceIndicator = rootView.findViewById(R.id.device_indicator);
        }

    }
}
