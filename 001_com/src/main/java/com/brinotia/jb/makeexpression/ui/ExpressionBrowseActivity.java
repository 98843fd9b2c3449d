/*
 * Shows one expression image, passed in the intent as an EmotionBean, with its tags and its
 * collect or delete, save, edit, share and report actions. onCreate reads the bean and the entry
 * point, creates the model and presenter, wires the buttons in initView and then fetches server
 * details in initData. Each successful fetch replaces the shared emotionBean field and calls
 * refreshUI, which sets visibility, labels and margins again from that bean. The
 * justEditExpression flag is set when the incoming bean is local; it adds a complete button and an
 * add-tag guide and routes back navigation through the presenter. Share and complete recheck a
 * template's audit state over the network first when the bean does not report it as passed.
 */
package com.brinotia.jb.makeexpression.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.BuzzWordResponse;
import com.fennetec.modle.response.ExpressionImageInfoResponse;
import com.fennetec.modle.response.TemplateInfoResponse;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.ExpressionTextAdapter;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.dialog.ExpressionDialog;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseView;
import com.brinotia.jb.makeexpression.ui.widget.FoldButton;
import com.brinotia.jb.makeexpression.util.DensityUtil;
import com.brinotia.jb.makeexpression.util.OnSingleClickListener;
import com.brinotia.jb.makeexpression.util.PreferenceUtil;
import com.jk.lgxs.LoginXShare;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseApp;
import common.support.net.IGetResultListener;
import common.support.share.ShareManager;
import common.support.utils.ToastUtils;
import common.support.widget.tag.TagGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for tag clicks, buzzword text choices, share events and the
 * browse view's size-fixed callback, so every one of these callbacks reads and updates the same
 * emotionBean field.
 */
