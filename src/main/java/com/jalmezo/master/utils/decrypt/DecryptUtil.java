/*
 * Turns strings into single-entry zip archives and back, and builds an MD5 signature over fields
 * of a JSON record. encrypt zips the text with StringToByte and hands the bytes to
 * ByteUtil.ByteToString. decrypt goes the other way, with ByteUtil.StringToByte and then
 * ByteToString, which unzips the first entry. Both directions use the platform default charset, so
 * text survives the round trip only when both ends share it. signature joins a fixed list of
 * fields with a game suffix, hashes them and renders the digest through byte2hex.
 */
package com.jalmezo.master.utils.decrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

//加解密
public class DecryptUtil {
	
    /**
     * Round-trip demo that prints the encoded form, the input and the decoded result.
     */
    public static void main(String args[]) throws Exception{
    	String str = DecryptUtil.encrypt("fYyGeBSDxAAhws26");
        System.out.println("加密结果:" + str);
        System.out.println("加密原文:" + "fYyGeBSDxAAhws26");
        System.out.println("解密结果:" + DecryptUtil.decrypt(str));
    }
    
    //加密
	public static final String encrypt(final String source) {
		return ByteUtil.ByteToString(StringToByte(source));
	}
	
	//解密
	public static final String decrypt(final String target) {
		return ByteToString(ByteUtil.StringToByte(target));
	}
	
	//加密
	static final byte[] StringToByte(String str) {
		if (str == null) {
			return null;
		}

		ByteArrayOutputStream byteMem = null;
		ZipOutputStream zipOut = null;
		byte[] result = null;
		try {
			byteMem = new ByteArrayOutputStream();
			zipOut = new ZipOutputStream(byteMem);
			// Only one entry, named "0", is written, and ByteToString reads just the first entry
			// without checking its name.
			zipOut.putNextEntry(new ZipEntry("0"));
			zipOut.write(str.getBytes());
			zipOut.closeEntry();

			// The bytes are taken before zipOut.close(), so they hold the entry but not the zip's
			// central directory, which ZipInputStream does not need because it reads entries in
			// sequence. An IOException here is swallowed and the method returns null.
			result = byteMem.toByteArray();
		} catch (IOException ex) {

		} finally {
			try {
				if (zipOut != null) {
					zipOut.close();
				}
				if (byteMem != null) {
					byteMem.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	//解密
	static final String ByteToString(byte[] compressMemo) {
		if (compressMemo == null) {
			return null;
		}

		ByteArrayOutputStream result = null;
		ByteArrayInputStream read = null;
		ZipInputStream zipInput = null;
		String res = null;
		try {
			result = new ByteArrayOutputStream();
			read = new ByteArrayInputStream(compressMemo);
			zipInput = new ZipInputStream(read);
			// The entry it returns is ignored: with no entry, read gives -1 at once and the result
			// is an empty string.
			zipInput.getNextEntry();
			byte[] readTemp = new byte[1024];
			int len = 0;
			while ((len = zipInput.read(readTemp)) != -1) {
				result.write(readTemp, 0, len);
			}
			// toString decodes with the default charset, matching str.getBytes() in StringToByte,
			// and res stays null if an IOException was swallowed.
			res = result.toString();

		} catch (IOException e) {

		} finally {
			try {
				if (zipInput != null) {
					zipInput.close();
				}
				if (read != null) {
					read.close();
				}
				if (result != null) {
					result.close();
				}
			} catch (IOException e) {
			}
		}
		return res;
	}
	
	//转换方法
	public static String byte2hex(byte[] b) {
        String hs="";
        String stmp="";
        for (int n=0;n<b.length;n++) {
            stmp=(Integer.toHexString(b[n] & 0XFF));
            if (stmp.length()==1) hs=hs+"0"+stmp;
            else hs=hs+stmp;
        }
        return hs;
    }

    /**
     * Field order is fixed, and any change to order, values or suffix changes the digest. An
     * absent field adds "-", an absent timestamp adds "0", and os is lower-cased first.
     */
    public static String signature(JSONObject json, String game) throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("");
		sb.append(json.opt("appkey") != null ? json.getString("appkey") : "-");
		sb.append(json.opt("appver") != null ? json.getString("appver") : "-");
		sb.append(json.opt("channel") != null ? json.getString("channel") : "-");
		sb.append(json.opt("os") != null ? json.getString("os").toLowerCase() : "-");
		sb.append(json.opt("osver") != null ? json.getString("osver") : "-");
		sb.append(json.opt("idfa") != null ? json.getString("idfa") : "-");
		sb.append(json.opt("device") != null ? json.getString("device").toString() : "-");
		sb.append(json.opt("serial") != null ? json.getString("serial").toString() : "-");
		sb.append(json.opt("server") != null ? json.getString("server").toString() : "-");
		sb.append(json.opt("account") != null ? json.getString("account").toString() : "-");
		sb.append(json.opt("uid") != null ? json.getString("uid").toString() : "-");
		sb.append(json.opt("method") != null ? json.getString("method").toString() : "-");
		sb.append(json.opt("sdkver") != null ? json.getString("sdkver").toString() : "-");
		// getLong throws JSONException for a non-numeric timestamp, which propagates out of the
		// method.
		sb.append(json.opt("timestamp") != null ? json.getLong("timestamp") : 0);
		// For game "abc" the suffix is "@abc-analytics-game-hbase".
		sb.append(String.format("@%s-analytics-game-hbase", game));
		MessageDigest msgDgst = MessageDigest.getInstance("MD5");
		msgDgst.update(sb.toString().getBytes());	
		byte[] digestBytes = msgDgst.digest();	
		return DecryptUtil.byte2hex(digestBytes);
    }
}
