/*
 * Binds the six TextView fields of DeeplinkActivity to views looked up by id under a root view,
 * and nulls them again on unbind. The one-argument constructor uses the activity window's decor
 * view as that root. findRequiredViewAsType finds each id and casts it to TextView. unbind clears
 * target first, so only the first call succeeds.
 */
package net.pellato.deviceassist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DeeplinkActivity_ViewBinding implements Unbinder {
  private DeeplinkActivity target;

  @UiThread
  public DeeplinkActivity_ViewBinding(DeeplinkActivity target) {
    // The decor view holds the views only after setContentView, which DeeplinkActivity calls
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeeplinkActivity_ViewBinding(DeeplinkActivity target, View source) {
    this.target = target;

    target.btnGoToMain = Utils.findRequiredViewAsType(source, R.id.btn_go_to_main, "field 'btnGoToMain'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.tvDeeplink = Utils.findRequiredViewAsType(source, R.id.txt_deeplink, "field 'tvDeeplink'", TextView.class);
    target.tvPassthrough = Utils.findRequiredViewAsType(source, R.id.txt_passthrough, "field 'tvPassthrough'", TextView.class);
    target.tvIsDeferred = Utils.findRequiredViewAsType(source, R.id.txt_is_deferred, "field 'tvIsDeferred'", TextView.class);
    target.tvDeeplinkTitle = Utils.findRequiredViewAsType(source, R.id.txt_deeplink_title, "field 'tvDeeplinkTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeeplinkActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnGoToMain = null;
    target.version = null;
    target.tvDeeplink = null;
    target.tvPassthrough = null;
    target.tvIsDeferred = null;
    target.tvDeeplinkTitle = null;
  }
}
