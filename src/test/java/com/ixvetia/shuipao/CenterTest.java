/*
 * Runs the personal-centre screens against the BackendServer. It covers the centre's profile
 * header and own project list, switching a project between published and saved, editing a project
 * and the profile fields, uploading pictures from camera or gallery through the crop, and logging
 * out. Helpers publish projects with the same request the publish page sends, log in and open Home
 * and the centre, lay out list rows, answer NiftyDialogBuilder dialogs and reach popup views. The
 * last tests check ProjectListAdapter, ToggleButton and MyUtils.dealPicLogic on their own.
 */
package com.ixvetia.shuipao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.google.gson.Gson;
import com.ixvetia.shuipao.Constants.MyConstants;
import com.ixvetia.shuipao.activity.CenterActivity;
import com.ixvetia.shuipao.activity.PersonalCenterActivity;
import com.ixvetia.shuipao.activity.ProjectListDetailsActivity;
import com.ixvetia.shuipao.adpter.ProjectListAdapter;
import com.ixvetia.shuipao.bean.ProjectListBean;
import com.ixvetia.shuipao.utils.MyUtils;
import com.ixvetia.shuipao.widget.ToggleButton;
import com.ixvetia.shuipao.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The personal center jobs, each through its screens against the backend stand-in, and the rules they rest on. */
public class CenterTest extends AppTest {

	/** Publishes a project of the user as the publish page posts it (status 541 published, 542 saved). */
	static void addProject(String phone, String name, String status) throws InterruptedException {
		// The condition is single-quoted JSON-like text. Every project gets the same place,
		// contact, coordinates and needs; only the owner, name and status differ.
		post(MyConstants.PUBLISH_PROJECT_MSG, "{userId:'" + server.user(phone).userId + "',projectName:'" + name + "',statusId:'" + status
				+ "',provinceName:'广东省',cityName:'广州市',provinceId:'0001',cityId:'000101',address:'天河路1号',"
				+ "constructionContent:'外墙防水',director_name:'李工',contact_phone:'13900001111',isNendPersonId:'546',"
				+ "demandInformation:'防水工5名',lat:'23.13',lng:'113.32'}");
	}

	static Map<String, String> project(String phone, String name) {
		String userId = String.valueOf(server.user(phone).userId);
		// Returns the first of the server's constructions with this owner and name; get() throws
		// if none matches.
		return server.constructions().stream().filter(c -> userId.equals(c.get("userId")) && name.equals(c.get("projectName")))
				.findFirst().get();
	}

	static Activity home(String phone) throws Exception {
		// Every user here has password abc123, and a successful login leaves Home as the started
		// activity.
		return follow(AccountTest.login(phone, "abc123"));
	}

	/** The center from Home's person icon, once the profile and the project list have come. */
	static CenterActivity center(Activity home) throws Exception {
		click(home, R.id.iv_home_header_person);
		CenterActivity center = (CenterActivity) follow(home);
		ListView list = center.findViewById(R.id.lv_project_list);
		// Both come from separate replies: the phone number fills tv_num, and the adapter is set
		// when the project list arrives.
		waitFor(() -> text(center, R.id.tv_num).length() > 0 && list.getAdapter() != null);
		return center;
	}

