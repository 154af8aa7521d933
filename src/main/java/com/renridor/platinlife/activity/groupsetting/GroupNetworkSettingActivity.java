/*
 * Lets the user send Wi-Fi or DDMS credentials to the master node named by the "masterip" extra
 * and to every node in its group. On create, an HTTP scan request to port 80 of the master fills
 * the Wi-Fi spinner. parseJson, SortTheList and putWifiScanResultSecurity move the results through
 * two maps into the spinner's list. On start, LUCI GET requests ask the master for its stored DDMS
 * name and password, and onLuciMessageEvent writes the replies into the DDMS fields. Saving asks
 * for confirmation, and getGroup then sends to each member and to the master on a background
 * thread. The 5 s countdown then closes the loader, starts a rescan and returns to the device
 * list.
 */
package com.renridor.platinlife.activity.groupsetting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.librecontroller.event.MessageEvent;
import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.librecontroller.luci.LuciController;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.luci.LuciMessage;
import com.renridor.platinlife.BaseActivity;
import com.renridor.platinlife.R;
import com.renridor.platinlife.activity.devicelist.DeviceListActivity;
import com.renridor.platinlife.mvp.model.LSDeviceClient;
import com.renridor.platinlife.view.TouchFeedbackButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fields and dialog are touched only through runOnUiThread or on the main thread. The one
 * background thread, in getGroup, reads view text but sets nothing on screen.
 */
public class GroupNetworkSettingActivity extends BaseActivity {

    /**
     * Shared by showLoader and closeLoader. showLoader may replace it with a new dialog, so it
     * always points to the most recent one.
     */
    public ProgressDialog mProgressDialog;
    /**
     * WIFI and DDMS select which pair of credentials showMyDialog, getGroup and sendlucimessage
     * send.
     */
    public static final int WIFI = 1;
    public static final int DDMS = 2;

    @BindView(R.id.btnTitleBarLeft)
    TouchFeedbackButton mBtnTitleBarLeft;
    @BindView(R.id.txtTitleBarTitle)
    TextView mTxtTitleBarTitle;
    @BindView(R.id.btnTitleBarRight)
    TouchFeedbackButton mBtnTitleBarRight;
    @BindView(R.id.ddmsssid)
    EditText mDdmsssid;
    @BindView(R.id.ddmsPassword)
    EditText mDdmsPassword;
    @BindView(R.id.CB_ddmspassword)
    CheckBox mCBDdmspassword;
    @BindView(R.id.btnSaveDdmsPassword)
    TouchFeedbackButton mBtnSaveDdmsPassword;

    @BindView(R.id.wifispinner)
    Spinner mWifispinner;
    @BindView(R.id.editPassWord)
    EditText mEditPassWord;
    @BindView(R.id.cbDisplayPassword)
    CheckBox mCbDisplayPassword;

    @BindView(R.id.btnSaveWifipassword)
    TouchFeedbackButton mBtnSaveWifipassword;

    /**
     * Built once in init and started again after each group send. Its onFinish leaves the screen
     * through afterSetting.
     */
    CountDownTimer countDownTimer;
    /**
     * Looked up from the scanner by masterip in onCreate. It receives the credential GETs and, in
     * getGroup, the last set of messages.
     */
    private DdmsNode master;

    /**
     * Keys compare case-insensitively. Scan names "Home" and "home" therefore share one entry: the
     * first spelling is kept and the later security value replaces the earlier one. The map is
     * never cleared, so a second parse adds to the first.
     */
    private TreeMap<String, String> mUnSortedHashmap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Insertion order here is the order the spinner shows. SortTheList fills it in sorted order,
     * and WEP entries are left out.
     */
    private LinkedHashMap<String, String> WifiScanSSIDSecurityMap = new LinkedHashMap<String, String>();

