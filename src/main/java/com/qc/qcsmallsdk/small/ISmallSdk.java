/*
 * Declares the calls a game makes on the SDK: the outer interface holds general ones, and nested
 * interfaces group purchases, shop, game saves and an empty ad group. Most results come back
 * through an ICallBack; getProductList uses a ProductCallBack, and uploadGame, openOutsideApp and
 * sendProduct report nothing back.
 */
package com.qc.qcsmallsdk.small;

import android.app.Activity;

import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.buy.iapi.ProductCallBack;

import java.util.HashMap;
import java.util.List;

/**
 * What the small SDK offers a game.
 */
public interface ISmallSdk {

    void uploadGame(HashMap<String, Object> data);

    void sdkNetworkState(Activity activity, ICallBack callBack);

    void sdkGetServiceTime(ICallBack callBack);

    void setOnOfflineListener(ICallBack callBack);

    void openOutsideApp(Activity activity, String gameUrl);

    void setOnSelectHomeListener(ICallBack callBack);

    /**
     * Declares no methods, so implementing it adds nothing.
     */
    interface AdSdk {
    }

    interface BuySdk {
        void getProductList(Activity activity, ProductCallBack productCallBack);

        void buy(Activity activity, PayOrderInfo orderInfo, ICallBack callBack);

        /**
         * Returns nothing and takes no callback, so the caller gets no word on the outcome.
         */
        void sendProduct(Activity activity, String receipt, int errorCode);

        void setOnRepairListener(OnRepairOrderListener onRepairOrderListener);

        void getSubProductInfo(List<String> orderList, ICallBack callBack);
    }

    interface ShopSdk {
        void openShopping(Activity activity, String param, ICallBack callBack);

        void addMoney(Activity activity, String param, ICallBack callBack);
    }

    interface GameDataSdk {
        void saveGameData(String data, ICallBack callBack);

        void getGameData(ICallBack callBack);

        void forceUpGameData(String cloudData, String gameArchive, String cardId, ICallBack callBack);

        void getSerivceGameData(String GUID, String GCID, ICallBack callBack);
    }
}
