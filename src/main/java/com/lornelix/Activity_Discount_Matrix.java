/*
 * Fetches the discount matrix once when the screen opens and shows it as an expandable list.
 * onCreate makes the list itself the whole content and starts a RequestTask for GetDiscountMatrix
 * with an empty JSON body. The callback lets AppUtils.readAnswer decide whether the answer counts,
 * then turns each service and its nested ranges into DiscountMatrixBean values for
 * DiscountMatrixAdapter.
 */
package com.lornelix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;

import com.lornelix.Pojo.DiscountMatrixBean;
import com.lornelix.Utils.ApiClient;
import com.lornelix.Utils.AppUtils;
import com.lornelix.Utils.RequestTask;
import com.lornelix.Utils.ResultCallback;
import com.lornelix.adapter.DiscountMatrixAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the discount matrix through DiscountMatrixAdapter: services, with their amount ranges as
 * children.
 */
public class Activity_Discount_Matrix extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code, not from a layout, and final so the callback can reach it after the
        // request returns.
        final ExpandableListView matrixList = new ExpandableListView(this);
        setContentView(matrixList);
        new RequestTask(this, new ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, HashMap<String, String> response) {
                AppUtils utils = new AppUtils();
                // isSuccess is not read; a null response becomes -1 inside readAnswer, which has
                // already shown its own dialog.
                int code = utils.readAnswer(Activity_Discount_Matrix.this, response);
                if (code > 0) {
                    utils.showMessage(response.get("STMSG"), Activity_Discount_Matrix.this);
                }
                // Only code 0 goes on: a positive code was just shown as STMSG, and -1 was already
                // reported by readAnswer.
                if (code != 0) {
                    return;
                }
                List<DiscountMatrixBean> services = new ArrayList<DiscountMatrixBean>();
                for (JSONObject service : ApiClient.readList(response.get("DiscountMatrix"))) {
                    List<DiscountMatrixBean.Range> ranges = new ArrayList<DiscountMatrixBean.Range>();
                    // Each service carries its ranges as JSON text; a missing or non-array value
                    // gives an empty list, so that service shows with no children.
                    for (JSONObject range : ApiClient.readList(service.optString("DiscountMatrixRange"))) {
                        ranges.add(new DiscountMatrixBean.Range(range.optString("RtDisc"),
                                range.optString("MinimumAmount"), range.optString("MaximumAmount")));
                    }
                    services.add(new DiscountMatrixBean(service.optString("ServiceName"),
                            service.optString("DiscType"), service.optString("DiscPer"), ranges));
                }
                matrixList.setAdapter(new DiscountMatrixAdapter(Activity_Discount_Matrix.this, services));
            }
        }, true).execute(new String[]{"GetDiscountMatrix", "{}"});
    }
}
