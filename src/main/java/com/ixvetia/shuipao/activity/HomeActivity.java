/*
 * Runs the home screen: a map that shows markers for one of three listings (dispatch, find
 * project, find team), picked by the radio group, plus a shortcut to publishing. A location fix or
 * a returned city writes the header title, and the header's watcher turns that text into
 * headerCity and headerCityId, which every request sends. Requests go out through
 * VolleyUtils.volleyPost and their JSON is parsed with Gson into bean lists. getMarkers then draws
 * markers in the same order as those lists, so marker index i always maps to record i. The flags
 * isDiaoDu, isFindPro and isFindTeam are shared state that decide which request is sent, which
 * parser keeps its result, the marker colour and the popup layout.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.google.gson.Gson;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;
import com.ixvetia.shuipao.bean.CityBean;
import com.ixvetia.shuipao.bean.FindProjectBean;
import com.ixvetia.shuipao.bean.FindTeamBean;
import com.ixvetia.shuipao.utils.LocationUtil;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;
import com.ixvetia.shuipao.widget.alertdialog.Effectstype;
import com.ixvetia.shuipao.widget.alertdialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity implements View.OnClickListener{
	private RadioGroup radioGroup;
	private ImageView iv_person,iv_message;
	private MapView mMapView;
	private LinearLayout ll_search,cityPage;
	private EditText et_search;
	private TextView header_title;
	private BaiduMap mBaiduMap;
	private Activity ctx;

	private SharedPreferences sp;
	private String phoneNum,md5Pwd,headerCity, poiSearch,headerCityId,publishCity;
	/**
	 * Used as request codes when starting child screens, but onActivityResult compares them with
	 * the result code, so the child must finish with this same value as its result code.
	 */
	private static int PUBLISH_MSG_RESULT=201;
	private static int CITY_LIST_RESULT=202;
	/**
	 * After a tab switch exactly one of isDiaoDu, isFindPro and isFindTeam is true; isNeedMan and
	 * saveNow only hold what the publish screen last returned.
	 */
	private boolean isNeedMan,saveNow,isDiaoDu,isFindPro,isFindTeam;
	private FindTeamBean teamBean;

	private RadioButton rb_diaodu,rb_find_project,rb_shigong_team,rb_meaasge;
	private LatLng markerLocation;

	private List<FindTeamBean.ResultBean> resultList;
	private List<FindProjectBean.ResultBean> proResultList;

	private FindProjectBean projectBean;
	private  MapStatusUpdate statusUpdate;
	private DistrictSearch mDistrictSearch;

	private Marker marker;
	/**
	 * Indices line up with resultList or proResultList; the marker click handler depends on that
	 * to find the record for a tapped marker.
	 */
	private List<Marker> markers = new ArrayList<>();// 首次结果返回前，检索和清空检索框也要用到
	private List<LatLng> markerList = new ArrayList<>();
	/**
	 * Zoom level used both for the first location fix and for centring on the first result.
	 */
	private static int SCALE_SIZE =12;
	private InfoWindow mInfoWindow;
	private LinearLayout ll_pop_need_msg,ll_pop_content;
	private TextView tv_pop_pro_name;
	private TextView tv_pop_pro_loc;
	private TextView tv_pop_need_msg;
	private TextView tv_pop_content;
	private TextView tv_pop_contact;
	private TextView tv_pop_contact_num;
	private Button btn_pop_call;
	private TextView tv_pop_front;
	private NiftyDialogBuilder dialogBuilder;
	private Effectstype effect;

	private CityBean cityBean;
	/**
	 * Set from the city list result; when true, an empty search result makes getMarkers outline
	 * publishCity on the map instead.
	 */
	private boolean backFromCityList=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		ctx=this;
		// The int "userId" is read from this store on every request and falls back to 0 when it is
		// absent.
		sp=getSharedPreferences("sp_chache",Context.MODE_PRIVATE);
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phone_num");
		md5Pwd = intent.getStringExtra("md5_pwd");
		// Views must be bound first, because initListener and initView attach listeners to them
		// and the map controller comes from mMapView.
		findViewById();
		initListener();
		initView();//初始化设置监听
	}
	public LocationClient mLocClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Only the first fix moves the camera; later fixes just update the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	// 定位相关
	private void initLocation() {
		// initBaiduMap must already have run, since this needs mBaiduMap.
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(ctx); // 声明LocationClient类
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		// With battery-saving mode and GPS off, fixes come from network positioning only.
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setIsNeedAddress(true);
		option.setOpenGps(false);// 可选，默认false,设置是否使用gps
		// bd09ll matches the map's own coordinates, so fix latitude and longitude are fed straight
		// into setMyLocationData.
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);

		mLocClient.setLocOption(option);
		// From here the client keeps delivering fixes to myListener, and each one runs the reload
		// below.
		mLocClient.start();
	}
	/**
	 * 定位SDK监听函数
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll).zoom(SCALE_SIZE);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}

			// setText runs the header watcher at once, so headerCity and headerCityId are already
			// resolved when findTeam sends them two lines down.
			header_title.setText(location.getCity());
			isDiaoDu=true;
			isFindPro=false;
			isFindTeam=false;
			// When dispatch was not yet checked, this also fires the group listener, which clears
			// the map and sends its own dispatch request, before the call on the next line.
			rb_diaodu.setChecked(true);
			findTeam("546");
		}
	}
	private void initListener(){
		initBaiduMap();
		initLocation();
		iv_message.setOnClickListener(this);
		iv_person.setOnClickListener(this);
		cityPage.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Finds the tapped marker by reference; its index i reads the matching record. A
				// marker that isn't in the list opens nothing, but the click is still consumed.
				for(int i=0;i<markers.size();i++){
					if(marker==markers.get(i)){
						// A new popup is inflated on each tap and the tv_pop_* fields are rebound
						// to it, so beginToCall reads the number from the popup shown most
						// recently.
						View popView = View.inflate(ctx,R.layout.map_pop_layout,null);
						tv_pop_pro_name = (TextView)popView.findViewById(R.id.tv_pop_pro_name);
						tv_pop_pro_loc = (TextView)popView.findViewById(R.id.tv_pop_pro_loc);
						tv_pop_need_msg = (TextView)popView.findViewById(R.id.tv_pop_need_msg);
						tv_pop_content = (TextView)popView.findViewById(R.id.tv_pop_content);
						tv_pop_contact = (TextView)popView.findViewById(R.id.tv_pop_contact);
						tv_pop_contact_num = (TextView)popView.findViewById(R.id.tv_pop_contact_num);
						btn_pop_call = (Button) popView.findViewById(R.id.btn_pop_call);
						//弹出主要内容分别为null，设置隐藏
						tv_pop_front = (TextView)popView.findViewById(R.id.tv_pop_front);
						ll_pop_need_msg = (LinearLayout) popView.findViewById(R.id.ll_pop_need_msg);
						ll_pop_content = (LinearLayout) popView.findViewById(R.id.ll_pop_content);
						// Dispatch and team records share one layout; only dispatch keeps the
						// demand row visible.
						if(isDiaoDu||isFindTeam) {//找队伍，调度一样
							tv_pop_pro_name.setText(resultList.get(i).getProjectName());
							tv_pop_pro_loc.setText(resultList.get(i).getAddress());
							tv_pop_need_msg.setText(resultList.get(i).getDemandInformation());
							if(isDiaoDu) {
								ll_pop_need_msg.setVisibility(View.VISIBLE);
								tv_pop_content.setText(resultList.get(i).getConstructionContent());
							}else{
								ll_pop_need_msg.setVisibility(View.GONE);
							}
							tv_pop_content.setText(resultList.get(i).getConstructionContent());
							tv_pop_contact.setText(resultList.get(i).getDirector_name());
							tv_pop_contact_num.setText(resultList.get(i).getContact_phone());
						}else if(isFindPro){//找工程
							// Project records have no demand or content, so both rows are hidden
							// and the first label is renamed.
							tv_pop_front.setText("工程名称：");
							ll_pop_need_msg.setVisibility(View.GONE);
							ll_pop_content.setVisibility(View.GONE);
							tv_pop_pro_name.setText(proResultList.get(i).getProName());
							tv_pop_pro_loc.setText(proResultList.get(i).getAddress());
							tv_pop_contact.setText(proResultList.get(i).getManager());
							tv_pop_contact_num.setText(proResultList.get(i).getProneNumber());
						}
						LatLng ll = markers.get(i).getPosition();
						// The vertical offset of -100 pixels lifts the window above the marker
						// icon.
						mInfoWindow = new InfoWindow(popView, ll,-100);
						// 显示InfoWindow
						mBaiduMap.showInfoWindow(mInfoWindow);
						// Registered again on every popup; any later tap on plain map hides the
						// open window.
						mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
							@Override
							public void onMapClick(LatLng latLng) {
								mBaiduMap.hideInfoWindow();
							}

							@Override
							public boolean onMapPoiClick(MapPoi mapPoi) {
								return false;
							}
						});
						// Calling goes through a confirmation dialog rather than dialling on tap.
						btn_pop_call.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								openDialog();
							}
						});
					}
				}
				return true;
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing the box reloads the unfiltered list for the current mode;
				// onActivityResult also relies on this to force a reload when the tab it wants is
				// already checked.
				if(editable.length()==0){
					if(isFindTeam){
						markers.clear();
						mBaiduMap.clear();
						markerList.clear();
						findTeam("547");
					}else if(isFindPro){
						markers.clear();
						mBaiduMap.clear();
						markerList.clear();
						findProject();
					}else{
						markers.clear();
						mBaiduMap.clear();
						markerList.clear();
						findTeam("546");
					}
				}
			}
		});

		header_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Looks up the city named by the new header text and takes the first entry of the
				// lists this call fills.
				LocationUtil.getSingleCityInfo(s.toString());
				headerCity=LocationUtil.citis_name.get(0);
				headerCityId=LocationUtil.citis_id.get(0);
			}
		});
	}

	private void openDialog() {
		effect=Effectstype.Fadein;
		dialogBuilder=NiftyDialogBuilder.getInstance(ctx);
		dialogBuilder.withTitle("提示")
				.withTitleColor(0xFF000000)
				.withMessage("是否拨打电话？")
				.withMessageColor(0xFF000000)
				.withEffect(effect)
				.withButton1Text("确定")
				.withButton1Drawable(R.drawable.login_button_background)
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						beginToCall();
						dialogBuilder.dismiss();
					}
				})
				.withButton2Text("取消")
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialogBuilder.dismiss();
					}
				})
				.show();
	}

	private void beginToCall() {
		// The number is read from the popup's text at click time, not from the record list.
		String callPhone = tv_pop_contact_num.getText().toString().trim();
		// ACTION_CALL dials without opening the dialer and needs the CALL_PHONE permission.
		Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callPhone));
		startActivity(intentCall);
	}

	//设置按钮选中监听
	private void initView(){
		// Each listing tab clears the overlays and both lists before its request, so markers from
		// an earlier mode never mix with new ones; the publish tab leaves the map untouched.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {//四个按钮的监听
				switch (checkedId){
					case R.id.rb_diaodu://调度
						isDiaoDu=true;
						isFindPro=false;
						isFindTeam=false;
						mBaiduMap.clear();
						if(markers!= null){
							markers.clear();
						}
						if(markerList!=null){
							markerList.clear();
						}
						findTeam("546");
						break;
					case R.id.rb_find_project://查找工程
						et_search.setHint("请输入您要找的工程名称");
						isDiaoDu=false;
						isFindPro=true;
						isFindTeam=false;
						if(markers!= null){
							markers.clear();
						}
						if(markerList!=null){
							markerList.clear();
						}
						mBaiduMap.clear();
						findProject();
						break;
					case R.id.rb_shigong_team://查找队伍
						et_search.setHint("请输入您要找的施工队名称");
						isDiaoDu=false;
						isFindPro=false;
						isFindTeam=true;
						mBaiduMap.clear();
						if(markers!= null){
							markers.clear();
						}
						if(markerList!=null){
							markerList.clear();
						}

						findTeam("547");
						break;
					case R.id.rb_meaasge://发布信息
						Intent goFabuMsgIntent = new Intent(ctx,PublishMsgActivity.class);
						// Hands the current header city to the publish screen as its starting
						// city.
						goFabuMsgIntent.putExtra("old_city",header_title.getText().toString());
						startActivityForResult(goFabuMsgIntent,PUBLISH_MSG_RESULT);
						break;
					default:
						break;
				}
			}
		});
	}

	//查找队伍(现在由radioButton的listner监听发起请求)
	protected void findTeam(String isNendPersonId) {
		// headerCity and headerCityId come from the header watcher; dispatch sends 546 here and
		// the find-team tab sends 547.
		String[][] keyValue={
				{"userId",String.valueOf(sp.getInt("userId",0))},
				{"cityName",headerCity},
				{"cityId",headerCityId},
				{"isNendPersonId",isNendPersonId} //546为调度,547为找队伍

		};
		// The pairs are packed by StringUitl.modifyPwdString into one string sent as
		// conditionParam.
		String result = StringUitl.modifyPwdString(keyValue);
		Map<String,String> params = new HashMap<>();
		params.put("authParam", "112");
		params.put("conditionParam", result);
		// Volley delivers both callbacks on the main thread; on error the toast shows and the map
		// stays as the caller left it, usually cleared.
		VolleyUtils.volleyPost(ctx, params,"http://203.0.113.10/portal/app/construction/appFindConstruction.do",new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				String result  = o.toString();
				parseResult(result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(ctx,"联网失败，请检查网络",Toast.LENGTH_SHORT).show();
			}
		});
	}

	//查找工程(现在由radioButton的listner监听发起请求)
	protected void findProject() {
		String[][] keyValue={
				{"userId",String.valueOf(sp.getInt("userId",0))},
				{"cityName",headerCity},
				{"cityId",headerCityId},
		};
		// Project queries pack their pairs with forgetPwdString instead.
		String result = StringUitl.forgetPwdString(keyValue);
		Map<String,String> params = new HashMap<>();
		params.put("authParam", "112");
		params.put("conditionParam", result);
		VolleyUtils.volleyPost(ctx,params,"http://203.0.113.10/portal/app/project/appFindProject.do", new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				String result  = o.toString();
				parseProjectResult(result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(ctx,"联网失败，请检查网络",Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void parseResult(String result){
		// Team and dispatch replies share this parser, so only the project tab can reject them; a
		// late dispatch reply arriving in team mode is drawn green.
		if(isFindPro){//已切换到找工程，丢弃之前队伍请求的结果
			return;
		}
		Gson gson = new Gson();
		teamBean = gson.fromJson(result, FindTeamBean.class);
		// An error value of 0 is treated as a failure: its message is shown, markerList is left as
		// it was, and getMarkers still runs.
		int errorCode = teamBean.getError();
		if(errorCode==0){
			String msg = teamBean.getMsg();
			Toast.makeText(ctx,msg,Toast.LENGTH_SHORT).show();

		}else{
			resultList = teamBean.getResult();
			// A new list replaces the old one, so positions always come from this reply alone.
			markerList=new ArrayList<>();
			for(int i=0;i<resultList.size();i++){
				markerLocation=new LatLng(
						resultList.get(i).getLat(),
						resultList.get(i).getLng()
				);
				markerList.add(markerLocation);
			}
		}
		getMarkers();
	}

	private void getMarkers() {
		// Rebuilt for every reply, so markers only ever holds markers drawn from the current
		// markerList.
		markers=new ArrayList<>();
		for(int i=0;i<markerList.size();i++){
			//添加标注
			if(isDiaoDu&&!isFindPro&&!isFindTeam){
			MarkerOptions ooA = new MarkerOptions()
					.position(markerList.get(i))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_red))
					.zIndex(9);
				ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
				marker = (Marker) mBaiduMap.addOverlay(ooA);
				markers.add(marker);
			}else if(!isDiaoDu&&isFindPro&&!isFindTeam){
				MarkerOptions ooA = new MarkerOptions()
						.position(markerList.get(i))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_blue))
						.zIndex(9);
				ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
				marker = (Marker) mBaiduMap.addOverlay(ooA);
				markers.add(marker);
			}else if(!isDiaoDu&&!isFindPro&&isFindTeam){
				MarkerOptions ooA = new MarkerOptions()
						.position(markerList.get(i))
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_mark_green))
						.zIndex(9);
				ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
				marker = (Marker) mBaiduMap.addOverlay(ooA);
				markers.add(marker);
			}
		}
		if(markerList.size()>0){
			// For example, three results centre the map on the first record's position at zoom 12.
			statusUpdate = MapStatusUpdateFactory.newLatLngZoom(markerList.get(0),SCALE_SIZE);//设置中心点经纬度和缩放比例
			mBaiduMap.setMapStatus(statusUpdate);
		}else{
			Toast.makeText(ctx,"未找到结果",Toast.LENGTH_SHORT).show();
			// An empty result after choosing a city still shows that city by fitting the map to
			// its district boundary.
			if (backFromCityList){
				if (mDistrictSearch != null) {
					// The earlier search object is released before a new one replaces it, and
					// onDestroy releases the last one.
					mDistrictSearch.destroy();
				}
				mDistrictSearch = DistrictSearch.newInstance();
				mDistrictSearch.setOnDistrictSearchListener(new OnGetDistricSearchResultListener() {
					@Override
					public void onGetDistrictResult(DistrictResult districtResult) {
						// Clears the map before fitting the view; a missing or failed result
						// leaves the map empty and unmoved.
						mBaiduMap.clear();
						if (districtResult == null || districtResult.error != SearchResult.ERRORNO.NO_ERROR) {
							return;
						}
						// Every boundary point is included, so the bounds cover the whole outline.
						LatLngBounds.Builder builder = new LatLngBounds.Builder();
						List<LatLng> polylines = districtResult.getPolylines();
						for (LatLng latLng : polylines) {
							builder.include(latLng);
						}
						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
					}
				});
				mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(publishCity));
				// Also runs the header watcher, which resolves headerCity and headerCityId for the
				// next request.
				header_title.setText(publishCity);
			}

		}

	}

	private void parseProjectResult(String result) {
		// Project replies are kept only while the project tab is active.
		if(!isFindPro){//已切换到其他标签，丢弃之前工程请求的结果
			return;
		}
		Gson gson = new Gson();
		projectBean = gson.fromJson(result, FindProjectBean.class);
		int errorCode = projectBean.getError();
		if(errorCode==0){
			String msg = projectBean.getMsg();
			Toast.makeText(ctx,msg,Toast.LENGTH_SHORT).show();
		}else{
			proResultList = projectBean.getResult();
			markerList=new ArrayList<>();
			for(int i=0;i<proResultList.size();i++){
				markerLocation=new LatLng(
						proResultList.get(i).getLat(),
						proResultList.get(i).getLng()
				);
				markerList.add(markerLocation);
			}
		}
		getMarkers();
	}

	//初始化地图
	private void initBaiduMap(){
		// Runs before getMap and only touches the map view's children and scale bar.
		hideBaiduWidget();
		//初始化地图类型
		mBaiduMap = mMapView.getMap();// 获得地图控制器
		//设置为普通地图
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
	}
	//点击事件
	@Override
	public void onClick(View v) {
		Intent intent ;
		switch(v.getId()){
			case R.id.iv_home_header_person://跳转到个人页
				intent = new Intent(ctx,CenterActivity.class);
				intent.putExtra("phone_num",phoneNum);
				intent.putExtra("md5_pwd",md5Pwd);
				// CLEAR_TOP reuses an existing instance of the target screen in the task and
				// closes the screens above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.ll_city_list_page://查看城市列表,定位列表
				intent = new Intent(ctx,CityListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent,CITY_LIST_RESULT);
				break;
			case R.id.iv_home_header_message://查看信息
				intent = new Intent(ctx,MessageActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.ll_home_bottom_search: //检索框监听
				poiSearch=et_search.getText().toString();
				// An empty box only shows a prompt; the map and lists keep what they have.
				if(TextUtils.isEmpty(poiSearch)){
					Toast.makeText(ctx,"请先输入检索条件",Toast.LENGTH_SHORT).show();
				}else{
					// Cleared before sending so markers from the unfiltered list don't remain
					// under the filtered ones.
					markers.clear();
					mBaiduMap.clear();
					markerList.clear();
					// The flags are set to the values they already have, so the mode never changes
					// here; if none is true, nothing is sent and the map stays cleared.
					if(isFindPro){
						isDiaoDu=false;
						isFindPro=true;
						isFindTeam=false;
						poiSeachProject(poiSearch);
					}else if(isFindTeam){
						isDiaoDu=false;
						isFindPro=false;
						isFindTeam=true;
						poiSearchTeam("547",poiSearch);
					}else if (isDiaoDu){
						isDiaoDu=true;
						isFindPro=false;
						isFindTeam=false;
						poiSearchTeam("546",poiSearch);
					}
				}
			default:
				break;
		}
	}
	//查找队伍
	private void poiSearchTeam(String isNendPersonId,String searchString) {
		// Same as the dispatch and team request, plus companyName, packed with findTeamString.
		String[][] keyValue={
				{"userId",String.valueOf(sp.getInt("userId",0))},
				{"cityName",headerCity},
				{"cityId",headerCityId},
				{"isNendPersonId",isNendPersonId},
				{"companyName",searchString}
		};
		String result = StringUitl.findTeamString(keyValue);
		Map<String,String> params = new HashMap<>();
		params.put("authParam", "112");
		params.put("conditionParam", result);
		VolleyUtils.volleyPost(ctx, params,"http://203.0.113.10/portal/app/construction/appFindConstruction.do",new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				String result  = o.toString();
				parseResult(result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(ctx,"联网失败，请检查网络",Toast.LENGTH_SHORT).show();
			}
		});
	}
	//查找工程
	private void poiSeachProject(String name) {
		// The project filter goes under "name" and is packed with modifyPwdString, unlike the
		// unfiltered project request.
		String[][] keyValue={
				{"userId",String.valueOf(sp.getInt("userId",0))},
				{"cityName",headerCity},
				{"cityId",headerCityId},
				{"name",name}
		};
		String result = StringUitl.modifyPwdString(keyValue);
		Map<String,String> params = new HashMap<>();
		params.put("authParam", "112");
		params.put("conditionParam", result);
		VolleyUtils.volleyPost(ctx,params,"http://203.0.113.10/portal/app/project/appFindProject.do", new Response.Listener() {
			@Override
			public void onResponse(Object o) {
				String result  = o.toString();
				parseProjectResult(result);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(ctx,"联网失败，请检查网络",Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void hideBaiduWidget(){
		// Whatever child sits at index 1 is hidden only when it is an image or zoom control; any
		// other view is left alone.
		View child = mMapView.getChildAt(1);
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		//隐藏比例尺
		mMapView.showScaleControl(false);
	}
	//控件绑定
	private void findViewById(){
		mMapView=(MapView)findViewById(R.id.bmapView);
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
		iv_person=(ImageView)findViewById(R.id.iv_home_header_person);
		iv_message=(ImageView)findViewById(R.id.iv_home_header_message);
		et_search=(EditText)findViewById(R.id.et_home_bottom_search);
		ll_search=(LinearLayout)findViewById(R.id.ll_home_bottom_search);
		cityPage = (LinearLayout)findViewById(R.id.ll_city_list_page);
		header_title = (TextView)findViewById(R.id.tv_home_header_title);
		rb_diaodu= (RadioButton)findViewById(R.id.rb_diaodu);
		rb_find_project= (RadioButton)findViewById(R.id.rb_find_project);
		rb_shigong_team= (RadioButton)findViewById(R.id.rb_shigong_team);
		rb_meaasge= (RadioButton) findViewById(R.id.rb_meaasge);
	}



	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 // need_man defaults to true and save_now to false when the extras are absent.
		 if(resultCode==PUBLISH_MSG_RESULT){//publishMsgActivity中返回数据
			 isNeedMan = data.getBooleanExtra("need_man",true);
			 saveNow= data.getBooleanExtra("save_now",false);//判断是否为先锁定
			 publishCity =data.getStringExtra("city_name");
			 // When saveNow is set, the city is kept and only the dispatch tab is selected;
			 // otherwise the header switches to the published city first, so the request that
			 // follows uses it.
			 if(saveNow){
				rb_diaodu.setChecked(true);
			 }else{
				 header_title.setText(publishCity);
				 if(isNeedMan){
					 rb_diaodu.setChecked(true);
				 }else{
					 rb_shigong_team.setChecked(true);
				 }
			 }
		 }else if(resultCode==CITY_LIST_RESULT){
			 // Defaults to false, which skips the district outline in getMarkers when a search
			 // comes back empty.
			 backFromCityList=data.getBooleanExtra("city_list_back",false);
			 publishCity=data.getStringExtra("city_name");
			 Log.d("city_list_back-----",""+backFromCityList);
			 Log.d("publishCity-----",""+publishCity);
			 header_title.setText(publishCity);
			 // isNeedMan starts false, so before any publish result this picks the team tab.
			 // setChecked on an already checked button fires no listener, so clearing the box is
			 // what starts the reload then.
			 if((isNeedMan?rb_diaodu:rb_shigong_team).isChecked()){//已选中的标签不再触发监听,清空搜索框即重新加载
				 et_search.setText("");
			 }
			 if(isNeedMan){
				 rb_diaodu.setChecked(true);
			 }else{
				 rb_shigong_team.setChecked(true);
			 }
		 }
	 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
		// Stops the location fixes that would otherwise keep reloading the list and writing the
		// header.
		mLocClient.stop();
		if (mDistrictSearch != null) {
			mDistrictSearch.destroy();
		}
	}

	 @Override
		protected void onResume() {
			super.onResume();
	      //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
	      mMapView.onResume();
			 }
	 @Override
		protected void onPause() {
			super.onPause();
	      //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
	      mMapView.onPause();
		 }
}
