/*
 * Keeps a list of remembered login accounts as a JSON array in a file under the app's internal
 * files directory, in the subfolder SAVE_DIR. setActivity must run first, because every path
 * resolves the file through the stored application context: while that context is null, reads
 * return null or an empty list and writes are skipped. Saving reads the whole list, drops any
 * entry with the same user name and appends the new account at the end, so the last entry is
 * always the most recent login. Writing goes through fastjson, reading through org.json with the
 * keys loginTime, password and userName, so the written keys must match those names.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.qc.qcsmallsdk.login.Account;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 本地账号序列化和反序列化
 */
public class AccountUtils {
    /**
     * Subfolder created under the app files directory by createFile; every account file passed by
     * name lives inside it.
     */
    public static final String SAVE_DIR = "lrsdk";
    public static final String LOGIN_FILE = "lrlogin";

    /**
     * Holds the application context rather than the activity. It stays null until setActivity gets
     * a non-null activity, and createFile returns null while it is null.
     */
    private static Context sAppContext;
    public static void setActivity(Activity activity) {
        sAppContext = activity != null ? activity.getApplicationContext() : null;
    }

    public static void saveLoginAccount(Activity activity, String userName, String password, String fileName) {
        setActivity(activity);
        // The pattern always yields a 19-character "yyyy-MM-dd HH:mm:ss" string, which is stored
        // as the account's loginTime.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date());
        Account account = new Account(userName, password, time);
        saveLoginAccount(account, fileName);
    }

    /**
     * 保存登录过的账号信息
     * @param account 当前登录的账号信息
     */
    private static void saveLoginAccount(Account account, String fileName) {
        //取出当前已存在的所有账号信息
        List<Account> allLoginAccount = getAllAccount(fileName);
        // getAllAccount returns a list on every path, possibly empty, so this branch handles both
        // a new file and an existing one.
        if (allLoginAccount != null) {
            //如果该账号曾登录过，则删除这条原有的账号信息
            Account existAccount = null;
            for (Account loginAccount : allLoginAccount) {
                // account.getUserName() must not be null or this throws. Only the first entry with
                // an equal name is removed.
                if (account.getUserName().equals(loginAccount.getUserName())) {
                    existAccount = loginAccount;
                    break;
                }
            }
            if (existAccount != null) {
                // Removing and then appending moves a returning user to the end, for example
                // [a,b,c] saving b gives [a,c,b], so getLastLoginAccount reports b.
                allLoginAccount.remove(existAccount);
            }
            //添加账号信息到集合
            allLoginAccount.add(account);

            //所有账号集合序列化成json数组
            JSONArray jsonArray = new JSONArray();
            // fastjson turns each Account into an object whose keys must be loginTime, password
            // and userName, or getAllAccount will fail to read it back.
            jsonArray.addAll(allLoginAccount);
            //json数组写入到本地
            writeFileContent(jsonArray.toString(), fileName);
        } else {
            saveAccount(account, fileName);
        }
    }

    /**
     * Appends the object without checking for duplicates. Malformed file content makes
     * JSON.parseArray throw, and nothing here catches it.
     */
    public static void saveAccount(Object object, String fileName) {
        String content = getFileContent(fileName);
        JSONArray jsonArray;
        if (TextUtils.isEmpty(content)) {
            jsonArray = new JSONArray();
        } else {
            jsonArray = JSON.parseArray(content);
        }
        jsonArray.add(object);
        writeFileContent(jsonArray.toString(), fileName);
    }

