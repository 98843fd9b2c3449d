package common.support.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Service of the expression maker, found through ARouter by type.
 */
public interface IExpressionMakeProvider extends IProvider {

    /**
     * Keeps a made expression (its id, image path and text) among the user's local expressions.
     */
    void saveLocalExpression(Context context, long id, String path, String content);
}
