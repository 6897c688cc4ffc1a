/*
 * Posts a neighbourhood topic made of text and photos. onCreate sets up the shared photo grid; the
 * button handler checks the text, fabu builds the params from the stored user and hands them to
 * submit, and the submitted hook tells other screens to refresh.
 */
package com.yd.activity.neighbors;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.yd.activity.PhotoPickActivity;
import com.yd.dao.User;
import com.yd.event.NeighborsRefreshEvent;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发布邻里说
 * Text and up to 9 photos, posted to addCommunityTopic.
 */
public class FabuNeighborsActivity extends PhotoPickActivity implements View.OnClickListener {

	private String title = "发布邻里说";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The grid uses the "neighbors" adapter type with a cap of 9 pictures.
		initView(R.layout.fabu_neighbors_layout, R.id.fabu_gridview, "neighbors", 9, "发布中...");
		setTitle(title);
		aQuery.id(R.id.fabu_button).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fabu_button:
			// The double-click guard keeps one press from posting twice.
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				String content = aQuery.id(R.id.fabu_content).getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					fabu(content);
				}
			}
			break;
		default:
			break;
		}
	}

	/** 发布话题 */
	public void fabu(String content) {
		User user = userDbService.loadUser(1L);
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("userId", user.getUserId());
		// The topic is posted to the community stored on the local user record.
		params.put("communityId", user.getCommunityId());
		params.put("content", content);
		submit(getdiscussInterface() + "addCommunityTopic", params, "发布成功");
	}

	@Override
	protected void submitted() {
		// Posted after a successful submit and before finish, so anything subscribed to
		// NeighborsRefreshEvent can reload its list.
		EventBus.getDefault().post(new NeighborsRefreshEvent());
	}
}
