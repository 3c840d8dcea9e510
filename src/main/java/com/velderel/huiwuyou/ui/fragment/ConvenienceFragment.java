/*
 * Shows two server-fed views: a grid of top-level categories and a list of groups, each with up to
 * three tappable sub-entries. onCreateView inflates the layout once and keeps it, then each time
 * binds the views, sends two HTTP posts and attaches click listeners. Each post's success callback
 * stores the parsed list in a fragment field and sets a fresh adapter, and the adapters and grid
 * click read those same fields by position. Grid taps open CateGoryActivity and sub-entry taps
 * open ConvenienceListActivity, both with the tapped item's id and name as extras.
 */
package com.velderel.huiwuyou.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.CommonAdapter;
import com.velderel.huiwuyou.adapter.ViewHolder;
import com.velderel.huiwuyou.ui.activity.convenience.CateGoryActivity;
import com.velderel.huiwuyou.ui.activity.convenience.ConvenienceListActivity;

import java.util.List;

public class ConvenienceFragment extends Fragment{
    private GridView gridview;
    private ListView listview;
    private Context mContext;
    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null root, so the view is not attached here and the container only
            // receives it when onCreateView returns it.
            rootView = inflater.inflate(R.layout.convenice, null);
            // The context is taken from the inflated view and set only on this first pass,
            // together with rootView.
            mContext = rootView.getContext();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The lookups run on every call, but because rootView is reused they return the same views
        // each time.
        initView();
        // Both requests go out independently and their replies may arrive in either order; each
        // callback only touches its own field and view.
        getInfos();
        getInfos2();
        setListener();
        return rootView;
    }
    
    private void initView() {
        gridview = rootView.findViewById(R.id.gridview);
        listview = rootView.findViewById(R.id.listview);
    }
    
    private void setListener() {
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent in = new Intent(mContext, CateGoryActivity.class);
                // The position indexes parentInfos, the same list the grid adapter was built from,
                // so it names the tapped cell.
                in.putExtra("id", parentInfos.get(position).id);
                in.putExtra("name", parentInfos.get(position).name);
                startActivity(in);
            }
            
        });
        // Row taps do nothing here; navigation from a row goes through its tag views, wired in
        // MyAdapter2.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            }
            
        });
    }
    
    
    private void getInfos() {
        // The params are empty, so the request carries no body fields.
        RequestParams params = new RequestParams();
        new HttpPost<GsonObjModel<List<ParentInfo>>>("api/service/index.php?controller=bmcategory", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<List<ParentInfo>> response, String result) {
                // Only a response code equal to "10000" replaces the data; any other code leaves
                // the previous field and adapter in place.
                if ("10000".equals(response.code)) {
                    parentInfos = response.resultCode;
                    gridview.setAdapter(new MyAdapter(mContext, parentInfos, R.layout.item_convenience_list));
                }
            };
        };
    }
    
    private void getInfos2() {
        RequestParams params = new RequestParams();
        new HttpPost<GsonObjModel<List<Info>>>("api/service/index.php?controller=bmcategorytwo", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<List<Info>> response, String result) {
                if ("10000".equals(response.code)) {
                    infos = response.resultCode;
                    listview.setAdapter(new MyAdapter2(mContext, infos, R.layout.item_convenience_list2));
                }
            };
        };
    }
    /**
     * Null until the first successful category reply. The grid gets an adapter only after this is
     * assigned, so it is set whenever a grid item can be tapped.
     */
    private List<ParentInfo> parentInfos;
    /**
     * Shape of one category in the reply. The fragment reads id and name for the tap, and name and
     * pic for the cell.
     */
    public class ParentInfo
    {
        public String id;
        public String name;
        public String pic;
        public String brankid;
        public String moban;
    }

    /**
     * setData reads the fragment's parentInfos rather than the list given to the constructor; the
     * two agree because the adapter is created with parentInfos straight after it is assigned.
     */
    class MyAdapter extends CommonAdapter<ParentInfo> {

        public MyAdapter(Context mContext,
                List<ParentInfo> mList, int mItemLayoutId) {
            super(mContext, mList, mItemLayoutId);
        }

        @Override
        public void setData(ViewHolder holder, int position) {
            holder.setText(R.id.name, parentInfos.get(position).name);
            holder.setImgByBitMapHelp(R.id.pic, parentInfos.get(position).pic);
        }
    }
    
    /**
     * Null until the first successful group reply; replaced with each later one.
     */
    private List<Info> infos;
    /**
     * One group: its own name and pic plus its sub-entries in content, whose first three become
     * the row's tags.
     */
    public class Info
    {
        public String name;
        public String pic;
        public List<Content> content;
        public class Content
        {
            public String id;
            public String name;
            public String pic;
            public String brankid;
            public String moban;
        }
    }

    /**
     * Binds a group row: name, picture, and up to three tag views that open the matching
     * sub-entry.
     */
    class MyAdapter2 extends CommonAdapter<Info> {

        public MyAdapter2(Context mContext,
                List<Info> mList, int mItemLayoutId) {
            super(mContext, mList, mItemLayoutId);
        }

        @Override
        public void setData(ViewHolder holder, int position) {
            holder.setText(R.id.name, infos.get(position).name);
            holder.setImgByBitMapHelp(R.id.pic, infos.get(position).pic);
            // Declared final so the click listeners below can capture it; each listener keeps this
            // row's list, not whatever the row shows later.
            final List<Info.Content> list = infos.get(position).content;
            TextView text1 = holder.getText(R.id.tag1);
            TextView text2 = holder.getText(R.id.tag2);
            TextView text3 = holder.getText(R.id.tag3);
            // Only the first three entries are shown, in tag1 to tag3. A slot is filled only if
            // the list reaches that index, else it is cleared. For example, with two entries tag1
            // and tag2 are set and tag3 is emptied.
            if (list.size() > 0) {
                text1.setText(list.get(0).name);
                // A new listener is set on every bind, replacing the one from an earlier bind of
                // the same view.
                text1.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(mContext, ConvenienceListActivity.class);
                        in.putExtra("id", list.get(0).id);
                        in.putExtra("name", list.get(0).name);
                        startActivity(in);
                    }
                    
                });
            } else {
                text1.setText("");
                // Clearing the listener keeps a tag that is bound again with fewer entries from
                // still opening an older entry.
                text1.setOnClickListener(null);
            }
            if (list.size() > 1) {
                text2.setText(list.get(1).name);
                text2.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(mContext, ConvenienceListActivity.class);
                        in.putExtra("id", list.get(1).id);
                        in.putExtra("name", list.get(1).name);
                        startActivity(in);
                    }
                    
                });
            } else {
                text2.setText("");
                text2.setOnClickListener(null);
            }
            
            if (list.size() > 2) {
                text3.setText(list.get(2).name);
                text3.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        Intent in = new Intent(mContext, ConvenienceListActivity.class);
                        in.putExtra("id", list.get(2).id);
                        in.putExtra("name", list.get(2).name);
                        startActivity(in);
                    }
                    
                });
            } else {
                text3.setText("");
                text3.setOnClickListener(null);
            }
        }
    }
}
