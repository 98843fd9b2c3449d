/*
 * Runnable whose run does nothing. Its helper starts a data load with the app instance for channel
 * 1 or 2 and ignores other types.
 */
package com.qualavel.client.adsdk;

import com.qualavel.client.App;
import com.qualavel.client.adsdk.adcore.gdt.GDTDataProcess;
import com.qualavel.client.adsdk.adcore.ttad.TTAdDataProcess;

public class AdThreadPoolV2 implements Runnable{

    @Override
    public void run() {
    }

    private void initAdData(int adChannelType, int placeType, String adPlaceId){
        // The processor is constructed and not kept, so any result must come from work its
        // constructor starts.
        switch (adChannelType){
            case 1:{//广点通
                new GDTDataProcess(App.getInstance(), adPlaceId);
                break;
            }
            case 2: {//穿山甲
                new TTAdDataProcess(App.getInstance(),adPlaceId);
                break;
            }
            default:
                break;
        }
    }
}
