/*
 * Forwards each request to CQRequestTool, naming the response class the answer is parsed into. The
 * caller's listener is passed through untouched, so results and failures reach the caller
 * directly.
 */
package com.brinotia.jb.makeexpression.model;

import android.content.Context;

import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.model.response.PalaceHolderResponse;

import common.support.model.SearchModel;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;

/**
 * IExpressionMakeModel over CQRequestTool.
 */
public class ExpressionMakeModelImpl implements IExpressionMakeModel {

    @Override
    public void getPalaceHolder(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getPalaceHolder(context, PalaceHolderResponse.class, listener);
    }

    @Override
    public void getExpressionHotWord(Context context, NetUtils.OnGetNetDataListener<SearchModel> listener) {
        // No response class is named here; the listener itself is typed for SearchModel.
        CQRequestTool.getExpressionHotWord(context, listener);
    }

    @Override
    public void searchExpression(Context context, boolean userTag, NetUtils.OnPostNetDataListener listener) {
        // userTag alone picks the endpoint; both answers parse as GetExpressionResponse.
        if (userTag) {
            CQRequestTool.searchExpressionTag(context, GetExpressionResponse.class, listener);
        } else {
            CQRequestTool.searchExpression(context, GetExpressionResponse.class, listener);
        }
    }

    @Override
    public void searchIntervene(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.searchIntervene(context, GetExpressionResponse.class, listener);
    }
}
