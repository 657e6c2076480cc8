/*
 * A full-width popup that inflates a layout holding three wheel views for province, city and area.
 * It takes focus, paints a colored background and closes itself when the finger lifts above the
 * panel. The wheels are looked up once and kept in fields. The root view is public so callers can
 * reach its other children.
 */
package com.ixvetia.shuipao.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.widget.wheel.WheelView;

/**
 * 选择省市区的弹出框
 */
public class SelectLocationPopWindow extends PopupWindow {

    private WheelView wl_province;
    private WheelView wl_city;
    private WheelView wl_area;

    public View mMenuView;

    private LayoutInflater inflater;
    private String province;
    private String city;
    private String area;

    public SelectLocationPopWindow(Activity context) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_layout, null);
        wl_province = (WheelView) mMenuView.findViewById(R.id.wl_province);
        wl_city = (WheelView) mMenuView.findViewById(R.id.wl_city);
        wl_area = (WheelView) mMenuView.findViewById(R.id.wl_area);
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 实例化一个ColorDrawable
        ColorDrawable dw = new ColorDrawable(
                context.getResources().getColor(R.color.areaPopuwindowColor));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top is measured in mMenuView's coordinates, the same frame as
                // event.getY(). With the panel top at 120, a lift at y=40 falls in the area above
                // it and dismisses the popup, while a lift at y=200 does not.
                int height = mMenuView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view, so the down
                // event is kept and the later up can be tested.
                return true;
            }
        });

    }

}
