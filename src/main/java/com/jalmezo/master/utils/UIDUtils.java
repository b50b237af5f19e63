/*
 * Derives a per-app user id string and caches it in memory, in preferences and in a JSON file on
 * external storage. getUid checks the static localUid field first, then getCacheUid, and only then
 * builds a new id. To build one it takes a device id from getDeviceID, hashes it with MD5, appends
 * a weighted checksum byte, Base64-encodes the result in URL-safe form and adds the "a" prefix.
 * saveUidToCache writes the new id back to every cache. getDeviceID keeps its own value in a
 * separate device-info JSON file shared through external storage, keyed by a hash of the signing
 * certificate and the package name.
 */
package com.jalmezo.master.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.jalmezo.master.entity.user.LRNativeUser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: UIDUtils
 */
public class UIDUtils {
    /**
     * Path parts joined to the external storage root: qdsdk/user holds one uid file per appId, and
     * qdsdk/data holds the device-info file.
     */
    private static final String FILENAME_BASE = "qdsdk";
    private static final String FILENAME_DATA ="/data";
    private static final String DEVICE_INFO = "deviceInfo";
    private static final String FILENAME_USER ="/user";

    private static final String PACKGENAME ="packgeName";
    private static final String UID ="uid";

    /**
     * Static in-memory cache that getUid reads first; it is shared by every caller in the process
     * and nothing here clears it.
     */
    private static String  localUid ="";
    private static final  String  uidsign="a";
    /**
     * Sixteen comma-separated weights, one for each MD5 byte; getUid parses them in order to
     * compute the checksum byte.
     */
    private static final String keysStr="10,6,10,3,5,8,6,4,6,7,7,8,4,5,9,4";
    /**
     * Lowercase hex digits, indexed by nibble value in bytesToHex.
     */
    private static final char[] hexArray = "0123456789abcdef".toCharArray();
    private static final String DEVICE_ID = "device_id";
    private static final String DEFAULT = "default";

    /**
     * Empty input is ignored, so a blank value cannot wipe out an id that is already cached.
     */
    public static void updateLocalCacheUid(String uid) {
        if(TextUtils.isEmpty(uid)) {
            return;
        }
        localUid = uid ;
    }
    /**
     * 获取应用uid的方法
     */
      public static String getUid(Context context){
          // Once any lookup succeeds, later calls return from here with no preference or file I/O.
          if (!TextUtils.isEmpty(localUid)) {
              return localUid ;
          }
          // Holds null or a stored id; copying it into localUid lets later calls skip the disk.
          String backUid =getCacheUid(context);
          if (!TextUtils.isEmpty(backUid)) {
              localUid = backUid ;
              Log.e("tag","return uid form cache = "+ backUid);
              return backUid;
          }
          /**获取应用id*/
          String deviceId=  getDeviceID(context);
          Log.e("tag","get uuid is "+deviceId);
          // With no device id, no uid is built and the empty result is not cached.
          if (TextUtils.isEmpty(deviceId)) {
              return "";
          }
          // A 16-byte digest; the weight loop and the 16-byte write below both depend on that
          // length.
          byte[] idBytes = md5Bytes(deviceId);
          /**获取规则Str*/
          String keysToInt=keysStr ;
          if (TextUtils.isEmpty(keysToInt)) {
              return "";
          }
          String encodedId="";
          int uidByte=0;
          /**处理逻辑*/
          String[] keys = keysToInt.split(",");
          ByteArrayOutputStream byteArrayOutputSteam = new ByteArrayOutputStream(17);//一个长度为17的可增加缓冲区
          /**按keys规则对16字节的应用id加权求和*/
          for (int index=0;index<keys.length;index++)
          {
              try {
                  // The & 0xFF turns each signed byte into 0..255. The weights total 102, so the
                  // largest sum is 102*255 = 26010, well within int. A weight that does not parse
                  // makes the method return "" without caching anything.
                  uidByte+=Integer.parseInt(keys[index])*(idBytes[index]&0xFF);//根据keys规则重新生成uid的byte值
              } catch (Exception e) {
                  Log.e("UUID","keys to int error "+index+"  "+e.getMessage());
                  e.printStackTrace();
                  return "";
              }
          }
          byteArrayOutputSteam.write(idBytes, 0, 16); //将字节数组写入此字节数组输出流。
          // The checksum is the sum mod 255, so it lies in 0..254 and fits in one byte; for the
          // example sum of 1540 it is 1540 - 6*255 = 10.
          byteArrayOutputSteam.write(uidByte%255); //将指定的字节写入此字节数组输出流
          // The 17 bytes encode to 24 Base64 characters, and the last one is a single '=' pad.
          encodedId = Base64.encodeToString(byteArrayOutputSteam.toByteArray(), Base64.NO_WRAP);//为了防止编码后有换行符，开发者可以使用Base64.NO_WRAP
          // Switches to the URL-safe alphabet and strips the padding, which leaves 23 characters.
          encodedId = encodedId.replace("+","-").replace("/", "_").replace("=", "");
          if (TextUtils.isEmpty(uidsign))
          {
              return "";
          }
          String uidsignn = uidsign;
          Log.e("UUID","get uidsign is "+uidsignn);
          Log.e("UUID","get str3 is "+encodedId);
          /**标识首字母+规则uid=uid*/
          String uid =uidsignn+encodedId;
          Log.e("UUID","get app uid "+uid);
          // Persisting also sets localUid, so the next call returns at the first check.
          saveUidToCache(uid,context);
          return uid;
      }

