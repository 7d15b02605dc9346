/*
 * Asks for a name for a new folder or for a file being renamed, checks it, and passes it to the
 * caller's handler only when nothing exists yet at that path. Pressing OK runs three steps in
 * order: buttonOkClickHandler builds the full name, isNameContainSpecChar validates it, and
 * isExist2InputText checks the path on the phone, on a USB storage device or on a network disk.
 * The phone and USB checks give an answer at once, so they reply and dismiss straight away. The
 * network check is answered later through recallHandleSuccess (the path exists) or
 * recallHandleError (it does not), and both of these route their UI work through mUIHandler.
 * setmOperationType and setmFileNode must be called before the dialog is shown, because onCreate
 * reads both.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.banq.R;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;

/**
 * Description ：进行新建文件夹或重命名相关操作
 */
public class CreatAndRenameFileDialog extends Dialog implements View.OnClickListener, IRecallHandle
{
    /**重命名文件*/
    public static final int RENAME_FILE = 1;
    /**新建文件夹*/
    public static final int CREAT_FOLDER = 0;
    /**按钮点击后点击创建文件夹,回调*/
    public static final int BUTTON_CLICK_CREAT_FOLDER = 201;
    /**按钮点击后点击重命名文件，回调*/
    public static final int BUTTON_CLICK_RENAME_FILE = 202;
    /**文件已存在*/
    public static final int FILE_EXIST = 203;
    /**退出dialog*/
    public static final int DIALOG_DISMISS = 204;

    /**
     * Context, handler, title and parent path are set only by the five-argument constructor, and
     * the dialog's logic reads all four.
     */
    private Context mContext;
    /**文件操作类型*/
    private int mOperationType;
    /**弹窗标题*/
    private int mTitleId;
    /**操作文件基本类*/
    private FileNode mFileNode;
    /**父路径*/
    private String mParentPath;
    /**关联activity中的handler*/
    private Handler mHandler;
    /**文件名后缀名*/
    private String mSuffix = "";
    /**错误信息*/
    private String mErrorMsg = " ";
    /**输入内容*/
    private String mInputText;

    /**标题*/
    private TextView mDialogTitle;
    /**输入框*/
    private EditText mDialogEditText;
    /**输入框根布局*/
    private LinearLayout mDialogEditTextLl;
    /**错误提示信息,特殊符号提示*/
    private TextView mDialogPointText;
    /**弹窗底部按钮*/
    private BaseButtonDialog mBtnOkOrCancel;

    public CreatAndRenameFileDialog(@NonNull Context context)
    {
        super(context);
    }

    /**
     * The handler receives BUTTON_CLICK_CREAT_FOLDER or BUTTON_CLICK_RENAME_FILE with the accepted
     * name in obj; parentPath is joined with that name to build the path whose existence is
     * checked.
     */
    public CreatAndRenameFileDialog(Context context, int themeResId, Handler handler, int titleId, String parentPath)
    {
        super(context, themeResId);
        this.mContext = context;
        this.mHandler = handler;
        this.mTitleId = titleId;
        this.mParentPath = parentPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_universal_layout);

