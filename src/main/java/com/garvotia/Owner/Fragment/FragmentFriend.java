/*
 * Loads one page of comments of the type given in the fragment arguments and shows them in a list.
 * onCreateView reads the stored user id and token, and initView parses the type and starts the
 * request. The HTTP callback parses the reply into a CommentBeen and posts it to the handler,
 * which stores the list and calls refreshUI. The adapter reads the shared data field directly, so
 * rows appear only after a reply with result 0 has stored a list there.
 */
package com.garvotia.Owner.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.CommentBeen;
import com.garvotia.Owner.Been.CommentDataBeen;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.Imagelooder;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint({"ValidFragment", "HandlerLeak"})
public class FragmentFriend extends Fragment {
    private ListView lv_friendevaluation;
    private int comentone = 0;
    private int comenttwo = 0;
    private int comentthree = 0;
    private int commenttype2 = 1;
    private List<CommentDataBeen> data;
    private List<CommentDataBeen> datatwo;
    private List<CommentDataBeen> datathree;
    private CommentBeen commentBeen;
    private String userld;
    private String token;
    private MyAdapter adapter;

    // The arguments must hold "commenttype" as a String of digits, because initView passes it to
    // Integer.parseInt, which throws NumberFormatException if it is missing or not a number.
    public static FragmentFriend newInstance(Bundle args) {
        FragmentFriend f = new FragmentFriend();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, null);
        new Imagelooder().imageCache(getActivity());
        // Missing keys read as empty strings, so the request is still sent, carrying empty userId
        // and userToken values.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("id",
                Context.MODE_PRIVATE);
        userld = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("token", "");
        initView(view);
        return view;
    }

    private void initView(View v) {
        Bundle arguments = getArguments();
        String commenttype = arguments.getString("commenttype");
        coment(Integer.parseInt(commenttype));
        // This lookup runs after the request has started, but the list is still set in time: the
        // reply reaches refreshUI only through a queued handler message, which runs after initView
        // returns.
        lv_friendevaluation = (ListView) v.findViewById(R.id.lv_friendevaluation);
    }

    private void coment(int commenttype) {
        JSONObject json = new JSONObject();
        json.put("userId", userld);
        json.put("userToken", token);
        // pn is fixed at 1, so each view creation requests the same value again.
        json.put("pn", 1);
        json.put("commentType", commenttype);

        MyHttpClient.getInstance().postAsyncHttpClient(getActivity(),
                "http://203.0.113.10/proxy/kcomment/getOwner.htm", json,
                new MyAsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String jsonString) {
                        // The parsed bean is passed on as a Message with what 1, which is the only
                        // code the handler acts on.
                        commentBeen = JSONObject.parseObject(jsonString, CommentBeen.class);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = commentBeen;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(String faileInfo) {
                        // On failure only a toast is shown and the handler gets no message, so the
                        // list keeps what it had, or stays without an adapter if no reply has come
                        // yet.
                        ShowToast.show(getActivity(), faileInfo);
                    }
                });

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    commentBeen = (CommentBeen) msg.obj;
                    // Result 0 counts as success: the list goes into the first of data, datatwo
                    // and datathree whose counter is 0, and only data feeds the adapter. Any other
                    // result keeps the stored lists, but refreshUI still runs.
                    if (commentBeen.getResult() == 0) {
                        if (comentone == 0) {
                            data = commentBeen.getData();
                        } else if (comenttwo == 0) {
                            datatwo = commentBeen.getData();
                        } else if (comentthree == 0) {
                            datathree = commentBeen.getData();
                        }
                    }
                    refreshUI();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void refreshUI() {
        // The adapter is created and attached on the first reply. Later replies only notify it,
        // because it reads the data field on every call.
        if (adapter == null) {
            adapter = new MyAdapter();
            lv_friendevaluation.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list, as before any successful reply, counts as zero rows, so getView is
            // never called for a position.
            if (data == null || data.size() == 0) {
                return 0;
            } else {
                return data.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call, and the recycled view passed in is not used.
            View view1 = View.inflate(getActivity(), R.layout.lv_comment, null);
            ImageView iv_comment = (ImageView) view1.findViewById(R.id.iv_comment);
            TextView tv_name_lv_comment = (TextView) view1.findViewById(R.id.tv_name_lv_comment);
            TextView tv_data_lv_comment = (TextView) view1.findViewById(R.id.tv_data_lv_comment);
            TextView tv_note_lv_comment = (TextView) view1.findViewById(R.id.tv_note_lv_comment);
            ImageLoader.getInstance().
                    displayImage(data.get(position).
                            getUser().getImage(), iv_comment);
            tv_name_lv_comment.setText(data.get(position).getUser().getName());
            tv_note_lv_comment.setText(data.get(position).getContent());
            // The pattern prints the date and the 24-hour time to the minute, with no seconds, in
            // the device's default time zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(data.get(position).getCreateTime());
            tv_data_lv_comment.setText(formatter.format(curDate));
            return view1;
        }
    }
}
