/*
 * Binds a list of project entries to rows showing the name, creation date, a status label and a
 * toggle. Flipping a toggle opens a confirmation dialog. Confirming posts the entry's objectSid
 * and the requested status, and the reply, parsed into the shared stateBean field, decides whether
 * that entry's status changes in place. Every outcome ends in notifyDataSetChanged, so rows are
 * redrawn from the list data rather than from the toggle's own state.
 */
package com.ixvetia.shuipao.adpter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.bean.ModifyProjectStateBean;
import com.ixvetia.shuipao.bean.ProjectListBean;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;
import com.ixvetia.shuipao.widget.ToggleButton;
import com.ixvetia.shuipao.widget.alertdialog.Effectstype;
import com.ixvetia.shuipao.widget.alertdialog.NiftyDialogBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectListAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Held by reference: entries are updated in place after an accepted reply, and changes the
	 * caller makes to this list show only after notifyDataSetChanged.
	 */
	private List<ProjectListBean.ResultBean> projectList;
	private ModifyProjectStateBean stateBean;

	/**
	 * The raw List is assigned unchecked. Its elements must be ProjectListBean.ResultBean, or
	 * getView and upDateProjectState fail with ClassCastException.
	 */
	public ProjectListAdapter(Context ctx, List projectList) {
		super();
		this.ctx = ctx;
		this.projectList = projectList;
	}

	@Override
	public int getCount() {
		return projectList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no recycled view. Its child views are looked up
		// once, kept in the tag and reused when the row is recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ctx, R.layout.project_list_item, null);
			holder.project_name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			holder.publish_time = (TextView) convertView
					.findViewById(R.id.tv_project_publish_time);
			holder.project_state = (TextView) convertView
					.findViewById(R.id.tv_project_state);
			holder.toggle_button = (ToggleButton) convertView
					.findViewById(R.id.toggle_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.project_name.setText(projectList.get(position).getProjectName());
		holder.publish_time.setText(projectList.get(position).getCreateDate());
		// Status 541 turns the toggle on. Any other value, 542 included, shows the second label
		// and turns it off.
		if (projectList.get(position).getStatus() == 541) {
			holder.project_state.setText("发布");
			holder.toggle_button.setToggleOn();

		} else {
			holder.project_state.setText("暂存");
			holder.toggle_button.setToggleOff();
		}
		// The listener is replaced on every bind, so a recycled row reports the position it now
		// shows, not the one it was first built for.
		holder.toggle_button.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// The toggle has already moved when this runs. The requested status is 541 for on
				// and 542 for off.
				if(on){
					showDialog("541", position);
				}else{
					showDialog("542", position);
				}
				
			}
		});

		return convertView;
	}

	private NiftyDialogBuilder dialogBuilder;
	private Effectstype effect;

	/**
	 * Only the confirm button sends the update. Both buttons dismiss the dialog.
	 * Cancel shows the row's status again.
	 */
	private void showDialog(final String state,final int position) {
		effect = Effectstype.Fadein;
		dialogBuilder = NiftyDialogBuilder.getInstance(ctx);
		dialogBuilder
				.withTitle("提示")
				.withTitleColor(Color.BLACK)
				.withMessage("是否切换项目状态")
				.withMessageColor(Color.BLACK)
				.withEffect(effect)
				.withButton1Text("确定")
				.withButton1Drawable(R.drawable.login_button_background)
				.setButton1Click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						upDateProjectState(state,position);
						dialogBuilder.dismiss();
					}
				}).withButton2Text("取消")
				.setButton2Click(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogBuilder.dismiss();
						notifyDataSetChanged();
					}
				}).show();

	}

	protected void upDateProjectState(final String state, final int position) {
		// Pairs go in this fixed order and forgetPwdString reads exactly three of them. An entry
		// with objectSid 7 switched off gives {optype:'refstatus',objectSid:'7',statusId:'542'}.
		String[][] keyValue = { { "optype", "refstatus" },
				{ "objectSid", String.valueOf(projectList.get(position).getObjectSid()) },
				{ "statusId", state } };
		String result = StringUitl.forgetPwdString(keyValue);
		Map<String, String> params = new HashMap<String, String>();
		params.put("authParam", "112");
		params.put("conditionParam", result);
		VolleyUtils.volleyPost(ctx, params,
				"http://203.0.113.10/exampleecp/app/construction/appUpdateConstructionStatus.do",
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						// Volley delivers responses on the main thread, which is why parseResult
						// can show a Toast directly.
						// The row then shows the status the server keeps.
						parseResult(response.toString());
						// parseResult has just set stateBean, and only error 1 counts as accepted.
						// The entry then takes the requested status, e.g. "542" parsed to 542, so
						// the rebind turns the toggle off. Any other code keeps the old status, so
						// the rebind flips the toggle back.
						if (stateBean.getError() == 1) {
							projectList.get(position).setStatus(Integer.parseInt(state));
						}
						notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
						// The status is untouched, so the rebind returns the toggle to the stored
						// state.
						notifyDataSetChanged();
					}
				});

	}

	/**
	 * Stores the parsed reply in stateBean for the caller to read next. Gson throws
	 * JsonSyntaxException when the text is not valid JSON. The server message is shown whatever
	 * the error code.
	 */
	protected void parseResult(String string) {

		Gson gson = new Gson();
		stateBean = gson.fromJson(string, ModifyProjectStateBean.class);
		int errorCode = stateBean.getError();
		if (errorCode == 0) {
			Toast.makeText(ctx, stateBean.getMsg(), Toast.LENGTH_SHORT)
					.show();
		} else{
			Toast.makeText(ctx, stateBean.getMsg(), Toast.LENGTH_SHORT)
			.show();
		}
	}

	private class ViewHolder {
		TextView project_name;
		TextView publish_time;
		TextView project_state;
		ToggleButton toggle_button;
	}

	private IOnStateChangedListener onStateChangedListener;

	public void setIOnStateChangedListener(
			IOnStateChangedListener onStateChangedListener) {
		this.onStateChangedListener = onStateChangedListener;
	}

	public interface IOnStateChangedListener {
		public void onStateChanged();
	}

}
