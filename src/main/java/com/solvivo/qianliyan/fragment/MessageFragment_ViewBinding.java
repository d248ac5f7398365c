/*
 * Binds MessageFragment's views and clicks through ButterKnife. The constructor finds each
 * required view in the inflated layout and assigns it to its fragment field. It wires the title
 * and both arrow buttons to onClick, onClickLeft and onClickRight through debouncing listeners.
 * unbind undoes all of this and may be called only once.
 */
package com.solvivo.qianliyan.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.solvivo.qianliyan.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131296869;

  private View view2131296312;

  private View view2131296313;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.bgaRefreshLayout = Utils.findRequiredViewAsType(source, R.id.bgarefresh, "field 'bgaRefreshLayout'", BGARefreshLayout.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.noData, "field 'noData'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vlist_title, "field 'vlist_title_textView' and method 'onClick'");
    target.vlist_title_textView = Utils.castView(view, R.id.vlist_title, "field 'vlist_title_textView'", TextView.class);
    view2131296869 = view;
    // ButterKnife's debouncing listener suppresses a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_left, "field 'bt_left_imageButton' and method 'onClickLeft'");
    target.bt_left_imageButton = Utils.castView(view, R.id.bt_left, "field 'bt_left_imageButton'", ImageButton.class);
    view2131296312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_right, "field 'bt_right_imageButton' and method 'onClickRight'");
    target.bt_right_imageButton = Utils.castView(view, R.id.bt_right, "field 'bt_right_imageButton'", ImageButton.class);
    view2131296313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRight();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    // A second call throws, because target is nulled first, which marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment's view hierarchy be released; after this, the
    // fragment's code must not touch them.
    target.recyclerView = null;
    target.bgaRefreshLayout = null;
    target.noData = null;
    target.vlist_title_textView = null;
    target.bt_left_imageButton = null;
    target.bt_right_imageButton = null;

    // Removes each listener so that the views no longer hold a reference to the fragment.
    view2131296869.setOnClickListener(null);
    view2131296869 = null;
    view2131296312.setOnClickListener(null);
    view2131296312 = null;
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
  }
}
