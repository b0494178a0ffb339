package com.brivilio.cotton.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.brivilio.cotton.activity.base.BaseActivity;
import com.brivilio.cotton.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over an ArrayList of T. Subclasses build each row in setConvertView.
 */
public abstract class ABaseAdapter<T> extends BaseAdapter {
    private static final String TAG = ABaseAdapter.class.getSimpleName();

    private final Context mContext;
    private final ArrayList<T> mDatas = new ArrayList<T>();
    private LoadingDialog mLoadingDialog;

    public ABaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Builds or rebinds the row for entity; convertView is the recycled row or null.
     */
    protected abstract View setConvertView(int position, T entity, View convertView);

    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces all items.
     */
    public void initData(List<T> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items after those shown.
     */
    public void addData(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        mDatas.add(item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        if (mDatas.remove(item)) {
            notifyDataSetChanged();
        }
    }

    /**
     * The backing list itself (an ArrayList); call notifyDataSetChanged after changing it.
     */
    public List<T> getData() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return setConvertView(position, getItem(position), convertView);
    }

    /**
     * @param isShort true for a short toast, false for a long one
     */
    public void showToast(String msg, boolean isShort) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(msg, isShort);
            return;
        }
        Toast.makeText(mContext, msg == null ? "" : msg, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the loading dialog of the screen the adapter belongs to; a second call while it shows
     * changes nothing.
     */
    public void showLoadingDialog() {
        mLoadingDialog = LoadingDialog.show(getActivity(), mLoadingDialog);
    }

    /**
     * Hides the loading dialog; does nothing when none shows.
     */
    public void cancelLoadingDialog() {
        LoadingDialog.cancel(getActivity(), mLoadingDialog);
    }

    /**
     * The activity behind the adapter's context, or null.
     */
    private Activity getActivity() {
        Context context = mContext;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
