/*
 * Model names; Sourcetype compares three of them exactly against a node's model type.
 */
package com.renridor.platinlife.util;

public interface DeviceModel {
    String OS440 = "MSE AUDIO OS440";
    String MASTERBOX = "MasterBox";
    String NORTHSTAR = "NorthStar";
    String SUB = "Sub";
    String CUBESUB = "Cube";
}
