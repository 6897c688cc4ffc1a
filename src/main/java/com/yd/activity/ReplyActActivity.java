/*
 * Lets the user write a reply to one activity, identified by the "actId" extra, and send it to the
 * server. A tap on the reply button runs huifu unless it comes too soon after the last tap. huifu
 * checks the text and posts it with the user's id. On success it posts an ActDetailEvent on the
 * default EventBus and closes the screen. Failures only show a toast and leave the text in place
 * for another try.
 */
package com.yd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.event.ActDetailEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.R;
import com.yd.util.StringUtil;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动回复
 * 
 */
public class ReplyActActivity extends BaseActivity implements View.OnClickListener {

	private String title = "回复活动";
	private String actId;

	private AQuery aQuery;
	private UserDbService userDbService;
	private Button reply_act_button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_act_layout);
		setTitle(title);
		userDbService = UserDbService.getInstance(this);
		actId = getIntent().getStringExtra("actId");
		aQuery = new AQuery(this);
		initView();
	}

	private void initView() {
		reply_act_button = (Button) findViewById(R.id.reply_act_button);
		reply_act_button.setOnClickListener(this);
	}

	/**
	 * Checks run in order: trimmed empty text is rejected first, then text over 100 by
	 * StringUtil's count, and only text passing both is sent.
	 */
	public void huifu() {
		String replyContent = aQuery.id(R.id.reply_act_content).getText()
				.toString().trim();
		if (replyContent.equals("")) {
			Toast.makeText(ReplyActActivity.this, "回复内容不能为空",
					Toast.LENGTH_SHORT).show();

		} else {
			// The length comes from StringUtil.getStringLengthIncludeChinese rather than
			// String.length(), so the limit of 100 is in that method's units.
			int length = StringUtil.getStringLengthIncludeChinese(replyContent);
			if (length > 100) {
				Toast.makeText(ReplyActActivity.this, "回复内容不能超过100个字符",
						Toast.LENGTH_SHORT).show();
			} else {
				String key = "saveCommunityActivityReply";
				String url = getCommoninterface() + key;
				JSONObject json = new JSONObject();
				try {
					// The stored user with key 1 supplies the sender; a JSONException here is only
					// printed, and the post below still runs.
					json.put("userId", userDbService.loadUser(1L).getUserId());
					json.put("actId", actId);
					json.put("replyContent", replyContent);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				aQuery.post(url, json, JSONObject.class,
						new AjaxCallback<JSONObject>() {
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								if (status.getCode() == 200) {
									try {
										// State "0" marks success; any other state carries a
										// server message in msg that is shown to the user.
										if (json.getString("state").equals("0")) {

											Toast.makeText(ReplyActActivity.this,
													"回复成功", Toast.LENGTH_SHORT)
													.show();
											// Posted before finish, so any subscriber to
											// ActDetailEvent learns that a reply was saved.
											EventBus.getDefault().post(
													new ActDetailEvent());
											ReplyActActivity.this.finish();

										} else {
											String msg = json.getString("msg");
											Toast.makeText(
													ReplyActActivity.this, msg,
													Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								} else {
									Toast.makeText(
											ReplyActActivity.this,
											getString(R.string.checkinternet),
											Toast.LENGTH_SHORT).show();
								}

							}
						});
			}
		}
	}

	/*
	 * 处理界面按钮点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reply_act_button:// 回复
			// A second tap soon after the first is dropped, so one reply is not posted twice.
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				huifu();
			}
			break;
		default:
			break;
		}

	}

}
