/*
 * Hosts one of four function views inside a shared base layout, choosing which one by an index.
 * The owner calls setmNnumFragment before the view is built. onCreateView inflates the layout, and
 * onViewCreated stores the activity as context. initView then wraps the inflated view in the
 * matching function class and keeps it in mFuncView. Later calls such as changeLanguage,
 * reflashPage2Do and the typed getters read the same index to cast mFuncView back to its concrete
 * type.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsadex.banq.R;
import com.valsadex.uirelated.functionview.appsystem.ComplexSettingView;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupView;
import com.valsadex.uirelated.functionview.filemanager.complexmainpage.ComplexMainView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class HomePageFragment extends Fragment{

    /**
     * Index values for setmNnumFragment; each one selects one function view in initView and one
     * cast in the other methods.
     */
    public final static int FIRST_FRAGMENT = 0;
    public final static int SECOND_FRAGMENT = 1;
    public final static int THIRD_FRAGMENT = 2;
    public final static int FOURTH_FRAGMENT = 3;
    public View mFuncView;
    public Context mContext;
    /**
     * Defaults to 0, so a fragment whose index was never set builds the first function view.
     */
    public int mNnumFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogWD.writeMsg(this,8,"onCreateView()");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogWD.writeMsg(this,8,"onViewCreated()");
        mContext = getActivity();
        initView(view);
    }

    /**
     * Runs once per view creation, so the index must be set before the fragment's view is created;
     * a value outside 0 to 3 leaves mFuncView as it was.
     */
    public void initView(View view) {
        //通过判断有四种功能取决取哪个功能的View进行填充
        if (mNnumFragment == FIRST_FRAGMENT) {
            mFuncView = new ComplexMainView(mContext,view);

        } else if (mNnumFragment == SECOND_FRAGMENT) {
            mFuncView = new FileManagerView(mContext,view);
        } else if (mNnumFragment == THIRD_FRAGMENT) {
            mFuncView = new CameraBackupView(mContext,view);

        }else if (mNnumFragment == FOURTH_FRAGMENT) {
            mFuncView = new ComplexSettingView(mContext,view);
        }
    }

    public void reflashPage2Do(){
        // Only the first view is refreshed, and only after initView has built it; the other
        // indexes fall through without action.
        if(mNnumFragment == FIRST_FRAGMENT && mFuncView != null){
            ((ComplexMainView)mFuncView).reflashPage();
        }else if (mNnumFragment == SECOND_FRAGMENT || mNnumFragment == THIRD_FRAGMENT){

        }else if (mNnumFragment == FOURTH_FRAGMENT){

        }

    }

    public void changeLanguage(){
        if (mNnumFragment == FIRST_FRAGMENT) {
            ((ComplexMainView)mFuncView).changeLanguage();

        } else if (mNnumFragment == SECOND_FRAGMENT) {
            ((FileManagerView)mFuncView).changeLanguage();
        } else if (mNnumFragment == THIRD_FRAGMENT) {
            ((CameraBackupView)mFuncView).changeLanguage();

        }else if(mNnumFragment == FOURTH_FRAGMENT){
            ((ComplexSettingView)mFuncView).changeLanguage();
        }
    }

    public void setmNnumFragment(int num){
        mNnumFragment = num;
    }

    /**
     * Each getter returns the view only when the index matches its type and returns null
     * otherwise, so callers must check the result before using it.
     */
    public FileManagerView getmFileManagerView ()
    {
      if(mNnumFragment == SECOND_FRAGMENT){
          return (FileManagerView) mFuncView;
      }

        return null;
    }

    public ComplexMainView getmComplexMainView ()
    {
        if(mNnumFragment == FIRST_FRAGMENT){
            return (ComplexMainView) mFuncView;
        }

        return null;
    }

    public CameraBackupView getmCameraBackupView ()
    {
        if(mNnumFragment == THIRD_FRAGMENT){
            return (CameraBackupView) mFuncView;
        }


        return null;
    }
}
