/*
 * Lists the goods of the account's login supplier and lets the user toggle each one by tapping its
 * row. Rows whose id appears in the comma-separated "goodIds" extra start checked. The right
 * navigation button returns RESULT_OK with the checked ids joined by commas under "good_ids" and
 * the checked entities under "goods"; the left button finishes without setting a result.
 */
package com.brivilio.cotton.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivilio.cotton.App;
import com.brivilio.cotton.R;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.adapter.GoodAdapter;
import com.brivilio.cotton.entity.AccountEntity;
import com.brivilio.cotton.entity.BaseGood;
import com.brivilio.cotton.entity.GoodEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.GoodsRequest;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.widget.TopNavigationBar;

import java.util.ArrayList;

public class GoodsActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, TopNavigationBar.OnRightBtnClickedListener
{
    private static final String TAG = LiveCreateActivity.class.getSimpleName();
    private AccountEntity account;
    private String selectedIds;
    private TopNavigationBar topNavigationBar;
    private ListView listView;
    private GoodAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        initViews();
    }

    private void initViews()
    {
        account = App.getInstance().getAccountEntity();
        // Expects the starting intent to carry extras; CreateLiveActivity always puts "goodIds",
        // which may be an empty string.
        selectedIds = getIntent().getExtras().getString("goodIds", "");

        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        topNavigationBar.setRightBtnOnClickedListener(this);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new GoodAdapter(context);
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setAdapter(adapter);

        requestGoods();
    }

    private void requestGoods()
    {
        showLoadingDialog();
        GoodsRequest request = new GoodsRequest(TAG, account.getLogin_supplier_id());
        request.send(new BaseDataRequest.RequestCallback<BaseGood>()
        {
            @Override
            public void onSuccess(BaseGood pojo)
            {
                cancelLoadingDialog();
                bindDatas(pojo);
            }

            @Override
            public void onFailure(String msg)
            {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    private void bindDatas(BaseGood baseGood)
    {
        ArrayList<GoodEntity> list = baseGood.getResult();
        // An empty or missing result leaves the adapter untouched.
        if (list != null && list.size() != 0)
        {
            adapter.initData(matchDatas(selectedIds, list));
        }
    }

    /**
     * Marks matching entities in place and returns the same list. Example: "3,7" checks the
     * entities with ids "3" and "7". An empty string splits into one empty token, which matches
     * only an empty goods id.
     */
    private ArrayList<GoodEntity> matchDatas(String strs, ArrayList<GoodEntity> list)
    {
        String[] strings = strs.split(",");

        for (GoodEntity entity : list)
        {
            for (int i = 0; i < strings.length; i++)
            {
                if (entity.getGoods_id().equals(strings[i]))
                {
                    entity.setChecked(true);
                }
            }
        }
        return list;
    }

    @Override
    public void onLeftBtnClicked()
    {
        finish();
    }

    @Override
    public void onRightBtnClicked()
    {
        Intent intent = new Intent();
        MycsLog.i("info", "goodIds:" + getProducts());
        // getProducts and getGoods both read the checked flags on the adapter's entities, so the
        // ids and the entities describe the same selection in the same order.
        intent.putExtra("good_ids", getProducts());
        intent.putExtra("goods", getGoods());
        setResult(RESULT_OK, intent);
        finish();
    }

    private String getProducts()
    {
        ArrayList<GoodEntity> goods = (ArrayList<GoodEntity>) adapter.getData();
        String strs = "";
        for (int i = 0; i < goods.size(); i++)
        {
            GoodEntity goodEntity = goods.get(i);
            if (goodEntity.isChecked())
            {
                // Example: checked ids 3 and 7 build "3,7," and the trailing comma is cut to give
                // "3,7"; with nothing checked the result stays "".
                strs = strs + goodEntity.getGoods_id() + ",";
            }
        }
        if (!strs.equals(""))
        {
            strs = strs.substring(0, strs.lastIndexOf(","));
        }
        return strs;
    }
    private ArrayList<GoodEntity> getGoods()
    {
        ArrayList<GoodEntity> list = new ArrayList<GoodEntity>();
        ArrayList<GoodEntity> goods = (ArrayList<GoodEntity>) adapter.getData();
        for (int i = 0; i < goods.size(); i++)
        {
            GoodEntity goodEntity = goods.get(i);
            if (goodEntity.isChecked())
            {
                list.add(goodEntity);
            }
        }
        return list;
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Flips the flag on the entity itself, which is where getProducts and getGoods read
            // the selection, then redraws the list.
            GoodEntity goodEntity = (GoodEntity) parent.getItemAtPosition(position);
            boolean checked = goodEntity.isChecked();
            goodEntity.setChecked(!checked);
            adapter.notifyDataSetChanged();
        }
    }
}
