/*
 * Collects a repair description and photos and files the repair request. onCreate sets up the
 * shared photo grid and keeps the four contact values from the intent; the button handler checks
 * the text, and baoxiu builds the params and hands them to the base class's submit, which appends
 * the photos and closes the screen on success.
 */
package com.yd.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.yd.activity.PhotoPickActivity;
import com.yd.dao.User;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 报修详情（物业报修第二步）
 * Takes phone, name, roomNumber and buildingNumber from WantRepairActivity, adds a description
 * and up to 3 photos and posts them to saveRepairsRecord.
 */
public class RepairDetailActivity extends PhotoPickActivity implements View.OnClickListener {

	private String title = "报修详情";
	private String phone;
	private String name;
	private String roomNumber;
	private String buildingNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The grid uses the "shuoshuo" adapter type with a cap of 3 pictures; the last argument is
		// the submit dialog's text.
		initView(R.layout.repair_detail_layout, R.id.repair_detail_gridview, "shuoshuo", 3, "提交中...");
		setTitle(title);
		phone = getIntent().getStringExtra("phone");
		name = getIntent().getStringExtra("name");
		roomNumber = getIntent().getStringExtra("roomNumber");
		buildingNumber = getIntent().getStringExtra("buildingNumber");
		aQuery.id(R.id.repair_detail_button).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.repair_detail_button:
			// The double-click guard keeps one press from sending two requests.
			if (!TimeJudgmentUtils.isFastDoubleClick()) {
				String content = aQuery.id(R.id.repair_detail_content).getText().toString().trim();
				// The text is trimmed first, so input of only spaces counts as empty.
				if (content.equals("")) {
					Toast.makeText(this, "报修内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					baoxiu(content);
				}
			}
			break;
		default:
			break;
		}
	}

	/** 提交报修：四项联系信息按WantRepairActivity传来的原样提交 */
	public void baoxiu(String content) {
		// The user stored under id 1 supplies the userId.
		User user = userDbService.loadUser(1L);
		// A LinkedHashMap keeps these fields in order, ahead of the image parts that submit
		// appends.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("userId", user.getUserId());
		params.put("phone", phone);
		params.put("name", name);
		params.put("buildingNumber", buildingNumber);
		params.put("roomNumber", roomNumber);
		params.put("content", content);
		// The success toast text is passed on; RepairDetailActivity does not override submitted,
		// so success only shows the toast and closes.
		submit(getCommoninterface() + "saveRepairsRecord", params, "报修成功");
	}
}
