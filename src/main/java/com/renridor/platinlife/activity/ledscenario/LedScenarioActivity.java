/*
 * Lets the user choose a preset LED scenario, a custom color, an intensity and flashing, for
 * either one device node or every node of a scene. onCreate reads from the shared presenter
 * whether a scene is being set, and gets both the scene and the node. Each control then applies
 * its change to sceneNodes in scene mode, or to the single node otherwise. Presets go through
 * DdmsNode setters, while color and intensity are sent as LUCI IoT control set messages built from
 * LedStatus payloads. The right title-bar button switches between the scenario list and the color
 * picker, and incoming IoT control messages for the node refresh the seek bar and the flashing
 * switch from node.ledStatus.
 */
package com.renridor.platinlife.activity.ledscenario;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.DdmsScene;
import com.renridor.librecontroller.model.LedStatus;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.platinlife.mvp.model.LedScenario;
import com.renridor.platinlife.mvp.model.LedScenarioItem;

import java.util.ArrayList;
import java.util.List;

public class LedScenarioActivity extends BaseActivity {
  private static final String TAG = "LedScenarioActivity";
  private LedScenarioAdapter adapter;
  @BindView(R.id.colorPickerView)
  ColorPickerView colorPickerView;
  /**
   * True while the color picker replaces the list; setEditing is the only method that writes it.
   */
  private boolean editing;
  @BindView(R.id.layoutColorPicker)
  RelativeLayout layoutColorPicker;
  @BindView(R.id.listScenario)
  RecyclerView listScenario;
  /**
   * The single target node; its ledStatus drives the seek bar, the tint and the switch in both
   * modes, including scene mode.
   */
  private DdmsNode node;
  @BindString(R.string.txt_content_customize)
  String rightCustomize;
  @BindString(R.string.txt_content_done)
  String rightDone;
  private DdmsScene scene;
  /**
   * Filled only when settingScene is true, and read only on branches guarded by settingScene.
   */
  private List<DdmsNode> sceneNodes;
  @BindView(R.id.seekIntensity)
  SeekBar seekIntensity;
  /**
   * Fixed in onCreate; decides whether each change goes to sceneNodes or to node.
   */
  private boolean settingScene;
  @BindView(R.id.switchFlashing)
  SwitchCompat switchFlashing;
  @BindString(R.string.txt_content_scenarios)
  String titleScenarios;

  @OnClick(2131230766)
  void leftPressed() {
    onBackPressed();
  }

  @OnClick(2131230998)
  void flashingChanged() {
    // Applies the switch's new state through the node setter, once per node in scene mode.
    if (!settingScene) {
      node.setLedFlashing(switchFlashing.isChecked());
    } else {
      for (DdmsNode item : sceneNodes) {
        item.setLedFlashing(switchFlashing.isChecked());
      }
    }
  }

  @OnClick(2131230767)
  void rightPressed() {
    // Each press flips between the list and the picker, and the button text changes to match.
    setEditing(!editing);
  }

