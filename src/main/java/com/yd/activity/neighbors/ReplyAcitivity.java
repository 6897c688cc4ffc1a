/*
 * Form for posting a reply to one topic, whose id arrives in the "topicId" extra. A tap on the
 * reply button passes a double-tap guard, and the trimmed text must be non-empty and at most 100
 * by StringUtil's length measure before huifu posts it. On success it posts NeighborsRefreshEvent
 * and NeighborEvent, and the second makes NeighborsDetailActivity reload its replies from page 1.
 * It then finishes.
 */
package com.yd.activity.neighbors;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.BaseActivity;
import com.yd.event.NeighborEvent;
import com.yd.event.NeighborsRefreshEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.StringUtil;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复楼主界面
 */
public class ReplyAcitivity extends BaseActivity implements View.OnClickListener{
	private String title="回复楼主";
	private Button reply_button;
	private UserDbService userDbService;
	private String topicId;
	private AQuery aQuery;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_layout);
        setTitle(title);
        userDbService=UserDbService.getInstance(this);
        topicId=getIntent().getStringExtra("topicId");
        aQuery=new AQuery(this);
        initView();
    }
	
	private void initView() {
		reply_button=(Button) findViewById(R.id.reply_button);
		reply_button.setOnClickListener(this);
	}
	
	public void huifu() {
		// Reads the field again rather than taking the text from onClick; both apply the same
		// trim.
		String replyContent=aQuery.id(R.id.reply_content).getText().toString().trim();
		String myUrl = getdiscussInterface()+"addCommunityTopicReply";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("userId", userDbService.loadUser(1L).getUserId());
			jsonObject.put("topicId", topicId);
			jsonObject.put("replyContent", replyContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(myUrl, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				if (status.getCode() != 200) {
					// On failure the screen stays open with the text kept, so the user can send
					// again.
					Toast.makeText(ReplyAcitivity.this, getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				} else {
					try {
						String state = object.getString("state");
						if (state.equals("0")) {
							Toast.makeText(ReplyAcitivity.this, "回复成功", Toast.LENGTH_SHORT).show();
							EventBus.getDefault().post(new NeighborsRefreshEvent());
							EventBus.getDefault().post(new NeighborEvent());
							finish();
						} else {
							String msg = object.getString("msg");
							Toast.makeText(ReplyAcitivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_button:
			// Taps for which isFastDoubleClick returns true are ignored.
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				String replyContent=aQuery.id(R.id.reply_content).getText().toString().trim();
				if (replyContent.equals("")) {
					Toast.makeText(ReplyAcitivity.this, "回复内容不能为空",Toast.LENGTH_SHORT).show();
				}else if (StringUtil.getStringLengthIncludeChinese(replyContent)>100) {
					Toast.makeText(ReplyAcitivity.this, "回复内容100个字符以内",Toast.LENGTH_SHORT).show();
				}else {
					huifu();
				}
			}
			break;
		default:
			break;
		}
	}
}
