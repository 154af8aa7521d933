/*
 * Binds the views and click handlers of a network-setting activity on top of a base binding. The
 * constructor finds each required view in the source tree, stores it in the target's fields, and
 * attaches debouncing click listeners to three buttons. The title-bar left button calls the
 * no-argument onViewClicked, while the two save buttons call onViewClicked with the clicked view
 * so the activity can tell them apart. unbind reverses this: it clears the target fields, detaches
 * the three listeners, then lets the superclass unbind. The held target also serves as the bound
 * flag, so each binding can be unbound only once.
 */
package com.renridor.platinlife.activity.groupsetting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;
import com.renridor.platinlife.view.TouchFeedbackButton;

public class GroupNetworkSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept so unbind can null the target's fields; it is null once unbind has run, which is how a
   * second unbind is detected.
   */
  private GroupNetworkSettingActivity target;

  /**
   * The three views that get click listeners are held here so unbind can remove those listeners
   * after the target's fields are cleared.
   */
  private View btnTitleBarLeftView;

  private View btnSaveWifipasswordView;

  private View btnSaveDdmsPasswordView;

  @UiThread
  public GroupNetworkSettingActivity_ViewBinding(GroupNetworkSettingActivity target) {
    // Uses the activity's decor view as the search root, so every bound id must be somewhere in
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupNetworkSettingActivity_ViewBinding(final GroupNetworkSettingActivity target,
      View source) {
    // The superclass binding runs before any lookup in this class.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted text names the field in that error.
    target.mCbDisplayPassword = Utils.findRequiredViewAsType(source, R.id.cbDisplayPassword, "field 'mCbDisplayPassword'", CheckBox.class);
    target.mCBDdmspassword = Utils.findRequiredViewAsType(source, R.id.CB_ddmspassword, "field 'mCBDdmspassword'", CheckBox.class);
    // Fetched as a plain View first because the same view both fills a field and gets a listener;
    // the cast on the next line checks the type.
    view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "field 'mBtnTitleBarLeft' and method 'onViewClicked'");
    target.mBtnTitleBarLeft = Utils.castView(view, R.id.btnTitleBarLeft, "field 'mBtnTitleBarLeft'", TouchFeedbackButton.class);
    btnTitleBarLeftView = view;
    // A DebouncingOnClickListener drops clicks that arrive right after another handled click, so
    // rapid taps give one handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mTxtTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleBarTitle, "field 'mTxtTitleBarTitle'", TextView.class);
    target.mBtnTitleBarRight = Utils.findRequiredViewAsType(source, R.id.btnTitleBarRight, "field 'mBtnTitleBarRight'", TouchFeedbackButton.class);
    target.mWifispinner = Utils.findRequiredViewAsType(source, R.id.wifispinner, "field 'mWifispinner'", Spinner.class);
    target.mEditPassWord = Utils.findRequiredViewAsType(source, R.id.editPassWord, "field 'mEditPassWord'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSaveWifipassword, "field 'mBtnSaveWifipassword' and method 'onViewClicked'");
    target.mBtnSaveWifipassword = Utils.castView(view, R.id.btnSaveWifipassword, "field 'mBtnSaveWifipassword'", TouchFeedbackButton.class);
    btnSaveWifipasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view, unlike the title-bar handler, so a single onViewClicked(View)
        // can branch on which save button was pressed; the Ddms save button below uses the same
        // method.
        target.onViewClicked(p0);
      }
    });
    target.mDdmsssid = Utils.findRequiredViewAsType(source, R.id.ddmsssid, "field 'mDdmsssid'", EditText.class);
    target.mDdmsPassword = Utils.findRequiredViewAsType(source, R.id.ddmsPassword, "field 'mDdmsPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSaveDdmsPassword, "field 'mBtnSaveDdmsPassword' and method 'onViewClicked'");
    target.mBtnSaveDdmsPassword = Utils.castView(view, R.id.btnSaveDdmsPassword, "field 'mBtnSaveDdmsPassword'", TouchFeedbackButton.class);
    btnSaveDdmsPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupNetworkSettingActivity target = this.target;
    // A second unbind fails fast instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbDisplayPassword = null;
    target.mCBDdmspassword = null;
    target.mBtnTitleBarLeft = null;
    target.mTxtTitleBarTitle = null;
    target.mBtnTitleBarRight = null;
    target.mWifispinner = null;
    target.mEditPassWord = null;
    target.mBtnSaveWifipassword = null;
    target.mDdmsssid = null;
    target.mDdmsPassword = null;
    target.mBtnSaveDdmsPassword = null;

    // Listeners are removed so these views no longer call back into the released activity.
    btnTitleBarLeftView.setOnClickListener(null);
    btnTitleBarLeftView = null;
    btnSaveWifipasswordView.setOnClickListener(null);
    btnSaveWifipasswordView = null;
    btnSaveDdmsPasswordView.setOnClickListener(null);
    btnSaveDdmsPasswordView = null;

    // The superclass unbinds last, after this class's fields and listeners are cleared.
    super.unbind();
  }
}
