/*
 * Handles a VIEW link that carries "id" and "type" query parameters. A link with type "res" and a
 * decimal id loads that catalog detail from the server. The reply is parsed into a ZhiShiItemBean,
 * converted through a CategoryItemRes into a ModuleResourceBean, and shown in
 * NewItemSceneActivity, after which this screen closes. A failed request or an unparsable reply
 * only closes the screen. Any other launch leaves this screen's layout showing.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;

import app.common.ResponseParser;

import zuo.biao.library.base.BaseActivity;

public class AwakeAppActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awake_app);

        final Intent intent = getIntent();
        TextView v = I(R.id.text);

        // Only a VIEW intent that carries data is handled, so a launch from the launcher or by
        // another action just shows the layout.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null) {

                String id = data.getQueryParameter("id");
                String type = data.getQueryParameter("type");

                // The constant is compared first, so a link without a type parameter compares
                // against null safely and falls through to the layout.
                if ("res".equals(type)){

                    HomeModuleBean.ModuleResourceBean moduleResource = new HomeModuleBean.ModuleResourceBean();
                    // id must be decimal text; a missing or non-numeric id leaves this screen
                    // open, like any other unhandled link.
                    final int resId;
                    try {
                        resId = Integer.parseInt(id);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // The request finishes later on the callback, and the bean created above is
                    // captured and filled only inside it.
                    ResourceApi.getCatalogDetail(resId, 100001, new ResponseCallback() {
                        @Override
                        public void onResponse(int code, String message, Boolean success) {
                            H();
                            if (success){

                                // A reply that reports success but does not parse into an item
                                // closes the screen, as a failed request does.
                                ZhiShiItemBean itemBean = ResponseParser.parseZhiShiItem(message);
                                if (itemBean == null) {
                                    finish();
                                    return;
                                }
                                MelleLorCategoryBean.CategoryItemRes res = new MelleLorCategoryBean.CategoryItemRes();
                                //解析结果
                                res.parse(itemBean);
                                // The item is parsed into a category resource first and then into
                                // the module resource bean that the item scene screen takes.
                                moduleResource.parse(res);
                                b.startActivity(NewItemSceneActivity.newIntent(b, moduleResource,true));

                                // The link screen closes once the item screen has started, so back
                                // goes to whatever came before the link.
                                finish();

                            }else{
                                finish();
                            }
                        }
                    });
                }
            }
        }

    }


}
