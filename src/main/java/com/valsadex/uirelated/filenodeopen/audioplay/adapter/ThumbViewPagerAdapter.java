/*
 * Feeds a ViewPager with one page per track in the player's list. The current track's page shows
 * the saved cover bitmap and spins it while music plays, and other pages show the track file name
 * without its extension. mThumdImage is shared state pointing at the last cover view bound, and
 * startAnimation, clearAnimation and destroyItem all act on it.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.utils.UtilTools;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicDatarTempSave;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;

public class ThumbViewPagerAdapter extends PagerAdapter {


	private Context mContext;
	private ImageView mThumdImage = null;
	private Bitmap bitmap;
	public ThumbViewPagerAdapter(Context context, ImageView thumdImage) {
		mContext = context;
		this.mThumdImage = thumdImage;
		
	}

	@Override
	public int getCount() {
		int dataSize = MusicPlayerInstance.getInstance().getDataSize();
		// A size of zero or below from the player gives an empty pager.
		return  dataSize>0?dataSize:0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View)object);
		// This clears the animation of the cover held in mThumdImage, which is not necessarily the
		// page being removed.
		if(mThumdImage != null) {
			mThumdImage.clearAnimation();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = View.inflate(mContext,R.layout.playing_music_thumb_item, null);
		ImageView playingMusicPhoto = (ImageView) view.findViewById(R.id.playing_music_photo);
		TextView nextPlayingMusicName = (TextView) view.findViewById(R.id.next_playing_music_name);
		bitmap = MusicDatarTempSave.getInstance().getmThumb();
		int index = MusicPlayerInstance.getInstance().getCurIndex();
		// If the current page has no bitmap, neither branch sets the name, so the layout's default
		// text stays.
		if(bitmap!= null && index == position ) {
			nextPlayingMusicName.setText("");
			playingMusicPhoto.setImageBitmap(bitmap);
			// Remembered so that later animation calls reach this page's cover.
			mThumdImage = playingMusicPhoto;
			if(MusicPlayerInstance.getInstance().getMusicStatus()) {
				startAnimation();
			}
		} else {
			if(index != position) {
				FileNode fileNode = MusicPlayerInstance.getInstance().getData().get(position);
				if(fileNode!=null){
                    String filename = UtilTools.getUTF8CodeInfoFromURL(fileNode.getmFileName());
                    String nameWithoutSuffix = "";
                    if(filename.contains(".")){
						// Cuts at the last dot: song.mp3 becomes song and a.b.mp3 becomes a.b.
						nameWithoutSuffix = filename.substring(0,filename.lastIndexOf("."));
					}else{
						nameWithoutSuffix = filename;
					}
					nextPlayingMusicName.setText(nameWithoutSuffix);
                }
			}
		}
		
		container.addView(view);
		return view;
	}
	public void startAnimation() {
		// One full turn around the view's centre every 20000 ms, at constant speed and repeating
		// without end.
		RotateAnimation rotate=new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF,
				   0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
		rotate.setDuration(20000);
		rotate.setInterpolator(new LinearInterpolator());
		rotate.setRepeatCount(Animation.INFINITE);
		if(mThumdImage != null) {
			mThumdImage.startAnimation(rotate);
		}
	}
    //停止图像旋转
	public void clearAnimation() {
		if(mThumdImage != null) {
			mThumdImage.clearAnimation();
		}
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a track
		// change redraws the cover and the names.
		return POSITION_NONE;
	}
}
