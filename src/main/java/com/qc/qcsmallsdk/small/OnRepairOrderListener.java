package com.qc.qcsmallsdk.small;

import com.qc.qcsmallsdk.small.entity.RepairOrderEntity;

import java.util.List;

/**
 * code 2 with the list of paid orders not yet delivered; code 1 when the query failed or is busy.
 */
public interface OnRepairOrderListener {
    void onRepair(int code, String msg, List<RepairOrderEntity> orders);
}
