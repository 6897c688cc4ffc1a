/*
 * Sends user feedback. A button press, guarded against fast double clicks, runs getaddFeedBack,
 * which checks the content and contact fields and then posts them with the user id, device model
 * and "android" to the addFeedBack endpoint. On success a toast is shown and the activity
 * finishes; otherwise the server's msg or a network message is shown.
 */
package com.yd.activity.mine;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.StringUtil;
import com.yd.util.TimeJudgmentUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener
{
    private UserDbService userDbService;
    private AQuery aQuery;
    private TextView feedback_title,feedback_content,feedback_buttton;
    private String title="意见反馈";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_layout);

        userDbService = UserDbService.getInstance(this);

        aQuery = new AQuery(this);
        
        setTitle(title);
        
        initView();
        
       
    }
    
    public void initView()
    {
    	feedback_title=(TextView) findViewById(R.id.feedback_title);
    	
    	feedback_content=(TextView) findViewById(R.id.feedback_content);
    	
    	feedback_buttton=(TextView) findViewById(R.id.feedback_buttton);
    	
    	feedback_buttton.setOnClickListener(this);
    	
    	

    	
    }

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{

		case R.id.feedback_buttton:

			if (!TimeJudgmentUtils.isFastDoubleClick())
			{
				getaddFeedBack();
			}

			break;
		}
		
		
	}
	

	// 添加意见反馈借口

	public void getaddFeedBack() 
	{
		String content = aQuery.id(R.id.feedback_content).getText().toString().trim();
		
		// The contact value is read from the view with id feedback_title.
		String contactWay = aQuery.id(R.id.feedback_title).getText().toString().trim(); 

		// Checks run in order: content empty, content over 400, contact empty, contact over 20,
		// all measured with getStringLengthIncludeChinese. The first failure shows a toast and
		// nothing is sent; values exactly at a limit pass.
		if (content.equals("")) 
		{

			Toast.makeText(FeedBackActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
		} else 
		if (StringUtil.getStringLengthIncludeChinese(content) > 400) 
		{

			Toast.makeText(FeedBackActivity.this, "内容不能超过400个字符", Toast.LENGTH_SHORT).show();

		}	else if (contactWay.equals("")) 
		{
			Toast.makeText(FeedBackActivity.this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
		
		}else 
		  if (StringUtil.getStringLengthIncludeChinese(contactWay) > 20) 
		  {
			 Toast.makeText(FeedBackActivity.this, "联系方式不能超过20个字符", Toast.LENGTH_SHORT).show();

		  }else {
		
			String url = getAppuserinterface() + "addFeedBack";

			JSONObject jsonObject = new JSONObject();

			try {
				// The user id comes from the local user record with key 1L. A JSONException is
				// only printed, and the post still goes out.
				jsonObject.put("userId", userDbService.loadUser(1L).getUserId());

				jsonObject.put("content", content);

				jsonObject.put("contactWay", contactWay);
				// Build.MODEL is sent as terminalType and also written to the verbose log.
				jsonObject.put("terminalType", Build.MODEL);
				Log.v("logccv", ""+ Build.MODEL);

				jsonObject.put("os", "android");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The post is asynchronous. The callback treats state "0" as success; any other state
			// shows the server's msg, and a non-200 status shows the network string resource.
			aQuery.post(url, jsonObject, JSONObject.class,
					new AjaxCallback<JSONObject>() {

						public void callback(String url, JSONObject object,
								AjaxStatus status) {

							if (status.getCode() == 200) {
								try {

									if (object.getString("state").equals("0")) {

										Toast.makeText(FeedBackActivity.this, "反馈成功",
												Toast.LENGTH_SHORT).show();
										finish();
									}

									else {

										String msg = object.getString("msg");

										Toast.makeText(
												FeedBackActivity.this, msg,
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
					
									e.printStackTrace();
								}

							} else {

								Toast.makeText(FeedBackActivity.this,
										R.string.checkinternet,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}	

}
