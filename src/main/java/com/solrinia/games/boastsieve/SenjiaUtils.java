/*
 * Encrypts the data field of a JSON input with AES in CBC mode with PKCS5 padding and returns the
 * result as Base64. The key is the SHA-256 hash of the Key string and the IV is the MD5 hash of
 * the IV string, both encoded as UTF-16LE. Any failure, including missing fields, returns an empty
 * string.
 */
package com.solrinia.games.boastsieve;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.google.gson.Gson;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SenjiaUtils {
	private static SenjiaUtils instance = null;

	public static SenjiaUtils getInstance() {
		if (instance==null) {
			instance = new SenjiaUtils();
		}
		
		return instance;
	}
	
    public SenjiaUtils(){
        
    }
    
    public void initSdk() {
    	
    }
    
	class SenjiaDataInfo {
		 String IV;
		 String Key;
		 String data;
	}
    
    @SuppressLint("TrulyRandom")
	public String encryptSenjiaData(String senjiaStr) {
		Gson gson = new Gson();
		SenjiaDataInfo info = gson.fromJson(senjiaStr, SenjiaDataInfo.class);
		byte[] sha256Buffer;
		String ret = "";
		try {
			MessageDigest sha256MessageDigest = MessageDigest.getInstance("SHA-256");
			// SHA-256 yields 32 bytes, so the cipher runs as AES-256.
			sha256MessageDigest.update(info.Key.getBytes("utf-16le"));
			sha256Buffer = sha256MessageDigest.digest();
			
		    MessageDigest md5MessageDigest = MessageDigest.getInstance("MD5");
		    // MD5's 16-byte digest matches the AES block size that CBC requires for the IV.
		    md5MessageDigest.update(info.IV.getBytes("utf-16le"));
		    byte[] md5Buffer = md5MessageDigest.digest();
			IvParameterSpec iv = new IvParameterSpec(md5Buffer);
			
			SecretKeySpec skeySpec = new SecretKeySpec(sha256Buffer, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec,iv);
			
			byte[] encrypted = cipher.doFinal(info.data.getBytes("utf-8"));
			// Base64.DEFAULT wraps lines and ends with a newline, so the receiver must accept
			// those characters.
			ret = Base64.encodeToString(encrypted, Base64.DEFAULT);
			
		} catch (Exception e) {
			
		}
		
		return ret;
	}

}
