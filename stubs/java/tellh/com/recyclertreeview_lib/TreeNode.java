// Stand-in for TellH's RecyclerTreeView library (JitPack only, not served): one node of the tree shown by TreeViewAdapter.
package tellh.com.recyclertreeview_lib;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItemType> {
    private final T content;
    private TreeNode parent;
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
    }

    public TreeNode<T> addChild(TreeNode node) {
        childList.add(node);
        node.parent = this;
        return this;
    }

    public T getContent() { return content; }
    public TreeNode getParent() { return parent; }
    public List<TreeNode> getChildList() { return childList; }
    public boolean isRoot() { return parent == null; }
    public boolean isLeaf() { return childList.isEmpty(); }
    public boolean isExpand() { return isExpand; }
    public void expand() { isExpand = true; }
    public void collapse() { isExpand = false; }
    public boolean toggle() { isExpand = !isExpand; return isExpand; }

    /** Depth of the node: 0 for a top-level node. */
    public int getHeight() {
        return parent == null ? 0 : parent.getHeight() + 1;
    }
}
