/*
 * Picks the media-reporting implementation by reflection. It tries each class name in CLASSARRAY
 * in order and returns a new instance of the first one that loads and builds through its
 * no-argument constructor, so array order sets the priority. Load and instantiation failures are
 * printed and skipped, and null comes back when none succeed, so callers must handle null.
 */
package com.qc.channeltap;

import com.qc.qcsmallsdk.QcMediaApi;

public class TapMediaFactory {

    private static final String[] CLASSARRAY = {
            "com.qc.ttchannel.TtchannelLogicMedia",
            "com.qc.toutiao.ToutiaoLogicMedia",
            "com.qc.gdtchannel.GdtChannelLogicMedia",
            "com.qc.gdt.GdtLogicMedia",
            "com.qc.pdd.PddLogicMedia",
            "com.qc.kuaishou.KuaishouLogicMedia",
            "com.qc.bdocpc.BdOcpcLogicMedia",
            "com.qc.uc.UCLogicMedia",
            "com.qc.dydatalink.DyLogicMedia"
    };

    static QcMediaApi createMediaApi() {
        for (String className : CLASSARRAY) {
            try {
                return (QcMediaApi) Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
