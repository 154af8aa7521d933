/*
 * Keeps one TCP connection per OS440 speaker address, turns sound-setting calls into command
 * packets, and turns device replies into listener callbacks. The singleton's constructor connects
 * to each OS440 node the scanner returns. Each connect result comes back to the inner handler,
 * which starts listening, sends five state queries and caches the client by address. Setters and
 * getters build packets with CommandUtils and send them on a client the caller gets from
 * getTcpclient. Replies arrive on the same handler, are decoded by command byte, update the shared
 * sleep flag and go to the single registered listener.
 */
package com.renridor.platinlife.mvp.model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.lssdp.DdmsScanner;
import com.renridor.platinlife.util.DeviceModel;
import com.renridor.socketlib.CommandUtils;
import com.renridor.socketlib.TcpClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TcpClientManager {
    private final String TAG="TcpClientManager";
    /**
     * Receives both connect results and incoming replies. It is created in the constructor, so it
     * runs on the Looper of the thread that first calls getINstance.
     */
    private Os440Handler mOS440Handler;
    /**
     * Connected clients keyed by IP address. Only the handler fills it, after a successful
     * connect; connect and getTcpclient read it to avoid reconnecting.
     */
    private Map<String,TcpClient> map;
    private static TcpClientManager instance;
    private Os440TcpListener mOs440TcpListener;
    /**
     * Message what codes the handler switches on, one for connect results and one for incoming
     * replies.
     */
    private static final int CONNECTTCP=1;
    private static final int GETMSGTCP =2;
    private static final int port=30001;
    private static final String uuid ="Os440";
    /**
     * Set from the last standby reply, true when the device reported the sleep value. checkstandby
     * reads it before most setters send their command.
     */
    public boolean sleep=false;
    /**
     * Asks the scanner for its nodes and connects only to those whose model type is OS440; connect
     * skips addresses already cached.
     */
    public void connectTcp(){
        List<DdmsNode> allNodes = DdmsScanner.INSTANCE.getAllNodes(true);
        for (DdmsNode node : allNodes) {
            if (node.modelType.equals(DeviceModel.OS440)) {
                connect(node.address);
            }
        }
    }

    /**
     * Only notifies the listener when the device was last reported asleep; callers go on to send
     * their command either way, so nothing is blocked.
     */
    public void checkstandby(){
        if (sleep){
            mOs440TcpListener.sleepmode();
        }
    }

    /**
     * Callbacks run on the handler's thread. All but sleepmode are driven by device replies;
     * sleepmode comes from checkstandby.
     */
    public  interface  Os440TcpListener{
        void   getTreble(byte[] trebles);
        void   getBass (byte[] bass);
        void   getSource (int channel);
        void   getChannel (byte channel);
        void   getstandBy (byte standby);
        void   setResult (boolean result);
        void   sleepmode();

    }

    /**
     * Only one listener is held, so setting a new one replaces the previous one.
     */
    public void setOs440TcpListener(Os440TcpListener os440TcpListener) {
        mOs440TcpListener = os440TcpListener;
    }

    public void unBindLinster(){
        mOs440TcpListener=null;
    }

    private TcpClientManager(){
        // The map and handler must exist before connectTcp runs, because connect reads the map and
        // passes the handler.
        map=new HashMap<>();
        mOS440Handler=new Os440Handler();
        connectTcp();
    }
   /**
    * Creates the single instance lazily on the first call, which also starts connecting to OS440
    * nodes; later calls return the same object.
    */
   public static TcpClientManager getINstance(){
        if (instance==null)
            instance=new TcpClientManager();
        return instance;
   }

   /**
    * Skips addresses that already have a client, but a connect still in flight is not in the map
    * yet, so repeated calls before the callback can open duplicate connections; the callback
    * keeps the first and closes the others.
    */
   public void connect(String address){
       if (map.get(address)==null)
         TcpClient.connect(uuid, address,port,mOS440Handler,CONNECTTCP);
   }
    /**
     * Returns the cached client, or starts a connection and returns null. Callers must handle null
     * and ask again once the handler has stored the client.
     */
    public TcpClient getTcpclient( String address){
            if (map.get(address)==null){
              connect(address);
              return null;
            }else {
               return  map.get(address);
            }
    }

    /**
     * Each query is a two-byte command with a zero first byte and no value. The reply comes back
     * later as a GETMSGTCP message, not as a return value.
     */
    public void getSource(TcpClient myclient){
        byte[] getsource=CommandUtils.getPacket(new byte[]{0x00, Os440Utils.TCP_GET_SOURCE});
        myclient.sendCommand(getsource);
    }

    public void getBass(TcpClient myclient){

        byte[] getBass=CommandUtils.getPacket(new byte[]{0x00, Os440Utils.TCP_GET_BASS});
        myclient.sendCommand(getBass);
    }


    public void getTreble(TcpClient myclient){

        byte[] getTreble=CommandUtils.getPacket(new byte[]{0x00, Os440Utils.TCP_GET_TREBLE});
        myclient.sendCommand(getTreble);
    }

    public void getChannel(TcpClient myclient){

        byte[] getChannel=CommandUtils.getPacket(new byte[]{0x00, Os440Utils.TCP_GET_CHMODE});
        myclient.sendCommand(getChannel);
    }

    public void setBass(TcpClient myclient,int bas){
        checkstandby();
        // The cast keeps only the low 8 bits of the int, so 300 is sent as 44.
        byte setbass=(byte)bas;
        byte[] bassdate=CommandUtils.getPacket(new byte[]{0x00, Os440Utils.TCP_SET_BASS},setbass);
        myclient.sendCommand(bassdate);
    }

    public void setTreble(TcpClient myclient,int treb){
        checkstandby();
        byte setTreble=(byte)treb;
        byte[] trebledate=CommandUtils.getPacket(new byte[]{0x00, Os440Utils.TCP_SET_TREBLE},setTreble);
        myclient.sendCommand(trebledate);
    }

    /**
     * Only 2 and 4 map to a channel-mode value. Any other ch sends nothing, though checkstandby
     * has already run.
     */
    public void setChmode(TcpClient myclient,int ch){
        checkstandby();
        if (ch==2) {
            byte[] channe2=new byte[]{0x00, Os440Utils.TCP_SET_CHMODE};
            byte setch2=Os440Utils.CH_MODE_2;
            byte[] ch2bytes=CommandUtils.getPacket(channe2,setch2);
            myclient.sendCommand(ch2bytes);
        }
        if(ch==4){
            byte[] channe4=new byte[]{0x00, Os440Utils.TCP_SET_CHMODE};
            byte setch4=Os440Utils.CH_MODE_4;
            byte[] ch4bytes=CommandUtils.getPacket(channe4,setch4);
            myclient.sendCommand(ch4bytes);
        }

    }



    /**
     * Selects the WIFI source without the standby check; a null client sends nothing.
     */
    public void setWIFI(TcpClient myclient){
        if(myclient!=null) {
            byte closeBt = Os440Utils.SOURCE_WIFI;
            byte btdate[] = CommandUtils.getPacket(new byte[]{0x00, Os440Utils.TCP_SET_SOURCE}, closeBt);
            myclient.sendCommand(btdate);
        }
    }

    //指定当前输入bt 播放
    public void setBt( boolean onoff,TcpClient myclient){
        checkstandby();
        // true selects the Bluetooth source. false switches to WIFI, not back to whatever source
        // was active before. A null client sends nothing.
        if(myclient!=null) {
            byte openBt = Os440Utils.SOURCE_BT;
            byte closeBt = Os440Utils.SOURCE_WIFI;
            byte[] bt = new byte[]{0x00, Os440Utils.TCP_SET_SOURCE};
            if (onoff) {
                byte btdate[] = CommandUtils.getPacket(bt, openBt);
                myclient.sendCommand(btdate);
                Log.d("bttest","openBt");
            } else {
                byte btdate[] = CommandUtils.getPacket(bt, closeBt);
                myclient.sendCommand(btdate);
                Log.d("bttest","closeBt");
            }
        }
    }

    //指定输入opt
    public void setOPT( boolean onoff,TcpClient myclient){
        checkstandby();
        // Same on/off pattern as setBt, using the optical input.
        if(myclient!=null) {
            byte openOPT = Os440Utils.SOURCE_OPTICAL;
            byte closeOPT = Os440Utils.SOURCE_WIFI;
            byte[] OPT = new byte[]{0x00, Os440Utils.TCP_SET_SOURCE};
            if (onoff) {
                byte optdate[] = CommandUtils.getPacket(OPT, openOPT);
                myclient.sendCommand(optdate);
            } else {
                byte optdate[] = CommandUtils.getPacket(OPT, closeOPT);
                myclient.sendCommand(optdate);
            }
        }
    }

    //指定输入RCA
    public void setRCA( boolean onoff,TcpClient myclient){
        checkstandby();
        // Same on/off pattern as setBt, using the RCA input.
        if(myclient!=null) {
            byte openRCA = Os440Utils.SOURCE_RCA;
            byte closeRCA = Os440Utils.SOURCE_WIFI;
            byte[] RCA = new byte[]{0x00, Os440Utils.TCP_SET_SOURCE};
            if (onoff) {
                byte rcadate[] = CommandUtils.getPacket(RCA, openRCA);
                myclient.sendCommand(rcadate);
            } else {
                byte rcadate[] = CommandUtils.getPacket(RCA, closeRCA);
                myclient.sendCommand(rcadate);
            }
        }

    }

    public void setVolume(TcpClient myclient,int volume){
        checkstandby();
        // Integer division by 4, so a volume of 100 goes out as 25 and any value from 0 to 3 sends
        // 0.
        byte volumebyte= (byte) (volume/4);
        byte[] volumedate=CommandUtils.getPacket(new byte[]{0x00, Os440Utils.TCP_SET_VOLUME},volumebyte);
        myclient.sendCommand(volumedate);
    }

    public void getStandby(TcpClient myclient){
        byte[] getstandby=CommandUtils.getPacket(new byte[]{0x00, Os440Utils.TCP_GET_STANDBY});
        myclient.sendCommand(getstandby);
    }

    /**
     * Sends command 0x20 with 1 to wake (true) or 2 to sleep (false), then queries the state again
     * so the reply updates sleep.
     */
    public void setStandBy(TcpClient myclient,boolean standby){
        byte wakeup=standby ? Os440Utils.TCP_WAKEUP : Os440Utils.TCP_SLEEPDOWN;
        byte[] standbydate=CommandUtils.getPacket(new byte[]{0x00, Os440Utils.TCP_SET_STANDBY},wakeup);
        myclient.sendCommand(standbydate);
        getStandby(myclient);
    }

    /**
     * Handler messages are handled one at a time on one Looper thread, so cache updates and
     * listener callbacks from here do not interleave.
     */
    class Os440Handler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CONNECTTCP:
                    // A null obj means no client was delivered, and the message is ignored.
                    if (msg.obj != null) {
                        TcpClient myclient = (TcpClient)msg.obj;
                            // Listening starts before the node lookup; a client whose address
                            // has no DdmsNode, or already has a client, is not kept and is closed.
                            myclient.listeningMessage(mOS440Handler, GETMSGTCP);
                        String  myadress=myclient.getIpaddr();
                        DdmsNode node = DdmsScanner.INSTANCE.getNode(myadress);
                        if (node != null && map.get(myadress) == null) {
                            Log.d(TAG, "Connect to"+node.name);
                            // These five queries report standby, channel mode, treble, bass and
                            // source. Their replies are handled only after this case returns, by
                            // which time the client is cached.
                            instance.getStandby(myclient);
                            instance.getChannel(myclient);
                            instance.getTreble(myclient);
                            instance.getBass(myclient);
                            instance.getSource(myclient);
                            map.put(myclient.getIpaddr(),myclient);
                        } else {
                            myclient.shutdown();
                        }
                    }
                    break;
                    case GETMSGTCP:
                        // The bundle carries the raw reply packet and the sender's address.
                        byte[] byt = msg.getData().getByteArray("MSG_BUNDLE_DATA");
                        String address = msg.getData().getString("MSG_BUNDLE_ADDRESS");
                        // Replies are read as command byte at index 4 and value at index 5;
                        // shorter packets, and replies that come after unBindLinster, are dropped.
                        if (byt == null || byt.length < 6 || mOs440TcpListener == null)
                            break;
                        switch (byt[4]){
                            case Os440Utils.TCP_GET_TREBLE:
                                Log.d(TAG,"get Treble"+byt[5]);
                                // Treble and bass give the listener a two-byte array: the command
                                // byte, then the value.
                                mOs440TcpListener.getTreble(new byte[]{byt[4], byt[5]});
                                break;
                            case Os440Utils.TCP_GET_BASS:
                                Log.d(TAG,"get Bass"+byt[5]);
                                mOs440TcpListener.getBass(new byte[]{byt[4], byt[5]});
                                break;
                            case Os440Utils.TCP_GET_SOURCE:
                                Log.d(TAG,"get Source"+byt[5]);
                                // Only source values 0 to 3 are forwarded; any other value
                                // produces no callback.
                                switch (byt[5]){
                                    case 0:
                                        mOs440TcpListener.getSource(0);
                                        break;
                                    case 1:
                                        mOs440TcpListener.getSource(1);
                                        break;
                                    case 2:
                                        mOs440TcpListener.getSource(2);
                                        break;
                                    case 3:
                                        mOs440TcpListener.getSource(3);
                                        break;
                                }
                                 break;
                            case Os440Utils.TCP_GET_CHMODE:
                                Log.d(TAG,"get ChMode"+byt[5]);
                                mOs440TcpListener.getChannel(byt[5]);
                                break;

                            case Os440Utils.TCP_SET_SOURCE:
                                // A source-change acknowledgement reports success only when its
                                // value byte is 1. Other values give no callback at all, not a
                                // false result.
                                if(byt[5]==1)
                                    mOs440TcpListener.setResult(true);
                                break;
                            case Os440Utils.TCP_GET_STANDBY:
                                Log.d(TAG,"get standby"+byt[5]);
                                // Within this class this is the only write to sleep, so it
                                // reflects the latest standby reply, including the one setStandBy
                                // requests.
                                sleep = byt[5]==Os440Utils.TCP_SLEEPDOWN;
                                 mOs440TcpListener.getstandBy(byt[5]);
                                break;
                        }
                        break;
            }
        }
    }


}
