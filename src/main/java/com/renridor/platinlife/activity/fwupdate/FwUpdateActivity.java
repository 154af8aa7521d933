/*
 * Drives a firmware update for the device chosen in settings and shows its progress as four step
 * labels, checkmarks, a progress bar and two buttons. onCreate takes the node and its firmware
 * info from shared helpers. onPostCreate shows the current and latest versions and puts the screen
 * in its idle state. The start button hands the node and its firmware URL to FirmwareUtil, whose
 * progress callbacks are routed into refreshUpdateStep. The updating flag, set on start and
 * cleared on the Done step, blocks the back action while an update runs.
 */
package com.renridor.platinlife.activity.fwupdate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.model.FirmwareInfo;
import com.renridor.librecontroller.util.FirmwareUtil;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.platinlife.util.FirmwareHelper;

import java.util.Locale;

public class FwUpdateActivity extends BaseActivity {
    @BindString(R.string.txt_content_firmware_update)
    String titleFirmwareUpdate;
    @BindString(R.string.txt_content_current_version)
    String currentVersion;
    @BindString(R.string.txt_content_latest_version)
    String latestVersion;
    /**
     * Each step label has an idle text and an in-progress text, and refreshUpdateStep swaps
     * between them.
     */
    @BindString(R.string.txt_content_firmware_update_initialize)
    String contentInitialize;
    @BindString(R.string.txt_content_firmware_update_initializing)
    String contentInitializing;
    @BindString(R.string.txt_content_firmware_update_download)
    String contentDownload;
    @BindString(R.string.txt_content_firmware_update_downloading)
    String contentDownloading;
    @BindString(R.string.txt_content_firmware_update_update)
    String contentUpdate;
    @BindString(R.string.txt_content_firmware_update_updating)
    String contentUpdating;
    @BindString(R.string.txt_content_firmware_update_apply)
    String contentApply;
    @BindString(R.string.txt_content_firmware_update_applying)
    String contentApplying;
    @BindString(R.string.txt_button_cancel)
    String contentCancel;
    @BindString(R.string.txt_button_done)
    String contentDone;
    @BindView(R.id.txtCurrentVersion)
    TextView txtCurrentVersion;
    @BindView(R.id.txtLatestVersion)
    TextView txtLatestVersion;
    @BindView(R.id.txtUpdateInitialize)
    TextView txtInitialize;
    @BindView(R.id.txtUpdateDownload)
    TextView txtDownload;
    @BindView(R.id.txtUpdateUpdate)
    TextView txtUpdate;
    @BindView(R.id.txtUpdateApply)
    TextView txtApply;
    @BindView(R.id.btnFwUpdateStart)
    Button btnUpdateStart;
    @BindView(R.id.btnFwUpdateCancel)
    Button btnUpdateCancel;
    @BindView(R.id.progressBarUpdate)
    ProgressBar progressBarUpdate;

    /**
     * Set in onCreate and read by onPostCreate, startUpdate and the Done step; its fwVersion is
     * what the current-version label shows.
     */
    private DdmsNode node;
    /**
     * Source of the latest version. onPostCreate and the Done step build the same string from
     * getLibreVersion, getMcuVersion and node.regionType, joined with dots.
     */
    private FirmwareInfo firmwareInfo;

    /**
     * Also closes the screen after Done, when the button shows the done text; while an update runs
     * the button is hidden and onBackPressed ignores the request.
     */
    @OnClick(R.id.btnFwUpdateCancel)
    void onClose() {
        onBackPressed();
    }

    @OnClick(R.id.btnFwUpdateStart)
    void startUpdate() {
        // Set before FirmwareUtil.startUpdate so back is blocked from the first step on.
        updating = true;
        FirmwareUtil.startUpdate(
                node,
                FirmwareHelper.INSTANCE.getFirmwareUrl(node),
                new FirmwareUtil.UpdateListener() {
                    @Override
                    public void onRefresh(DdmsNode ddmsNode, FirmwareUtil.UpdateStep updateStep, int progress) {
                        // Every reported step is forwarded with its progress, and
                        // refreshUpdateStep decides whether the number is shown.
                        refreshUpdateStep(updateStep, progress);
                    }
                }
        );
    }

