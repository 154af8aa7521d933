/*
 * Sets a model-specific icon on an image view for MasterBox, Cube and Sub nodes, and tells the
 * caller whether it still has to choose an image.
 */
package com.renridor.platinlife.util;

import android.widget.ImageView;

import com.renridor.librecontroller.lssdp.DdmsNode;
import com.renridor.platinlife.R;

public abstract class Sourcetype {

    public static  boolean BTCLICK=false;

        public static boolean setlogo(ImageView imageView, DdmsNode node){
            boolean flag=true;
            if(node != null){
                // Matching is exact and case-sensitive, unlike the model checks in FirmwareHelper.
                if(node.modelType.equals(DeviceModel.MASTERBOX)){
                    imageView.setImageResource(R.drawable.ic_masterbox);
                    flag=false;
                }else if(node.modelType.equals(DeviceModel.CUBESUB)){
                    imageView.setImageResource(R.drawable.ic_cubesub);
                    flag=false;
                }
                else if(node.modelType.equals(DeviceModel.SUB)){
                    imageView.setImageResource(R.drawable.ic_sub);
                    flag=false;
                }
        }
            // Returns false when an icon was set, and true for a null node or any other model,
            // leaving the view unchanged.
            return flag;
    }

}