    /**
     * Writes the uid to memory, preferences and the per-appId file. The file holds a JSON array of
     * {packgeName, uid} entries, so several packages sharing one appId can each keep an id. The
     * entry for this package gets the new uid and all other entries are copied unchanged.
     */
    private static void  saveUidToCache(String uid,Context context){
        if(TextUtils.isEmpty(uid)) {
            Log.e("UUID", "save uid to native error, uid is null");
            return;
        }
        localUid = uid ;
        try{
            Log.e("UUID", "will save uid to native ");
            if (context != null) {
                SharedPreferenceUtil.saveSpUid(context,localUid);
                String userpath = getSDCardPath(FILENAME_BASE + FILENAME_USER);
                if (!TextUtils.isEmpty(userpath)) {
                    String appId = ConfigUtil.getAppgameAppId(context);
                    String packgeName = context.getApplicationContext().getPackageName();
                    Log.e("UUID", "will save uid to native and key "+appId+"  "+packgeName);
                    List list = new ArrayList();
                    String jsonStr = getJsonFormFile(userpath,appId);
                    // A missing file or one that does not parse as JSON is treated as empty, so
                    // the list starts with just this package.
                    if (TextUtils.isEmpty(jsonStr)) {
                        Log.e("UUID", "the appId get native data is null");
                        LRNativeUser userEntity = new LRNativeUser();
                        userEntity.setPackgeName(packgeName);
                        userEntity.setUid(uid);
                        list.add(userEntity);
                    } else {
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        Log.e("UUID", "the appId get native data size is "+jsonArray.length());
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsontemp = jsonArray.getJSONObject(index);
                            String packgee = jsontemp.getString(PACKGENAME);
                            String js_uid = jsontemp.getString(UID);
                            if (context.getApplicationContext().getPackageName().equals(packgee)) {
                                Log.e("UUID", "has same packgeName");
                                js_uid = uid;
                            }
                            LRNativeUser userEntity = new LRNativeUser();
                            userEntity.setPackgeName(packgee);
                            userEntity.setUid(js_uid);
                            list.add(userEntity);
                        }
                    }

                    // The appId is the file name, so without it only memory and preferences are
                    // updated.
                    if (!TextUtils.isEmpty(appId)) {
                        Log.e("UUID", "has same packgeName");
                        saveJsonToFile(userpath,appId,toJson(list));
                    }
                }
            }

        }catch (Exception e) {
            // Any parse or I/O failure ends up here, after memory and preferences may already hold
            // the new uid.
            Log.e("UUID", "save init cache data error "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Creates the directory when needed and writes jsonStr to path/key, returning false on any
     * exception.
     */
    public static boolean saveJsonToFile(String path, String key, String  jsonStr) {
        try {
            File  file=new File(path);
            if(!file.exists())
                file.mkdirs();
            // FileWriter without append truncates the file, so the whole array is rewritten each
            // time.
            FileWriter fwrite =new FileWriter(path + "/" + key);
            fwrite.flush();
            fwrite.write(jsonStr);
            fwrite.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static String toJson(Object object) {
        return JsonUtil.toStrJson(object);
    }

    /**
     * Returns the raw 16-byte digest of the UTF-8 bytes, or null if MD5 is unavailable.
     */
    private static byte[] md5Bytes(String str1){
        MessageDigest md5=null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(str1.getBytes(StandardCharsets.UTF_8));
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
            return null;
        }
        return md5.digest();

    }
    /**
     * Looks in preferences first, then in the per-appId file for the entry whose packgeName equals
     * this package. Returns null when nothing matches, when appId is empty, or on any exception.
     */
    private static String getCacheUid(Context context) {
        JSONArray jsonArray = null;
        try {
             Log.e("tag","get cache uid ");
            if (context != null) {
                // This local hides the static localUid; the caller sets the field itself.
                String localUid = SharedPreferenceUtil.getSpUid(context);
                if (!TextUtils.isEmpty(localUid)) {
                    return localUid;
                }
                String userpath = getSDCardPath(FILENAME_BASE + FILENAME_USER);
                if (!TextUtils.isEmpty(userpath)) {
                    String appId = ConfigUtil.getAppgameAppId(context);
                    if (TextUtils.isEmpty(appId)) {
                        Log.e("tag", "get uid cache error, appId is null");
                        return null;
                    }
                    String json = getJsonFormFile(userpath, appId);
                    if (TextUtils.isEmpty(json))
                        return null;
                    jsonArray = new JSONArray(json);
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsontemp = jsonArray.getJSONObject(index);
                        String packgee = jsontemp.getString(PACKGENAME);
                        if (context.getApplicationContext().getPackageName().equals(packgee)) {
                            String js_uid = jsontemp.getString(UID);
                            if (!TextUtils.isEmpty(js_uid)) return js_uid;
                        }
                    }
                }
            }
        } catch (Exception e) {
             Log.e("tag","get cache uid error "+e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only joins the storage root and the file name; it does not check that the path exists or can
     * be accessed.
     */
    private static String getSDCardPath(String filename) {
        Log.d("FileUtils", "getExternalStorageDirectory 来了");
        return Environment.getExternalStorageDirectory() + "/" + filename;
    }

    /**
     * Joins lines with no separators and returns "" for a missing file, content that is not a JSON
     * object or array, or a read error. Callers read "" as meaning no data.
     */
    private static String getJsonFormFile(String path, String key) {
        String jsonStr="";
        try {
            StringBuffer stringBuffer=new StringBuffer();
            File file=new File(path,key);
            if(!file.exists())
                return "";
            BufferedReader br=new BufferedReader(new FileReader(file));
            String str="";
            while((str=br.readLine())!=null){
                stringBuffer.append(str);
            }
            br.close();
            jsonStr =stringBuffer.toString();
            if(isJsonObject(jsonStr)|| isJsonArray(jsonStr)) {
                return stringBuffer.toString();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Validity is tested by parsing, and any parse exception means false.
     */
    private static boolean isJsonObject(String jsonString) {
        if(TextUtils.isEmpty(jsonString))
            return false;
        try {
            new JSONObject(jsonString);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    private static boolean isJsonArray(String jsonString) {
        if(TextUtils.isEmpty(jsonString))
            return false;
        if(TextUtils.isEmpty(jsonString)) return false;
        try {
            new JSONArray(jsonString);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取应用ID
     *
     */
    public static String getDeviceID(Context context) {

        // Tries sources in order: the device-info file, then preferences, then a value derived
        // from telephony ids and ANDROID_ID, then a random UUID. A newly made value is written to
        // both the file and preferences so later calls find it.
        String DeviceID = "";
        try {
            DeviceID = getSdCardDeviceID(context);
            if (TextUtils.isEmpty(DeviceID)) {
                DeviceID = (String) SharedPreferenceUtil.getPreference(context, getSPDeviceIdKey(), "");
                Log.e("UUID", "get  from SharePreUtils DeviceID : " + DeviceID);
            }
            if (TextUtils.isEmpty(DeviceID)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    Log.e("UUID", "tm 不为空");
                    String tmDevice = "";
                    try {
                        // Concatenating a null result gives the text "null" rather than an empty
                        // string; only an exception, such as a denied permission, leaves this
                        // empty.
                        tmDevice += tm.getDeviceId();
                    } catch (Exception e) {
                    }
                    String tmSerial = "";
                    try {
                        tmSerial += tm.getSimSerialNumber();
                    } catch (Exception e) {
                    }
                    String androidId = "";
                    androidId += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String packgeName = context.getPackageName();
                    // The high 64 bits come from the ANDROID_ID hash; the low 64 bits put the
                    // device-id hash in the upper half, combined by OR with the serial hash.
                    UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                    DeviceID = deviceUuid.toString();
                    String mmd5 = DeviceID + packgeName;
                    // Adding the package name gives the same device a different 32-hex-digit id in
                    // each package.
                    DeviceID = encryptionMD5(mmd5.getBytes());
                    Log.e("UUID", "tmDevice==" + tmDevice.toString() + "==tmSerial==" + tmSerial.toString() +
                            "==androidId==" + androidId.toString());
                    // If any source came back empty, the derived value is dropped and the random
                    // fallback below takes over.
                    if (TextUtils.isEmpty(tmDevice) || TextUtils.isEmpty(tmSerial) || TextUtils.isEmpty(androidId)) {
                        Log.e("UUID", "tmDevice 为空 tmSerial 为空 androidId 为空");
                        DeviceID = "";
                    }
                    if (!TextUtils.isEmpty(DeviceID)) {
                        Log.e("UUID", "getSystem DeviceID Success , DeviceID : " + DeviceID);
                        savaSdCardData(context, DEVICE_ID, DeviceID);
                        SharedPreferenceUtil.savePreference(context, getSPDeviceIdKey(), DeviceID);
                    }
                }
            }
        } catch (Exception e) {
        }
        // The fallback is a 36-character random UUID string, saved so that it stays fixed on later
        // calls.
        if (TextUtils.isEmpty(DeviceID)) {
            DeviceID = UUID.randomUUID().toString();
            Log.e("UUID", "Random DeviceID Success , DeviceID : " + DeviceID);
            savaSdCardData(context, DEVICE_ID, DeviceID);
            SharedPreferenceUtil.savePreference(context, getSPDeviceIdKey(), DeviceID);
        }
        return DeviceID;

    }


    /**
     * Reads the device-info object, looks up the key MD5(hex MD5 of the signature + package name),
     * parses that value as nested JSON and takes device_id from it. Returns "" when the file, the
     * key or the field is missing.
     */
    private static String getSdCardDeviceID(Context context) {
        String device_id = "";
        try {
            Log.e("UUID", "getSdCardDeviceID_timeData");
            JSONObject jsonObject = getSdCardData(DEVICE_ID);
            if (jsonObject != null) {
                Log.e("UUID", "getSdCardData_timeData" + jsonObject.toString());
            }
            if (jsonObject != null) {
                String sign = getSignMd5Str(context);
                sign += context.getPackageName();
                sign = encryptionMD5(sign.getBytes());
                if (jsonObject.has(sign)) {
                    Log.e("UUID", "isMIUI = tue , md5 : " + sign);
                    JSONObject dataJB = new JSONObject(jsonObject.optString(sign, ""));
                    device_id = dataJB.optString(DEVICE_ID);
                }
                Log.e("UUID", "SD Card Data , " + DEVICE_ID + " : " + device_id);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return device_id;
    }

    /**
     * The filename argument is only logged; the file read is always qdsdk/data/ followed by the
     * hex md5 of "deviceInfo". Returns null for a missing file or invalid JSON.
     */
    private static JSONObject getSdCardData(String filename) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String path = getSDCardPath(FILENAME_BASE + FILENAME_DATA);
            Log.e("UUID", "fileName " + filename + " get file Name");
            File file = new File(path + "/" + md5(DEVICE_INFO));
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            String str = "";
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str);
            }
            bufferedReader.close();

            Log.e("UUID", "get " + filename + " Data Success");
            return new JSONObject(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UUID", "get SD Card : " + filename + " File Fail , Data Exception:" + e.getMessage());
        }
        return null;
    }
    /**
     * Returns the 32-character lowercase hex MD5 of the UTF-8 bytes, or "" if MD5 is unavailable.
     */
    public static String md5(String source){
        MessageDigest md5=null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(source.getBytes(StandardCharsets.UTF_8));
        }catch(NoSuchAlgorithmException e){
            e.printStackTrace();
            return "";
        }
        byte[] bytes=md5.digest();
        return bytesToHex(bytes);
    }

    /**
     * Writes two characters per byte, high nibble first; for example, 0x3A becomes "3a".
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    /**
     * 将MD5后的byte数组转化成字符串
     */
    private static String encryptionMD5(byte[] source) {
        // Gives the same hex form as md5 but hashes the raw bytes it is given; a one-digit byte
        // gets a leading zero, so 0x0A becomes "0a". Any failure returns "".
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(source);
            byte[] bs = digest.digest();
            for (int i = 0; i < bs.length; i++) {
                if (Integer.toHexString(0xFF & bs[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & bs[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & bs[i]));
                }
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    private static String getSPDeviceIdKey() {
        // Preference key under which getDeviceID stores and reads the device id.
        return "SP_device_id";
    }
    /**获取签名的MD5数据*/
    private static String getSignMd5Str(Context context) {
        // Hex MD5 of the first signing certificate, or "" if the package is not found.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            return encryptionMD5(sign.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Read-modify-write of the device-info file: load the top-level object, take the nested object
     * under the signature key, set filename to data, then store the nested object as a string and
     * rewrite the whole file. Nothing is written when external storage is not mounted.
     */
    private static void savaSdCardData(Context context, String filename, Object data) {
        try {
            JSONObject jsonObject = new JSONObject();
            Log.e("UUID", "start Sava " + filename + " Data");
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // Null when the file is missing or unreadable, in which case a fresh top-level
                // object is used.
                jsonObject = getSdCardData(filename);

                String sign = getSignMd5Str(context);
                sign += context.getPackageName();
                sign = encryptionMD5(sign.getBytes());
                JSONObject dataJB = new JSONObject();
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                } else if (jsonObject.has(sign)) {
                    Log.e("UUID", "isMIUI = tue , md5 : " + sign);
                    dataJB = new JSONObject(jsonObject.optString(sign));
                }

                dataJB.put(filename, data);
                // The nested data goes under the signature key only when isMIUI is true; otherwise
                // it goes under the "default" key.
                if (isMIUI()) {
                    jsonObject.put(sign, dataJB.toString());
                } else {
                    jsonObject.put(DEFAULT, dataJB.toString());
                }

                String path = getSDCardPath(FILENAME_BASE + FILENAME_DATA);

                File file = new File(path);
                if(!file.exists())
                    file.mkdirs();
                FileWriter fwrite = new FileWriter(file + "/" + md5(DEVICE_INFO));
                fwrite.flush();
                fwrite.write(jsonObject.toString());
                fwrite.close();
                Log.e("UUID", filename + " Data Sava SD Card Success");
            } else {
                Log.e("UUID", "No Permission Read SD Card , " + filename + " Sava Data Fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            String path = getSDCardPath(FILENAME_BASE + FILENAME_DATA);
            Log.e("UUID", " Sava SD Card Fail , " + filename + " Data Exception" + e.getMessage());
            Log.e("UUID", " Sava SD Card Fail ,filename=== " + path);
        }
    }
    /**
     * 判断是否是小米系统
     */
    private static boolean isMIUI() {
        // Returns true on a manufacturer or brand string match, or else if system build.prop
        // defines any of three version/storage properties; failure to read the file gives false.
        String manufacturer = Build.MANUFACTURER;
        String useBrand = Build.BRAND;
        if (manufacturer.equals("Xiaomi") || useBrand.equals("Xiaomi")) {
            return true;
        }
        try {
            Properties prop = new Properties();
            FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                prop.load(fis);
            } finally {
                fis.close();
            }
            return prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null;
        } catch (IOException e) {
            return false;
        }
    }
}