        // The views must be looked up before initData writes into them, and the listener is
        // attached last.
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        mDialogTitle = (TextView) findViewById(R.id.dialog_universal_title);
        mDialogEditTextLl = (LinearLayout) findViewById(R.id.dialog_universal_edit_ll);
        mDialogEditText = (EditText) findViewById(R.id.dialog_universal_edit);
        mDialogPointText = (TextView) findViewById(R.id.dialog_universal_content);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);

    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        mDialogTitle.setText(com.valsadex.uirelated.otherabout.Language.Strings.getString(mTitleId, mContext));
        mDialogEditTextLl.setVisibility(View.VISIBLE);
        UtilTools.showKeyboard(mDialogEditText);
        mDialogPointText.setVisibility(View.VISIBLE);
        // This hint lists the forbidden characters, and isNameContainSpecChar reuses the same text
        // as its error message.
        mDialogPointText.setText(com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.File_Operate_Limit_length,
                mContext) + " \\ / : * ? \"< > |");

        // For a rename, the edit box shows only the part from getFilePrefixLength, fully selected,
        // and the suffix is kept in mSuffix to be appended on OK. For example, if those helpers
        // split "a.txt" into "a" and ".txt", typing "b" produces "b.txt".
        if (mOperationType == RENAME_FILE)
        {// 制定初始最初内容为文件名称前缀
            String name = mFileNode.getmFileName();
            String prefix = UtilTools.getFilePrefixLength(name);
            mDialogEditText.setText(prefix);
            mDialogEditText.setSelection(0, prefix.length());

            // 获取后缀
            mSuffix = UtilTools.getFileSuffix(name);
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener()
    {
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn())
        {
            dismiss();
        }
        else if (view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn())
        {
            buttonOkClickHandler();
        }
    }

    /**
     * "确定"按钮响应事件
     */
    private void buttonOkClickHandler()
    {
        // Trimming turns a name made only of spaces into an empty string, so it fails the
        // empty-name check.
        String inputText = mDialogEditText.getText().toString().trim();
        if (mOperationType == RENAME_FILE)
        {
            // The suffix is added before validation, so every check and the existence test see the
            // full file name.
            inputText = inputText + mSuffix;
        }

        LogWD.writeMsg(this, 2, "是否包含特殊字符 inputText: " + inputText);

        // 是否包含特殊字符
        if (isNameContainSpecChar(inputText))
        {
            LogWD.writeMsg(this, 2, "是否已存在 inputText: " + inputText);
            // 是否已存在
            isExist2InputText(inputText);
        }
        else
        {
            UtilTools.showToast(mContext, mErrorMsg);
        }
    }

    /**
     * 是否存在
     *
     * @param inputText 输入的内容
     */
    private void isExist2InputText(String inputText)
    {
        // For example, parent "/sdcard/Docs" and name "a" give "/sdcard/Docs/a".
        String newFilePath = mParentPath + File.separator + inputText;
        LogWD.writeMsg(this, 2, "新的文件是否已存在 path: " + newFilePath);

        // The registered device's address and port are needed only by the network-disk branch.
        DeviceInfoBean mRegisteredWDDeviceInfo = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo()
                .getDeviceInfoBean();

        // 本地文件: 手机上的节点, 或新建在手机目录里的文件夹
        if ((null != mFileNode && mFileNode.isLocal())
                || (null == mFileNode && mParentPath.startsWith(Environment.getExternalStorageDirectory().getPath())))
        {
            // This branch covers a node on the phone, or a new folder (no node) whose parent path
            // lies under external storage.
            isFileExist2Local(inputText, newFilePath);
        }
        // USB 设备
        else if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2)
        {
            // Device type 2 sends the check to the UStorage API instead of the network disk.
            isFileExist2Storage(inputText, newFilePath);
        }
        // 网络硬盘
        else
        {
            // The name is stored because the asynchronous network reply arrives in
            // recallHandleError, which sends mInputText to the caller.
            mInputText = inputText;
            isFileExist2WiFiDisk(newFilePath, mRegisteredWDDeviceInfo);
        }
    }

    /**
     * 本地是否存在
     *
     * @param inputText   输入的内容
     * @param newFilePath 新的文件路径
     */
    private void isFileExist2Local(String inputText, String newFilePath)
    {
        LogWD.writeMsg(this, 2, "ustorage是否已存在 path: " + newFilePath);

        File file = new File(newFilePath);
        boolean fileExistAtPath = file.exists();
        LogWD.writeMsg(this, 2, "ustorage是否已存在 fileExistAtPath: " + fileExistAtPath);

        if (fileExistAtPath)
        {
            // When the path exists, only a toast is shown and the dialog stays open so the user
            // can choose another name.
            mUIHandler.sendEmptyMessage(FILE_EXIST);
        }
        else
        {
            Message message = Message.obtain();
            message.obj = inputText;
            if (mOperationType == CREAT_FOLDER)
            {
                message.what = BUTTON_CLICK_CREAT_FOLDER;
            }
            else if (mOperationType == RENAME_FILE)
            {
                message.what = BUTTON_CLICK_RENAME_FILE;
            }

            // The caller is notified before the dialog closes.
            mHandler.sendMessage(message);
            dismiss();
        }
    }

    /**
     * WiFi 设备是否存在
     *
     * @param newFilePath 新的文件路径
     */
    private void isFileExist2WiFiDisk(String newFilePath, DeviceInfoBean info)
    {
        // The path is URL-encoded before it goes into the PropFind request.
        String url = UtilTools.getURLCodeInfoFromUTF8(newFilePath);
        LogWD.writeMsg(this, 2, "wifi 是否已存在 path: " + url);

        PropFindFile command = new PropFindFile(url, info.getmDeviceIP(), info.getmDevicePort());
        // In WebDAV, depth 0 asks about the resource alone and not its children.
        command.setDepth(0);

        // 结果通过 recallHandleSuccess / recallHandleError 回调
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, command);
    }

    /**
     * UStorage 是否存在
     *
     * @param inputText   输入的内容
     * @param newFilePath 新的文件路径
     */
    private void isFileExist2Storage(String inputText, String newFilePath)
    {
        LogWD.writeMsg(this, 2, "ustorage是否已存在 path: " + newFilePath);

        // This check runs synchronously inside the click handler.
        boolean fileExistAtPath = UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(newFilePath);
        LogWD.writeMsg(this, 2, "ustorage是否已存在 fileExistAtPath: " + fileExistAtPath);

        if (fileExistAtPath)
        {
            mUIHandler.sendEmptyMessage(FILE_EXIST);
        }
        else
        {
            Message message = Message.obtain();
            message.obj = inputText;
            if (mOperationType == CREAT_FOLDER)
            {
                message.what = BUTTON_CLICK_CREAT_FOLDER;
            }
            else if (mOperationType == RENAME_FILE)
            {
                message.what = BUTTON_CLICK_RENAME_FILE;
            }

            mHandler.sendMessage(message);
            dismiss();
        }
    }

    /**
     * 是否包含特殊字符串
     * @param inputText 输入文字
     * @return 结果校验
     */
    private boolean isNameContainSpecChar(String inputText)
    {
        // The checks run in order: empty, leading dot, emoji, then the forbidden characters or a
        // word count over 200. For example, ".cfg" fails the format check and "a:b" fails the
        // character check; each failure sets mErrorMsg.
        if (TextUtils.isEmpty(inputText))
        {
            mErrorMsg = com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.File_Operate_FileName_Not_Empty, mContext);
            return false;
        }

        if (inputText.startsWith("."))
        {
            mErrorMsg = com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.File_Operate_FileName_Format_Error, mContext);
            return false;
        }

        if (UtilTools.containsEmoji(inputText))
        {
            mErrorMsg = com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.File_Operate_Limit_length,
                    mContext) + " \\ / : * ? \"< > |";
            return false;
        }
        if (inputText.contains("\\") || inputText.contains("/") || inputText.contains(":") || inputText.contains("*")
                || inputText.contains("\"") || inputText.contains("<") || inputText.contains(">") || inputText.contains("|")
                || inputText.contains("?") || UtilTools.getWordCount(inputText) > 200)
        {
            mErrorMsg = com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.File_Operate_Limit_length,
                    mContext) + " \\ / : * ? \"< > |";

            return false;
        }
        else
        {
            // The error text is cleared after a pass.
            mErrorMsg = "";
            return true;
        }
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive)
    {

    }

    /**
     * A successful PropFind means the path exists, so the dialog shows the exists toast through
     * mUIHandler and stays open.
     */
    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive)
    {
        LogWD.writeMsg(this, 2, "wifi是否已存在 : " + "存在");
        mUIHandler.sendEmptyMessage(FILE_EXIST);
    }

    /**
     * Any error result is treated as "not found": the name goes to the caller and the dismiss is
     * posted through mUIHandler.
     */
    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive)
    {
        LogWD.writeMsg(this, 2, "wifi是否已存在 : " + "不存在");

        Message message = Message.obtain();
        message.obj = mInputText;
        if (mOperationType == CREAT_FOLDER)
        {
            message.what = BUTTON_CLICK_CREAT_FOLDER;
        }
        else if (mOperationType == RENAME_FILE)
        {
            message.what = BUTTON_CLICK_RENAME_FILE;
        }

        mHandler.sendMessage(message);
        mUIHandler.sendEmptyMessage(DIALOG_DISMISS);
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive)
    {

    }

    /**
     * 错误处理UI
     */
    private Handler mUIHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            switch (msg.what)
            {
                // The error text is stored in mErrorMsg as well as shown in the toast.
                case FILE_EXIST:
                    mErrorMsg = com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.KHTransfer_Error_ExistHandle,
                            mContext);
                    UtilTools.showToast(mContext, mErrorMsg);
                    break;

                case DIALOG_DISMISS:
                    dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    public int getmOperationType()
    {
        return mOperationType;
    }

    /**
     * Call this before show(), because initData reads it in onCreate. The field defaults to 0,
     * which equals CREAT_FOLDER.
     */
    public void setmOperationType(int mOperationType)
    {
        this.mOperationType = mOperationType;
    }

    public FileNode getmFileNode()
    {
        return mFileNode;
    }

    /**
     * Required for rename. For a new folder, null routes the existence check by the parent path.
     */
    public void setmFileNode(FileNode fileNode)
    {
        this.mFileNode = fileNode;
    }
}
