/*
 * Bottom-sheet dialog for starting an expression: open a saved template, upload, take a photo, add
 * a watermark, search or open the full template manager. Callers build it through newInstance or
 * Builder, which store the entry point in outFrom and tie the window to a parent view's window
 * token. outFrom must be set before onCreate, because init and checkPermission read it. show()
 * displays the dialog and then fetches the user's templates, filling the horizontal list on
 * success. Each action first passes checkPermission, then starts an activity (mostly RouteActivity
 * with a numeric "type" extra), dismisses the dialog and reports the event through MonitorHelper.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.fennetec.utily.WatermarkManager;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.MyTemplatesAdapter;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.util.PreferenceUtil;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseDialog;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.OSUtils;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExpressionSelectBottomDialog extends BaseDialog {
    /**
     * Two groups of codes share this block: outFrom is compared with FROM_EXPRESSION_VIEW,
     * FROM_EXPRESSION_PANEL, FROM_UPLOAD and FROM_EMOTION_COLLECT_TAB, while FROM_UPLOAD,
     * FROM_TAKE_PHOTO and FROM_MY_MODULE are sent as the "fromInt" extra. Values repeat between
     * the groups (FROM_EXPRESSION_PANEL and FROM_TAKE_PHOTO are both 1), so a number only has
     * meaning next to the field or extra that holds it.
     */
    public final static int FROM_EXPRESSION_PANEL = 1;
    public final static int FROM_EMOTION_COLLECT_TAB = 3;
    public final static int FROM_UPLOAD = 2;
    public final static int FROM_TAKE_PHOTO = 1;
    public final static int FROM_BROWSE = 3;
    public final static int FROM_MY_MODULE = 0;
    public final static int FROM_ME_FRAGMENT = 2;
    public final static int FROM_EXPRESSION_VIEW = 0;
    public final static int FROM_HOT_TEMPLATE = 4;


    private static Logger logger = Logger.getLogger("BottomDialog");
    /**
     * Entry-point code, set by the Builder before the dialog is created. It decides whether the
     * guide may appear, whether launched tasks are cleared and whether the background-start check
     * applies, and it is passed to the dismiss reports.
     */
    private int outFrom;
    private View searchView;
    private MyTemplatesAdapter myTemplatesAdapter;
    private RecyclerView myTemplatesView;
    private View myModel;
    private View all;
    private View createView;
    private View permissionLayout;
    private boolean isInDownloadingImage;
    /**
     * Forwarded as the "keyWord" extra by the upload and photo actions. It is read at click time,
     * so setKeyWord must run before the user taps; it may be null.
     */
    private String keyWord;

    /**
     * The dialog is returned unshown; the caller must call show(), which also starts the template
     * request.
     */
    public static ExpressionSelectBottomDialog newInstance(Context context, View parentView, int from) {
        Builder builder = new Builder(context);
        return builder.setFrom(from).create(parentView);
    }

    public ExpressionSelectBottomDialog(Context context) {
        this(context, R.style.BottomDialog);
    }

    public ExpressionSelectBottomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first, because it sets the content view in which initExpressionTemplate
        // looks up the list and the model row.
        init();
        initExpressionTemplate();
        WatermarkManager.getInstance().updateCurrentWatermark(getContext());
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent
                    keyEvent) {
                // The listener checks only the key code, not the action. It returns false, so the
                // back key still goes through the dialog's normal handling, which ends in
                // onBackPressed and its own reports.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    MonitorHelper.reportCloseSelectDialog(2);
                }
                return false;
            }
        });

    }

    private void showGuide(View parent, View content, View guide) {
        // Transparent root with only the guide visible; showContent reverses this and restores the
        // dark background colour.
        parent.setBackgroundColor(0);
        content.setVisibility(View.GONE);
        guide.setVisibility(View.VISIBLE);
        MonitorHelper.showMakeGuideText();
    }

    private void showContent(View parent, View content, View guide) {
        parent.setBackgroundColor(getContext().getResources().getColor(R.color.c_bf000000));
        guide.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    private void init() {
        // Inflated with no parent, so layout params on the root view are not applied;
        // setLayoutFullScreen then makes the window fill the screen.
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_expression_select, null);
        setContentView(rootView);
        setLayoutFullScreen();
        permissionLayout = rootView.findViewById(R.id.layout_permission_toast);

        View guideView = rootView.findViewById(R.id.guide_container);
        View contentView = rootView.findViewById(R.id.dialogContent);

        // The guide appears at most once, as recorded by PreferenceUtil, and never for the upload
        // or collect-tab entry points. The flag is saved as soon as the guide is shown, so closing
        // without tapping it still counts as seen.
        if (PreferenceUtil.isHalfScreenGuideShown(getContext()) || outFrom == FROM_UPLOAD || outFrom == FROM_EMOTION_COLLECT_TAB) {
            showContent(rootView, contentView, guideView);
        } else {
            showGuide(rootView, contentView, guideView);
            PreferenceUtil.setHalfScreenGuideShown(getContext(), true);
        }

        //全部
        all = (View) findViewById(R.id.all);
        all.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!checkPermission()) {
                    return;
                }
                logger.info("跳转到模板管理");
                // Starts the template manager by action string rather than by class. CLEAR_TASK is
                // added for the same entry points as in getRouteIntent, so the launch replaces the
                // existing task unless the dialog was opened from upload or the collect tab.
                final Intent intent = new Intent("com.brinotia.jb.makeexpression.ui.ExpressionMakeManageActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (outFrom != FROM_UPLOAD && outFrom != FROM_EMOTION_COLLECT_TAB) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                getContext().startActivity(intent);
                dismiss();
                MonitorHelper.clickMyExpressionModelAll();
            }
        });

        //搜索入口
        searchView = (View) rootView.findViewById(R.id.search_et);
        searchView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission()) {
                    return;
                }
                Intent intent = getRouteIntent();
                intent.putExtra("type", 4);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
                MonitorHelper.reportClickSearchInSelectDialog();
            }
        });

        rootView.findViewById(R.id.cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Close reason codes are 0 for the cancel button, 1 for a tap on the root view and
                // 2 for the back key; the dismiss report sends "3" for all of these.
                MonitorHelper.reportDismissSelectDialog("3", outFrom);
                MonitorHelper.reportCloseSelectDialog(0);
            }
        });


        ImageView uploadView = (ImageView) rootView.findViewById(R.id.upload);
        ImageView takePhotoView = (ImageView) rootView.findViewById(R.id.take_photo);
        ImageView watermarkView = (ImageView) rootView.findViewById(R.id.water_mark);
        uploadView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission()) {
                    return;
                }
                Intent intent = getRouteIntent();
                intent.putExtra("type", 1);
                intent.putExtra("keyWord", keyWord);
                intent.putExtra("fromInt", FROM_UPLOAD);
                getContext().startActivity(intent);
                dismiss();
                MonitorHelper.reportClickUploadInSelectDialog(1);
                MonitorHelper.reportDismissSelectDialog("2", outFrom);
            }
        });

        takePhotoView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission()) {
                    return;
                }
                Intent intent = getRouteIntent();
                intent.putExtra("type", 2);
                intent.putExtra("keyWord", keyWord);
                intent.putExtra("fromInt", FROM_TAKE_PHOTO);
                getContext().startActivity(intent);
                dismiss();
                MonitorHelper.reportClickCaptureInSelectDialog();
                MonitorHelper.reportDismissSelectDialog("1", outFrom);
            }
        });

        watermarkView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPermission()) {
                    return;
                }
                Intent intent = getRouteIntent();
                intent.putExtra("type", 6);
                getContext().startActivity(intent);
                dismiss();
                MonitorHelper.reportClickWaterMarkInSelectDialog();
            }
        });


        // A tap that reaches the root view closes the dialog. The content panel below swallows its
        // own touches, so taps on it do not get here when it sits inside the root.
        findViewById(R.id.parent).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MonitorHelper.reportDismissSelectDialog("3", outFrom);
                MonitorHelper.reportCloseSelectDialog(1);
            }
        });

        // Returning true consumes every touch on the panel, including taps on empty space, so they
        // are not handled further up the view hierarchy.
        findViewById(R.id.dialogContent).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Both the make button and the guide text switch from the guide to the content; only the
        // guide text is reported.
        findViewById(R.id.make_button).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContent(rootView, contentView, guideView);
            }
        });

        findViewById(R.id.guide_text).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContent(rootView, contentView, guideView);
                MonitorHelper.clickMakeGuideText();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has cancelled the dialog. It sends close reason 2, the
        // same code the key listener in onCreate uses for the back key.
        MonitorHelper.reportDismissSelectDialog("3", outFrom);
        MonitorHelper.reportCloseSelectDialog(2);
    }

    /**
     * Builds the explicit RouteActivity intent that each route action starts from. Callers add the
     * "type" extra (1 upload, 2 camera, 3 saved template, 4 search, 6 watermark) plus any data.
     * CLEAR_TASK, which only works with NEW_TASK, wipes the target task first, except for the
     * upload and collect-tab entry points.
     */
    public Intent getRouteIntent() {
        Intent intent = new Intent(getContext(), RouteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        if (outFrom != FROM_UPLOAD && outFrom != FROM_EMOTION_COLLECT_TAB) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        return intent;
    }

    private void initExpressionTemplate() {
        myModel = (View) findViewById(R.id.model);
        myTemplatesView = (RecyclerView) findViewById(R.id.recyclerView);
        myTemplatesAdapter = new MyTemplatesAdapter();
        myTemplatesView.setAdapter(myTemplatesAdapter);
        ((LinearLayoutManager) myTemplatesView.getLayoutManager()).setOrientation(LinearLayoutManager.HORIZONTAL);
        myTemplatesAdapter.setOnItemClickListener(new MyTemplatesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, EmotionBean emotionBean, int index) {
                if (!checkPermission()) {
                    return;
                }
                // index tells which kind of item was tapped: 0 for a saved template, 1 for the
                // upload entry. Any other value does nothing and leaves the dialog open.
                switch (index) {
                    // template item
                    case 0:
                        if (emotionBean != null) {
                            // A template still under review only shows a toast, and the dialog
                            // stays open.
                            if (emotionBean.isAuditPending()) {
                                ToastUtils.showToast(getContext(), "该图片正在审核中");
                                return;
                            }
                            String url = emotionBean.getUrl();
                            Intent intent = getRouteIntent();
                            intent.putExtra("type", 3);
                            intent.putExtra("imageUrl", url);
                            intent.putExtra("from", ExpressionSelectBottomDialog.class.getName());
                            intent.putExtra("fromInt", FROM_MY_MODULE);

                            final String styles = emotionBean.getStyles();
                            final long uploadId = emotionBean.getUploadId();
                            if (!TextUtils.isEmpty(styles)) {
                                // Styles arrive URL-encoded and are decoded before being passed
                                // on; for example "a%20b+c" becomes "a b c". An empty or null
                                // value is left out rather than sent.
                                intent.putExtra("styles", URLDecoder.decode(styles));
                            }
                            intent.putExtra("expressionId", uploadId);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                            dismiss();
                            MonitorHelper.reportDismissSelectDialog("0", outFrom);
                        }

                        break;
                    // upload item
                    case 1:
                        // The list's upload entry routes like the upload button but sends no
                        // "fromInt" extra, and it reports dismiss reason "4".
                        Intent intent = getRouteIntent();
                        intent.putExtra("type", 1);
                        intent.putExtra("keyWord", keyWord);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        dismiss();
                        MonitorHelper.reportDismissSelectDialog("4", outFrom);
                        break;
                }

            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Each show issues a new request after the dialog is visible, so the template row can only
        // appear once the response arrives.
        CQRequestTool.getUserExpressionTemplates(getContext(), EmotionResponse.class, new NetUtils.OnGetNetDataListener<EmotionResponse>() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                return null;
            }


            @Override
            public void onSuccess(EmotionResponse response) {
                // Null or empty data leaves the adapter and the row's visibility as they were.
                if (response.getData() != null && response.getData().size() != 0) {
                    myTemplatesAdapter.setData(response.getData());
                    myModel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int i, String s, EmotionResponse response) {
                // Failures are only logged; the dialog stays usable without the template row.
                logger.log(Level.INFO, "onFail, response is " + response);
            }
        });
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public static class Builder {
        private Context context;
        private int outFrom;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFrom(int from) {
            this.outFrom = from;
            return this;
        }

        /**
         * parentView must already be attached to a window, because its window token becomes the
         * dialog's token. This setup runs before show, so onCreate later sees both these
         * attributes and outFrom.
         */
        public ExpressionSelectBottomDialog create(View parentView) {
            final ExpressionSelectBottomDialog dialog = new ExpressionSelectBottomDialog(context);
            dialog.setFrom(outFrom);
            Window window = dialog.getWindow();
            dialog.createView = parentView;
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // sub-window type attached to the parent view's window token
                lp.type = 1005;
                lp.token = parentView.getWindowToken();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.horizontalMargin = 0;
                lp.verticalMargin = 0;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
                // The window stays focusable, so ALT_FOCUSABLE_IM marks it as not needing the
                // input method.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }

            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }


    }

    private void setLayoutFullScreen() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    private void setFrom(int from) {
        this.outFrom = from;
    }

    /**
     * Blocks an action only when the dialog was opened from the expression panel or view (outFrom
     * 1 or 0) and the system does not allow starting activities from the background. In that case
     * it shows the permission hint and returns false; all other entry points always pass.
     */
    private boolean checkPermission() {
        if ((outFrom == FROM_EXPRESSION_PANEL || outFrom == FROM_EXPRESSION_VIEW)
            && !OSUtils.canBackgroundStart(getContext())) {
            showOpenActivityPermission();
            return false;
        }
        return true;
    }

    private void showOpenActivityPermission() {
        // If the user ticked the checkbox earlier, the stored flag is true and the action is
        // blocked with no hint shown.
        boolean showPermissionToast = (boolean) SPUtils.get(getContext(), "OpenActivityPermission", false);
        if (!showPermissionToast) {
            permissionLayout.setVisibility(View.VISIBLE);
            // These listeners are set again on every blocked tap; each call replaces the previous
            // listener, so they do not stack.
            findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                permissionLayout.setVisibility(View.GONE);
            });
            findViewById(R.id.tv_close).setOnClickListener(view -> {
                permissionLayout.setVisibility(View.GONE);
            });
            ((CheckBox) findViewById(R.id.cb_toast_again)).setOnCheckedChangeListener((compoundButton, checked) -> {
                // Stores the checkbox's current state, so unticking it before closing clears the
                // flag again.
                SPUtils.put(getContext(), "OpenActivityPermission", checked);
            });
        }
    }
}
