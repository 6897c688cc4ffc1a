/*
 * Shows an about page in a WebView with JavaScript enabled, loading "about.html" from a base
 * address that getaboutinterface reads from the bundled config.properties asset.
 */
package com.yd.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.androidquery.AQuery;
import com.yd.activity.BaseActivity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 关于我们
 *
 */

@SuppressLint("SetJavaScriptEnabled") public class AboutUsActivity extends BaseActivity
{
	/**
	 * getaboutinterface is static and takes its context from this field, so it works only after
	 * onCreate has assigned aQuery.
	 */
	private static AQuery aQuery;
	private UserDbService userDbService;
	private WebView about_us_webview;
	private String title="关于我们";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_layout);
        setTitle(title);
        aQuery=new AQuery(this);
        userDbService=UserDbService.getInstance(this);
        about_us_webview=(WebView) findViewById(R.id.about_us_webview);
        about_us_webview.getSettings().setJavaScriptEnabled(true);
        
       // If the asset cannot be read, the base is the empty string and only "about.html" is
       // loaded.
       String url = getaboutinterface() + "about.html";
       
       about_us_webview.loadUrl(url);
      
        
    }
    
    
    
    public static String getaboutinterface()
    {
    	String defaultInterface = "";
    	Properties pro = new Properties();

    	// try-with-resources closes the asset stream on both paths. An IOException is printed and
    	// the empty default is returned.
    	try (InputStream is = aQuery.getContext().getAssets().open("config.properties"))
    	{
    		pro.load(is);
    		defaultInterface = pro.getProperty("aboutinterface");

    	} catch (IOException e)
    	{
    		e.printStackTrace();
    	}

    	return defaultInterface;
    }
    
    		
    	


}
