/*
 * Hosts the four main screens (home, health, neighbors, mine) in a FragmentTabHost whose tab strip
 * is hidden, and switches between them with a RadioGroup instead. onCreateView builds the host and
 * selects home before the radio listener exists. onActivityCreated then registers on EventBus and
 * attaches the listener. Each radio change hides every child fragment it finds, then adds or shows
 * the chosen one, posting a refresh event when it shows one again. Other screens send
 * ChangeFragmentEvent to move the radio selection, which drives the same switch.
 */
package com.yd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.yd.event.ChangeFragmentEvent;
import com.yd.event.HealthDetailRefreshEvent;
import com.yd.event.HealthRefreshEvent;
import com.yd.event.HomeDetailRefreshEvent;
import com.yd.event.HomeRefreshEvent;
import com.yd.event.NeighborsEvent;
import com.yd.event.NeighborsRefreshEvent;
import com.yd.event.PersonNoticeEvent;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;
import com.yd.splash.LoginActivity;

import de.greenrobot.event.EventBus;

/**
 * 主框架放一个tabhost的home
 * 
 */
public class HomeFragment extends SherlockFragment implements
		RadioGroup.OnCheckedChangeListener {
	private AQuery aQuery;
	/**
	 * Built on the child fragment manager, so its fragments are kept apart from those that
	 * changeFragment adds through the activity's manager.
	 */
	public FragmentTabHost mTabHost;
	private RadioGroup radioGroup;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.home_layout, container, false);

		mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		mTabHost.setup(getActivity(), getChildFragmentManager(),
				android.R.id.tabcontent);// 设置内容区域
		mTabHost.getTabWidget().setVisibility(View.GONE); // 这里隐藏了TabHost的选项卡

		mTabHost.addTab(
				mTabHost.newTabSpec("home").setIndicator("Home"), HomeDetailFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("merchant").setIndicator("health"),HealthFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("clubCard").setIndicator("neighbors"),NeighborsFragment.class, null);
		mTabHost.addTab(
				mTabHost.newTabSpec("mine").setIndicator("Mine"), MineFragment.class,null);
		// 这里就不再给TabHost的选项卡绑定单击事件了，因为TabHost是不用的
		setHasOptionsMenu(true);
		// Creates HomeDetailFragment through the tab host. The RadioGroup listener is not attached
		// until initView, so checking radio_index on the next line only sets the button and does
		// not run onCheckedChanged.
		mTabHost.setCurrentTabByTag("home");
		((RadioButton)view.findViewById(R.id.radio_index)).setChecked(true);
	
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Rebuilds the options menu, because setHasOptionsMenu(true) was requested in
		// onCreateView.
		getActivity().invalidateOptionsMenu();
		// 注册事件
		EventBus.getDefault().register(this);
		// Scoped to this fragment's view, so radio ids are looked up inside it.
		aQuery=new AQuery(view);
		initView();
	}


	private void initView(){
		radioGroup=(RadioGroup)view.findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Fragments are found by tag in the child manager. Any that is missing is skipped when
		// hiding, so the first selection of a tab works even when nothing has been added yet.
		FragmentManager fm=getChildFragmentManager();
		HomeDetailFragment index=(HomeDetailFragment)fm.findFragmentByTag("home");
		HealthFragment monitor=(HealthFragment)fm.findFragmentByTag("health");
		NeighborsFragment solution=(NeighborsFragment)fm.findFragmentByTag("neighbors");
		MineFragment expert=(MineFragment)fm.findFragmentByTag("mine");

		FragmentTransaction ft=fm.beginTransaction();
		if(index!=null)ft.hide(index);
		if(monitor!=null)ft.hide(monitor);
		if(solution!=null)ft.hide(solution);
		if(expert!=null)ft.hide(expert);
		// Example: checking radio_monotor when the health fragment already exists hides the
		// others, posts HealthRefreshEvent, shows it and sets IF_ACTION to "1". When none exists,
		// it adds a new HealthFragment under the tag "health", which then sets IF_ACTION itself.
		switch(checkedId){
		case R.id.radio_index:
			if(index==null)ft.add(android.R.id.tabcontent, new HomeDetailFragment(),"home");
			else {
				//调用eventbus刷新数据
				EventBus.getDefault().post(new HomeDetailRefreshEvent());
				ft.show(index);
				 MainActivity.IF_ACTION = "0"; 
			}
			// The login branch below reads these titles back to restore the previous tab, so these
			// strings must match its checks.
			getActivity().setTitle("智慧社区");
			break;
		case R.id.radio_monotor:
			if(monitor==null)ft.add(android.R.id.tabcontent,new HealthFragment(),"health");
			else {
				EventBus.getDefault().post(new HealthRefreshEvent());
				ft.show(monitor);
				 MainActivity.IF_ACTION = "1"; 
			}
			getActivity().setTitle("健康");
			break;
		case R.id.radio_solution:
			if(solution==null)ft.add(android.R.id.tabcontent, new NeighborsFragment(),"neighbors");
			else {
				EventBus.getDefault().post(new NeighborsEvent());
				ft.show(solution);
				MainActivity.IF_ACTION = "2"; 
			}
			getActivity().setTitle("邻里说");
			break;
		case R.id.radio_expertOnline:
			// The mine tab is gated on MainActivity.isLogin, and a logged-out tap never adds or
			// shows MineFragment.
			if (MainActivity.isLogin()) {
				if (expert == null) {
					ft.add(android.R.id.tabcontent, new MineFragment(),
							"mine");
				} else {
					EventBus.getDefault().post(new PersonNoticeEvent());
					ft.show(expert);
					MainActivity.IF_ACTION = "3";
				}
				getActivity().setTitle("我的");
			} else {
				// The previous selection is restored from the title: home if it reads 智慧社区,
				// health if it reads 健康, neighbors for any other title. Checking another button
				// here fires onCheckedChanged for it, which schedules its own transaction before
				// this one commits. LoginActivity is then opened with type "1".
				if (getActivity().getTitle().equals("智慧社区")) {
					if (index != null) ft.show(index);
					aQuery.id(R.id.radio_index).checked(true);
					aQuery.id(R.id.radio_monotor).checked(false);
					aQuery.id(R.id.radio_solution).checked(false);
					aQuery.id(R.id.radio_expertOnline).checked(false);
				} else if (getActivity().getTitle().equals("健康")) {
					if (monitor != null) ft.show(monitor);
					aQuery.id(R.id.radio_index).checked(false);
					aQuery.id(R.id.radio_monotor).checked(true);
					aQuery.id(R.id.radio_solution).checked(false);
					aQuery.id(R.id.radio_expertOnline).checked(false);
				} else {
					if (solution != null) ft.show(solution);
					aQuery.id(R.id.radio_index).checked(false);
					aQuery.id(R.id.radio_monotor).checked(false);
					aQuery.id(R.id.radio_solution).checked(true);
					aQuery.id(R.id.radio_expertOnline).checked(false);
				}
				Intent intent = new Intent(getActivity(),
						LoginActivity.class);
				intent.putExtra("type", "1");
				getActivity().startActivity(intent);
				getActivity().overridePendingTransition(R.anim.translate_in,
						R.anim.translate_out);
				Toast.makeText(getActivity(), getString(R.string.notLogin),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// commitAllowingStateLoss does not throw if the activity has already saved its state, but
		// the change may then be lost on restore. Every branch, including the login one, ends
		// here.
		ft.commitAllowingStateLoss();
	}
	
	/*
	 * 接受各Fragment传递过来的推送,接收过来的值为切换成功的值
	 */
	public void onEventMainThread(ChangeFragmentEvent event){
		// type must be a decimal string: a non-numeric value throws NumberFormatException, and
		// numbers other than 0 to 4 change nothing. Checking a button fires onCheckedChanged,
		// which does the actual switch. If that button is already checked, nothing fires.
		switch(Integer.parseInt(event.type)) {
		//个人中心页面传递过来的值
		case 0:
			aQuery.id(R.id.radio_index).checked(false);
			aQuery.id(R.id.radio_monotor).checked(false);
			aQuery.id(R.id.radio_solution).checked(true);
			aQuery.id(R.id.radio_expertOnline).checked(false);
			//页面跳转到首页刷新每个界面的推送
			EventBus.getDefault().post(new HomeRefreshEvent());
			EventBus.getDefault().post(new HealthDetailRefreshEvent());
			EventBus.getDefault().post(new NeighborsRefreshEvent());
			break;
		//健康页面传递过来的值
		case 1:
			aQuery.id(R.id.radio_index).checked(false);
			aQuery.id(R.id.radio_monotor).checked(false);
			aQuery.id(R.id.radio_solution).checked(false);
			// Checking radio_expertOnline goes through the login gate in onCheckedChanged, so for
			// a logged-out user the LoginActivity start is requested before these refresh events
			// are posted.
			aQuery.id(R.id.radio_expertOnline).checked(true);
			//页面跳转到首页刷新每个界面的推送
			EventBus.getDefault().post(new HomeRefreshEvent());
			EventBus.getDefault().post(new HealthDetailRefreshEvent());
			EventBus.getDefault().post(new NeighborsRefreshEvent());
			break;
		//邻里说页面传递过来的值
		case 2:
			// Unlike cases 0 and 1, this case and the two after it post no refresh events.
			aQuery.id(R.id.radio_index).checked(false);
			aQuery.id(R.id.radio_monotor).checked(true);
			aQuery.id(R.id.radio_solution).checked(false);
			aQuery.id(R.id.radio_expertOnline).checked(false);
			break;
		//首页传递过来的值
		case 3:
			aQuery.id(R.id.radio_index).checked(true);
			aQuery.id(R.id.radio_monotor).checked(false);
			aQuery.id(R.id.radio_solution).checked(false);
			aQuery.id(R.id.radio_expertOnline).checked(false);
			break;
		case 4:
			aQuery.id(R.id.radio_index).checked(false);
			aQuery.id(R.id.radio_monotor).checked(false);
			aQuery.id(R.id.radio_solution).checked(true);
			aQuery.id(R.id.radio_expertOnline).checked(false);
			break;	
		}
	}
	
	/**
	 * Adds to the activity's own fragment manager, in the tab host's content area
	 * (android.R.id.tabcontent). It never replaces, so each call stacks another fragment.
	 */
	public void changeFragment(Fragment targetFragment) {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// The first two animations run on this add. The last two apply only when a back-stack pop
		// reverses the transaction.
		FragmentTransaction transaction = fragmentManager.beginTransaction()
				.setCustomAnimations(R.anim.fragment_slide_right_enter,
						R.anim.fragment_slide_left_exit,
						R.anim.fragment_slide_left_enter,
						R.anim.fragment_slide_right_exit);

		transaction.add(android.R.id.tabcontent, targetFragment);
		// A plain commit throws IllegalStateException if called after the activity has saved its
		// state, unlike commitAllowingStateLoss in onCheckedChanged.
		transaction.commit();
	}

	/**
	 * 事件销毁
	 */
	@Override
	public void onDestroyView() {
		// Stops event delivery to this fragment before its view is torn down; onActivityCreated
		// registers it again for a new view.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

}
