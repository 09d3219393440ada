/*
 * Fetches a shop's details from the URL passed in the Intent, lets the user enter an amount and
 * remark, creates an order on the server and then picks a payment route. getUrl and getPostData
 * each run their request on a worker thread and send the raw reply to the handler: what 2 caches
 * and shows the shop, what 3 reports a null reply, and what 1 stores the orderId and opens a
 * dialog with three payment rows. Each row sets type, and the dialog's confirm button calls
 * getToPay, which opens AlipayActivity or AuthActivity depending on type. Shared state is held in
 * activity fields that the handler and the click listeners write on the main thread.
 */
package com.example.huiyin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huiyin.utils.CircleImageView;
import com.example.huiyin.utils.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

// 扫一扫支付页面--SaoPayActivity
public class SaoPayActivity extends Activity {
    private ImageView SaoPay_Back;// 返回按钮
    private CircleImageView SapPay_Image;// 商家头像
    private TextView SaoPay_Name;// 内容
    private TextView SaoPay_Phone;// 内容
    private EditText SaoPay_Money;// 内容
    private EditText SaoPay_Remarks;// 内容
    private TextView SaoPay_true;// 确定按钮

    /**
     * These six views belong to the payment dialog and stay null until the first successful order
     * reply builds it.
     */
    private ImageView SaoPay_ZButton;
    private ImageView SaoPay_WButton;
    private ImageView SaoPay_YButton;
    private RelativeLayout SaoPay_RelativeLayout1;
    private RelativeLayout SaoPay_RelativeLayout2;
    private RelativeLayout SaoPay_RelativeLayout3;

    /**
     * URL comes from the Intent, shopId, shopName, headImg and tel from the what 2 reply, and
     * orderNumber from the what 1 reply.
     */
    private String URL, UserID, shopId, shopName, headImg, tel, orderNumber;
    private HttpConn conn = new HttpConn();
    private JSONObject jt;

    /**
     * Payment route chosen in the dialog: 1, 2 or 3 by row; at 0, getToPay does nothing.
     */
    private int type = 0;
    /**
     * A row's listener hides its own marker only when its flag equals 2; otherwise it shows it.
     */
    private int flag = 1, flag2 = 1, flag3 = 1;

