/*
 * Shows the health screen: a field prefilled with the logged-in user's phone and a button that
 * opens HealDetailActivity with the field's text. onCreateView inflates the view and registers on
 * EventBus, and onActivityCreated then wires the widgets. HealthDetailRefreshEvent refills the
 * field the same way initview does, and onDestroyView unregisters.
 */
package com.yd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.yd.activity.heath.HealDetailActivity;
import com.yd.event.HealthDetailRefreshEvent;
import com.yd.event.HealthRefreshEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

/**
 * 健康
 * 
 */

public class HealthFragment extends SherlockFragment implements
		View.OnClickListener {
	private AQuery aQuery;
	private EditText health_number;
	private Button health_detail_button;
	private View view;
	private  String title = "健康";
	private UserDbService userDbService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params from the XML are dropped and
		// the container decides the size.
		view = inflater.inflate(R.layout.health_layout, null);
		// Sets the shared tab marker to "1". HomeFragment sets this value itself only when it
		// shows an existing health fragment again, so on the first display it is set here.
		MainActivity.IF_ACTION = "1";
		getActivity().setTitle(title);
		// Paired with unregister in onDestroyView, since this runs again for each new view.
		// greenrobot EventBus rejects a second register of the same object.
		EventBus.getDefault().register(this);
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aQuery = new AQuery(getActivity());
		initview();
	}

	private void initview() {
		health_detail_button = (Button) view.findViewById(R.id.health_detail_button);
		health_number = (EditText) view.findViewById(R.id.health_number);
		// When logged in, the field takes the phone of user 1 from the local database. When logged
		// out it is cleared, so no earlier number remains.
		if(MainActivity.isLogin()){
			userDbService = UserDbService.getInstance(getActivity());
			health_number.setText(userDbService.loadUser(1L).getPhone());
		}else{
			health_number.setText("");
		}
		health_detail_button.setOnClickListener(this);
		
	}

	public void onEventMainThread(HealthRefreshEvent event) {
		
	}
	
	public void onEventMainThread(HealthDetailRefreshEvent event) {
		if(MainActivity.isLogin()){
			userDbService = UserDbService.getInstance(getActivity());
			health_number.setText(userDbService.loadUser(1L).getPhone());
		}else{
			health_number.setText("");
		}
	}
	
	/**
	 * 事件销毁
	 */
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.health_detail_button:
			// Taps that isFastDoubleClick reports as too quick are dropped, so a double tap opens
			// only one detail screen.
			if (TimeJudgmentUtils.isFastDoubleClick()) {
				return;
			} else {
				// The field is read through the activity-wide AQuery, so the id is looked up in
				// the whole activity view. Input made only of whitespace counts as empty.
				if (aQuery.id(R.id.health_number).getText().toString().trim()
						.equals("")) {
					Toast.makeText(getActivity(), "请输入手机号码/身份证号码",
							Toast.LENGTH_SHORT).show();
				} else {
					String health = aQuery.id(R.id.health_number).getText()
							.toString().trim();
					Intent intent = new Intent(getActivity(),HealDetailActivity.class);
					intent.putExtra("phone", health);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

}
