/*
 * Shows the user's cash-back amount. onCreate reads the stored UserID, binds the views and calls
 * getData, which posts {"userId": ...} to the cash-back info endpoint on a worker thread and
 * passes the raw response text to the handler as message 1. The handler runs on the main thread,
 * parses result.amount and writes it with a 元 suffix into the TextView.
 */
package com.example.huiyin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huiyin.utils.HttpConn;

import org.json.JSONException;
import org.json.JSONObject;

// 商家返现页面--ReturnMoneyActivity
public class ReturnMoneyActivity extends Activity {
    private ImageView ReturnMoney_Back; // 返回按钮
    private TextView RetrunMoney; // 返现奖金
    private String UserID;
    private HttpConn conn = new HttpConn();
    private JSONObject jt;

    /**
     * Built during field initialisation on the main thread, so handleMessage runs on the main
     * looper and may touch views; only what 1 is handled, and a parse failure leaves the text
     * unchanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String str = (String) msg.obj;
                    JSONObject jt;
                    try {
                        jt = new JSONObject(str);
                        JSONObject jc = jt.getJSONObject("result");
                        // getString also turns numbers into text, so {"result":{"amount":12.5}}
                        // shows "12.5元".
                        RetrunMoney.setText(jc.getString("amount") + "元");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 返现页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.returnmoney);
        // When no UserID has been stored, the empty default is sent to the server as is.
        UserID = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).getString("UserID", "");
        ReturnMoney_Back = (ImageView) findViewById(R.id.ReturnMoney_Back);
        RetrunMoney = (TextView) findViewById(R.id.RetrunMoney);
        // Called only after RetrunMoney is bound, because the handler writes to it when the reply
        // arrives.
        getData();
        ReturnMoney_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getData() {
        jt = new JSONObject();
        try {
            jt.put("userId", UserID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request runs off the main thread; only the response text crosses back, through the
        // Message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer json = conn.postJSON("/huiyin/cashBack/info",
                        jt.toString());
                Message msg = new Message();
                msg.what = 1;
                msg.obj = json.toString();
                handler.sendMessage(msg);
            }
        }).start();
    }

}