    // 子线程修改UI界面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the order-creation reply, what 2 the shop details, what 3 a null shop
            // reply.
            switch (msg.what) {
                case 1:
                    String str = (String) msg.obj;
                    JSONObject jt;
                    try {
                        jt = new JSONObject(str);
                        // getString also converts a numeric code, so both "1" and 1 count as
                        // success.
                        if (jt.getString("resultCode").equals("1")) {
                            // Replaced on each successful order, so getToPay always sends the
                            // newest orderId.
                            orderNumber = jt.getJSONObject("result").getString("orderId");
                            // Each successful confirm builds a new Dialog; the lookups below
                            // search that dialog's content, not the activity layout.
                            Dialog dialog = new Dialog(SaoPayActivity.this,
                                    R.style.dialog);
                            dialog.setContentView(R.layout.dialogpay);
                            // The fields are overwritten every time, so the row listeners act on
                            // the markers of the newest dialog.
                            SaoPay_WButton = (ImageView) dialog
                                    .findViewById(R.id.TruePay_WButton);
                            SaoPay_ZButton = (ImageView) dialog
                                    .findViewById(R.id.TruePay_ZButton);
                            SaoPay_YButton = (ImageView) dialog
                                    .findViewById(R.id.TruePay_YButton);
                            SaoPay_RelativeLayout1 = (RelativeLayout) dialog
                                    .findViewById(R.id.TruePay_RelativeLayout1);
                            SaoPay_RelativeLayout2 = (RelativeLayout) dialog
                                    .findViewById(R.id.TruePay_RelativeLayout2);
                            SaoPay_RelativeLayout3 = (RelativeLayout) dialog
                                    .findViewById(R.id.TruePay_RelativeLayout3);
                            SaoPay_RelativeLayout1
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // With the flags at their starting value 1, tapping
                                            // row 1 and then row 2 gives type 1 with only the
                                            // WeChat marker visible, then type 2 with only the
                                            // Alipay marker visible, so each tap leaves at most
                                            // one marker showing.
                                            type = 1;
                                            if (flag == 2) {
                                                SaoPay_WButton
                                                        .setVisibility(View.GONE);
                                                flag = 1;
                                            } else {
                                                SaoPay_WButton
                                                        .setVisibility(View.VISIBLE); // 微信支付
                                            }
                                            SaoPay_ZButton
                                                    .setVisibility(View.GONE);
                                            SaoPay_YButton
                                                    .setVisibility(View.GONE);
                                        }
                                    });
                            SaoPay_RelativeLayout2
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            type = 2;
                                            if (flag2 == 2) {
                                                SaoPay_ZButton
                                                        .setVisibility(View.GONE);
                                            } else {
                                                SaoPay_ZButton
                                                        .setVisibility(View.VISIBLE); // 支付宝支付

                                            }
                                            SaoPay_WButton
                                                    .setVisibility(View.GONE);
                                            SaoPay_YButton
                                                    .setVisibility(View.GONE);

                                        }
                                    });
                            SaoPay_RelativeLayout3
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            type = 3;
                                            if (flag3 == 2) {
                                                SaoPay_YButton
                                                        .setVisibility(View.GONE);
                                                flag3 = 1;
                                            } else {
                                                SaoPay_YButton
                                                        .setVisibility(View.VISIBLE); // 云贷支付
                                            }

                                            SaoPay_WButton
                                                    .setVisibility(View.GONE);
                                            SaoPay_ZButton
                                                    .setVisibility(View.GONE);
                                        }
                                    });
                            TextView Pay_true = (TextView) dialog
                                    .findViewById(R.id.TruePay_true2);
                            // type is read when this is clicked, so whichever row was tapped last
                            // decides the route.
                            Pay_true.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getToPay();
                                }
                            });
                            dialog.show();
                        } else {
                            // On a non-"1" code, the server's resultString is shown as is.
                            Toast.makeText(getApplicationContext(),
                                    jt.getString("resultString"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    String strs = (String) msg.obj;
                    JSONObject jts;
                    try {
                        jts = new JSONObject(strs);
                        // Same success rule as for order creation: resultCode must read "1".
                        if (jts.getString("resultCode").equals("1")) {
                            JSONObject jc = jts.getJSONObject("result");
                            // These values are cached for later. getPostData sends shopId and
                            // getToPay passes shopName.
                            shopId = jc.getString("shopId");
                            shopName = jc.getString("shopName");
                            headImg = jc.getString("headImg");
                            tel = jc.getString("tel");

                            // The text views are filled only on success; on failure they keep
                            // whatever the layout holds.
                            SaoPay_Name.setText(shopName);
                            SaoPay_Phone.setText(tel);

                        } else {
                            Toast.makeText(getApplicationContext(),
                                    jts.getString("resultString"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    // The shop's code could not be read.
                    Toast.makeText(getApplicationContext(), "获取商家信息失败",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saopay);
        // Address used by getUrl to fetch the shop details.
        URL = getIntent().getStringExtra("URL");
        UserID = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getString("UserID", "");

        // Views must be bound before getUrl starts, because the what 2 reply writes to SaoPay_Name
        // and SaoPay_Phone.
        getInitView();
        getUrl(URL);
    }

    public void getInitView() {
        SaoPay_Back = (ImageView) findViewById(R.id.SaoPay_Back);
        SapPay_Image = (CircleImageView) findViewById(R.id.SapPay_Image);
        SaoPay_Name = (TextView) findViewById(R.id.SaoPay_Name);
        SaoPay_Phone = (TextView) findViewById(R.id.SaoPay_Phone);
        SaoPay_Money = (EditText) findViewById(R.id.SaoPay_Money);
        SaoPay_Remarks = (EditText) findViewById(R.id.SaoPay_Remarks);
        SaoPay_true = (TextView) findViewById(R.id.SaoPay_true);

        SaoPay_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Confirm creates an order; payment starts only after the server's reply opens the dialog.
        SaoPay_true.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the remark is required here; the amount is sent as the raw field text.
                if (SaoPay_Remarks.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "请输入描述",
                            Toast.LENGTH_SHORT).show();
                } else {
                    getPostData();
                }
            }
        });
    }

    public void getUrl(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null buffer is sent as what 3 with no payload; otherwise its text goes out as
                // what 2.
                StringBuffer buffer = conn.getArray(url);
                if (buffer == null) {
                    Message msg = new Message();
                    msg.obj = null;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.obj = buffer.toString();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }

            }
        }).start();
    }

    public void getPostData() {
        // The body is rebuilt on each confirm from the current field values.
        jt = new JSONObject();
        try {
            jt.put("userId", UserID);
            // If the shop details have not arrived, shopId is still null, and JSONObject.put with
            // a null value leaves the key out of the body.
            jt.put("shopId", shopId);
            jt.put("spentMoney", SaoPay_Money.getText().toString());
            jt.put("remark", SaoPay_Remarks.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply text goes back to the handler as what 1, which opens the payment
                // dialog on success.
                StringBuffer json = conn.postJSON("/huiyin/order/addScanOrder",
                        jt.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = json.toString();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Remark and amount are read from the fields again at tap time, so edits made after the order
     * was created reach the payment screen but not the stored order. For example, type 2 with
     * shopName "A", remark "coffee" and amount "20" opens AlipayActivity with ShopName=A,
     * ShopBody=coffee, ShopPrice=20 and the latest orderNumber.
     */
    public void getToPay() {
        if (type == 1) { // 微信支付
            Toast.makeText(getApplicationContext(), "1", Toast.LENGTH_LONG)
                    .show();
        } else if (type == 2) { // 支付宝支付
            Intent openAlipayActivity = new Intent(getApplicationContext(),
                    AlipayActivity.class);
            openAlipayActivity.putExtra("ShopName", shopName);
            openAlipayActivity.putExtra("ShopBody", SaoPay_Remarks.getText()
                    .toString());
            openAlipayActivity.putExtra("ShopPrice", SaoPay_Money.getText()
                    .toString());
            openAlipayActivity.putExtra("orderNumber", orderNumber);
            startActivity(openAlipayActivity);
        } else if (type == 3) { // 惠银云贷支付
            Intent openAuthActivity = new Intent(getApplicationContext(),
                    AuthActivity.class);
            openAuthActivity.putExtra("ShopName", shopName);
            openAuthActivity.putExtra("ShopBody", SaoPay_Remarks.getText()
                    .toString());
            openAuthActivity.putExtra("ShopPrice", SaoPay_Money.getText()
                    .toString());
            openAuthActivity.putExtra("orderNumber", orderNumber);
            startActivity(openAuthActivity);
        }
    }
}
