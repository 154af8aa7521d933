/*
 * Connects DdmsSettingActivity's annotated fields to views in its layout and sends clicks on four
 * buttons to its onViewClicked. The constructor finds each required view by id, casts it to the
 * field's type, attaches the click listeners and reads the title string resource. unbind undoes
 * all of this, and it may run only once per binding.
 */
package com.renridor.platinlife.activity.groupsetting;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;
import com.renridor.platinlife.view.TouchFeedbackButton;

public class DdmsSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind; a null value means the bindings have already been released.
   */
  private DdmsSettingActivity target;

  /**
   * Kept so that unbind can remove the listener; only the views with click handlers are stored.
   */
  private View btnTitleBarLeftView;

  private View ddmsShareView;

  private View ddmsPairView;

  private View setView;

  @UiThread
  public DdmsSettingActivity_ViewBinding(DdmsSettingActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DdmsSettingActivity_ViewBinding(final DdmsSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and the description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "field 'mBtnTitleBarLeft' and method 'onViewClicked'");
    target.mBtnTitleBarLeft = Utils.castView(view, R.id.btnTitleBarLeft, "field 'mBtnTitleBarLeft'", TouchFeedbackButton.class);
    btnTitleBarLeftView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks and then passes the view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTxtTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.txtTitleBarTitle, "field 'mTxtTitleBarTitle'", TextView.class);
    // The right title button and the checkbox are bound as fields only and get no click handler.
    target.mBtnTitleBarRight = Utils.findRequiredViewAsType(source, R.id.btnTitleBarRight, "field 'mBtnTitleBarRight'", TouchFeedbackButton.class);
    target.mDdmsssid = Utils.findRequiredViewAsType(source, R.id.ddmsssid, "field 'mDdmsssid'", EditText.class);
    target.mDdmsPassword = Utils.findRequiredViewAsType(source, R.id.ddmsPassword, "field 'mDdmsPassword'", EditText.class);
    target.mCBDdmspassword = Utils.findRequiredViewAsType(source, R.id.CB_ddmspassword, "field 'mCBDdmspassword'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ddmsShare, "field 'mDdmsShare' and method 'onViewClicked'");
    target.mDdmsShare = Utils.castView(view, R.id.ddmsShare, "field 'mDdmsShare'", TouchFeedbackButton.class);
    ddmsShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ddmsPair, "field 'mDdmsPair' and method 'onViewClicked'");
    target.mDdmsPair = Utils.castView(view, R.id.ddmsPair, "field 'mDdmsPair'", TouchFeedbackButton.class);
    ddmsPairView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.set, "field 'mSet' and method 'onViewClicked'");
    target.mSet = Utils.castView(view, R.id.set, "field 'mSet'", TouchFeedbackButton.class);
    setView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Resolved through the source view's context rather than through the activity.
    target.ddms_ssid = res.getString(R.string.ddms_ssid);
  }

  @Override
  public void unbind() {
    DdmsSettingActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnTitleBarLeft = null;
    target.mTxtTitleBarTitle = null;
    target.mBtnTitleBarRight = null;
    target.mDdmsssid = null;
    target.mDdmsPassword = null;
    target.mCBDdmspassword = null;
    target.mDdmsShare = null;
    target.mDdmsPair = null;
    target.mSet = null;

    // The listeners are removed so these views no longer call into the released activity.
    btnTitleBarLeftView.setOnClickListener(null);
    btnTitleBarLeftView = null;
    ddmsShareView.setOnClickListener(null);
    ddmsShareView = null;
    ddmsPairView.setOnClickListener(null);
    ddmsPairView = null;
    setView.setOnClickListener(null);
    setView = null;

    // The base class bindings are released last.
    super.unbind();
  }
}
