/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday, zodiac sign, home region,
 * phone and avatar. It also offers logout and closing the app. A PersonEntity passed in the
 * launching intent fills the screen, and a province/city/county tree read from a bundled asset
 * feeds a three-wheel region picker. Each edit is sent to the server with UpdateUserRequest; on
 * success the view is updated and the change is pushed to the shared Session. The activity also
 * observes Session so edits made on other screens (nickname, avatar) show up here. One popupWindow
 * field holds whichever popup is currently open.
 */
package com.brivilio.cotton.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivilio.cotton.App;
import com.brivilio.cotton.Code;
import com.brivilio.cotton.DemoHelper;
import com.brivilio.cotton.R;
import com.brivilio.cotton.Session;
import com.brivilio.cotton.SessionInfo;
import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.config.LoginStatus;
import com.brivilio.cotton.entity.CityEntity;
import com.brivilio.cotton.entity.CountyEntity;
import com.brivilio.cotton.entity.PersonEntity;
import com.brivilio.cotton.entity.ProvinceEntity;
import com.brivilio.cotton.entity.RegionEntity;
import com.brivilio.cotton.http.BaseDataRequest;
import com.brivilio.cotton.http.request.LogoutRequest;
import com.brivilio.cotton.http.request.UpdateUserRequest;
import com.brivilio.cotton.utils.FileUtils;
import com.brivilio.cotton.utils.MycsLog;
import com.brivilio.cotton.utils.PageSwitch;
import com.brivilio.cotton.widget.CircleImageView;
import com.brivilio.cotton.widget.DateBirthPicker;
import com.brivilio.cotton.widget.TopNavigationBar;
import com.brivilio.cotton.widget.cropimage.ImageCropSize;
import com.brivilio.cotton.widget.popupWindows.UpdatePhotoPopupWindow;
import com.brivilio.cotton.widget.region.OnWheelChangedListener;
import com.brivilio.cotton.widget.region.WheelView;
import com.brivilio.cotton.widget.region.adapters.ArrayWheelAdapter;
import com.hyphenate.EMCallBack;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonCenterActivity extends BaseActivity implements TopNavigationBar.OnLeftBtnClickedListener, View.OnClickListener,Observer {

    /**
     * Root content view; every popup on this screen is anchored to it.
     */
    private View mRootView;
    private TopNavigationBar topNavigationBar;
    private CircleImageView circleImage;
    private RelativeLayout rl_nick_name, rl_sex,rl_birth, rl_xinzuo, rl_live;
    private RelativeLayout rl_phone, rl_pass, rl_code;
    private TextView tvSex,tv_birth,tvXinZuo,tv_live,tv_phone,tv_nick_name;
    /**
     * Shared by the sex, birthday, region and exit popups. Each show method overwrites it, and the
     * request success callbacks dismiss whatever it currently holds.
     */
    private PopupWindow popupWindow;
    /**
     * A second, detached inflation of this activity's layout, separate from the one set as content
     * view; it is only used as the anchor passed to the avatar popup's show call.
     */
    private View view;

    private Intent intent = null;
    /**
     * Radio button id last chosen in the sex popup, kept here so a newly built popup starts with
     * the same button checked.
     */
    private int mCheckedId;
    /**
     * Birthday in the server format year-month-day without zero padding, e.g. 1990, 3, 7 gives
     * "1990-3-7". It stays null until the picker reports a change.
     */
    private String date;
    /**
     * Human-readable birthday text written into tv_birth when the user confirms the birthday
     * popup.
     */
    private String selectDate;
    /**
     * Profile passed in by the caller under the extra key "obj"; initViews reads it without a null
     * check, so the extras must contain it.
     */
    private PersonEntity entity;
    private ImageLoader imageLoader;

    private RegionEntity regionEntity;
    private Button btn_exit;
    private static final String TAG = PersonCenterActivity.class.getSimpleName();
    private JSONObject mJsonObj;  //地区总数据
    private ArrayList<ProvinceEntity> mProvinceDatas;  //地区总名单
    /**
     * The province, city and county currently selected on the wheels. The wheel update methods
     * keep them in step, and requestLive reads their region ids.
     */
    private CityEntity mCurrentCity;
    private ProvinceEntity mCurrentProvince;
    private CountyEntity mCurrentCount;
    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mArea;
    private String mCurrentAreaName = "";
    private String mCurrentProviceName;
    private String mCurrentCityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers for Session notifications handled in update(); onDestroy removes the
        // registration.
        Session.getInstance().addObserver(this);
        setContentView(R.layout.activity_person_center);

        // Must run before initViews, because bindDatas calls parseRegion, which only builds
        // mProvinceDatas when mJsonObj is already loaded.
        initJsonData();
        initViews();
    }

    /**
     * Receives every date change from the birthday picker and keeps two forms of it: selectDate
     * for display and date for the request.
     */
    DateBirthPicker.OnChangeListener dp_onchanghelistener = new DateBirthPicker.OnChangeListener() {

        @Override
        public void onChange(int year, int month, int day) {
            selectDate = (year + "年" + month + "月" + day + "日");
            date = year + "-" + month + "-" + day;
        }
    };

    private void initViews() {
        // Inflated on its own and never attached to the window; only used as an anchor by
        // showUpdateAvatarPop.
        view = getLayoutInflater().inflate(R.layout.activity_person_center, null);
        imageLoader = ImageLoaderUtils.createImageLoader(context);
        entity = (PersonEntity) getIntent().getExtras().getSerializable("obj");

        // Maps the sex label to the radio button to pre-check; any label other than the two known
        // ones falls back to the male button.
        if (entity.getSex_str().equals("男")) {
            mCheckedId = R.id.rb_male;
        } else if (entity.getSex_str().equals("女")) {
            mCheckedId = R.id.rb_female;
        } else {
            mCheckedId = R.id.rb_male;
        }

        mRootView = findViewById(R.id.content);
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_navigation_bar);
        topNavigationBar.setLeftBtnOnClickedListener(this);
        circleImage = (CircleImageView) findViewById(R.id.header);
        rl_nick_name = (RelativeLayout) findViewById(R.id.rl_nick_name);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_birth = (RelativeLayout) findViewById(R.id.rl_birth_day);
        rl_xinzuo = (RelativeLayout) findViewById(R.id.rl_xingzuo);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_pass = (RelativeLayout) findViewById(R.id.rl_pass);
        rl_code = (RelativeLayout) findViewById(R.id.rl_code);
        circleImage.setOnClickListener(this);
        rl_nick_name.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_birth.setOnClickListener(this);
        rl_xinzuo.setOnClickListener(this);
        rl_live.setOnClickListener(this);
        rl_pass.setOnClickListener(this);
        rl_code.setOnClickListener(this);

        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tvXinZuo = (TextView) findViewById(R.id.tv_xinzuo);
        tv_live = (TextView) findViewById(R.id.tv_area);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog(mRootView);
            }
        });
        // Fills the text rows from the passed entity and prepares the region list.
        bindDatas(entity);
    }

    private void bindDatas(PersonEntity entity) {
        // With a null entity the rows stay empty and mProvinceDatas is not built here.
        if (entity != null) {
            tv_nick_name.setText(entity.getUser_name());
            tvSex.setText(entity.getSex_str());
            tv_birth.setText(entity.getBirthday_str());
            tvXinZuo.setText(entity.getXingzuo());
            tv_live.setText(entity.getNow_live());
            tv_phone.setText(entity.getMobile_phone());
            MycsLog.i("info", "getAvatar:" + entity.getAvatar());

            // The avatar field holds a path relative to the server root, so it is prefixed with
            // the host before loading.
            imageLoader.displayImage("http://www.app-server.example/" + entity.getAvatar(), circleImage,
                    ImageLoaderUtils.getDisplayImageOptions());
            // Builds the province list from the asset JSON so the region picker has data.
            parseRegion();
        }
    }

    private void parseRegion() {
        // When the asset failed to load, mJsonObj is null and mProvinceDatas stays null.
        if (mJsonObj != null) {
            try {
                regionEntity = RegionEntity.parseEntity(mJsonObj);
                // The cast assumes RegionEntity.getList returns an ArrayList of provinces.
                mProvinceDatas = (ArrayList<ProvinceEntity>) regionEntity.getList();
                MycsLog.i("info", "regionEntity:" + regionEntity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onLeftBtnClicked() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each row either opens another screen or shows a popup. The sex, birthday and region
        // popups open only when no popup is showing, so a second tap while one is visible does
        // nothing.
        switch (v.getId()) {
            case R.id.rl_pass:
                openActivity(ModifyPwsActivity.class);
                break;
            case R.id.header://头像更换
                showUpdateAvatarPop();
                break;
            case R.id.rl_nick_name:
                openActivity(NickNameActivity.class);
                break;

            case R.id.rl_sex:
                if (popupWindow == null) {
                    showPop(context, mRootView);
                } else {
                    if (!popupWindow.isShowing()) {
                        showPop(context, mRootView);
                    }
                }

                break;

            case R.id.rl_birth_day:
                if (popupWindow == null) {
                    showBirthDialog(mRootView);
                } else {
                    if (!popupWindow.isShowing()) {
                        showBirthDialog(mRootView);
                    }
                }

                break;

            case R.id.rl_code:
                openActivity(PersonQrCodeActivity.class);
                break;

            case R.id.rl_live:
                if (popupWindow == null) {
                    showRegion(mRootView);
                } else {
                    if (!popupWindow.isShowing()) {
                        showRegion(mRootView);
                    }
                }

                break;
        }
    }

    /**
     * Builds a full-screen sex chooser. Picking a radio button sends the change at once; there is
     * no confirm button.
     */
    private void showPop(Context context, View parent) {
        // 渲染View
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwindow_item_sex, null);
        // 新建一个PopWindow
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        // A background drawable is set together with outside-touchable so that a tap outside the
        // content can dismiss the popup.
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        // Restores the previous choice, so re-opening the popup shows what was picked last.
        radioGroup.check(mCheckedId);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's checked id and does not use the checkedId argument; the two
                // match inside this callback.
                int radioButtonId = group.getCheckedRadioButtonId();
                mCheckedId = radioButtonId;
                // Stays empty if the checked id matches neither button; requestSex then sends an
                // empty map.
                String sexStr = "";
                switch (radioButtonId) {
                    case R.id.rb_male:
                        sexStr = "男";
                        break;

                    case R.id.rb_female:
                        sexStr = "女";
                        break;
                }
                // Sent on every change; the popup is closed by the request's success callback, not
                // here.
                requestSex(sexStr);

            }
        });

        // The screen location is filled in but not used, because the popup is shown at offset 0,0
        // and covers the whole screen.
        int[] location = new int[2];
        // 获取在屏幕中的位置
        parent.getLocationOnScreen(location);
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);

    }

    /**
     * 生日对话框
     *
     * @param root
     */
    private void showBirthDialog(View root) {
        // Builds a bottom-sheet style date picker. The confirm button shows selectDate, sends date
        // if it has been set, and closes the popup.
        Calendar calendar = Calendar.getInstance();
        View view = View.inflate(context, R.layout.dialog_birth_date, null);
        // Seeds the display text with today's date. Calendar.MONTH is zero-based, so one is added,
        // e.g. March gives MONTH 2 and the text shows 3.
        selectDate = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH);

        DateBirthPicker dp_test = (DateBirthPicker) view.findViewById(R.id.dp_test);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // Wires the picker to the shared listener that updates date and selectDate as the wheels
        // move.
        dp_test.setOnChangeListener(dp_onchanghelistener);

        // This popup is created focusable through its constructor argument, unlike the others,
        // which call setFocusable afterwards.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, 0, Gravity.END);

        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tv_birth.setText(selectDate);
                MycsLog.i("info", "====date:" + date);
                // date is not reset when the popup opens, so it holds the last value the picker
                // reported. If the picker never changed, date is null and no request is sent.
                if (!TextUtils.isEmpty(date) && !date.equals("")) {
                    requestBirth(date);
                }
                // Closes the popup right after starting the request; the success callback also
                // dismisses popupWindow if it is still showing.
                popupWindow.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });

    }

    /**
     * 更改性别请求接口
     *
     * @param sexStr 性别
     */
    private void requestSex(String sexStr) {
        // The server expects a numeric code for sex: "1" for the male label, "2" for the female
        // label; any other label adds no key.
        Map<String, String> map = new HashMap<>();
        if (sexStr.equals("男")) {
            map.put("sex", "1");
        } else if (sexStr.equals("女")) {
            map.put("sex", "2");
        }

        // The loading dialog is closed in both callbacks, so each request shows it exactly once.
        showLoadingDialog();
        //选中后请求服务器
        UpdateUserRequest request = new UpdateUserRequest(TAG, map);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

                showToast("修改成功!", true);
                // Tag 2 tells Session observers that the sex changed; this activity's own update()
                // does not handle tag 2, so tvSex is set directly below.
                Session.getInstance().updateUserInfos(2,sexStr);
                tvSex.setText(sexStr);

            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * 生日请求
     *
     * @param birth
     */
    private void requestBirth(String birth) {
        // The birthday is sent in the unpadded year-month-day form kept in date.
        Map<String, String> map = new HashMap<>();
        map.put("birthday", birth);
        showLoadingDialog();
        //选中后请求服务器
        UpdateUserRequest request = new UpdateUserRequest(TAG, map);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                MycsLog.i("info", "pojo:" + pojo);

                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

                showToast("修改成功!", true);
                // The server reply supplies the formatted birthday and the zodiac sign derived
                // from it, so both rows are refreshed from the reply, not from local state.
                parseJsonBirth(pojo);

            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * Expects a reply shaped like {"result":{"birthday_str":..,"xingzuo":..}}. A missing key
     * throws JSONException, which is caught and logged, and the rows keep their earlier text.
     */
    private void parseJsonBirth(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject result = obj.getJSONObject("result");
            String birthDay = result.getString("birthday_str");
            String xingzuo = result.getString("xingzuo");
            tv_birth.setText(birthDay);
            tvXinZuo.setText(xingzuo);
            // Tag 3 publishes the new zodiac sign to other Session observers.
            Session.getInstance().updateUserInfos(3, xingzuo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the resource into a bitmap and wraps it so it can serve as a popup background.
     */
    private Drawable getDrawableFromRes(int resId) {
        Resources res = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        // This BitmapDrawable constructor takes no Resources, so the bitmap is not scaled for
        // screen density.
        return new BitmapDrawable(bmp);
    }

    /**
     * 居住地区选择
     */
    private void showRegion(View parent) {
        // Builds the three-wheel province/city/county picker over mProvinceDatas. The confirm
        // button sends the current selection, and cancel only closes the popup.
        View view = View.inflate(context, R.layout.dialog_region_select, null);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));

        mProvince = (WheelView) view.findViewById(R.id.id_province);
        mCity = (WheelView) view.findViewById(R.id.id_city);
        mArea = (WheelView) view.findViewById(R.id.id_area);

        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView option = (TextView) view.findViewById(R.id.tv_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open while the request runs and is dismissed by the success
                // callback.
                requestLive();
            }
        });

        // Only the province wheel gets its adapter here; updateCities and updateAreas then fill
        // the city and county wheels from the selected province.
        mProvince.setViewAdapter(new ArrayWheelAdapter<ProvinceEntity>(context, mProvinceDatas));
        // 添加change事件
        mProvince.addChangingListener(new wheelChangedListener());
        // 添加change事件
        mCity.addChangingListener(new wheelChangedListener());
        // 添加change事件
        mArea.addChangingListener(new wheelChangedListener());

        mProvince.setVisibleItems(5);
        mCity.setVisibleItems(5);
        mArea.setVisibleItems(5);

        // Sets the initial city and county lists and the current selections. updateCities already
        // calls updateAreas, so the second call just runs it again.
        updateCities();
        updateAreas();

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, Gravity.END);

    }

    /**
     * Sends the region ids of the current wheel selections and shows their names in a toast right
     * away, before the server answers.
     */
    private void requestLive() {
        Map<String, String> map = new HashMap<>();
        // The server gets ids, not names; the readable names come back in the reply and are shown
        // by parseRegion(String).
        map.put("province", mCurrentProvince.getRegion_id());
        map.put("city", mCurrentCity.getRegion_id());
        map.put("district", mCurrentCount.getRegion_id());
        showLoadingDialog();
        //选中后请求服务器
        UpdateUserRequest request = new UpdateUserRequest(TAG, map);
        request.send(new BaseDataRequest.RequestCallback<String>() {
            @Override
            public void onSuccess(String pojo) {
                cancelLoadingDialog();
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

                showToast("修改成功!", true);
                parseRegion(pojo);
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });

        // Shown as soon as the request is started, so it appears before the success toast.
        showToast(mCurrentProvince.getRegion_name() + " " + mCurrentCity.getRegion_name() + " " + mCurrentCount.getRegion_name(), true);
    }

    /**
     * 地区解析
     *
     * @param json
     */
    private void parseRegion(String json) {
        // Expects {"result":{"province_name","city_name","district_name"}} and joins the names
        // with two spaces, e.g. "A  B  C".
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject result = obj.getJSONObject("result");
            String province_name = result.getString("province_name");
            String city_name = result.getString("city_name");
            String district_name = result.getString("district_name");
            String livePlace = province_name + "  " + city_name + "  " + district_name;
            tv_live.setText(livePlace);
            // Tag 4 publishes the new place of residence to other Session observers.
            Session.getInstance().updateUserInfos(4, livePlace);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the wheels consistent top-down: a province change rebuilds the cities, a city change
     * rebuilds the counties, and a county change only updates mCurrentCount.
     */
    private class wheelChangedListener implements OnWheelChangedListener {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (wheel == mProvince) {
                updateCities();
            } else if (wheel == mCity) {
                updateAreas();
            } else if (wheel == mArea) {
                // newValue is the county wheel's new index, taken from mCurrentCity's county list.
                mCurrentCount = mCurrentCity.getList().get(newValue);
            }
        }

    }

    /**
     * Takes the province at the wheel's current index, shows its cities with the first one
     * selected, then rebuilds the counties for that city.
     */
    private void updateCities() {
        int pCurrent = mProvince.getCurrentItem();
        mCurrentProvince = mProvinceDatas.get(pCurrent);
        ArrayList<CityEntity> cities = (ArrayList<CityEntity>) mCurrentProvince.getList();
        // A province without cities gets an empty list so the adapter never receives null.
        if (cities == null) {
            cities = new ArrayList<CityEntity>();
        }
        mCity.setViewAdapter(new ArrayWheelAdapter<CityEntity>(context, cities));
        // Resetting to index 0 keeps the city index inside the new, possibly shorter, list before
        // updateAreas reads it.
        mCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Takes the city at the city wheel's index, shows its counties with the first selected, and
     * sets mCurrentCount to that first county.
     */
    private void updateAreas() {
        int pCurrent = mCity.getCurrentItem();
        ArrayList<CityEntity> cities = (ArrayList<CityEntity>) mCurrentProvince.getList();
        // A province with no cities gets an empty CityEntity placeholder, which yields an empty
        // county list below.
        mCurrentCity = cities == null || cities.size() == 0 ? new CityEntity() : cities.get(pCurrent);
        ArrayList<CountyEntity> areas = (ArrayList<CountyEntity>) mCurrentCity.getList();
        if (areas == null) {
            areas = new ArrayList<CountyEntity>();
        }
        // This uses the activity itself as the context, where the other adapters use the context
        // field.
        mArea.setViewAdapter(new ArrayWheelAdapter<CountyEntity>(this, areas));
        mArea.setCurrentItem(0);
        ArrayList<CountyEntity> counties = (ArrayList<CountyEntity>) mCurrentCity.getList();
        if (counties != null && counties.size() != 0) {
            // Matches the wheel reset to index 0 above, so the selection and mCurrentCount agree
            // until the county wheel moves.
            mCurrentCount = counties.get(0);
        } else {
            // With no counties, an empty CountyEntity stands in so requestLive has an object to
            // read.
            mCurrentCount = new CountyEntity();
        }
    }

    /**
     * 退出
     *
     * @param parent 父容器
     */
    private void showExitDialog(View parent) {
        // Full-screen menu with three choices: log out, close the app, or cancel.
        View view = View.inflate(context, R.layout.dialog_exit, null);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));

        TextView tv_logout = (TextView) view.findViewById(R.id.tv_logout);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close_app);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the two-step logout: the app server first, then the chat SDK.
                logoutRequest();

            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                // Closes every activity tracked by Session, then this one, without logging out.
                Session.getInstance().exitActivitys();
                finish();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, Gravity.END);
    }

    /**
     * 登出
     */
    private void logoutRequest() {
        // The loading dialog stays up through both logout steps and is closed in the chat logout
        // success callback or the server failure callback.
        showLoadingDialog();
        LogoutRequest request = new LogoutRequest(TAG);

        request.send(new BaseDataRequest.RequestCallback() {
            @Override
            public void onSuccess(Object pojo) {
                // The chat SDK logout runs only after the server logout succeeds.
                logoutHuanxin();
            }

            @Override
            public void onFailure(String msg) {
                cancelLoadingDialog();
                showToast(msg, true);
            }
        });
    }

    /**
     * 环信退出
     */
    private void logoutHuanxin() {
        // The false argument is passed through to DemoHelper.logout unchanged.
        DemoHelper.getInstance().logout(false,new EMCallBack() {

            @Override
            public void onSuccess() {
                // The SDK callbacks are not guaranteed to run on the UI thread, so the UI work is
                // posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        cancelLoadingDialog();
                        showToast("注销成功", true);
                        // Clears the local account, closes all tracked activities and goes back to
                        // the login screen.
                        App.getInstance().logout();
                        Session.getInstance().exitActivitys();
                        openActivity(LoginActivity.class);
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showToast(message, true);
                    }
                });
            }

            @Override
            public void onProgress(int progress, final String status) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        showToast(status, true);
                    }
                });

            }
        });
    }

    /**
     * 观察者回掉更新
     *
     * @param observable 单例对象，全局唯一
     * @param data       数据
     */
    @Override
    public void update(Observable observable, Object data) {
        // The cast assumes Session always sends a SessionInfo as the notification argument.
        SessionInfo sin = (SessionInfo) data;
        // Only profile-update notifications are handled. Tag 1 carries a new nickname and tag 5 a
        // new relative avatar path; other tags are ignored here.
        if (sin.getAction() == Session.ACTION_REFRSH_UPDATE_USER_INFOS) {
            int type = sin.getTag();
            switch (type) {
                case 1:
                    String nickeName = (String) sin.getData();
                    tv_nick_name.setText(nickeName);
                    break;

                case 5:
                    String avatar = (String) sin.getData();
                    MycsLog.i("info","=====================avatar:"+avatar);
                    imageLoader.displayImage("http://www.app-server.example/" + avatar, circleImage,
                            ImageLoaderUtils.getDisplayImageOptions());
                    break;
            }
        }
    }

    /**
     * 解析城市
     */
    private void initJsonData() {//解析数据
        try {
            // Reads the bundled province tree in 1024-byte chunks, decoding each chunk as GBK
            // before appending it.
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("province.json");
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf))!=-1){
                sb.append(new String(buf, 0, len, "gbk"));
            }
            is.close();
            // If reading or parsing fails, the exception is only logged and mJsonObj stays null,
            // which leaves the region picker without data.
            mJsonObj = new JSONObject(sb.toString());
            MycsLog.i("info","jsonText:"+mJsonObj.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗
     *
     * @param context 容器
     * @param parent  父容器
     */
    private void showCodePop(Context context, View parent) {
        // 渲染View
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popwindow_item_pay_method, null);
        // 新建一个PopWindow
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        // Builds a popup anchored under the given view by showAsDropDown; it has no click
        // handlers.
        popupWindow.setAnimationStyle(R.style.PopupTitleBarAnim);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getDrawableFromRes(R.drawable.bg_popwindow));

        int[] location = new int[2];
        // 获取在屏幕中的位置
        parent.getLocationOnScreen(location);
        popupWindow.showAsDropDown(parent);

    }

    /**
     * Built lazily on the first avatar tap and then reused, so its listeners are attached only
     * once.
     */
    private UpdatePhotoPopupWindow mUpdatePhotoPopupWindow;
    /**
     * Root of external storage with a trailing separator; used as the folder for the compressed
     * avatar.
     */
    public static final String CHATPHOTO_PATH = Environment
            .getExternalStorageDirectory() + File.separator;

    /**
     * 头像更新弹窗
     */
    private void showUpdateAvatarPop() {
        // Both options start an activity for a result; onActivityResult then passes the chosen
        // image to the crop screen.
        if (mUpdatePhotoPopupWindow == null) {
            mUpdatePhotoPopupWindow = new UpdatePhotoPopupWindow(context);
            // 直接拍摄照片
            mUpdatePhotoPopupWindow.setOnTakePhotoClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The camera option needs mounted external storage because the photo is
                    // written to a folder there.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File dir = new File(Environment.getExternalStorageDirectory()
                                +"/myimage/");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Naming the file after the current time in milliseconds gives each shot a
                        // new file.
                        File file = new File(dir,String.valueOf(System.currentTimeMillis()) + ".jpg");
                        // Saved in photoPath because the camera result intent is not read for the
                        // file; onActivityResult uses this path.
                        photoPath = file.getPath();
                        Uri imageUri = Uri.fromFile(file);
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        startActivityForResult(openCameraIntent, Code.Request.TAKE_PHOTO);
                    } else {
                        Toast.makeText(context, "没有储存卡", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // 从相册中选取照片
            mUpdatePhotoPopupWindow.setOnGetPhotoClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, Code.Request.GET_PHOTO);
                }
            });
        }
        mUpdatePhotoPopupWindow.show(view);
    }

    //头像地址
    private String photoPath = "";

    /**
     * Both branches hand the image path to the crop screen at 200 by 200. The gallery branch looks
     * up a file path for the returned content URI, and the camera branch uses photoPath, but only
     * when the result is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1015: 从相册选取, 1014: 拍照
        if (requestCode == Code.Request.GET_PHOTO) {
            // A cancelled pick returns null data, so nothing happens.
            if (data == null) {
                return;
            }
            String[] proj = {MediaStore.Images.Media.DATA};
            Uri originalUri = data.getData();
            if (originalUri != null) {
                CursorLoader loader = new CursorLoader(context, originalUri, proj, null, null, null);
                // Queries the media store on the calling thread and reads the DATA column of the
                // first row as the file path.
                Cursor cursor = loader.loadInBackground();
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String picPath = cursor.getString(column_index);
                PageSwitch.go2CropPictureActivity(this, new ImageCropSize(200, 200), picPath, 1);
            }
        } else if (requestCode == Code.Request.TAKE_PHOTO && resultCode == RESULT_OK) {
            PageSwitch.go2CropPictureActivity(this, new ImageCropSize(200, 200), photoPath, 1);
        }
    }

    /**
     * 图片上传
     *
     * @param imagePath 图片路径
     */
    private void uploadImage(String imagePath) {
        // Uploads a new avatar as a multipart POST with the user id and token. The reply is
        // handled by parseJson.
        if (TextUtils.isEmpty(imagePath)) {
            showToast("图片路径为空!", true);
        } else {
            String url = "https://www.app-server.example/app/user.php?act=change_avatar";
            showLoadingDialog();
            String loginUid = App.getInstance().getAccount().getUser_id();
            String loginToken = App.getInstance().getAccount().getToken();
            // The HttpUtils constructor argument is a timeout in milliseconds, here 60 seconds.
            HttpUtils httpUtils = new HttpUtils(60000);
            RequestParams params = new RequestParams();
            params.addBodyParameter("login_user_id", loginUid);
            params.addBodyParameter("token", loginToken);
            String fileName = FileUtils.getFileNameFromPath(imagePath);
            // Compresses the image into the external-storage root under the same file name; 30 is
            // passed through to FileUtils.compressImage.
            String compressPath = FileUtils.compressImage(imagePath,
                    (CHATPHOTO_PATH + fileName), 30);
            File file = new File(compressPath);
            // The file part is added only when the compressed file exists and is not empty;
            // otherwise the request carries only the id and token.
            if (file.exists() && file.length() > 0) {
                params.addBodyParameter("avatar_path", file);
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    cancelLoadingDialog();
                    Log.i("info", "result:" + responseInfo.result);
                    showToast("上传成功!", true);
                    parseJson(responseInfo.result);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    cancelLoadingDialog();
                    showToast("上传失败!", true);
                }
            });
        }
    }

    /**
     * Accepts only a reply whose state is the string "1" and whose result holds a non-empty avatar
     * path. Anything else is ignored, and parse errors are only logged.
     */
    private void parseJson(String json) {
        try {
            MycsLog.i("info", "json:" + json);
            JSONObject object = new JSONObject(json);
            String state = object.getString("state");
            if (state.equals("1")) {
                JSONObject result = object.getJSONObject("result");
                String avatar = result.getString("avatar");
                if (!avatar.equals("")){
                    MycsLog.i("info", "image:" + avatar);
                    // Stores the new path in LoginStatus, shows it here, and publishes it with tag
                    // 5 so other observers can refresh their avatar.
                    LoginStatus.getInstance().setAvatar(avatar);
                    imageLoader.displayImage("http://www.app-server.example/" + avatar, circleImage,
                            ImageLoaderUtils.getDisplayImageOptions());
                    Session.getInstance().updateUserInfos(5, avatar);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Session is a long-lived singleton; java.util.Observable keeps its observers in a list,
        // so leaving this activity registered would keep it reachable after it is destroyed.
        Session.getInstance().deleteObserver(this);
        // Releases the parsed region tree and the asset JSON held by the activity.
        regionEntity = null;
        mJsonObj = null;
        super.onDestroy();
    }
}
