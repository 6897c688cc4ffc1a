/*
 * Collects a repair requester's phone, name, building and room, pre-fills them from the server's
 * last repair record, checks them on a button press and forwards them to RepairDetailActivity.
 * onCreate sets the layout, creates userDbService and aQuery, then initView wires the button and
 * getinfo starts an asynchronous post whose callback writes the returned values into the inputs.
 * The public fields phone, name, roomNumber and buildingNumber are shared: the callback fills them
 * from the server, and onClick overwrites them with the trimmed input before they go into the
 * Intent.
 */
package com.yd.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

/**
 * 物业报修
 *
 */
public class WantRepairActivity extends BaseActivity implements View.OnClickListener
{



    private TextView repair_button;
    private EditText repair_phone;
    private String title="物业报修";
    private UserDbService userDbService;

    public String phone;
    public String name;
    public String roomNumber;
    public String buildingNumber;
    private AQuery aQuery;
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_layout);
        setTitle(title);


        // userDbService and aQuery must be assigned before getinfo runs, because getinfo reads the
        // local user through the first and posts through the second.
        userDbService = UserDbService.getInstance(this);

        aQuery=new AQuery(this);
        
        initView();
        getinfo();
        
       
    }



    private void initView()
    {


        repair_button = (TextView) findViewById(R.id.repair_button);

        repair_phone=(EditText) findViewById(R.id.repair_phone);

        // The activity is its own click listener, and onClick dispatches on the view id.
        repair_button.setOnClickListener(this);
    
    }

    @Override
    public void onClick(View v)
    {


        switch (v.getId())
        {


            case R.id.repair_button:
                // Checks run in a fixed order: phone empty, phone format, name, building, room.
                // Each failing check shows one toast and breaks out of the switch, so only the
                // first problem is reported and nothing is forwarded. Inputs are read by id
                // through aQuery each time rather than through the cached EditText.
                if(aQuery.id(R.id.repair_phone).getText().toString().trim().equals(""))
                {
                	
                	 Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                     break;
                }else if (!StringUtil.isMobile(aQuery.id(R.id.repair_phone).getText().toString().trim()))
        		{
        			 Toast.makeText(this, getString(R.string.usernameNotMobile), Toast.LENGTH_SHORT).show();
        			 break;
        		}else if (aQuery.id(R.id.repair_name).getText().toString().trim().equals("")) 
        		{

                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                    break;
                } else if (StringUtil.getStringLengthIncludeChinese(aQuery.id(R.id.repair_name).getText().toString().trim()) > 20)
                {
                    Toast.makeText(this, "姓名不能超过20个字符", Toast.LENGTH_SHORT).show();
                    break;
                }else if (aQuery.id(R.id.repair_floor).getText().toString().trim().equals(""))
                {

                    Toast.makeText(this, "楼栋数不能为空", Toast.LENGTH_SHORT).show();
                    break;
                } else if (StringUtil.getStringLengthIncludeChinese(aQuery.id(R.id.repair_floor).getText().toString().trim()) > 20)
                {
                    Toast.makeText(this, "楼栋数不能超过20个字符", Toast.LENGTH_SHORT).show();
                    break;
                }else if (aQuery.id(R.id.repair_hourse).getText().toString().trim().equals(""))
                {

                    Toast.makeText(this, "房号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                } else if (StringUtil.getStringLengthIncludeChinese(aQuery.id(R.id.repair_hourse).getText().toString().trim()) > 20)
                {
                    Toast.makeText(this, "房号不能超过20个字符", Toast.LENGTH_SHORT).show();
                    break;
                }else{




                	// The shared fields are overwritten only after every check has passed,
                	// replacing any values the server callback stored.
                	phone=aQuery.id(R.id.repair_phone).getText().toString().trim();
                	name=aQuery.id(R.id.repair_name).getText().toString().trim();
                	buildingNumber=aQuery.id(R.id.repair_floor).getText().toString().trim();
                	roomNumber=aQuery.id(R.id.repair_hourse).getText().toString().trim();

                    // When isFastDoubleClick reports a rapid repeat, the fields are still updated
                    // but no second detail screen is started.
                    if (!TimeJudgmentUtils.isFastDoubleClick())
                    {
                        Intent intent = new Intent();

                        intent.setClass(this, RepairDetailActivity.class);
                        intent.putExtra("phone", phone);
                        intent.putExtra("name", name);
                        intent.putExtra("roomNumber", roomNumber);
                        intent.putExtra("buildingNumber", buildingNumber);
                        startActivity(intent);
                         overridePendingTransition(R.anim.translate_in,
                         R.anim.translate_out);

                    }

                }
               
                break;
        }

    }

   //获取联系方式,姓名,房号,楼栋数
    public void getinfo()
    {
    	
    	// The endpoint is the base address from getCommoninterface with "getRepairsRecord"
    	// appended.
    	String url = getCommoninterface() + "getRepairsRecord";
    	
    	JSONObject jsonObject = new JSONObject();
    	
    	try {
			// The user id comes from the local user record with key 1L. If put throws, the
			// exception is only printed and the request is still sent.
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	
		// The post is asynchronous, so the callback may run after the user has started typing, and
		// the values it writes replace that input.
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>(){
    		   
    		  public void callback(String url, JSONObject object, AjaxStatus status){
    		    
    			 // A non-200 status shows the network toast; a 200 with state "0" fills the form;
    			 // any other state shows the server's msg.
    			 if (status.getCode() == 200)
    				 
    			 {
    				 try {
    					 
    					 if (object.getString("state").equals("0"))
    					 {
    						 /**
    						  *返回 用户地址对象:buildingNumber楼栋数\name名称\phone联系电话\roomNumber房号
    						  */
    						
    						JSONObject repairs=object.getJSONObject("repairsRecord");
    						
    						buildingNumber=repairs.getString("buildingNumber");
    						
    						name=repairs.getString("name");
    						
    						phone=repairs.getString("phone");
    						
    						// When the record's phone is empty, the phone stored for the local
    						// user is shown instead; the shared phone field keeps the empty value.
    						if (phone.equals(""))
    						{
    							
    						
    							aQuery.id(R.id.repair_phone).text(userDbService.loadUser(1L).getPhone());
    						}else {

    							aQuery.id(R.id.repair_phone).text(phone);
								
							}
    						
    						roomNumber=repairs.getString("roomNumber");
    						
    						aQuery.id(R.id.repair_name).text(name);
    						
    						aQuery.id(R.id.repair_floor).text(buildingNumber);
    						
    						aQuery.id(R.id.repair_hourse).text(roomNumber);

    					 }
    				     else
    				     {
    				    	 String msg=object.getString("msg");
    				    	 
    				    	 Toast.makeText(WantRepairActivity.this,msg, Toast.LENGTH_SHORT).show();
    				     }
    					
				}
    				 
					catch (JSONException e) {
						// A missing key throws here and stops the fill part way, so fields already
						// written keep their new values. For example, with no roomNumber key, name
						// and phone are set but the building and room inputs are not.
						e.printStackTrace();
					}
    			 
    				 
    			 }else
    			 {
    			 Toast.makeText(WantRepairActivity.this,getString(R.string.checkinternet),Toast.LENGTH_SHORT).show();
    			 
    			 }
    			 
    			 
    			 
    		
    		 
    		  }
    		 
    		  });
		
    	
    	
    	
    }
}
