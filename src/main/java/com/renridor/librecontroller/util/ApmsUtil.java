/*
 * Groups speaker nodes into one master with slaves on a background thread and reports the result
 * to a Handler as an empty message whose what is Messages.OK or Messages.ERROR. createGroup
 * chooses the master from network type, wifi band and signal strength. It asks that node to become
 * master, polls its ddmsState, then attaches the remaining nodes. updateGroup takes nodes.get(0)
 * as master, frees scene slaves that were dropped from the selection and attaches the nodes that
 * are free.
 */
package com.renridor.librecontroller.util;

import android.os.Handler;
import android.util.Log;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.librecontroller.luci.LuciDefines;
import com.renridor.librecontroller.model.DdmsScene;

import java.util.ArrayList;
import java.util.List;

public class ApmsUtil {
    private static final String TAG = "ApmsUtil";

    /**
     * Values sent as the what of the empty message to the callback Handler.
     */
    public interface Messages {
        int OK = 0;
        int ERROR = 1;
    }

    /**
     * nodes must be non-empty, since nodes.get(0) is taken as master and throws on an empty list.
     * No node state is awaited: after the fixed 1.5 s pause OK is always sent, even if the sleep
     * was interrupted.
     */
    public static void updateGroup(final DdmsScene ddmsScene, final List<DdmsNode> nodes
            , final Handler callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // free the current slaves that are no longer selected
                // FIXME: assume first one in the list is Master
                DdmsNode master = nodes.get(0);
                // contains relies on DdmsNode equality, so a scene slave is freed only when no
                // equal node is in the new selection.
                for (final DdmsNode slave : ddmsScene.slaves) {
                    if (!nodes.contains(slave)) {
                        slave.toBeFree();
                    }
                }
                // Only nodes already in the FREE state are attached; nodes in any other state are
                // left as they are.
                for (final DdmsNode slave : nodes) {
                    if (slave.ddmsState.equals(LuciDefines.DdmsState.FREE)) {
                        slave.toBeSlaveOfMaster(master);
                    }
                }

                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                callback.sendEmptyMessage(Messages.OK);
            }
        }).start();

    }

    /**
     * If no master can be chosen, for example for an empty list, ERROR is sent at once on the
     * calling thread and no thread starts. getApmsSlaveDevices removes the master from the passed
     * list, so the caller's list changes before the thread runs.
     */
    public static void createGroup(List<DdmsNode> nodes, final Handler callback) {
        final DdmsNode master = findMasterNode(nodes);
        if (master == null) {
            callback.sendEmptyMessage(Messages.ERROR);
            return;
        }

        final List<DdmsNode> slaveList = getApmsSlaveDevices(nodes, master);

        // wait up to 5 seconds for the master to switch state, then attach the slaves
        new Thread(new Runnable() {
            @Override
            public void run() {
                master.toBeMaster();
                // Five one-second polls: triedTimes drops from 5 to 4 before the first check, so
                // the log shows 4 down to 0 and the wait is at most about 5 s. The state is
                // checked again after the loop, so a switch seen on the last poll still counts.
                int triedTimes = 5;
                while (triedTimes > 0) {
                    triedTimes --;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, " " + triedTimes);
                    if (master.ddmsState.equals(LuciDefines.DdmsState.MASTER)) {
                        Log.d(TAG, "master ");
                        break;
                    }
                }
                if (!master.ddmsState.equals(LuciDefines.DdmsState.MASTER)) {
                    callback.sendEmptyMessage(Messages.ERROR);
                    Log.d(TAG, "free  !-=> master  ");
                } else {
                    setSlaveDevices(slaveList, master);
                    callback.sendEmptyMessage(Messages.OK);
                }
            }
        }).start();

    }

    private static void setSlaveDevices(List<DdmsNode> slaveList, DdmsNode master) {
        if (slaveList != null) {
            for (DdmsNode node : slaveList) {
                node.toBeSlaveOfMaster(master);
            }
        }
    }

    /**
     * Finds the master by address, ignoring case, then removes it from nodes in place and returns
     * that same list. If no address matches it returns null, which setSlaveDevices treats as no
     * slaves.
     */
    private static List<DdmsNode> getApmsSlaveDevices(List<DdmsNode> nodes, DdmsNode master) {

        int index = -1;
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).address.equalsIgnoreCase(master.address)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            nodes.remove(index);
        } else {
            nodes = null;
        }
        return nodes;
    }


    /**
     * Returns the first Ethernet node in list order without looking further. Otherwise 5GHz nodes
     * are preferred, and any other band text counts as 2.4G. The strongest RSSI among them wins,
     * and an empty list gives null.
     */
    private static DdmsNode findMasterNode(List<DdmsNode> nodes) {
        List<DdmsNode> wifiMode5G = new ArrayList<>(); //wifi band
        List<DdmsNode> wifiMode2G = new ArrayList<>();

        final DdmsNode master;

        for (DdmsNode node : nodes) {
            if (node.networkType.equals(LuciDefines.NetworkType.ETH)) {
                return node;
            } else {
                if (node.wifiBand.equalsIgnoreCase("5GHz")) {
                    // 5G
                    wifiMode5G.add(node);
                } else {
                    wifiMode2G.add(node);
                }
            }
        }
        if (wifiMode5G.size() > 0) {
            master = findHighestRSSINode(wifiMode5G);
        } else {
            master = findHighestRSSINode(wifiMode2G);
        }
        return master;
    }

    /**
     * Strict greater-than keeps the earlier node on equal RSSI; an empty list returns null.
     */
    private static DdmsNode findHighestRSSINode(List<DdmsNode> nodes) {
        int rssi = Integer.MIN_VALUE;
        DdmsNode node = null;
        for (DdmsNode theNode : nodes) {
            if (theNode.rssi > rssi) {
                rssi = theNode.rssi;
                node = theNode;
            }
        }
        return node;
    }

}
