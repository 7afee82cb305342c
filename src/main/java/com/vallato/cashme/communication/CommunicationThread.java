package com.vallato.cashme.communication;

import android.os.Handler;
import android.os.Message;

import com.vallato.cashme.util.HttpPost;
import com.vallato.cashme.util.Log;
import com.kxe.ndk.jniClass;

import java.io.UnsupportedEncodingException;

/**
 * Posts data built from the validation array to URL plus the first array element, then logs the
 * reply and sends it to the handler as a message of the given what, under key in its data.
 */
public class CommunicationThread extends Thread{
	
	private String URL;
	private Handler handler;
	private byte[] postData;
	private String key;
	private String[] psCardValidation;
	private int what;
	
	public CommunicationThread(Handler handler, String URL, 
			String[] psCardValidation, int what, String key){
		
		this.handler = handler;
		this.URL = URL + psCardValidation[0];
		this.psCardValidation = psCardValidation;
		this.what = what;
		this.key = key;
		
		// The same first element is passed on to build the post body.
		this.postData = jniClass.JohnDoe(psCardValidation[0], psCardValidation);
	}
	
	@Override
	public void run() {
		try {
			HttpPost hp = new HttpPost(URL, "POST", postData);
			String res;
			byte[] resByte = hp.doPost();
			if(resByte != null){
				res = new String(resByte, "UTF-8");
			}else{
				res = "NULL";
			}
			Log.i("123", "res"+res);
			Message msg = handler.obtainMessage(what);
			msg.getData().putString(key, res);
			handler.sendMessage(msg);
		}catch(UnsupportedEncodingException ex){}
	}

}
