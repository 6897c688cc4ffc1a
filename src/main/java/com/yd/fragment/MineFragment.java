/*
 * Shows the personal-center screen: eight clickable views each open their own activity, and two
 * server calls fill in the avatar, the nickname and the new-message marker. Both calls read the
 * stored user with id 1 from UserDbService and post a JSON body through the AQuery bound to the
 * fragment view. onActivityCreated must set those two fields before initview fires the calls. A
 * PersonNoticeEvent repeats both calls on the main thread, and the EventBus registration lasts
 * from onActivityCreated until onDestroyView.
 */
package com.yd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.yd.activity.mine.MyActAcitivity;
import com.yd.activity.mine.MyCollectActivity;
import com.yd.activity.mine.MyComplaintsActivity;
import com.yd.activity.mine.MyFabuActivity;
import com.yd.activity.mine.MyOrderActivity;
import com.yd.activity.mine.MyinfomationActivity;
import com.yd.activity.mine.SettingActivity;
import com.yd.activity.mine.XiaoxiActivity;
import com.yd.event.PersonNoticeEvent;
import com.yd.service.UserDbService;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.util.TimeJudgmentUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends SherlockFragment implements View.OnClickListener{
	// ===========================================================
	// Fields
	// ===========================================================

	private View view;
	/**
	 * Looked up in initview only to attach this fragment as their click listener; onClick tells
	 * them apart by view id.
	 */
	private LinearLayout mine_myact,mine_myorder,mine_myshoucang,mine_myfabu,mine_myxiaoxi,mine_feedbeck,mine_setting;
	private ImageView mine_headImg;
	// ===========================================================
	// "我"Fragment
	// ===========================================================
	private String title="个人中心";

    /**
     * Null until onActivityCreated; both network methods dereference it, so they must not run
     * earlier.
     */
    private UserDbService userDbService;
    /**
     * Bound to the inflated layout, so aQuery.id(...) in the callbacks searches only this
     * fragment's views.
     */
    private AQuery aQuery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.mine_layout, null);
		// Writes the shared static marker in MainActivity each time the view is built;
		// NeighborsFragment writes "2" at the same point, so the value tells which of the two
		// built its view last.
		MainActivity.IF_ACTION="3";
		getActivity().setTitle(title);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		userDbService = UserDbService.getInstance(getActivity());
		// Must stay paired with the unregister in onDestroyView: this runs again for each new view
		// of the fragment, and EventBus stops delivering PersonNoticeEvent once the view is gone.
		EventBus.getDefault().register(this);
		// Needs the view set in onCreateView, which is why it is built here rather than as a field
		// initializer.
		aQuery=new AQuery(view);
		initview();
	}

	public void initview() {
		mine_myact=(LinearLayout) view.findViewById(R.id.mine_myact);
		mine_myorder=(LinearLayout) view.findViewById(R.id.mine_myorder);
		mine_myshoucang=(LinearLayout) view.findViewById(R.id.mine_myshoucang);
		mine_myfabu=(LinearLayout) view.findViewById(R.id.mine_myfabu);
		mine_myxiaoxi=(LinearLayout) view.findViewById(R.id.mine_myxiaoxi);
		mine_feedbeck=(LinearLayout) view.findViewById(R.id.mine_feedbeck);
		mine_setting=(LinearLayout) view.findViewById(R.id.mine_setting);
		mine_headImg=(ImageView) view.findViewById(R.id.mine_headImg);
		mine_myact.setOnClickListener(this);
		mine_myorder.setOnClickListener(this);
		mine_myshoucang.setOnClickListener(this);
		mine_myfabu.setOnClickListener(this);
		mine_myxiaoxi.setOnClickListener(this);
		mine_feedbeck.setOnClickListener(this);
		mine_setting.setOnClickListener(this);
		mine_headImg.setOnClickListener(this);
		// The two requests are sent together and their callbacks may return in either order; each
		// updates different views, and only getAppUser opens and closes the progress dialog.
		getAppUser();
		getMessageHasNew();
	}
	@Override
	public void onClick(View view) {
		Intent intent;
		switch(view.getId()){
		case R.id.mine_headImg:
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				intent = new Intent(getActivity(),MyinfomationActivity.class);
				getActivity().startActivity(intent);
				// Android applies overridePendingTransition only when called right after
				// startActivity, so this order must stay.
				getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;
		case R.id.mine_myact:
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				intent = new Intent(getActivity(),MyActAcitivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;
		case R.id.mine_myorder:
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				intent = new Intent(getActivity(),MyOrderActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;
		case R.id.mine_myshoucang:
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				intent = new Intent(getActivity(),MyCollectActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;
		case R.id.mine_myfabu:
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				intent = new Intent(getActivity(),MyFabuActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;
		case R.id.mine_myxiaoxi:
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				intent = new Intent(getActivity(),XiaoxiActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;
		case R.id.mine_feedbeck:
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				intent = new Intent(getActivity(),MyComplaintsActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;
		case R.id.mine_setting:
			if(!TimeJudgmentUtils.isFastDoubleClick()){
				intent = new Intent(getActivity(),SettingActivity.class);
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
			}
			break;
		}

	}

	/**
	 * 获取用户信息
	 */
	public void getAppUser() {
		// The callback closes this dialog, except when it returns early because the activity is
		// gone.
		MainActivity.showCustomProgressDialog();
		String url = MainActivity.getAppuserinterface()+"getAppUser";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", userDbService.loadUser(1L).getPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// AQuery posts the JSON object as the request body and runs the callback on the UI thread,
		// which is why it can touch views directly.
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// { "state":0 , "appuser":{ "nickName":"xx" , "address":"xxx" , "realName":"xx",
				// "phone":"xx", "headImg":"xxx", "oldPassWord":"xxx",
				// "communityId":"xxx" } }
				// The screen was left before the answer came: there is nothing to show it on.
				if (getActivity() == null) {
					return;
				}
				if (status.getCode() == 200) {

					try {
					String state = object.getString("state");
					// org.json getString turns the numeric state 0 from the server into the string
					// "0", so this comparison matches the sample answer above.
					if(state.equals("0")){
						JSONObject appuserobject = object.getJSONObject("appuser");
						// getString throws when a key is missing, so one absent field skips both
						// the avatar and the nickname update and lands in the catch.
						String address = appuserobject.getString("address");
						String communityId = appuserobject.getString("communityId");
						String headImg = appuserobject.getString("headImg");
						String nickName = appuserobject.getString("nickName");
						String oldPassWord = appuserobject.getString("oldPassWord");
						String phone = appuserobject.getString("phone");
						String realName = appuserobject.getString("realName");
						// The server gives a path that is appended to MainActivity.getImg(); the
						// flags skip the memory cache but use the file cache, 0 keeps full size,
						// and R.drawable.image is shown if loading fails.
						aQuery.id(R.id.mine_headImg).image(MainActivity.getImg()+headImg, false, true, 0,R.drawable.image);
						aQuery.id(R.id.mine_signature).text(nickName);
					}else{
						// A failure answer is expected to carry msg; without it getString throws
						// and no toast appears.
						String msg = object.getString("msg");
						Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					}
									} catch (JSONException e) {
					e.printStackTrace();
				}

				} else {
					Toast.makeText(getActivity(), getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				}
				// This runs after the status branch and the JSON catch, so the dialog opened at
				// the start closes on every outcome while the screen is still there.
				MainActivity.closeCustomProgressDialog();
			}
		});
	}

	public void getMessageHasNew() {
		String url = MainActivity.getGroupBuyAndMessageInterface()+ "getMessageHasNew";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("receiverId", userDbService.loadUser(1L).getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.post(url, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// {"state":0,"hasNew":1#0}
				if (getActivity() == null) {
					return;
				}
				if (status.getCode() == 200) {
					try {
						String state = object.getString("state");
						if (state.equals("0")) {
							String hasNew = object.getString("hasNew");
							// Only "1" shows the marker; any other value, such as "0", hides it
							// with INVISIBLE, which keeps its layout space.
							if (hasNew.equals("1")) {
								aQuery.id(R.id.if_xiaoxi).visibility(View.VISIBLE);
							}else{
								aQuery.id(R.id.if_xiaoxi).visibility(View.INVISIBLE);
							}
						} else {
							String msg = object.getString("msg");
							Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(getActivity(), getString(R.string.checkinternet), Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	/**
	 * 定义通知方法
	 * @param personNoticeEvent
	 */
	public void onEventMainThread(PersonNoticeEvent personNoticeEvent){
		//下载信息 消息通知
		getAppUser();
		getMessageHasNew();
	}

	@Override
	public void onDestroyView() {
		// Unregistering before super keeps events from arriving while the view is being torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
}
