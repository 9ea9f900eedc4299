/*
 * Decides feature support from a device's parameter string. The part after the first dash is read
 * as letter flags before an underscore, and each listed feature checks for one letter.
 */
package com.nordaren.core.feature;

import com.nordaren.core.model.XmDevice;
import com.nordaren.core.model.XmFeatureAction;

public class ModelFeatureChecker implements FeatureChecker {
    @Override
    public boolean supports(XmDevice xmDevice,XmFeatureAction action)
    {
        boolean ret=false;
        String[] paraParts = null;
        try {
            // A null parameter string throws here and is reported as unsupported.
            paraParts = xmDevice.getmDevPara().toLowerCase().split("-");
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        if(paraParts!=null && paraParts.length>0){
            // Example: "ABC-RW_X" lowercases and splits to "abc" and "rw_x", so usedMod is "rw"
            // and cust is "x". Without a dash, both stay empty.
            String modelBody = paraParts[0];
            String cust="";
            String usedMod="";
            if(paraParts.length >=2) {
                String[] modCustParts = paraParts[1].split("_");
                if(modCustParts.length>=1){
                    usedMod = modCustParts[0];
                }
                if(modCustParts.length>=2){
                    cust=modCustParts[1];
                }
            }
            // With usedMod "rw", PIR and brightness are true, while fire, tracking and the other
            // letter checks are false.
            if(action==XmFeatureAction.Feature_PIR){
                if(usedMod!=null){
                    ret = usedMod.contains("r");
                }
            }else if(action==XmFeatureAction.Feature_brightness){
                // A parameter with no dash has no flags, so brightness falls back to the device
                // type, and only type 0 counts as supported.
                if(!xmDevice.getmDevPara().contains("-")){
                    return xmDevice.getmDevType() == 0;
                }
                if(usedMod!= null){
                    ret = usedMod.contains("w");
                }
            }else if(action == XmFeatureAction.Feature_FireSmart) {
                if(usedMod!=null) {
                    ret = usedMod.contains("f");
                }
            }else if(action == XmFeatureAction.Feature_PTZTrack_new){
                if(usedMod!=null) {
                    ret = usedMod.contains("t");
                }
            }else if(action == XmFeatureAction.Feature_PIR_V){
                if(usedMod!=null) {
                    ret = usedMod.contains("v");
                }
            }else if(action == XmFeatureAction.Feature_Lamp_D){
                if(usedMod!=null) {
                    ret = usedMod.contains("d");
                }
            }else if(action == XmFeatureAction.Feature_Vertical_Screen_H){
                if(usedMod!=null) {
                    ret = usedMod.contains("h");
                }
            }
            else if (action == XmFeatureAction.Feature_Brightness_A)
            {
              if(usedMod!=null) {
                ret = usedMod.contains("a");
              }
            }
            else if (action == XmFeatureAction.FEATURE_LAMP_AUTO_MODE)
            {
              if(usedMod!=null) {
                // True unless both "g" and "w" are present: "gw" gives false, while "w" or an
                // empty flag set gives true.
                ret = !usedMod.contains("g") || !usedMod.contains("w");
              }
            }
            else{
                // Actions not listed above are treated as supported whenever the parameter string
                // could be split.
                ret = true;
            }
        }
        return ret;
    }
}