  @Override
  public void onBackPressed() {
    finish();
    animateCloseActivity();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ledscenario);
    ButterKnife.bind(this);
    // The mode must be known before sceneNodes is filled below; the scene and the node are read in
    // both modes.
    settingScene = app.mainPresenter.isSettingLedScenarioScene();
    scene = app.mainPresenter.getLedScenarioDdmsScene();
    node = app.mainPresenter.getLedScenarioDdmsNode();
    if (settingScene) {
      sceneNodes = scene.getNodes();
    }
    AdapterDelegatesManager<List<LedScenarioItem>> adapterDelegatesManager = new AdapterDelegatesManager<>();
    // Tapping a preset in the list applies it through luciSetLedScenario.
    adapterDelegatesManager.addDelegate(new LedScenarioAdapterDelegate(new LedScenarioAdapterDelegate.ActionListener() {
      @Override
      public void onClick(LedScenario ledScenario) {
        luciSetLedScenario(ledScenario);
      }
    }));
    adapter = new LedScenarioAdapter(adapterDelegatesManager);
    // Starts in list mode, with the right button showing the customize text.
    setEditing(false);
  }

  // Editing shows the color picker in place of the scenario list.
  private void setEditing(boolean editing) {
    this.editing = editing;
    if (editing) {
      btnTitleBarRight.setText(rightDone);
      // INVISIBLE rather than GONE, so the hidden panel keeps its layout space.
      listScenario.setVisibility(View.INVISIBLE);
      layoutColorPicker.setVisibility(View.VISIBLE);
    } else {
      btnTitleBarRight.setText(rightCustomize);
      listScenario.setVisibility(View.VISIBLE);
      layoutColorPicker.setVisibility(View.INVISIBLE);
    }
  }

  private void luciSetLedScenario(LedScenario ledScenario) {
    if (settingScene) {
      for (DdmsNode item : sceneNodes) {
        // Presets are applied with the node setter, not with a LUCI message built in this class.
        item.setLedScenario(ledScenario.ledStatus);
      }
    } else {
      node.setLedScenario(ledScenario.ledStatus);
    }
    // The tint and the switch follow the preset's status, while the progress below is read from
    // node.ledStatus.
    updateSeekBarColorAndFlashing(ledScenario.ledStatus);
    if (ledScenario.ledStatus.isRgbEnable()) {
      seekIntensity.setProgress(node.ledStatus.getRgbIntensity());
    } else {
      seekIntensity.setProgress(node.ledStatus.getWhiteIntensity());
    }
  }

  @Override
  protected void onPostCreate(@Nullable Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    listScenario.setLayoutManager(new LinearLayoutManager(this));
    listScenario.setAdapter(adapter);
    List<LedScenarioItem> ledScenarioItems = new ArrayList<>();
    ledScenarioItems.addAll(app.mainPresenter.getLedScenarios(this));
    adapter.setItems(ledScenarioItems);
    seekIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores setProgress calls made in code, such as those in updateSeekBarProgress, so only
        // user drags send messages.
        if (fromUser) {
          // The mode check reads this one node's status, so in scene mode every scene node gets
          // the payload type chosen by this node's RGB flag.
          if (node.ledStatus.isRgbEnable()) {
            seekRGBIntensity(progress);
          } else {
            seekWhiteIntensity(progress);
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {}

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {}
    });
    // Progress runs from 0 to 255 and goes straight into the intensity payload; for example, a
    // drag to 128 sends luciRGBIntensity(128) or luciWhiteIntensity(128).
    seekIntensity.setMax(255);
    // The starting tint, switch and progress come from the node's stored status.
    updateSeekBarColorAndFlashing(node.ledStatus);
    updateSeekBarProgress(node.ledStatus);
    colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
      @Override
      public void onColorChanged(int color) {
        // Switch the LED into RGB mode before sending a color.
        if (!node.ledStatus.isRgbEnable()) {
          // Built and sent before the color message whenever the node's cached status says RGB is
          // off, to the same target as the color.
          LuciMessage rgbEnable = new LuciMessage(LedStatus.luciRGBEnable(true), LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET);
          if (settingScene) {
            LuciController.send(rgbEnable, sceneNodes);
          } else {
            LuciController.send(rgbEnable, node);
          }
        }
        // Reads the picker's selection rather than the callback argument; this one value both
        // tints the bar and forms the hex payload.
        int selectedColor = colorPickerView.getSelectedColor();
        seekIntensity.getProgressDrawable()
            .setColorFilter(selectedColor, PorterDuff.Mode.MULTIPLY);
        String payload = LedStatus.luciRGBHex(selectedColor);
        LuciMessage rgbColor = new LuciMessage(payload, LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET);
        if (settingScene) {
          LuciController.send(rgbColor, sceneNodes);
        } else {
          LuciController.send(rgbColor, node);
        }
      }
    });
  }

  private void updateSeekBarProgress(LedStatus ledStatus) {
    // RGB mode shows RGB intensity and any other mode shows white intensity; neither call sends a
    // message, because the listener treats it as not from the user.
    if (ledStatus.isRgbEnable()) {
      seekIntensity.setProgress(ledStatus.getRgbIntensity());
    } else {
      seekIntensity.setProgress(ledStatus.getWhiteIntensity());
    }
  }

  private void updateSeekBarColorAndFlashing(LedStatus ledStatus) {
    if (ledStatus.isRgbEnable()) {
      // MULTIPLY tints the bar with the LED's current color.
      seekIntensity.getProgressDrawable().setColorFilter(ledStatus.getRgbColor(), PorterDuff.Mode.MULTIPLY);
    } else {
      // Opaque white leaves the bar uncolored when MULTIPLY is used.
      seekIntensity.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }
    switchFlashing.setChecked(ledStatus.isFlashing());
  }

  private void seekRGBIntensity(int progress) {
    // One message is sent per progress change, so a single drag sends many messages.
    String payload = LedStatus.luciRGBIntensity(progress);
    LuciMessage message = new LuciMessage(payload, LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET);
    if (settingScene) {
      LuciController.send(message, sceneNodes);
    } else {
      LuciController.send(message, node);
    }
  }

  private void seekWhiteIntensity(int progress) {
    String payload = LedStatus.luciWhiteIntensity(progress);
    LuciMessage message = new LuciMessage(payload, LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET);
    if (settingScene) {
      LuciController.send(message, sceneNodes);
    } else {
      LuciController.send(message, node);
    }
  }

  @Override
  protected void initTitleBar() {
    // Only the title text is set here; the right button's text comes from setEditing.
    txtTitleBarTitle.setText(titleScenarios);
  }

  @Override
  public void onLuciMessageEvent(MessageEvent messageEvent) {
    super.onLuciMessageEvent(messageEvent);
    // Accepts only IoT control messages from this node's address; in scene mode, messages from
    // other scene nodes do not refresh the view.
    if (messageEvent.message.messageBoxId == LuciDefines.MID_IOT_CONTROL && node.address.equals(messageEvent.address)) {
      // Redraws from the node's cached status; the progress update here is not sent back, since
      // fromUser is false.
      updateSeekBarColorAndFlashing(node.ledStatus);
      updateSeekBarProgress(node.ledStatus);
    }
  }
}
