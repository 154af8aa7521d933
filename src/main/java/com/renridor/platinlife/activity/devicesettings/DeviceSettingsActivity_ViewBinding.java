/*
 * Connects DeviceSettingsActivity to its layout: the constructor looks up each required view under
 * the given root, stores it in the activity's field, and attaches listeners that forward editor,
 * focus and click events to the activity's handler methods. Views that carry a listener are also
 * kept in this object's own fields, because unbind needs them to detach the listeners after the
 * activity's fields are nulled. The base binding is built first and torn down last, so the title
 * bar fields it owns stay valid for the whole life of this binding. Calls must come in the order
 * constructor, then at most one unbind.
 */
package com.renridor.platinlife.activity.devicesettings;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renridor.platinlife.BaseActivity_ViewBinding;
import com.renridor.platinlife.R;
import com.renridor.platinlife.view.TouchFeedbackButton;

/**
 * Binds DeviceSettingsActivity's views, its click, editor and focus handlers and its title string,
 * and clears them again in unbind; the base class binds the title bar fields.
 */
public class DeviceSettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private DeviceSettingsActivity target;

  /**
   * Views holding a listener are kept here, apart from the activity's fields, so that unbind can
   * detach each listener. The left title-bar button is kept too, even though this class gives the
   * activity no field for it.
   */
  private View editNameView;

  private View txtDeviceAudioStereoView;

  private View txtDeviceAudioLeftView;

  private View txtDeviceAudioRightView;

  private View wakeupView;

  private View sleepView;

  private View clearBTView;

  private View googlekeyView;

  private View ddmssettingView;

  private View tv_ch2View;

  private View tv_ch4View;

  private View btnTitleBarLeftView;

  @UiThread
  public DeviceSettingsActivity_ViewBinding(DeviceSettingsActivity target) {
    // Uses the window's decor view as the root, so every ID is searched for in the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSettingsActivity_ViewBinding(final DeviceSettingsActivity target, View source) {
    // The base constructor runs first and binds the title bar fields before this class adds its
    // own.
    super(target, source);

    this.target = target;

    // Reused for each view that needs both a field and a listener. findRequiredView throws
    // IllegalStateException with the quoted description if the ID is absent, so a layout missing
    // any of these IDs fails here rather than later.
    View view;
    // One view gets two listeners, for editor actions and focus changes; unbind removes both.
    view = Utils.findRequiredView(source, R.id.editName, "field 'editName', method 'settingDeviceName', and method 'onEditorFocusChange'");
    // castView checks the view's type and throws with the description if the view is not an
    // EditText.
    target.editName = Utils.castView(view, R.id.editName, "field 'editName'", EditText.class);
    editNameView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The handler's boolean is returned as it is: true consumes the editor action, and false
        // lets the platform's default handling run.
        return target.settingDeviceName(p0, p1, p2);
      }
    });
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onEditorFocusChange(p0, p1);
      }
    });
    // Display-only views get a field but no listener.
    target.txtFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.txtFirmwareVersion, "field 'txtFirmwareVersion'", TextView.class);
    target.txtDeviceAddress = Utils.findRequiredViewAsType(source, R.id.txtDeviceAddress, "field 'txtDeviceAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtDeviceAudioStereo, "field 'txtDeviceAudioStereo' and method 'settingAudioOutput'");
    target.txtDeviceAudioStereo = Utils.castView(view, R.id.txtDeviceAudioStereo, "field 'txtDeviceAudioStereo'", TextView.class);
    txtDeviceAudioStereoView = view;
    // Debounced: a click that arrives before the listener re-enables itself on the main thread is
    // dropped, which guards against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three audio views call the same handler. castParam hands it the clicked view as a
        // TextView, so the handler can tell Stereo, Left and Right apart.
        target.settingAudioOutput(Utils.castParam(p0, "doClick", 0, "settingAudioOutput", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.txtDeviceAudioLeft, "field 'txtDeviceAudioLeft' and method 'settingAudioOutput'");
    target.txtDeviceAudioLeft = Utils.castView(view, R.id.txtDeviceAudioLeft, "field 'txtDeviceAudioLeft'", TextView.class);
    txtDeviceAudioLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingAudioOutput(Utils.castParam(p0, "doClick", 0, "settingAudioOutput", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.txtDeviceAudioRight, "field 'txtDeviceAudioRight' and method 'settingAudioOutput'");
    target.txtDeviceAudioRight = Utils.castView(view, R.id.txtDeviceAudioRight, "field 'txtDeviceAudioRight'", TextView.class);
    txtDeviceAudioRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingAudioOutput(Utils.castParam(p0, "doClick", 0, "settingAudioOutput", 0, TextView.class));
      }
    });
    // The seek bars are bound without listeners, so the activity has to attach their change
    // handling itself.
    target.mSbTreble = Utils.findRequiredViewAsType(source, R.id.sb_treble, "field 'mSbTreble'", AppCompatSeekBar.class);
    target.mSbBass = Utils.findRequiredViewAsType(source, R.id.sb_bass, "field 'mSbBass'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.wakeup, "field 'mWakeup' and method 'onViewClicked'");
    target.mWakeup = Utils.castView(view, R.id.wakeup, "field 'mWakeup'", TextView.class);
    wakeupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Wake-up, sleep, clear and DDMS clicks share onViewClicked and pass it the view to switch
        // on.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sleep, "field 'mSleep' and method 'onViewClicked'");
    target.mSleep = Utils.castView(view, R.id.sleep, "field 'mSleep'", TextView.class);
    sleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearBT, "field 'mClearBT' and method 'onViewClicked'");
    target.mClearBT = Utils.castView(view, R.id.clearBT, "field 'mClearBT'", TouchFeedbackButton.class);
    clearBTView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.googlekey, "field 'mGooglekey' and method 'onViewClicked'");
    target.mGooglekey = Utils.castView(view, R.id.googlekey, "field 'mGooglekey'", TouchFeedbackButton.class);
    googlekeyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the other onViewClicked callers, this one invokes the overload that takes no
        // view.
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.ddmssetting, "field 'mDdmssetting' and method 'onViewClicked'");
    target.mDdmssetting = Utils.castView(view, R.id.ddmssetting, "field 'mDdmssetting'", TouchFeedbackButton.class);
    ddmssettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTreble = Utils.findRequiredViewAsType(source, R.id.tv_treble, "field 'mTvTreble'", TextView.class);
    target.mTvTrebleNo = Utils.findRequiredViewAsType(source, R.id.tv_trebleNo, "field 'mTvTrebleNo'", TextView.class);
    target.mTvBass = Utils.findRequiredViewAsType(source, R.id.tv_bass, "field 'mTvBass'", TextView.class);
    target.mTvBassNo = Utils.findRequiredViewAsType(source, R.id.tv_bassNo, "field 'mTvBassNo'", TextView.class);
    target.mOs440 = Utils.findRequiredViewAsType(source, R.id.os440, "field 'mOs440'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_ch2, "field 'mTvCh2' and method 'settingChannel'");
    target.mTvCh2 = Utils.castView(view, R.id.tv_ch2, "field 'mTvCh2'", TextView.class);
    tv_ch2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both channel views share settingChannel; the clicked view is passed to it as a TextView.
        target.settingChannel(Utils.castParam(p0, "doClick", 0, "settingChannel", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ch4, "field 'mTvCh4' and method 'settingChannel'");
    target.mTvCh4 = Utils.castView(view, R.id.tv_ch4, "field 'mTvCh4'", TextView.class);
    tv_ch4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.settingChannel(Utils.castParam(p0, "doClick", 0, "settingChannel", 0, TextView.class));
      }
    });
    // No field is set here for this button; only its click is routed to leftPressed.
    view = Utils.findRequiredView(source, R.id.btnTitleBarLeft, "method 'leftPressed'");
    btnTitleBarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftPressed();
      }
    });

    Context context = source.getContext();
    // The string is read once here through the root view's context and stored on the activity.
    target.titleDeviceSettings = context.getResources().getString(R.string.txt_content_device_settings);
  }

  @Override
  public void unbind() {
    DeviceSettingsActivity target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the views be released even if the activity object
    // outlives its layout.
    target.editName = null;
    target.txtFirmwareVersion = null;
    target.txtDeviceAddress = null;
    target.txtDeviceAudioStereo = null;
    target.txtDeviceAudioLeft = null;
    target.txtDeviceAudioRight = null;
    target.mSbTreble = null;
    target.mSbBass = null;
    target.mWakeup = null;
    target.mSleep = null;
    target.mClearBT = null;
    target.mGooglekey = null;
    target.mDdmssetting = null;
    target.mTvTreble = null;
    target.mTvTrebleNo = null;
    target.mTvBass = null;
    target.mTvBassNo = null;
    target.mOs440 = null;
    target.mTvCh2 = null;
    target.mTvCh4 = null;

    ((TextView) editNameView).setOnEditorActionListener(null);
    // Each stored view has its listeners removed before its reference is dropped. The editor
    // listener needs the TextView cast just above because the field is typed View.
    editNameView.setOnFocusChangeListener(null);
    editNameView = null;
    txtDeviceAudioStereoView.setOnClickListener(null);
    txtDeviceAudioStereoView = null;
    txtDeviceAudioLeftView.setOnClickListener(null);
    txtDeviceAudioLeftView = null;
    txtDeviceAudioRightView.setOnClickListener(null);
    txtDeviceAudioRightView = null;
    wakeupView.setOnClickListener(null);
    wakeupView = null;
    sleepView.setOnClickListener(null);
    sleepView = null;
    clearBTView.setOnClickListener(null);
    clearBTView = null;
    googlekeyView.setOnClickListener(null);
    googlekeyView = null;
    ddmssettingView.setOnClickListener(null);
    ddmssettingView = null;
    tv_ch2View.setOnClickListener(null);
    tv_ch2View = null;
    tv_ch4View.setOnClickListener(null);
    tv_ch4View = null;
    btnTitleBarLeftView.setOnClickListener(null);
    btnTitleBarLeftView = null;

    // The base unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
