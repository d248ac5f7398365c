// Stand-in for TellH's RecyclerTreeView library (JitPack only, not served): the row-type contract of a tree item.
package tellh.com.recyclertreeview_lib;

public interface LayoutItemType {
    /** Layout resource of the row that shows this item; it also picks the binder. */
    int getLayoutId();
}
