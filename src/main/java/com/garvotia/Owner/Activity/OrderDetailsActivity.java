/*
 * Shows one order to a shop owner and lets them act on it. The screen fetches the order by id,
 * shows its line items and fields, and picks the action buttons from the order's status. onCreate
 * reads the stored credentials, the saved address and the intent extras, binds the views, then
 * posts the detail request. The success callback parses the JSON and passes the bean to the
 * handler, which fills the views on the thread that created it. Action clicks branch on the last
 * loaded status, and the accept and delivery replies fetch the order again so the buttons follow
 * the new state.
 */
package com.garvotia.Owner.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garvotia.Owner.Been.AcceptOrder;
import com.garvotia.Owner.Been.DeliveryBeen;
import com.garvotia.Owner.Been.OrderDetailsBeen;
import com.garvotia.Owner.Been.OrderDetailsDataBeen;
import com.garvotia.Owner.Been.OrderDetailsDataDetailsBeen;
import com.garvotia.Owner.Been.RejectionOrder;
import com.garvotia.Owner.R;
import com.garvotia.Owner.Utils.MyAsyncHttpResponseHandler;
import com.garvotia.Owner.Utils.MyHttpClient;
import com.garvotia.Owner.Utils.ShowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
* 订单详情
* */
@SuppressLint("HandlerLeak")
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener {
    /**
     * Log tag for every request and response logged here.
     */
    protected static final String tag = "OrderDetailsActivity";
    /**
     * Id of the order on screen. Prev/next change it, and the accept and delivery callbacks reuse
     * it to fetch the order again.
     */
    private int orderId;
    /**
     * Read from the "id" preferences with an empty default, and sent with every request.
     */
    private String token;
    private String userId;
    private ListView lv_orderdetails;
    /**
     * Last parsed detail response. `data` is set only when the handler gets result 0, and the
     * click branches read its status from it.
     */
    private OrderDetailsBeen detailsBeen;
    private OrderDetailsDataBeen data;
    /**
     * Line items the adapter reads directly. A response with null details leaves the previous list
     * in place.
     */
    private List<OrderDetailsDataDetailsBeen> datadetails;
    private MyAdapter adapter;
    private TextView tv_center;
    private TextView tv_onsingle_orderdetails;
    private TextView tv_nextsingle_orderdetails;
    private TextView tv_diningtime;
    private TextView tv_round_ordertoda;
    private TextView tv_allprice;
    private TextView tv_address;
    private TextView tv_tel;
    private TextView tv_delivery;//配送方式
    private TextView tv_note;
    private TextView tv_left_ordertype_orderdetails;//左侧--拒单/配送
    private TextView tv_right_ordertype_orderdetails;//右侧--接单/自己配送
    private TextView tv_buttom_ordertype_orderdetails;//状态显示
    /**
     * Dining time as "yyyy-MM-dd HH:mm". It is passed with nowTime to compare() before a delivery
     * request.
     */
    private String time;
    /**
     * Display number of the order, from the intent. It is written to the counter only on the first
     * render.
     */
    private int index;
    /**
     * Running display number that prev/next move in step with detailsposition.
     */
    private int index2;
    /**
     * Fallback phone from the intent, used when the order has no mobile. It stays null if the
     * extra is missing or empty.
     */
    private String mob;
    private LinearLayout ll_title_orderdetails;
    /**
     * When 1, the title row holding the prev/next buttons is hidden.
     */
    private int xiaBiao;
    /**
     * Refreshed from getTime() on each render, so compare() in onClick uses the time of the latest
     * render.
     */
    private String nowTime;
    /**
     * Set after the first render so later refreshes don't overwrite the number that prev/next
     * moved.
     */
    private boolean flag = false;
    private int orderdatailstype;
    double price1 = 0;
    /**
     * Order ids of the list this screen was opened from, each cast to Integer when read.
     */
    private ArrayList<?> listDetails;
    /**
     * Index of the current order in listDetails.
     */
    private int detailsposition;
    /**
     * Address from the "Add" preferences, with an empty default. It is shown when the order
     * carries no address.
     */
    private SharedPreferences sharedAdd;
    private SharedPreferences.Editor editorAdd;
    private String add;

    /**
     * Only what == 1 is acted on. It carries the parsed OrderDetailsBeen from the network
     * callback, so all view changes happen in handleMessage.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    detailsBeen = (OrderDetailsBeen) msg.obj;
                    // Result 0 means success. Any other result is only logged and the screen keeps
                    // its previous content.
                    if (detailsBeen.getResult() == 0) {
                        Log.v(tag, detailsBeen.getMsg());
                        data = detailsBeen.getData();
                        if (data.getDetails() != null) {
                            datadetails = data.getDetails();
                        }

                        // Status picks the action bar. For example, status 1 shows reject/accept,
                        // status 2 with deliveryType 0 shows courier/self delivery, and status 2
                        // with type 1 shows the accepted label. Any status not matched here leaves
                        // the buttons as they were.
                        if (data.getStatus() == 1) {//待接单
                            tv_left_ordertype_orderdetails.setText("拒单");
                            tv_right_ordertype_orderdetails.setText("接单");
                            tv_right_ordertype_orderdetails.setVisibility(View.VISIBLE);
                            tv_left_ordertype_orderdetails.setVisibility(View.VISIBLE);
                            tv_buttom_ordertype_orderdetails.setVisibility(View.GONE);

                        } else if (data.getStatus() == 2 && data.getDeliveryType() == 0) {//待配送
                            tv_left_ordertype_orderdetails.setText("配送");
                            tv_right_ordertype_orderdetails.setText("自己");
                            tv_right_ordertype_orderdetails.setVisibility(View.VISIBLE);
                            tv_left_ordertype_orderdetails.setVisibility(View.VISIBLE);
                            tv_buttom_ordertype_orderdetails.setVisibility(View.GONE);

                        } else if (data.getStatus() == 2 && data.getDeliveryType() == 1) {//待自取
                            tv_right_ordertype_orderdetails.setVisibility(View.GONE);
                            tv_left_ordertype_orderdetails.setVisibility(View.GONE);
                            tv_buttom_ordertype_orderdetails.setVisibility(View.VISIBLE);
                            tv_buttom_ordertype_orderdetails.setText("已接单");

                        } else if (data.getStatus() == 4) {//配送中
                            tv_right_ordertype_orderdetails.setVisibility(View.GONE);
                            tv_left_ordertype_orderdetails.setVisibility(View.GONE);
                            tv_buttom_ordertype_orderdetails.setVisibility(View.VISIBLE);
                            tv_buttom_ordertype_orderdetails.setText("配送中");

                        } else if (data.getStatus() == 5) {//已完成
                            tv_right_ordertype_orderdetails.setVisibility(View.GONE);
                            tv_left_ordertype_orderdetails.setVisibility(View.GONE);
                            tv_buttom_ordertype_orderdetails.setVisibility(View.VISIBLE);
                            tv_buttom_ordertype_orderdetails.setText("已完成");
                        } else if (data.getStatus() == 7) {//退款中
                            tv_right_ordertype_orderdetails.setVisibility(View.GONE);
                            tv_left_ordertype_orderdetails.setVisibility(View.GONE);
                            tv_buttom_ordertype_orderdetails.setVisibility(View.VISIBLE);
                            tv_buttom_ordertype_orderdetails.setText("退款中");
                        }

                        // Runs for every successful response, whatever the status.
                        showview();


                    } else {
                        Log.v(tag, detailsBeen.getMsg());
                    }

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

        @SuppressLint("SimpleDateFormat")
        private void showview() {
            refreshUI();
            // Date treats the value as epoch milliseconds, and the formatter uses the device's
            // default time zone.
            long diningTime = data.getDiningTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(diningTime);
            time = formatter.format(curDate);
            tv_diningtime.setText(time);
            nowTime = getTime();

            // Example: opened with index 3, the counter shows 3. After "next" it shows 4, and the
            // refresh that follows keeps 4 because the flag is already set.
            if (!flag) {
                tv_round_ordertoda.setText(index + "");
                flag = true;
            }

            tv_allprice.setText(data.getPrice() + "");

            // A null or empty address falls back to the saved address.
            if (data.getAddress() != null && !"".equals(data.getAddress())) {
                tv_address.setText(data.getAddress());
            } else {
                tv_address.setText(add);
            }
            tv_note.setText(data.getNote());

            // A null or empty mobile falls back to mob. If mob is null too, the text is set to
            // null.
            if (data.getMobile() != null && !"".equals(data.getMobile())) {
                tv_tel.setText(data.getMobile());
            } else {
                tv_tel.setText(mob);
            }

            // Types 0 and 2 both show as delivered. Every other value shows as pickup.
            if (data.getDeliveryType() == 0 || data.getDeliveryType() == 2) {
                tv_delivery.setText("配送");
            } else {

                tv_delivery.setText("自取");
            }

        }

        ;
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences and extras are read before initview, which uses xiaBiao, and before
        // orderdetails, which needs userId and token.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetails);

        sharedAdd = getSharedPreferences("Add", Context.MODE_PRIVATE);
        add = sharedAdd.getString("Add", "");


        SharedPreferences sharedPreferences = getSharedPreferences("id", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("userid", "");
        token = sharedPreferences.getString("token", "");
        index = getIntent().getIntExtra("index", 0);
        // index2 starts at the opening display number.
        index2 = index;
        xiaBiao = getIntent().getIntExtra("xiaBiao", 0);
        orderId = getIntent().getIntExtra("orderid", 0);

        // mob is set only when the extra is non-empty.
        if (getIntent().getStringExtra("mob") != null && !"".equals(getIntent().getStringExtra("mob"))) {
            mob = getIntent().getStringExtra("mob");
            Log.e("taggg", "订单id：" + orderId + "电话号：" + mob);
        }

        // Prev/next call size() on this list, so those taps need the extra to be present.
        listDetails = (ArrayList<?>) getIntent().getSerializableExtra("listDetails");
        detailsposition = getIntent().getIntExtra("position", 0);


        // Views are bound before the request, so the handler has views to fill when the reply
        // arrives.
        initview();
        back();
        orderdetails(orderId);


    }

    /**
     * Binds views and registers this activity as the click listener for prev/next, the phone
     * number and both action buttons.
     */
    private void initview() {
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_center.setTextSize(15);
        tv_center.setText("订单详情");


        tv_onsingle_orderdetails = (TextView) findViewById(R.id.tv_onsingle_orderdetails);
        tv_onsingle_orderdetails.setOnClickListener(this);

        tv_nextsingle_orderdetails = (TextView) findViewById(R.id.tv_nextsingle_orderdetails);
        tv_nextsingle_orderdetails.setOnClickListener(this);

        tv_diningtime = (TextView) findViewById(R.id.tv_diningtime);
        tv_round_ordertoda = (TextView) findViewById(R.id.tv_round_ordertoda);
        tv_allprice = (TextView) findViewById(R.id.tv_allprice);
        tv_address = (TextView) findViewById(R.id.tv_address);

        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_tel.setOnClickListener(this);

        tv_delivery = (TextView) findViewById(R.id.tv_delivery);
        tv_note = (TextView) findViewById(R.id.tv_note);


        lv_orderdetails = (ListView) findViewById(R.id.lv_orderdetails);
        ll_title_orderdetails = (LinearLayout) findViewById(R.id.ll_title_orderdetails);

        // A xiaBiao of 1 hides the title row and with it the prev/next controls.
        if (xiaBiao == 1) {
            ll_title_orderdetails.setVisibility(View.GONE);
        }


        tv_left_ordertype_orderdetails = (TextView) findViewById(R.id.tv_left_ordertype_orderdetails);
        tv_left_ordertype_orderdetails.setOnClickListener(this);

        tv_right_ordertype_orderdetails = (TextView) findViewById(R.id.tv_right_ordertype_orderdetails);
        tv_right_ordertype_orderdetails.setOnClickListener(this);

        tv_buttom_ordertype_orderdetails = (TextView) findViewById(R.id.tv_buttom_ordertype_orderdetails);
    }


    /**
     * Creates the adapter on the first render. Later renders only notify it, because it reads the
     * current datadetails field itself.
     */
    private void refreshUI() {
        if (adapter == null) {
            adapter = new MyAdapter();
            lv_orderdetails.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row data comes straight from the activity's datadetails, so replacing that field and
     * notifying is enough to redraw.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 before the first load, while datadetails is still null.
            if (datadetails == null || datadetails.size() == 0) {
                return 0;
            }
            return datadetails.size();
        }

        @Override
        public Object getItem(int position) {
            return datadetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated anew; convertView is not used.
            View itemView = View.inflate(mContent, R.layout.lv_details, null);
            TextView lv_name_details = (TextView) itemView.findViewById(R.id.lv_name_details);
            TextView tv_num_lv_details = (TextView) itemView.findViewById(R.id.tv_num_lv_details);
            TextView tv_price_lv_details = (TextView) itemView.findViewById(R.id.tv_price_lv_details);

            lv_name_details.setText(datadetails.get(position).getName());
            tv_num_lv_details.setText(datadetails.get(position).getAmount() + "");
            tv_price_lv_details.setText(datadetails.get(position).getPrice() + "");


            return itemView;
        }


    }


    /**
     * Posts user id, token and order id asynchronously. On failure it only logs, and the screen
     * keeps what it showed.
     */
    private void orderdetails(int id) {
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("userToken", token);
        json.put("orderId", id);//订单id

        MyHttpClient.getInstance().postAsyncHttpClient(mContent,
                "http://203.0.113.1/proxy/order/ownerDetail.htm", json, new MyAsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String jsonString) {
                        Log.v(tag, jsonString);
                        // The handler assigns detailsBeen again from msg.obj.
                        detailsBeen = JSONObject.parseObject(jsonString, OrderDetailsBeen.class);

                        //在handmesage中更新ui
                        Message msg = Message.obtain();
                        // Message.obtain takes a pooled message, and what = 1 is the only code the
                        // handler handles.
                        msg.what = 1;
                        msg.obj = detailsBeen;
                        handler.sendMessage(msg);

                    }


                    @Override
                    public void onFailure(String faileInfo) {
                        Log.v(tag, faileInfo);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks on the views registered in initview.
        switch (v.getId()) {

            //-----------上单--------------------------
            case R.id.tv_onsingle_orderdetails:
                // Prev moves only when detailsposition > 0, decrementing before the read. Example:
                // position 2 of 5 reads index 1 and the counter goes from 3 to 2. At position 0 it
                // shows the first-order toast.
                if (detailsposition > 0 && detailsposition < listDetails.size()) {
                    orderId = (Integer) listDetails.get(--detailsposition);
                    index2--;
                    // The counter and orderId change at once, before the new order's reply
                    // arrives.
                    tv_round_ordertoda.setText(index2 + "");
                    orderdetails(orderId);
                } else {
                    ShowToast.show(mContent, "现在是第一单~");
                }
                break;

            //------------下单---------------
            case R.id.tv_nextsingle_orderdetails:
                // Next stops at size - 1. Example: with 5 ids, position 4 shows the last-order
                // toast, while position 3 reads index 4.
                if (detailsposition >= 0 && detailsposition < listDetails.size() - 1) {
                    orderId = (Integer) listDetails.get(++detailsposition);
                    index2++;
                    tv_round_ordertoda.setText(index2 + "");
                    orderdetails(orderId);
                } else {
                    ShowToast.show(mContent, "现在是最后一单~");

                }
                break;
            //--------------------------------------------------------------------------
            case R.id.tv_tel:
                // Confirm dialog showing the number on screen. The positive button goes to this
                // activity's DialogInterface listener, and the null negative listener just
                // dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContent);
                builder.setTitle("您确定要拨打电话吗？");
                builder.setMessage(tv_tel.getText().toString());
                builder.setPositiveButton("确认", this);
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;


            //------------拒单-----配送--------------------
            case R.id.tv_left_ordertype_orderdetails:
                //--------拒单
                if (data.getStatus() == 1) {
                    // Reject applies only at status 1. The rejected label shows at once without
                    // waiting for the reply, and no fetch follows.
                    rejectionOrder(orderId);
                    tv_right_ordertype_orderdetails.setVisibility(View.GONE);
                    tv_left_ordertype_orderdetails.setVisibility(View.GONE);
                    tv_buttom_ordertype_orderdetails.setVisibility(View.VISIBLE);
                    tv_buttom_ordertype_orderdetails.setText("已拒单");

                } else if (data.getStatus() == 2) {
                    //----------配送
                    if ("1".equals(compare(time, nowTime) + "")) {

                        // The request proceeds only when compare()'s result prints as "1". Any
                        // other result is shown as a toast.
                        int deliveryType = 0;
                        // Sends the order's own mobile, not the intent fallback.
                        delivery(data.getId(), data.getMobile(), deliveryType);

                    } else {
                        ShowToast.show(this, compare(time, nowTime) + "");
                    }
                }
                break;
            //-----------接单--自己配送-------------
            case R.id.tv_right_ordertype_orderdetails:
                //----------接单---------------
                if (data.getStatus() == 1) {
                    // Accept uses the loaded order's id. The accepted label shows at once, and the
                    // accept callback's fetch then redraws from server state.
                    acceptorder(data.getId());
                    tv_right_ordertype_orderdetails.setVisibility(View.GONE);
                    tv_left_ordertype_orderdetails.setVisibility(View.GONE);
                    tv_buttom_ordertype_orderdetails.setVisibility(View.VISIBLE);
                    tv_buttom_ordertype_orderdetails.setText("已接单");
                    //---------------自己配送--------------
                } else if (data.getStatus() == 2) {

                    if ("1".equals(compare(time, nowTime) + "")) {

                        // The right button sends deliveryType 2, against 0 from the left button.
                        int deliveryType = 2;
                        delivery(data.getId(), data.getMobile(), deliveryType);

                    } else {
                        ShowToast.show(this, compare(time, nowTime) + "");

                    }
                }
                break;

            default:
                break;
        }

    }


    //------------拒单------------
    private void rejectionOrder(int orderid) {
        // Sends the credentials, the order id and an empty chefNote.
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("userToken", token);
        json.put("orderId", orderid);
        json.put("chefNote", "");

        MyHttpClient.getInstance().postAsyncHttpClient(mContent,
                "http://203.0.113.1/proxy/order/reject.htm", json, new MyAsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String jsonString) {
                        Log.v(tag, jsonString);
                        RejectionOrder rejectionOrder = JSONObject.parseObject(jsonString, RejectionOrder.class);

                        // Either result shows the server's message, and the screen is not fetched
                        // again afterwards.
                        if (rejectionOrder.getResult() == 0) {
                            ShowToast.show(mContent, rejectionOrder.getMsg());
                        } else {
                            ShowToast.show(mContent, rejectionOrder.getMsg());
                        }
                    }


                    @Override
                    public void onFailure(String faileInfo) {
                        Log.v(tag, faileInfo);
                    }
                });
    }

    //-------------配送--------------------
    private void delivery(int orderid, String mobile, int delivery) {
        // Sends the credentials, the order id, the mobile and the chosen type.
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("userToken", token);
        json.put("orderId", orderid);
        json.put("deliveryMobile", mobile);
        json.put("deliveryType", delivery);//0配送 1自取

        MyHttpClient.getInstance().postAsyncHttpClient(mContent,
                "http://203.0.113.1/proxy/order/delivery.htm", json, new MyAsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String jsonString) {
                        Log.v(tag, jsonString);
                        DeliveryBeen deliveryBeen = JSONObject.parseObject(jsonString, DeliveryBeen.class);

                        if (deliveryBeen.getResult() == 0) {
                            ShowToast.show(mContent, deliveryBeen.getMsg());
                        } else {
                            ShowToast.show(mContent, deliveryBeen.getMsg());
                        }
                        // Any parsed reply triggers a fetch of the current order, so the status
                        // buttons are rebuilt.
                        orderdetails(orderId);
                    }

                    @Override
                    public void onFailure(String faileInfo) {
                        Log.v(tag, faileInfo);
                    }
                });
    }

    //         接单
    private void acceptorder(int orderid) {

        // Same body shape as the reject request: credentials, order id and an empty chefNote.
        JSONObject json = new JSONObject();
        json.put("userId", userId);
        json.put("userToken", token);
        json.put("orderId", orderid);
        json.put("chefNote", "");

        MyHttpClient.getInstance().postAsyncHttpClient(mContent,
                "http://203.0.113.1/proxy/order/accept.htm", json, new MyAsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String jsonString) {
                        Log.v(tag, jsonString);
                        AcceptOrder acceptOrder = JSONObject.parseObject(jsonString, AcceptOrder.class);

                        if (acceptOrder.getResult() == 0) {
                            ShowToast.show(mContent, acceptOrder.getMsg());
                        } else {
                            ShowToast.show(mContent, acceptOrder.getMsg());
                        }
                        // Fetches the current order again so the buttons match the status the
                        // server now reports.
                        orderdetails(orderId);
                    }


                    @Override
                    public void onFailure(String faileInfo) {
                        Log.v(tag, faileInfo);
                    }
                });

    }

    //电话拨打
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The positive button starts ACTION_CALL with "tel:" and the shown text, which needs the
        // CALL_PHONE permission on Android.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_tel.getText().toString()));
                startActivity(intent);
                break;

            default:
                break;
        }

    }
}
