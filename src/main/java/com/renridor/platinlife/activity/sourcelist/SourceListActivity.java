/*
 * Shows the library screen: a list of playback sources for the speaker selected in
 * PlaybackManager, with a mini player for that speaker's playback. getSourceList rebuilds the list
 * from three inputs. These are the UPnP device handler obtained once UpnpService binds, the
 * DdmsNode whose address matches the current playback (found in onResume), and that node's model
 * type, which decides whether the USB/Bluetooth items or the OS440 input item appear. Bluetooth
 * and aux switches go to the speaker as LUCI messages through LuciController, while OS440 input
 * switches go through the TcpClientManager client and their replies come back on the
 * Os440TcpListener. Each OS440 request is covered by a loading dialog that a reply or a
 * three-second countdown closes.
 */
package com.renridor.platinlife.activity.sourcelist;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.ielse.view.SwitchView;

import com.hannesdorfmann.adapterdelegates2.AdapterDelegatesManager;
import com.renridor.dlnalib.HsDevice;
import com.renridor.dlnalib.HsDeviceHandler;
import com.renridor.dlnalib.HsUpnpHandler;
import com.renridor.dlnalib.HsUpnpService;
import com.renridor.dlnalib.dms.IMediaBrowser;
import com.renridor.dlnalib.dms.MediaBrowser;
import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.librecontroller.model.PlaybackMetadata;
import com.renridor.libreplayer.LuciPlayback;
import com.renridor.libreplayer.PlaybackManager;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.PlatinLifeApplication.BundleKey;
import com.renridor.platinlife.R;
import com.renridor.platinlife.activity.browser.BrowseActivity;
import com.renridor.platinlife.activity.devicelist.DeviceListActivity;
import com.renridor.platinlife.activity.nowplaying.NowPlayingActivity;
import com.renridor.platinlife.activity.sourcedetail.SourceDetailActivity;
import com.renridor.platinlife.mvp.model.SourceItem;
import com.renridor.platinlife.mvp.model.SourceItemBT;
import com.renridor.platinlife.mvp.model.SourceItemLocal;
import com.renridor.platinlife.mvp.model.SourceItemNativeApp;
import com.renridor.platinlife.mvp.model.SourceItemNetwork;
import com.renridor.platinlife.mvp.model.SourceItemUDisk;
import com.renridor.platinlife.mvp.model.SourceOs440;
import com.renridor.platinlife.mvp.model.TcpClientManager;
import com.renridor.platinlife.service.UpnpService;
import com.renridor.platinlife.util.DeviceModel;
import com.renridor.platinlife.util.Sourcetype;
import com.renridor.platinlife.util.ToastUtil;
import com.renridor.socketlib.TcpClient;
import com.mylhyl.circledialog.CircleDialog;
import com.squareup.picasso.Picasso;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SourceListActivity extends BaseActivity {

    /**
     * Window in milliseconds for the double-press exit in onBackPressed: a second Back within 1500
     * ms of the first leaves the screen.
     */
    private static final long WAIT_TIME = 1500;

	//region Private members
	private String TAG="SourceListActivity";
	/**
	 * Time of the last Back press that showed the exit toast; starting at 0 makes the first press
	 * always fall outside the window.
	 */
	private long latestBackTime = 0;
	private SourceListAdapter sourceListAdapter;
	/**
	 * Speaker node matching the current playback's address, set in onResume; stays null until a
	 * match is found, and while null getSourceList adds no model-specific items.
	 */
	private DdmsNode browseNode = null;
	/**
	 * TCP client for browseNode taken from TcpClientManager; null means no connection, which the
	 * OS440 handlers route to clientNull.
	 */
	private TcpClient myclient;
	private SourceItemLocal sourceItemLocal;
	private SourceItemNativeApp sourceNativeAppQQMusic;
	private SourceItemNativeApp sourceNativeAppSpotify;
	private SourceItemUDisk sourceItemUDisk;
	private SourceItemBT sourceItemBT;
	private SourceOs440 mSourceOs440;
	/**
	 * Replaced by a new dialog on every showDialog call; closeDialog acts only on the latest one.
	 */
	private LoadingDialog ld;
	private int showTime=0;
	/**
	 * Three-second timeout for an OS440 request; started by showDialog and cancelled by
	 * closeDialog, so a reply inside three seconds prevents the timeout toast.
	 */
	private CountDownTimer mCountDownTimer;
    /**
     * Recreated on each onResume and registered as TcpClientManager's single OS440 listener until
     * onDestroy unbinds it.
     */
    private TcpClientManager.Os440TcpListener mOs440TcpListener;
	//endregion Private members

	//region Resources and views
	@BindString(R.string.txt_content_library) String titleLibrary;
	@BindString(R.string.txt_content_local_source) String titleLocalContent;
	@BindString(R.string.txt_content_fm) String titleFM;
	@BindString(R.string.txt_content_qqmusic) String titleQQMusic;
	@BindString(R.string.txt_content_spotify) String titleSpotify;
	@BindString(R.string.txt_content_udisk) String titleUDisk;
	@BindString(R.string.txt_content_bt) String titleBluetooth;
	@BindString(R.string.txt_auxin) String titleAuxin;
	@BindString(R.string.rca) String rca;
	@BindString(R.string.opt) String opt;
	@BindView(R.id.listContent)
	RecyclerView listSource;
	@BindView(R.id.imbMiniPlayPause) ImageButton imbMiniPlayPause;
	@BindView(R.id.imgMiniAlbumArt) ImageView imgMiniAlbumArt;
	@BindView(R.id.txtMiniPlaySubtitle)
	TextView txtMiniPlaySubtitle;
	@BindView(R.id.txtMiniPlayTitle) TextView txtMiniPlayTitle;

	//endregion Resources and views

	//region Activity lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contentlist_default);
		ButterKnife.bind(this);

		// Source items are built once here and reused on every list rebuild, so state set on them,
		// such as the local browser or the OS440 source, carries over between rebuilds.
		sourceItemLocal = new SourceItemLocal(titleLocalContent, R.drawable.ic_content_local);

		sourceNativeAppQQMusic = new SourceItemNativeApp(titleQQMusic, R.drawable.qqmusic, "com.tencent.qqmusic");
		sourceNativeAppSpotify = new SourceItemNativeApp(titleSpotify, R.drawable.spotify, "com.spotify.music");

		sourceItemUDisk=new SourceItemUDisk(titleUDisk,R.mipmap.ic_icusb);

		sourceItemBT=new SourceItemBT(titleBluetooth,R.mipmap.bluetooth,titleAuxin,R.mipmap.ic_auxin);
		mSourceOs440 = new SourceOs440(rca,R.mipmap.icon_rca,opt,R.mipmap.icon_optical,titleBluetooth,R.mipmap.bluetooth);

		// Binding starts the UPnP service if needed; deviceHandler and upnpHandler stay null until
		// onServiceConnected, and the list shows no local browser or network servers before then.
		bindService(new Intent(this, UpnpService.class), upnpServiceConnection, Context.BIND_AUTO_CREATE);

		AdapterDelegatesManager<List<SourceItem>> adapterDelegatesManager = new AdapterDelegatesManager<>();
        // Each OS440 switch handler below follows the same path. While the current playback is on
        // the cast source and playing, it only shows a toast. Otherwise it sets the switch, sends
        // the request over myclient and shows the loading dialog, which a reply on the listener or
        // the timeout closes; with no client it calls clientNull instead.
        adapterDelegatesManager.addDelegate(new Sourceos440AdapterDelegate(new Sourceos440AdapterDelegate.ActionListener() {
            @Override
            public void onClick(SourceOs440 sourceItemOs440) {

            }

            @Override
            public void onBTClickOn(SourceOs440 sourceItemOs440, SwitchView switchbt) {//BT
                final LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;

                // Metadata is checked for null before its fields are read, because a playback can
                // exist before any metadata has arrived.
                if (currentPlayback != null && currentPlayback.metadata() != null && currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                        currentPlayback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                    ToastUtil.INSTANCE.show(SourceListActivity.this, R.string.toast_speaker_casting);

                } else {
                    switchbt.toggleSwitch(true);
                    if(myclient!=null) {
                        TcpClientManager.getINstance().setBt(true,myclient);
                        showDialog();
                    }else{
                        clientNull();
                    }

                }
            }

            @Override
            public void onBTClickOff(SourceOs440 sourceItemOs440, SwitchView switchbt) {
                final LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;

                if (currentPlayback != null && currentPlayback.metadata() != null && currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                        currentPlayback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                    ToastUtil.INSTANCE.show(SourceListActivity.this, R.string.toast_speaker_casting);
                } else {
                    switchbt.toggleSwitch(true);
                    if(myclient!=null) {
                        TcpClientManager.getINstance().setBt(false,myclient);
                        showDialog();
                    }else{
                        clientNull();
                    }

                }

            }

            @Override
            public void onRCAClickOn(SourceOs440 sourceItemOs440,SwitchView switchon) {//rca
                LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;
                if (currentPlayback != null && currentPlayback.metadata() != null && currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                        currentPlayback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                    ToastUtil.INSTANCE.show(SourceListActivity.this, R.string.toast_speaker_casting);

                } else {
                    switchon.toggleSwitch(true);
                    if(myclient!=null){
                        TcpClientManager.getINstance().setRCA(true,myclient);
                        showDialog();
                    }else {
                        clientNull();
                    }

                }
            }

            @Override
            public void onRCAClickOff(SourceOs440 sourceItemOs440, SwitchView switchoff) {
                final LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;

                if (currentPlayback != null && currentPlayback.metadata() != null && currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                        currentPlayback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                    ToastUtil.INSTANCE.show(SourceListActivity.this, R.string.toast_speaker_casting);
                } else {
                    switchoff.toggleSwitch(true);
                    if(myclient!=null) {
                        TcpClientManager.getINstance().setRCA(false,myclient);
                        showDialog();
                    }else{
                        clientNull();
                    }

                }

            }

            @Override
            public void onOPTClickOn(SourceOs440 sourceItemOs440, SwitchView switchon) {//OPTICAL

                final LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;

                if (currentPlayback != null && currentPlayback.metadata() != null && currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                        currentPlayback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                    ToastUtil.INSTANCE.show(SourceListActivity.this, R.string.toast_speaker_casting);

                } else {
                    switchon.toggleSwitch(true);
                    if(myclient!=null) {
                        TcpClientManager.getINstance().setOPT(true,myclient);
                        showDialog();
                    }else {
                        clientNull();
                    }

                }

            }

            @Override
            public void onOPTClickOff(SourceOs440 sourceItemOs440, SwitchView switchoff) {
                final LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;

                if (currentPlayback != null && currentPlayback.metadata() != null && currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
                        currentPlayback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
                    ToastUtil.INSTANCE.show(SourceListActivity.this, R.string.toast_speaker_casting);
                } else {
                    switchoff.toggleSwitch(true);
                    if(myclient!=null) {
                        TcpClientManager.getINstance().setOPT(false,myclient);
                        showDialog();
                    }else {
                        clientNull();
                    }
                }

            }
        }));
		// The local browser is created lazily by setupLocalBrowser, so tapping before a local
		// media server is found only shows a not-ready toast.
		adapterDelegatesManager.addDelegate(new SourceLocalAdapterDelegate(new SourceLocalAdapterDelegate.ActionListener() {
			@Override
			public void onClick(SourceItemLocal sourceItemLocal) {
				if (sourceItemLocal.browser == null) {
					ToastUtil.INSTANCE.show(SourceListActivity.this, R.string.toast_local_content_not_ready);
				}
				else {
					// The presenter holds the browser for SourceDetailActivity, so it must be set
					// before that activity starts; "0" is the UPnP root container id.
					app.mainPresenter.setUpnpBrowser(sourceItemLocal.browser);

					Intent i = new Intent(SourceListActivity.this, SourceDetailActivity.class);
					i.putExtra(BundleKey.SOURCE_DETAIL_TITLE, sourceItemLocal.title);
					i.putExtra(BundleKey.SOURCE_DETAIL_BROWSE_ID, "0");
					startActivity(i);
					animateStartActivity();
				}
			}
		}));

		adapterDelegatesManager.addDelegate(new SourceNativeAppAdapterDelegate(new SourceNativeAppAdapterDelegate.ActionListener() {
			@Override
			public void onClick(SourceItemNativeApp sourceNativeApp) {
				// A null launch intent means the package is not installed, so the handler falls
				// back to a store search for the package name.
				Intent intent = getPackageManager().getLaunchIntentForPackage(sourceNativeApp.packageName);
				if (intent == null) {
					Uri uri = Uri.parse("market://search?q=" + sourceNativeApp.packageName);
					intent = new Intent(Intent.ACTION_VIEW, uri);
				}
				// startActivity can still fail when no app handles the store URI, which is shown
				// as a toast instead of a crash.
				try {
					startActivity(intent);
				}catch (Exception e){
					ToastUtil.INSTANCE.show(SourceListActivity.this, R.string.installtheprogram,Toast.LENGTH_SHORT);
				}
			}
		}));

		adapterDelegatesManager.addDelegate(new SourceNetworkAdapterDelegate(new SourceNetworkAdapterDelegate.ActionListener() {
			@Override
			public void onClick(SourceItemNetwork sourceItemNetwork) {

				app.mainPresenter.setUpnpBrowser(sourceItemNetwork.browser);
				Intent intent = new Intent(SourceListActivity.this, SourceDetailActivity.class);
				intent.putExtra(BundleKey.SOURCE_DETAIL_TITLE, sourceItemNetwork.title);
				intent.putExtra(BundleKey.SOURCE_DETAIL_BROWSE_ID, "0");
				startActivity(intent);
				animateStartActivity();
			}
		}));
		adapterDelegatesManager.addDelegate(new SourceUdiskAdapterDelegate(new SourceUdiskAdapterDelegate.ActionListener() {
			@Override
			public void onClick(SourceItemUDisk sourceItemUDisk) {

				Intent intent = new Intent(SourceListActivity.this, BrowseActivity.class);
				// Browsing targets the speaker of the current playback by its address rather than
				// browseNode.
				intent.putExtra(BundleKey.BROWSE_NODE_ADDRESS, PlaybackManager.INSTANCE.currentPlayback.address());
				intent.putExtra(BundleKey.BROWSE_INDEX, 3);
				startActivity(intent);
			}
		}));
	    // Bluetooth and aux switches talk to browseNode over LUCI. The MASTERBOX model gets
	    // BTON/BTOFF through the IoT control message, and every other model gets ON/OFF through
	    // the Bluetooth message.
	    adapterDelegatesManager.addDelegate(new SourceBTAdapterDelegate(new SourceBTAdapterDelegate.ActionListener() {
            @Override
            public void onClick(SourceItemBT sourceItemBT) {

            }

            @Override
            public void onAuxClickOn(SourceItemBT sourceItemBT,SwitchView switchon) {
                // Aux start and stop carry an empty payload; the message id alone selects the
                // action.
                LuciMessage mes = new LuciMessage("", LuciDefines.MID_AUX_START, LuciDefines.COMMAND_TYPE_SET);
                LuciController.send(mes, browseNode);
                switchon.toggleSwitch(true);
            }

            @Override
            public void onAuxClickOff(SourceItemBT sourceItemBT, SwitchView switchoff) {
                LuciMessage mes = new LuciMessage("", LuciDefines.MID_AUX_STOP, LuciDefines.COMMAND_TYPE_SET);
                LuciController.send(mes, browseNode);
                switchoff.toggleSwitch(false);

            }

            @Override
            public void onBTClickOn(SourceItemBT sourceItemBT,SwitchView switchbt) {//BT
                if(browseNode.modelType.equals(DeviceModel.MASTERBOX)){
                    LuciMessage mes = new LuciMessage("BTON", LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                    LuciController.send(mes, browseNode);
                }else
                {
                    LuciMessage mes = new LuciMessage("ON", LuciDefines.MID_BLUETOOTH, LuciDefines.COMMAND_TYPE_SET);
                    LuciController.send(mes, browseNode);
                }
                // The global flag is set only when Bluetooth is turned on; turning it off leaves
                // it unchanged.
                Sourcetype.BTCLICK =true;
                switchbt.toggleSwitch(true);
            }

            @Override
            public void onBTClickOff(SourceItemBT sourceItemBT, SwitchView switchbt) {
                if(browseNode.modelType.equals(DeviceModel.MASTERBOX)){
                    LuciMessage mes = new LuciMessage("BTOFF", LuciDefines.MID_IOT_CONTROL, LuciDefines.COMMAND_TYPE_SET);
                    LuciController.send(mes, browseNode);
                }else {
                    LuciMessage mes = new LuciMessage("OFF", LuciDefines.MID_BLUETOOTH, LuciDefines.COMMAND_TYPE_SET);
                    LuciController.send(mes, browseNode);
                }
                switchbt.toggleSwitch(false);
            }
        }));


		sourceListAdapter = new SourceListAdapter(adapterDelegatesManager);
        // Counts down 3000 ms in 1000 ms ticks; the ticks only log the seconds left, and finishing
        // shows the timeout toast and closes the dialog.
        mCountDownTimer=new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG,"mCountDownTimer"+millisUntilFinished/1000);

            }

            @Override
            public void onFinish() {
                ToastUtil.INSTANCE.show(SourceListActivity.this,R.string.toast_timeout,Toast.LENGTH_SHORT);
                closeDialog();
            }
        };
	}

	/**
	 * Storage permissions checked by requestPermission before the UPnP service is started.
	 */
	String[] permissions = {
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
    /**
     * Reused across calls; requestPermission clears it first so that only currently ungranted
     * permissions are requested.
     */
    List<String> mPermissionList = new ArrayList<>();
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 1 matches the one passed in requestPermission. Only the first result is
        // checked, so with two permissions requested the service starts when the first is granted.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("-------->", "授权请求被允许");
                    startService(new Intent(this, UpnpService.class));
                } else {
                    Log.e("-------->", "授权请求被拒绝");
                    Toast.makeText(this, R.string.toast_openpermission, Toast.LENGTH_LONG).show();
                }
        }
    }
    /**
     * Starts UpnpService right away when every permission is already granted; otherwise the start
     * waits for onRequestPermissionsResult.
     */
    public void requestPermission() {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            startService(new Intent(this, UpnpService.class));
        } else {//请求权限方法
            // This local array holds only the ungranted subset and hides the field of the same
            // name.
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }
	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The adapter is attached here, after onCreate has built it and ButterKnife has bound
		// listSource.
		listSource.setLayoutManager(new LinearLayoutManager(this));
		listSource.setAdapter(sourceListAdapter);
		// The device list opens on top of this screen straight away, passing on the edit key from
		// this activity's own intent.
		Intent scenelist=new Intent(SourceListActivity.this, DeviceListActivity.class);
		scenelist.putExtra(BundleKey.DEVICE_LIST_EDIT_KEY, getIntent().getStringExtra(BundleKey.DEVICE_LIST_EDIT_KEY));
		startActivity(scenelist);
	}

	@Override
	protected void onResume() {
		super.onResume();
        mOs440TcpListener=new TcpClientManager.Os440TcpListener() {
            @Override
            public void sleepmode() {
                getWakeup();
            }

            @Override
            public void getBass(byte[] bass) {}

            @Override
            public void getTreble(byte[]treble) {
            }

            @Override
            public void getstandBy(byte standBy) {
            }

            @Override
            public void getSource(int source) {
                // Source codes 0 to 3 update the OS440 item and rebuild the list; codes 1, 2 and 3
                // also set the mini player subtitle to the RCA, optical and Bluetooth labels. Any
                // other code changes nothing and leaves the dialog open until the timeout.
                switch(source){
                    case 0:
                        mSourceOs440.setSource(0);
                        updateSourceList();
                        closeDialog();
                        break;
                    case 1:
                        mSourceOs440.setSource(1);
                        updateSourceList();

                        imgMiniAlbumArt.setImageResource(R.drawable.ic_default_artwork);
                        txtMiniPlaySubtitle.setText(R.string.rca);
                        closeDialog();
                        break;
                    case 2:
                        mSourceOs440.setSource(2);
                        updateSourceList();

                        imgMiniAlbumArt.setImageResource(R.drawable.ic_default_artwork);
                        txtMiniPlaySubtitle.setText(R.string.opt);
                        closeDialog();
                        break;
                    case 3:
                        mSourceOs440.setSource(3);
                        updateSourceList();

                        imgMiniAlbumArt.setImageResource(R.drawable.ic_default_artwork);
                        txtMiniPlaySubtitle.setText(R.string.txt_bt);
                        closeDialog();
                        break;
                }
            }

            @Override
            public void getChannel(byte channel) {}

            @Override
            public void setResult(boolean result) {
                // A failed result leaves the dialog open, so the countdown's timeout toast reports
                // it.
                if(result){
                    closeDialog();
                }
            }
        };

        TcpClientManager.getINstance().setOs440TcpListener(mOs440TcpListener);
		// Paired with the unregister in onPause, so UPnP add/remove broadcasts update the list
		// only while the screen is in front.
		registerReceiver(upnpUpdateReceiver, HsUpnpService.getDeviceUpdateIntentFilter());

		LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;
		if (currentPlayback != null) {
			Log.d(TAG,currentPlayback.address());
			// Each node's address is compared with the current playback's. On a match browseNode
			// is taken, and the speaker is asked for its source and standby state over TCP, or a
			// TCP connection is started when no client exists yet.
			List<DdmsNode> nodes = DdmsScanner.INSTANCE.getAllNodes(true);
			for (DdmsNode node : nodes) {
				if (node.address.equals(currentPlayback.address())) {
					Log.d(TAG, node.address);
					browseNode = node;
                    myclient =TcpClientManager.getINstance().getTcpclient(browseNode.address);
                    if(myclient!=null) {
                        TcpClientManager.getINstance().getSource(myclient);
                        TcpClientManager.getINstance().getStandby(myclient);
                    }else{
                        TcpClientManager.getINstance().connectTcp();
                    }
				}
			}
		}
		// Rebuilt on every resume because browseNode, and with it the model-specific items, may
		// have changed.
		updateSourceList();
		updateMiniPlayerUI();
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(upnpUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(upnpServiceConnection);

		// Drops the OS440 listener so TcpClientManager stops calling back into this finished
		// activity.
		TcpClientManager.getINstance().unBindLinster();
		// A loading dialog still up goes with the screen, and its timeout with it.
		closeDialog();
		// Stops the service that requestPermission may have started; the binding was released
		// above.
		stopService(new Intent(this, UpnpService.class));
	}
	//endregion Activity lifecycle



	//region UI Event Handlers


	@OnClick(R.id.btnTitleBarRight)
	void showSceneList()
	{
		Intent intent = new Intent(SourceListActivity.this, DeviceListActivity.class);
		startActivity(intent);
		animateStartActivity();
	}

	@OnClick(R.id.layoutMiniPlayer)
	void showNowPlaying() {
		Intent intent = new Intent(SourceListActivity.this, NowPlayingActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.imbMiniPlayPause)
	void onMiniPlayPause() {

		// Play/pause is blocked while the speaker is playing from the cast source; with no current
		// playback a tap does nothing.
		final LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;

		if (currentPlayback != null){
			if (currentPlayback.metadata() != null && currentPlayback.metadata().playSource.equals(LuciDefines.PlaySource.GoogleCast) &&
					currentPlayback.metadata().playState.equals(LuciDefines.PlayState.Playing)) {
				ToastUtil.INSTANCE.show(this, R.string.toast_speaker_casting);
			} else {
				currentPlayback.triggerPlayPause();
			}
		}
	}
	//endregion UI Event Handlers.

	//region override methods
	@Override
	public void onBackPressed() {
		long currentTime=System.currentTimeMillis();
		// Example: a press at 10000 ms stores 10000 and shows the toast. A press at 11000 ms is
		// 1000 ms later, within 1500, so it exits; a press at 12000 ms would be 2000 ms later and
		// only restart the window.
		if (currentTime - latestBackTime > WAIT_TIME) {
			latestBackTime=currentTime;
			ToastUtil.INSTANCE.show(this, R.string.toast_exit_confirm);
		}
		else {
              // The exit toast is cancelled so it does not linger after the screen closes.
              ToastUtil.INSTANCE.cancel();
				super.onBackPressed();
			}
	}
	/**
	 * Shown when the OS440 listener reports sleep mode. Confirming sends the standby request with
	 * true and then asks for the current source; cancel only closes the dialog.
	 */
	public void getWakeup(){
		new CircleDialog.Builder(this)
				.setTitle(getString(R.string.text_notice))
				.setText(getString(R.string.text_sleep_notice))
				.setPositive(getString(R.string.text_wakeup), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TcpClientManager.getINstance().setStandBy(myclient,true);
					    TcpClientManager.getINstance().getSource(myclient);
					}
				}).setNegative(getString(R.string.txt_button_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
	//endregion override methods

	//region Private methods
	private void updateSourceList() {
		sourceListAdapter.setItems(getSourceList());
	}

	/**
	 * Order is fixed: local content, then remote media servers, then model items. MASTERBOX and
	 * CUBESUB get the USB and Bluetooth items, and OS440 gets its input item; other models and a
	 * null browseNode get neither.
	 */
	private List<SourceItem> getSourceList() {
		List<SourceItem> sources = new ArrayList<>();
		addLocalContent(sources);
		addNetworkContent(sources);
		if(browseNode!=null){
			if(browseNode.modelType.equals(DeviceModel.MASTERBOX)||browseNode.modelType.equals(DeviceModel.CUBESUB)){
				addUdiskContent(sources);
			}
			if(browseNode.modelType.equals(DeviceModel.OS440)){
				addOs440Content(sources);
			}
		}

		return sources;
	}

    private void addOs440Content(List<SourceItem> sources) {
        sources.add(mSourceOs440);
    }

    private void addUdiskContent(List<SourceItem> sources) {
		sources.add(sourceItemUDisk);
        sources.add(sourceItemBT);
	}

	private void addLocalContent(List<SourceItem> sources) {
		setupLocalBrowser();

		sources.add(sourceItemLocal);
	}

	private void setupLocalBrowser() {
		// The browser is built once; later rebuilds keep the first one even if devices change.
		if (sourceItemLocal.browser != null) return;

		if (deviceHandler != null) {
			List<HsDevice> localDevices = deviceHandler.getLocal();
			// Only the first local device that is a media server is used.
			for (HsDevice device: localDevices) {
				if (device.isDms()) {
					sourceItemLocal.browser = new MediaBrowser(device, upnpHandler.getControlPoint());
					return;
				}
			}
		}
	}

	private void addNativeApp(List<SourceItem> sources) {
		sources.add(sourceNativeAppSpotify);
		sources.add(sourceNativeAppQQMusic);
	}

	private void addNetworkContent(List<SourceItem> sources) {
		// Returns nothing until the UPnP service has connected.
		if (deviceHandler == null) return;

		List<HsDevice> allDmsDevices = deviceHandler.getDms();
		for (HsDevice device: allDmsDevices) {
			// Local servers are skipped here because the local item already covers them. A new
			// browser is built for each remote server on every rebuild.
			if (!device.isLocal()) {
				IMediaBrowser browser = new MediaBrowser(device, upnpHandler.getControlPoint());
				sources.add(new SourceItemNetwork(device.getName(), R.drawable.ic_content_network, browser));
			}
		}
	}

	//endregion Private methods

	//region Event handlers
	@Override
	public void onLuciMessageEvent(MessageEvent event) {
		super.onLuciMessageEvent(event);
		int messageBoxId = event.message.messageBoxId;
		// The listed message ids go on to refresh the mini player; any other id returns at default
		// without touching the UI.
		switch (messageBoxId) {
			case LuciDefines.MID_CURRENT_SOURCE:
			case LuciDefines.MID_CURRENT_PLAY_STATUS:
			case LuciDefines.MID_DDMS_QUERY:
				break;
			case LuciDefines.MID_AUX_START:
				Log.d(TAG,"getmessage 95"+new String(event.message.payload));

				break;
			case LuciDefines.MID_AUX_STOP:
				Log.d(TAG,"getmessage 96"+new String(event.message.payload));

				break;
			case LuciDefines.MID_BLUETOOTH:
			Log.d(TAG,"getmessage 209"+new String(event.message.payload));


			break;
			case LuciDefines.MID_ENV_ITEM:
				new String(event.message.payload);

				break;
			case LuciDefines.MID_GET_UI:
				JSONObject o=event.getJsonObject();
				if(o!=null){
					try {
						// The value read is discarded; only a JSONException is logged.
						o.getInt("CMD ID");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case LuciDefines.DEVICE_ATTACHMENT_STATUS:

				event.getJsonObject();
				break;
			default:
				return;
		}

		LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;
		// Refreshes only for messages from the speaker of the current playback, so traffic from
		// other speakers leaves the mini player alone.
		if (currentPlayback != null && currentPlayback.address().equals(event.address)) {
			updateMiniPlayerUI();
		}
	}


	@Override
	protected void initTitleBar() {
		btnTitleBarLeft.setVisibility(View.INVISIBLE);
		btnTitleBarRight.setText(R.string.txt_content_devices);
		txtTitleBarTitle.setText(titleLibrary);
	}
	//endregion Event handlers

	private void updateMiniPlayerUI() {

		LuciPlayback currentPlayback = PlaybackManager.INSTANCE.currentPlayback;
		if (currentPlayback == null) return;

		txtMiniPlayTitle.setText(currentPlayback.playerName());

		PlaybackMetadata metadata = currentPlayback.metadata();
		// Missing metadata or a stopped state shows the placeholder art, the no-metadata text and
		// the play icon, then skips the rest.
		if (metadata == null || metadata.playState.equals(LuciDefines.PlayState.Stopped)) {
			imgMiniAlbumArt.setImageResource(R.drawable.ic_default_artwork);
			txtMiniPlaySubtitle.setText(R.string.txt_content_playback_metadata_none);
			imbMiniPlayPause.setImageResource(R.drawable.ic_play);
			return;
		}

		Picasso.with(this)
				.load(metadata.albumArtUrl)
				.placeholder(R.drawable.ic_default_artwork)
				.error(R.drawable.ic_default_artwork)
				.into(imgMiniAlbumArt);

		// The track name is compared against the literal text "null", which stands for a missing
		// name.
		if (metadata.trackName.equals("null"))
			txtMiniPlaySubtitle.setText(R.string.txt_content_playback_metadata_none);
		else
			txtMiniPlaySubtitle.setText(metadata.trackName);
		if (metadata.playState.equals(LuciDefines.PlayState.Playing))
			imbMiniPlayPause.setImageResource(R.drawable.ic_pause);
		else
			imbMiniPlayPause.setImageResource(R.drawable.ic_play);



        // These overrides run after the normal fields are set, so a Bluetooth source or an active
        // cast replaces art, subtitle and title with fixed values.
        if (metadata.playSource.equals(LuciDefines.PlaySource.Bluetooth)){
            imgMiniAlbumArt.setImageResource(R.drawable.ic_default_artwork);
            txtMiniPlaySubtitle.setText("");
            txtMiniPlayTitle.setText(R.string.txt_bt);
        }


		if (metadata.playSource.equals(LuciDefines.PlaySource.GoogleCast) && metadata.playState.equals(LuciDefines.PlayState.Playing)) {
            imgMiniAlbumArt.setImageResource(R.drawable.ic_default_artwork);
            txtMiniPlaySubtitle.setText("");
            txtMiniPlayTitle.setText(R.string.txt_casting);
        }


	}

	//region Upnp-related
	protected HsDeviceHandler deviceHandler;
	protected HsUpnpHandler upnpHandler;

	protected final ServiceConnection upnpServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			// The binder is cast straight to HsUpnpHandler; the list is rebuilt so the local
			// browser and network servers appear as soon as the device handler exists.
			upnpHandler = (HsUpnpHandler) rawBinder;
			deviceHandler = upnpHandler.getDeviceHandler();
			updateSourceList();
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
		}
	};

	protected void onUpnpMediaServerAdded(String udn) {
		updateSourceList();
	}

	protected void onUpnpMediaServerRemoved(String udn) {
		updateSourceList();
	}

	/**
	 * Both add and remove rebuild the whole list, whatever device the UDN extra names.
	 */
	protected final BroadcastReceiver upnpUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case HsUpnpService.ACTION_UPNP_DEVICE_ADD:
					String udnAdd = intent.getStringExtra(HsUpnpService.BUNDLE_UPNP_DEVICE_KEY);
					onUpnpMediaServerAdded(udnAdd);
					break;
				case HsUpnpService.ACTION_UPNP_DEVICE_REMOVE:
					String udnRemove = intent.getStringExtra(HsUpnpService.BUNDLE_UPNP_DEVICE_KEY);
					onUpnpMediaServerRemoved(udnRemove);
					break;
				default:
					break;
			}
		}
	};
	//endregion Upnp-related.
    public void checkUdisk(DdmsNode node){

        // Sends four LUCI queries to the node in turn: attachment status, the home UI request, the
        // model read, and finally the current source through getSource.
        LuciMessage attachmentQuery = new LuciMessage(LuciDefines.DEVICE_ATTACHMENT_STATUS, LuciDefines.COMMAND_TYPE_GET);
        LuciController.send(attachmentQuery, node);
		Log.d(TAG,"send lucimessage 38 to confirm whether to insert usb drive");
        LuciMessage homeQuery = new LuciMessage("GETUI:HOME", LuciDefines.MID_BROWSE_CONTROL, LuciDefines.COMMAND_TYPE_SET);
        LuciController.send(homeQuery, node);

        LuciMessage modelQuery = new LuciMessage( "READ_Model", LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_GET);

        LuciController.send(modelQuery, node);
		Log.d(TAG,"send lucimessage 208 read model");
	getSource(node);
    }
	/**
	 * Reports the missing TCP client and asks TcpClientManager to connect to browseNode's address,
	 * so a later tap can find a client.
	 */
	public void clientNull(){

		ToastUtil.INSTANCE.show(this,R.string.toast_clientnull);
		TcpClientManager.getINstance().connect(browseNode.address);
	}

	public void showDialog(){
		// The dialog is started together with the countdown, so every request shown this way times
		// out after three seconds unless closeDialog runs first.
		ld = new LoadingDialog(SourceListActivity.this);
		ld.setLoadingText(getString(R.string.loading))
				.setLoadSpeed(LoadingDialog.Speed.SPEED_ONE)
				.show();
		mCountDownTimer.start();
		ld.closeFailedAnim();
		ld.closeSuccessAnim();
	}
	public void closeDialog(){
		// A null dialog means none was ever shown; then the countdown is not cancelled either.
		if(ld!=null) {
			mCountDownTimer.cancel();
			ld.close();
		}
	}

    /**
     * Requests the node's current source over LUCI with an empty payload.
     */
    public void getSource(DdmsNode node){
        LuciMessage mes = new LuciMessage("", LuciDefines.MID_CURRENT_SOURCE, LuciDefines.COMMAND_TYPE_GET);
        LuciController.send(mes, node);
        Log.d(TAG, "send lucimessage 50 get source");
    }
}
