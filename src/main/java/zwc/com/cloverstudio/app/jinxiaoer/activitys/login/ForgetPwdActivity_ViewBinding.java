/*
 * Binds ForgetPwdActivity's four EditText fields and one Button to views found under a root view,
 * and clears them again on unbind. The one-argument constructor uses the activity window's decor
 * view as that root. The two-argument constructor does the lookups. unbind may run only once; a
 * second call throws IllegalStateException.
 */
package zwc.com.cloverstudio.app.jinxiaoer.activitys.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zwc.com.cloverstudio.app.jinxiaoer.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent under source or the view
    // is not of the requested class. A layout without one of these ids therefore fails at bind
    // time.
    target.forget_input_sjh = Utils.findRequiredViewAsType(source, R.id.forget_input_sjh, "field 'forget_input_sjh'", EditText.class);
    target.forget_input_yzm = Utils.findRequiredViewAsType(source, R.id.forget_input_yzm, "field 'forget_input_yzm'", EditText.class);
    target.forget_input_mima = Utils.findRequiredViewAsType(source, R.id.forget_input_mima, "field 'forget_input_mima'", EditText.class);
    target.forget_input_mima_p2 = Utils.findRequiredViewAsType(source, R.id.forget_input_mima_p2, "field 'forget_input_mima_p2'", EditText.class);
    target.forget_btn_hqyzm = Utils.findRequiredViewAsType(source, R.id.forget_btn_hqyzm, "field 'forget_btn_hqyzm'", Button.class);
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind hit the check above. The
    // clears below drop the activity's references to the bound views.
    this.target = null;

    target.forget_input_sjh = null;
    target.forget_input_yzm = null;
    target.forget_input_mima = null;
    target.forget_input_mima_p2 = null;
    target.forget_btn_hqyzm = null;
  }
}