public class ExpressionBrowseActivity extends AppCompatActivity
        implements TagGroup.OnTagClickListener,
        ExpressionTextAdapter.TextCheckListener, ShareManager.ShareListener,
        ExpressionBrowseView.ExpressionBrowseFixedListener {

    /**
     * Intent extra key for the entry-point code, expected to be one of the FROM_ constants below.
     * The value is stored in from, passed to the browse view and included in most MonitorHelper
     * reports.
     */
    public static final String KEY_BROWSE_FROM = "browse_from";
    /**
     * Request code used when starting AddTagActivity; onActivityResult refetches the template info
     * only when this code comes back with result code 1.
     */
    private static final int REQUEST_CODE_ADD_TAG = 1;
    /**
     * Key of the Parcelable EmotionBean extra; without it onCreate returns before any view is
     * wired.
     */
    private static final String KEY_EMOTION = "emotion";
    /**
     * Entry-point codes read through KEY_BROWSE_FROM; when the extra is absent, from is -1.
     */
    public static final int FROM_EDIT = 0;
    public static final int FROM_SEARCH = 1;
    public static final int FROM_COLLECT_EMOTION = 2;
    public static final int FROM_COLLECT_MY_EMOTION = 3;
    public static final int FROM_TEMPLATE_MANAGE = 4;

    private FoldButton foldButton;
    private ImageView collectButton;
    private TextView collectText;
    private TextView reportButton;
    private View saveButton;
    private TagGroup tagGroup;
    /**
     * Bean currently on screen. Fetch and audit-check responses replace it as a whole, so
     * callbacks read the field at the moment they run rather than a captured copy.
     */
    private EmotionBean emotionBean;
    private ExpressionBrowseView expressionBrowseView;
    private TextView editText;
    private View editButton;
    private View shareButton;
    private View completeButton;
    private IExpressionMakePresenter expressionMakePresenter;
    /**
     * Created on the first non-empty buzzword response and reused after that; refreshBuzzWindow
     * repositions it only while it is showing.
     */
    private ExpressionTextPopupWindow buzzwordWindow;
    private View contentView;
    private View backButton;
    /**
     * Optional intent string. When it is non-empty, back navigation in edit mode and a successful
     * delete go through jumpBackToSourceActivity instead of finishing the task.
     */
    private String source;
    private IExpressionModle expressionModle;
    private AddTagGuideWindow addTagGuideWindow;
    /**
     * Set once in onCreate from the incoming bean's isLocal and never cleared, even after a fetch
     * replaces emotionBean with a server copy.
     */
    private boolean justEditExpression;
    private View expressionContainer;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expression_browse);

        if (getIntent() != null) {
            if (getIntent().hasExtra(KEY_EMOTION)) {
                emotionBean = getIntent().getParcelableExtra(KEY_EMOTION);
                // A local bean switches the whole screen into the edit mode that
                // justEditExpression controls.
                if (emotionBean.isLocal()) {
                    justEditExpression = true;
                }
            }

            source = getIntent().getStringExtra("source");
            from = getIntent().getIntExtra(KEY_BROWSE_FROM, -1);
        }

        // With no bean, nothing else is set up and the layout stays without listeners; all later
        // code assumes emotionBean is non-null.
        if (emotionBean == null) {
            return;
        }

        // The model must exist before initData, which uses it for every request, and the presenter
        // before any click handler can fire.
        expressionModle = new ExpressionModleImpl(this);

        expressionMakePresenter = new ExpressionMakePresenterImpl();

        // initView ends with refreshUI, so the first render uses the bean from the intent;
        // initData then fetches the server copy and renders again.
        initView();

        initData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the add-tag guide is still open when the activity stops, close it and record it as
        // shown so that refreshTags does not schedule it again.
        if (justEditExpression && addTagGuideWindow != null && addTagGuideWindow.isShowing()) {
            addTagGuideWindow.dismiss();
            PreferenceUtil.setAddTagGuideShown(this, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismiss the buzzword popup so it does not outlive the activity's window.
        if (buzzwordWindow != null && buzzwordWindow.isShowing()) {
            buzzwordWindow.dismiss();
        }
    }

    private void initView() {
        contentView = findViewById(R.id.content_view);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

                // The report is sent after navigation has started; emotionBean is still set, so
                // getImgType can be read.
                MonitorHelper.reportClickBackInExpressionBrowse(from, emotionBean.getImgType());
            }
        });

        reportButton = (TextView) findViewById(R.id.report_button);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportDialog();
            }
        });

        completeButton = findViewById(R.id.complete_button);
        completeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                doComplete();
                MonitorHelper.clickCompleteInBrowse();
            }
        });

        expressionContainer = findViewById(R.id.expression_container);

        expressionBrowseView = (ExpressionBrowseView) findViewById(R.id.browse_image_view);
        if (emotionBean != null) {
            expressionBrowseView.setEmotionBean(emotionBean);
        }
        expressionBrowseView.setExpressionBrowseFixedListener(this);
        expressionBrowseView.setFrom(from);
        tagGroup = (TagGroup) findViewById(R.id.expression_tags);
        tagGroup.setOnTagClickListener(this);
        // Adds an add-tag view to the tag group; taps on it arrive in onAddTagClick.
        tagGroup.setShowAddTag(true);

        foldButton = (FoldButton) findViewById(R.id.fold_button);
        // State 2 is the folded state and 1 the expanded one, as the isShowAll mapping in the
        // click handler shows, so the button starts folded.
        foldButton.setState(2);
        foldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling applies only when the tags overflow a single line; otherwise the button
                // is set back to state 2. Example: when folded, a tap makes isShowAll true, sets
                // state 1 and reports the shown tags with fold code 1.
                if (!tagGroup.canShowAllInSingleLine()) {
                    boolean isShowAll = !tagGroup.isShowAllTags();
                    tagGroup.setShowAllTags(isShowAll);
                    foldButton.setState(isShowAll ? 1 : 2);
                    reportShownTags(isShowAll ? 1 : 0);
                } else {
                    foldButton.setState(2);
                }

            }
        });
        tagGroup.setIndicatorView(foldButton);

        collectText = (TextView) findViewById(R.id.collect_text);
        editText = (TextView) findViewById(R.id.edit_text);

        collectButton = (ImageView) findViewById(R.id.collect_button);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCollectOrDelete();
            }
        });

        saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                saveImageToLocalPath();
            }
        });

        editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToEdit();
            }
        });

        shareButton = findViewById(R.id.share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareExpression();
            }
        });

        // Initial render from the intent's bean, run after every view referenced by the refresh
        // steps has been looked up.
        refreshUI();
    }

    private void showReportDialog() {
        final AccusationDialog dialog = new AccusationDialog.Builder(ExpressionBrowseActivity.this)
                .create();
        dialog.setOnCancelClickListener(new AccusationDialog.OnCancelClickListener() {
            @Override
            public void onCancelClick(Dialog dialog, int accusationCode) {
                MonitorHelper.clickAccusationDismiss(accusationCode);
            }
        });
        dialog.setOnConfirmClickListener(new AccusationDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, AccusationDialog.Accusation accusation) {
                // Confirming with no reason selected keeps the dialog open and shows a toast
                // asking for a reason.
                if (accusation == null) {
                    ToastUtils.showSafeToast(ExpressionBrowseActivity.this, "请选择一个举报理由");
                    return;
                }

                // The dialog is passed along so the network callback can dismiss it once the
                // server answers.
                reportExpressionTemplate(dialog, accusation.type);
            }
        });
        dialog.show();
    }

    private void initData() {

        // Fetch only when the bean has a server identity: a non-empty image id or a positive
        // upload id. Example: a bean with an empty imgId and uploadId 0 keeps the intent data and
        // makes no request.
        if (emotionBean != null && (TextUtils.isEmpty(emotionBean.getImgId()) == false ||
                emotionBean.getUploadId() > 0)) {
            fetchTemplateInfo();

            // Buzzword suggestions are requested only for templates that are not local.
            if (!emotionBean.isLocal() && emotionBean.isTemplate()) {
                fetchBuzzWord();
            }
        }
    }

    private void fetchTemplateInfo() {
        // With an image id, user-created expressions are looked up by upload id and others by
        // imgId parsed as a long, where Long.valueOf throws NumberFormatException for non-numeric
        // text. Without an image id, the upload id goes to the template-info request instead.
        if (!TextUtils.isEmpty(emotionBean.getImgId())) {
            long id = emotionBean.isUserCreatedExpression() ? emotionBean.getUploadId() : Long.valueOf(emotionBean.getImgId());
            expressionModle.getExpressionImageInfo(emotionBean.getImgType(), id, new IGetResultListener() {
                @Override
                public void success(Object data) {
                    // A null response, a null payload or a failure leaves the current bean and UI
                    // unchanged.
                    if (data != null) {
                        ExpressionImageInfoResponse resposne = (ExpressionImageInfoResponse) data;
                        if (resposne.getData() != null) {
                            // The response bean replaces the field, and refreshUI then rebuilds
                            // every control from it.
                            emotionBean = resposne.getData();
                            refreshUI();
                        }
                    }
                }

                @Override
                public void fial(Object resopnse) {
                }

            });
        } else {
            expressionModle.getExpressionTemplateInfo(emotionBean.getUploadId(), new IGetResultListener() {
                @Override
                public void success(Object data) {
                    if (data != null) {
                        TemplateInfoResponse response = (TemplateInfoResponse) data;
                        if (response.getData() != null) {
                            emotionBean = response.getData();
                            refreshUI();
                        }
                    }
                }

                @Override
                public void fial(Object resopnse) {
                }
            });
        }
    }

    /**
     * Uses the same id choice as fetchTemplateInfo: the upload id when imgId is empty or the
     * expression is user-created, otherwise imgId parsed as a long.
     */
    private long getId() {
        if (!TextUtils.isEmpty(emotionBean.getImgId())) {
            return emotionBean.isUserCreatedExpression() ? emotionBean.getUploadId() : Long.valueOf(emotionBean.getImgId());
        } else {
            return emotionBean.getUploadId();
        }
    }

    private void fetchBuzzWord() {
        expressionModle.getTemplateBuzzWord(new IGetResultListener() {
            @Override
            public void success(Object data) {

                // The popup is shown only when the list has at least one entry.
                BuzzWordResponse reponse = (BuzzWordResponse) data;
                if (reponse.getData() != null && reponse.getData().size() > 0) {
                    // Created once and registered with this activity as its TextCheckListener, so
                    // a chosen text reaches onTextChecked.
                    if (buzzwordWindow == null) {
                        buzzwordWindow = new ExpressionTextPopupWindow(ExpressionBrowseActivity.this);
                        buzzwordWindow.setTextCheckListener(ExpressionBrowseActivity.this);
                    }
                    buzzwordWindow.setTextList(reponse.getData());
                    showBuzzWordWindow();
                }
            }

            @Override
            public void fial(Object resopnse) {
            }
        });
    }

    private void showBuzzWordWindow() {

        // ledt is 100dp in pixels. The popup is dropped below contentView with a y offset of
        // -ledt, so its top sits 100dp above the content view's bottom edge.
        int ledt = DensityUtil.dip2px(getApplicationContext(), 100);
        int[] location = new int[2];
        int[] imageLocation = new int[2];
        contentView.getLocationOnScreen(location);
        collectButton.getLocationOnScreen(imageLocation);
        // limitBottom is the screen y 100dp above the content view's bottom; limitTop starts 5dp
        // above the collect button's top.
        int limitBottom = location[1] + contentView.getHeight() - ledt;
        int limitTop = imageLocation[1] - DensityUtil.dip2px(this, 5);

        // If that band is narrower than 150dp, the top limit moves to 5dp below the browse image
        // instead. Example at density 2: content top 0 and height 1600 give limitBottom 1400, and
        // a collect button at 1200 gives limitTop 1190; 210px is under 300px, so limitTop becomes
        // image bottom plus 10.
        if (limitBottom - limitTop < DensityUtil.dip2px(getApplicationContext(), 150)) {
            int expressionBrowseLocation[] = new int[2];
            expressionBrowseView.getLocationOnScreen(expressionBrowseLocation);
            limitTop = expressionBrowseLocation[1] + expressionBrowseView.getHeight() +
                    DensityUtil.dip2px(this, 5);
        }

        buzzwordWindow.setLocationLimit(limitBottom, limitTop);
        buzzwordWindow.showAsDropDown(contentView, 0, -ledt);
    }

    /**
     * Every step reads emotionBean, so this runs after each change to that field; the last steps
     * reposition the buzzword popup if it is open and relabel the report button.
     */
    private void refreshUI() {
        refreshTags();
        refreshCollectStatus();
        refreshEditStatus();
        refreshTitleBarStatus();
        refreshExpressionBrowse();
        refreshBuzzWindow();
        refreshAccusation();
    }

    private void refreshAccusation() {
        // Once reported, the title button becomes a label that cannot be clicked.
        if (emotionBean.isReporting()) {
            reportButton.setText("已举报");
            reportButton.setClickable(false);
        } else {
            reportButton.setText("举报");
            reportButton.setClickable(true);
        }
    }

    private void refreshTags() {
        // Tags are shown only for templates or in edit mode. The add-tag guide is scheduled only
        // in edit mode and only until the preference flag is set.
        if (emotionBean != null && (emotionBean.isTemplate() || justEditExpression)) {
            tagGroup.setTags(emotionBean.getTags());
            if (justEditExpression && !PreferenceUtil.isAddTagGuideShown(this)) {
                // The 500 ms delay lets the tag group lay out, so that the add-tag view's getLeft
                // and getWidth hold real positions.
                tagGroup.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View addTagButton = tagGroup.getAddTagView();

                        if (addTagGuideWindow == null) {
                            addTagGuideWindow = new AddTagGuideWindow(ExpressionBrowseActivity.this);
                        }

                        // An x offset of -left lines the popup up with the parent's left edge, and
                        // the indicator points at the add-tag view's horizontal centre. Example:
                        // left 300 and width 80 give an indicator at 340.
                        addTagGuideWindow.showAsDropDown(addTagButton, -addTagButton.getLeft(), 0);
                        addTagGuideWindow.setIndicatorLeft(addTagButton.getLeft() + addTagButton.getWidth() / 2);

                        // The flag is set as soon as the guide appears, so it is shown at most
                        // once even if the user never dismisses it.
                        PreferenceUtil.setAddTagGuideShown(ExpressionBrowseActivity.this, true);
                    }
                }, 500);
            }

            // The first impression report uses fold code 0, the folded state.
            reportShownTags(0);
        }
    }

    /**
     * Posted so that the count reflects the latest layout. Only shownCount - 1 tags are reported:
     * a count of 4 logs tags 0 to 2, and a count of 1 logs none.
     */
    private void reportShownTags(final int fold) {
        tagGroup.post(new Runnable() {
            @Override
            public void run() {
                if (emotionBean.getTags() != null && emotionBean.getTags().size() > 0) {
                    int shownCount = tagGroup.getCurShownTagCount();
                    if (shownCount > 1) {
                        for (int i = 0; i < shownCount - 1; i++) {
                            MonitorHelper.reportShowTagInExpressionBrowse(fold,
                                    emotionBean.getTags().get(i));
                        }
                    }
                }
            }
        });
    }

    private void refreshCollectStatus() {
        // Own uploads, user-created expressions and local ones get a delete action in place of
        // collect. Otherwise the icon follows getIsFavor, where 0 means not collected.
        if (showDelete()) {
            collectButton.setImageResource(R.drawable.ic_expression_delete);
            collectText.setText(R.string.expression_text_delete);
        } else {
            if (emotionBean.getIsFavor() == 0) {
                collectButton.setImageResource(R.drawable.ic_expression_collect);
                collectText.setText(R.string.expression_text_to_collect);
            } else {
                collectButton.setImageResource(R.drawable.ic_expression_collected);
                collectText.setText(R.string.expression_text_collected);
            }
        }
    }

    private void refreshEditStatus() {
        // Edit is offered only for server templates outside edit mode. Hiding it switches the
        // collect and share margins to the three-button spacing; showing it uses the four-button
        // spacing.
        if (emotionBean.isLocal() || !emotionBean.isTemplate() || justEditExpression) {
            editButton.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) collectButton.getLayoutParams()).setMarginStart(
                    getResources().getDimensionPixelSize(R.dimen.expression_browse_three_button_margin));
            // The same params object is set back on the view so that the changed margin is
            // applied.
            collectButton.setLayoutParams(collectButton.getLayoutParams());

            ((ViewGroup.MarginLayoutParams) shareButton.getLayoutParams()).setMarginEnd(
                    getResources().getDimensionPixelSize(R.dimen.expression_browse_three_button_margin));
            shareButton.setLayoutParams(shareButton.getLayoutParams());
        } else {
            editButton.setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            ((ViewGroup.MarginLayoutParams) collectButton.getLayoutParams()).setMarginStart(
                    getResources().getDimensionPixelSize(R.dimen.expression_browse_four_button_margin));
            collectButton.setLayoutParams(collectButton.getLayoutParams());

            ((ViewGroup.MarginLayoutParams) shareButton.getLayoutParams()).setMarginEnd(
                    getResources().getDimensionPixelSize(R.dimen.expression_browse_four_button_margin));
            shareButton.setLayoutParams(shareButton.getLayoutParams());
        }
    }

    private void refreshTitleBarStatus() {
        // Report appears only for server templates that are not the user's own upload, outside
        // edit mode. In the other branch, the complete button is shown only in edit mode;
        // otherwise it keeps the visibility it already has.
        if (emotionBean != null && emotionBean.isTemplate() && !emotionBean.isUserUpload() &&
                !justEditExpression) {
            reportButton.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.GONE);
        } else {
            if (justEditExpression) {
                completeButton.setVisibility(View.VISIBLE);
            }
            reportButton.setVisibility(View.GONE);
        }
    }


    private void refreshExpressionBrowse() {
        // Expressions that are not templates, shown outside edit mode, lose the container
        // background: both the drawable and the colour are cleared, and colour 0 is transparent.
        if (!justEditExpression && !emotionBean.isTemplate()) {
            expressionContainer.setBackground(null);
            expressionContainer.setBackgroundColor(0);
        }

        // The watermark uses the same condition as sharing a generated image: a template outside
        // edit mode.
        if (emotionBean.isTemplate() && !justEditExpression) {
            expressionBrowseView.setShowWaterMark(true);
        } else {
            expressionBrowseView.setShowWaterMark(false);
        }
    }

    private void refreshBuzzWindow() {
        if (buzzwordWindow != null && buzzwordWindow.isShowing()) {
            showBuzzWordWindow();
        }
    }

    /**
     * Sends getId, the image type, the chosen reason and the GIF flag. On success it sets
     * reporting status 0 on the local bean and relabels the button through isReporting, with no
     * refetch.
     */
    private void reportExpressionTemplate(final Dialog dialog, final int accusationCode) {
        expressionModle.reportExpressionTemplate(getId(), emotionBean.getImgType(), accusationCode,
                emotionBean.getIsGif(), new IGetResultListener() {
            @Override
            public void success(Object data) {
                ToastUtils.showToast(ExpressionBrowseActivity.this, "已收到举报，我们会尽快审核处理");
                emotionBean.setReportingStatus(0);
                refreshAccusation();

                if (dialog != null) {
                    dialog.dismiss();
                }

                MonitorHelper.clickAccusationReasonReport(accusationCode);
            }

            @Override
            public void fial(Object resopnse) {
                dialog.dismiss();
            }
        });

        // The click is logged as soon as the request is sent, whatever its outcome.
        MonitorHelper.reportClickReportInExpressionBrowse();
    }

    /**
     * Every path ends in finishSelfTask. An unaudited template is rechecked first, so the latest
     * bean is stored and a pending audit shows a toast before the task closes.
     */
    private void doComplete() {

        if (!emotionBean.isAuditPassed()) {
            checkTemplateAuditStatus(emotionBean.getUploadId(), new TemplateAuditListener() {
                @Override
                public void onAuditPassed(EmotionBean expressionBean) {
                    emotionBean = expressionBean;
                    finishSelfTask();
                }

                @Override
                public void onAuditPending(EmotionBean expressionBean) {
                    emotionBean = expressionBean;
                    showAuditPendingToast();
                    finishSelfTask();
                }

                @Override
                public void onFail() {
                    finishSelfTask();
                }
            });
        } else {
            finishSelfTask();
        }
    }

    private void finishSelfTask() {
        // Ends the task through the presenter instead of calling finish on this activity alone.
        expressionMakePresenter.finishCurrentTask(ExpressionBrowseActivity.this);
    }

    /**
     * True for the user's uploads, user-created expressions and local ones; this decides both the
     * collect button's icon and what a tap on it does.
     */
    private boolean showDelete() {
        return emotionBean.isUserUpload() || emotionBean.isUserCreatedExpression() ||
                emotionBean.isLocal();
    }

    /**
     * The delete path only opens a confirmation dialog; the collect path chooses like or unlike
     * from the current isFavor.
     */
    private void doCollectOrDelete() {
        if (showDelete()) {
            showDeleteDialog();
            MonitorHelper.reportClickDeleteInExpressionBrowse(from, emotionBean.getImgType());
        } else {
            if (emotionBean.isFavor()) {
                dislikeSingleImage();
            } else {
                likeSingleImage();
            }

            MonitorHelper.reportClickCollectInExpressionBrowse(from, emotionBean.getImgType());
        }
    }

    /**
     * imgId is parsed as a long. The favourite flag changes only after the server reports success;
     * a failure shows a toast and leaves the icon as it was.
     */
    private void likeSingleImage() {
        // 收藏单表情
        expressionModle.likeExpressionImage(emotionBean.getImgType(), Long.valueOf(emotionBean.getImgId()),
                new IGetResultListener() {
                    @Override
                    public void success(Object data) {
                        emotionBean.setIsFavor(true);
                        refreshCollectStatus();
                    }

                    @Override
                    public void fial(Object resopnse) {
                        ToastUtils.showToast(ExpressionBrowseActivity.this, "收藏不成功");
                    }
                });
    }

    /**
     * Mirror of likeSingleImage: the favourite flag is cleared and the icon updated only after the
     * server reports success.
     */
    private void dislikeSingleImage() {
        expressionModle.dislikeExpressionImage(emotionBean.getImgType(),
                Long.valueOf(emotionBean.getImgId()), new IGetResultListener() {
                    @Override
                    public void success(Object data) {
                        emotionBean.setIsFavor(false);
                        refreshCollectStatus();
                    }

                    @Override
                    public void fial(Object resopnse) {
                        ToastUtils.showToast(ExpressionBrowseActivity.this, "取消收藏不成功");
                    }
                });
    }

    /**
     * Deletes by upload id, sent as a one-element list. On success the dialog closes and the
     * screen leaves through source or a task finish; on failure a toast appears and the dialog
     * stays open.
     */
    private void deleteExpressionTemplate(final Dialog dialog) {
        List<Long> longList = new ArrayList<>();
        longList.add(emotionBean.getUploadId());
        expressionModle.deleteExpressionTemplate(longList, new IGetResultListener() {
            @Override
            public void success(Object data) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(source)) {
                    expressionMakePresenter.jumpBackToSourceActivity(ExpressionBrowseActivity.this, source);
                } else {
                    expressionMakePresenter.finishCurrentTask(ExpressionBrowseActivity.this);
                }
            }

            @Override
            public void fial(Object resopnse) {
                ToastUtils.showToast(ExpressionBrowseActivity.this, "删除表情不成功");
            }
        });
    }

    private void showDeleteDialog() {
        // The dialog uses type 0 and closes itself on cancel; confirm passes the dialog to
        // deleteExpressionTemplate, which dismisses it only after a successful delete.
        final Dialog dialog = new ExpressionDialog(this);

        ((ExpressionDialog) dialog).setType(0);
        ((ExpressionDialog) dialog).setTitle(getResources().getString(R.string.delete_expression_title));
        ((ExpressionDialog) dialog).setMessage(getResources().getString(R.string.delete_expression_message));
        ((ExpressionDialog) dialog).setDismissOnCancelClick();
        ((ExpressionDialog) dialog).setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteExpressionTemplate(dialog);
            }
        });

        dialog.show();
    }

    private void saveImageToLocalPath() {
        // The browse view writes the displayed expression to local storage; only the click is
        // logged here.
        expressionBrowseView.saveEmotionToLocal();
        MonitorHelper.reportClickSaveInExpressionBrowse(from, emotionBean.getImgType());
    }

    private void jumpToEdit() {
        // Saves the current overlay text as a keyword preference, then opens the make screen with
        // the displayed image path as a Uri. The upload id is added only for the user's uploads,
        // and fromBrowse is always true.
        PreferenceUtil.saveKeyWord(this, expressionBrowseView.getText());

        Uri imageUri = Uri.parse(expressionBrowseView.getImagePath());

        Intent intent = new Intent(this, ExpressionMakeActivity.class);
        intent.putExtra("imageFile", imageUri);
        if (emotionBean.isUserUpload()) {
            intent.putExtra("expressionId", emotionBean.getUploadId());
        }
        intent.putExtra("fromBrowse", true);
        startActivity(intent);

        MonitorHelper.reportClickEditInExpressionBrowse();
    }

    private void shareExpression() {
        // Local expressions, and uploaded ones whose audit has not passed, are checked before
        // sharing. With an upload id the audit is rechecked: passed shares the fresh bean, while
        // pending or failure only shows a toast. With upload id 0 a toast is shown and no request
        // is made.
        if (emotionBean.isLocal() || (!emotionBean.isAuditPassed() && emotionBean.getUploadId() != 0)) {
            if (emotionBean.getUploadId() != 0) {
                checkTemplateAuditStatus(emotionBean.getUploadId(), new TemplateAuditListener() {
                    @Override
                    public void onAuditPassed(EmotionBean expressionBean) {
                        emotionBean = expressionBean;
                        doShareEmotionBean(expressionBean);
                    }

                    @Override
                    public void onAuditPending(EmotionBean expressionBean) {
                        emotionBean = expressionBean;
                        showAuditPendingToast();
                    }

                    @Override
                    public void onFail() {
                        showAuditPendingToast();
                    }
                });

            } else {
                showAuditPendingToast();
            }
        } else {
            doShareEmotionBean(emotionBean);
        }
    }

    /**
     * The parameter shadows the field, so the dialog is built from the bean passed in, which the
     * audit path sets to the freshly fetched one.
     */
    private void doShareEmotionBean(EmotionBean emotionBean) {
        final ShareDialog shareDialog = new ShareDialog.Builder(ExpressionBrowseActivity.this)
                .create();
        shareDialog.setActivity(ExpressionBrowseActivity.this);
        shareDialog.setShareListener(ExpressionBrowseActivity.this);
        shareDialog.setEmotionBean(emotionBean);
        shareDialog.setEnabled(true);
        // The share dialog's report action opens the same report dialog as the title button.
        shareDialog.setReportAction(this::showReportDialog);
        // Templates outside edit mode share an image generated by the browse view and delivered
        // through a callback, so the path may be set after the dialog is shown; otherwise the
        // displayed image path is set at once.
        if (emotionBean.isTemplate() && !justEditExpression) {
            expressionBrowseView.getGeneratedImage(new ExpressionBrowseView.GenerateImageListener() {
                @Override
                public void onImageGenerated(String imagePath) {
                    shareDialog.setShareLocalFilePath(imagePath);
                }
            });
        } else {
            shareDialog.setShareLocalFilePath(expressionBrowseView.getImagePath());
        }
        shareDialog.show();
    }

    private void showAuditPendingToast() {
        ToastUtils.showToast(ExpressionBrowseActivity.this, "制作成功！系统审核中，稍后可用");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to LoginXShare before the add-tag check runs.
        LoginXShare.getInstance(BaseApp.getContext()).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        // AddTagActivity returning result code 1 triggers a refetch, so that the updated tags are
        // rendered.
        if (requestCode == REQUEST_CODE_ADD_TAG && resultCode == 1) {
            fetchTemplateInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back goes to source when it is set, otherwise the whole task finishes; the
        // default back handling is skipped.
        if (justEditExpression) {
            if (!TextUtils.isEmpty(source)) {
                expressionMakePresenter.jumpBackToSourceActivity(ExpressionBrowseActivity.this, source);
            } else {
                expressionMakePresenter.finishCurrentTask(ExpressionBrowseActivity.this);
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {
        // Outside edit mode a tag tap opens a search for that tag with the current image id; in
        // edit mode the tap is only logged.
        if (!justEditExpression) {
            expressionMakePresenter.openExpressionSearch(ExpressionBrowseActivity.this, tag,
                    emotionBean.getImgId());
        }

        MonitorHelper.reportClickTagInExpressionBrowse(tag);
    }

    @Override
    public void onInputTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {
        // no use
    }

    @Override
    public void onAddTagClick(TagGroup tagGroup, TagGroup.TagView tagView, String tag) {
        // In edit mode an empty imgId means the server id is not yet assigned, so a toast is shown
        // and the info is refetched instead of opening AddTagActivity.
        if (justEditExpression && TextUtils.isEmpty(emotionBean.getImgId())) {
            ToastUtils.showToast(this, "表情上传中，请稍后再试");
            fetchTemplateInfo();
        } else {
            Intent intent = new Intent(ExpressionBrowseActivity.this, AddTagActivity.class);
            intent.putExtra("image_path",
                    expressionBrowseView.getImagePath());
            intent.putExtra("expression_uploadid", emotionBean.getUploadId());
            intent.putExtra("expression_imgid", emotionBean.getImgId());
            // Existing tags are sent as a String array only for the user's uploads.
            if (emotionBean.isUserUpload() && emotionBean.getTags() != null) {
                String[] tags = new String[emotionBean.getTags().size()];
                emotionBean.getTags().toArray(tags);
                intent.putExtra("expression_tags", tags);
            }

            startActivityForResult(intent, REQUEST_CODE_ADD_TAG);
        }

        MonitorHelper.reportClickAddTagInExpressionBrowse(from, emotionBean.getImgType());
    }

    @Override
    public void onTextChecked(String text) {
        // Puts the chosen buzzword on the image and logs that text.
        expressionBrowseView.setText(text);

        MonitorHelper.reportClickTextInExpressionBrowse(text);
    }

    @Override
    public void onNoTextChecked() {
        // Called when no text is chosen, to restore the browse view's original text.
        expressionBrowseView.resetText();
    }

    @Override
    public void onStart(PlatformType type) {
        // Platform codes sent in the report: 0 WEIXIN, 1 QQ, 2 WEIXIN_CIRCLE, 4 QZONE; other
        // platform types are not reported.
        if (type == PlatformType.WEIXIN) {
            MonitorHelper.reportClickShareInExpressionBrowse(0, from, emotionBean.getImgType());
        } else if (type == PlatformType.QQ) {
            MonitorHelper.reportClickShareInExpressionBrowse(1, from, emotionBean.getImgType());
        } else if (type == PlatformType.WEIXIN_CIRCLE) {
            MonitorHelper.reportClickShareInExpressionBrowse(2, from, emotionBean.getImgType());
        } else if (type == PlatformType.QZONE) {
            MonitorHelper.reportClickShareInExpressionBrowse(4, from, emotionBean.getImgType());
        }
    }

    @Override
    public void onShareSuccess(PlatformType type) {

    }

    @Override
    public void onCancel(PlatformType type) {

    }

    @Override
    public void onError(PlatformType type, Throwable error) {

    }

    @Override
    public void onSizeFixed() {
        // Once the browse view settles its size the popup limits may have changed, so the popup is
        // repositioned after 500 ms; this has an effect only if it is showing.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshBuzzWindow();
            }
        }, 500);

    }

    /**
     * Fetches by the current bean's upload id and stores the fetched bean in the field before
     * calling back. Exactly one of onAuditPassed, onAuditPending or onFail runs; null data, a null
     * payload and a request failure all lead to onFail, and a null listener is skipped.
     */
    private void checkTemplateAuditStatus(long emotionId, final TemplateAuditListener templateAuditListener) {
        expressionModle.getExpressionTemplateInfo(emotionBean.getUploadId(), new IGetResultListener() {
            @Override
            public void success(Object data) {
                if (data != null) {
                    TemplateInfoResponse response = (TemplateInfoResponse) data;
                    if (response.getData() != null) {
                        emotionBean = response.getData();

                        if (emotionBean.isAuditPassed()) {
                            if (templateAuditListener != null) {
                                templateAuditListener.onAuditPassed(emotionBean);
                            }
                        } else {
                            if (templateAuditListener != null) {
                                templateAuditListener.onAuditPending(emotionBean);
                            }
                        }
                    } else {
                        if (templateAuditListener != null) {
                            templateAuditListener.onFail();
                        }
                    }
                } else {
                    if (templateAuditListener != null) {
                        templateAuditListener.onFail();
                    }
                }
            }

            @Override
            public void fial(Object resopnse) {
                if (templateAuditListener != null) {
                    templateAuditListener.onFail();
                }
            }
        });
    }

    /**
     * Outcome callbacks for checkTemplateAuditStatus; the passed and pending callbacks receive the
     * bean already stored in emotionBean.
     */
    interface TemplateAuditListener {
        void onAuditPassed(EmotionBean expressionBean);

        void onAuditPending(EmotionBean expressionBean);

        void onFail();
    }
}
