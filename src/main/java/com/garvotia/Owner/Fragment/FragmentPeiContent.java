/*
 * Shows one tab of a restaurant owner's orders for today and lets the owner act on them. The tab's
 * filter comes from the fragment arguments: delivery type, order status and title type. initData
 * posts two requests to the order service. One asks for every status and delivery type, and its
 * answer fills the five tab counts. The other asks for only this tab's filter, and its answer
 * fills the list. Network callbacks pass the parsed results to a Handler as messages 3 and 2,
 * which update the counts through the OnOne host and the list through MyAdapter; row buttons post
 * accept, reject or delivery requests and rerun both loads on success.
 */
package com.garvotia.Owner.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Activity.OrderDetailsActivity;
import com.garvotia.Owner.Been.AcceptOrder;
import com.garvotia.Owner.Been.AllOrderBeen;
import com.garvotia.Owner.Been.AllOrderDataBeen;
import com.garvotia.Owner.Been.AllOrderDataDetailsBeen;
import com.garvotia.Owner.Been.AllOrderDataOrdersBeen;
import com.garvotia.Owner.Been.DeliveryBeen;
import com.garvotia.Owner.Been.RejectionOrder;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyApplication;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Expects arguments set through newInstance, since init reads the arguments bundle without a null
 * check.
 */
public class FragmentPeiContent extends BaseFragment {

    public static final String TAG = FragmentPeiContent.class.getSimpleName();
    /**
     * Copy of the deliveryType argument, also read in getView to hide address and distance when it
     * is 1 and to choose the starting value of the row total.
     */
    private int deliveryType1;
    private int orderstatus1;
    /**
     * Selects which buttons or status label each row shows and what the row buttons send.
     */
    private int titletype;
    /**
     * Today's date as yyyy-MM-dd, set in init and sent as startDate in both the list and the count
     * requests.
     */
    private String startDate;

    /**
     * The bundle is read for the int keys deliveryType, orderstatus and titletype; a missing key
     * reads as 0.
     */
    public static FragmentPeiContent newInstance(Bundle bundle) {
        FragmentPeiContent fragment = new FragmentPeiContent();
        fragment.setArguments(bundle);
        return fragment;
    }

    private ListView lv_dodishes_ordertoday;
    private AllOrderBeen allOrderBeen;
    /**
     * Every order from the count request, split in handleMessage into the five bucket lists below.
     */
    private List<AllOrderDataOrdersBeen> data;
    private ArrayList<AllOrderDataOrdersBeen> one;
    private ArrayList<AllOrderDataOrdersBeen> two;
    private ArrayList<AllOrderDataOrdersBeen> three;
    private ArrayList<AllOrderDataOrdersBeen> four;
    private ArrayList<AllOrderDataOrdersBeen> five;
    /**
     * Decimal string forms of the bucket sizes, handed to the host in the order one to five.
     */
    private String oneSize;
    private String twoSize;
    private String threeSize;
    private String fourSize;
    private String fiveSize;
    MyApplication application;
    /**
     * This tab's orders; MyAdapter reads this field directly, so replacing it and calling
     * notifyDataSetChanged is enough to redraw.
     */
    private List<AllOrderDataOrdersBeen> alldata;
    private MyAdapter adapter;
    /**
     * One-element status filter whose only element init overwrites with the orderstatus argument.
     */
    private int[] orderstatus = new int[1];
    /**
     * init overwrites the first element with the argument while the second stays 2, so an argument
     * of 1 sends {1, 2}.
     */
    private int[] deliveryType = {0, 2};
    private String token;
    /**
     * User id and token from the "id" preferences, read in initView; both are empty strings when
     * nothing was saved.
     */
    private String userld;
    /**
     * Position strings from the "Location" preferences; when either is empty, getView uses 0 for
     * it and hides the distance.
     */
    private String lat;
    private String lon;
    /**
     * Order ids in the same order as alldata, sent to the detail screen together with the tapped
     * position.
     */
    private List<Integer> listI;
    private int Refresh=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the application-wide refresh value; only a nonzero value starts a load here,
        // otherwise loading waits for initView.
        application=(MyApplication) getActivity().getApplication();
        Refresh=application.getRefresh();
        if(Refresh!=0){
            initData();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init runs before initView because the loads started from initView use the filter arrays
        // and startDate that init fills.
        View view = inflater.inflate(R.layout.fragment_four, container,
                false);
        // 初始化组件
        init(view);
        // 初始化控件
        initView(view);
        return view;
    }

