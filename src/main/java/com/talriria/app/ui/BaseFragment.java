/*
 * Fragment base with a destroyed flag and a reusable loading dialog built from the host activity.
 * On destruction the dialog is dismissed and dropped so it is not kept past the fragment.
 */
package com.talriria.app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talriria.app.R;

public class BaseFragment extends Fragment implements DialogInterface.OnCancelListener {

    public boolean mDestoryed;
    private Dialog mLoadingDialog;

    @Override
    public void onDestroy() {
        mDestoryed = true;
        dismissLoadDialog();
        // Dropping the reference means a later showLoadDialog call builds a fresh dialog.
        mLoadingDialog = null;
        super.onDestroy();
    }

    /**
     * Dismisses the dialog if it is showing and builds it once, with this fragment as cancel
     * listener. Cancelable is reset on every call, and the tip text is hidden when msg is empty or
     * null.
     */
    public void showLoadDialog(String msg, boolean cancelable) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(getActivity(), R.style.FullScreenDialogTheme);
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_material_loading, null);
            mLoadingDialog.setContentView(v);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setOnCancelListener(this);
        }
        mLoadingDialog.setCancelable(cancelable);
        TextView tvTips = mLoadingDialog.findViewById(R.id.tvTips);
        if (!TextUtils.isEmpty(msg)) {
            tvTips.setText(msg);
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
        mLoadingDialog.show();
    }

    public void dismissLoadDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
