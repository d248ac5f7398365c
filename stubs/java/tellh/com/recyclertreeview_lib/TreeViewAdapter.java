// Stand-in for TellH's RecyclerTreeView library (JitPack only, not served): a RecyclerView adapter that shows
// the visible nodes of a tree (top-level nodes plus the children of expanded nodes), one binder per layout id.
package tellh.com.recyclertreeview_lib;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTreeNodeListener {
        /** Called on a row click. Return true to consume it; false lets the adapter expand/collapse the node. */
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder);

        /** Left to the listener's owner to call (the adapter does not call it), e.g. to animate an arrow. */
        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }

    private final List<TreeNode> displayNodes = new ArrayList<>();
    private final List<? extends TreeViewBinder> viewBinders;
    private OnTreeNodeListener onTreeNodeListener;
    private int indentPx = -1;
    private final Map<View, Integer> basePadding = new WeakHashMap<>();

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        if (nodes != null) {
            for (TreeNode node : nodes) {
                displayNodes.add(node);
                addVisibleChildren(node, displayNodes);
            }
        }
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    public List<TreeNode> getDisplayNodes() {
        return displayNodes;
    }

    private static void addVisibleChildren(TreeNode node, List<TreeNode> out) {
        if (!node.isExpand()) return;
        for (Object o : node.getChildList()) {
            TreeNode child = (TreeNode) o;
            out.add(child);
            addVisibleChildren(child, out);
        }
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) return binder;
        }
        throw new IllegalStateException("No TreeViewBinder for layout " + layoutId);
    }

    @Override
    public int getItemViewType(int position) {
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        if (indentPx < 0) indentPx = (int) (20 * parent.getResources().getDisplayMetrics().density);
        basePadding.put(v, v.getPaddingStart());
        return binderFor(viewType).provideViewHolder(v);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        View item = holder.itemView;
        Integer base = basePadding.get(item);
        item.setPaddingRelative((base == null ? 0 : base) + node.getHeight() * indentPx,
                item.getPaddingTop(), item.getPaddingEnd(), item.getPaddingBottom());
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos < 0 || pos >= displayNodes.size()) return;
                TreeNode clicked = displayNodes.get(pos);
                if (onTreeNodeListener != null && onTreeNodeListener.onClick(clicked, holder)) return;
                if (!clicked.isLeaf()) toggle(clicked, pos);
            }
        });
        binderFor(getItemViewType(position)).bindView(holder, position, node);
    }

    private void toggle(TreeNode node, int position) {
        List<TreeNode> children = new ArrayList<>();
        if (node.isExpand()) {
            addVisibleChildren(node, children);
            node.collapse();
            displayNodes.subList(position + 1, position + 1 + children.size()).clear();
            notifyItemRangeRemoved(position + 1, children.size());
        } else {
            node.expand();
            addVisibleChildren(node, children);
            displayNodes.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
        }
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }
}
