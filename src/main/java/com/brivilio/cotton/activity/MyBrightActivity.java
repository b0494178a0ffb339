/*
 * Shows the signed-in user's own posts under a profile header and pages through them with a time
 * cursor. On create, requests run in a fixed chain: praise count, then unread count, then user
 * info, then the first page of posts. Only the last answer calls bindDatas, which fills the header
 * and the list at once, and a failure at any step stops the chain with a toast. The fields
 * compare_add_time and end_mark hold the cursor that the first load, refreshArticals and loadMore
 * share, and scrolling to the bottom triggers loadMore. Results from the publish and detail
 * screens, and Session notifications, either reload the first page, remove one post, or rerun the
 * header chain.
 */
package com.brivilio.cotton.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Code;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.ArticalAdapter;
import com.brivilio.cotton.entity.ArticalEntity;
import com.brivilio.cotton.entity.BaseArtical;
import com.brivilio.cotton.entity.PersonEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.ArticlesRequest;
import com.brivilio.cotton.http.request.PraiseResultRequest;
import com.brivilio.cotton.http.request.UnreadResultRequest;
import com.brivilio.cotton.http.request.UserInfoRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.UIUtils;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.popupWindows.AdvertisingPopWindow;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBrightActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener,
		AbsListView.OnScrollListener, Observer{
	private static final String TAG = MyBrightActivity.class.getSimpleName();
	private TopNavigationBar topNavigationBar;
	private ImageLoader imageLoader;
	private ListView listView;
	private View header;
	private ArticalAdapter mAdapter;
	private View rootView;
	private ProgressBar progressBar;
	private ImageView write;
	private AdvertisingPopWindow popWindow;
	private Handler handler = new Handler() {};

	 //header
	 private TextView tvName, tvXinzuo, tvUnread, tvPraise;
	 private CircleImageView imageView;

	/**
	 * Account id read once in initViews. When it is empty, every request method that checks it
	 * does nothing, so the chain never starts.
	 */
	private String user_id;
	/**
	 * Paging cursor. It is set to the current time in seconds before each first-page request, then
	 * replaced by the value each parsed response carries, so loadMore sends the cursor from the
	 * latest response.
	 */
	private String compare_add_time;
	/**
	 * End flag from the latest response: loadMore continues only on "0", and refreshDatas drops
	 * the footer on "1".
	 */
	private String end_mark;
	/**
	 * Raw "result" strings from the praise and unread requests. They keep their earlier value, or
	 * stay null, when the JSON fails to parse; bindDatas then leaves the praise text unchanged and
	 * hides the unread label.
	 */
	private String praiseNum;
	private String UnreadNum;
	private PersonEntity personEntity;
	/**
	 * Stays true while a loadMore request is in flight, so repeated idle scroll events at the
	 * bottom send one request, not several.
	 */
	private boolean isLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered as an observer so update() can reload the list when Session reports
		// ACTION_REFRSH_MY_BRIGHT.
		Session.getInstance().addObserver(this);	
		setContentView(R.layout.activity_my_brights);
		initViews();
 	}
	
	
	private void initViews() {
		user_id=App.getInstance().getAccount().getUser_id();
		imageLoader=ImageLoaderUtils.createImageLoader(context);
		topNavigationBar=(TopNavigationBar)findViewById(R.id.top_navigation_bar);
		topNavigationBar.setLeftBtnOnClickedListener(this);
		
		// Inflated without a parent because initListView adds it to the list as a header row,
		// which shifts every item position by one.
		header = getLayoutInflater().inflate(R.layout.item_person_header, null);
		tvPraise = (TextView) header.findViewById(R.id.tv_praise_num);
		tvName = (TextView) header.findViewById(R.id.tv_name);
		tvXinzuo = (TextView) header.findViewById(R.id.tv_xinzuo);
		tvUnread = (TextView) header.findViewById(R.id.tv_unread);
		tvUnread.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openActivity(BrightNewsActivity.class);
				// The label hides right after the messages screen opens; a later header reload
				// shows it again only if the count is still non-zero.
				UIUtils.hindView(tvUnread);
			}
		});
		imageView = (CircleImageView) header.findViewById(R.id.image);

		write=(ImageView)header.findViewById(R.id.iv_write);
		write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 0 is the case onActivityResult maps to refreshArticals on
				// RESULT_OK.
				openActvityForResult(PublishBrightActivity.class, 0);
			}
		});
		
		final ImageView ivLogo=(ImageView)findViewById(R.id.iv_logo);
		ViewTreeObserver vto=ivLogo.getViewTreeObserver();
		// The listener is never removed, so it runs before every draw and stores the logo's
		// current measured width as its tag; returning true lets the draw go ahead.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int height=ivLogo.getMeasuredHeight();
				int width=ivLogo.getMeasuredWidth();
				MycsLog.i("info", "\n"+height+","+width);
				ivLogo.setTag(width);
				return true;
			}
		});
		
		popWindow=new AdvertisingPopWindow(context);
		// Each tap toggles the popup: it shows anchored to the logo when hidden and is dismissed
		// when showing.
		ivLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popWindow!=null){
					if(!popWindow.isShowing()){
						popWindow.showPop(v);
					}else{
						popWindow.dismiss();
					}
				}
			}
		});
		
		
		// The footer view and the adapter are built before requestPraiseNum, because its callbacks
		// end in bindDatas, which uses both.
		initRootView();
		initListView();
		
		requestPraiseNum();
	}

	private void initListView() {
		listView=(ListView)findViewById(R.id.listView);
		// The header is added before setAdapter, which older Android releases require.
		listView.addHeaderView(header);
		mAdapter=new ArticalAdapter(context);
		listView.setOnItemClickListener(new ItemClickListener());
		listView.setAdapter(mAdapter);
		listView.setOnScrollListener(this);
	}

   private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);

	/**
	 * Builds the loading footer in code: a spinner beside a loading text, centered in an outer
	 * layout. It is kept in rootView, and bindDatas and refreshDatas add it to or remove it from
	 * the list.
	 */
	private void initRootView() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);
		LinearLayout loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		this.rootView = loadingLayout;
	}

	@Override
	public void onLeftBtnClicked() {
		finish();
	}

	/**
	 * First step of the header chain. Each success starts the next step, and the loading dialog
	 * stays up until requestInitArticals answers or a step fails.
	 */
	private void requestPraiseNum() {
		if (!user_id.equals("")){
			showLoadingDialog();
			PraiseResultRequest request = new PraiseResultRequest(TAG,
					user_id);
			request.send(new BaseDataRequest.RequestCallback<String>() {
				@Override
				public void onSuccess(String pojo) {
					parsePaiseJson(pojo);
					requestUnreadNum();
				}

				@Override
				public void onFailure(String msg) {
					cancelLoadingDialog();
					showToast(msg, true);
				}
			});
		}
	}
	
	
	/**
	 * Has no user check of its own because only requestPraiseNum's success callback calls it,
	 * after that check has passed.
	 */
	private void requestUnreadNum(){		
		 UnreadResultRequest request=new UnreadResultRequest(TAG);
		request.send(new BaseDataRequest.RequestCallback<String>() {
			@Override
			public void onSuccess(String pojo) {
				parseUnreadJson(pojo);
				requestPersonInfos();
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg, true);
			}
		});
	}

	/**
	 * A parse error is only printed, and the chain still goes on to requestUnreadNum.
	 */
	private void parsePaiseJson(String json) {
		try {
			JSONObject js = new JSONObject(json);
			praiseNum = js.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void parseUnreadJson(String json){
		try {
			JSONObject js = new JSONObject(json);
			UnreadNum = js.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Third step: it stores the profile for bindDatas, then fetches the first page.
	 */
	private void requestPersonInfos(){
		if (!user_id.equals("")){
			showLoadingDialog();
			UserInfoRequest request = new UserInfoRequest(TAG,
					user_id);
			request.send(new BaseDataRequest.RequestCallback<PersonEntity>() {
				@Override
				public void onSuccess(PersonEntity pojo) {
					personEntity=pojo;
					requestInitArticals();
				}

				@Override
				public void onFailure(String msg) {
					cancelLoadingDialog();
					showToast(msg, true);
				}
			});
		}
	}

	private void requestInitArticals() {
		if (!user_id.equals("")){
		// The cursor starts at now in whole seconds; for example, 1700000000123 ms becomes
		// "1700000000".
		long time=System.currentTimeMillis()/1000;
		compare_add_time=String.valueOf((int)time);
		ArticlesRequest request=new ArticlesRequest(TAG,user_id,compare_add_time,"2");
		request.send(new BaseDataRequest.RequestCallback<String>() {
			@Override
			public void onSuccess(String json) {
				cancelLoadingDialog();
				bindDatas(json);
			}

			@Override
			public void onFailure(String msg) {
				cancelLoadingDialog();
				showToast(msg,true);
			}
		});
	}
	}

	/**
	 * Fills the header from the values the chain stored, then hands the first page to the adapter
	 * and sets up the footer.
	 */
	private void bindDatas(String json) {	
		if(praiseNum!=null&&!praiseNum.equals("")){
			tvPraise.setText(praiseNum);
		}
		// The label shows only for a count that is neither empty nor "0"; for example, "3" reads
		// "3条新消息".
		if(UnreadNum!=null&&!UnreadNum.equals("")&&!UnreadNum.equals("0")){
			UIUtils.showView(tvUnread);
			tvUnread.setText(UnreadNum+"条新消息");
		}else{
			UIUtils.hindView(tvUnread);
		}
		if(personEntity!=null){
			tvName.setText(personEntity.getUser_name());
			tvXinzuo.setText(personEntity.getXingzuo());
			imageLoader.displayImage("http://www.images.example/"+personEntity.getAvatar(),imageView,
					ImageLoaderUtils.getDisplayImageOptions());
		}	
		
		// A response that does not parse leaves the cursor, the flag and the list as they were.
		BaseArtical artical = BaseArtical.parseJson(json);
		if(artical!=null){	
			compare_add_time=artical.getCompare_add_time();
			end_mark=artical.getEnd_mark();
			ArrayList<ArticalEntity> list=artical.getList();
			// The footer is added only when the first page has posts, and only once when the chain
			// reruns. An empty first page removes it.
			if(list!=null&&list.size()!=0){
				if(listView.getFooterViewsCount()==0){
					listView.addFooterView(rootView);
				}
				mAdapter.initData(list);
			}else{
				listView.removeFooterView(rootView);
			}
		}
	}
	
	/**
	 * 刷新数据
     */
	private void refreshArticals(){
		// Reloads the first page with a fresh cursor after a publish or a Session refresh. Unlike
		// requestInitArticals, it shows no dialog and leaves the header and the footer alone.
		if (!user_id.equals("")){
		MycsLog.i("info", "============refreshArticals()");
		long time=System.currentTimeMillis()/1000;
		compare_add_time=String.valueOf((int)time);
		ArticlesRequest request=new ArticlesRequest(TAG,user_id,compare_add_time,"2");
		request.send(new BaseDataRequest.RequestCallback<String>() {	
			@Override
			public void onSuccess(String json) {
				initDatas(json);
			}
			@Override
			public void onFailure(String msg) {
				showToast(msg,true);
			}
		});
	}
	}
	
	/**
	 * Unlike bindDatas, an empty page here keeps the current list and footer.
	 */
	private void initDatas(String json){
		BaseArtical artical = BaseArtical.parseJson(json);
		MycsLog.i("info", "============initDatas()  artical:"+artical);	
		if(artical!=null){
			compare_add_time=artical.getCompare_add_time();
			end_mark=artical.getEnd_mark();
			ArrayList<ArticalEntity> list=artical.getList();
			MycsLog.i("info", "============list:"+list+"  list.size():"+(list!=null?list.size():0));
			if(list!=null&&list.size()!=0){			
			mAdapter.initData(list);
			}
		}
		}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// getCount includes the header and any footer, so with the footer attached this means
			// the footer row is on screen when scrolling stops.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				loadMore();
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	private void loadMore(){
		if(compare_add_time!=null&&!compare_add_time.equals("")){
			// Further pages are fetched only while the last response had end_mark "0", one request
			// at a time.
			if("0".equals(end_mark)&&!isLoading){
				isLoading=true;
				// Sends the cursor from the latest response, not the current time, so each call
				// asks for the page after the one already shown.
				ArticlesRequest request=new ArticlesRequest(TAG,user_id,compare_add_time,"2");
				request.send(new BaseDataRequest.RequestCallback<String>() {	
					@Override
					public void onSuccess(String json) {
						isLoading=false;
						cancelLoadingDialog();
						refreshDatas(json);	
					}	
					@Override
					public void onFailure(String msg) {
						isLoading=false;
						cancelLoadingDialog();
						showToast(msg,true);
					}
				});
			}
		}
	}
	
	/**
	 * Appends the next page and advances the cursor. The footer is removed once the server reports
	 * end_mark "1". An answer that does not parse changes nothing.
	 */
	private void refreshDatas(String json){
			BaseArtical artical = BaseArtical.parseJson(json);
			if(artical==null){
				return;
			}
			compare_add_time=artical.getCompare_add_time();
			end_mark=artical.getEnd_mark();
			ArrayList<ArticalEntity> entities=artical.getList();
			if(entities!=null&&entities.size()!=0){
			mAdapter.addData(entities);
			}
			if(end_mark.equals("1")){
				listView.removeFooterView(rootView);
			}
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			 // position counts the header row. Tapping the header or the loading footer yields
			 // null, which is skipped.
			 ArticalEntity entity = (ArticalEntity) adapterView.getItemAtPosition(position);
             if (entity != null) {
                 Intent intent = new Intent(context,BrightDetailsActivity.class);
                 intent.putExtra("article_id", entity.getId());
                 // Request code DELETE_ITEM is handled in onActivityResult.
                 startActivityForResult(intent, Code.Request.DELETE_ITEM);
             }
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			switch (requestCode){
				case 0:
					refreshArticals();
					break;
				case Code.Request.DELETE_ITEM:
					if(data!=null){
						// isRefresh true asks for the whole header chain to rerun, which also
						// reloads the first page through bindDatas. Otherwise only the post with
						// the returned article_id is dropped locally, with no request.
						boolean isRefresh=data.getExtras().getBoolean("isRefresh",false);						
						if (!isRefresh) {
							String id = data.getExtras().getString("article_id", "");
							deleteCurrenItem(id);
						}
						else{
							//刷新头部
							requestPraiseNum();						
						}						
					}
					break;
			}
		}
	}
	
	/**
	 * Removes the first post whose id equals the given one. The loop breaks right after the
	 * removal so the list is not iterated again once it has changed, and no match leaves the list
	 * unchanged.
	 */
	private void deleteCurrenItem(String id) {
	  ArrayList<ArticalEntity> articals=(ArrayList<ArticalEntity>)mAdapter.getData();
	  for (ArticalEntity entity:articals){
		  if(entity.getId().equals(id)){
			  mAdapter.remove(entity);
			  break;
		  }
	  }
	}

	@Override
	public void update(Observable observable, Object data) {
		 // The cast assumes every Session notification carries a SessionInfo. Only
		 // ACTION_REFRSH_MY_BRIGHT triggers a reload.
		 SessionInfo sin=(SessionInfo)data;	   
		   if(sin.getAction()==Session.ACTION_REFRSH_MY_BRIGHT){
			   refreshArticals();
		   }
	}

	@Override
	protected void onDestroy() {
		// Unregisters before destruction so Session notifications no longer reach this finished
		// screen.
		Session.getInstance().deleteObserver(this);
		super.onDestroy();
	}
}
