/*
 * Shows and edits a construction team's profile. onCreate reads the stored userId through
 * SharedPreferences, binds the views and registers this activity as their click listener, then
 * posts a user-info request; parseResult turns the JSON reply into centerBean and fills the text
 * and image views from its first result entry. Tapping a text row opens an editor activity for a
 * result. Tapping the avatar or one of the two document images marks that target in three flags
 * plus opType and shows a camera/gallery popup. The picked picture comes back through
 * onActivityResult to MyUtils, whose callback Base64-encodes the bitmap and sends it with
 * upLoadImage, which needs a centerBean already loaded to know the construction id.
 */
package com.ixvetia.shuipao.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;
import com.ixvetia.shuipao.bean.CenterBean;
import com.ixvetia.shuipao.bean.UploadImageBean;
import com.ixvetia.shuipao.utils.AppManager;
import com.ixvetia.shuipao.utils.MyUtils;
import com.ixvetia.shuipao.utils.PhotoUtil;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;
import com.ixvetia.shuipao.view.CircleImageView;
import com.ixvetia.shuipao.widget.SelectPicPopupWindow;
import com.ixvetia.shuipao.widget.alertdialog.Effectstype;
import com.ixvetia.shuipao.widget.alertdialog.NiftyDialogBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the single click listener for every tappable view, dispatching on view id in onClick.
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_header_back, iv_image01, iv_image02;
    private TextView tv_header_title, tv_name, tv_phone_num, tv_password, tv_my_location, tv_team_name,
            tv_worker_num, tv_companies, tv_project_example;
    private Button btn_logout;
    private PersonalCenterActivity ctx;
    private SharedPreferences sp;
    private LinearLayout ll_touxiang;
    private LinearLayout ll_name;
    private LinearLayout ll_phone_num;
    private LinearLayout ll_pwd, ll_my_location, ll_team_name, ll_worker_num, ll_supplied_company, ll_project_example, ll_zizhi_picture;
    /**
     * Request codes for the editor activities; onActivityResult compares them against the result
     * code, not the request code.
     */
    private final static int MODIFY_NAME = 106;
    private final static int MODIFY_TEAM_NAME = 107;
    private final static int MODIFY_WORKER_NUM_OK = 108;
    private final static int MODIFY_SUPPLIED_COM = 109;
    private final static int MODIFY_PRO_EXAMP = 110;
    private final static int MODIFY_PHONE_NUM = 111;
    private final static int MIDIFY_LOCATION = 112;
    private Effectstype effect;
    private NiftyDialogBuilder dialogBuilder;
    private CenterBean centerBean;
    private String phoneNumber;
    private String md5Pwd;
    private String phoneNum;
    private Bitmap imageBitmap;

    /**
     * 申请照片编码
     */
    private static final int CAMERA_WITH_DATA = 1882;
    /**
     * Request codes for the gallery pick and the camera capture, handed to MyUtils.dealPicLogic so
     * it can tell the two sources apart.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 1881;
    private static final int CAMERA_CROP_RESULT = 1883;
    private static final int PHOTO_CROP_RESOULT = 1884;
    private static final int ICON_SIZE = 96;
    // 照片的临时存放地址
    private File mCurrentPhotoFile;
    private CircleImageView civ_touxiang;
    /**
     * These three flags record which image the pending pick belongs to; each image click sets
     * exactly one of them true so onActivityResult updates and uploads only that view.
     */
    private boolean touxiangClicked = false;
    private boolean image01Clicked = false;
    private boolean image02Clicked = false;
    /**
     * Upload operation sent to the server: 1 for the avatar, 2 for the first document image, 3 for
     * the second, set in onClick before the popup opens.
     */
    private int opType;
    private UploadImageBean imageBean;
    private SelectPicPopupWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        ctx = this;
        // Every request in this screen takes its userId from this preference file, falling back to
        // 0 when none is stored.
        sp = getSharedPreferences("sp_chache", MODE_PRIVATE);
        // itemsOnClick is a field initializer, so it already exists when onCreate builds the popup
        // with it.
        menuWindow = new SelectPicPopupWindow(ctx, itemsOnClick);
        //获取intent传过来的数据
        Intent intent = getIntent();
        // The login phone number and hashed password are copied from the launching intent into
        // fields.
        phoneNum = intent.getStringExtra("phone_num");
        md5Pwd = intent.getStringExtra("md5_pwd");

        // Order matters: views must be found before listeners are attached, and initData runs last
        // because its reply writes into those views.
        findViewById();
        initView();
        initListener();
        initData();
    }

    private void findViewById() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        ll_touxiang = (LinearLayout) findViewById(R.id.ll_touxiang);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_phone_num = (LinearLayout) findViewById(R.id.ll_phone_num);
        ll_my_location = (LinearLayout) findViewById(R.id.ll_my_location);
        ll_team_name = (LinearLayout) findViewById(R.id.ll_team_name);
        ll_worker_num = (LinearLayout) findViewById(R.id.ll_worker_num);
        ll_supplied_company = (LinearLayout) findViewById(R.id.ll_supplied_company);
        ll_project_example = (LinearLayout) findViewById(R.id.ll_project_example);
        ll_zizhi_picture = (LinearLayout) findViewById(R.id.ll_zizhi_picture);
        civ_touxiang = (CircleImageView) findViewById(R.id.civ_touxiang);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_password = (TextView) findViewById(R.id.tv_password);
        tv_my_location = (TextView) findViewById(R.id.tv_my_location);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_worker_num = (TextView) findViewById(R.id.tv_worker_num);
        tv_companies = (TextView) findViewById(R.id.tv_companies);
        tv_project_example = (TextView) findViewById(R.id.tv_project_example);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_password);
        iv_image01 = (ImageView) findViewById(R.id.iv_image01);
        iv_image02 = (ImageView) findViewById(R.id.iv_image02);
    }

    private void initView() {
        tv_header_title.setText("个人中心");
        // Placeholder text that parseResult overwrites once the profile loads.
        tv_name.setText("修改企业名");
    }

    private void initListener() {
        iv_header_back.setOnClickListener(this);
        tv_header_title.setOnClickListener(this);
        ll_touxiang.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_phone_num.setOnClickListener(this);
        ll_my_location.setOnClickListener(this);
        ll_team_name.setOnClickListener(this);
        ll_worker_num.setOnClickListener(this);
        ll_supplied_company.setOnClickListener(this);
        ll_project_example.setOnClickListener(this);
        ll_zizhi_picture.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        ll_pwd.setOnClickListener(this);
        iv_image01.setOnClickListener(this);
        iv_image02.setOnClickListener(this);
    }

    /**
     * Builds the upload request for one image: key/value pairs are packed by
     * StringUitl.modifyPicString into conditionParam, and the reply goes to parseUploadResult.
     */
    private void upLoadImage(String fileString, String name) {
        // The construction id comes from the loaded profile, so an upload tried before
        // connToServer has filled centerBean stops here with a toast.
        if (centerBean == null || centerBean.getResult() == null) {// 个人信息未取到，不知道上传给哪个施工队
            Toast.makeText(ctx, "未获取到个人信息，图片上传失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The construction id is read from the first result entry; the suffix is always .png and
        // fileid is always left empty.
        String[][] keyValue = new String[][]{{"userId", String.valueOf(sp.getInt("userId", 0))},
                {"fileid", ""},
                {"name", name},
                {"opType", String.valueOf(opType)},
                {"constructionId", String.valueOf(centerBean.getResult().get(0).getConstructId())},
                {"fileContent", fileString},
                {"suffx", ".png"}};
        String result = StringUitl.modifyPicString(keyValue);
        Map<String, String> params = new HashMap<>();
        params.put("authParam", "112");
        params.put("conditionParam", result);
        VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/service/app/construction/appUpdateConstructionPic.do", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseUploadResult(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the server's msg as a toast whatever the error code is; imageBean keeps the last
     * parsed reply.
     */
    protected void parseUploadResult(String json) {
        Gson gson = new Gson();
        imageBean = gson.fromJson(json, UploadImageBean.class);
        int errorCode = imageBean.error;
        if (errorCode == 0) {
            Toast.makeText(ctx, imageBean.msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ctx, imageBean.msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void initData() {
        connToServer();
    }

    /**
     * 请求服务端数据
     */
    private void connToServer() {
        Map<String, String> params = new HashMap<>();
        // Only the userId pair is encoded into conditionParam; the server picks the profile from
        // it.
        String result = StringUitl.codeString("userId", String.valueOf(sp.getInt("userId", 0)));
        params.put("authParam", "112");
        params.put("conditionParam", result);
        VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/service/app/login/appgetUserInfo.do", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResult(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析服务端数据
     *
     * @param json
     */
    protected void parseResult(String json) {
        // Gson maps the whole reply onto CenterBean; the views are then filled from result entry
        // 0, so a non-zero error needs a non-empty result list.
        Gson gson = new Gson();
        centerBean = gson.fromJson(json, CenterBean.class);
        int errorCode = centerBean.getError();
        // With error 0 only the message is toasted and no field is shown; any other value fills
        // every view below.
        if (errorCode == 0) {
            Toast.makeText(ctx, centerBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            tv_name.setText(centerBean.getResult().get(0).getCompanyName());
            tv_phone_num.setText(centerBean.getResult().get(0).getPhoneNumber());
            // The phone number is kept in a field so the phone row can pass it to the editor
            // later.
            if (centerBean.getResult().get(0).getPhoneNumber() != null) {
                phoneNumber = centerBean.getResult().get(0).getPhoneNumber();
                Log.d("wenbenShou--", phoneNumber);
            }
            // City and address are joined with each null counted as empty, so city "A" with a null
            // address shows "A"; only when both are null does the sample text appear.
            if (centerBean.getResult().get(0).getCityName() == null && centerBean.getResult().get(0).getAddress() == null)
                tv_my_location.setText("示例市示例区示例路");
            else
                tv_my_location.setText((centerBean.getResult().get(0).getCityName() == null ? "" : centerBean.getResult().get(0).getCityName())
                        + (centerBean.getResult().get(0).getAddress() == null ? "" : centerBean.getResult().get(0).getAddress()));
            tv_team_name.setText(centerBean.getResult().get(0).getCompanyName());
            tv_worker_num.setText(centerBean.getResult().get(0).getWorkNumber());
            tv_companies.setText(centerBean.getResult().get(0).getServerFire());
            tv_project_example.setText(centerBean.getResult().get(0).getProjects());
            String imgUrl = centerBean.getResult().get(0).getTxUrl();
            String CardUrl = centerBean.getResult().get(0).getCardUrl();
            String ContractUrl = centerBean.getResult().get(0).getContractUrl();
            // A null URL shows the local placeholder drawable; otherwise Picasso loads the URL and
            // falls back to that same drawable if the load fails.
            if (imgUrl == null)
                civ_touxiang.setImageResource(R.drawable.headimage);
            else
                Picasso.with(ctx).load(centerBean.getResult().get(0).getTxUrl()).error(R.drawable.headimage).into(civ_touxiang);
            if (CardUrl == null)
                iv_image01.setImageResource(R.drawable.id_card);
            else
                Picasso.with(ctx).load(centerBean.getResult().get(0).getCardUrl()).error(R.drawable.id_card).into(iv_image01);
            if (ContractUrl == null)
                iv_image02.setImageResource(R.drawable.contract);
            else
                Picasso.with(ctx).load(centerBean.getResult().get(0).getContractUrl()).error(R.drawable.contract).into(iv_image02);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_touxiang://更换头像
                // Marks the avatar as the target before the popup opens, since the picked image
                // returns later through onActivityResult.
                touxiangClicked = true;
                image01Clicked = false;
                image02Clicked = false;
                opType = 1;
                // The popup is anchored at the bottom centre of the screen's root layout,
                // ll_center_main.
                menuWindow.showAtLocation((View) ctx.findViewById(R.id.ll_center_main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_name://修改企业名称
                Intent goModifyNameIntent = new Intent(ctx, ModifyNameActivity.class);
                goModifyNameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The current shown text is passed so the editor can prefill it; trimming drops
                // the padding around it.
                goModifyNameIntent.putExtra("old_name", tv_name.getText().toString().trim());
                startActivityForResult(goModifyNameIntent, MODIFY_NAME);
                break;
            case R.id.ll_phone_num://修改手机号码
                Intent goModifyPhoneNumIntent = new Intent(ctx, ModifyPhoneNumActivity.class);
                // A missing or empty number is replaced by a placeholder label, so the editor
                // always gets a non-null extra.
                if (phoneNumber != null && !phoneNumber.equals("")) {
                    goModifyPhoneNumIntent.putExtra("phoneNumber", phoneNumber);
                } else {
                    goModifyPhoneNumIntent.putExtra("phoneNumber", "暂无号码");
                }
                goModifyPhoneNumIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(goModifyPhoneNumIntent, MODIFY_PHONE_NUM);
                break;
            case R.id.ll_password://密码
                Intent goModifyPwdIntent = new Intent(ctx, ModifyPwdActivity.class);
                goModifyPwdIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started without a request code, so finishing the password screen never triggers
                // a reload here.
                startActivity(goModifyPwdIntent);
                break;
            case R.id.ll_my_location://位置
                Intent goModifyTeamLocationIntent = new Intent(ctx, ModifyTeamLocationActivity.class);
                goModifyTeamLocationIntent.putExtra("old_location", tv_my_location.getText().toString().trim());
                goModifyTeamLocationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(goModifyTeamLocationIntent, MIDIFY_LOCATION);
                break;
            case R.id.ll_team_name://团队名称
                Intent goModifyTeamNameIntent = new Intent(ctx, ModifyTeamNameActivity.class);
                goModifyTeamNameIntent.putExtra("team_old_name", tv_team_name.getText().toString().trim());
                goModifyTeamNameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(goModifyTeamNameIntent, MODIFY_TEAM_NAME);
                break;
            case R.id.ll_worker_num://工人人数
                Intent goModifyWorkerNumIntent = new Intent(ctx, ModifyWorkerNumActivity.class);
                goModifyWorkerNumIntent.putExtra("worker_num", tv_worker_num.getText().toString().trim());
                goModifyWorkerNumIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(goModifyWorkerNumIntent, MODIFY_TEAM_NAME);
                break;
            case R.id.ll_supplied_company://服务过公司
                Intent goModifySuppliedComIntent = new Intent(ctx, ModifySuppliedComActivity.class);
                goModifySuppliedComIntent.putExtra("supplied_com", tv_companies.getText().toString().trim());
                goModifySuppliedComIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(goModifySuppliedComIntent, MODIFY_SUPPLIED_COM);
                break;
            case R.id.ll_project_example://代表工程
                Intent goModifyProExampIntent = new Intent(ctx, ModifyProExampActivity.class);
                goModifyProExampIntent.putExtra("pro_examp", tv_project_example.getText().toString().trim());
                goModifyProExampIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(goModifyProExampIntent, MODIFY_PRO_EXAMP);
                break;
            // Same flow as the avatar, but targets the first document image with opType 2.
            case R.id.iv_image01://身份证
                touxiangClicked = false;
                image01Clicked = true;
                image02Clicked = false;
                opType = 2;
                menuWindow.showAtLocation((View) ctx.findViewById(R.id.ll_center_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            // Targets the second document image with opType 3.
            case R.id.iv_image02://合同
                touxiangClicked = false;
                image01Clicked = false;
                image02Clicked = true;
                opType = 3;
                menuWindow.showAtLocation((View) ctx.findViewById(R.id.ll_center_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_logout://退出应用
                // Logout asks for confirmation first; the confirm button exits the whole app
                // through AppManager, the cancel button only closes the dialog.
                effect = Effectstype.Fadein;
                dialogBuilder = NiftyDialogBuilder.getInstance(ctx);
                dialogBuilder.withTitle("提示")
                        .withTitleColor(Color.BLACK)
                        .withMessage("是否退出应用？")
                        .withMessageColor(Color.BLACK)
                        .withEffect(effect)
                        .withButton1Text("确定")
                        .withButton1Drawable(R.drawable.login_button_background)
                        .setButton1Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the application context rather than this activity, then
                                // dismisses the dialog.
                                AppManager.getInstance().AppExit(getApplicationContext());
                                dialogBuilder.dismiss();
                            }
                        })
                        .withButton2Text("取消")
                        .setButton2Click(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBuilder.dismiss();
                            }
                        })
                        .show();
                break;
            case R.id.iv_header_back://头标题返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 拍照获取图片
     */
    protected void doTakePhoto() {
        try {
            // Camera shots are written under DCIM/Photo on external storage, and the folder is
            // created on first use.
            File photoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Photo");
            if (!photoDir.exists()) {
                photoDir.mkdirs();// 创建照片的存储目录
            }
            // The target file is kept in a field because the camera writes to it instead of
            // returning the image in the result intent; onActivityResult hands this file to
            // MyUtils.
            mCurrentPhotoFile = new File(photoDir, PhotoUtil.getRandomFileName());// 给新照的照片文件命名
            final Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.photoPickerNotFoundText,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 封装拍照的intent，照片保存到指定文件
     */
    public static Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // EXTRA_OUTPUT tells the camera app to save the full-size picture to the given file URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * 从相册取图片
     */
    protected void doPickPhotoFromGallery() {
        try {
            final Intent intent = getPhotoPickIntent();
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.photoPickerNotFoundText,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 封装请求Gallery的intent
     */
    public static Intent getPhotoPickIntent() {
        // ACTION_PICK on the external images collection lets the user pick one existing photo; the
        // chosen content URI comes back in the result intent.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode: RESULT_OK handles photo results, and the other cases run
        // only when a child activity finishes with one of those constants as its result code.
        switch (resultCode) {
            case RESULT_OK:
                // Any RESULT_OK lands here, and the flag set by the last image click decides which
                // view gets the picture and which label is uploaded.
                if (touxiangClicked) {
                    MyUtils.dealPicLogic(ctx, requestCode, data, civ_touxiang, mCurrentPhotoFile);
                    // The callback receives the bitmap MyUtils set on the view, encodes its bytes
                    // as Base64 and uploads it under the avatar label.
                    MyUtils.setIOnImageSettedListener(new MyUtils.IOnImageSettedListener() {
                        @Override
                        public void onCompleted(Bitmap bitmap) {
                            String base64String = Base64.encodeToString(MyUtils.Bitmap2Bytes(bitmap), Base64.DEFAULT);
                            upLoadImage(base64String, "头像");
                        }
                    });
                } else if (image01Clicked) {
                    // Same handling for the first document image, uploaded under its own label.
                    MyUtils.dealPicLogic(ctx, requestCode, data, iv_image01, mCurrentPhotoFile);
                    MyUtils.setIOnImageSettedListener(new MyUtils.IOnImageSettedListener() {
                        @Override
                        public void onCompleted(Bitmap bitmap) {
                            String base64String = Base64.encodeToString(MyUtils.Bitmap2Bytes(bitmap), Base64.DEFAULT);
                            upLoadImage(base64String, "身份证");
                        }
                    });
                } else if (image02Clicked) {
                    // Same handling for the second document image, which is uploaded under the
                    // qualification-picture label.
                    MyUtils.dealPicLogic(ctx, requestCode, data, iv_image02, mCurrentPhotoFile);
                    MyUtils.setIOnImageSettedListener(new MyUtils.IOnImageSettedListener() {
                        @Override
                        public void onCompleted(Bitmap bitmap) {
                            String base64String = Base64.encodeToString(MyUtils.Bitmap2Bytes(bitmap), Base64.DEFAULT);
                            upLoadImage(base64String, "资质图片");
                        }
                    });
                }
                break;
            // For the editor result codes the whole profile is fetched again so the views show the
            // server's new values.
            case MODIFY_NAME:
                connToServer();
                break;
            case MODIFY_TEAM_NAME:
                connToServer();
                break;
            case MODIFY_WORKER_NUM_OK:
                connToServer();
                break;
            case MODIFY_SUPPLIED_COM:
                connToServer();
                break;
            case MODIFY_PRO_EXAMP:
                connToServer();
                break;
            case MIDIFY_LOCATION:
                // The location is taken straight from the returned extra without a reload; a null
                // data intent here would throw.
                tv_my_location.setText(data.getStringExtra("details_loca"));
                break;
        }
    }

    /**
     * 拍照选取相册选专
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    doTakePhoto();// 拍照
                    break;
                case R.id.btn_pick_photo:
                    doPickPhotoFromGallery();// 在相册中选取
                    break;
                default:
                    break;
            }
        }
    };
}