    /**
     * 获取标题的个数数据
     */
    private void gettitlenum() {
        // These locals shadow the fields, so the count request always covers delivery types 0 to 2
        // and statuses 1 to 9 whatever the tab, letting one response fill all five counts.
        int[] deliveryType = {0, 1, 2};
        int[] orderstatus = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        JSONObject json = new JSONObject();
        // pn 1 asks for the first page only.
        json.put("pn", 1);
        json.put("startDate", startDate);
        json.put("status", orderstatus);
        json.put("userId", userld);
        json.put("userToken", token);
        json.put("deliveryType", deliveryType);
        // The callback touches no views: it parses with fastjson and posts message 3, so counting
        // and the host callback run in handleMessage.
        MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "http://203.0.113.1/proxy/order/getOwner.htm", json, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String jsonString) {
                Log.v(TAG, jsonString);
                allOrderBeen = JSONObject.parseObject(jsonString, AllOrderBeen.class);
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = allOrderBeen;
                handler.sendMessage(msg);
            }
            @Override
            public void onFailure(String faileInfo) {
                Log.v(TAG, faileInfo);
            }
        });
    }

    /**
     * 获取订单数据
     *
     * @param deliveryType 配送方式
     * @param starttime    起始日期，格式：yyyy-MM-dd
     * @param orderstatus  订单状态
     */
    private void getOwner(int[] deliveryType, String starttime, int[] orderstatus) {
        // Posts this tab's filter with an empty endDate; the parsed answer arrives in the handler
        // as message 2.
        JSONObject json = new JSONObject();
        json.put("deliveryType", deliveryType);
        json.put("pn", 1);
        json.put("startDate", starttime);
        json.put("endDate", "");
        json.put("status", orderstatus);
        json.put("userId", userld);
        json.put("userToken", token);
        MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "http://203.0.113.1/proxy/order/getOwner.htm", json, new MyAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String jsonString) {
                Log.v(TAG, jsonString);
                // allOrderBeen is shared by both requests, but each message carries its own parsed
                // object in msg.obj, and the handler reads that.
                allOrderBeen = JSONObject.parseObject(jsonString, AllOrderBeen.class);

                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = allOrderBeen;
                handler.sendMessage(msg);
            }
            @Override
            public void onFailure(String faileInfo) {
                Log.v(TAG, faileInfo);
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the fragment, so
     * handleMessage runs there and may update views; case 2 fills the list, case 3 the counts.
     */
    private Handler handler = new Handler() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://全部订单
                    allOrderBeen = (AllOrderBeen) msg.obj;
                    // Result 0 means success; any other value only logs msg and leaves the
                    // previous list on screen.
                    if (allOrderBeen.getResult() == 0) {
                        Log.v(TAG, allOrderBeen.getMsg());
                        AllOrderDataBeen orderData = allOrderBeen.getData();
                        alldata = orderData.getOrders();
                        // Rebuilt in alldata order so index i names the order at row i; orders
                        // with ids 31 and 17 give [31, 17].
                        listI = new ArrayList<Integer>();
                        for (int i = 0; i < alldata.size(); i++) {
                            listI.add(alldata.get(i).getId());
                            Log.v("tagg",String.valueOf(listI.get(i)));
                        }
                        refreshUI();

                    } else {
                        Log.v(TAG, allOrderBeen.getMsg());
                    }
                    break;
                case 3:
                    allOrderBeen = (AllOrderBeen) msg.obj;
                    if (allOrderBeen.getResult() == 0) {
                        AllOrderDataBeen orderData = allOrderBeen.getData();
                        data = orderData.getOrders();
                        // Fresh lists on every response keep counts from piling up across reloads.
                        one = new ArrayList<AllOrderDataOrdersBeen>();
                        two = new ArrayList<AllOrderDataOrdersBeen>();
                        three = new ArrayList<AllOrderDataOrdersBeen>();
                        four = new ArrayList<AllOrderDataOrdersBeen>();
                        five = new ArrayList<AllOrderDataOrdersBeen>();
                        Iterator<AllOrderDataOrdersBeen> iter = data.iterator();
                        while (iter.hasNext()) {
                            AllOrderDataOrdersBeen order = iter.next();
                            // Each bucket needs a different status, so an order lands in at most
                            // one. Status 1 or 2 counts only with delivery type 0. Statuses 4, 5
                            // and 8 count with type 0 or 2. Any other order, such as status 3 or
                            // delivery type 1, counts nowhere.
                            if (order.getStatus() == 1 && order.getDeliveryType() == 0) {
                                one.add(order);
                            }
                            if (order.getStatus() == 2 && order.getDeliveryType() == 0) {
                                two.add(order);
                            }
                            if (order.getStatus() == 4 && (order.getDeliveryType() == 0 || order.getDeliveryType() == 2)) {
                                three.add(order);
                            }
                            if (order.getStatus() == 5 && (order.getDeliveryType() == 0 || order.getDeliveryType() == 2)) {
                                four.add(order);
                            }
                            if (order.getStatus() == 8 && (order.getDeliveryType() == 0 || order.getDeliveryType() == 2)) {
                                five.add(order);
                            }
                        }
                        showview();
                    } else {
                        Log.v(TAG, allOrderBeen.getMsg());
                    }
                    break;
            }

            super.handleMessage(msg);

        }
        // Turns the bucket sizes into strings, so three matching orders become "3", before passing
        // all five to the host.
        private void showview() {
            oneSize = String.valueOf(one.size());
            twoSize = String.valueOf(two.size());
            threeSize = String.valueOf(three.size());
            fourSize = String.valueOf(four.size());
            fiveSize = String.valueOf(five.size());
            // 界面重建后，旧页面迟到的回答不再交给已销毁的界面
            if(isAdded()&&!"".equals(oneSize)&&!"".equals(twoSize)&&!"".equals(threeSize)&&!"".equals(fourSize)&&!"".equals(fiveSize)){
                onOne.sendValue(oneSize, twoSize, threeSize, fourSize, fiveSize);
            }
        }
    };

    /**
     * The adapter is created on the first list response and only notified on later ones.
     */
    private void refreshUI() {
        if (adapter == null) {
            adapter = new MyAdapter();
            lv_dodishes_ordertoday.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * 初始化控件
     */
    private void initView(View v) {
        // Credentials and position are reread each time the view is built; every request in this
        // fragment sends these values.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("id", Context.MODE_PRIVATE);
        userld = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("token", "");
        SharedPreferences sharedPreferenceslt = getActivity().getSharedPreferences("Location", Context.MODE_PRIVATE);
        lon = sharedPreferenceslt.getString("long", "");
        lat = sharedPreferenceslt.getString("lat", "");
        lv_dodishes_ordertoday = (ListView) v.findViewById(R.id.lv_dodishes_ordertoday);
        lv_dodishes_ordertoday.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only shows the tapped index; opening an order is done by the layout_click
                // listener set in getView.
                ShowToast.show(getActivity(), position + "");
            }

        });
        // Both lazyLoad and the next line call initData, so each view creation posts the count and
        // list requests twice; later responses overwrite the same fields, and the screen shows the
        // last one to arrive.
        lazyLoad();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Both calls are asynchronous and the handler treats their answers separately, so they may
        // arrive in either order.
        gettitlenum();
        getOwner(deliveryType, startDate, orderstatus);
    }

    /**
     * 初始化组件
     */
    private void init(View v) {
        //接受从activity传过来的数据
        Bundle bundle = getArguments();
        deliveryType1 = bundle.getInt("deliveryType");
        orderstatus1 = bundle.getInt("orderstatus");
        titletype = bundle.getInt("titletype");
        // Copies the arguments into the arrays that getOwner sends.
        deliveryType[0] = deliveryType1;
        orderstatus[0] = orderstatus1;
        // Formats the current time in the device's default time zone as yyyy-MM-dd.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        startDate = formatter.format(curDate);
    }

    /**
     * List adapter over alldata; every row gets its own listeners, which capture that row's order.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 before the first list response, while alldata is still null.
            return alldata != null && alldata.size() != 0 ? alldata.size()
                    : 0;
        }

        @Override
        public Object getItem(int position) {

            return alldata.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Inflates a new row on every call and never reuses convertView, so no listener or
            // visibility carries over between rows.
            View itemView = View.inflate(getActivity(),
                    R.layout.lv_ordertoday, null);

            // Captured as final for the dish popup and its PopurAdapter.
            final List<AllOrderDataDetailsBeen> detailsdata = alldata.get(position).getDetails();
            //电话
            TextView tv_phone_lv_ordertoday = (TextView) itemView.findViewById(R.id.tv_phone_lv_ordertoday);
            //多少道菜的布局
            RelativeLayout ll_dodoshes_lv_ordertoday = (RelativeLayout) itemView.findViewById(R.id.ll_dodoshes_lv_ordertoday);

            // 就餐时间
            TextView tv_diningtime_lv_ordertoday = (TextView) itemView.findViewById(R.id.tv_diningtime_lv_ordertoday);
            // 厨房实际范围
            TextView tv_kitchenrange_lv_ordertoday = (TextView) itemView.findViewById(R.id.tv_kitchenrange_lv_ordertoday);
            // 地址
            TextView tv_address_lv_ordertoday = (TextView) itemView.findViewById(R.id.tv_address_lv_ordertoday);
            // 说明
            TextView tv_instruction_ordertoday = (TextView) itemView.findViewById(R.id.tv_instruction_ordertoday);
            // 总金额
            TextView tv_allmoney_lv_ordertoday = (TextView) itemView.findViewById(R.id.tv_allmoney_lv_ordertoday);

            LinearLayout layout_address = (LinearLayout) itemView.findViewById(R.id.layout_address);
            LinearLayout layout_kitchenrange = (LinearLayout) itemView.findViewById(R.id.layout_kitchenrange);
            LinearLayout layout_click = (LinearLayout) itemView.findViewById(R.id.layout_click);
            // The position is kept in the tag and read back on click; index is that position plus
            // 1, matching the round number shown on the row.
            layout_click.setTag(position);
            layout_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int orderId = alldata.get((int) v.getTag()).getId();
                    Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                    intent.putExtra("orderid", orderId);
                    // listI is an ArrayList, which is Serializable, so it can travel as an Intent
                    // extra.
                    intent.putExtra("listDetails", (Serializable) listI);
                    intent.putExtra("position", (int) v.getTag());
                    intent.putExtra("index",(int) v.getTag()+1);
                    startActivity(intent);
                }
            });
            // An empty preference becomes 0, so getDistance always receives numbers; such rows
            // hide the distance further down.
            Double doulon = lon.isEmpty() ? 0 : Double.valueOf(lon);
            Double doulat = lat.isEmpty() ? 0 : Double.valueOf(lat);
            Double doulon1 = alldata.get(position).getLon();
            Double doulat1 = alldata.get(position).getLat();
            double distance = FragmentPeiContent.getDistance(doulon, doulat, doulon1, doulat1);
            // Splitting on a literal dot keeps the whole-number digits, so 1234.56 becomes "1234"
            // before the label is added.
            String[] distancestr = String.valueOf(distance).split("\\.");
            // Delivery type 1 hides both distance and address; otherwise a missing stored position
            // hides only the distance.
            if (deliveryType1 == 1) {
                layout_kitchenrange.setVisibility(View.GONE);
                layout_address.setVisibility(View.GONE);
            } else if (lon.isEmpty() || lat.isEmpty()) {
                // 还没有定位，不显示距离
                layout_kitchenrange.setVisibility(View.GONE);
            } else {
                tv_kitchenrange_lv_ordertoday.setText("距离您还有" + distancestr[0] + "米");
            }
            List<AllOrderDataDetailsBeen> details = alldata.get(position).getDetails();
            Iterator<AllOrderDataDetailsBeen> iter = details.iterator();
            // The total starts at 2, or at 0 when deliveryType1 is 1, and each detail price is
            // added; prices 10.0 and 15.0 give "27.0)" or "25.0)". The text is set inside the
            // loop, so the last write holds the total, and a row with no details keeps the
            // layout's text.
            double money = 2;
            if (deliveryType1 == 1) {
                money = 0;
                while (iter.hasNext()) {
                    AllOrderDataDetailsBeen detail = iter.next();
                    money = money + detail.getPrice();
                    tv_allmoney_lv_ordertoday.setText(money + ")");
                }
            } else {
                while (iter.hasNext()) {
                    AllOrderDataDetailsBeen detail = iter.next();
                    money = money + detail.getPrice();
                    tv_allmoney_lv_ordertoday.setText(money + ")");
                }
            }


            // 左右按钮
            final Button bt_left__lv_ordertoday = (Button) itemView.findViewById(R.id.bt_left__lv_ordertoday);
            final Button bt_right_lv_ordertoday = (Button) itemView.findViewById(R.id.bt_right_lv_ordertoday);
            //轮次
            TextView tv_round_ordertoday = (TextView) itemView.findViewById(R.id.tv_round_ordertoday);
            // The round label counts from 1, so row 0 shows "1".
            tv_round_ordertoday.setText(position + 1 + "");

            tv_phone_lv_ordertoday.setText(alldata.get(position).getUser().getMobile() + "");
            // Milliseconds since the epoch, formatted below in the device's time zone.
            long diningTime = alldata.get(position).getDiningTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(diningTime);// 由就餐时间的毫秒数创建Date对象
            final String time = formatter.format(curDate);
            // nowTime is captured when the row is bound, not when a button is tapped, so compare
            // in the click listeners measures against bind time.
            final String nowTime = getTime();
            tv_diningtime_lv_ordertoday.setText(time);
            tv_address_lv_ordertoday.setText(alldata.get(position).getAddress());
            // titletype 0 offers reject and accept, 1 offers platform and self delivery, and 2 to
            // 7 hide both buttons and show a status label; any other value keeps the layout
            // defaults.
            if (titletype == 0) {
                bt_left__lv_ordertoday.setVisibility(View.VISIBLE);
                bt_right_lv_ordertoday.setVisibility(View.VISIBLE);
                bt_left__lv_ordertoday.setText("拒单");
                bt_right_lv_ordertoday.setText("接单");
            } else if (titletype == 1) {
                bt_left__lv_ordertoday.setVisibility(View.VISIBLE);
                bt_right_lv_ordertoday.setVisibility(View.VISIBLE);
                tv_instruction_ordertoday.setVisibility(View.GONE);
                bt_left__lv_ordertoday.setText("平台配送");
                bt_right_lv_ordertoday.setText("自己配送");
            } else if (titletype == 2) {
                bt_left__lv_ordertoday.setVisibility(View.GONE);
                bt_right_lv_ordertoday.setVisibility(View.GONE);
                tv_instruction_ordertoday.setVisibility(View.VISIBLE);
                tv_instruction_ordertoday.setText("配送中");
            }else if (titletype == 3) {
                bt_left__lv_ordertoday.setVisibility(View.GONE);
                bt_right_lv_ordertoday.setVisibility(View.GONE);
                tv_instruction_ordertoday.setVisibility(View.VISIBLE);
                tv_instruction_ordertoday.setText("已配送");
            } else if (titletype == 4) {
                bt_left__lv_ordertoday.setVisibility(View.GONE);
                bt_right_lv_ordertoday.setVisibility(View.GONE);
                tv_instruction_ordertoday.setVisibility(View.VISIBLE);
                tv_instruction_ordertoday.setText("退款");
            }else if (titletype == 5) {
                bt_left__lv_ordertoday.setVisibility(View.GONE);
                bt_right_lv_ordertoday.setVisibility(View.GONE);
                tv_instruction_ordertoday.setVisibility(View.VISIBLE);
                tv_instruction_ordertoday.setText("已接单");
            }else if (titletype == 6) {
                bt_left__lv_ordertoday.setVisibility(View.GONE);
                bt_right_lv_ordertoday.setVisibility(View.GONE);
                tv_instruction_ordertoday.setVisibility(View.VISIBLE);
                tv_instruction_ordertoday.setText("已完成");
            }else if (titletype == 7) {
                bt_left__lv_ordertoday.setVisibility(View.GONE);
                bt_right_lv_ordertoday.setVisibility(View.GONE);
                tv_instruction_ordertoday.setVisibility(View.VISIBLE);
                tv_instruction_ordertoday.setText("等待饭友上门取餐");
            }
            // 每一行的按钮只处理本行的订单
            final int orderid = alldata.get(position).getId();
            // This is the order's own mobile, not the user mobile shown in the phone field; the
            // delivery requests send it as deliveryMobile.
            final String mobile = alldata.get(position).getMobile();
            // Acts only for titletype 0 and 1, the only types whose buttons are visible.
            bt_right_lv_ordertoday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //接单
                    if (titletype == 0) {
                        acceptorder(orderid);
                    } else if (titletype == 1) {
                        // The compare result is turned into a string and checked against "1"; any
                        // other result is shown as a toast and nothing is sent.
                        if("1".equals(compare(time, nowTime) + "")){
                            // After a successful self-delivery, the list reloads with {2, 0}
                            // instead of this tab's delivery filter.
                            int[] deliveryType = {2, 0};
                        delivery(orderid, mobile, 2,deliveryType);
                        }else{
                            ShowToast.show(getActivity(),compare(time, nowTime)+"");
                        }
                    }
                }

                // Posts the chosen delivery type for one order. On result 0 it shows the server
                // message and reloads the counts and the list with the given array. Otherwise it
                // only shows the message. A failure is only logged.
                private void delivery(int orderid, String mobile, int delivery, final int[] deliveryType) {
                    JSONObject json = new JSONObject();
                    json.put("userId", userld);
                    json.put("userToken", token);
                    json.put("orderId", orderid);
                    json.put("deliveryMobile", mobile);
                    json.put("deliveryType", delivery);
                    MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "http://203.0.113.1/proxy/order/delivery.htm", json, new MyAsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String jsonString) {
                            Log.v(TAG, jsonString);
                            DeliveryBeen deliveryBeen = JSONObject.parseObject(jsonString, DeliveryBeen.class);
                            if (deliveryBeen.getResult() == 0) {
                                ShowToast.show(getActivity(), deliveryBeen.getMsg());
                                FragmentPeiContent.this.gettitlenum();
                                getOwner(deliveryType, startDate, orderstatus);
                            } else {
                                ShowToast.show(getActivity(), deliveryBeen.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(String faileInfo) {
                            Log.v(TAG, faileInfo);
                        }
                    });
                }

                /**
                 * 餐厅接受订单
                 * @param orderid 刚才接受到的订单id
                 */
                private void acceptorder(int orderid) {
                    // Sends an empty chefNote with the accept.
                    JSONObject json = new JSONObject();
                    json.put("userId", userld);
                    json.put("userToken", token);
                    json.put("orderId", orderid);
                    json.put("chefNote", "");
                    MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "http://203.0.113.1/proxy/order/accept.htm", json, new MyAsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String jsonString) {
                            Log.v(TAG, jsonString);
                            AcceptOrder acceptOrder = JSONObject.parseObject(jsonString, AcceptOrder.class);
                            // On success both the counts and this tab's list reload with the tab's
                            // own filter, so the accepted order's new state shows.
                            if (acceptOrder.getResult() == 0) {
                                ShowToast.show(getActivity(), acceptOrder.getMsg());
                                FragmentPeiContent.this.gettitlenum();
                                getOwner(deliveryType, startDate, orderstatus);
                            } else {
                                ShowToast.show(getActivity(), acceptOrder.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(String faileInfo) {
                            Log.v(TAG, faileInfo);
                        }
                    });
                }
            });

            // Reject for titletype 0; for titletype 1 it sends a delivery request, but only when
            // deliveryType1 is 0.
            bt_left__lv_ordertoday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //拒单
                    if (titletype == 0) {
                        rejectionOrder(orderid);
                    } else if (titletype == 1) {
                        if("1".equals(compare(time, nowTime) + "")){
                        // With any other deliveryType1, a tap that passes the time check does
                        // nothing.
                        if (deliveryType1 == 0) {
                            delivery(orderid, mobile, deliveryType1);
                        }
                        }else{
                            ShowToast.show(getActivity(),compare(time, nowTime)+"");
                        }
                    }
                }

                // Same request as the right button's delivery, but on success it reloads with the
                // field deliveryType, the tab's own filter.
                private void delivery(int orderid, String mobile, int delivery) {
                    JSONObject json = new JSONObject();
                    json.put("userId", userld);
                    json.put("userToken", token);
                    json.put("orderId", orderid);
                    json.put("deliveryMobile", mobile);
                    json.put("deliveryType", delivery);
                    MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "http://203.0.113.1/proxy/order/delivery.htm", json, new MyAsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String jsonString) {
                            Log.v(TAG, jsonString);
                            DeliveryBeen deliveryBeen = JSONObject.parseObject(jsonString, DeliveryBeen.class);
                            if (deliveryBeen.getResult() == 0) {
                                ShowToast.show(getActivity(), deliveryBeen.getMsg());
                                FragmentPeiContent.this.gettitlenum();
                                getOwner(deliveryType, startDate, orderstatus);
                            } else {
                                ShowToast.show(getActivity(), deliveryBeen.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(String faileInfo) {
                            Log.v(TAG, faileInfo);
                        }
                    });
                }

                /**
                 * 餐厅拒绝订单
                 * @param orderid 刚才接受到的订单id
                 */
                private void rejectionOrder(int orderid) {
                    // Sends the rejection with an empty chefNote and reloads counts and list on
                    // result 0.
                    JSONObject json = new JSONObject();
                    json.put("userId", userld);
                    json.put("userToken", token);
                    json.put("orderId", orderid);
                    json.put("chefNote", "");
                    MyHttpClient.getInstance().postAsyncHttpClient(getActivity(), "http://203.0.113.1/proxy/order/reject.htm", json, new MyAsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String jsonString) {
                            Log.v(TAG, jsonString);
                            RejectionOrder rejectionOrder = JSONObject.parseObject(jsonString, RejectionOrder.class);
                            if (rejectionOrder.getResult() == 0) {
                                ShowToast.show(getActivity(), rejectionOrder.getMsg());
                                FragmentPeiContent.this.gettitlenum();
                                getOwner(deliveryType, startDate, orderstatus);
                            } else {
                                ShowToast.show(getActivity(), rejectionOrder.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(String faileInfo) {
                            Log.v(TAG, faileInfo);
                        }
                    });
                }
            });
            //点击弹出popurwindow
            ll_dodoshes_lv_ordertoday.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup and its list are built anew on every tap.
                    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popur_dodoshes, null);
                    ListView lv_popur_dodoshes = (ListView) contentView.findViewById(R.id.lv_popur_dodoshes);
                    lv_popur_dodoshes.setAdapter(new PopurAdapter());
                    TextView tv_num_popur_dodoshes = (TextView) contentView.findViewById(R.id.tv_num_popur_dodoshes);
                    // Shows the number of detail lines, not the sum of their amounts.
                    tv_num_popur_dodoshes.setText(detailsdata.size() + "");
                    // The final true makes the popup focusable, so the back key and touches
                    // outside it can dismiss it.
                    PopupWindow popupWindow = new PopupWindow(contentView,
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setTouchable(true);
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // 这里如果返回true的话，touch事件将被拦截
                            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss

                            return false;
                        }

                    });
                    // A background drawable is set because on older platform versions a
                    // PopupWindow without one does not close on outside touches.
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.grey));

                    // Anchors the popup just below the tapped dish area.
                    popupWindow.showAsDropDown(v);

                }

                // Lists the captured detail lines of this one row.
                class PopurAdapter extends BaseAdapter {
                    /**
                     * Reused by every getView call, so it holds the most recently bound line.
                     */
                    private AllOrderDataDetailsBeen detail;

                    @Override
                    public int getCount() {
                        return detailsdata.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return detailsdata.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView,
                                        ViewGroup parent) {
                        View itemView = View.inflate(getActivity(),
                                R.layout.lv_popur_dodoshes, null);
                        // 名称
                        TextView name_lv_popur_dodoshes = (TextView) itemView.findViewById(R.id.name_lv_popur_dodoshes);
                        // 数量
                        TextView num_lv_popur_dodoshes = (TextView) itemView.findViewById(R.id.num_lv_popur_dodoshes);
                        //钱
                        TextView money_lv_popur_dodoshes = (TextView) itemView.findViewById(R.id.money_lv_popur_dodoshes);

                        detail = detailsdata.get(position);

                        name_lv_popur_dodoshes.setText(detail.getName());
                        // Amount and price are shown as their default string forms.
                        num_lv_popur_dodoshes.setText(detail.getAmount() + "");
                        money_lv_popur_dodoshes.setText(detail.getPrice()+"");
                        return itemView;
                    }

                }

            });

            return itemView;
        }
    }

    /**
     * Host callback set in onAttach and called from showview with the five counts.
     */
    OnOne onOne;
    public interface OnOne{
        public void sendValue(String oneSize,String twoSize,String threeSize,String fourSize,String fiveSize);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement OnOne, the ClassCastException is caught and printed,
            // and onOne keeps its previous value.
            onOne=(OnOne)activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void lazyLoad() {
        initData();
    }
}
