package org.oblator.com.transaction.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import org.oblator.com.transaction.customview.LoadingDialog;

/**
 * Base tab page. Subclasses inflate their layout in onCreateView and find their views in
 * init(View, Bundle), which onViewCreated calls. The loading-dialog helpers work as
 * BaseActivity's, on the hosting activity.
 */
public class BaseFragment extends Fragment {

    protected LoadingDialog loadingDialog = null;

    public BaseFragment() {
        super();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view, savedInstanceState);
    }

    /**
     * 初始化控件，由子类实现
     */
    protected void init(View view, Bundle savedInstanceState) {
    }

    /**
     * An existing dialog is cancelled and shown again. A new one is created only when the field is
     * null.
     */
    public void loadingDialogShow(boolean isBack) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        } else {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show(isBack);
    }

    /**
     * Setting the field to null after dismissing makes the next loadingDialogShow create a fresh
     * dialog.
     */
    public void onDismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