	/** The row the list shows at that position, laid out as on the screen. */
	static View row(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.lv_project_list);
		// A ListView has no child views until it is measured and laid out; 480×800 leaves room for
		// every row these tests add.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(position);
	}

	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a button of the NiftyDialog shown last (btn_dialog_1 confirms, btn_dialog_2 cancels); returns its message. */
	static String answer(int button) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Read before the tap because the button's listener dismisses the dialog.
		String message = text(dialog.getWindow().getDecorView(), R.id.tv_dialog_message);
		tap(dialog.findViewById(button));
		assertFalse(dialog.isShowing());
		return message;
	}

	static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Stand-in for the device's media scanner: a camera intent of an app targeting API 22 gets its file Uri scanned. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// The content Uri ends in the absolute hash of the scanned path, so each file gets its
			// own id.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + Math.abs(arg.hashCode())));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}

	@Test
	public void centerShowsProfileAndOwnProjectsNewestFirstAndAConfirmedFlipPostsTheStatus() throws Exception {
		String phone = AccountTest.addUser("abc123");
		addProject(phone, "江南花园防水", "541");
		addProject(phone, "天河商场翻新", "542");
		// Another user's project must not appear in this user's list.
		addProject(AccountTest.addUser("abc123"), "别人的项目", "541");
		CenterActivity center = center(home(phone));
		assertEquals("测试施工队", text(center, R.id.tv_name));
		assertEquals(phone, text(center, R.id.tv_num));
		ImageView avatar = center.findViewById(R.id.iv_center_image);
		assertEquals(R.drawable.headimage, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		// Only the user's own two projects are listed.
		assertEquals(2, ((ListView) center.findViewById(R.id.lv_project_list)).getCount());
		View row = row(center, 0);
		// The later-added project comes first.
		assertEquals("天河商场翻新", text(row, R.id.tv_project_name));
		assertEquals(project(phone, "天河商场翻新").get("createDate"), text(row, R.id.tv_project_publish_time));
		// Status 542 shows as 暂存 and 541 as 发布.
		assertEquals("暂存", text(row, R.id.tv_project_state));
		assertEquals("发布", text(row(center, 1), R.id.tv_project_state));

		System.setProperty("shuipao.server", "http://127.0.0.1:1");// no server answers
		// The toggle asks first; confirming posts the new status, which fails here.
		tap(row.findViewById(R.id.toggle_button));
		answer(R.id.btn_dialog_1);
		waitForToast("联网失败，请检查网络");
		System.setProperty("shuipao.server", server.url());
		// the toggle shows the saved state again, so the next tap turns it on
		tap(row(center, 0).findViewById(R.id.toggle_button));
		assertEquals("是否切换项目状态", answer(R.id.btn_dialog_1));
		// The list is read again after the post, so row 0 changes to 发布.
		waitFor(() -> "发布".equals(text(row(center, 0), R.id.tv_project_state)));
		assertEquals("541", project(phone, "天河商场翻新").get("status"));
	}

	@Test
	public void centerListRefreshesAfterACancelledFlipAndOnlyAfterASavedEdit() throws Exception {
		String phone = AccountTest.addUser("abc123");
		addProject(phone, "江南花园防水", "541");
		CenterActivity center = center(home(phone));
		ListView list = center.findViewById(R.id.lv_project_list);
		// Added after the list was read, so it appears only when the list is read again.
		addProject(phone, "天河商场翻新", "542");
		tap(row(center, 0).findViewById(R.id.toggle_button));
		answer(R.id.btn_dialog_2);
		// cancel posts the state the project had, and the list is read again
		waitFor(() -> list.getCount() == 2);
		assertEquals("541", project(phone, "江南花园防水").get("status"));

		list.performItemClick(row(center, 0), 0, 0);
		Intent edit = shadowOf(center).getNextStartedActivityForResult().intent;
		addProject(phone, "海珠桥加固", "542");
		shadowOf(center).receiveResult(edit, Activity.RESULT_CANCELED, null);
		// Neither a cancelled result nor 202 without motify_succeed reloads the list: after the
		// wait it still has two rows.
		shadowOf(center).receiveResult(edit, 202, new Intent());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());
		// 202 with motify_succeed true reads the list again, now including the project added
		// meanwhile.
		shadowOf(center).receiveResult(edit, 202, new Intent().putExtra("motify_succeed", true));
		waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void projectEditSavesEveryFieldAndTheCenterListShowsIt() throws Exception {
		String phone = AccountTest.addUser("abc123");
		addProject(phone, "江南花园防水", "541");
		CenterActivity center = center(home(phone));
		((ListView) center.findViewById(R.id.lv_project_list)).performItemClick(row(center, 0), 0, 0);
		ProjectListDetailsActivity details = (ProjectListDetailsActivity) followForResult(center);
		assertEquals("广东省-广州市", text(details, R.id.et_project_details_location));
		assertEquals("江南花园防水", text(details, R.id.et_project_list_details_name));
		assertEquals("天河路1号", text(details, R.id.et_pro_list_details_location));
		assertEquals("防水工5名", text(details, R.id.et_details_need_msg));
		// With the values addProject posts, rb_details_yes and rb_details_publish start checked.
		assertTrue(((RadioButton) details.findViewById(R.id.rb_details_yes)).isChecked());
		assertTrue(((RadioButton) details.findViewById(R.id.rb_details_publish)).isChecked());

		type(details, R.id.et_details_contact, "");
		click(details, R.id.btn_details_save);
		// An empty contact fails the completeness check and the screen stays open.
		assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());
		assertFalse(details.isFinishing());

		// With no places known, the geocoder finds no coordinates for the new city.
		GeoCoder.clearPlaces();
		click(details, R.id.et_project_details_location);
		((WheelView) popup(R.id.wl_province)).setCurrentItem(1);
		// Province index 1, confirmed, gives 浙江省-杭州市-西湖区.
		tap(popup(R.id.pop_btn_ok));
		assertEquals("浙江省-杭州市-西湖区", text(details, R.id.et_project_details_location));
		type(details, R.id.et_details_contact, "王工");
		click(details, R.id.btn_details_save);// the map's search found no coordinates for the place
		settle();
		// Without coordinates nothing is saved: the screen stays open and lat keeps its old value.
		assertFalse(details.isFinishing());
		assertEquals("23.13", project(phone, "江南花园防水").get("lat"));
		// Now the geocoder knows the area, so confirming the place again gives lat 30.25.
		GeoCoder.putPlace("杭州市", "西湖区", 30.25, 120.15);
		click(details, R.id.et_project_details_location);
		tap(popup(R.id.pop_btn_ok));
		click(details, R.id.rb_details_no);
		// Choosing No hides the needs text.
		assertEquals(View.GONE, details.findViewById(R.id.ll_details_need_msg).getVisibility());
		click(details, R.id.rb_details_save);
		click(details, R.id.btn_details_save);
		waitFor(details::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> saved = project(phone, "江南花园防水");
		// All changed fields in one comparison: contact 王工; the new province, city and city id
		// 000201; isNendPersonId 547 after choosing No; status 542 after choosing save; and the
		// geocoded lat.
		assertEquals("王工|浙江省|杭州市|000201|547|542|30.25", String.join("|", saved.get("director_name"),
				saved.get("provinceName"), saved.get("cityName"), saved.get("cityId"), saved.get("isNendPersonId"),
				saved.get("status"), saved.get("lat")));

		// Handing the result back makes the centre read its list again, which now shows the
		// project as saved.
		back(center, details);
		waitFor(() -> "暂存".equals(text(row(center, 0), R.id.tv_project_state)));
	}

	@Test
	public void profileEditsPostTheirFieldAndTheProfileShowsTheNewValue() throws Exception {
		String phone = AccountTest.addUser("abc123");
		CenterActivity center = center(home(phone));
		click(center, R.id.ll_center_detail);
		Activity profile = follow(center);
		waitFor(() -> text(profile, R.id.tv_phone_num).equals(phone));
		assertEquals("测试施工队", text(profile, R.id.tv_team_name));
		// Each row holds the profile row to tap, the edit field, its confirm button, the new
		// value, the profile text that should show it, and the server key it is stored under. Two
		// rows both write companyName.
		Object[][] edits = {
				{ R.id.ll_name, R.id.et_name, R.id.btn_confirm_modify, "水泡防水工程队", R.id.tv_name, "companyName" },
				{ R.id.ll_team_name, R.id.et_team_name, R.id.btn_confirm_modify_team_name, "水泡第二施工队", R.id.tv_team_name, "companyName" },
				{ R.id.ll_worker_num, R.id.et_worker_num, R.id.btn_confirm_modify_worker_num, "35", R.id.tv_worker_num, "workNumber" },
				{ R.id.ll_supplied_company, R.id.et_supplied_com, R.id.btn_confirm_modify_com, "广州建工集团", R.id.tv_companies, "serverFire" },
				{ R.id.ll_project_example, R.id.et_pro_examp, R.id.btn_confirm_modify_pro_examp, "天河体育中心改造", R.id.tv_project_example, "projects" } };
		for (Object[] e : edits) {
			String old = text(profile, (int) e[4]);
			click(profile, (int) e[0]);
			Activity edit = followForResult(profile);
			// The edit screen opens with the current value.
			assertEquals(old, text(edit, (int) e[1]));
			if ((int) e[0] == R.id.ll_supplied_company) {// characters and length are checked as they are typed
				ShadowToast.reset();
				type(edit, (int) e[1], "");
				assertNull(ShadowToast.getTextOfLatestToast());
				type(edit, (int) e[1], "中建#三局集团");
				assertEquals("你输入的字符非法", ShadowToast.getTextOfLatestToast());
				assertEquals("", text(edit, (int) e[1]));
				type(edit, (int) e[1], "广州建工集团".repeat(6));
				// Six copies of a six-character name are too long, so the field is cleared and a
				// toast appears.
				assertEquals("输入的新名称长度过长|", ShadowToast.getTextOfLatestToast() + "|" + text(edit, (int) e[1]));
			}
			if ((int) e[0] == R.id.ll_name) {// a name is typed character by character; a short one is refused when confirmed
				type(edit, (int) e[1], "水");
				click(edit, (int) e[2]);
				assertEquals("水|输入姓名长度太短了", text(edit, (int) e[1]) + "|" + ShadowToast.getTextOfLatestToast());
			}
			// An empty value and an unchanged value are both refused with a toast, and the screen
			// stays open.
			for (String refused : new String[] { "", old }) {
				ShadowToast.reset();
				type(edit, (int) e[1], refused);
				click(edit, (int) e[2]);
				assertNotNull(ShadowToast.getTextOfLatestToast());
				assertFalse(edit.isFinishing());
			}
			type(edit, (int) e[1], (String) e[3]);
			click(edit, (int) e[2]);
			waitFor(edit::isFinishing);
			// The server stores the value under the row's key.
			assertEquals(e[3], server.user(phone).profile.get(e[5]));
			back(profile, edit);
			// back returns the result, and the profile shows the new value.
			waitFor(() -> text(profile, (int) e[4]).equals(e[3]));
		}

		click(profile, R.id.ll_my_location);
		Activity location = followForResult(profile);
		type(location, R.id.et_detail_location, "中山路12号");
		click(location, R.id.btn_confrim_modify);
		// A street without an area is refused.
		assertEquals("请完善位置信息", ShadowToast.getTextOfLatestToast());
		click(location, R.id.et_area);
		// Confirming the popup without moving the wheels gives 广东省-广州市-天河区.
		tap(popup(R.id.pop_btn_ok));
		assertEquals("广东省-广州市-天河区", text(location, R.id.et_area));
		click(location, R.id.btn_confrim_modify);
		waitFor(location::isFinishing);
		// The city and street are stored.
		assertEquals("广州市|中山路12号", server.user(phone).profile.get("cityName") + "|" + server.user(phone).profile.get("address"));
		back(profile, location);
		assertEquals("中山路12号", text(profile, R.id.tv_my_location));
	}

	@Test
	public void picturesGoFromCameraOrGalleryThroughTheCropToTheServer() throws Exception {
		String phone = AccountTest.addUser("abc123");
		Activity home = home(phone);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xFF3366CC);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		prefs().edit().putInt("userId", -1).commit();// a profile the server does not give
		PersonalCenterActivity stranger = open(PersonalCenterActivity.class);
		// A user id with no profile makes the screen show 用户不存在.
		waitForToast("用户不存在");
		click(stranger, R.id.iv_image01);
		tap(popup(R.id.btn_pick_photo));
		// A gallery pick, then the crop result with the bitmap in data.
		shadowOf(stranger).receiveResult(shadowOf(stranger).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(stranger).receiveResult(shadowOf(stranger).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		idleFor(0);
		// With no profile loaded, the cropped picture is not uploaded.
		assertEquals("未获取到个人信息，图片上传失败", ShadowToast.getTextOfLatestToast());

		prefs().edit().putInt("userId", server.user(phone).userId).commit();
		PersonalCenterActivity profile = open(PersonalCenterActivity.class);
		waitFor(() -> text(profile, R.id.tv_phone_num).equals(phone));
		// For each picture: the row to tap, the popup button (camera or gallery), and the view
		// that should show the crop; urls gives the server key each upload fills.
		int[][] taps = { { R.id.ll_touxiang, R.id.btn_take_photo, R.id.civ_touxiang }, { R.id.iv_image01, R.id.btn_pick_photo, R.id.iv_image01 },
				{ R.id.iv_image02, R.id.btn_take_photo, R.id.iv_image02 } };
		String[] urls = { "txUrl", "cardUrl", "contractUrl" };
		for (int i = 0; i < 3; i++) {
			click(profile, taps[i][0]);
			tap(popup(taps[i][1]));
			Intent source = shadowOf(profile).getNextStartedActivityForResult().intent;
			boolean camera = taps[i][1] == R.id.btn_take_photo;
			assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_PICK, source.getAction());
			// A camera result carries no data; the photo file named by its output Uri is used
			// instead.
			shadowOf(profile).receiveResult(source, Activity.RESULT_OK, camera ? null : new Intent().setData(picked));
			Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
			// the camera's photo file (the one its output Uri names) or the picked picture goes to the crop
			assertTrue(camera ? new File(crop.getData().getPath()).isFile() : picked.equals(crop.getData()));
			shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
			// The view shows the cropped bitmap object itself.
			assertSame(picture, ((BitmapDrawable) ((ImageView) profile.findViewById(taps[i][2])).getDrawable()).getBitmap());
			String url = urls[i];
			waitFor(() -> server.user(phone).profile.containsKey(url));
		}
		// Each stored URL must serve exactly the bytes MyUtils.Bitmap2Bytes gives for the picture.
		byte[] png = MyUtils.Bitmap2Bytes(picture);
		for (String url : urls) {
			assertArrayEquals(png, new URL(server.user(phone).profile.get(url)).openStream().readAllBytes());
		}

		// The centre header loads the uploaded avatar.
		ImageView avatar = center(home).findViewById(R.id.iv_center_image);
		// Picasso hands its loads to the screen in batches after a delay of the looper's clock
		waitFor(() -> {
			idleFor(50);
			// An 8 px wide bitmap marks the uploaded picture.
			return avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 8;
		});
	}

	@Test
	public void logoutAsksAndThenClosesEveryOpenScreen() throws Exception {
		Activity home = home(AccountTest.addUser("abc123"));
		CenterActivity center = center(home);
		click(center, R.id.ll_center_detail);
		Activity profile = follow(center);
		click(profile, R.id.btn_logout);
		// Cancelling keeps the profile open.
		assertEquals("是否退出应用？", answer(R.id.btn_dialog_2));
		assertFalse(profile.isFinishing());
		click(profile, R.id.btn_logout);
		answer(R.id.btn_dialog_1);
		// Confirming closes Home, the centre and the profile.
		assertTrue(home.isFinishing() && center.isFinishing() && profile.isFinishing());
	}

	@Test
	public void projectListAdapterShowsItsRowsAndPostsOnlyAConfirmedFlip() throws Exception {
		String phone = AccountTest.addUser("abc123");
		addProject(phone, "天河商场翻新", "542");
		Gson gson = new Gson();
		List<ProjectListBean.ResultBean> rows = new ArrayList<>();
		// The server's project map goes through Gson to get the bean type the list uses.
		rows.add(gson.fromJson(gson.toJson(project(phone, "天河商场翻新")), ProjectListBean.ResultBean.class));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ProjectListAdapter adapter = new ProjectListAdapter(host, rows);
		ListView list = new ListView(host);
		View row = adapter.getView(0, null, list);
		assertEquals("天河商场翻新|" + rows.get(0).getCreateDate() + "|暂存", text(row, R.id.tv_project_name) + "|"
				+ text(row, R.id.tv_project_publish_time) + "|" + text(row, R.id.tv_project_state));

		System.setProperty("shuipao.server", "http://127.0.0.1:1");// no server answers
		tap(row.findViewById(R.id.toggle_button));
		answer(R.id.btn_dialog_1);
		waitForToast("联网失败，请检查网络");
		System.setProperty("shuipao.server", server.url());
		// Rebinding the row restores its toggle after the failed post.
		adapter.getView(0, row, list);
		tap(row.findViewById(R.id.toggle_button));
		answer(R.id.btn_dialog_1);
		waitForToast("已发布");
		assertEquals("541", project(phone, "天河商场翻新").get("status"));
		assertEquals("发布", text(adapter.getView(0, row, list), R.id.tv_project_state));
		ShadowToast.reset();
		tap(row.findViewById(R.id.toggle_button));
		// Cancelling here posts nothing: no toast appears and the status stays 541.
		answer(R.id.btn_dialog_2);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("541", project(phone, "天河商场翻新").get("status"));
	}

	@Test
	public void toggleButtonFlipsOnATapAndTellsOnlyTaps() {
		ToggleButton toggle = new ToggleButton(app());
		List<Boolean> told = new ArrayList<>();
		toggle.setOnToggleChanged(told::add);
		toggle.setToggleOn();
		tap(toggle);
		tap(toggle);
		toggle.setToggleOff();
		tap(toggle);
		// setToggleOn and setToggleOff stay silent, so only the three taps are reported: off, on,
		// on.
		assertEquals(List.of(false, true, true), told);
	}

	@Test
	public void myUtilsSendsCameraAndGalleryToTheCropAndTheCropToTheListener() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView view = new ImageView(host);
		File photo = new File(host.getCacheDir(), "photo.jpg");
		// Request code 1882 with a photo file starts a crop of that file under request code 1883.
		MyUtils.dealPicLogic(host, 1882, null, view, photo);
		IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP|1883|" + Uri.fromFile(photo), crop.intent.getAction() + "|" + crop.requestCode + "|" + crop.intent.getData());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// 1881 with no data starts nothing; with data it starts a crop of the picked Uri under
		// 1884.
		MyUtils.dealPicLogic(host, 1881, null, view, null);
		MyUtils.dealPicLogic(host, 1881, new Intent().setData(picked), view, null);
		crop = shadowOf(host).getNextStartedActivityForResult();
		assertEquals("1884|" + picked, crop.requestCode + "|" + crop.intent.getData());
		// Only that one crop was started.
		assertNull(shadowOf(host).getNextStartedActivityForResult());

		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Bitmap[] told = new Bitmap[1];
		MyUtils.dealPicLogic(host, 1884, new Intent().putExtra("data", bitmap), view, null);
		// The listener is set after the call yet still receives the bitmap, because delivery
		// happens when the main looper runs.
		MyUtils.setIOnImageSettedListener(b -> told[0] = b);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(bitmap, told[0]);
		assertSame(bitmap, ((BitmapDrawable) view.getDrawable()).getBitmap());
	}
}
