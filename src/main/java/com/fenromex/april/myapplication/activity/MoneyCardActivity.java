/*
 * Shows a wallet screen with the current cash balance, the total earned and a list of transaction
 * records, plus two tappable rows that open an amount dialog for topping up or withdrawing.
 * onCreate runs initDatas before initViews, but initDatas only starts two asynchronous POSTs.
 * Their callbacks later fill the shared fields allEarn, myCash and moneyDatas and attach the two
 * row listeners, while initViews binds the views and an adapter that renders moneyDatas. The
 * top-up path posts the amount, receives a charge string and starts a payment activity for a
 * result, which onActivityResult reads back and logs.
 */
package com.fenromex.april.myapplication.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenromex.april.myapplication.R;
import com.fenromex.april.myapplication.adapter.CommenAdapter;
import com.fenromex.april.myapplication.adapter.ViewHolder;
import com.fenromex.april.myapplication.data.DataObject;
import com.fenromex.april.myapplication.model.MoneyCard;
import com.fenromex.april.myapplication.model.MyApplication;
import com.fenromex.april.myapplication.netutils.OkHttpClientManager;
import com.fenromex.april.myapplication.utils.RoundPic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoneyCardActivity extends BaseActivity {
    private Button backButton;
    private TextView title;
    private ListView moneyList;
    private TextView myMoneyText;
    private TextView myAllMoneyText;
    private LinearLayout putMoneyLinear;
    private LinearLayout getMoneyLnear;
    /**
     * Endpoint shared by three requests: type 1002 when the screen starts, 1001 for a top-up and
     * 1034 for a withdrawal. The wallet data request goes to a different path.
     */
    private String PAYURL = "http://203.0.113.10/aprilInterface/pay/i2.jsp";
    SharedPreferences.Editor userEditor;
    /**
     * Built in initViews over moneyDatas. The type 1033 callback appends records to moneyDatas and
     * then calls notifyDataSetChanged on this adapter so the list redraws.
     */
    CommenAdapter<MoneyCard> comAdapter = null;
    /**
     * Singleton fetched in initDatas and used synchronously inside the background tasks started
     * from convert, so it never blocks the UI thread.
     */
    ImageLoader imageLoader = null;
    /**
     * The adapter and the response callback share this one list instance. Records are only
     * appended, never reassigned; a new list object would not reach the adapter, which holds the
     * original reference.
     */
    private List<MoneyCard> moneyDatas = new ArrayList<>();

    /**
     * Both amounts are kept as strings made from the integers in the response. For example, a
     * myCash of 250 is stored as "250" and shown directly in a TextView.
     */
    private String allEarn;
    private String myCash;
    private String moneyTypeStr;
    /**
     * Read from preferences with default 0. convert compares it with a record's fromId or toId to
     * decide whether some record types fill their row.
     */
    private int myUserId;
    /**
     * Scratch value that convert overwrites for each type 1 row before copying it into the status
     * TextView.
     */
    private String moneyStatusStr;
    /**
     * Amount from the most recent dialog, truncated to an int. Both the top-up and withdrawal
     * dialogs write this one field, so the last confirmed entry wins.
     */
    private int payIntMoney;

    /**
     * Passed to startActivityForResult for the payment activity and checked again in
     * onActivityResult to pick out that activity's reply.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_money);
        initDatas();
        initViews();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.title);
        // Sets the screen title to the label "钱包" (wallet).
        title.setText("钱包");
        backButton = (Button) findViewById(R.id.back_button);
        // Back stores 2 in the static DataObject.mainPageNumber, starts MainActivity and finishes
        // this screen, so pressing back there does not return here.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataObject.mainPageNumber = 2;
                Intent intent = new Intent(MoneyCardActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            };
        });
        myMoneyText = (TextView) findViewById(R.id.my_money);
        // myCash and allEarn may still be null at this point. The type 1033 callback sets both
        // TextViews again once the values arrive.
        myMoneyText.setText(myCash);
        myAllMoneyText = (TextView) findViewById(R.id.my_all_money);
        myAllMoneyText.setText(allEarn);
        moneyList = (ListView) findViewById(R.id.my_money_list);
        // For each row the adapter inflates my_money_item and calls convert with that row's
        // ViewHolder and MoneyCard.
        comAdapter = new CommenAdapter<MoneyCard>(MoneyCardActivity.this, moneyDatas, R.layout.my_money_item) {
            @Override
            public void convert(ViewHolder helper, MoneyCard item) {
                // Each image is decoded toward a 50x50 target with power-of-two subsampling and
                // cached in memory and on disk, so the same avatar URL is not fetched again for
                // every row.
                final ImageSize mImageSizeTwo = new ImageSize(50, 50);
                final DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.ARGB_8888)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .build();
                // The avatar is drawn as this Button's background. Its tag records the URL the row
                // currently expects, so a late image load can tell whether the button now belongs
                // to a different record.
                final Button moneyPic = helper.getView(R.id.money_pic);
                Log.e("+++++++++++++++++++++++++++++++++++++++++++++++", item.getMoneyPic());
                TextView moneyType = helper.getView(R.id.money_type);
                TextView moneyStatus = helper.getView(R.id.money_status);
                TextView moneyDate = helper.getView(R.id.money_date);
                TextView moneyNum = helper.getView(R.id.money_num);

                // Picks the row layout by record type: 1 is labelled as a buy, 3 as a sell, 4 as a
                // refund, 101 as a top-up and 102 as a withdrawal. Any other type sets nothing,
                // and the row keeps whatever its views already hold.
                switch (item.getMoneyType()) {
                    case 1:
                        moneyStatus.setVisibility(View.VISIBLE);
                        moneyType.setText("交易单身狗-买入");
                        // Status, amount and date are filled only when the current user is the
                        // sender. Status 0 shows "等待" in black, 3 shows "拒绝" in red and 4 shows
                        // "接受" in green, while the amount is always red. Any other status leaves
                        // these views untouched.
                        if (myUserId == item.getFromId()) {
                            switch (item.getStatus()) {
                                case 0:
                                    moneyStatusStr = "等待";
                                    moneyStatus.setTextColor(getResources().getColor(R.color.black_color));
                                    moneyStatus.setText(moneyStatusStr);
                                    moneyNum.setTextColor(getResources().getColor(R.color.money_red));
                                    moneyNum.setText(item.getMoneyNum() + "");
                                    moneyDate.setText(item.getMoneyDate());
                                    break;
                                case 3:
                                    moneyStatusStr = "拒绝";
                                    moneyStatus.setTextColor(getResources().getColor(R.color.money_red));
                                    moneyStatus.setText(moneyStatusStr);
                                    moneyNum.setTextColor(getResources().getColor(R.color.money_red));
                                    moneyNum.setText(item.getMoneyNum() + "");
                                    moneyDate.setText(item.getMoneyDate());
                                    break;
                                case 4:
                                    moneyStatusStr = "接受";
                                    moneyStatus.setTextColor(getResources().getColor(R.color.money_green));
                                    moneyStatus.setText(moneyStatusStr);
                                    moneyNum.setTextColor(getResources().getColor(R.color.money_red));
                                    moneyNum.setText(item.getMoneyNum() + "");
                                    moneyDate.setText(item.getMoneyDate());
                                    break;
                                default:
                                    break;
                            }
                        }
                        // For type 1 the avatar load depends only on the picture URL being
                        // non-null, not on the sender check above.
                        if (item.getMoneyPic() != null) {
                            moneyPic.setTag(item.getMoneyPic());
                            // Loads the bitmap synchronously on a background thread, crops it to a
                            // circle with RoundPic.toRoundBitmap and wraps it in a BitmapDrawable
                            // built with this activity's resources.
                            new AsyncTask<String, Void, Drawable>() {
                                @Override
                                protected Drawable doInBackground(String... strings) {
                                    Bitmap bmp = imageLoader.loadImageSync(strings[0], mImageSizeTwo, options);
                                    // A failed load returns null, and onPostExecute's null check
                                    // then keeps the button's current background.
                                    if (bmp == null) {
                                        return null;
                                    }
                                    bmp = RoundPic.toRoundBitmap(bmp);

                                    Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                    return drawable;
                                }

                                @Override
                                protected void onPostExecute(Drawable drawable) {
                                    // The image is applied only if the button's tag still equals
                                    // this record's URL. If the row was rebound while the load
                                    // ran, the stale image is dropped.
                                    if (drawable != null && item.getMoneyPic().equals(moneyPic.getTag())) {
                                        moneyPic.setBackground(drawable);
                                    }
                                }
                            }.execute(item.getMoneyPic());
                        }
                        break;
                    case 3:
                        // Type 3 rows are filled only when the current user is the receiver. The
                        // status is hidden and the amount is shown in green.
                        if (myUserId == item.getToId()) {
                            moneyStatus.setVisibility(View.INVISIBLE);
                            moneyNum.setTextColor(getResources().getColor(R.color.money_green));
                            moneyNum.setText(item.getMoneyNum() + "");
                            moneyType.setText("交易单身狗-卖出");
                            moneyDate.setText(item.getMoneyDate());
                            if (item.getMoneyPic() != null) {
                                // This branch uses toPic as both the tag and the URL to load, and
                                // the tag check in onPostExecute compares against toPic to match.
                                moneyPic.setTag(item.getToPic());
                                new AsyncTask<String, Void, Drawable>() {
                                    @Override
                                    protected Drawable doInBackground(String... strings) {
                                        Bitmap bmp = imageLoader.loadImageSync(strings[0], mImageSizeTwo, options);
                                        bmp = RoundPic.toRoundBitmap(bmp);

                                        Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                        return drawable;
                                    }

                                    @Override
                                    protected void onPostExecute(Drawable drawable) {
                                        if (item.getToPic().equals(moneyPic.getTag())) {
                                            moneyPic.setBackground(drawable);
                                        }
                                    }
                                }.execute(item.getToPic());
                            }
                        }
                        break;
                    case 4:
                        // Type 4 rows are filled only when the current user is the sender. The
                        // status is hidden and the amount is green, like a sale.
                        if (myUserId == item.getFromId()) {
                            moneyStatus.setVisibility(View.INVISIBLE);
                            moneyNum.setTextColor(getResources().getColor(R.color.money_green));
                            moneyNum.setText(item.getMoneyNum() + "");
                            moneyType.setText("退款");
                            moneyDate.setText(item.getMoneyDate());
                            if (item.getMoneyPic() != null) {
                                moneyPic.setTag(item.getMoneyPic());
                                new AsyncTask<String, Void, Drawable>() {
                                    @Override
                                    protected Drawable doInBackground(String... strings) {
                                        Bitmap bmp = imageLoader.loadImageSync(strings[0], mImageSizeTwo, options);
                                        bmp = RoundPic.toRoundBitmap(bmp);

                                        Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                        return drawable;
                                    }

                                    @Override
                                    protected void onPostExecute(Drawable drawable) {
                                        if (item.getMoneyPic().equals(moneyPic.getTag())) {
                                            moneyPic.setBackground(drawable);
                                        }
                                    }
                                }.execute(item.getMoneyPic());
                            }
                        }
                        break;
                    case 101:
                        moneyStatus.setVisibility(View.INVISIBLE);
                        // A fixed top-up drawable is set first. If the record has a picture URL,
                        // the async load may then replace it with the round avatar once it
                        // finishes.
                        moneyPic.setBackground(getResources().getDrawable(R.drawable.chongzhi_photo));
                        moneyType.setText("充值");
                        moneyDate.setText(item.getMoneyDate());
                        moneyNum.setTextColor(getResources().getColor(R.color.money_green));
                        moneyNum.setText(item.getMoneyNum() + "");
                        if (item.getMoneyPic() != null) {
                            moneyPic.setTag(item.getMoneyPic());
                            new AsyncTask<String, Void, Drawable>() {
                                @Override
                                protected Drawable doInBackground(String... strings) {
                                    Bitmap bmp = imageLoader.loadImageSync(strings[0], mImageSizeTwo, options);
                                    bmp = RoundPic.toRoundBitmap(bmp);

                                    Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                    return drawable;
                                }

                                @Override
                                protected void onPostExecute(Drawable drawable) {
                                    if (item.getMoneyPic().equals(moneyPic.getTag())) {
                                        moneyPic.setBackground(drawable);
                                    }
                                }
                            }.execute(item.getMoneyPic());
                        }
                        break;
                    case 102:
                        moneyStatus.setVisibility(View.INVISIBLE);
                        // Withdrawals get a fixed drawable and a red amount, like a type 1
                        // purchase. A non-null picture leads to a toPic load that may replace the
                        // drawable.
                        moneyPic.setBackground(getResources().getDrawable(R.drawable.tixian_photo));
                        moneyType.setText("提现");
                        moneyDate.setText(item.getMoneyDate());
                        moneyNum.setTextColor(getResources().getColor(R.color.money_red));
                        moneyNum.setText(item.getMoneyNum() + "");
                        if (item.getMoneyPic() != null) {
                            moneyPic.setTag(item.getToPic());
                            new AsyncTask<String, Void, Drawable>() {
                                @Override
                                protected Drawable doInBackground(String... strings) {
                                    Bitmap bmp = imageLoader.loadImageSync(strings[0], mImageSizeTwo, options);
                                    bmp = RoundPic.toRoundBitmap(bmp);

                                    Drawable drawable = new BitmapDrawable(getResources(), bmp);
                                    return drawable;
                                }

                                @Override
                                protected void onPostExecute(Drawable drawable) {
                                    if (item.getToPic().equals(moneyPic.getTag())) {
                                        moneyPic.setBackground(drawable);
                                    }
                                }
                            }.execute(item.getToPic());
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        moneyList.setAdapter(comAdapter);
    }


    /**
     * Reads the user id, password and phone number from the shared preferences, then starts two
     * independent POSTs. Nothing orders their responses relative to each other.
     */
    private void initDatas() {

        imageLoader = ImageLoader.getInstance();

        myUserId = MyApplication.preferences.getInt("userId", 0);
        final String pwdStr = MyApplication.preferences.getString("pwd", null);
        userEditor = MyApplication.preferences.edit();

        // Type 1033 request authenticated with the stored mob and pwd. Its response carries the
        // balances and the record list.
        OkHttpClientManager.postAsyn("http://203.0.113.10/aprilInterface/interface_org.jsp", new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("type", "1033"),
                new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                new OkHttpClientManager.Param("pwd", pwdStr)
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MoneyCardActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("MoneyCardActivity+1033", response + "");

                String errorString = null;
                String message = null;
                JSONObject jo = null;
                // If parsing fails, errorString stays null and the "0" check below is false, so no
                // data is applied.
                try {
                    jo = new JSONObject(response);
                    errorString = jo.getString("cError");
                    message = jo.getString("message");

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Only a cError of exactly "0" counts as success. Any other value shows the
                // server's message in a toast.
                if ("0".equals(errorString)) {
                    try {
                        JSONObject result = jo.getJSONObject("result");
                        // getInt on a decimal value truncates it, so an allEarn of 12.7 is stored
                        // and shown as "12".
                        allEarn = result.getInt("allEarn") + "";
                        myCash = result.getInt("myCash") + "";
                        Log.e("++++++++++++++++++++++++", allEarn);
                        myMoneyText.setText(myCash);
                        myAllMoneyText.setText(allEarn);
                        // The records sit one level deeper than result: an object named cashList
                        // that holds an array also named cashList.
                        JSONObject resultObject = result.getJSONObject("cashList");
                        JSONArray moneyArray = resultObject.getJSONArray("cashList");
                        int commentLength = moneyArray.length();
                        for (int i = 0; i < commentLength; i++) {
                            JSONObject moneyJSON = moneyArray.getJSONObject(i);
                            // The MoneyCard arguments follow the JSON keys in this order: fromPic,
                            // toPic, cardId, fromId, toId, id, type, timeString, num, status. The
                            // type key becomes the value the convert switch reads.
                            moneyDatas.add(new MoneyCard(
                                    moneyJSON.getString("fromPic"),
                                    moneyJSON.getString("toPic"),
                                    moneyJSON.getInt("cardId"),
                                    moneyJSON.getInt("fromId"),
                                    moneyJSON.getInt("toId"),
                                    moneyJSON.getInt("id"),
                                    moneyJSON.getInt("type"),
                                    moneyJSON.getString("timeString"),
                                    moneyJSON.getInt("num"),
                                    moneyJSON.getInt("status")
                            ));
                        }
                        // The adapter is notified once after the loop. If an element lacks a key,
                        // the exception skips this call, and the rows added before the failure
                        // stay in moneyDatas without a redraw.
                        comAdapter.notifyDataSetChanged();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    Toast.makeText(MoneyCardActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });


        // Type 1002 request sent without credentials. The tap listeners for top-up and withdrawal
        // are attached only inside its success path, so until it answers, tapping those rows does
        // nothing.
        OkHttpClientManager.postAsyn(PAYURL, new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("type", "1002")
        }, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(MoneyCardActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("MoneyCardActivity+1002", response + "");
                String errorString = null;
                String message = null;
                JSONObject jo = null;
                try {
                    jo = new JSONObject(response);
                    errorString = jo.getString("cError");
                    message = jo.getString("message");
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                if ("0".equals(errorString)) {
                    Log.e("momey++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++", "hahha");
                    try {
                        // The payment channel comes from the first element of the result array and
                        // is captured for later top-up requests. An empty array throws, the outer
                        // catch takes over, and neither row gets a listener.
                        JSONArray resultArray = jo.getJSONArray("result");
                        final JSONObject resultOne = resultArray.getJSONObject(0);
                        final String aliStr = resultOne.getString("payChannel");

                        putMoneyLinear = (LinearLayout) findViewById(R.id.put_money_linear);
                        putMoneyLinear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is shown before its window gets the custom layout.
                                // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in an
                                // AlertDialog bring up the soft keyboard.
                                final AlertDialog alertDialogHead = new AlertDialog.Builder(MoneyCardActivity.this).create();
                                alertDialogHead.show();
                                Window windowHead = alertDialogHead.getWindow();
                                windowHead.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                windowHead.setContentView(R.layout.pay_dialog);
                                final EditText payEdit = (EditText) windowHead.findViewById(R.id.pay_edit);
                                Button payButton = (Button) windowHead.findViewById(R.id.yes);
                                payButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The dialog closes before the input is parsed. Input that
                                        // is not a number, such as an empty field, shows "请输入金额"
                                        // and stops without a request.
                                        alertDialogHead.dismiss();
                                        float payMoney;
                                        try {
                                            payMoney = Float.parseFloat(payEdit.getText().toString());
                                        } catch (NumberFormatException e1) {
                                            Toast.makeText(MoneyCardActivity.this, "请输入金额", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        // The cast drops the fraction, so an entry of 9.99 sends
                                        // an amount of 9.
                                        payIntMoney = (int) payMoney;
                                        String pwdStr = MyApplication.preferences.getString("pwd", null);
                                        // Type 1001 top-up request carrying mob, pwd, the
                                        // truncated amount and the channel read from the 1002
                                        // response.
                                        OkHttpClientManager.postAsyn(PAYURL, new OkHttpClientManager.Param[]{
                                                new OkHttpClientManager.Param("type", "1001"),
                                                new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                                new OkHttpClientManager.Param("pwd", pwdStr),
                                                new OkHttpClientManager.Param("amount", payIntMoney + ""),
                                                new OkHttpClientManager.Param("payChannel", aliStr)
                                        }, new OkHttpClientManager.ResultCallback<String>() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                Toast.makeText(MoneyCardActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                Log.e("MoneyCardActivity+1001", response + "");
                                                String errorString = null;
                                                String message = null;
                                                String result = null;
                                                JSONObject jo = null;
                                                try {
                                                    jo = new JSONObject(response);
                                                    errorString = jo.getString("cError");
                                                    message = jo.getString("message");
                                                    // The result field is kept as a raw string. On
                                                    // success it is passed unchanged to the payment
                                                    // activity as the charge.
                                                    result = jo.getString("result");
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                                if ("0".equals(errorString)) {
                                                    try {
                                                        // Hand the charge over to the payment activity
                                                        Intent intent = new Intent();
                                                        // Builds an explicit intent to an activity named
                                                        // from this app's own package name plus the
                                                        // ".wxapi.WXPayEntryActivity" suffix, so it resolves
                                                        // only inside this package.
                                                        String packageName = getPackageName();
                                                        ComponentName componentName = new ComponentName(
                                                                packageName, packageName + ".wxapi.WXPayEntryActivity");
                                                        intent.setComponent(componentName);
                                                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
                                                        // Uses REQUEST_CODE_PAYMENT so that onActivityResult
                                                        // can recognise this activity's reply.
                                                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });

                        // Withdrawal reuses the same dialog layout and parsing steps as top-up,
                        // but sends type 1034 with no channel.
                        getMoneyLnear = (LinearLayout) findViewById(R.id.get_money_linear);
                        getMoneyLnear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final AlertDialog alertDialogHead = new AlertDialog.Builder(MoneyCardActivity.this).create();
                                alertDialogHead.show();
                                Window windowHead = alertDialogHead.getWindow();
                                windowHead.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                windowHead.setContentView(R.layout.pay_dialog);
                                final EditText payEdit = (EditText) windowHead.findViewById(R.id.pay_edit);
                                Button payButton = (Button) windowHead.findViewById(R.id.yes);
                                payButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        alertDialogHead.dismiss();
                                        float payMoney;
                                        try {
                                            payMoney = Float.parseFloat(payEdit.getText().toString());
                                        } catch (NumberFormatException e1) {
                                            Toast.makeText(MoneyCardActivity.this, "请输入金额", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        payIntMoney = (int) payMoney;
                                        String pwdStr = MyApplication.preferences.getString("pwd", null);
                                        OkHttpClientManager.postAsyn(PAYURL, new OkHttpClientManager.Param[]{
                                                new OkHttpClientManager.Param("type", "1034"),
                                                new OkHttpClientManager.Param("mob", MyApplication.preferences.getString("mob", "")),
                                                new OkHttpClientManager.Param("pwd", pwdStr),
                                                new OkHttpClientManager.Param("amount", payIntMoney + "")
                                        }, new OkHttpClientManager.ResultCallback<String>() {
                                            @Override
                                            public void onError(Request request, Exception e) {
                                                Toast.makeText(MoneyCardActivity.this, "网络连接出错！", Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onResponse(String response) {
                                                Log.e("MoneyCardActivity+1034", response + "");
                                                try {
                                                    // The server's message is shown whatever its cError
                                                    // is. A body that does not parse is only printed to
                                                    // the log.
                                                    Toast.makeText(MoneyCardActivity.this, new JSONObject(response).getString("message"), Toast.LENGTH_LONG).show();
                                                } catch (JSONException e1) {
                                                    e1.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } else {
                    Toast.makeText(MoneyCardActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");

                Log.e("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++", result + errorMsg + extraMsg);

            }
        }
    }


}