    /**
     * Redraws the whole step list from a single step value. Every branch writes all four texts,
     * all four drawables, the start button's visibility, the cancel button and the progress bar,
     * so steps can arrive in any order. Steps before the current one get a checkmark, and progress
     * is shown only for Download and Update.
     */
    private void refreshUpdateStep(FirmwareUtil.UpdateStep updateStep, int progress) {
        switch (updateStep) {
            // Idle state, also used on first show; progress is ignored here.
            case Undefined:
                txtInitialize.setText(contentInitialize);
                txtDownload.setText(contentDownload);
                txtUpdate.setText(contentUpdate);
                txtApply.setText(contentApply);
                txtInitialize.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtUpdate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                btnUpdateStart.setVisibility(View.VISIBLE);
                btnUpdateCancel.setText(contentCancel);
                btnUpdateCancel.setVisibility(View.VISIBLE);
                progressBarUpdate.setVisibility(View.INVISIBLE);
                break;
            // Initialize shows no percentage, only its in-progress text while the progress bar is
            // visible.
            case Initialize:
                txtInitialize.setText(contentInitializing);
                txtDownload.setText(contentDownload);
                txtUpdate.setText(contentUpdate);
                txtApply.setText(contentApply);
                txtInitialize.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtUpdate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Both buttons hide while a step runs, so the screen offers no way to restart or
                // leave.
                btnUpdateStart.setVisibility(View.INVISIBLE);
                btnUpdateCancel.setVisibility(View.INVISIBLE);
                progressBarUpdate.setVisibility(View.VISIBLE);
                break;
            case Download:
                txtInitialize.setText(contentInitialize);
                // Example: progress 42 gives the downloading text followed by " 42%"; %% prints a
                // literal percent sign.
                txtDownload.setText(String.format(Locale.getDefault(), "%s %d%%", contentDownloading, progress));
                txtUpdate.setText(contentUpdate);
                txtApply.setText(contentApply);
                txtInitialize.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtUpdate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                btnUpdateStart.setVisibility(View.INVISIBLE);
                btnUpdateCancel.setVisibility(View.INVISIBLE);
                progressBarUpdate.setVisibility(View.VISIBLE);
                break;
            case Update:
                txtInitialize.setText(contentInitialize);
                txtDownload.setText(contentDownload);
                txtUpdate.setText(String.format(Locale.getDefault(), "%s %d%%", contentUpdating, progress));
                txtApply.setText(contentApply);
                txtInitialize.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtUpdate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                txtApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                btnUpdateStart.setVisibility(View.INVISIBLE);
                btnUpdateCancel.setVisibility(View.INVISIBLE);
                progressBarUpdate.setVisibility(View.VISIBLE);
                break;
            // Apply shows no percentage even though a progress value arrives.
            case Apply:
                txtInitialize.setText(contentInitialize);
                txtDownload.setText(contentDownload);
                txtUpdate.setText(contentUpdate);
                txtApply.setText(contentApplying);
                txtInitialize.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtUpdate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                btnUpdateStart.setVisibility(View.INVISIBLE);
                btnUpdateCancel.setVisibility(View.INVISIBLE);
                progressBarUpdate.setVisibility(View.VISIBLE);
                break;
            case Done:
                txtInitialize.setText(contentInitialize);
                txtDownload.setText(contentDownload);
                txtUpdate.setText(contentUpdate);
                txtApply.setText(contentApply);
                txtInitialize.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtDownload.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtUpdate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                txtApply.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_checkmark, 0);
                btnUpdateStart.setVisibility(View.INVISIBLE);
                // The cancel button now shows the done text and calls onClose, which succeeds
                // because updating is cleared below.
                btnUpdateCancel.setText(contentDone);
                btnUpdateCancel.setVisibility(View.VISIBLE);
                progressBarUpdate.setVisibility(View.INVISIBLE);
                // Records the new version on the node in the same dotted form as the
                // latest-version label.
                node.setFirmwareVersion(String.format(
                        "%s.%s.%s",
                        firmwareInfo.getLibreVersion(),
                        firmwareInfo.getMcuVersion(),
                        node.regionType
                ));
                // Read after the setFirmwareVersion call, so the label shows node.fwVersion as it
                // stands after that call.
                txtCurrentVersion.setText(String.format("%s %s", currentVersion, node.fwVersion));
                // Only this step clears the flag, so back stays blocked until Done is reported.
                updating = false;
                break;
            default:
                break;
        }
    }

    /**
     * True from startUpdate until the Done step; read by onBackPressed.
     */
    boolean updating=false;
    @Override
    public void onBackPressed() {
        // While updating, the back action is swallowed; this covers the system back key and the
        // cancel button, which calls onBackPressed.
        if(!updating){
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fw_update);
        ButterKnife.bind(this);
        // Both node and firmwareInfo are dereferenced in onPostCreate, so neither may be null
        // here.
        node = app.mainPresenter.settingsDdmsNode;
        firmwareInfo = FirmwareHelper.INSTANCE.getFirmwareInfo(node);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        txtCurrentVersion.setText(String.format("%s %s", currentVersion, node.fwVersion));
        txtLatestVersion.setText(
                String.format(
                        "%s %s.%s.%s",
                        latestVersion,
                        firmwareInfo.getLibreVersion(),
                        firmwareInfo.getMcuVersion(),
                        node.regionType
                )
        );
        // Starts in the idle layout with the start and cancel buttons visible; -1 is passed
        // because Undefined ignores progress.
        refreshUpdateStep(FirmwareUtil.UpdateStep.Undefined, -1);
    }

    @Override
    protected void initTitleBar() {
        // The title-bar back button is hidden, so leaving goes through the cancel button or the
        // system back key, both gated by updating.
        btnTitleBarLeft.setVisibility(View.INVISIBLE);
        btnTitleBarRight.setVisibility(View.INVISIBLE);
        txtTitleBarTitle.setText(titleFirmwareUpdate);
    }
}
