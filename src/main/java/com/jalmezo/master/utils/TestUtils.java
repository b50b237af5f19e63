/*
 * Records the names of integration calls as they happen and logs which expected entries were never
 * recorded. addLifeCycle collects names into a shared static list, getAllLifeCycle removes
 * repeats, and printLifeCycle subtracts that set from the fixed list built by getAllInterface.
 */
package com.jalmezo.master.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class TestUtils {

    private static TestUtils testUtils;

    private static ArrayList<String> lifeList;
    private static ArrayList<String> listInterface;
    private static ArrayList<String> compareList;
    public static TestUtils getInstance(){
        // lifeList is created only here, so addLifeCycle relies on this method having run; a
        // recreated instance starts with an empty record.
        if(testUtils == null || lifeList == null){
            testUtils = new TestUtils();
            lifeList = new ArrayList<>();
        }

        return testUtils;
    }

    public void addLifeCycle(String life){
        lifeList.add(life);
    }

    //去除activity 重复生命周期
    public List<String> getAllLifeCycle(){

        // Keeps the first occurrence of each name in recorded order, e.g. onCreate, onResume,
        // onCreate becomes onCreate, onResume.
        LinkedHashSet<String> set = new LinkedHashSet<>(lifeList);

        ArrayList<String> arrayList = new ArrayList<>(set);

        return arrayList;
    }

    public void printLifeCycle() {

        // Works on a copy of the expected list, so removeAll does not touch listInterface.
        compareList = (ArrayList<String>) getAllInterface().clone();

        if (getAllLifeCycle() != null || getAllLifeCycle().size() > 0) {

            // Removes every recorded name. Each remaining name is logged on its own line, e.g. 15
            // of the 17 entries if only onCreate and login were recorded, and CODE_USER_INVALID
            // gets a dedicated message.
            compareList.removeAll(getAllLifeCycle());

            for (int i = 0; i < compareList.size(); i++) {
                if(compareList.get(i).equals("CODE_USER_INVALID")){
                    Log.e("jygame", "切换账号回调没调用：请点击悬浮窗-切换账号-模拟失败进行测试回调是否回退出游戏，回到登录页");
                }else{
                    Log.e("jygame", "请检查未接入接口：" + compareList.get(i));
                }
            }
        }
    }

    private ArrayList<String> getAllInterface() {
        // Rebuilt on every call, so the 17 expected names never accumulate duplicates.
        listInterface = new ArrayList<>();
        listInterface.add("initApplication");
        listInterface.add("initGameActivity");
        listInterface.add("YdMasterSplashActivity");
        listInterface.add("onCreate");
        listInterface.add("setFloatViewSwitchAccountListener");
        listInterface.add("onStart");
        listInterface.add("onResume");
        listInterface.add("login");
        listInterface.add("onPause");
        listInterface.add("onSaveInstanceState");
        listInterface.add("onStop");
        listInterface.add("submitUserInfo");
        listInterface.add("onRestart");
        listInterface.add("CODE_USER_INVALID");
        listInterface.add("onDestroy");
        listInterface.add("getUserAge");
        listInterface.add("setAntiAddictTimeLimited");
        return listInterface;
    }
}
