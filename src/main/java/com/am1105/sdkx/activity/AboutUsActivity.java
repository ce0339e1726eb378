/*
 * Shows a fixed about page. onCreate inflates the layout, then calls q0, o0 and p0 in that order.
 * Only q0 does any work: it wires the back button to close the screen and fills the text view with
 * HTML, where each <br><br> starts a new indented paragraph.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.am1105.sdkx.R;

import zuo.biao.library.base.BaseActivity;

/**关于我们
 */
public class AboutUsActivity extends BaseActivity {

	//Activity跳转<<<<<<<<<<<<<<<<<<<<

	/**启动这个Activity的Intent
	 * @param context
	 * @return
	 */
	public static Intent newIntent(Context context) {
		// No extras are passed, because the page content is fixed in q0.
		return new Intent(context, AboutUsActivity.class);
	}
	//Activity跳转>>>>>>>>>>>>>>>>>>>>>




	//生命周期,onXxxx类型的方法都是，主要用来初始化>>>>>>>>>>>>>>>>>>>>>
	/**初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		// q0 looks its views up by id, so it must run after setContentView has inflated the
		// layout.
		q0();
		o0();
		p0();
	}

	/**绑定视图
	 */
	public void q0() {
		J(R.id.backBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)I(R.id.ustext)).setText(Html.fromHtml("　　"+"示例公司是一家专注于新形态下的科普复合出版和科普产品研发的公司。"
				+" 公司致力于在内容创作的同时，深度融合新技术（如AR增强现实技术等）于科普教育中，将传统图书出版与新科技相结合，全方位增强青少年在科普领域的学习兴趣，"
				+" 真正让科普教育做到深入浅出，生动有趣，重新开启青少年的好奇世界。"
				+"<br><br>　　"+"“示例公司”的涵义源于钟表上的指针形状，形似V手势，代表着乐观、自信、成功与胜利。"
				+"<br><br>　　"+"商务合作欢迎与我们联系：business@company.example"));
	}

	/**初始化各种数据
	 */
	public void o0() {
	}

	/**设置事件监听器,和事件处理方法
	 */
	public void p0() {
	}

	//生命周期,onXxxx类型的方法都是>>>>>>>>>>>>>>>>>>>>>



}
