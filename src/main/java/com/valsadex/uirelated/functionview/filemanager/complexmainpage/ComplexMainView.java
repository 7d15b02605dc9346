/*
 * Builds the home page grid inside a parent screen and opens a feature screen when a cell is
 * tapped. The constructor inflates the grid layout into the parent's content area, hides the
 * parent's top-bar left image and keeps the parent's centre title, then changeLanguage fills in
 * the title, labels and icons. Cell positions map directly to the cases in onItemClick, so the
 * arrays and the switch must change together.
 */
package com.valsadex.uirelated.functionview.filemanager.complexmainpage;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * 综合主页 of HomePageFragment: the functions of the home page as a grid (the adapter leaves the
 * cell with no icon blank), in the parent's content area under the parent's top bar.
 */
public class ComplexMainView extends RelativeLayout implements AdapterView.OnItemClickListener {

    private Context mContext;
    private TextView mTitle;
    private GridView mTypeGrid;
    private ComplexTypeSelectAdapter mTypeSelectAdapter;

    public ComplexMainView(Context context, View parentContainerView) {
        super(context);
        mContext = context;
        // The inflated layout, not this RelativeLayout, is what goes on screen inside the parent's
        // content area.
        View view = View.inflate(context, R.layout.complex_main_view, null);
        ((RelativeLayout) parentContainerView.findViewById(R.id.app_show_contentview)).addView(view);
        parentContainerView.findViewById(R.id.app_topbar_left_image).setVisibility(View.GONE);
        mTitle = (TextView) parentContainerView.findViewById(R.id.app_topbar_center_text);
        mTypeGrid = (GridView) view.findViewById(R.id.complex_main_grid);
        mTypeGrid.setOnItemClickListener(this);
        changeLanguage();
    }

    /**
     * Called from the constructor and again when the language changes: it reads the strings afresh
     * and replaces the adapter, so the grid shows the new texts at once.
     */
    public void changeLanguage() {
        mTitle.setText(Strings.getString(R.string.app_name, mContext));
        // Same order as the home page's function list.
        String[] notices = {Strings.getString(R.string.Homepage_Function_List_Title1, mContext),
                Strings.getString(R.string.Homepage_Function_List_Title2, mContext),
                Strings.getString(R.string.Homepage_Function_List_Title4, mContext),
                Strings.getString(R.string.Homepage_Function_List_Title3, mContext),
                Strings.getString(R.string.Homepage_Function_List_Title5, mContext), ""};
        // icons[i] belongs to notices[i], so Title4 pairs with the address book icon and Title3
        // with phone backup; the sixth cell is the empty filler, and position 5 has no case below,
        // so a tap on it does nothing.
        int[] icons = {R.drawable.ic_storage_icon, R.drawable.ic_album_icon, R.drawable.ic_address_book_backup_icon,
                R.drawable.ic_phone_backup_icon, R.drawable.ic_phone_restore_icon, 0};
        mTypeSelectAdapter = new ComplexTypeSelectAdapter(mContext, notices, icons);
        mTypeGrid.setAdapter(mTypeSelectAdapter);
    }

    /**
     * Redraws the cells of whichever adapter changeLanguage set last.
     */
    public void reflashPage() {
        mTypeSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MainFrameHandleInstance mainFrame = MainFrameHandleInstance.getInstance();
        switch (position) {
            case 0:
                // Sets the shared root-directory mode to 2 before the file manager is opened.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
                mainFrame.showFileManagerActivity(mContext);
                break;
            case 1:
                mainFrame.showAlbumBackupActivity(mContext);
                break;
            case 2:
                mainFrame.showContactsBackupActivity(mContext);
                break;
            case 3:
                mainFrame.showAutoBackupActivity(mContext, false);
                break;
            case 4:
                mainFrame.showRestoreActivity(mContext);
                break;
        }
    }
}
