package com.tallalix.updateself.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.tallalix.updateself.download.HttpManager.UpdateInfo;
import com.tallalix.updateself.helper.Logger;
import com.tallalix.updateself.helper.NetworkChecker;
import com.tallalix.updateself.helper.TextFormatter;
import com.tallalix.updateself.helper.Util;
import com.tallalix.updateself.update.DownloadManager;
import com.tallalix.updateself.update.UpdateMonitor;
import com.oblevel.browser.settings.utils.DownloadUtils;

import java.lang.ref.WeakReference;

import com.fenvezo.polyunion.util.ResourceIds;
import com.oblevel.sdk.news.utils.ToastUtil;
import unnamed.ViewBinder;

/**
 * dialog for notify user which version is need to update.
 */
public class UpdateDialogActivity extends AlertActivity implements
        DialogInterface.OnClickListener,
        DownloadManager.DownloadListener2 {
    /**
     * Intent extra holding one of the DIALOG_* ids below; parseArgs reads it.
     */
    public static final String EXTRA_DIALOG = "alert.extra.dialog";

    public static final String STOP = "stop";

    public static final int DIALOG_NORMAL = 1;

    public static final int DIALOG_NORMAL_MOBILE = 2;

    public static final int DIALOG_NORMAL_NETERROR = 3;

    public static final int DIALOG_PROGRESS = 4;

    public static final int DIALOG_NORMAL_DOWNLOAD = 5;

    public static final int DIALOG_NORMAL_CONNERROR = 6;

    private static final String TAG = "InstallAlertActivity";

    protected Context mApp;

    protected int mDialogId;

    private boolean mDialogCancelled = true;

    private MyBroadcastReceiver mBroadcastReceiver;

    private NetworkChecker mNetworkHelper;

    private ProgressBar mProgressBar;

    private TextView mProgressText;

    private DownloadManager mDownManager;

    private int mDownloadSize = 0;

    public static int sShowDialogId;

    private void initBroadcast() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.tallalix.updateself.action.CANCEL_DIALOG");
        mApp.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    public static void show(Context context, int dialogId, Bundle info) {
        Intent intent = new Intent("com.tallalix.updateself.action.AlertActivity");
        // Limits the implicit action to this app's own package.
        intent.setPackage(Util.getAppPackageName(context.getApplicationContext()));
        // Needed because the caller may be a non-activity context such as a service or receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_DIALOG, dialogId);
        // info is added after EXTRA_DIALOG, so a key of that name in info replaces dialogId. A
        // null or empty bundle adds nothing.
        if(info != null && !info.isEmpty())
            intent.putExtras(info);
        context.startActivity(intent);
        UpdateMonitor.getInstance(context).setUpdateInterval(dialogId);
    }

    public static void stop(Context context) {
        // Relaunches only while onResume has marked a dialog visible; otherwise no activity is
        // started.
        if (Util.getDialogVisible(context)) {
            Intent intent = new Intent(context, UpdateDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(STOP, true);
            context.startActivity(intent);
        }
    }

    /**
     * Notifies the cancel listener, then dismisses, which also notifies the dismiss listener.
     */
    public void cancel() {
        // A copy is sent because a Message is recycled after delivery; the stored one must stay
        // usable for later calls.
        if (mCancelMessage != null) {
            Message.obtain(mCancelMessage).sendToTarget();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Posted, not called, so the listener runs later on the handler's looper, after
        // super.dismiss() has returned.
        if (mDismissMessage != null) {
            Message.obtain(mDismissMessage).sendToTarget();
        }
        super.dismiss();
    }

    protected void initUi() {
        final UpdateInfo updateInfo = Util.getAvailableUpdate(mApp);
        mDownloadSize = Util.getDownloadSize(mApp);
        View parent = View.inflate(mApp, ResourceIds.getLayoutId(mApp, "updateself_dialog_custom_content"), null);

        String versionName = null;
        String message = null;
        String sizeMessage = null;
        // Every case except DIALOG_NORMAL reads updateInfo, so those ids need a saved update.
        // DIALOG_NORMAL shows the custom view without setting its texts.
        switch (mDialogId) {
            case DIALOG_NORMAL:
                // Each chain ends with setCancelable(false).complete(), so mCancelable is false
                // for every dialog. The later setCanceledOnTouchOutside(false) does not turn it
                // back on, and Back does nothing.
                Builder.getInstance(this).setView(parent)
                        .setTitle(ResourceIds.getStringId(mApp, "updateself_verison_update"))
                        .setPositiveButton(ResourceIds.getStringId(mApp, "updateself_update"), this)
                        .setCancelable(false).complete()
                        .setCanceledOnTouchOutside(false);
                break;
            case DIALOG_NORMAL_MOBILE:
                versionName = mApp.getString(ResourceIds.getStringId(mApp, "updateself_verison_name"), updateInfo.versionName);
                message = mApp.getString(ResourceIds.getStringId(mApp, "updateself_download_is_not_wifi"));
                sizeMessage = mApp.getString(ResourceIds.getStringId(mApp, "updateself_version_size"), DownloadUtils.INSTANCE.formatFileSize(updateInfo.fileSize));
                ViewBinder.setText(parent, android.R.id.message, versionName);
                ViewBinder.setText(parent, android.R.id.text1, message);
                ViewBinder.setText(parent, android.R.id.text2, sizeMessage);
                mProgressBar = (ProgressBar) parent.findViewById(android.R.id.progress);
                mProgressBar.setVisibility(View.GONE);
                Builder.getInstance(this).setView(parent)
                        .setTitle(ResourceIds.getStringId(mApp, "updateself_verison_update"))
                        .setPositiveButton(ResourceIds.getStringId(mApp, "updateself_download_continue"), this)
                        .setCancelable(false).complete()
                        .setCanceledOnTouchOutside(false);
                break;
            case DIALOG_NORMAL_NETERROR:
                versionName = mApp.getString(ResourceIds.getStringId(mApp, "updateself_verison_name"), updateInfo.versionName);
                message = mApp.getString(ResourceIds.getStringId(mApp, "updateself_network_error"));
                sizeMessage = mApp.getString(ResourceIds.getStringId(mApp, "updateself_version_size"), DownloadUtils.INSTANCE.formatFileSize(updateInfo.fileSize));
                ViewBinder.setText(parent, android.R.id.message, versionName);
                ViewBinder.setText(parent, android.R.id.text1, message);
                ViewBinder.setText(parent, android.R.id.text2, sizeMessage);
                mProgressBar = (ProgressBar) parent.findViewById(android.R.id.progress);
                mProgressBar.setVisibility(View.GONE);
                Builder.getInstance(this).setView(parent)
                        .setTitle(ResourceIds.getStringId(mApp, "updateself_verison_update"))
                        .setPositiveButton(ResourceIds.getStringId(mApp, "updateself_try_again"), this)
                        .setCancelable(false).complete()
                        .setCanceledOnTouchOutside(false);
                break;
            case DIALOG_NORMAL_CONNERROR:
                versionName = mApp.getString(ResourceIds.getStringId(mApp, "updateself_verison_name"), updateInfo.versionName);
                message = mApp.getString(ResourceIds.getStringId(mApp, "updateself_download_connect_error"));
                sizeMessage = mApp.getString(ResourceIds.getStringId(mApp, "updateself_version_size"), DownloadUtils.INSTANCE.formatFileSize(updateInfo.fileSize));
                ViewBinder.setText(parent, android.R.id.message, versionName);
                ViewBinder.setText(parent, android.R.id.text1, message);
                ViewBinder.setText(parent, android.R.id.text2, sizeMessage);
                mProgressBar = (ProgressBar) parent.findViewById(android.R.id.progress);
                mProgressBar.setVisibility(View.GONE);
                Builder.getInstance(this).setView(parent)
                        .setTitle(ResourceIds.getStringId(mApp, "updateself_verison_update"))
                        .setPositiveButton(ResourceIds.getStringId(mApp, "updateself_try_again"), this)
                        .setCancelable(false).complete()
                        .setCanceledOnTouchOutside(false);
                break;
            case DIALOG_NORMAL_DOWNLOAD:
                versionName = mApp.getString(ResourceIds.getStringId(mApp,"updateself_verison_name"),updateInfo.versionName);
                // The leading newline puts the change log on its own line below the label in the
                // formatted string.
                String changeLog = "\n" + TextFormatter.formatDescription(updateInfo.content);
                message = mApp.getString(ResourceIds.getStringId(mApp,"updateself_verison_content"),changeLog);
                sizeMessage = mApp.getString(ResourceIds.getStringId(mApp,"updateself_version_size"),DownloadUtils.INSTANCE.formatFileSize(updateInfo.fileSize));
                ViewBinder.setText(parent,android.R.id.message,versionName);
                ViewBinder.setText(parent,android.R.id.text1,message);
                ViewBinder.setText(parent,android.R.id.text2,sizeMessage);

                mProgressBar = (ProgressBar)parent.findViewById(android.R.id.progress);
                mProgressBar.setVisibility(View.GONE);

                // Update type 1 shows an exit button, whose click calls stopDownload and
                // startApplication. Any other type shows a plain "no".
                CharSequence buttonText = updateInfo.updateType == 1 ?
                        mApp.getString(ResourceIds.getStringId(mApp,"updateself_exit")) :
                        mApp.getText(android.R.string.no);
                Builder.getInstance(this).setView(parent)
                        .setTitle(ResourceIds.getStringId(mApp,"updateself_verison_update"))
                        .setPositiveButton(ResourceIds.getStringId(mApp,"updateself_update"),this)
                        .setNegativeButton(buttonText,this)
                        .setCancelable(false).complete()
                        .setCanceledOnTouchOutside(false);
                break;
            case DIALOG_PROGRESS:
                versionName = mApp.getString(ResourceIds.getStringId(mApp,"updateself_verison_name"),updateInfo.versionName);
                message = mApp.getString(ResourceIds.getStringId(mApp,"updateself_downloading"));
                sizeMessage = mApp.getString(ResourceIds.getStringId(mApp,"updateself_version_size"),DownloadUtils.INSTANCE.formatFileSize(updateInfo.fileSize));
                ViewBinder.setText(parent,android.R.id.message,versionName);
                ViewBinder.setText(parent,android.R.id.text1,message);
                ViewBinder.setText(parent,android.R.id.text2,sizeMessage);
                // Seeds the bar with mDownloadSize, the count saved by the previous progress
                // dialog, before any onProgress arrives.
                ViewBinder.setProgress(parent,android.R.id.progress,(int)updateInfo.fileSize,mDownloadSize);

                mProgressBar = (ProgressBar) parent.findViewById(android.R.id.progress);
                mProgressText = (TextView) parent.findViewById(ResourceIds.getViewId(mApp,"download"));
                mProgressText.setVisibility(View.VISIBLE);
                // Left empty until the first onProgress fills in the percentage.
                mProgressText.setText("");
                // No buttons are set, so the progress dialog is closed by onFinished or the
                // receiver rather than by the user.
                Builder.getInstance(this).setView(parent)
                        .setTitle(ResourceIds.getStringId(mApp,"updateself_verison_update"))
                        .setMessage(null)
                        .setCancelable(false).complete()
                        .setCanceledOnTouchOutside(false);
                break;
            // Reached for any id outside 1 to 6. It is thrown from onCreate, so an unknown id ends
            // the activity with an exception.
            default:
                throw new IllegalArgumentException("Non-support dialog " + mDialogId);

        }
    }

    /**
     * Back cancels only when mCancelable is set; every dialog built in initUi sets it false.
     */
    public void onBackPressed() {
        if (mCancelable) {
            cancel();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A click with no saved update is only logged.
        final UpdateInfo updateInfo = Util.getAvailableUpdate(mApp);
        if (updateInfo == null) {
            Logger.log(TAG, "save info is not");
            return;
        }
        switch (mDialogId) {
            // These dialogs do nothing on click.
            case DIALOG_NORMAL:
            case DIALOG_PROGRESS:
                break;
            case DIALOG_NORMAL_MOBILE:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // On the mobile and error dialogs the button acts only for update type 1; for
                    // other types the click does nothing here.
                    if (updateInfo.updateType == 1) {
                        DownloadManager.downloadOnMobile(mApp);
                    }
                }
                break;
            case DIALOG_NORMAL_NETERROR:
            case DIALOG_NORMAL_CONNERROR:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (updateInfo.updateType == 1) {
                        DownloadManager.retryDownload(mApp);
                    }
                }
                break;
            case DIALOG_NORMAL_DOWNLOAD:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    if (updateInfo.updateType == 1) {
                        // finish() does not stop this method, so the download stop and application
                        // start still run.
                        finish();
                        DownloadManager.stopDownload(mApp);
                        UpdateMonitor.getInstance(mApp).startApplication();
                    }
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Type 2 on a mobile connection calls downloadOnMobile and shows a toast;
                    // every other case goes through startDownload.
                    if(updateInfo.updateType == 2
                            && mNetworkHelper.isMobileConnected()) {
                        DownloadManager.downloadOnMobile(mApp);
                        ToastUtil.INSTANCE.showShortToast(mApp ,mApp.getString(ResourceIds.getStringId(mApp, "updateself_download_use_mobile")));
                    } else {
                        DownloadManager.startDownload(mApp);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Non-support dialog.");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.trace(new String[]{TAG});
        // Set first because initUi and initBroadcast both use it.
        mApp = getApplicationContext();
        if (getIntent().getBooleanExtra(STOP, false)) {
            finish();
            return;
        }
        parseArgs(getIntent());
        // initUi only fills mAlertParams through Builder, so it runs after mApp and mDialogId are
        // set and before setupAlert().
        initUi();
        setupAlert();

        mNetworkHelper = UpdateMonitor.getInstance(mApp).getNetworkChecker();

        // Registered only after mNetworkHelper is set, because the receiver reads it and the
        // sticky connectivity broadcast arrives as soon as the receiver is registered.
        initBroadcast();

        if (mDialogId == DIALOG_PROGRESS) {
            // Only the progress dialog listens for download events, keyed by TAG; onDestroy
            // removes the same key.
            mDownManager = UpdateMonitor.getInstance(mApp).getUpdateWorker();
            mDownManager.registerListener(TAG, this);
        }
    }

    @Override
    protected void onDestroy() {
        Logger.trace(new String[]{TAG});

        // mDownManager and the listener exist only for DIALOG_PROGRESS, so this uses the same test
        // as onCreate.
        if (mDialogId == DIALOG_PROGRESS) {
            mDownManager.unregisterListener(TAG);
            // Saves the last reported byte count. The next DIALOG_PROGRESS instance reads it back
            // in initUi and starts its bar from there.
            Util.setDownloadSize(this.mApp, mDownloadSize);
        }

        super.onDestroy();
        // The receiver was registered on the application context, so it is unregistered on that
        // same context; otherwise it would outlive the activity.
        if (this.mBroadcastReceiver != null) {
            mApp.unregisterReceiver(this.mBroadcastReceiver);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getBooleanExtra(STOP, false)) {
            finish();
        }
    }

    @Override
    public void onFinished(int errorCode) {
        Logger.log(TAG, String.valueOf(errorCode));
        // Codes 0, 1, 2, 3 and 6 close the dialog. Code 4 keeps it open and sets the HTTP timeout
        // flag, which then stops a connectivity change from closing the network-error dialog. Any
        // other code is only logged.
        switch (errorCode) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
                finish();
                break;
            case 4:
                Util.setHttpTimeout(mApp, true);
                break;
        }
    }

    @Override
    public void onProgress(int transferredBytes, int totalBytes) {
        // Only the progress dialog sets mProgressText; in the other dialogs it stays null.
        if (DIALOG_PROGRESS == mDialogId) {
            // Kept so onDestroy can persist it.
            mDownloadSize = transferredBytes;
            // Max is taken from each callback rather than only from the file size used in initUi.
            mProgressBar.setMax(totalBytes);
            mProgressBar.setProgress(transferredBytes);
            // Float division: 512 of 2048 bytes gives 0.25 for formatPercent. An unknown total
            // (0) shows 0%.
            mProgressText.setText(mApp.getString(ResourceIds.getStringId(mApp, "updateself_downloaded"),
                    TextFormatter.formatPercent(totalBytes > 0 ? (float) transferredBytes/totalBytes : 0F)));
        }
    }

    @Override
    protected void onResume() {
        Logger.log(TAG, "mDialogId = " + mDialogId);
        super.onResume();
        // stop() reads this flag and relaunches the activity only while it is set.
        Util.setDialogVisible(mApp, true);
        // Records which dialog is on screen; onStop reads it to decide whether this instance still
        // owns the visible flag.
        sShowDialogId = mDialogId;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        Logger.log(TAG, "mDialogId = " + mDialogId + sShowDialogId);
        super.onStop();
        // Compared by dialog id, not by instance. A newly shown dialog resumes before the old one
        // stops, so the old one must not clear the flag the new one just set. An old instance with
        // the same id as the new one still clears it.
        if(sShowDialogId == mDialogId) {
            Util.setDialogVisible(mApp, false);
        }
    }

    protected void parseArgs(Intent intent) {
        // A missing extra falls back to DIALOG_NORMAL.
        mDialogId = intent.getIntExtra(EXTRA_DIALOG, DIALOG_NORMAL);
    }

    public void onConnected() {

    }

    protected class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.log(TAG, "mDialogId = " + action + mDialogId + sShowDialogId);
            // Only the two actions in the filter arrive, so action is not null.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // While the timeout flag from onFinished(4) is set, regaining connectivity leaves
                // the dialog open. Only DIALOG_NORMAL_NETERROR closes itself here.
                if (mNetworkHelper.isConnected() && !Util.getHttpTimeout(mApp)) {
                    if(UpdateDialogActivity.this.mDialogId == DIALOG_NORMAL_NETERROR) {
                        finish();
                    }
                }else{
                    Logger.d(TAG, "network error, Auto download disabled.");
                }
            } else if (action.equals("com.tallalix.updateself.action.CANCEL_DIALOG")) {
                // The cancel action closes any dialog type, but only while a network is connected.
                if(mNetworkHelper.isConnected()) {
                    finish();
                }else{
                    Logger.d(TAG, "network error, Auto download disabled.");
                }
            }
        }
    }
    protected static class Builder {

        private final AlertController.AlertParams P;

        public Builder(Context context) {

            // The context must be an UpdateDialogActivity, or this throws ClassCastException.
            // Every Builder writes into that activity's own mAlertParams, so separate builders
            // share one set of params.
            P = ((UpdateDialogActivity) context).mAlertParams;
        }

        public static Builder getInstance(Context context) {
            return new Builder(context);
        }

        /**
         * Copies the cancel flag and listeners from the params into the activity. It returns the
         * activity, not the builder, so the chain continues with activity methods.
         */
        public UpdateDialogActivity complete() {
            final UpdateDialogActivity dialog = (UpdateDialogActivity) P.mContext;

            dialog.setCancelable(P.mCancelable);
            // A cancelable dialog also closes on outside touch; a non-cancelable one leaves the
            // window setting alone here.
            if (P.mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(P.mOnCancelListener);
            // The dismiss listener is wired only on API 17 and above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                dialog.setOnDismissListener(P.mOnDismissListener);
            }

            return dialog;
        }

        public Context getContext() {
            return P.mContext;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * This should be an array type i.e. R.array.foo.
         *
         * @param itemsId the resource id of an array i.e. R.array.foo
         * @param listener notified of item clicked
         */
        public Builder setItems(int itemsId, OnClickListener listener) {
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * Set a list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @param items the items to be displayed.
         * @param listener notified of item clicked.
         */
        public Builder setItems(CharSequence[] items, OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * Set a list of items, which are supplied by the given {@link ListAdapter},
         * to be displayed in the dialog as the content, you will be notified of the
         * selected item via the supplied listener.
         *
         * @param adapter the {@link ListAdapter} to supply the list of items
         * @param listener notified of item clicked
         */
        public Builder setAdapter(final ListAdapter adapter, final OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * Set a list of items, which are supplied by the given {@link Cursor},
         * to be displayed in the dialog as the content, you will be notified
         * of the selected item via the supplied listener.
         *
         * @param cursor the {@link Cursor} to supply the list of items.
         * @param listener notified of item clicked.
         * @param labelColumn the column name on the cursor containing the string to display
         *          in the label.
         */
        public Builder setCursor(final Cursor cursor, final OnClickListener listener,
                                 String labelColumn) {
            P.mCursor = cursor;
            P.mLabelColumn = labelColumn;
            P.mOnClickListener = listener;
            return this;
        }

        /**
         * Set a multi-choice list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         * This should be an array type i.e. R.array.foo of {CharSequence}.
         *
         * @param itemsId the resource id of an array i.e. R.array.foo.
         * @param checkedItems specifies which items are checked.
         * @param listener notified when an item on the list is clicked.
         */
        public Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                                           OnMultiChoiceClickListener listener) {
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnCheckboxClickListener = listener;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        /**
         * Set a multi-choice list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @param items the text of the items to be displayed in the list.
         * @param checkedItems specifies which items are checked.
         * @param listener notified when an item on the list is clicked.
         */
        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                           OnMultiChoiceClickListener listener) {
            P.mItems = items;
            P.mOnCheckboxClickListener = listener;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        /**
         * Set a multi-choice list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @param cursor the cursor used to provide the items.
         * @param isCheckedColumn specifies the column name on the cursor to use to
         *          determine whether a checkbox is checked or not.
         * @param labelColumn  The column name on the cursor  containing the string
         *          to display in the label.
         * @param listener notified when an item on the list is clicked.
         */
        public Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn,
                                           String labelColumn, OnMultiChoiceClickListener listener) {
            P.mCursor = cursor;
            P.mOnCheckboxClickListener = listener;
            P.mIsCheckedColumn = isCheckedColumn;
            P.mLabelColumn = labelColumn;
            P.mIsMultiChoice = true;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * @see #setCancelable(boolean)
         * @see #setOnDismissListener(android.content.DialogInterface.OnDismissListener)
         *
         * @param onCancelListener the listener that will be called when the dialog is canceled
         */
        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            P.mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            P.mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnKeyListener(OnKeyListener onKeyListener) {
            P.mOnKeyListener = onKeyListener;
            return this;
        }

        /**
         * Set a single-choice list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener. This should
         * be an array type i.e. R.array.foo.
         *
         * @param itemsId the resource id of an array i.e. R.array.foo
         * @param checkedItem specifies which item is checked.
         * @param listener notified when an item on the list is clicked.
         */
        public Builder setSingleChoiceItems(int itemsId, int checkedItem,
                                            OnClickListener listener) {
            P.mItems = P.mContext.getResources().getTextArray(itemsId);
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        /**
         * Sets a single-choice list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @param cursor the cursor to retrieve the items from.
         * @param checkedItem specifies which item is checked.
         * @param labelColumn The column name on the cursor containing the string to display
         *          in the label.
         * @param listener notified when an item on the list is clicked.
         */
        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                            OnClickListener listener) {
            P.mCursor = cursor;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mLabelColumn = labelColumn;
            P.mIsSingleChoice = true;
            return this;
        }

        /**
         * Sets a single-choice list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @param items the items to be displayed.
         * @param checkedItem specifies which item is checked.
         * @param listener   notified when an item on the list is clicked.
         */
        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                            OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        /**
         * Sets a single-choice list of items to be displayed in the dialog as the content,
         * you will be notified of the selected item via the supplied listener.
         *
         * @param adapter the {@link ListAdapter} to supply the list of items.
         * @param checkedItem  specifies which item is checked.
         * @param listener notified when an item on the list is clicked.
         */
        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem,
                                            OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        /**
         * Set the text of the body of the dialog.
         *
         * @param message The text of the message to be displayed.
         */
        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        /**
         * Set the body of the dialog to be the text supplied by the given
         * resource.
         *
         * @param messageId The resource id of the text to be displayed in the dialog.
         */
        public Builder setMessage(int messageId) {
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        /**
         * Set a custom view to be used as the title of the dialog.
         */
        public Builder setCustomTitle(View customTitleView) {
            P.mCustomTitleView = customTitleView;
            return this;
        }

        /**
         * Sets the icon of the dialog from a resource id.
         */
        public Builder setIcon(int iconId) {
            P.mIconId = iconId;
            return this;
        }

        /**
         * Sets The icon of the dialog.
         */
        public Builder setIcon(Drawable icon) {
            P.mIcon = icon;
            return this;
        }

        /**
         * Set an icon as supplied by a theme attribute. e.g.
         * android.R.attr.alertDialogIcon.
         *
         * @param attrId ID of a theme attribute that points to a drawable resource.
         */
        public Builder setIconAttribute(int attrId) {
            TypedValue out = new TypedValue();
            // Resolves references through to the final resource. If the theme lacks the attribute,
            // resourceId stays 0.
            P.mContext.getTheme().resolveAttribute(attrId, out, true);
            P.mIconId = out.resourceId;
            return this;
        }

        /**
         * Set the title using the given resource id.
         *
         * @param titleId the resource id of the title
         */
        public Builder setTitle(int titleId) {
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        /**
         * Set the title displayed in the dialog.
         *
         * @param title The title of the dialog
         */
        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        /**
         * Sets a click listener or a null listener for the positive button of the dialog.
         *
         * @param textId the resource id of the text to display in the positive button
         * @param listener The {@link OnClickListener} to use.
         */
        public Builder setPositiveButton(int textId, final OnClickListener listener) {
            P.mPositiveButtonText = P.mContext.getText(textId);
            P.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Sets a click listener or a null listener for the positive button of the dialog.
         *
         * @param text The text to display in the positive button
         * @param listener The {@link OnClickListener} to use.
         */
        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        /**
         * Sets a click listener or a null listener for the negative button of the dialog.
         *
         * @param textId the resource id of the text to display in the negative button
         * @param listener The {@link OnClickListener} to use.
         */
        public Builder setNegativeButton(int textId, final OnClickListener listener) {
            P.mNegativeButtonText = P.mContext.getText(textId);
            P.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Sets a click listener or a null listener for the negative button of the dialog.
         *
         * @param text The text to display in the negative button.
         * @param listener The {@link OnClickListener} to use.
         */
        public Builder setNegativeButton(CharSequence text, final OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        /**
         * Sets a click listener or a null listener for the neutral button of the dialog.
         *
         * @param textId the resource id of the text to display in the neutral button
         * @param listener The {@link OnClickListener} to use.
         */
        public Builder setNeutralButton(int textId, final OnClickListener listener) {
            P.mNeutralButtonText = P.mContext.getText(textId);
            P.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * Sets a click listener or a null listener for the neutral button of the dialog.
         *
         * @param text The text to display in the neutral button
         * @param listener The {@link OnClickListener} to use.
         */
        public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        /**
         * Sets a callback used when an item in a selection list is selected.
         *
         * @param listener The callback that will run
         */
        public Builder setOnItemSelectedListener(final AdapterView.OnItemSelectedListener listener) {
            P.mOnItemSelectedListener = listener;
            return this;
        }

        /**
         * Set a custom view resource to be the contents of the Dialog. The
         * resource id is only applied on API 21 and above.
         *
         * @param layoutResId Resource ID to be inflated.
         */
        public Builder setView(int layoutResId) {
            P.mView = null;
            // The layout id is stored only on API 21 and up. On older releases P.mView is still
            // cleared, so the dialog gets no custom view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                P.mViewLayoutResId = layoutResId;
            }
            P.mViewSpacingSpecified = false;
            return this;
        }

        /**
         * Sets a custom view to be the contents of the alert dialog.
         *
         * @param view The view to use as the contents of the dialog.
         */
        public Builder setView(View view) {
            P.mView = view;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clearing the layout id keeps it from competing with the given view.
                P.mViewLayoutResId = 0;
            }
            P.mViewSpacingSpecified = false;
            return this;
        }

        /**
         * Sets a custom view to be the contents of the alert dialog, along with the
         * padding values(in pixels).
         *
         * @param view The view to use as the contents of the dialog.
         * @param viewSpacingLeft The left padding in pixels
         * @param viewSpacingTop The top padding in pixels
         * @param viewSpacingRight The right padding in pixels
         * @param viewSpacingBottom The bottom padding in pixels
         */
        public Builder setView(View view, int viewSpacingLeft, int viewSpacingTop,
                               int viewSpacingRight, int viewSpacingBottom) {
            P.mView = view;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                P.mViewLayoutResId = 0;
            }
            P.mViewSpacingSpecified = true;
            P.mViewSpacingLeft = viewSpacingLeft;
            P.mViewSpacingTop = viewSpacingTop;
            P.mViewSpacingRight = viewSpacingRight;
            P.mViewSpacingBottom = viewSpacingBottom;
            return this;
        }

        /**
         * Sets the recycle-on-measure flag of the dialog.
         */
        public Builder setRecycleOnMeasureEnabled(boolean enable) {
            P.mRecycleOnMeasure = enable;
            return this;
        }

        /**
         * Sets the Dialog to use the inverse background
         *
         * @param useInverseBackground whether to use the inverse background
         */
        public Builder setInverseBackgroundForced(boolean useInverseBackground) {
            P.mForceInverseBackground = useInverseBackground;
            return this;
        }

    }

    private Message mCancelMessage;

    private Message mDismissMessage;

    /**
     * These only need to differ from each other; ListenersHandler switches on them.
     */
    private static final int CANCEL = 68;

    private static final int DISMISS = 67;

    /**
     * Created while the activity is constructed on the main thread, so listener messages run on
     * the main looper.
     */
    private Handler mListenersHandler = new ListenersHandler(this);

    protected boolean mCancelable = true;

    int mIndex = 0;

    public void setCancelable(boolean flag) {
        mCancelable = flag;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        // Enabling close on outside touch forces cancelable on; disabling it leaves mCancelable as
        // it was.
        if (cancel && !mCancelable) {
            mCancelable = true;
        }
        getWindow().setCloseOnTouchOutside(cancel);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (listener != null) {
            // The Message is built once with the listener as obj, and cancel() sends copies of it.
            // A null listener clears it, so cancel() skips notification.
            mCancelMessage = mListenersHandler.obtainMessage(CANCEL, listener);
        } else {
            mCancelMessage = null;
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (listener != null) {
            // Works like setOnCancelListener, for dismiss().
            mDismissMessage = mListenersHandler.obtainMessage(DISMISS, listener);
        } else {
            mDismissMessage = null;
        }
    }

    /**
     * Static, with a weak reference, so queued listener messages do not keep a destroyed activity
     * alive. Listeners may then receive null.
     */
    private static final class ListenersHandler extends Handler {

        private WeakReference<DialogInterface> mDialog;

        public ListenersHandler(UpdateDialogActivity dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case DISMISS:
                    ((OnDismissListener) msg.obj).onDismiss(mDialog.get());
                    break;

                case CANCEL:
                    ((OnCancelListener) msg.obj).onCancel(mDialog.get());
                    break;
            }
        }
    }
}
