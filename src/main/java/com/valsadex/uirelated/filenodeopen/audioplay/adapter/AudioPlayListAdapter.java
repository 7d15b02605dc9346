/*
 * Binds a list of SongsInfo rows to list views and turns taps on each row into actions. getView
 * reuses one ViewHolder per row view, applies each song's flags to it (checkbox shown or checked,
 * action bar open, currently playing), and gives the row one listener for its buttons. Share and
 * remove are sent as Messages to the audio handler, and favourite writes straight to the music
 * database. "Add to" opens a bottom dialog listing the groups of type 2, whose buttons fall
 * through to the adapter's own onClick. A newly created group is reported back through mHandler,
 * which reloads that list. setCurPlaySong, setSingerName and setmSongsInfoList only store values,
 * so the caller must refresh the list afterward for them to show.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicDatarTempSave;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.CreatMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.fragment.AudioListFragment;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayListAdapter extends BaseAdapter implements OnClickListener {

    /**
     * 常量
     */
    public static final int CREAT_MUSIC_GROUP_SUCC = 0;

    /**
     * 列表数据源
     */
    private List<SongsInfo> mSongsInfoList;
    /**
     * 上下文对象
     */
    private final Context mContext;
    /**
     * Receives message code 108 when the "more" button of the last row is tapped.
     */
    private final Handler mUiHandler;
    /**
     * Receives share requests (what 51, obj a FileNode) and remove requests (what 52, obj the
     * SongsInfo); the adapter does neither job itself.
     */
    private final Handler mAudioHandler;
    /**
     * bitmap照片
     */
    private Bitmap musicBitmap;
    /**
     * 歌手
     */
    private String singerName;
    /**
     * 当前播放的歌曲名
     */
    private String mCurPlarSongName;
    /**
     * 弹框对象
     */
    private Dialog dialog;
    /**
     * Created anew each time "create group" is tapped in the add-to-group dialog, and dismissed by
     * mHandler once creation is reported.
     */
    private CreatMusicGroupDialog mCreatMusicGroupDialog;
    /**
     * Views of the add-to-group dialog, looked up again on every add2Group call because each call
     * inflates a fresh layout.
     */
    private TextView mAddTitle;
    private ListView mGroupList;
    private TextView mLoveGroup;
    private TextView mCreatGroup;
    private TextView mCancelDialog;

    private OnShowItemClickListener mOnShowItemClickListener;
    private DownLoadFileDialog mDownLoadFileDialog;

    /**
     * 获得的歌曲组
     */
    private List<MusicGroupInfo> mMusicGroupInfoList = new ArrayList<MusicGroupInfo>();
    /**
     * Adapter of the dialog's group list; it is replaced per dialog and refreshed in place by
     * mHandler, which mutates the same mMusicGroupInfoList it was built with.
     */
    private MusicGroupListAdapter mMusicGroupApapter;

    private int saveLastPostion;

    /**
     * 是否弹开更多操作
     */
    private boolean isOpenMore;
    /**
     * Song the open add-to-group dialog is for; the dialog's favourite button reads it, and every
     * add sets it back to null, so a later tap on that button does nothing.
     */
    private SongsInfo addSongInfo;

    /**
     * 消息中心
     */
    private Handler mHandler = new Handler() {
        // On a group-created message, closes the creation dialog, rebuilds the list with only the
        // type 2 groups from the database and tells the group adapter to redraw, so the new group
        // appears in the still-open dialog.
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                case CREAT_MUSIC_GROUP_SUCC:
                    mCreatMusicGroupDialog.dismiss();
                    // 从新获取列表（自定义组）
                    mMusicGroupInfoList.clear();
                    // Same filter as initDialogListViewData; only type 2 groups are offered as
                    // targets, while add2Love writes to type 1.
                    int groupType = 2;
                    List<MusicGroupInfo> groupList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
                    for (MusicGroupInfo groupInfo : groupList) {
                        if (groupInfo.getGroupType() == groupType) {
                            mMusicGroupInfoList.add(groupInfo);
                        }
                    }
                    // 更新界面
                    mMusicGroupApapter.setmMusicGroupInfoList(mMusicGroupInfoList);
                    mMusicGroupApapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Keeps a reference to the caller's list, so flag changes made on its SongsInfo objects show
     * on the next notifyDataSetChanged.
     */
    public AudioPlayListAdapter(Context mCtx, List<SongsInfo> songsInfoList, Handler mAudioHandler, Handler mUiHandler) {
        this.mContext = mCtx;
        this.mSongsInfoList = songsInfoList;
        this.mAudioHandler = mAudioHandler;
        this.mUiHandler = mUiHandler;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is never called until data arrives
        // through the constructor or setmSongsInfoList.
        return mSongsInfoList == null || mSongsInfoList.size() == 0 ? 0 : mSongsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSongsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a given song's id shifts when rows above it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SongsInfo songsInfo = mSongsInfoList.get(position);

        final ViewHolder holder;
        // Inflates and caches a holder only for fresh views; recycled views bring their holder in
        // the tag. They may have shown another song, so every state below is set in both
        // directions.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_current_playing, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 显示歌曲名
        holder.mTvSongname.setText(songsInfo.getSongName());
        // 根据编辑状态更新UI
        updateEditUI(holder, songsInfo);
        //checkBox事件
        cbChanageListener(holder, songsInfo);
        //根据选择状态更新界面
        cbOnClickStatusPerfrom(holder, songsInfo);
        // 根据是否弹出 更新UI
        updateOpenMoreUI(position, holder, songsInfo);
        // 根据当前播放状态 更新UI
        updateItemUI(holder, songsInfo, position);

        // A new listener is made on each bind so it captures this row's song and position; the
        // container layout and its icon map to the same action, so either tap area works.
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_currentplay_more:
                        openMoreStatusChanage(songsInfo, position);
                        break;
                    case R.id.bottom_share_rl:
                    case R.id.iv_current_share_icon:
                        shareSong(songsInfo);
                        break;
                    case R.id.bottom_addto_rl:
                    case R.id.iv_current_MusicPlay_EditMenu_Addother_icon:
                        add2Group(songsInfo);
                        break;
                    case R.id.bottom_remove_rl:
                    case R.id.iv_current_MusicPlay_EditMenu_Remove_icon:
                        removeSong(songsInfo);
                        break;
                    case R.id.bottom_love_rl:
                    case R.id.iv_current_love_icon:
                        add2Love(songsInfo);
                        break;
                    default:
                        break;
                }
            }
        };


        holder.iv_currentplay_more.setOnClickListener(clickListener);
        holder.rlLove.setOnClickListener(clickListener);
        holder.rlAddTo.setOnClickListener(clickListener);
        holder.rlRemove.setOnClickListener(clickListener);
        holder.rlShare.setOnClickListener(clickListener);

        holder.rlLoveIV.setOnClickListener(clickListener);
        holder.rlAddToIV.setOnClickListener(clickListener);
        holder.rlRemoveIV.setOnClickListener(clickListener);
        holder.rlShareIV.setOnClickListener(clickListener);

        holder.cb_currentplay.setSelected(songsInfo.getIsChecked());

        return convertView;
    }

    /**
     * Shows the bottom action bar only for a song whose isOpenMore is set; openMoreStatusChanage
     * keeps at most one such song.
     */
    private void updateOpenMoreUI(final int position, final ViewHolder holder, SongsInfo songsInfo) {

        if (songsInfo.isOpenMore()) {
            holder.item_ll_bottom_opt.setVisibility(View.VISIBLE);
        } else {
            holder.item_ll_bottom_opt.setVisibility(View.GONE);
        }
    }


    /**
     * The checkbox image is visible only while the song's showCb flag is on.
     */
    private void updateEditUI(ViewHolder holder, SongsInfo songsInfo) {

        if (songsInfo.getShowCb()) {
            holder.cb_currentplay.setVisibility(View.VISIBLE);
        } else {
            holder.cb_currentplay.setVisibility(View.GONE);
        }
    }


    /**
     * 根据选择状态进行 界面显示更新
     *
     * @param holder
     * @param songsInfo
     */
    private void cbOnClickStatusPerfrom(ViewHolder holder, SongsInfo songsInfo) {
        // The ImageView's selected state stands for "checked", because the row uses a plain
        // ImageView rather than a CheckBox.
        if (songsInfo.getIsChecked())
            holder.cb_currentplay.setSelected(true);
        else
            holder.cb_currentplay.setSelected(false);
    }


    /**
     * CB点击事件
     */
    private void cbChanageListener(ViewHolder holder, final SongsInfo songsInfo) {
        // Flips the model flag and the view's selected state together, then reports the song. A
        // listener must have been set through setOnShowItemClickListener before the first tap.
        holder.cb_currentplay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v.isSelected()) {
                    songsInfo.setIsChecked(false);
                    v.setSelected(false);
                } else {
                    songsInfo.setIsChecked(true);
                    v.setSelected(true);
                }
                mOnShowItemClickListener.onShowItemClick(songsInfo);
            }
        });
    }


    /**
     * The playing row is found by comparing song names with mCurPlarSongName, so every row whose
     * name matches is highlighted. The photo is sized to 45 dp square through dip2px.
     */
    private void updateItemUI(ViewHolder holder, SongsInfo songsInfo, int position) {
        String name = songsInfo.getSongName();
        if (name.equals(mCurPlarSongName)) {
            holder.mIvSongPhoto.setVisibility(View.VISIBLE);
            holder.mTvSinger.setText(singerName);
            holder.mTvSinger.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppSrceenInfo.getInstance().dip2px(mContext, 45), AppSrceenInfo.getInstance().dip2px(mContext, 45));
            holder.mIvSongPhoto.setLayoutParams(params);

            // The thumbnail is read from MusicDatarTempSave on each bind and overwrites whatever
            // setMusicBitmap stored; without one, the default artwork is shown.
            musicBitmap = MusicDatarTempSave.getInstance().getmThumb();
            if (musicBitmap != null)
                holder.mIvSongPhoto.setImageBitmap(musicBitmap);
            else
                holder.mIvSongPhoto.setImageResource(R.drawable.ic_musicplay_bg1);

            // 设置选中背景
            holder.bgLayout.setSelected(true);
        } else {
            // Clears highlight, photo and singer so a recycled view that last showed the playing
            // song does not keep them.
            holder.bgLayout.setSelected(false);
            holder.mIvSongPhoto.setVisibility(View.GONE);
            holder.mTvSinger.setVisibility(View.GONE);
        }
    }


    // 显示更多操作
    private void openMoreStatusChanage(final SongsInfo songsInfo, final int position) {
        // The last row sends 108 before any toggling, even in edit mode.
        if(position == mSongsInfoList.size() -1) {
            mUiHandler.sendEmptyMessage(108);
        }
        // While AudioListFragment reports edit mode, the action bar cannot be opened or closed.
        if (!AudioListFragment.getIsEdit()) {

            if (songsInfo.isOpenMore()) {
                // 关闭
                songsInfo.setIsOpenMore(false);
            } else {
                // 打开,并且其它的关闭
                for (SongsInfo info : mSongsInfoList) {
                    info.setIsOpenMore(false);
                }
                songsInfo.setIsOpenMore(true);
            }
            // Redraws every row, since the row that was open before may be anywhere in the list.
            notifyDataSetChanged();
        }
    }

    // 分享
    private void shareSong(SongsInfo songsInfo) {
        // Message.obtain takes a message from the system pool; the audio handler receives the
        // song's FileNode, not the SongsInfo.
        FileNode fileNode = songsInfo.getFileNode();
        Message msg = Message.obtain();
        msg.what = 51;
        msg.obj = fileNode;
        mAudioHandler.sendMessage(msg);
    }


    // 删除
    private void removeSong(SongsInfo songsInfo) {
        // The list is not changed here; removal and any refresh are left to the audio handler.
        Message msg = Message.obtain();
        msg.what = 52;
        msg.obj = songsInfo;
        mAudioHandler.sendMessage(msg);
    }

    // 添加到组
    private void add2Group(final SongsInfo songsInfo) {
        // Remembered so the dialog's favourite button, which goes through onClick without a song
        // argument, knows the target.
        addSongInfo = songsInfo;
        LinearLayout linearLayout = (LinearLayout) View.inflate(mContext, R.layout.add_music_to_othergroup, null);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown; content set afterward replaces it.
        dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.wdDialog)).create();
        dialog.show();
        dialog.getWindow().setContentView(linearLayout);
        Window window = dialog.getWindow();
        // 设置显示从底部弹出
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside taps don't close it; it closes on Cancel, on favourite, or after an add that
        // returns 1.
        dialog.setCanceledOnTouchOutside(false);

        initDialogViewAndListener(linearLayout, songsInfo);
        initDialogListViewData();
    }

    /**
     * 初始化 歌曲组列表
     */
    private void initDialogListViewData() {
        // Clears first so reopening the dialog doesn't duplicate groups from the previous time.
        int groupType = 2;
        mMusicGroupInfoList.clear();
        List<MusicGroupInfo> groupList = DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
        for (MusicGroupInfo groupInfo : groupList) {
            if (groupInfo.getGroupType() == groupType) {
                mMusicGroupInfoList.add(groupInfo);
            }
        }
        // A new adapter per dialog, because the ListView inside it is new too.
        mMusicGroupApapter = new MusicGroupListAdapter(mContext, mMusicGroupInfoList);
        mGroupList.setAdapter(mMusicGroupApapter);
    }

    /**
     * 歌曲组弹框点击事件
     *
     * @param linearLayout
     * @param songsInfo
     */
    private void initDialogViewAndListener(LinearLayout linearLayout, final SongsInfo songsInfo) {
        mAddTitle = (TextView) linearLayout.findViewById(R.id.add_other_group);
        mGroupList = (ListView) linearLayout.findViewById(R.id.tv_add_other_group_list);
        mLoveGroup = (TextView) linearLayout.findViewById(R.id.tv_add_love_group);
        mCreatGroup = (TextView) linearLayout.findViewById(R.id.tv_creat_group);
        mCancelDialog = (TextView) linearLayout.findViewById(R.id.tv_add_other_group_cancel);

        mAddTitle.setText(Strings.getString(R.string.MusicPlay_Add_Group_Title, mContext));
        mLoveGroup.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, mContext));
        mCreatGroup.setText(Strings.getString(R.string.MusicPlay_Create_NewGroup, mContext));
        mCancelDialog.setText(Strings.getString(R.string.App_Button_Cancel, mContext));

        // These views route to the adapter's onClick, which tells them apart by view id.
        mAddTitle.setOnClickListener(this);
        mLoveGroup.setOnClickListener(this);
        mCreatGroup.setOnClickListener(this);
        mCancelDialog.setOnClickListener(this);

        //歌曲组点击事件
        mGroupList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mMusicGroupInfoList, the list the group adapter shows.
                MusicGroupInfo musicGroupInfo = mMusicGroupInfoList.get(position);
                // 添加到列表
                int songId = songsInfo.getSongId();
                String uuid = songsInfo.getUuid();
                int groupType = musicGroupInfo.getGroupType();
                String groupName = musicGroupInfo.getGroupName();
                // The returned code is passed to showResult; the dialog closes only on 1, so the
                // user can pick another group after an error.
                int result = DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songId, groupType, uuid, groupName);
                addSongInfo = null;
                showResult(result);

            }
        });
    }

    /**
     * 0 means the song is already in the group, 1 success, 2 an add error; any other value shows
     * nothing and leaves the dialog open.
     */
    private void showResult(int result) {
        if (result == 0) {
            Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_SongExists_TipMessage, mContext), Toast.LENGTH_SHORT).show();
        } else if (result == 1) {
            Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_AddSuccess_TipMessage, mContext), Toast.LENGTH_SHORT).show();
            // dialog stays null until add2Group runs once, and a favourite tap from a row's bar
            // can come first.
            if (dialog != null)
                dialog.dismiss();
        } else if (result == 2) {
            Toast.makeText(mContext, Strings.getString(R.string.MusicPlayView_Msg_GroupAddError, mContext), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加为最爱
     *
     * @param songsInfo
     */
    private void add2Love(SongsInfo songsInfo) {
        // Uses group type 1 with the localized favourite label as the group name, so that name
        // follows the language in use when the call is made.
        int songId = songsInfo.getSongId();
        String uuid = songsInfo.getUuid();
        int groupType = 1;
        String groupName = Strings.getString(R.string.MusicPlay_EditMenu_Addlike, mContext);
        int result = DataBaseManager.getInstance().getmMusicSQLManager().addSong2Group(songId, groupType, uuid, groupName);
        addSongInfo = null;
        showResult(result);

    }


    /**
     * Looks up the row's views once per inflated view and sets the four action labels then;
     * recycled rows keep those labels.
     */
    class ViewHolder {
        /**
         * 背景LiearLayout
         */
        LinearLayout bgLayout;
        /**
         * item的more按钮
         */
        ImageView iv_currentplay_more;
        /**
         * item的cb
         */
        ImageView cb_currentplay;

        /**
         * item下的按钮布局
         */
        RelativeLayout item_ll_bottom_opt;

        /**
         * ITEM的image布局
         */
        LinearLayout itemLayout;
        TextView mTvSongname;
        ImageView mIvSongPhoto;
        TextView mTvSinger;

        RelativeLayout rlLove;
        RelativeLayout rlAddTo;
        RelativeLayout rlRemove;
        RelativeLayout rlShare;

        ImageView rlLoveIV;
        ImageView rlAddToIV;
        ImageView rlRemoveIV;
        ImageView rlShareIV;

        TextView mTvLove;
        TextView mTvAdd;
        TextView mTvDelete;
        TextView mTvShare;


        public ViewHolder(View convertView) {
            bgLayout = convertView.findViewById(R.id.ll_musicPlayView_bg);
            iv_currentplay_more = convertView.findViewById(R.id.iv_currentplay_more);
            cb_currentplay = convertView.findViewById(R.id.cb_currentplay);
            item_ll_bottom_opt = convertView.findViewById(R.id.item_ll_bottom_opt);
            itemLayout = convertView.findViewById(R.id.itemLayout);
            mTvSongname = convertView.findViewById(R.id.tv_currentplay_songname);
            mIvSongPhoto = convertView.findViewById(R.id.iv_currentplay_songphoto);
            mTvSinger = convertView.findViewById(R.id.tv_currentplay_singer);

            rlLove = convertView.findViewById(R.id.bottom_love_rl);
            rlAddTo = convertView.findViewById(R.id.bottom_addto_rl);
            rlRemove = convertView.findViewById(R.id.bottom_remove_rl);
            rlShare = convertView.findViewById(R.id.bottom_share_rl);

            rlLoveIV = convertView.findViewById(R.id.iv_current_love_icon);
            rlAddToIV = convertView.findViewById(R.id.iv_current_MusicPlay_EditMenu_Addother_icon);
            rlRemoveIV = convertView.findViewById(R.id.iv_current_MusicPlay_EditMenu_Remove_icon);
            rlShareIV = convertView.findViewById(R.id.iv_current_share_icon);

            mTvLove = convertView.findViewById(R.id.mainframe_copy);
            mTvAdd = convertView.findViewById(R.id.mainframe_delete);
            mTvDelete = convertView.findViewById(R.id.mainframe_share);
            mTvShare = convertView.findViewById(R.id.mainframe_more);

            mTvLove.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, mContext));
            mTvAdd.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addother, mContext));
            mTvDelete.setText(Strings.getString(R.string.MusicPlay_EditMenu_Remove, mContext));
            mTvShare.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_other_group_cancel:
                dialog.dismiss();
                break;
            case R.id.tv_creat_group:
                // mHandler is handed to the new dialog so a created group can be reported back
                // with CREAT_MUSIC_GROUP_SUCC.
                mCreatMusicGroupDialog = new CreatMusicGroupDialog(mContext, R.style.wdDialog, mHandler);
                mCreatMusicGroupDialog.show();
                mCreatMusicGroupDialog.setCanceledOnTouchOutside(false);
                break;
            case R.id.tv_add_love_group:
                // Null once an add has run for this dialog, so the button then neither adds nor
                // closes.
                if (addSongInfo != null) {
                    add2Love(addSongInfo);
                    dialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Item点击事件
     *
     * @param singleListener
     */
    public void setOnShowItemClickListener(OnShowItemClickListener singleListener) {
        this.mOnShowItemClickListener = singleListener;
    }

    /**
     * 单选接口
     */
    public interface OnShowItemClickListener {
        void onShowItemClick(SongsInfo songInfo);
    }


    /**
     * 设置歌手名字
     *
     * @param singerName
     */
    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    /**
     * 设置音乐的缩略图
     *
     * @param musicBitmap
     */
    public void setMusicBitmap(Bitmap musicBitmap) {
        // The playing row's next bind replaces this with the thumbnail from MusicDatarTempSave.
        this.musicBitmap = musicBitmap;
    }


    public void setmSongsInfoList(List<SongsInfo> mSongsInfoList) {
        // Only swaps the reference; call notifyDataSetChanged afterward, since getCount and
        // getView read this list directly.
        this.mSongsInfoList = mSongsInfoList;
    }

    public void setCurPlaySong(String mCurPlarSongName) {
        // Matched against song names in updateItemUI; the highlight moves only after the list is
        // redrawn.
        this.mCurPlarSongName = mCurPlarSongName;

    }
}
