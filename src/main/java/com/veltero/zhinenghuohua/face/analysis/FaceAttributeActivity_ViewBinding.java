/*
 * Connects FaceAttributeActivity to its layout. The constructor looks up each attribute view by
 * id, stores it in the matching field of the activity, and hooks the close button to onClick;
 * unbind later reverses all of it. A binder serves one activity instance and can be unbound only
 * once, because the target reference it clears also serves as the flag that rejects a second call.
 */
package com.veltero.zhinenghuohua.face.analysis;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltero.zhinenghuohua.R;
import com.veltero.zhinenghuohua.utils.AutoScaleTextView;
import com.facebook.drawee.view.SimpleDraweeView;

public class FaceAttributeActivity_ViewBinding implements Unbinder {
  private FaceAttributeActivity target;

  private View view2131165231;

  @UiThread
  public FaceAttributeActivity_ViewBinding(FaceAttributeActivity target) {
    // The one-argument form searches the activity's window decor view, which contains the content
    // view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceAttributeActivity_ViewBinding(final FaceAttributeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception if the id is missing from the layout or the view
    // is not of the given class. The quoted description names the field in that message.
    target.svImg = Utils.findRequiredViewAsType(source, R.id.sv_img, "field 'svImg'", SimpleDraweeView.class);
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'ivGender'", ImageView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", AutoScaleTextView.class);
    target.ivExpression = Utils.findRequiredViewAsType(source, R.id.iv_expression, "field 'ivExpression'", ImageView.class);
    target.tvExpression = Utils.findRequiredViewAsType(source, R.id.tv_expression, "field 'tvExpression'", AutoScaleTextView.class);
    target.tvYanzhi = Utils.findRequiredViewAsType(source, R.id.tv_yanzhi, "field 'tvYanzhi'", AutoScaleTextView.class);
    target.ivAge = Utils.findRequiredViewAsType(source, R.id.iv_age, "field 'ivAge'", ImageView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", AutoScaleTextView.class);
    target.tvGlasses = Utils.findRequiredViewAsType(source, R.id.tv_glasses, "field 'tvGlasses'", AutoScaleTextView.class);
    target.ivRace = Utils.findRequiredViewAsType(source, R.id.iv_race, "field 'ivRace'", ImageView.class);
    target.tvRace = Utils.findRequiredViewAsType(source, R.id.tv_race, "field 'tvRace'", AutoScaleTextView.class);
    target.ivYanzhi = Utils.findRequiredViewAsType(source, R.id.iv_yanzhi, "field 'ivYanzhi'", ImageView.class);
    target.ivGlasses = Utils.findRequiredViewAsType(source, R.id.iv_glasses, "field 'ivGlasses'", ImageView.class);
    // The close button's view is kept in a field only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.bt_close, "method 'onClick'");
    view2131165231 = view;
    // DebouncingOnClickListener ignores a click arriving right after another, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceAttributeActivity target = this.target;
    // A null target means unbind already ran; clearing it before anything else makes any repeat
    // call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svImg = null;
    target.ivGender = null;
    target.tvGender = null;
    target.ivExpression = null;
    target.tvExpression = null;
    target.tvYanzhi = null;
    target.ivAge = null;
    target.tvAge = null;
    target.tvGlasses = null;
    target.ivRace = null;
    target.tvRace = null;
    target.ivYanzhi = null;
    target.ivGlasses = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view2131165231.setOnClickListener(null);
    view2131165231 = null;
  }
}