    /**
     * Used both as the HTTP host for the scan and to match which LUCI replies may fill the DDMS
     * fields.
     */
    private String masterip = "";

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
        // Keeps the Wi-Fi password box from starting focused. onCreate and DoAfterJsonLoaded do
        // the same after changing the spinner.
        mEditPassWord.clearFocus();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mEditPassWord.clearFocus();
    }

    /**
     * Called from the countdown's onFinish. The rescan starts before the device list opens so that
     * list can show nodes after the reconfiguration.
     */
    public void afterSetting() {
        DdmsScanner.INSTANCE.startRescan();
        startActivity(new Intent(GroupNetworkSettingActivity.this, DeviceListActivity.class));
        finish();
    }

    /**
     * Sends three GETs to the node: the env items for the DDMS SSID and password, then a plain
     * DDMS SSID read. onLuciMessageEvent picks up each reply by its message box id.
     */
    public void sendLucimessage208(DdmsNode node) {
        LuciMessage ddmsSsidRequest = new LuciMessage(LuciDefines.MID_DDMS_SSID, LuciDefines.COMMAND_TYPE_GET);
        LuciMessage ssidRequest = new LuciMessage("READ_ddms_SSID", LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_GET);
        LuciMessage passwordRequest = new LuciMessage("READ_ddms_password", LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_GET);
        Log.d("SacUtil", "208 read ddms_SSID and password:       " + node.getDdmsId());
        LuciController.send(ssidRequest, node);
        LuciController.send(passwordRequest, node);
        LuciController.send(ddmsSsidRequest, node);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asked once the screen hears the replies.
        sendLucimessage208(master);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_network_setting);
        ButterKnife.bind(this);
        init();
        Intent intent = this.getIntent();
        masterip = intent.getStringExtra("masterip");

        // Must come before onStart, which passes master to sendLucimessage208.
        master = DdmsScanner.INSTANCE.getNode(masterip);
        DdmsScanner.INSTANCE.getAllNodes();

        showLoader("loadingwifi");
        // The scan answers asynchronously. Its callback either refills the spinner through
        // parseJson or just closes the loader shown above.
        getwifilist(masterip);


        // Fills the spinner from whatever the Wi-Fi map holds now. DoAfterJsonLoaded puts in a new
        // adapter once the scan result is parsed.
        ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getFilteredSSIDsArrayList().toArray(new String[0]));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mWifispinner.setAdapter(dataAdapter);
        mWifispinner.setSelection(0);
        mWifispinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mEditPassWord.clearFocus();
    }

    public void init() {
        // Five seconds in one-second ticks: onTick only logs the seconds left, and onFinish ends
        // the screen.
        countDownTimer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d("SacUtil", "countDownTimer\uff1a" + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                closeLoader();
                Toast.makeText(GroupNetworkSettingActivity.this, "successful", Toast.LENGTH_SHORT).show();
                afterSetting();
            }
        };
        //Ddms view
        mCBDdmspassword.setVisibility(View.GONE);
        mCBDdmspassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the DDMS password in clear text and unchecked masks it again.
                // After each change the cursor goes back to the end of the text.
                if (isChecked) {
                    mDdmsPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    mDdmsPassword.setSelection(mDdmsPassword.getText().length());
                } else {
                    mDdmsPassword.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mDdmsPassword.setSelection(mDdmsPassword.getText().length());
                }
            }
        });
        //Wifi View
        mCbDisplayPassword.setVisibility(View.GONE);
        mCbDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same as the DDMS toggle, for the Wi-Fi password box.
                if (isChecked) {
                    mEditPassWord.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                    mEditPassWord.setSelection(mEditPassWord.getText().length());

                } else {

                    mEditPassWord.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    mEditPassWord.setSelection(mEditPassWord.getText().length());
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        txtTitleBarTitle.setText(getString(R.string.groupnetworksetting));
        btnTitleBarRight.setVisibility(View.INVISIBLE);
    }

    /**
     * The DDMS save always asks for confirmation. The Wi-Fi save does so only when a network is
     * selected.
     */
    @OnClick({R.id.btnSaveDdmsPassword, R.id.btnSaveWifipassword})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnSaveDdmsPassword:
                showMyDialog(DDMS);
                break;
            case R.id.btnSaveWifipassword:
                // With no network listed there is no Wi-Fi to save.
                if (mWifispinner.getSelectedItem() != null) {
                    showMyDialog(WIFI);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Yes sends with confirm true and No with confirm false. sendlucimessage shows the difference:
     * the confirmed form also applies the change (configure or reboot), while the other only
     * writes the stored values. Either choice shows the loader.
     */
    public void showMyDialog(final int type) {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle(getString(R.string.notice));
        normalDialog.setMessage(getString(R.string.excuteimmediately));
        normalDialog.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getGroup sends to the nodes off the UI thread and starts the timer once
                        // every node has its messages, so the 5 s count comes after the per-node
                        // delays.
                        if (type == WIFI) {
                            getGroup(WIFI, true);
                            showLoader("WIFI");
                        } else if (type == DDMS) {
                            getGroup(DDMS, true);
                            showLoader("WIFI");
                        }
                    }
                });
        normalDialog.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (type == WIFI) {
                            getGroup(WIFI, false);
                            showLoader("DDMS");
                        } else if (DDMS == type) {
                            getGroup(DDMS, false);
                            showLoader("DDMS");
                        }
                    }
                });
        normalDialog.show();
    }

    /**
     * Keeps the scanned names in map order, dropping any that contain the fixed substring below.
     * The check is a case-sensitive contains, so it matches anywhere in the name.
     */
    public ArrayList<String> getFilteredSSIDsArrayList() {
        String[] tArray = WifiScanSSIDSecurityMap.keySet().toArray(new String[0]);
        ArrayList<String> mylist = new ArrayList<String>();
        for (int i = 0; i < tArray.length; i++) {
            if (!tArray[i].contains("Tivoli")) {
                mylist.add(tArray[i]);
            }
        }
        return mylist;
    }

    public void getwifilist(String ip) {
        final String BASE_URL = "http://" + ip + ":" + "80";
        Log.d("WIFI80", BASE_URL);
        LSDeviceClient lsDeviceClient = new LSDeviceClient(BASE_URL);
        final LSDeviceClient.DeviceNameService deviceNameService = lsDeviceClient.getDeviceNameService();
        deviceNameService.getScanResult(new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                // A null body only closes the loader and leaves the spinner unchanged, as a
                // network error does in failure().
                if (o == null) {
                    closeLoader();
                    return;
                }
                // The body is handed on as its toString text, which parseJson must be able to read
                // as a JSON object.
                parseJson(o.toString());
            }

            @Override
            public void failure(RetrofitError error) {
                closeLoader();
            }
        });
    }

    /**
     * Expects an object whose "Items" array holds objects with "SSID" and "Security". optString
     * gives "" for a missing field. Html.fromHtml decodes entities, so "A&amp;B" becomes "A&B". On
     * any JSONException the loader closes and the spinner keeps its old contents.
     */
    private void parseJson(String mJson) {

        try {
            JSONObject jsonObj = new JSONObject(mJson);
            // getJSONArray throws JSONException when "Items" is absent.
            JSONArray jsonArray = jsonObj.getJSONArray("Items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String SSIDName = jsonObject.optString("SSID");

                String Security = jsonObject.optString("Security");

                String decodedSsid = android.text.Html.fromHtml(SSIDName).toString();
                String decodedSecurity = android.text.Html.fromHtml(Security).toString();
                Log.d("", "SSIDNAMe" + decodedSsid + " :: Security" + decodedSecurity);
                mUnSortedHashmap.put(decodedSsid, decodedSecurity);
            }
            // Sorting comes before the refresh, because the spinner reads WifiScanSSIDSecurityMap,
            // which only SortTheList fills.
            SortTheList(mUnSortedHashmap);
            DoAfterJsonLoaded();
        } catch (JSONException e) {
            e.printStackTrace();
            closeLoader();
        }
    }

    /**
     * Replaces the spinner adapter with the filtered list and selects the first entry. Then it
     * closes the loader that onCreate opened.
     */
    private void DoAfterJsonLoaded() {
        ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getFilteredSSIDsArrayList().toArray(new String[0]));
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mWifispinner.setAdapter(dataAdapter);
        mWifispinner.setSelection(0);
        closeLoader();
        mEditPassWord.clearFocus();
    }

    /**
     * Passing a TreeMap picks the SortedMap copy constructor, so the copy keeps the
     * case-insensitive order. Keys "beta", "Alpha", "gamma" come out as "Alpha", "beta", "gamma"
     * and go into the linked map in that order.
     */
    private void SortTheList(TreeMap<String, String> mUnMap) {


        Map<String, String> treeMap = new TreeMap<String, String>(mUnMap);
        Set s = treeMap.entrySet();
        Iterator i = s.iterator();
        while (i.hasNext()) {
            Map.Entry m = (Map.Entry) i.next();
            String key = (String) m.getKey();
            String value = (String) m.getValue();

            System.out.println(key + " => " + value);
            putWifiScanResultSecurity(key, value);
        }
    }

    /**
     * Leaves out entries whose security text contains "WEP" or "wep". Only those two casings
     * match, so a value such as "Wep" is kept. A repeated key keeps its first place in the linked
     * map.
     */
    public void putWifiScanResultSecurity(String key, String value) {
        if (value != null && (value.contains("WEP") || (value.contains("wep")))) {
            //we do not want to support WEP network security type
            Log.d("SecurityIssue", "ignoring WEP-- " + key);
        } else {
            WifiScanSSIDSecurityMap.put(key, value);
            Log.d("SecurityIssue", value + "   " + key);
        }
    }


    /**
     * Posted to the UI thread so network callbacks and the countdown can call it. It does nothing
     * when no dialog exists, none is showing or the activity is finishing.
     */
    public void closeLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing() && !isFinishing()) {
                        if (isFinishing())
                            return;
                        Log.e("LuciControl", "progress Dialog Closed");
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.dismiss();
                        mProgressDialog.cancel();
                    }
                }
            }
        });
    }


    /**
     * Builds one node's messages from the current view text, trimmed. For SSID "Home" and password
     * " abc " the Wi-Fi configure payload is "Home,abc". Runs on getGroup's background thread.
     */
    public void sendlucimessage(DdmsNode node, int TYPE, boolean confirm) {
        if (confirm) {
            switch (TYPE) {
                case WIFI: {
                    //check whether the node is SA or CN first
                    if (node.networkType.name().equals("SA")) {
                        LuciMessage setFree = new LuciMessage("SETFREE", LuciDefines.MID_DDMS_TRIGGER, LuciDefines.COMMAND_TYPE_SET);
                        Log.d("SacUtil", "LUcimessage 100 to set free  ");
                        LuciController.send(setFree, node);
                        String passphrase = mEditPassWord.getText().toString().trim();
                        // The save button offers this only when the spinner has a network.
                        String ssid = mWifispinner.getSelectedItem().toString();
                        LuciMessage luciMessage = new LuciMessage(ssid + "," + passphrase, LuciDefines.MID_NETWORK_CONFIGURE, LuciDefines.COMMAND_TYPE_SET);
                        Log.d("SacUtil", "LUcimessage 125  " + ssid);
                        LuciController.send(luciMessage, node);
                        LuciMessage setNh = new LuciMessage(LuciDefines.MID_CONFIGURE, LuciDefines.COMMAND_TYPE_SET);
                        LuciController.send(setNh, node);
                        Log.d("SacUtil", "LUcimessage 142  ");
                    } else {
                        String passphrase = mEditPassWord.getText().toString().trim();
                        String ssid = mWifispinner.getSelectedItem().toString();
                        LuciMessage luciMessage = new LuciMessage(ssid + "," + passphrase, LuciDefines.MID_NETWORK_CONFIGURE, LuciDefines.COMMAND_TYPE_SET);
                        Log.d("SacUtil", "LUcimessage 125  " + ssid);
                        LuciController.send(luciMessage, node);
                    }
                }
                break;
                // Writes the DDMS name and password env items, then reboots the node so the new
                // values are used.
                case DDMS: {
                    String ddms_SSID = mDdmsssid.getText().toString().trim();
                    String ddms_password = mDdmsPassword.getText().toString().trim();
                    LuciMessage SSID = new LuciMessage("WRITE_ddms_SSID," + ddms_SSID, LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET);
                    LuciMessage PASSPHRASE = new LuciMessage("WRITE_ddms_password," + ddms_password, LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET);
                    Log.d("SacUtil", "LUcimessage  208  WRITE_ssid," + ddms_SSID + ",WRITE_passphrase");
                    LuciController.send(SSID, node);
                    LuciController.send(PASSPHRASE, node);
                    LuciMessage luciMessage = new LuciMessage(LuciDefines.MID_REBOOT, LuciDefines.COMMAND_TYPE_SET);
                    LuciController.send(luciMessage, node);

                }
                break;
            }
        } else {
            // Without confirmation only the env items are written. Nothing is configured or
            // rebooted.
            switch (TYPE) {
                case WIFI: {

                    String passphrase = mEditPassWord.getText().toString().trim();
                    String ssid = mWifispinner.getSelectedItem().toString();
                    LuciMessage SSID = new LuciMessage("WRITE_ssid," + ssid, LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET);
                    LuciMessage PASSPHRASE = new LuciMessage("WRITE_passphrase," + passphrase, LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET);
                    Log.d("SacUtil", "LUcimessage  208  WRITE_ssid," + ssid + ",WRITE_passphrase");
                    LuciController.send(SSID, node);
                    LuciController.send(PASSPHRASE, node);
                }
                break;
                case DDMS: {
                    String ddms_SSID = mDdmsssid.getText().toString().trim();
                    String ddms_password = mDdmsPassword.getText().toString().trim();
                    LuciMessage SSID = new LuciMessage("WRITE_ddms_SSID," + ddms_SSID, LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET);
                    LuciMessage PASSPHRASE = new LuciMessage("WRITE_ddms_password," + ddms_password, LuciDefines.MID_ENV_ITEM, LuciDefines.COMMAND_TYPE_SET);
                    Log.d("SacUtil", "LUcimessage  208  WRITE_ssid," + ddms_SSID + ",WRITE_passphrase");
                    LuciController.send(SSID, node);
                    LuciController.send(PASSPHRASE, node);
                }
                break;
            }
        }
    }

    /**
     * Regroups the scanner around masterip before reading the group, so the list reflects the
     * current scan.
     */
    public void getGroup(final int TYPE, final boolean confirm) {
        DdmsScanner.INSTANCE.setGroupByIP(masterip);
        final List<DdmsNode> group = DdmsScanner.INSTANCE.getGroupByIp(masterip);
        Log.d("SacUtil", "master DDMSSSID:  " + master.getDdmsId());
        // Every group member is configured before the master, one second apart, and the master
        // goes last. Changing this order could cut members off before they get their settings.
        // The sends and their waits run on a thread of their own, so the screen stays responsive,
        // and the countdown to the rescan starts once the master has its settings.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With three members the master is reached after about 3 s. The 5 s countdown then
                // follows, so the device list opens about 8 s after the choice. An interrupted
                // sleep is only logged and the loop goes on.
                for (DdmsNode e : group) {

                    sendlucimessage(e, TYPE, confirm);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                sendlucimessage(master, TYPE, confirm);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // CountDownTimer is started on the main thread, because this thread has no
                        // looper of its own.
                        countDownTimer.start();
                    }
                });
            }
        }).start();
    }

    /**
     * The msg argument is not shown. If no dialog exists, one is created and shown, and the second
     * check then finds it showing. If an old dialog was dismissed, a new one replaces it. Each
     * path ends non-cancelable, so only closeLoader removes it.
     */
    public void showLoader(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    Log.e("LUCIControl", "Null");
                    mProgressDialog = ProgressDialog.show(GroupNetworkSettingActivity.this, getString(R.string.notice), getString(R.string.loading), true, true, null);
                }

                if (!mProgressDialog.isShowing() && !isFinishing()) {
                    mProgressDialog = ProgressDialog.show(GroupNetworkSettingActivity.this, getString(R.string.notice), getString(R.string.loading), true, true, null);
                }
                mProgressDialog.setCancelable(false);
            }
        });
    }

    @Override
    public void onLuciMessageEvent(MessageEvent messageEvent) {
        super.onLuciMessageEvent(messageEvent);

        // Replies from nodes other than the master are ignored for both credential fields.
        switch (messageEvent.message.messageBoxId) {

            case LuciDefines.MID_DDMS_SSID:
                byte[] bytes = messageEvent.message.payload;
                String message = new String(bytes);
                // Drops the last 8 characters of the reply: a 20-character payload leaves its
                // first 12. The result becomes the DDMS name.
                String msg = message.substring(0, message.length() - 8);
                if (messageEvent.address.equals(masterip)) {
                    mDdmsssid.setText(msg);
                }
                break;
            case LuciDefines.MID_NETWORK_CONFIGURE:
                byte[] payload = messageEvent.message.payload;


                break;
            case LuciDefines.MID_ENV_ITEM:


                byte[] bytes3 = messageEvent.message.payload;
                String messages = new String(bytes3);
                if (messageEvent.address.equals(masterip)) {
                    // The reply is read as name:value. "ddms_SSID:Home" fills the DDMS name with
                    // "Home". Only the text between the first and second colon is used, so
                    // "ddms_password:a:b" gives "a".
                    String[] credentials = messages.split(":");
                    if (credentials.length != 0) {
                        if (credentials[0].contains("ddms_SSID")) {
                            mDdmsssid.setText(credentials[1]);

                        } else if (credentials[0].contains("ddms_password")) {
                            mDdmsPassword.setText(credentials[1]);

                        }
                    }

                }

                break;
            case LuciDefines.MID_BLUETOOTH:

                String response = new String(messageEvent.message.payload);

                break;


        }
    }

    @OnClick(R.id.btnTitleBarLeft)
    public void onViewClicked() {
        // The title bar's left button acts like the system back key, including clearing focus.
        onBackPressed();
    }
}
