/*
 * Connects UDIDDetailActivity's eight annotated view fields and its closeKeyboard handler to views
 * under a source view, and clears them in unbind. The one-argument constructor searches the
 * window's decor view, so the content view must already be set, as onCreate does before binding. A
 * missing id or a wrong view type makes the lookup throw with the quoted field or method name.
 * unbind works once: it nulls the target and every field and removes the root click listener, and
 * a second call throws IllegalStateException.
 */
package net.pellato.deviceassist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UDIDDetailActivity_ViewBinding implements Unbinder {
  private UDIDDetailActivity target;

  /**
   * Held only so that unbind can detach the click listener it set.
   */
  private View udidDetailLayoutView;

  @UiThread
  public UDIDDetailActivity_ViewBinding(UDIDDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UDIDDetailActivity_ViewBinding(final UDIDDetailActivity target, View source) {
    this.target = target;

    target.appPicker = Utils.findRequiredViewAsType(source, R.id.app_picker, "field 'appPicker'", NumberPicker.class);
    target.appName = Utils.findRequiredViewAsType(source, R.id.txt_app_name, "field 'appName'", TextView.class);
    target.installTime = Utils.findRequiredViewAsType(source, R.id.txt_install_time, "field 'installTime'", TextView.class);
    target.installNetwork = Utils.findRequiredViewAsType(source, R.id.txt_install_network, "field 'installNetwork'", TextView.class);
    target.installCampaign = Utils.findRequiredViewAsType(source, R.id.txt_install_campaign, "field 'installCampaign'", TextView.class);
    target.reengTime = Utils.findRequiredViewAsType(source, R.id.txt_reeng_time, "field 'reengTime'", TextView.class);
    target.reengNetwork = Utils.findRequiredViewAsType(source, R.id.txt_reeng_network, "field 'reengNetwork'", TextView.class);
    target.reengCampaign = Utils.findRequiredViewAsType(source, R.id.txt_reeng_campaign, "field 'reengCampaign'", TextView.class);
    // The root layout is not stored on the activity; it is used only to route clicks to
    // closeKeyboard.
    View view = Utils.findRequiredView(source, R.id.udid_detail_layout_id, "method 'closeKeyboard'");
    udidDetailLayoutView = view;
    // Quick repeated taps are ignored by the debouncing listener, so closeKeyboard runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeKeyboard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UDIDDetailActivity target = this.target;
    // Nulling target first means a second call lands here and fails instead of clearing fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appPicker = null;
    target.appName = null;
    target.installTime = null;
    target.installNetwork = null;
    target.installCampaign = null;
    target.reengTime = null;
    target.reengNetwork = null;
    target.reengCampaign = null;

    udidDetailLayoutView.setOnClickListener(null);
    udidDetailLayoutView = null;
  }
}
