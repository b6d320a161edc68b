/*
 * Binds the splash activity's five annotated view fields for ButterKnife. The constructor looks up
 * each view by id in `source`, casts it to the field's declared type and stores it on `target`.
 * `unbind` sets those fields back to null and drops `target`, so a second unbind throws.
 */
package com.lenovo.iaidmobile.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lenovo.iaidmobile.R;

public class PhoneWelcomeActivity_ViewBinding<T extends PhoneWelcomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PhoneWelcomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.imageViewBig = Utils.findRequiredViewAsType(source, R.id.imageView_big, "field 'imageViewBig'", ImageView.class);
    target.imageViewSmall = Utils.findRequiredViewAsType(source, R.id.imageView_small, "field 'imageViewSmall'", ImageView.class);
    target.layoutRotate = Utils.findRequiredViewAsType(source, R.id.layout_rotate, "field 'layoutRotate'", RelativeLayout.class);
    target.imageViewCenter = Utils.findRequiredViewAsType(source, R.id.imageView_center, "field 'imageViewCenter'", ImageView.class);
    target.imageViewNbd = Utils.findRequiredViewAsType(source, R.id.imageView_nbd, "field 'imageViewNbd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // `target` is cleared at the end of the first call, so this throw marks a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageViewBig = null;
    target.imageViewSmall = null;
    target.layoutRotate = null;
    target.imageViewCenter = null;
    target.imageViewNbd = null;

    this.target = null;
  }
}
