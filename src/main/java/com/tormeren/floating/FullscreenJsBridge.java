/*
 * Page script reaches importCFG, which splits a URL at "?" into a link and a query. It takes the
 * first parameter that contains key and posts message 100 to the owner's handler with url, name
 * and an empty desc.
 */
package com.tormeren.floating;

import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;

import java.net.URLDecoder;

public class FullscreenJsBridge
{
	final FullscreenWebView owner;
	
	public FullscreenJsBridge(FullscreenWebView owner)
	{		
		this.owner = owner;
	}
	
	@JavascriptInterface
	public void importCFG(String target, String key)
	{
		String link = "";
		String name = "";
		
		int n = target.indexOf("?");
		
		link = target.substring(0,n);		
		String param = target.substring(n+1);
		String[] array = param.split("&");
		for(String s : array)
		{
			if(s.contains(key))
			{
				// Example: "a/b?id=3&filename=My%20Cfg" with key "filename" gives link "a/b" and
				// name "My Cfg".
				name = s.replace("filename=", "");
				name = URLDecoder.decode(name);
				break;
			}
		}
		
		Message msg = new Message();
		msg.what = 100;
		Bundle data = new Bundle();
		data.putString("url", link);
		data.putString("name", name);
		data.putString("desc", "");
		msg.obj = data;
		owner.handler.sendMessage(msg);
	}
}
