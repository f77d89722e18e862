/*
 * Weekly brief page that requests the latest briefs for the signed-in user once, on creation, and
 * lists them. The request carries the stored token and username. On success the reply is parsed
 * into WeeklyList rows that are appended to the list the adapter shows. An unsuccessful status
 * either logs out to the login screen or shows the server's message. When the request ends either
 * way, the page shows the list or an empty placeholder, and tapping a row opens its detail screen.
 */
package com.velrania.medicalleaders.module.index.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseFragment;
import com.velrania.medicalleaders.common.adapter.DeanWeeklyAdapter;
import com.velrania.medicalleaders.common.app.AppManager;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.common.util.ToastUtils;
import com.velrania.medicalleaders.data.ADataManager;
import com.velrania.medicalleaders.data.BBase;
import com.velrania.medicalleaders.data.purchase.deanweekly.WeeklyList;
import com.velrania.medicalleaders.module.login.LoginActivity;
import com.velrania.medicalleaders.module.purchase.deanweekly.WeeklyDetailActivity;
import com.velrania.medicalleaders.net.HttpHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 院长简报
 */
public class DeanWeeklyFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LinearLayout dataLayout;
    private LinearLayout emptyLayout;
    private int page = 1;
    private List<WeeklyList> weeklyList;
    private List<WeeklyList> fetchedList;
    private DeanWeeklyAdapter weeklyAdapter;
    /**
     * Status holder handed to the parser; its success and expiry flags are read after each parse.
     */
    private BBase response;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dean_weekly);
        response = new BBase();
        super.onCreate(savedInstanceState);
        // The request starts here, but its callbacks use weeklyList and weeklyAdapter, which
        // setListener creates, so those must exist before the response arrives.
        requestWeeklyList();
    }

    private void requestWeeklyList() {
        Log.d("tag", "OnSuccess");
        Map<String, Object> map = new HashMap<>();
        map.put("name", "buyerWeekly");
        map.put("methodName", "getbuyerWeeklyListTopTen");
        // A missing token or username is sent as an empty string rather than left out.
        map.put("token", PreferenceUtils.getString(getActivity(), "token", ""));
        Map paraMap = new HashMap();
        String username = PreferenceUtils.getString(getActivity(), "username", "");
        paraMap.put("username", username);
        paraMap.put("userType", "ordinaryUser");
        // User parameters are nested under para, next to the service name and the method name.
        map.put("para", paraMap);
        StringEntity requestEntity = FormatUtils.getInstance().toStringEntity(map);

        HttpHelper.post(getActivity(), "https://api.example:8801/home/api100", requestEntity, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showError(getActivity(), MessageStrings.requestFailed).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either onSuccess or onFailure, so the adapter is refreshed
                // and the layouts toggled whatever the outcome.
                weeklyAdapter.notifyDataSetChanged();
                // Example: after a failure with no rows the size is 0, so the empty placeholder
                // shows and the list is hidden.
                if (weeklyList.size() > 0) {
                    dataLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    dataLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    String resultStr = new String(responseBody, "UTF-8");
                    // The parse result can be null; the response object passed in here is the one
                    // whose status is checked below.
                    fetchedList = ADataManager.getInstance().getWeeklyList(resultStr, response);
                    if (fetchedList != null) {
                        // Rows are appended, not replaced, and they are kept even when the status
                        // below is unsuccessful.
                        weeklyList.addAll(fetchedList);
                    }
                    if (!response.isSuccess()) {
                        // An expired session clears the login state and opens the login screen
                        // instead of showing an error.
                        if (response.isLoseEfficacy()) {
                            AppManager.getInstance().logout();
                            ActivityUtils.startActivity(getActivity(), LoginActivity.class, null);
                        } else {
                            ToastUtils.showError(getActivity(), response.getExtraData()).show();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.lv_dean_weekly);
        dataLayout = (LinearLayout) findViewById(R.id.ll_data_show);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    protected void setListener() {
        // The list is created once here and shared with the adapter, so later appends appear after
        // notifyDataSetChanged.
        weeklyList = new ArrayList<>();
        weeklyAdapter = new DeanWeeklyAdapter(weeklyList, getActivity());
        listView.setAdapter(weeklyAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map map = new HashMap();
        // Position indexes weeklyList directly, and the id travels as a string under the key url,
        // so id 42 becomes "42".
        map.put("url", weeklyList.get(position).getId() + "");
        ActivityUtils.startActivity(getActivity(), WeeklyDetailActivity.class, map);
    }
}
