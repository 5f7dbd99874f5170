/*
 * Lists the user's group chats, most recently active first, with unread badges and a search
 * header. Group data comes from IMGroupManager. refreshGroups links each recent session to its
 * group once the IM service reports group, session and user data ready, then sorts the list in
 * place and redraws. Group and unread events and onResume trigger these reloads. onCreate and
 * onDestroy pair the IM service connection with EventBus registration. Logged-out users see a
 * login prompt, and tapping a row opens that group's chat.
 */
package com.taldatix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taldatix.app.HomeActivity;
import com.taldatix.app.R;
import com.taldatix.app.SearchGroupActivity;
import com.taldatix.app.tools.AccountManager;
import com.taldatix.app.tools.NetworkMonitor;
import com.mogujie.tt.DB.entity.GroupEntity;
import com.mogujie.tt.imservice.manager.IMGroupManager;
import com.mogujie.tt.imservice.service.IMService;
import com.mogujie.tt.imservice.support.IMServiceConnector;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupChatTableFragment extends BaseFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private ListView listView;
	private TextView titleText;
	private GroupListAdapter adapter;
	private TextView alertNoteText;
	private View alertLoginLayout;
	private View previewView;
	private Map entityMap = new HashMap();
	SwipeRefreshLayout refreshLayout;
	/**
	 * While this is null, refreshGroups does nothing and onResume skips its reload branch.
	 */
	IMService imService;

	IMServiceConnector imListener = new GroupServiceConnector(this);

	/**
	 * Fills one row. With a session attached in entity.recentInfo, date, last message and badge
	 * come from it. Without one, the message is blank, the date comes from the entity and no badge
	 * shows.
	 */
	void bindGroupView(View view, GroupEntity entity) {
		com.mogujie.tt.imservice.entity.RecentInfo sessionEntity = entity.recentInfo;
		TextView titleText = (TextView) view.findViewById(R.id.title_text_id);
		titleText.setText(entity.getName());
		TextView dateText = (TextView) view.findViewById(R.id.date_text_id);
		TextView messageText = (TextView) view.findViewById(R.id.message_text_id);
		TextView unreadCountText = (TextView) view.findViewById(R.id.message_unread_count_text_id);
		TextView hrText = (TextView) view.findViewById(R.id.hr_text_id);
		int option = entity.getHr();
		// hrText is hidden only when getHr() returns 0.
		if (option == 0) {
			hrText.setVisibility(View.GONE);
		}else {
			hrText.setVisibility(View.VISIBLE);
		}
		if (sessionEntity != null) {
			// Session time, latest message text and unread count all come from the attached
			// session.
			dateText.setText(com.mogujie.tt.utils.DateUtil.getSessionTime(sessionEntity.getUpdateTime()));
			messageText.setText(sessionEntity.getLatestMsgData());
			int unReadCount = sessionEntity.getUnReadCnt();
			// The badge needs both a positive count on the session and an entry for this session
			// key in the unread manager. Counts above 99 are capped, so 150 shows "99+" and 7
			// shows "7".
			if (unReadCount > 0 && com.mogujie.tt.imservice.manager.IMUnreadMsgManager.instance().getUnreadCount(entity.getSessionKey()) != null) {
				unreadCountText.setVisibility(View.VISIBLE);
				unreadCountText.setText(unReadCount > 99 ? "99+" : unReadCount + "");
			}else {
				unreadCountText.setVisibility(View.GONE);
			}
		}else {
			messageText.setText("");
			dateText.setText(com.mogujie.tt.utils.DateUtil.getSessionTime(entity.getCreated()));
			unreadCountText.setVisibility(View.GONE);
		}
		ImageView logoImage = (ImageView) view.findViewById(R.id.group_logo_image_id);
		// The default group image covers loading, failure and an empty avatar URI. Avatars are
		// cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.group_default)
				.showImageOnFail(R.drawable.group_default)
				.showImageForEmptyUri(R.drawable.group_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		ImageLoader.getInstance().displayImage(entity.getAvatar(), logoImage, options);
	}
	
	// bubble sort, most recently active group first
	private void sortGroups(List<GroupEntity> entities) {
		// Each pass moves the less recent of each adjacent pair back by removing the later element
		// and reinserting it at j. For example, times [5, 9] become [9, 5]. Because isMoreRecent
		// is strict, equal times also swap. The manager's list is reordered in place and then
		// assigned to the adapter. Lists of zero or one group are left unchanged.
		int beforeSize = entities.size();
		if (beforeSize > 1) {
			for (int i=beforeSize-1; i>0; --i) {
				for (int j=0; j<i; ++j) {
					GroupEntity infront = entities.get(j);
					GroupEntity after = entities.get(j+1);
					if (!isMoreRecent(infront,after)) {
						entities.remove(j+1);
						entities.add(j, after);
					}
				}
			}
		}
		if(adapter!=null){
			adapter.groups = entities;
		}
	}
	
	// compares the last session time, falling back to the group's own time
	private boolean isMoreRecent(GroupEntity lhs, GroupEntity rhs) {
		// An attached session's time replaces the entity's own getCreated() value.
		int lhsTime = lhs.getCreated();
		int rhsTime = rhs.getCreated();
		if(lhs.recentInfo != null) {lhsTime = lhs.recentInfo.getUpdateTime();}
		if(rhs.recentInfo != null) {rhsTime = rhs.recentInfo.getUpdateTime();}
		// Returns false for equal times, which is why sortGroups swaps such pairs.
		return lhsTime > rhsTime;
	}

	private void addSearchHeader() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View headView = inflater.inflate(R.layout.session_list_top_search_bar_layout, null);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchGroupActivity.class);
				startActivity(intent);
			}
		});
		// The header has its own click listener, opening the same search screen as onSearchAction.
		listView.addHeaderView(headView);
	}
	
	private void updateEmptyView() {
		// The preview shows only for a logged-in user whose adapter exists and has no rows. A null
		// adapter hides it like a non-empty one.
		if (AccountManager.getInstance().isLoggedIn()) {
			if (adapter!= null && adapter.getCount() == 0) {
				if (previewView != null){previewView.setVisibility(View.VISIBLE);}
			}else {
				if (previewView != null){previewView.setVisibility(View.GONE);}
			}
		} else {
			if (previewView != null){previewView.setVisibility(View.GONE);}
		}		
	}

	private void updateTitleCount() {
		// When logged out the title is left as it was. Zero rows shows a how-to-join hint, and
		// otherwise the count appears in parentheses, e.g. 3 for three groups.
		if (AccountManager.getInstance().isLoggedIn()) {
			int count = 0;
			if (adapter != null) {
				count = adapter.getCount();
			}
			if (titleText != null) {
				if (count == 0) {
					titleText.setText("如何加入群聊");
				}else {
					titleText.setText("群聊(" + count + ")");
				}
			}
		}
	}

	private void loadGroups() {
		// A fresh adapter over the manager's current list replaces any previous one. Without a
		// list view nothing is built, and the old adapter is kept.
		List<GroupEntity> entities = IMGroupManager.instance().getGroupList();
		if(listView !=null){
			adapter = new GroupListAdapter(this,entities);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		}
	}

	public void refreshGroups(){
		if (imService != null) {
			// Sessions are linked to groups only when all three are ready. Otherwise groups keep
			// any recentInfo they already had, and they are still sorted and redrawn.
			boolean isGroupReady = imService.getGroupManager().isGroupReady();
			boolean isRecentSessionReady =  imService.getSessionManager().isSessionListReady();
			boolean isSelfReady = imService.getContactManager().isUserDataReady();
			if (isGroupReady && isRecentSessionReady && isSelfReady) {
				List<com.mogujie.tt.imservice.entity.RecentInfo> sessions = imService.getSessionManager().getRecentListInfo();
				for (com.mogujie.tt.imservice.entity.RecentInfo sessionEntity : sessions) {
					// Sessions whose peer id matches no group are skipped.
					GroupEntity sessionGroup = IMGroupManager.instance().findGroup(sessionEntity.getPeerId());
					if (sessionGroup != null) {
						sessionGroup.recentInfo = sessionEntity;
					}
				}
			}
			sortGroups(IMGroupManager.instance().getGroupList());
			// The title count is updated only when there is an adapter to count. The empty view is
			// updated regardless.
			if (listView != null && adapter != null) {
				adapter.notifyDataSetChanged();
				updateTitleCount();
			}
			updateEmptyView();
		}
	}

	@Override
	public void initViews(View contentView) {
		super.initViews(contentView);
		listView = (ListView) contentView.findViewById(R.id.content_list);
		titleText = (TextView) contentView.findViewById(R.id.top_bar_text_title_id);
		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);
		alertNoteText = (TextView) contentView.findViewById(R.id.alert_login_note_id);
		alertLoginLayout = contentView.findViewById(R.id.alert_login_layout_id);
		contentView.findViewById(R.id.login_sure_btn_id).setOnClickListener(this);
		previewView = contentView.findViewById(R.id.groupchat_preview_id);
		addSearchHeader();
	}

	@Override
	public void initData() {
		super.initData();
		// Sets the default title, which updateTitleCount replaces once a logged-in user's groups
		// are counted.
		titleText.setText("群聊");
		loadGroups();
		refreshGroups();
		refreshLayout.setColorSchemeResources(R.color.main_color);
		refreshLayout.setOnRefreshListener(new GroupRefreshListener(this));
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_group_chat_table_layout;
	}

	@Override
	public void onSearchAction() {
		Intent intent = new Intent(getActivity(), SearchGroupActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		if (R.id.login_sure_btn_id == v.getId())
			((HomeActivity)getActivity()).gotoLogin();
		else {
			super.onClick(v);
		}
	}

	@Override
	public FragmentConfig getConfig() {
		return null;
	}

	@Override
	public boolean isPrimaryTab() {
		return false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The connection and registration made here are undone in onDestroy. The isRegistered
		// check prevents registering this instance twice.
		imListener.connect(getActivity());
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		imListener.disconnect(getActivity());
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
	
	public void onEventMainThread(com.mogujie.tt.imservice.event.GroupEvent event){
		switch (event.getEvent()) {
		// Group info events rebuild the adapter before refreshing, while the unread events below
		// only refresh.
		case GROUP_INFO_UPDATED:
		case GROUP_INFO_OK:
			loadGroups();
			refreshGroups();
			break;
		}
	}

	public void onEventMainThread(com.mogujie.tt.imservice.event.UnreadEvent event) {
		switch (event.event) {
		case UNREAD_MSG_RECEIVED:
		case UNREAD_MSG_LIST_OK:
		case SESSION_READED_UNREAD_MSG:
			refreshGroups();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the parent's adapter, so the position maps through the adapter the
		// list view actually uses, search header included.
		GroupEntity groupEntity = (GroupEntity) parent.getAdapter().getItem(position);
		com.mogujie.tt.utils.IMUIHelper.openChatActivity(getActivity(), groupEntity.getSessionKey());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
	int position, long id) {
		// Returning true consumes the long press, so no regular click follows, and nothing else is
		// done.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (imService != null && AccountManager.getInstance().isLoggedIn()) {
			// When isLoggedIn() is false and the network is up, only relogin() is called, and the list is
			// not refreshed in this branch.
			if (!com.mogujie.tt.imservice.manager.IMLoginManager.instance().isLoggedIn() && NetworkMonitor.getInstance().isConnected()) {
				com.mogujie.tt.imservice.manager.IMLoginManager.instance().relogin();
			}else {
				refreshGroups();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if(adapter != null && !AccountManager.getInstance().isLoggedIn()) {
			adapter.clearGroups();
			adapter.notifyDataSetChanged();
		}
		// The login prompt is visible only while the account manager reports no login.
		if(AccountManager.getInstance().isLoggedIn()) {
			if (alertLoginLayout != null) {alertLoginLayout.setVisibility(View.GONE);}
		}else  {
			if (alertLoginLayout != null) {alertLoginLayout.setVisibility(View.VISIBLE);}
		}
		updateEmptyView();
	}
}
