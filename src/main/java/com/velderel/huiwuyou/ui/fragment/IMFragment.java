/*
 * Shows the chat SDK's conversations, newest first, with swipe-to-delete and buttons to add
 * contacts or list them. onCreateView keeps one inflated view, registers connection and contact
 * listeners, marks the SDK as initialised and fills the list when a login token exists. onResume
 * either prompts for login or refreshes the list and subscribes to new-message, offline-message
 * and conversation-list-changed events; onStop unsubscribes. Every subscribed event calls refresh,
 * which rebuilds the sorted conversation list and a new adapter on the UI thread. Contact
 * invitations are appended to an application-wide invite message list.
 */
package com.velderel.huiwuyou.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.HWYApplication;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.im.AddContactActivity;
import com.velderel.huiwuyou.im.ContactActivity;
import com.velderel.huiwuyou.im.model.InviteMessage;
import com.velderel.huiwuyou.im.sidebar.ChatHistoryAdapter;
import com.velderel.huiwuyou.ui.view.swipemenulistview.SwipeMenu;
import com.velderel.huiwuyou.ui.view.swipemenulistview.SwipeMenuCreator;
import com.velderel.huiwuyou.ui.view.swipemenulistview.SwipeMenuItem;
import com.velderel.huiwuyou.ui.view.swipemenulistview.SwipeMenuListView;
import com.velderel.login.LoginActivity;
import com.velderel.login.model.LoginInfo;
import com.velderel.login.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class IMFragment extends Fragment implements View.OnClickListener, EMEventListener {

    public static final String TAG = "IMFragment";
    private SwipeMenuListView smlistview;
    private ChatHistoryAdapter adapter;
    Map<String, InviteMessage> map = new HashMap<String, InviteMessage>();

    private ImageView mIv_add;
    private ImageView mIv_contact;
    private String mStr;
    private Context mContext;
    private View rootView;
    /**
     * Filled by setUpListView when a token exists; refresh replaces it with a new list rather than
     * changing this one.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    /**
     * Kept so onDestroyView can remove the same instance that setListener added.
     */
    private EMConnectionListener connectionListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated once and reused on later calls, detached below from any earlier parent
            // before being returned.
            rootView = inflater.inflate(R.layout.fragment_im, null);
            mContext = rootView.getContext();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        initView();
        setListener();
        setUpListView();
        return rootView;
    }

    private void setListener() {
        // These run on every onCreateView. The listeners are attached before setAppInited so they
        // are in place when the chat SDK starts delivering events. onDestroyView removes the
        // connection listener again.
        EMChatManager.getInstance().addConnectionListener(connectionListener = new MyConnectionListener());
        EMContactManager.getInstance().setContactListener(new MyContactListener());
        EMChat.getInstance().setAppInited();
    }

    private void setUpListView() {
        smlistview = rootView.findViewById(R.id.sm_listview);
        //判断是否登录
        if(LoginInfo.getToken() != null) {
            // Without a token the list view gets no adapter here, and the swipe handler's adapter
            // stays unset until refresh runs.
            conversationList.addAll(loadConversationsWithRecentChat());
            adapter = new ChatHistoryAdapter(mContext, 1,conversationList);
            smlistview.setAdapter(adapter);
        }
        
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                openItem.setBackground(R.color.red);
                // set item width
                openItem.setWidth(200);
                // set a icon
                openItem.setIcon(R.drawable.ic_im_delect);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // Each row gets one swipe item, the delete icon, so index 0 in the click handler below is
        // that item.
        smlistview.setMenuCreator(creator);
        smlistview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                if(index == 0){
                    // The conversation is taken when the menu is tapped, so a refresh while the
                    // dialog is open does not change which one is deleted.
                    final EMConversation tobeDeleted = adapter.getItem(position);
                    DlgUtil.showYesNoDlg(mContext, "确定要删除聊天记录吗？", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 删除此会话
                            EMChatManager.getInstance().deleteConversation(tobeDeleted.getUserName());
                            adapter.remove(tobeDeleted);
                            adapter.notifyDataSetChanged();
                            
                        }
                        
                    });
                }
            }
        });
    }

    private void initView() {

        mIv_add = rootView.findViewById(R.id.iv_add);
        mIv_contact = rootView.findViewById(R.id.iv_contact);

        mIv_add.setOnClickListener(this);
        mIv_contact.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Taps are told apart by view id, since this fragment is the listener for both buttons.
        if (R.id.iv_add == v.getId()) {
        Intent intent = new Intent(mContext, AddContactActivity.class);
        startActivity(intent);
        } else if (R.id.iv_contact == v.getId()) {
            Intent intent = new Intent(mContext, ContactActivity.class);
            startActivity(intent);
            // Called right after startActivity so the contact screen opens with these slide
            // animations.
            getActivity().overridePendingTransition(R.anim.move_in_right,R.anim.move_out_right);
        }
    }
    
    /**
     * 获取所有会话
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        /**
         * 如果在排序过程中有新消息收到，lastMsgTime会发生变化 影响排序过程，Collection.sort会产生异常
         * 保证Conversation在Sort过程中最后一条消息的时间不变 避免并发问题
         */
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Iteration holds the Hashtable's own lock, which blocks its synchronized methods, so the
        // table cannot change during the loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations with no messages are left out, so getLastMessage is only called
                // where a message exists.
                if (conversation.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // If sorting throws, the error is logged and the list is still returned in its current
        // order.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unwraps the pairs, keeping the sorted order but dropping the time snapshots.
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }
    
    
    /**
     * Posts the rebuild to the UI thread so it can be called from any thread. If the fragment is
     * detached, getActivity returns null and the resulting exception is caught and logged.
     */
    public void refresh() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    conversationList = loadConversationsWithRecentChat();
                    // A new adapter is made on every refresh, and the adapter field now points to
                    // it, so swipe deletes act on the list now shown.
                    adapter = new ChatHistoryAdapter(mContext, 1,conversationList);
                    smlistview.setAdapter(adapter);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }



    /**
     * 根据最后一条消息的时间排序
     * 
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Compares Long values with equals rather than ==, so boxed times are matched by
                // value.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // With no token only the login prompt is shown; no events are subscribed and the list is
        // not refreshed.
        if(LoginInfo.getToken() == null) {
            DlgUtil.showYesNoDlg(mContext, "您还未登录", new android.content.DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent in = new Intent(getActivity(), LoginActivity.class);
                    startActivity(in);
                }
            });
        }else{
            refresh();
            // Registered on each resume with a token and removed in onStop, so events arrive only
            // while the fragment is visible.
            EMChatManager.getInstance().registerEventListener(this,
                 new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
        }
        
    }

    /**
     * Posts the source and the given nickname to the user-info endpoint; a "20000" code or a parse
     * error shows the server's message as a toast.
     */
    private void getUserInfoFromServer(String hxid) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("source", "android");
        params.addBodyParameter("nickname", hxid);

        new HttpPost<GsonObjModel<List<UserInfo>>>("/api/service/index.php?controller=search.hxinfo", params,
                mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<List<UserInfo>> response, String result) {
                if ("10000".equals(response.code)) {
                    UserInfo info = response.resultCode.get(0);
                } else if ("20000".equals(response.code)) {
                    DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);
                }
            }

            @Override
            public void onParseError(GsonObjModel<String> response, String result) {
                DlgUtil.showToastMessage(mContext, "错误信息:" + response.message);
            }
        };
    }

    /**
     * onConnected does nothing; a disconnect shows a dialog whose confirm button opens the login
     * screen.
     */
    private class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            
        }
        
        @Override
        public void onDisconnected(int error) {
            DlgUtil.showYesNoDlg(mContext, "网络连接中断，请重新登录", new android.content.DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent in = new Intent(getActivity(), LoginActivity.class);
                    startActivity(in);
                }
            });
        }
    }

    /**
     * Only invitations are acted on; the other contact callbacks just log.
     */
    private class MyContactListener implements EMContactListener{

        @Override
        public void onContactAdded(List<String> usernameList) {
            Log.i(TAG, "onContactAdded ");
        }

        @Override
        public void onContactDeleted(List<String> usernameList) {
            Log.i(TAG, "onContactDeleted ");
        }

        @Override
        public void onContactInvited(String hxid, String reason) {
            Log.i(TAG, "onContactInvited ");
            // The invite is appended to the application-wide list and that list is stored back, so
            // other screens can read it.
            List<InviteMessage> msgs = HWYApplication.getInstance().getInviteMessage();
            InviteMessage msg = new InviteMessage();
            msg.from = hxid;
            msg.reason = reason;
            msg.status = InviteMessage.InviteMesageStatus.BEINVITEED;
            msgs.add(msg);
            Log.i(TAG, msgs.size()+"");
            HWYApplication.getInstance().setInviteMessage(msgs);
        }

        @Override
        public void onContactAgreed(String username) {
            Log.i(TAG, "onContactAgreed ");
        }

        @Override
        public void onContactRefused(String username) {
            Log.i(TAG, "onContactRefused ");
        }
        
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // All three subscribed events lead to the same full refresh; any other event is ignored.
        switch (event.getEvent()) {
          case EventNewMessage: {
              EMMessage message = (EMMessage) event.getData();
              refresh();
              break;
          }

          case EventOfflineMessage: {
              refresh();
              break;
          }

          case EventConversationListChanged: {
              refresh();
              break;
          }

          default:
              break;
          }
    }
    
    @Override
    public void onStop() {
        // Pairs with the registration in onResume.
        EMChatManager.getInstance().unregisterEventListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Removes the instance added in setListener, so listeners from earlier views are dropped
        // as each view is destroyed.
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        super.onDestroyView();
    }
}
