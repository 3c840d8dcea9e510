/*
 * Shows every review for one product. The list view is bound first, then initdata reads the "id"
 * extra and posts it as productid to the review-list endpoint. When the response code is "10000",
 * the list is filled with a PJAdapter whose row count is widened to the whole result.
 */
package com.velderel.huiwuyou.mall.pingjia;

import android.os.Bundle;
import android.widget.ListView;

import com.common.activity.MyBaseActivity;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.huiwuyou.R;
import com.velderel.huiwuyou.adapter.PJAdapter;
import com.velderel.huiwuyou.mall.bean.EvaluateBean;

import java.util.List;

public class AllPingJiaList extends MyBaseActivity {
  private ListView all_pingjia;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.all_pingjialist);
    setTitle("评价列表");
    // initview must run before initdata so all_pingjia is bound by the time the response callback
    // sets its adapter.
    initview();
    initdata();
    initlistener();
  }

  private void initdata() {
    String id = getIntent().getExtras().getString("id");
    RequestParams params = new RequestParams();
    params.addBodyParameter("productid", id);
    new HttpPost<GsonObjModel<List<EvaluateBean>>>("api/service/index.php?controller=evaluatelist", params, this) {

      @Override
      public void onParseSuccess(GsonObjModel<List<EvaluateBean>> response, String result) {
        // Any other code leaves the list without an adapter, so the screen stays empty and shows
        // no message.
        if ("10000".equals(response.code)) {

          List<EvaluateBean> evaluates = response.resultCode;
          // PJAdapter counts one row, the deal screen's preview; this screen lists every review.
          PJAdapter adapter = new PJAdapter(AllPingJiaList.this, evaluates) {
            @Override
            public int getCount() {
              return evaluates.size();
            }
          };

          all_pingjia.setAdapter(adapter);

        }
      }

    };
  }

  private void initlistener() {

  }

  private void initview() {
    all_pingjia = findViewById(R.id.all_pingjialistview);
  }
}