    /**
     * 把序列化的json写入本地文件
     * @param content json数组字符串
     */
    private static void writeFileContent(String content, String fileName) {
        // With no stored context, createFile returns null and the write is skipped without any
        // error.
        File file = createFile(fileName);
        if (file != null) {
            InputStream bais = null;
            OutputStream outputStream = null;
            try {
                bais = new ByteArrayInputStream(content.getBytes());
                // FileOutputStream truncates the file, so the whole list is replaced by content,
                // encoded with the platform default charset.
                outputStream = new BufferedOutputStream(new FileOutputStream(file), 1024);
                //读取输入
                byte[] loginBuffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1; for example, 2500 bytes are
                // written as 1024, 1024 and 452.
                while (true) {
                    int read = bais.read(loginBuffer);
                    if (read == -1) break;
                    outputStream.write(loginBuffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bais != null) {
                        bais.close();
                    }
                    if (outputStream != null) {
                        // Closing the buffered stream flushes the last buffered bytes to the file.
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取本地账号信息
     * @return 账号集合
     */
    public static List<Account> getAllAccount(String fileName) {
        // Returned empty, never null, when the file is empty, holds "[]", cannot be read, or fails
        // to parse.
        List<Account> allAccount = new ArrayList<>();
        //取出本地账号信息
        String content = getFileContent(fileName);
        if (TextUtils.isEmpty(content) || content.equals("[]")) {
            return allAccount;
        }
        try {
            org.json.JSONArray jsonArray = new org.json.JSONArray(content);
            for (int i=0; i < jsonArray.length(); i++) {
                // getString throws if an entry lacks a key. The catch then returns the accounts
                // already added, so a bad third entry leaves only the first two.
                JSONObject temp = jsonArray.getJSONObject(i);
                Account account = new Account();
                account.setLoginTime(temp.getString("loginTime"));
                account.setPassword(temp.getString("password"));
                account.setUserName(temp.getString("userName"));
                allAccount.add(account);
            }
        } catch (Exception e) {
            Log.e("tag", "解析报错："+e.toString());
            return allAccount;
        }
        return allAccount;
    }

    /**
     * 获取本地最后一条登录的账号信息
     * @return 账号信息
     */
    public static Account getLastLoginAccount(String fileName) {
        List<Account> allAccount = getAllAccount(fileName);
        // Null when no accounts are stored. Otherwise the last element is returned, because saving
        // always appends the newest login.
        return allAccount.size() > 0 ? allAccount.get(allAccount.size() - 1) : null;
    }

    /**
     * 获取本地文件内容
     * @return json数组字符串
     */
    private static String getFileContent(String fileName) {
        // createFile creates an empty file if none exists, so a first read returns "", which
        // getAllAccount and saveAccount treat as no accounts.
        File file = createFile(fileName);
        if (file != null) {
            InputStream baiStream = null;
            ByteArrayOutputStream baoStream = null;
            try {
                baiStream = new BufferedInputStream(new FileInputStream(file));
                baoStream = new ByteArrayOutputStream(1024);
                byte[] loginBuffer = new byte[1024];
                while (true) {
                    int read = baiStream.read(loginBuffer);
                    if (read == -1) break;
                    baoStream.write(loginBuffer, 0, read);
                }
                // Decodes the bytes with the platform default charset, matching the encoding used
                // by writeFileContent.
                return baoStream.toString();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baiStream != null) {
                        baiStream.close();
                    }
                    if (baoStream != null) {
                        baoStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when there is no context or the read threw.
        return null;
    }

    /**
     * 创建存储账号信息的文档
     * @return 创建的文件
     */
    public static File createFile(String fileName) {
        // The fileName argument is not used by getSDCardDir. The directory is the internal files
        // directory of the stored context.
        File sdCardDir = getSDCardDir(fileName);
        if (sdCardDir != null) {
            File appDir = new File(sdCardDir, SAVE_DIR);
            // If mkdirs fails, createNewFile throws; that exception is printed and the File is
            // still returned, so the later stream open fails inside the caller's catch.
            if (!appDir.exists()) appDir.mkdirs();

            File loginFile = new File(appDir, fileName);
            if (!loginFile.exists()) {
                try {
                    loginFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return loginFile;
        }
        return null;
    }

    /**
     * 获取本地存储目录
     * @return 存储目录
     */
    public static File getSDCardDir(String fileName) {
        if (sAppContext != null) {
            return sAppContext.getFilesDir();
        }
        return null;
    }


    /**
     * Rewrites the file even when no entry matches, and a null userName matches nothing. Only the
     * first entry with that name is removed.
     */
    public static void deleteLoginAccount(final String userName, final String fileName) {
        //取出当前已存在的所有账号信息
        List<Account> allLoginAccount = getAllAccount(fileName);
        if (allLoginAccount != null) {
            //如果该账号曾登录过，则删除这条原有的账号信息
            Account existAccount = null;
            for (Account loginAccount : allLoginAccount) {
                if (userName != null && userName.equals(loginAccount.getUserName())) {
                    existAccount = loginAccount;
                    break;
                }
            }
            if (existAccount != null) {
                allLoginAccount.remove(existAccount);
            }

            //所有账号集合序列化成json数组
            JSONArray jsonArray = new JSONArray();
            jsonArray.addAll(allLoginAccount);
            //json数组写入到本地
            writeFileContent(jsonArray.toString(), fileName);
        }
    }
}
