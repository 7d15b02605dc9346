/*
 * Holds the list, adapter and edit mode shared by every transfer page; a subclass only says which
 * tasks to show by implementing acceptTaskList, for example through acceptRecordList. Every
 * refresh goes through reflashTaskList, which reloads mTaskList from the subclass and redraws.
 * Outside calls such as hasCopyDataAddOrRemove only post a message, so the reload runs on the
 * thread that built the fragment.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.record.RecordFileListDataSourceHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the transfer list: the tasks of acceptTaskList, one row each. By default the rows are
 * the finished records of one task type, and in edit mode a tap deletes one.
 */
public abstract class TransferBaseFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Replaced as a whole on each refresh; the adapter reads this field on every call, so it
     * always sees the latest list.
     */
    protected List<CopyTaskInfoBean> mTaskList = new ArrayList<CopyTaskInfoBean>();
    protected boolean mIsEditMode = false;
    private BaseAdapter mTaskAdapter;

    /** Transfer callbacks come from the transfer thread; the list is rebuilt here. */
    private Handler mHandler = new Handler() {
        // Every message, whatever its what, leads to one full reload; overriding dispatchMessage
        // skips any callback or handleMessage step.
        @Override
        public void dispatchMessage(Message msg) {
            reflashTaskList();
        }
    };

    protected abstract List<CopyTaskInfoBean> acceptTaskList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transfer_list, container, false);
        ListView listView = (ListView) view.findViewById(R.id.transfer_list_lv);
        TextView emptyView = (TextView) view.findViewById(R.id.transfer_list_empty);
        emptyView.setText(Strings.getString(R.string.Transfer_List_Empty, getActivity()));
        listView.setEmptyView(emptyView);
        mTaskAdapter = new TransferTaskAdapter();
        listView.setAdapter(mTaskAdapter);
        listView.setOnItemClickListener(this);
        reflashTaskList();
        return view;
    }

    public void hasCopyDataAddOrRemove() {
        // Posts instead of reloading directly, so it may be called from any thread; several quick
        // calls each queue a reload.
        mHandler.sendEmptyMessage(0);
    }

    public void updataCopyProcess() {
    }

    /** The top button turns edit mode on and off; in edit mode each row shows its cancel icon. */
    public void topButtonClic() {
        // The list is reloaded so every row redraws with its cancel icon shown or hidden.
        mIsEditMode = !mIsEditMode;
        reflashTaskList();
    }

    /** In edit mode a tap removes the row's record. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsEditMode) {
            // The record is deleted from the database first, then the list is reloaded so the row
            // disappears; outside edit mode taps are ignored.
            DataBaseManager.getInstance().getmTransferDataBaseManager().deleteCopyTaskInfoBeanInfo(mTaskList.get(position));
            reflashTaskList();
        }
    }

    protected void reflashTaskList() {
        // nothing to show before the page's view exists
        if (mTaskAdapter != null) {
            mTaskList = acceptTaskList();
            mTaskAdapter.notifyDataSetChanged();
        }
    }

    protected List<CopyTaskInfoBean> acceptRecordList(int taskType) {
        // Looks up records for the current device serial and the given task type.
        return DataBaseManager.getInstance().getmTransferDataBaseManager()
                .acceptDownloadOrUploadCopyTaskInfoBean(RecordFileListDataSourceHandler.acceptDevSn(), taskType);
    }

    protected String acceptTaskInfo(CopyTaskInfoBean copyTaskInfoBean) {
        // Formatted size, two spaces, then the creation time as stored.
        return UtilTools.FormetFileSize(copyTaskInfoBean.getFileSize()) + "  " + copyTaskInfoBean.getCreateTime();
    }

    private class TransferTaskAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTaskList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the cancel icon's visibility is set again on every call.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.transfer_list_item, null);
            }
            CopyTaskInfoBean copyTaskInfoBean = mTaskList.get(position);
            ((TextView) convertView.findViewById(R.id.transfer_item_name)).setText(copyTaskInfoBean.getSaveName());
            ((TextView) convertView.findViewById(R.id.transfer_item_info)).setText(acceptTaskInfo(copyTaskInfoBean));
            ((ImageView) convertView.findViewById(R.id.transfer_item_cancel)).setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
