/*
 * Shows a paged list of alarm messages with pull-to-refresh and load-more. Each load builds a JSON
 * query for the current pageIndex, wraps it in SOAP XML through AlertSoapObject and posts it with
 * OkHttp. The callback runs on a background thread: it parses the reply with AlertBaseModel and
 * Gson, replaces or extends messages depending on isLoadMore, then posts the adapter update to the
 * UI thread. When the screen was opened from a push and the main screen is not running, leaving it
 * starts QianLiYanActivity.
 */
package com.solvivo.qianliyan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.solvivo.qianliyan.activity.alert.AlertMessageAdapter;
import com.solvivo.qianliyan.model.AlertBaseModel;
import com.solvivo.qianliyan.model.AlertMessage;
import com.solvivo.qianliyan.model.AlertMessageResult;
import com.solvivo.qianliyan.model.AlertSoapObject;
import com.solvivo.qianliyan.utils.TokenProvide;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraListActivity extends BaseActivity {

	@BindView(R.id.titleview) TextView titleView;
	@BindView(R.id.recyclerView) RecyclerView recyclerView;
	@BindView(R.id.bgarefresh) BGARefreshLayout bgaRefreshLayout;

	/**
	 * Set when the launching intent carries isPush == 1; it decides whether leaving this screen
	 * reopens the main screen.
	 */
	boolean isPush = false;
	boolean isLoadMore = false;
	AlertMessageAdapter messageAdapter;
	ArrayList<AlertMessage> messages = new ArrayList<>();
	int pageIndex = 0;
	final int PAGE_SIZE = 20;
	/**
	 * Total message count reported by the server; it decides whether more pages exist.
	 */
	int resultCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_message);
		ButterKnife.bind(this);

		titleView.setText("报警消息");
		int intentStatus = getIntent().getIntExtra("isPush", 0);
		if (intentStatus == 1)
			isPush = true;

		BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
		bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
		bgaRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
			@Override
			public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
				// Pull-down always reloads from the first page and replaces the list.
				pageIndex = 0;
				isLoadMore = false;
				getMessageList();
			}

			@Override
			public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
				// Integer division picks the next page. With 40 messages loaded it asks for page
				// 2; with 45 loaded it also asks for page 2, requesting the partly filled page
				// again.
				pageIndex = messages.size() / PAGE_SIZE;
				isLoadMore = true;
				getMessageList();
				// Reports whether more messages remain; with 40 loaded and resultCount 40 it
				// returns false, even though a request was just sent.
				return messages.size() < resultCount;
			}
		});
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(linearLayoutManager);
		messageAdapter = new AlertMessageAdapter(this);
		recyclerView.setAdapter(messageAdapter);

		// The first load runs with pageIndex 0 and isLoadMore false, so it replaces the list.
		showLoading();
		getMessageList();
	}
	@OnClick(R.id.backview)
	public void goback()
	{
		CameraListActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// finish() runs first; the main screen is started afterwards only for push
				// launches while QianLiYanActivity.appIsRunning is false.
				finish();
				if(isPush == true && !QianLiYanActivity.appIsRunning)
				{
					Intent intent = new Intent(CameraListActivity.this, QianLiYanActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		if(isPush == true && !QianLiYanActivity.appIsRunning)
		{
			Intent intent = new Intent(this, QianLiYanActivity.class);
			startActivity(intent);
		}
		super.onBackPressed();
	}

	/**
	 * Called from the network callback thread. Date headers are marked there, and only the widget
	 * and adapter calls are posted to the UI thread.
	 */
	void refreshList()
	{
		addDatetoList(messages);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bgaRefreshLayout.endRefreshing();
				bgaRefreshLayout.endLoadingMore();
				messageAdapter.setDatas(messages);
				messageAdapter.notifyDataSetChanged();
			}
		});

	}

	void loadDataFail()
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				bgaRefreshLayout.endRefreshing();
				bgaRefreshLayout.endLoadingMore();
				// Resetting the flag makes a later request replace the list unless a load-more
				// sets it again.
				isLoadMore = false;
			}
		});
	}

	/**
	 * Current device time as year-month-day'T'hour:minute:second with no zone; it is sent as the
	 * query's EndTime.
	 */
	public static String getEndTime(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date currentTime = new Date();
		return formatter.format(currentTime);
	}
	public void getMessageList() {
		String actionByData = "";
		String phone = TokenProvide.getUserPhone(getActivity());
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ActionBy",0);
			jsonObject.put("PageIndex",pageIndex);
			jsonObject.put("PageSize",PAGE_SIZE);
			jsonObject.put("MessageType",0);
			jsonObject.put("EndTime",getEndTime());
			jsonObject.put("StartTime","");
			// The phone number from TokenProvide selects whose messages are returned; StartTime is
			// empty and EndTime is now.
			jsonObject.put("ActionByData",phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		actionByData = jsonObject.toString();

		// The JSON string travels as the ActionByData argument inside the SOAP XML.
		AlertSoapObject msobject = new AlertSoapObject(4,actionByData);

		String soapXml = msobject.toQueryString();
		OkHttpClient client = new OkHttpClient();
		RequestBody body = RequestBody.create(AlertSoapObject.SOAP_XML,soapXml);
		Request request = new Request.Builder()
				.url("https://alarm.example:8013/AlarmService.asmx")
				.addHeader("SOAPAction", "http://tempuri.org/Action")
				.post(body)
				.build();
		Call call = client.newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.i("error=", e.toString());
				dismissLoading();
				loadDataFail();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The loading dialog is dismissed on every response, before parsing.
				dismissLoading();
				try {
					String xml = response.body().string();
					Log.i("xml=", xml);
					AlertBaseModel baseModel = new AlertBaseModel(xml);
					Gson gson = new Gson();
					AlertMessageResult result = gson.fromJson(baseModel.resultStr,AlertMessageResult.class);
					// Only code 0 changes the list. Any other code still calls refreshList, which
					// redraws the existing messages and stops the spinners.
					if(result.code == 0) {
						if (isLoadMore) {
							messages.addAll(result.getMessageList());

						} else {
							pageIndex = 0;
							// A fresh load swaps in the server's list object, which refreshList
							// then hands to the adapter.
							messages = result.getMessageList();
						}
						resultCount = result.resultCount;
					}
					refreshList();
				} catch (IOException e) {
					e.printStackTrace();
					loadDataFail();
				}
			}
		});

	}
	/**
	 * Marks header rows in place by setting type -1 on the first message and on each message whose
	 * date differs from the one before it. For example, dates A, A, B give headers at positions 0
	 * and 2. Other messages keep their existing type.
	 */
	private void addDatetoList(ArrayList<AlertMessage> datas)
	{
		ArrayList<AlertMessage> newlist = new ArrayList<>();
		for(int i=0; i<datas.size(); i++)
		{
			AlertMessage message = datas.get(i);
			if(i == 0)
			{
				message.setType(-1);
				continue;
			}
			if(i>=datas.size())
				break;
			AlertMessage olditem = datas.get(i-1);
			String olddatestr = olditem.getDate();
			String newdatestr = message.getDate();
			if(!olddatestr.equals(newdatestr))
				message.setType(-1);
		}
	}

}
