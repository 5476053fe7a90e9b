/*
 * Binding made from the fragment's root view. The constructor writes every view field of the
 * fragment, and unbind writes them all back to null. The fragment must call unbind at most once,
 * and must not touch the fields after that.
 */
package com.mimelia.appvddownloadall.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mimelia.appvddownloadall.R;

/**
 * Assigns each view field of FinishedFragment from the given source view, and joins imgDelete's
 * click to selectDeleteClick. findRequiredViewAsType fails if an id is missing or the view has
 * another type, and the quoted field name is used in that error.
 */
public class FinishedFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here marks the binding as already cleared.
   */
  private FinishedFragment target;

  /**
   * Kept apart from target.imgDelete so unbind can still reach the view after the fragment's field
   * has been cleared.
   */
  private View viewImgDelete;

  public FinishedFragment_ViewBinding(final FinishedFragment target, View source) {
    this.target = target;

    View view;
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", ImageView.class);
    target.edtSearchFinish = Utils.findRequiredViewAsType(source, R.id.edtSearchFinish, "field 'edtSearchFinish'", EditText.class);
    target.imgCancelFilter = Utils.findRequiredViewAsType(source, R.id.imgCancelFilter, "field 'imgCancelFilter'", ImageView.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", CheckBox.class);
    // Found and cast in two steps because the same view serves both the field and the click
    // listener; the description names both uses for the error text.
    view = Utils.findRequiredView(source, R.id.imgDelete, "field 'imgDelete' and method 'selectDeleteClick'");
    target.imgDelete = Utils.castView(view, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
    viewImgDelete = view;
    // The debouncing listener ignores further clicks until the main thread runs the re-enable it
    // posts after each accepted click. So a double tap in one frame calls selectDeleteClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectDeleteClick();
      }
    });
    target.txtProgress = Utils.findRequiredViewAsType(source, R.id.txtProgress, "field 'txtProgress'", TextView.class);
    target.imgSearch = Utils.findRequiredViewAsType(source, R.id.imgSearch, "field 'imgSearch'", ImageView.class);
    target.rlFilter = Utils.findRequiredViewAsType(source, R.id.rlFilter, "field 'rlFilter'", RelativeLayout.class);
    target.rlToolbarFinish = Utils.findRequiredViewAsType(source, R.id.rlToolbarFinish, "field 'rlToolbarFinish'", RelativeLayout.class);
    target.rlFinish = Utils.findRequiredViewAsType(source, R.id.rlFinish, "field 'rlFinish'", RelativeLayout.class);
    target.recyclerFinish = Utils.findRequiredViewAsType(source, R.id.recyclerFinish, "field 'recyclerFinish'", RecyclerView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
  }

  /**
   * Can run only once per binding: the target is cleared first, so a second call throws
   * IllegalStateException.
   */
  @Override
  public void unbind() {
    // Copied to a local so the guard and the clearing of this.target come before the field resets,
    // which still need the fragment.
    FinishedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With these cleared, the fragment no longer holds views of a destroyed layout.
    target.imgBack = null;
    target.edtSearchFinish = null;
    target.imgCancelFilter = null;
    target.cbSelectAll = null;
    target.imgDelete = null;
    target.txtProgress = null;
    target.imgSearch = null;
    target.rlFilter = null;
    target.rlToolbarFinish = null;
    target.rlFinish = null;
    target.recyclerFinish = null;
    target.pbLoading = null;

    // Removing the listener drops the view's reference back to the fragment through the anonymous
    // listener.
    viewImgDelete.setOnClickListener(null);
    viewImgDelete = null;
  }
}
