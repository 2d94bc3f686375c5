/*
 * Binds the three EditText fields and five TextView fields of MainActivity to views looked up by
 * id under a root view, and nulls them on unbind. The one-argument constructor takes the activity
 * window's decor view as the root. Each lookup uses findRequiredViewAsType with the field's name
 * for its message and casts to the field's type, EditText for the three input fields and TextView
 * for the buttons and version label. unbind may succeed only once, because it clears target before
 * nulling the fields.
 */
package net.pellato.deviceassist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view contains the layout only after setContentView, which MainActivity calls
    // before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.deviceID = Utils.findRequiredViewAsType(source, R.id.txt_device_id, "field 'deviceID'", EditText.class);
    target.googleID = Utils.findRequiredViewAsType(source, R.id.txt_google_id, "field 'googleID'", EditText.class);
    target.ipAddress = Utils.findRequiredViewAsType(source, R.id.txt_ip_address, "field 'ipAddress'", EditText.class);
    target.btnClipboard = Utils.findRequiredViewAsType(source, R.id.btn_clipboard, "field 'btnClipboard'", TextView.class);
    target.btnStartTesting = Utils.findRequiredViewAsType(source, R.id.btn_start_testing, "field 'btnStartTesting'", TextView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", TextView.class);
    target.btnCheckImplementation = Utils.findRequiredViewAsType(source, R.id.btn_check_implementation, "field 'btnCheckImplementation'", TextView.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A repeated unbind finds target already null and throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceID = null;
    target.googleID = null;
    target.ipAddress = null;
    target.btnClipboard = null;
    target.btnStartTesting = null;
    target.btnShare = null;
    target.btnCheckImplementation = null;
    target.version = null;
  }
}
