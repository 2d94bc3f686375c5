/*
 * Connects UDIDActivity's annotated view fields and its closeKeyboard handler to views found under
 * a source view, and undoes that in unbind. The one-argument constructor searches the window's
 * decor view, so it must run after setContentView. A missing id or a wrong view type makes the
 * lookup throw with the quoted field or method name. unbind works only once: it nulls the fields
 * and detaches the click listener, so the activity no longer holds those views or receives their
 * clicks.
 */
package net.pellato.deviceassist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UDIDActivity_ViewBinding implements Unbinder {
  private UDIDActivity target;

  /**
   * Kept so that unbind can remove the listener set on it.
   */
  private View udidLayoutView;

  @UiThread
  public UDIDActivity_ViewBinding(UDIDActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UDIDActivity_ViewBinding(final UDIDActivity target, View source) {
    this.target = target;

    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
    target.btnCheckImplementation = Utils.findRequiredViewAsType(source, R.id.btn_check_implementation, "field 'btnCheckImplementation'", TextView.class);
    target.btnGoToMain = Utils.findRequiredViewAsType(source, R.id.btn_go_to_main, "field 'btnGoToMain'", TextView.class);
    target.googleID = Utils.findRequiredViewAsType(source, R.id.txt_google_id, "field 'googleID'", EditText.class);
    target.inputAPIKey = Utils.findRequiredViewAsType(source, R.id.txt_input_api, "field 'inputAPIKey'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.udid_layout_id, "method 'closeKeyboard'");
    udidLayoutView = view;
    // The debouncing listener ignores extra clicks that arrive in quick succession, so rapid taps
    // lead to a single closeKeyboard call.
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
    UDIDActivity target = this.target;
    // A second unbind finds target null and throws, because the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.version = null;
    target.btnCheckImplementation = null;
    target.btnGoToMain = null;
    target.googleID = null;
    target.inputAPIKey = null;

    udidLayoutView.setOnClickListener(null);
    udidLayoutView = null;
  }
}
