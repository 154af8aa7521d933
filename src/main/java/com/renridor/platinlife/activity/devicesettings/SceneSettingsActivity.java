/*
 * Shows and edits the name of the scene whose master node the main presenter has selected.
 * onCreate reads that node and wires the editor's Done action to saveSceneName, and onPostCreate
 * then fills the field from the node. saveSceneName is the only path that changes the name: it
 * updates the node and then sends the set message. onBackPressed compares the field with that
 * stored name to decide whether to ask before closing, and the title bar's left button goes
 * through onBackPressed as well.
 */
package com.renridor.platinlife.activity.devicesettings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;

/**
 * Settings of one scene, the scene whose master is app.mainPresenter.settingsDdmsNode: its name,
 * kept by the master and sent as LUCI box 107 the way DeviceSettingsActivity sends a device name
 * on box 90.
 */
public class SceneSettingsActivity extends BaseActivity {

    /**
     * Node read from the presenter at creation. Its sceneName is the saved name that every check
     * compares against.
     */
    private DdmsNode master;
    private EditText editName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_settings);
        ButterKnife.bind(this);

        master = app.mainPresenter.settingsDdmsNode;
        editName = (EditText) findViewById(R.id.editName);
        editName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only Done triggers a save; other editor actions pass through.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String sceneName = textView.getText().toString().trim();
                    // A blank or unchanged name is not sent. For example, with a stored name
                    // "Den", typing " Den " trims to "Den" and sends nothing.
                    if (!TextUtils.isEmpty(sceneName) && !sceneName.equals(master.sceneName))
                        saveSceneName(sceneName);
                }
                // Returning false leaves the action unconsumed, so the platform's default Done
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after instance state is restored, so the field shows the node's name
        // and replaces any text restored from a previous instance.
        editName.setText(master.sceneName);
    }

    private void saveSceneName(String sceneName) {
        // The node is updated before the send, so later comparisons treat the new name as saved;
        // nothing here undoes that update.
        master.sceneName = sceneName;
        LuciMessage message = new LuciMessage(sceneName, LuciDefines.MID_SCENE_NAME, LuciDefines.COMMAND_TYPE_SET);
        LuciController.send(message, master);
    }

    /**
     * An unsaved name brings up a save/discard dialog; either choice closes the screen.
     */
    @Override
    public void onBackPressed() {
        final String sceneName = editName.getText().toString().trim();
        // A blank field counts as nothing to save, so the screen closes without asking and any
        // typed whitespace is dropped.
        if (TextUtils.isEmpty(sceneName) || sceneName.equals(master.sceneName)) {
            finish();
            animateCloseActivity();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_dialog_title_scene_name)
                .setMessage(R.string.txt_dialog_message_scene_name)
                .setPositiveButton(R.string.txt_button_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveSceneName(sceneName);
                        finish();
                        animateCloseActivity();
                    }
                })
                .setNegativeButton(R.string.txt_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cancel button discards the edit but still closes the screen.
                        finish();
                        animateCloseActivity();
                    }
                })
                .show();
    }

    @Override
    protected void initTitleBar() {
        txtTitleBarTitle.setText(R.string.txt_content_scene_settings);
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        btnTitleBarRight.setVisibility(View.INVISIBLE);
        btnTitleBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that the unsaved-name dialog also covers this
                // button.
                onBackPressed();
            }
        });
    }
}
