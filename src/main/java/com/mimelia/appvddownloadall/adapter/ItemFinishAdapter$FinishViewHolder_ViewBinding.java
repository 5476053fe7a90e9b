/*
 * Binds the nine view fields of a finished-download row holder to views found by id in the row
 * layout, and clears them again. The constructor does every lookup once per holder. unbind nulls
 * each field and the stored target, so a binding can be released only once.
 */
package com.mimelia.appvddownloadall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimelia.appvddownloadall.R;

public class ItemFinishAdapter$FinishViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private ItemFinishAdapter.FinishViewHolder target;

  /**
   * Each lookup casts the found view to the field's widget type. The quoted text names the field
   * in the error raised when an id is missing from source.
   */
  public ItemFinishAdapter$FinishViewHolder_ViewBinding(ItemFinishAdapter.FinishViewHolder target,
      View source) {
    this.target = target;

    target.imgVideo = Utils.findRequiredViewAsType(source, R.id.imgVideo, "field 'imgVideo'", ImageView.class);
    target.txtVideoName = Utils.findRequiredViewAsType(source, R.id.txtVideoName, "field 'txtVideoName'", TextView.class);
    target.txtSizeVideo = Utils.findRequiredViewAsType(source, R.id.txtSizeVideo, "field 'txtSizeVideo'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.imgMore, "field 'imgMore'", ImageView.class);
    target.imgTypeItem = Utils.findRequiredViewAsType(source, R.id.imgTypeItem, "field 'imgTypeItem'", ImageView.class);
    target.txtVideoTime = Utils.findRequiredViewAsType(source, R.id.txtVideoTime, "field 'txtVideoTime'", TextView.class);
    target.imgSelect = Utils.findRequiredViewAsType(source, R.id.imgSelect, "field 'imgSelect'", ImageView.class);
    target.rlFinish = Utils.findRequiredViewAsType(source, R.id.rlFinish, "field 'rlFinish'", RelativeLayout.class);
    target.rlItemFinish = Utils.findRequiredViewAsType(source, R.id.rlItemFinish, "field 'rlItemFinish'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ItemFinishAdapter.FinishViewHolder target = this.target;
    // A second unbind throws instead of silently nulling fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgVideo = null;
    target.txtVideoName = null;
    target.txtSizeVideo = null;
    target.imgMore = null;
    target.imgTypeItem = null;
    target.txtVideoTime = null;
    target.imgSelect = null;
    target.rlFinish = null;
    target.rlItemFinish = null;
  }
}
